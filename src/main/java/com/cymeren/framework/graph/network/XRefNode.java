/*
 * Graph node whose neighbours are read from the project database on demand. Children come from
 * dbm.getRefsBy for this node's id, and parents from dbm.getRefsTo with the id and its name. Each
 * returned id becomes a new XRefNode named by getSymbolNameFromID. Results are looked up in and
 * stored to the inherited per-id caches, so the database is queried once per id while the entry
 * stays cached.
 */
package com.cymeren.framework.graph.network;

import com.cymeren.apps.ide.ProjectManagerWindow;

import java.io.Serializable;
import java.util.Vector;

public class XRefNode extends DatabaseAccessNode implements Serializable {

    public XRefNode(String name, String dbid) {
	super(name, dbid);
    }
    
    public XRefNode(GeneralNode node) {
	super(node);
    }

    public XRefNode(NamedNode namedNode) {
	super(namedNode);
    }
    
    public XRefNode(String name, Vector children, Vector parents) {
	super(name, children, parents);
    }
    
    public XRefNode() { }

    public Vector getChildren() {

	// A node without a database id has no references; an empty vector is returned and nothing is
	// cached.
	if(getDBID() == null)
		return new Vector(); 
	Vector r = getFromChildrenCache(getDBID());
	if(r != null) 
	    return r;

	r = new Vector();
	Vector children = ProjectManagerWindow.dbm.getRefsBy(getDBID());
	for(int i = 0; i < children.size(); i++) 
		r.addElement(new XRefNode(ProjectManagerWindow.dbm.getSymbolNameFromID((String)children.elementAt(i)), (String)children.elementAt(i) ));
	addToChildrenCache(getDBID(), r);
	return r;
    }
                
    public Vector getParents() {
	if(getDBID() == null)
		return new Vector(); 
	Vector r = getFromParentsCache(getDBID());
	if(r != null) 
	    return r;
	
	r = new Vector();
	// The symbol's name is passed along with its id to find what refers to it.
	Vector parents = ProjectManagerWindow.dbm.getRefsTo(getDBID(), ProjectManagerWindow.dbm.getNameFromID(getDBID()));
	for(int i = 0; i < parents.size(); i++) 
		r.addElement(new XRefNode(ProjectManagerWindow.dbm.getSymbolNameFromID((String)parents.elementAt(i)), (String)parents.elementAt(i) ));
	addToParentsCache(getDBID(), r);
	return r;
    }

}

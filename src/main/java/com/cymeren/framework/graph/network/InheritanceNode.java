/*
 * Graph node whose children and parents come from inheritance links in the project database,
 * looked up by its database id. Each getter returns an empty Vector when there is no id. Otherwise
 * it checks a per-id cache first, and only on a miss queries ProjectManagerWindow.dbm, wrapping
 * each returned DBReference (text as name, identifier as id) in a new InheritanceNode.
 */
package com.cymeren.framework.graph.network;

import com.cymeren.apps.ide.ProjectManagerWindow;

import database.DBReference;

import java.io.Serializable;
import java.util.Vector;

public class InheritanceNode extends DatabaseAccessNode implements Serializable {

    public InheritanceNode(String name, String dbid) {
        super(name, dbid);
    }

    public InheritanceNode(GeneralNode node) {
        super(node);
    }

    public InheritanceNode(NamedNode namedNode) {
        super(namedNode);
    }

    public InheritanceNode(String name, Vector children, Vector parents) {
        super(name, children, parents);
    }

    public InheritanceNode() {
    }

    public Vector getChildren() {
        if (getDBID() == null) return new Vector();
        Vector r = getFromChildrenCache(getDBID());
        if (r != null) return r;
        r = new Vector();
        Vector children = ProjectManagerWindow.dbm.getInheritanceChildrenOf(getDBID());
        for (int i = 0; i < children.size(); i++) r.addElement(new InheritanceNode(((DBReference) children.elementAt(i)).text, ((DBReference) children.elementAt(i)).identifier));

        // Storing the built list lets later calls for the same id be answered from the cache
        // instead of the database.
        addToChildrenCache(getDBID(), r);
        return r;
    }

    public Vector getParents() {
        if (getDBID() == null) return new Vector();
        Vector r = getFromParentsCache(getDBID());
        if (r != null) return r;
        r = new Vector();
        Vector parents = ProjectManagerWindow.dbm.getInheritanceParentsOf(getDBID());
        for (int i = 0; i < parents.size(); i++) r.addElement(new InheritanceNode(((DBReference) parents.elementAt(i)).text, ((DBReference) parents.elementAt(i)).identifier));

        // Same caching as getChildren, kept in the separate parents cache so the two directions
        // never mix.
        addToParentsCache(getDBID(), r);
        return r;
    }

}

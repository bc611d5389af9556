package com.cymeren.framework.graph.network;

import com.cymeren.apps.ide.ProjectManagerWindow;

import database.DBReference;

import java.io.Serializable;
import java.util.Vector;

public class InheritanceNode extends DatabaseAccessNode implements Serializable {

    public InheritanceNode(String s, String s1) {
        super(s, s1);
    }

    public InheritanceNode(GeneralNode generalnode) {
        super(generalnode);
    }

    public InheritanceNode(NamedNode namednode) {
        super(namednode);
    }

    public InheritanceNode(String s, Vector vector, Vector vector1) {
        super(s, vector, vector1);
    }

    public InheritanceNode() {
    }

    /**
     * A node with no database id has no children, and a fresh empty Vector is returned. For a
     * cached id, the cached Vector is returned without querying the database. Otherwise each
     * DBReference becomes a node made from its text and identifier.
     */
    public Vector getChildren() {
        if (getDBID() == null) return new Vector();
        Vector vector = getFromChildrenCache(getDBID());
        if (vector != null) return vector;
        vector = new Vector();
        Vector vector1 = ProjectManagerWindow.dbm.getInheritanceChildrenOf(getDBID());
        for (int i = 0; i < vector1.size(); i++) vector.addElement(new InheritanceNode(((DBReference) vector1.elementAt(i)).text, ((DBReference) vector1.elementAt(i)).identifier));

        addToChildrenCache(getDBID(), vector);
        return vector;
    }

    /**
     * Same as getChildren, but it uses the parents cache and the inheritance-parents query.
     */
    public Vector getParents() {
        if (getDBID() == null) return new Vector();
        Vector vector = getFromParentsCache(getDBID());
        if (vector != null) return vector;
        vector = new Vector();
        Vector vector1 = ProjectManagerWindow.dbm.getInheritanceParentsOf(getDBID());
        for (int i = 0; i < vector1.size(); i++) vector.addElement(new InheritanceNode(((DBReference) vector1.elementAt(i)).text, ((DBReference) vector1.elementAt(i)).identifier));

        addToParentsCache(getDBID(), vector);
        return vector;
    }

}

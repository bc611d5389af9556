package com.cymeren.framework.graph.network;

import java.io.Serializable;
import java.util.Vector;

public class NamedNode extends GeneralNode implements Serializable {

    public NamedNode(String s) {
        name = s;
    }

    public NamedNode(String s, int i) {
        name = s;
        id = i;
    }

    public NamedNode(GeneralNode generalnode) {
        super(generalnode);
        name = "";
    }

    public NamedNode(NamedNode namednode) {
        super(namednode);
        // The copy gets its own String. A null name in the source throws NullPointerException.
        name = new String(namednode.name);
    }

    public NamedNode(String s, Vector vector, Vector vector1) {
        super(vector, vector1);
        name = s;
    }

    public NamedNode() {
        this("");
    }

    public String getName() {
        return name;
    }

    public void setName(String s) {
        name = s;
    }

    public String toString() {
        return name;
    }

    /**
     * Nodes are equal when their names match. The id is ignored, and the other node's toString()
     * is compared, not its field. Null and non-NamedNode arguments give false. Vector.contains and
     * the Hashtable lookups in NetworkController rely on this.
     */
    public boolean equals(Object obj) {
        NamedNode namednode = null;
        try {
            namednode = (NamedNode) obj;
        } catch (ClassCastException classcastexception) {
            return false;
        }
        if (namednode == null) return false;
        else return name.equals(namednode.toString());
    }

    public int hashCode() {
        return name.hashCode();
    }

    String name;
    public int id;
}

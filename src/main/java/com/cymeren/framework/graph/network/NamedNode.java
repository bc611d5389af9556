/*
 * Node identified by its name: equals and hashCode use only the name. Two nodes with the same name
 * therefore match in Vector.contains and as Hashtable keys, even when their ids or links differ.
 */
package com.cymeren.framework.graph.network;

import java.io.Serializable;
import java.util.Vector;

public class NamedNode extends GeneralNode implements Serializable {

    public NamedNode(String name) {
        this.name = name;
    }

    public NamedNode(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public NamedNode(GeneralNode node) {
        super(node);
        name = "";
    }

    public NamedNode(NamedNode node) {
        super(node);
        name = new String(node.name);
    }

    public NamedNode(String name, Vector children, Vector parents) {
        super(children, parents);
        this.name = name;
    }

    public NamedNode() {
        this("");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }

    /**
     * A non-NamedNode argument makes the cast throw, and the method returns false; null casts
     * without error and is caught by the null check. The other side is compared through its
     * toString, which is its name unless a subclass overrides it.
     */
    public boolean equals(Object obj) {
        NamedNode other = null;
        try {
            other = (NamedNode) obj;
        } catch (ClassCastException e) {
            return false;
        }
        if (other == null) return false;
        else return name.equals(other.toString());
    }

    public int hashCode() {
        return name.hashCode();
    }

    String name;
    public int id;
}

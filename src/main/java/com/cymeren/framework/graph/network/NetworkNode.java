package com.cymeren.framework.graph.network;

import java.io.Serializable;

/**
 * A node of the drawn network that stands for a node of the browsed graph. It carries that
 * node's name, so it equals the node it stands for.
 */
public class NetworkNode extends NamedNode implements Serializable {

	NamedNode node;

	public NetworkNode(NamedNode node) {
		super(node.getName());
		this.node = node;
	}

	public NetworkNode() {
	}

	public NamedNode toNode() {
		return node;
	}
}

/*
 * Thread that recomputes the controller's current selection's expand-parents and expand-children
 * flags, working through the controller's own checks.
 */
package com.cymeren.framework.graph.network;

final class SelectionUpdater extends Thread {

    private final NetworkController controller;

    SelectionUpdater(NetworkController networkcontroller) {
        controller = networkcontroller;
    }

    public void run() {
        controller.selection.setHasMoreParents(controller.canExpandMoreParents(controller.selection));
        controller.selection.setHasMoreChildren(controller.canExpandMoreChildren(controller.selection));
    }
}

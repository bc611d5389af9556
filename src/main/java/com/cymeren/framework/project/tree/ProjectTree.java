package com.cymeren.framework.project.tree;

import com.cymeren.framework.project.Project;
import com.cymeren.framework.project.ProjectHandler;
import com.cymeren.framework.project.TreeAwareProject;
import com.cymeren.framework.utilities.ObjectCloner;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/** 
 * The <code>ProjectTree</code> is a JTree specially designed for the framework.
 *
 */
public class ProjectTree extends JTree implements DropTargetListener, DragSourceListener, DragGestureListener {

	/**
	 * oldPath and removedIndex record where a drag began, so that dragDropEnd can remove the
	 * source node after a successful move.
	 */
	DropTarget dropTarget 		  	= null;
 	DragSource dragSource			= null;
 	DefaultTreeModel treeModel 	  	= null;
	ProjectHandler projHandler		= null;
	int removedIndex				= -1;
	TreePath oldPath				= null;

	/** 
	 * Construct a new ProjectTree.
	 * 
	 * @param treeModel the DefaultTreeModel to use, which cannot be null.
	 * @param projHandler the ProjectHandler to use, which cannot be null.
	 */      
	public ProjectTree(DefaultTreeModel treeModel, ProjectHandler projHandler) {
		super(treeModel);
		this.treeModel  = treeModel;
		this.projHandler = projHandler;
		// Contiguous mode limits a selection to a run of consecutive rows, as ProjectRowMapper
		// maps them.
		DefaultTreeSelectionModel selModel = new DefaultTreeSelectionModel();
		ProjectRowMapper projRowMapper = new ProjectRowMapper(this); 
		setSelectionModel(selModel);
		selModel.setSelectionMode(DefaultTreeSelectionModel.CONTIGUOUS_TREE_SELECTION);
        selModel.setRowMapper(projRowMapper);
		// The tree is both drop target and drag source, so a move inside it goes through drop
		// first and then dragDropEnd.
		dropTarget 	 = new DropTarget(this, this);
		dropTarget.setDefaultActions(DnDConstants.ACTION_COPY_OR_MOVE);
		dragSource 	 = new DragSource(); 
		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
	}
	
    /**
     * Expands the path, making its project the current one if the path ends at a Project.
     * 
     * @param path The path to expand.
     */
	public void expandPath(TreePath path) {
		// The project is made current before super.expandPath, so it is already current when the
		// expansion events fire.
		Object lastPath = path.getLastPathComponent();
		if (lastPath instanceof Project) {
			projHandler.setCurrentProject((Project)lastPath);
		}
		// expand the row
		super.expandPath(path);
	}
	
    /**
     * Expands the row, making its project the current one if the row is a Project.
     * 
     * @param row The row to expand.
     */
	public void expandRow(int row) {
		Object lastPath = getPathForRow(row).getLastPathComponent();
		if (lastPath instanceof Project) {
			projHandler.setCurrentProject((Project)lastPath);
		}
		// now expand the row
		super.expandRow(row);
	}
	
	// implementation of DropTargetListener Interface.       
	
	public void dragEnter(DropTargetDragEvent dtde) {
		// Every drag is accepted here; the flavor is only checked in drop.
		dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
	}
	
	public void dragExit(DropTargetEvent dte) {}

	public void dragOver(DropTargetDragEvent dtde) {
		dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
	}            
	
	public void drop(DropTargetDropEvent dtde) {    
		try {
			Transferable tf = dtde.getTransferable();
			try {
	 			// This is the deep copy made in dragGestureRecognized. Inserting it leaves the
	 			// original in place, and dragDropEnd then removes the original.
	 			Object obj = tf.getTransferData(ProjectNode.getProjectNodeFlavor());
				if (obj instanceof MutableTreeNode) {   
					MutableTreeNode newNode = (MutableTreeNode)obj; 
					Point dropPoint = dtde.getLocation();

					// Okay, get the TreePath for the where this is dropped.
					TreePath dropPath = getPathForLocation((int)dropPoint.getX(), (int)dropPoint.getY());
					// dropped outside any node
					if (dropPath == null) {
						dtde.rejectDrop();
						return;
					}

					// Get the Last Path component from the TreePath.
					Object desObj = dropPath.getLastPathComponent();

					if (desObj != null) {
						// Object is considered a Mutable Node.
						if (desObj instanceof DefaultMutableTreeNode) {	
							// Dropping onto a plain node inserts the copy at index 0 of that
							// node's parent, which makes it a sibling of the target rather than a
							// child.
							MutableTreeNode parent = (MutableTreeNode)((DefaultMutableTreeNode)desObj).getParent();   
							// The copy is inserted only if getIndex reports it as not already a
							// child of this parent.
							if (parent.getIndex(newNode) == -1) {
								dtde.getDropTargetContext().dropComplete(true);
								treeModel.insertNodeInto(newNode, parent, 0);
								treeModel.reload(parent);
							} else {
								dtde.rejectDrop();
							}
						}
						// Object is considered a Project.
						else if (desObj instanceof TreeAwareProject) {

							// Dropping onto a project inserts the copy as the project's first
							// child.
							TreeAwareProject project = (TreeAwareProject)desObj; 
							if (project.getIndex(newNode) == -1) {
								treeModel.insertNodeInto(newNode, project, 0);
								dtde.getDropTargetContext().dropComplete(true);
								treeModel.reload(project);
							} else {
								dtde.rejectDrop();
							}
						}
						// Any other target takes nothing; each branch completes the drop once.
						else {
							dtde.rejectDrop();
						}
					}
				} 
			} catch (UnsupportedFlavorException ufe) {
				ufe.printStackTrace();
				dtde.rejectDrop();    
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			dtde.rejectDrop();              
		}
	}                                 
	
	public void dropActionChanged(DropTargetDragEvent dtde) {}

	// implementation of DragSourceListener interface.
	public void dragDropEnd(DragSourceDropEvent dsde) {
		if (dsde.getDropSuccess()) {
			// Removing the original node after a successful drop is what completes the move.
			if (oldPath != null) {
				Object removeNode = oldPath.getLastPathComponent();
				if ((removeNode != null) && (removeNode instanceof MutableTreeNode)) {
					System.err.println("About to remove");
					MutableTreeNode modelNode = (MutableTreeNode)removeNode;
					treeModel.removeNodeFromParent(modelNode);
				}
			}
		} else {
			System.err.println("Unsuccessful.");
		}
	}
	public void dragEnter(DragSourceDragEvent dsde) {}
	public void dragExit(DragSourceEvent dsde) {}
	public void dragOver(DragSourceDragEvent dsde) {}
	public void dropActionChanged(DragSourceDragEvent dsde) {}

	// implementation of DragGestureListener interface.
	public void dragGestureRecognized(DragGestureEvent dge) {
		Point dragPoint = dge.getDragOrigin();
		TreePath path = getPathForLocation((int)dragPoint.getX(), (int)dragPoint.getY());

		// This is recorded before the null check, so a drag that starts in empty space leaves
		// oldPath null and nothing is removed later.
		oldPath = path;  
		// drag started outside any node
		if (path == null) {
			removedIndex = -1;
			return;
		}
		Object node = path.getLastPathComponent();
		removedIndex = getRowForPath(oldPath);
		// Dragging a Project starts no drag at all.
		if (node instanceof Project) {
			return;
		} else {
			try {
				if (node != null) {
					if (node instanceof DefaultMutableTreeNode) {
						DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)node;
						// The dragged data is a deep copy made with ObjectCloner, so the original
						// stays in the tree until dragDropEnd.
						MutableTreeNode omittedNodeStruct = (MutableTreeNode)(ObjectCloner.deepCopy(treeNode));

						ProjectNode toDrop = new ProjectNode(omittedNodeStruct);
						dragSource.startDrag(dge, DragSource.DefaultMoveDrop, toDrop, this);
					} else if (node instanceof TreeAwareProject) {
						TreeAwareProject treeAwareProject = (TreeAwareProject)node;
						TreeAwareProject omittedProject = (TreeAwareProject)(ObjectCloner.deepCopy(treeAwareProject));

						ProjectNode toDrop = new ProjectNode(omittedProject);
						dragSource.startDrag(dge, DragSource.DefaultMoveDrop, toDrop, this);
					} else {
						removedIndex = -1;
						oldPath = null;
					}
				}
			}
			catch (Exception exp) {
				// If copying or starting the drag fails, the recorded origin is cleared so that no
				// node is removed later.
				removedIndex = -1;
				oldPath = null;            
				exp.printStackTrace();  
			}
		}
	}

}

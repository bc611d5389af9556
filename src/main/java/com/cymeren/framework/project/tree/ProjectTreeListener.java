package com.cymeren.framework.project.tree;

import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.project.Project;
import com.cymeren.framework.project.ProjectHandler;
import com.cymeren.framework.utilities.ExtensionFileFilter;
import com.cymeren.framework.utilities.FileChooserFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** 
 * This is the mouse listener that is added to the <code>ProjectTree</code> defined
 * in the framework.
 * 
 * @see ProjectTree
 */
public class ProjectTreeListener implements MouseListener {
    public JTree 			sourceTree;
    public DefaultTreeModel	treeModel;
    public ProjectHandler	projectHandler;
    
    /** This String constant represents the command for adding a file. */
    public static final String ADD_FILES_COMMAND = "ADD_FILES_COMM";

    /** This String constant represents the command for adding a directory. */
	public static final String ADD_DIR_COMMAND = "ADD_DIR_COMM";
	
    /** This String constant represents the command for deleting the selected items. */
	public static final String DELETE_COMMAND = "DELETE_COMM";

	/**
	 * Construct a new ProjectTreeListener.
	 * 
	 * @param tree The tree to add this Listener to.
	 * @param treeModel The TreeModel that corresponds to the tree.
	 */
	public ProjectTreeListener(JTree tree, DefaultTreeModel treeModel, ProjectHandler projectHandler) {
		this.sourceTree 	 	=	tree;
		this.treeModel		 	=  	treeModel;
		this.projectHandler 	= 	projectHandler;
	}

	/** 
	 * Gets the <code>Project</code> that this file is a child of.
	 *
	 * @param path the TreePath.
	 * @return the <code>Project</code>, guaranteed not to be null.
	 */
	protected Project getParentProject(TreePath path) {
		// The search starts at the parent, so a Project at the end of the path itself is skipped.
		// It then walks upward until it finds a Project.
		TreePath parentPath = path.getParentPath();
	
		while (!(parentPath.getLastPathComponent() instanceof Project)) {
			parentPath = parentPath.getParentPath();
		}
		
		return (Project)parentPath.getLastPathComponent();
	}
	
	/**
	 * Gets the JTree that is the source for these events.
	 *
	 * @return the JTree.
	 */
	public JTree getSourceTree() {
		return sourceTree;
	}
	
	/**
	 * Handles the menu actions for one clicked node. The project acted on is that node if it is a
	 * Project, and otherwise its direct parent.
	 */
	class PopupListener implements ActionListener {
		private JTree sourceTree;
		private MutableTreeNode source;
		private DefaultTreeModel treeModel;
		public PopupListener(MutableTreeNode source, JTree sourceTree, DefaultTreeModel treeModel) {
			this.source = source;
			this.sourceTree = sourceTree;
			this.treeModel = treeModel;
		}

        /**
         * Returns the absolute paths of files that pass the filter. A missing path, a
         * non-directory or an unreadable directory gives an empty Vector. Directories never appear
         * in the result and are searched only when recur is true.
         */
        Vector getFilenames(File dir, ExtensionFileFilter filter, boolean recur) {
        	File[] list = null;
        	if (!dir.exists()) {
        		return new Vector();
        	}

			if (!dir.isDirectory()) {
		    	return new Vector();
			}

			// list the dirs and files matching filter
			list = dir.listFiles(filter);
			// the directory could not be read
			if (list == null) {
				return new Vector();
			}
			Vector files=new Vector();
	
			// for each entry
			for(int i=0; i<list.length; i++){
		    	if(list[i].isDirectory()){
		        	// see if we're supposed to be recursive
		        	if(recur) {
		            	files.addAll(getFilenames(list[i], filter, recur));
		        	}
			    }else{
			        // add pathname to list
		    	    files.addElement(list[i].getAbsolutePath());
		    	}
			}
			return files;
        }

		public void actionPerformed(ActionEvent ae) {
			String actionCommand = ae.getActionCommand();
			if (actionCommand.equals(DELETE_COMMAND)) {
			   int n = JOptionPane.showConfirmDialog(
			            null,
			            "Are you sure you want to delete the selected items?",
			            "Confirm Delete",
			            JOptionPane.YES_NO_OPTION);

			// Any answer other than Yes, including closing the dialog, cancels the delete.
			if (n != JOptionPane.YES_OPTION) {
				return;
			}

			try {
				TreePath[] selectedPaths = sourceTree.getSelectionPaths();
            	if (selectedPaths.length > 0) {
					// Deletion goes ahead only if the first selected node's parent is a Project;
					// in that case every selected node is removed.
					TreeNode parent = ((TreeNode)selectedPaths[0].getLastPathComponent()).getParent();
					if (parent instanceof Project) {
						for (int i = 0; i < selectedPaths.length; i++) {
							treeModel.removeNodeFromParent((MutableTreeNode)selectedPaths[i].getLastPathComponent());
						}
						treeModel.reload(parent);
					}
				}
            } catch (Exception exp) {
					// An exception is printed, and deletion stops at the node that raised it.
					exp.printStackTrace();
            }
		}
		
		else if (actionCommand.equals(ADD_FILES_COMMAND)) {
				// Clicking a project adds files to that project, and clicking a file adds them to
				// the file's parent.
				TreeNode parent = null;
				if (source instanceof Project) {
					parent = source;
				}
				else {
					parent = source.getParent();
				}
				
				if (parent instanceof Project) {
					JFileChooser fileChooser = FileChooserFactory.getFileChooser(ADD_FILES_COMMAND, JFileChooser.OPEN_DIALOG);
					fileChooser.setMultiSelectionEnabled(true);
					fileChooser.setFileFilter(ApplicationInformation.getFileFilter());
					// Cancelling the chooser still reloads the tree and expands the project below.
					if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
						File[] files = fileChooser.getSelectedFiles();
						if (files.length == 0) files = new File[] { fileChooser.getSelectedFile() };
						Project project = (Project)parent;
				        for (int i = 0; i < files.length; i++) {
				        	project.addFile(files[i].getAbsolutePath());
				        }
					}
					// reload() rebuilds the whole tree and collapses it, so the project's path is
					// expanded again afterwards. On a ProjectTree this expansion also makes the
					// project current.
					treeModel.reload();
					TreeNode[] toNode = treeModel.getPathToRoot(parent);
					sourceTree.expandPath(new TreePath(toNode));
				}
			}
		
		else if (actionCommand.equals(ADD_DIR_COMMAND)) {
				System.out.println("Add dir");
				TreeNode parent = null;
				if (source instanceof Project) {
					parent = source;
				}
				else {
					parent = source.getParent();
				}
				
				if (parent instanceof Project) {
					JFileChooser fileChooser = FileChooserFactory.getFileChooser(ADD_DIR_COMMAND, JFileChooser.OPEN_DIALOG, JFileChooser.DIRECTORIES_ONLY);
					if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
						// The search is recursive, and only files that pass the application's
						// filter are added, each by its absolute path.
						Vector files = getFilenames(fileChooser.getSelectedFile(), ApplicationInformation.getFileFilter(), true);
						Project project = (Project)parent;
				        for (int i = 0; i < files.size(); i++) {
				        	project.addFile(files.elementAt(i).toString());
				        }
					}
					treeModel.reload();
					TreeNode[] toNode = treeModel.getPathToRoot(parent);
					sourceTree.expandPath(new TreePath(toNode));
				}
			}
		}
	}

	/**
	 * Creates a file popup menu for the tree to use. 
	 * Sub-classes can override these with their own implementation.
	 * <p>
	 * The file popup menu contains some typical menu options.
	 * 
	 * @param source The source of the event.
	 * @return The JPopupMenu that has been created.
	 */
    public JPopupMenu createFilePopupMenu(MutableTreeNode source) {
		JPopupMenu popup = new JPopupMenu();
		JMenuItem delete = new JMenuItem("Delete");
		JMenuItem addFiles = new JMenuItem("Add File...");
		JMenuItem addDir = new JMenuItem("Add Dir...");
		PopupListener listener = new PopupListener(source, sourceTree, treeModel);
	
		addFiles.setActionCommand(ADD_FILES_COMMAND);		
		addFiles.addActionListener(listener);

		addDir.setActionCommand(ADD_DIR_COMMAND);		
		addDir.addActionListener(listener);

		delete.setActionCommand(DELETE_COMMAND);
		delete.addActionListener(listener);

		popup.add(addFiles);
		popup.add(addDir);
		popup.addSeparator();
		popup.add(delete);
		
		return popup;
	}
            
    /**
     * Invoked when the mouse button has been clicked (pressed and released) on a component.
     * <p>
     * A right-click on a node shows the file popup menu; a left-click makes the
     * project of the clicked node the current project.
     * 
     * @param me The MouseEvent.
     */
    public void mouseClicked(java.awt.event.MouseEvent me) {
	    // Modifiers are compared for exact equality, so a click with a modifier key held, such as
	    // Shift, matches neither branch.
	    if (me.getModifiers() == MouseEvent.BUTTON3_MASK) {
			TreePath path = sourceTree.getPathForLocation(me.getX(), me.getY());
			if (path != null) {
				Object nodeInfo = path.getLastPathComponent();
				// if this is a node
				if (nodeInfo instanceof MutableTreeNode) {
					MutableTreeNode source = (MutableTreeNode)nodeInfo;
					// making file popup
					createFilePopupMenu(source).show(sourceTree, me.getX(), me.getY());
				}
			}
		} else if (me.getModifiers() == MouseEvent.BUTTON1_MASK) {
			TreePath path = sourceTree.getPathForLocation(me.getX(), me.getY());
			if (path != null) {
				Object nodeInfo = path.getLastPathComponent();
				if (nodeInfo instanceof Project) {
					System.err.println("Setting current project: " + ((Project)nodeInfo).toString());
					projectHandler.setCurrentProject((Project)nodeInfo);
				} else {
					// The direct parent of a node that is not a project is taken as its project.
					System.err.println("Setting current project: " + ((Project)((MutableTreeNode)nodeInfo).getParent()).toString());
					projectHandler.setCurrentProject((Project)((MutableTreeNode)nodeInfo).getParent());			
				}
			}
    	}
		// The tree is repainted after every click, whichever branch ran.
		sourceTree.repaint();
    }
    
    /**
     * Invoked when a mouse button has been pressed on a component.
     */
    public void mousePressed(MouseEvent mouseEvent) {}
    
    /**
     * Invoked when a mouse button has been released on a component.
     */
    public void mouseReleased(MouseEvent mouseEvent) {}
    
    /**
     * Invoked when the mouse enters a component.
     */
    public void mouseEntered(MouseEvent mouseEvent) {}
    
    /**
     * Invoked when the mouse exits a component.
     */
    public void mouseExited(MouseEvent mouseEvent) {}
    
}

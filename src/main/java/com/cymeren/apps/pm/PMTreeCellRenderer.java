package com.cymeren.apps.pm;

import com.cymeren.apps.pm.project.PMProject;
import com.cymeren.framework.utilities.PUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
  * This class is the per cell renderer for the main tree view in 
  * the main program frame. This handles the icon display and the
  * colour configuration of each tree cell.
  *
  */
public class PMTreeCellRenderer extends DefaultTreeCellRenderer {

  private Font defaultFont;
  private Color defaultBackSelect = getBackgroundSelectionColor();

  public PMTreeCellRenderer() {
    super();
    setClosedIcon(PUtilities.findImage("/images/symbols/proj-c.gif"));
    setOpenIcon(PUtilities.findImage("/images/symbols/proj-o.gif"));
    setLeafIcon(PUtilities.findImage("/images/symbols/file.gif"));
  }

  /**
    * This renders each cell in the tree view.
    *
    * @param tree The tree that is being displayed.
    * @param value The object that this cell represents.
    * @param sel Is the cell selected or not.
    * @param expanded Is the cell expanded or not.
    * @param leaf Is the cell a leaf node or not.
    * @param row The row of the cell in the parent.
    * @param hasFocus Does the cell have focus or not.
    *
    * @return The renderer component so it can be displayed.
    */
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // A single renderer instance draws every cell, so all colours are reset on each call.
    // Otherwise one project's highlight would carry over to the next cell.
    setTextNonSelectionColor(Color.black);
    setTextSelectionColor(Color.white);
    setBackgroundSelectionColor(new Color(0, 0, 128));
    setBackgroundNonSelectionColor(Color.white);
    // A project that is both current and previous is shown grey: the current flag wins. Cells that
    // are not PMProject keep a white background.
    if (value instanceof PMProject) {
      if (((PMProject)value).isCurrentProject) {
        setBackgroundNonSelectionColor(Color.lightGray);
      }
      else if (((PMProject)value).isPreviousProject) {
        setBackgroundNonSelectionColor(Color.yellow);
      }
    }
    return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
  }
                                        
}

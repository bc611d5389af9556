/*
 * A modal dialog shows a project's defines and include paths in two text areas, one entry per
 * line, and a table with one check box row per project file. OK runs apply, which rebuilds both
 * vectors from the text and copies the check boxes back to the files, and then closes the dialog.
 * Cancel only closes it. Table row i stands for element i of the project's contents, so apply
 * depends on that order staying the same while the dialog is open.
 */
package com.cymeren.framework.widgets;

import com.cymeren.framework.project.ParsableFile;
import com.cymeren.framework.project.ParsableProject;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Edits a project's macro defines and include paths (one a line) and which of its files are
 * preprocessed. OK writes them back to the project; Cancel leaves it as it was.
 */
public class PreprocessingDialog extends JDialog
{

   protected ParsableProject project;
   protected JTextArea defines = new JTextArea(5, 30);
   protected JTextArea includePaths = new JTextArea(5, 30);
   protected DefaultTableModel files;

   public PreprocessingDialog(Frame owner, ParsableProject project)
   {
      // Modal, so once shown it blocks its owner until OK or Cancel disposes it.
      super(owner, "Macro Preferences", true);
      this.project = project;

      defines.setText(joinLines(project.getDefines()));
      includePaths.setText(joinLines(project.getIncludePaths()));

      // Column 0 reports Boolean so JTable draws and edits it as a check box; only that column is
      // editable, so the file names cannot be changed here.
      files = new DefaultTableModel(new Object[] { "Preprocess", "File" }, 0)
      {
         public Class getColumnClass(int column)
         {
            return (column == 0) ? Boolean.class : String.class;
         }

         public boolean isCellEditable(int row, int column)
         {
            return column == 0;
         }
      };
      // Rows are added in contents order, and apply later reads row i back into content i.
      Vector contents = project.getContents();
      for (int i = 0; i < contents.size(); i++)
      {
         ParsableFile pf = (ParsableFile)contents.elementAt(i);
         files.addRow(new Object[] { Boolean.valueOf(pf.getPreprocess()), pf.toString() });
      }
      JTable fileTable = new JTable(files);
      fileTable.getColumnModel().getColumn(0).setMaxWidth(80);

      JPanel lists = new JPanel(new GridLayout(1, 2));
      JScrollPane definesPane = new JScrollPane(defines);
      definesPane.setBorder(new TitledBorder("Defines"));
      JScrollPane includesPane = new JScrollPane(includePaths);
      includesPane.setBorder(new TitledBorder("Include Paths"));
      lists.add(definesPane);
      lists.add(includesPane);

      JScrollPane filesPane = new JScrollPane(fileTable);
      filesPane.setBorder(new TitledBorder("Files"));

      JButton ok = new JButton("OK");
      ok.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            apply();
            dispose();
         }
      });
      JButton cancel = new JButton("Cancel");
      cancel.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            dispose();
         }
      });
      JPanel buttons = new JPanel();
      buttons.add(ok);
      buttons.add(cancel);

      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(lists, BorderLayout.NORTH);
      getContentPane().add(filesPane, BorderLayout.CENTER);
      getContentPane().add(buttons, BorderLayout.SOUTH);
      setSize(550, 450);
      setLocationRelativeTo(owner);
   }

   /**
    * Puts each item on its own line, e.g. ["DEBUG", "X=1"] gives "DEBUG\nX=1\n"; an empty vector
    * gives "".
    */
   private static String joinLines(Vector items)
   {
      String result = "";
      for (int i = 0; i < items.size(); i++)
         result += items.elementAt(i) + "\n";
      return result;
   }

   /** Writes the defines, include paths (blank lines left out) and preprocess flags to the project. */
   protected void apply()
   {
      // The project's own vector is cleared in place, then refilled. StringTokenizer skips empty
      // lines, and the trim and length check drop lines of spaces, so "DEBUG\n\n  VERSION=2 \n"
      // adds DEBUG and VERSION=2.
      project.getDefines().removeAllElements();
      StringTokenizer lines = new StringTokenizer(defines.getText(), "\n");
      while (lines.hasMoreTokens())
      {
         String line = lines.nextToken().trim();
         if (line.length() > 0)
            project.addDefine(line);
      }
      project.getIncludePaths().removeAllElements();
      lines = new StringTokenizer(includePaths.getText(), "\n");
      while (lines.hasMoreTokens())
      {
         String line = lines.nextToken().trim();
         if (line.length() > 0)
            project.addIncludePath(line);
      }
      Vector contents = project.getContents();
      for (int i = 0; i < contents.size(); i++)
         ((ParsableFile)contents.elementAt(i)).setPreprocess(((Boolean)files.getValueAt(i, 0)).booleanValue());
      // Flags the options as changed, even when the text is unchanged.
      project.setOptionsChanged(true);
   }
}

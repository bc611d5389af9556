/*
 * A multi-step wizard fills a Project from the user's input. Step 0 takes a destination directory
 * and a project name. Step 1 picks a creation method. Step 2 is built from that choice: a source
 * directory, an embedded file chooser, or an import file. Step 3 exists only for imports and lists
 * the configurations that ImportProject reads from that file. verifyValues checks the current
 * step's inputs, and finish copies the gathered paths or configurations into the static project.
 * The static showProjectCreationDialog methods show the dialog, poll until finish or dispose sets
 * the static finished flag, then put back the file chooser UI that step 2 may have swapped.
 */
package com.cymeren.framework.project.creation;

import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.information.fileListModel;
import com.cymeren.framework.project.Project;
import com.cymeren.framework.utilities.ExtensionFileFilter;
import com.cymeren.framework.utilities.FileChooserFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * DefaultProjectCreationDialog class definition.
 */
public class DefaultProjectCreationDialog extends ProjectCreationDialog
{
   /** Define the possible creation types. */
   public static final String DIRECTORY_TYPE = "DIRECTORY_TYPE";
   /**
    * Each of these strings is the action command of one radio button in step 1; getCurrentView
    * passes the selected button's command to createIncludeView, which compares it against them.
    */
   public static final String FILES_TYPE = "FILES_TYPE";
   public static final String IMPORT_TYPE = "IMPORT_TYPE";

   /**
    * These values are stored in oldIncludeViewType to record which step-2 panel was built last;
    * IMPORT also equals step index 2 in createImportView's switch.
    */
   protected static final int DIRECTORY = 0;
   protected static final int FILES = 1;
   protected static final int IMPORT = 2;

   /**
    * SELECT_FILE is compared with getCurrentViewIndex as the fourth step in getCurrentView,
    * createImportView and verifyValues, and it is also stored in oldImportViewType alongside
    * SELECT_PROJECTS.
    */
   protected static final int SELECT_FILE = 3;
   protected static final int SELECT_PROJECTS = 4;

   /**
    * verifyValues chooses between these from the import file's extension, and createImportView
    * then uses the choice to pick which ImportProject reader to call.
    */
   protected static final int PROJECT_IMPORT = 5;
   protected static final int WORKSPACE_IMPORT = 6;

   public static final int LIST_WIDTH = 150;
   public static final int LIST_HEIGHT = 200;

   /** The current view number.*/
   protected int currentViewNumber = 0;

   /**
    * Stays -1 until verifyValues classifies an import file; at -1, createImportView calls neither
    * reader and the project list is empty.
    */
   protected int importType = -1;

   /** The views. */
   protected ProjectCreationView[] defaultPCDViews;
   /**
    * Cached step-2 and step-3 panels, so moving back and forward reuses the same panel and keeps
    * its typed text; the type fields say which kind is cached, and verifyValues and finish branch
    * on oldIncludeViewType.
    */
   protected ProjectCreationView oldIncludeView;
   protected int oldIncludeViewType = -1;
   protected ProjectCreationView oldImportView;
   protected int oldImportViewType = -1;
   protected int includeViewType;

   protected ButtonGroup projectCreationType;
   protected JCheckBox includeSubFolders;
   /**
    * These widgets are created by the view builders and stay null until the step that owns them
    * has been built; verifyValues reads each one in the case for that step.
    */
   protected JFileChooser fileChooser;
   protected JTextField dirName;
   protected JTextField projectDirName;
   protected JTextField projectName;
   protected JTextField importFilename;
   /**
    * Set by verifyValues at step 0 from the directory and name fields; finish hands it to the
    * project.
    */
   protected File projectFile;
   protected JList configurations;

   /**
    * Static, so the constructor's assignment through this sets the one value read by the static
    * waitUntilFinished; every dialog shares it.
    */
   protected static Project project;

   /**
    * Absolute paths collected by verifyValues at step 2 for the directory and file methods; finish
    * adds each one to the project.
    */
   protected Vector filenames = new Vector();

   /** Is the dialog finished? */
   protected static boolean finished = false;

   /**
    * One instance serves the whole dialog; its internal configuration lists gather the results of
    * every read made while the select-projects step is built, and finish asks it to add the chosen
    * ones.
    */
   protected ImportProject importProject = new ImportProject();

   /**
    * Record whether the global FileChooserUI entry was replaced and what it held, so
    * waitUntilFinished can put it back.
    */
   protected static boolean theChooserUIChanged = false;
   protected static Object defaultChooserUI = null;

   /**
    * Construct the project creation dialog.
    */
   public DefaultProjectCreationDialog(Project project)
   {
      // The step count of 3 matches the setNoOfViews(3) that createIncludeView sets for the
      // directory and file methods.
      super("Create New Project...", 3);
      this.project = project;

      // Only the first two steps are built here; getCurrentView builds the later steps on demand
      // from the choice made in step 1.
      createViews();
   }

   /**
    * Construct the project creation dialog.
    */
   public DefaultProjectCreationDialog(Project project, JFrame owner)
   {
      super(owner, "Create New Project...", 3);
      this.project = project;

      createViews();
   }

   /**
    * Create the view where the project name is entered.
    */
   protected ProjectCreationView createProjectNameView()
   {
      String info = "<H2>Project Name:</H2>" +
                    "<p>Please select the desired directory and " +
                    "the project name.";

      JPanel gc = new JPanel();

      JPanel worksHolder = new JPanel();
      worksHolder.setLayout(new BorderLayout());

      JLabel name1 = new JLabel("Destination Directory:");
      JLabel name2 = new JLabel("Project Name:");

      // There are six equal-height rows: the directory label, its field, the Browse row, a spacer,
      // the name label and the name field.
      JPanel holder = new JPanel(new GridLayout(6, 1));

      JPanel holder1 = new JPanel(new GridLayout(1, 2));
      JPanel holder1a = new JPanel(new GridLayout(1, 1));
      // The empty panel fills the left cell, so the Browse button sits in the right half of the
      // row.
      JPanel holder1b = new JPanel(new GridLayout(1, 2));
      projectDirName = new JTextField();
      projectName = new JTextField();

      holder1.add(name1);

      holder1a.add(projectDirName);
      holder1b.add(new JPanel());  // empty slot.

      JButton browse = new JButton("Browse...");
      // The listener is tied to projectDirName, the field that verifyValues reads at step 0.
      browse.addActionListener(new Browse(projectDirName, FileChooserFactory.PROJECT_DIALOG_ID, JFileChooser.DIRECTORIES_ONLY));
      holder1b.add(browse);

      holder.setBorder(new EmptyBorder(10, 10, 10, 10));
      holder.add(holder1);
      holder.add(holder1a);
      holder.add(holder1b);

      holder.add(new JPanel()); // empty.

      holder.add(name2);
      holder.add(projectName);

      worksHolder.add(holder);

      // gc keeps JPanel's default FlowLayout, so the form keeps its preferred size instead of
      // stretching to fill the dialog.
      gc.add(worksHolder);

      return new ProjectCreationView(info, gc);
   }

   protected ProjectCreationView createProjectCreationType()
   {
      String info = "<H2>Project Creation:</H2>";
      info += "<p>Use this dialog to create a new project.";

      String infoText = info;
      infoText += "<p>Please choose the options you require and click \"Next\" to proceed.";

      JPanel gc = new JPanel();

      JPanel worksHolder = new JPanel();
      worksHolder.setLayout(new BorderLayout());

      // There are five rows: the heading label, a spacer and the three radio buttons.
      JPanel holder = new JPanel(new GridLayout(5, 1));

      projectCreationType = new ButtonGroup();

      // The directory button starts selected and the group keeps one selected, so getSelection()
      // in getCurrentView has a button to read.
      JRadioButton directory = new JRadioButton("Select Directory", true);
      directory.setActionCommand(DIRECTORY_TYPE);
      JRadioButton files = new JRadioButton("Select Files");
      files.setActionCommand(FILES_TYPE);
      JRadioButton importWS = new JRadioButton("Import Project");
      importWS.setActionCommand(IMPORT_TYPE);

      JPanel wsHolder = new JPanel(new GridLayout(3, 1));

      projectCreationType.add(directory);
      projectCreationType.add(files);
      projectCreationType.add(importWS);

      wsHolder.add(directory);
      wsHolder.add(files);
      wsHolder.add(importWS);

      holder.setBorder(new EmptyBorder(10, 10, 10, 10));
      holder.add(new JLabel("Method of Project Creation:"));
      holder.add(new JPanel());
      holder.add(directory);
      holder.add(files);
      holder.add(importWS);

      worksHolder.add(holder);

      gc.add(worksHolder);

      return new ProjectCreationView(infoText, gc);
   }

   /**
    * Create the import view.
    */
   protected ProjectCreationView createImportView()
   {
      // The import path has a fourth step, the project list, so the count is raised whenever this
      // builder runs.
      setNoOfViews(4);

      switch (getCurrentViewIndex())
      {
         // The cached file panel is returned only when it was the last import panel built; once
         // the project list has been built, coming back here builds a fresh panel with an empty
         // importFilename.
         case (IMPORT) :
         {
            //Select the file.
            if (oldImportViewType == SELECT_FILE && oldImportView != null)
               return oldImportView;

            String info = "<H2>Import File:</H2>" +
                          "<p>Please input the Visual Studio Workspace" +
                          "/project file that you would like to import.";

            JPanel gc = new JPanel();

            JPanel worksHolder = new JPanel();
            worksHolder.setLayout(new BorderLayout());

            JLabel name1 = new JLabel("File:");

            JPanel holder = new JPanel(new GridLayout(5, 1));

            JPanel holder1 = new JPanel(new GridLayout(1, 2));
            JPanel holder1a = new JPanel(new GridLayout(1, 1));
            JPanel holder1b = new JPanel(new GridLayout(1, 2));
            importFilename = new JTextField();

            holder1.add(name1);

            holder1a.add(importFilename);
            holder1b.add(new JPanel());  // empty slot.

            JButton browse = new JButton("Browse...");
            // Files only, because verifyValues accepts the file by its extension.
            browse.addActionListener(new Browse(importFilename, FileChooserFactory.IMPORT_DIALOG_ID, JFileChooser.FILES_ONLY));
            holder1b.add(browse);

            holder.setBorder(new EmptyBorder(10, 10, 10, 10));
            holder.add(holder1);
            holder.add(holder1a);
            holder.add(holder1b);

            worksHolder.add(holder);

            gc.add(worksHolder);

            oldImportViewType = SELECT_FILE;
            oldImportView = new ProjectCreationView(info, gc);
            return oldImportView;
         }
         case (SELECT_FILE) :
         {
            //Select the projects.
            if (oldImportViewType == SELECT_PROJECTS && oldImportView != null)
               return oldImportView;


            String info = "<H2>Select Projects:</H2>" +
                          "<p>Please select the projects to import.";

            JPanel gc = new JPanel();
            gc.setLayout(new BoxLayout(gc, BoxLayout.Y_AXIS));

            // configs stays empty if importType matches neither reader or the read throws; the
            // list then shows nothing, and verifyValues stops at its selection check.
            Vector configs = new Vector();

            try
            {
               // Both readers return ImportProject's internal configurations vector, which they
               // append to.
               if (importType == PROJECT_IMPORT)
                  configs = importProject.getDSPProjects(importFilename.getText());
               else if (importType == WORKSPACE_IMPORT)
                  configs = importProject.getProjects(importFilename.getText());
            }
            catch (Exception e)
            {
               // The file exists with the right extension, but could not be read.
               JOptionPane.showMessageDialog(this, e.getMessage(), "Invalid File",
                                             JOptionPane.WARNING_MESSAGE);
            }

            gc.add(new JLabel("Available Projects:"));
            // The list is backed by importProject's own configurations list, so
            // finish can match selections back to it by equality.
            configurations = new JList(configs);
            JScrollPane jsp = new JScrollPane(configurations);
            System.err.println("here");

            gc.add(jsp);

            oldImportViewType = SELECT_PROJECTS;
            oldImportView = new ProjectCreationView(info, gc);
            return oldImportView;
         }
      }

      // Any other step index gets an empty panel that is not cached.
      return new ProjectCreationView(new JPanel());
   }

   /**
    * Create the include view.
    */
   protected ProjectCreationView createIncludeView(String action)
   {
      // The import branch below calls createImportView, which raises the count back to four.
      setNoOfViews(3);

      if (action.equals(DIRECTORY_TYPE))
      {
         // The directory panel is reused if it was the last step-2 panel built, so switching
         // methods and returning builds a new one.
         if (oldIncludeViewType == DIRECTORY && oldIncludeView != null)
            return oldIncludeView;

         String info = "<H2>Source Directory:</H2>" +
                       "<p>This method of project creation allows you to " +
                       "add all the relevent files in the selected directory.";

         JPanel gc = new JPanel();

         JPanel worksHolder = new JPanel();
         worksHolder.setLayout(new BorderLayout());

         JLabel name1 = new JLabel("Source Directory:");

         JPanel holder = new JPanel(new GridLayout(5, 1));

         JPanel holder1 = new JPanel(new GridLayout(1, 2));
         JPanel holder1a = new JPanel(new GridLayout(1, 1));
         JPanel holder1b = new JPanel(new GridLayout(1, 2));
         dirName = new JTextField();

         holder1.add(name1);

         holder1a.add(dirName);
         holder1b.add(new JPanel());  // empty slot.

         JButton browse = new JButton("Browse...");
         browse.addActionListener(new Browse(dirName, FileChooserFactory.SOURCE_DIALOG_ID, JFileChooser.DIRECTORIES_ONLY));
         holder1b.add(browse);

         // Checked by default; verifyValues passes its state to getFilenames as the recurse flag.
         includeSubFolders = new JCheckBox("Recursively include sub-folders", true);

         holder.setBorder(new EmptyBorder(10, 10, 10, 10));
         holder.add(holder1);
         holder.add(holder1a);
         holder.add(holder1b);

         holder.add(new JPanel());  // empty spot.

         holder.add(includeSubFolders);

         worksHolder.add(holder);

         gc.add(worksHolder);

         oldIncludeViewType = DIRECTORY;
         oldIncludeView = new ProjectCreationView(info, gc);
         return oldIncludeView;
      }
      else if (action.equals(FILES_TYPE))
      {
         // Same reuse rule as the directory branch, applied to the file chooser panel.
         if (oldIncludeViewType == FILES && oldIncludeView != null)
            return oldIncludeView;

         // Swaps the global chooser UI before the JFileChooser below is built, so it picks up
         // EditorFileChooserUI; verifyValues casts to that class. The loaded Class is also
         // registered under its own name, which UIDefaults checks before loading the class itself.
         // The change stays global until waitUntilFinished restores it, so any JFileChooser
         // created meanwhile gets the same UI. The UI it replaced is saved only when it is not
         // already swapped, so building this step again keeps the one to restore.
         try
         {
            if (!theChooserUIChanged)
               defaultChooserUI = UIManager.get("FileChooserUI");
            theChooserUIChanged = true;
            String chooserUiClassName = "com.cymeren.framework.project.creation.EditorFileChooserUI";
            UIManager.put("FileChooserUI", chooserUiClassName);
            UIManager.put(chooserUiClassName, Class.forName(chooserUiClassName));
         }
         catch (ClassNotFoundException e)
         {
            e.printStackTrace();
         }

         JPanel gc = new JPanel();

         JPanel worksHolder = new JPanel();
         worksHolder.setLayout(new BorderLayout());

         // The chooser is embedded as a panel rather than opened as a dialog, and it allows both
         // files and directories, filtered by the application's file filter.
         fileChooser = new JFileChooser();
         fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
         fileChooser.setFileFilter(ApplicationInformation.getFileFilter());

         worksHolder.add(fileChooser);

         gc.add(worksHolder);

         oldIncludeViewType = FILES;
         // This view is built without info text.
         oldIncludeView = new ProjectCreationView(gc);
         return oldIncludeView;
      }
      else if (action.equals(IMPORT_TYPE))
      {
         // The import panels are cached in oldImportView by createImportView, not here.
         oldIncludeViewType = IMPORT;
         return createImportView();
      }

      // An unknown action gets an empty, uncached panel.
      return new ProjectCreationView(new JPanel());
   }

   /**
    * Return the <code>ProjectCreationView</code> at the current view number.
    */
   public ProjectCreationView getCurrentView()
   {
      // Steps 0 and 1 are prebuilt; steps 2 and 3 are requested from the builders on every call,
      // and the builders' caches return the same panel while the choice is unchanged. Any other
      // index returns null.
      switch (getCurrentViewIndex())
      {
         case 0 : return defaultPCDViews[0];
         case 1 : return defaultPCDViews[1];
         // The step-2 panel depends on whichever radio button is selected at the time of the call.
         case 2 : return createIncludeView(projectCreationType.getSelection().getActionCommand());
         case SELECT_FILE : return createImportView();
      }

      return null;
   }

   /**
    * Create the <code>ProjectCreationView.</code>
    */
   protected void createViews()
   {
      defaultPCDViews = new ProjectCreationView[3];

      // Create the first two views.
      defaultPCDViews[0] = createProjectNameView();
      defaultPCDViews[1] = createProjectCreationType();

      updateDialog();
   }

   /**
    * Get all of the filenames within a directory.
    *
    * @param dir The directory.
    * @param ff The <code>ExtensionFileFilter</code> to use when looking.
    * @param recurse Check sub-directories?
    * @return A <code>Vector</code> of the filenames.
    */
   protected Vector getFilenames(File dir, ExtensionFileFilter ff, boolean recurse)
   {
      // A missing path or a plain file yields an empty list rather than an error.
      if (!dir.exists())
         return new Vector();
      if (!dir.isDirectory())
         return new Vector();

      // Subdirectories appear here only if the filter accepts them, so recursion reaches only
      // directories that ff lets through.
      File[] files = dir.listFiles(ff);
      Vector names = new Vector();

      // For example, with a.c and sub/b.c both accepted and recurse true, the result holds the
      // absolute paths of a.c and sub/b.c in listFiles order; with recurse false it holds only
      // a.c.
      for (int fileIndex = 0; fileIndex < files.length; fileIndex++)
      {
         if (files[fileIndex].isDirectory())
         {
            if (recurse)
               names.addAll(getFilenames(files[fileIndex], ff, recurse));
         }
         else
            names.addElement(files[fileIndex].getAbsolutePath());
      }

      return names;
   }

   /**
    * Make sure all of the required information has been entered.
    *
    * @return <code>true</code> if all the data appears correct.
    */
   public boolean verifyValues()
   {
      // Each case warns and returns false at its first failing check, and returns true only when
      // all of its checks pass.
      switch (getCurrentViewIndex())
      {
         case (0) :
         {
            //Project name view.
            if (projectDirName.getText().length() == 0)
            {
               JOptionPane.showMessageDialog(this, "Please select the directory " +
                                             "for the project.",
                                             "No Directory Selected",
                                             JOptionPane.WARNING_MESSAGE);
               return false;
            }
            // A relative path resolves against the process working directory.
            File dir = new File(projectDirName.getText());
            if (!dir.exists())
            {
               // Any answer other than Yes, including closing the box, stops here.
               if (JOptionPane.showConfirmDialog(this, "That directory does not " +
                                                 "exist, create it?.",
                                                 "Directory Does Not Exist",
                                                 JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                  return false;
               else
                  dir.mkdirs();
            }

            if (projectName.getText().length() == 0)
            {
               JOptionPane.showMessageDialog(this, "Please input the project " +
                                             "name.", "No Name Given",
                                             JOptionPane.WARNING_MESSAGE);
               return false;
            }
            String filename = projectName.getText();
            // For example, "demo" becomes "demo." plus PROJECT_EXTENSION, and a name that already
            // ends with that suffix is kept as typed.
            if (!filename.endsWith("." + ApplicationInformation.PROJECT_EXTENSION))
               filename += "." + ApplicationInformation.PROJECT_EXTENSION;
            // projectFile is assigned before the overwrite question, so it is set even when the
            // user declines and the method returns false.
            projectFile = new File(dir, filename);
            if (projectFile.exists())
               if (JOptionPane.showConfirmDialog(this, "That file exists, " +
                                                 "do you want to overwrite it?.",
                                                 "File Exist",
                                                 JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                  return false;

            return true;
         }
         case (1) :
         {
            //Project creation type view.
            return true;
         }
         case (2) :
         {
            //Project creation view.
            switch (oldIncludeViewType)
            {
               case (DIRECTORY) :
               {
                  //Directory choice.
                  if (dirName.getText().length() == 0)
                  {
                     JOptionPane.showMessageDialog(this, "Please select the source " +
                                                   "directory.",
                                                   "No Directory Selected",
                                                   JOptionPane.WARNING_MESSAGE);
                     return false;
                  }
                  File dir = new File(dirName.getText());
                  if (!dir.exists())
                  {
                     JOptionPane.showMessageDialog(this, "That directory does not " +
                                                   "exist.",
                                                   "Directory Does Not Exist",
                                                   JOptionPane.WARNING_MESSAGE);
                     return false;
                  }
                  if (!dir.isDirectory())
                  {
                     JOptionPane.showMessageDialog(this, "The chosen path is not " +
                                                   "a directory.",
                                                   "Not a Directory",
                                                   JOptionPane.WARNING_MESSAGE);
                     return false;
                  }

                  // The list is kept in the field for finish as well as checked here.
                  filenames = getFilenames(dir, ApplicationInformation.getFileFilter(),
                                           includeSubFolders.isSelected());

                  if (filenames.size() == 0)
                  {
                     JOptionPane.showMessageDialog(this, "No Files added.",
                                                   "No Files",
                                                   JOptionPane.WARNING_MESSAGE);
                     return false;
                  }
                  return true;
               }
               case (FILES) :
               {
                  //Files choice.

                  if (fileChooser != null)
                  {
                     // The cast depends on the FileChooserUI swap made in createIncludeView before
                     // this chooser was created.
                     EditorFileChooserUI chooserUI = (EditorFileChooserUI)fileChooser.getUI();
                     fileListModel efm = chooserUI.getListModel();
                     filenames = efm.getFilenames();

                     if (filenames.size() == 0)
                     {
                        JOptionPane.showMessageDialog(this, "No Files added.",
                                                      "No Files",
                                                      JOptionPane.WARNING_MESSAGE);
                        return false;
                     }
                  }

                  return true;
               }
               case (IMPORT) :
               {
                  //Import choice.
                  if (importFilename.getText().length() == 0)
                  {
                     JOptionPane.showMessageDialog(this, "Please select the file to " +
                                                   "import.", "No File Selected",
                                                   JOptionPane.WARNING_MESSAGE);
                     return false;
                  }

                  if (!(new File(importFilename.getText()).exists()))
                  {
                     JOptionPane.showMessageDialog(this, "That file does not exist.",
                                                   "File Does Not Exist",
                                                   JOptionPane.WARNING_MESSAGE);
                     return false;
                  }

                  String filename = importFilename.getText();
                  // The match ignores case, so "All.DSW" selects WORKSPACE_IMPORT.
                  if (filename.toLowerCase().endsWith(".dsp"))
                     importType = PROJECT_IMPORT;
                  else if (filename.toLowerCase().endsWith(".dsw"))
                     importType = WORKSPACE_IMPORT;
                  else
                  {
                     JOptionPane.showMessageDialog(this, "Invalid import file.",
                                                   "Invalid File",
                                                   JOptionPane.WARNING_MESSAGE);
                     return false;
                  }

                  return true;
               }
               // An unmatched type breaks out of the inner switch and drops into the next case,
               // ending at the selection check after the outer switch.
               default :
                  break;
            }
         }
         // The project-list step breaks out to the selection check below.
         case (SELECT_FILE) :
         {
            // Configuration selection view.
            break; // Continue.
         }
         // Step indices outside 0 to 3 are rejected.
         default :
            return false; // Invalid view!
      }

      // At least one configuration must be selected; -1 means there is no selection.
      if (configurations.getSelectedIndex() == -1)
      {
         JOptionPane.showMessageDialog(this, "No Selected Configurations.", "Nothing Selected", JOptionPane.WARNING_MESSAGE);
         return false;
      }

      return true;
   }

   /**
    * This is called when finish is clicked!!
    */
   public void finish()
   {
      // The directory and file methods both set the project file, call clearProjectDir, then add
      // every collected path in order.
      switch(oldIncludeViewType)
      {
         case (DIRECTORY) :
         {
            project.setProjectFile(projectFile);

            project.clearProjectDir();
            for (int index = 0; index < filenames.size(); index++)
               project.addFile((String)filenames.elementAt(index));
            break;
         }
         case (FILES) :
         {
            project.setProjectFile(projectFile);

            project.clearProjectDir();
            for (int index = 0; index < filenames.size(); index++)
               project.addFile((String)filenames.elementAt(index));
            break;
         }
         case (IMPORT) :
         {
            project.setProjectFile(projectFile);

            project.clearProjectDir();
            // This must precede addConfigurationsToProject, which calls
            // superProject.createProject() for each selected configuration. Each configuration
            // becomes a child project whose file name swaps spaces for underscores, for example
            // "App - Win32 Debug" becomes "App_-_Win32_Debug." plus PROJECT_EXTENSION in the
            // parent's project directory.
            importProject.setSuperProject(project);
            importProject.addConfigurationsToProject(configurations.getSelectedValues());
            break;
         }
      }

      // Setting the flag lets waitUntilFinished return; dispose sets it again.
      finished = true;
      dispose();
   }

   /** Cancel and the close box also end the polling loop in waitUntilFinished. */
   public void dispose()
   {
      // Cancel and the close box reach here without finish, so the waiting loop ends either way.
      finished = true;
      super.dispose();
   }

   /**
    * Wait until the dialog has completed.
    *
    * @return <code>true</code> if the project creation was successful
    */
   protected static boolean waitUntilFinished()
   {
      // Polls once a second on the calling thread; exceptions from sleep are ignored and the loop
      // continues.
      while (!finished)
      {
         try
         {
            Thread.sleep(1000);
         }
         catch (Exception e) {}
      }
      System.out.println("howdy");
      // The flag is never cleared, so every later run keeps and restores the UI saved on the first
      // swap.
      if (theChooserUIChanged)
      {
         System.out.println("changing back");
         UIManager.put("FileChooserUI", defaultChooserUI); // Change it back to normal.
      }


      // Returns true exactly when project.isEmpty() is false, so a cancelled dialog reports
      // whatever the project already held.
      if (project.isEmpty())
         return false;
      else
         return true;
   }

   /**
    * Show the dialog and wait.
    */
   public static boolean showProjectCreationDialog(Project project)
   {
      // The flag is static and a previous dialog leaves it true, so it must be reset before this
      // dialog is shown or the wait would return at once.
      finished = false;

      DefaultProjectCreationDialog dialog = new DefaultProjectCreationDialog(project);
      dialog.setSize(500, 350);
      dialog.show();

      return waitUntilFinished();
   }

   /**
    * Show the dialog and wait.
    *
    * @param project The project in question.
    * @param owner The parent frame.
    */
   public static boolean showProjectCreationDialog(Project project, JFrame owner)
   {
      finished = false;

      DefaultProjectCreationDialog dialog = new DefaultProjectCreationDialog(project, owner);
      dialog.setSize(500, 350);
      // diagSize is reused to hold the offsets. For example, an owner of 900x700 at (100,50) gives
      // offsets (200,175) and a location of (300,225). An owner narrower than 500 gives a negative
      // offset, which places the dialog left of the owner.
      if (owner != null)
      {
         // Center the dialog within the owner.
         Dimension ownerSize = owner.getSize();
         Dimension diagSize = dialog.getSize();
         diagSize.setSize((ownerSize.width - diagSize.width) / 2,
                          (ownerSize.height - diagSize.height) / 2);
         dialog.setLocation(owner.getX() + diagSize.width, owner.getY() + diagSize.height);
      }
      dialog.show();

      return waitUntilFinished();
   }
}

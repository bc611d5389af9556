package com.cymeren.framework.project.creation;

import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.project.Project;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * ImportProject class definition.
 *
 * ImportProject is used to create a project using existing
 * DSP/DSW files.
 *
 * ImportProject keeps track of all configurations in the DSP/DSW.
 */
public class ImportProject
{
   /**
    * Parallel lists: configurationFiles[i] is the .dsp file that defines configurations[i]. Only
    * getProjects and getDSPProjects append to them and nothing clears them, so each call adds to
    * earlier results.
    */
   private Vector configurations = new Vector();
   private Vector configurationFiles = new Vector();
   private Project superProject;

   public ImportProject() {}

   public ImportProject(Project superProject)
   {
      this.superProject = superProject;
   }

   public void setSuperProject(Project superProject)
   {
      this.superProject = superProject;
   }

   public Project getSuperProject()
   {
      return superProject;
   }

   /**
    * Resolves filename against the directory holding workspace; for example, "/ws/all.dsw" and
    * "lib/lib.dsp" give "/ws/lib/lib.dsp". Backslashes, as in ".\lib\lib.dsp", are read as
    * separators.
    */
   private String findFile(String workspace, String filename)
   {
      File wsFile = new File(workspace);
      File file = new File(wsFile.getParentFile(), filename.replace('\\', File.separatorChar));

      return file.getAbsolutePath();
   }

   /**
    * A failing entry is reported and the loop carries on with the rest.
    */
   public void addConfigurationsToProject(Object[] selected)
   {
      for (int index = 0; index < selected.length; index++)
      {
         int configIndex = configurations.indexOf(selected[index]);
         if (configIndex != -1)
         {
            try
            {
               addProjectToSuperProject((String)configurationFiles.elementAt(configIndex),
                                        (String)selected[index]);
            }
            catch (IOException e)
            {
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * superProject must be set, since createProject is called on it before anything else.
    */
   private void addProjectToSuperProject(String projectFile, String configuration) throws IOException
   {
      BufferedReader fileIn = new BufferedReader(new FileReader(projectFile));

      Project project = superProject.createProject();

      String line = fileIn.readLine(); //Get the first line.

      // A line must match exactly apart from surrounding whitespace and letter case, including the
      // two spaces after !IF and !ELSEIF.
      String configString = "!IF  \"$(CFG)\" == \"" + configuration + "\"";
      String configString2 = "!ELSEIF  \"$(CFG)\" == \"" + configuration + "\"";


      while (line != null)
      {
         line = line.trim();

         if (line.equalsIgnoreCase(configString) || line.equalsIgnoreCase(configString2))
         {
            //This is the start point.
            line = fileIn.readLine();
            boolean found = false;

            // Reads past blank lines and lines starting with '!' until the first other line.
            while (line != null && !found)
            {
               if (line.length() > 0 && line.charAt(0) != '!')
                  found = true;

               if (line.startsWith("# ADD CPP"))
               {
                  // C++ compiler options are not used.
               }
               else if (line.startsWith("# ADD JAVA"))
               {
                  // Java compiler options are not used.
               }



               line = fileIn.readLine();
               if (line != null)
                  line = line.trim();
            }
         }

         // Source and header groups are read whatever the configuration, so every imported
         // configuration gets the same file list.
         if (line != null && (line.startsWith("# Begin Group \"Source Files\"") ||
             line.startsWith("# Begin Group \"Header Files\"")))
         {
            //Start of the source files, get the source filenames.
            while (line != null && !line.startsWith("# End Group"))
            {
               if (line.startsWith("SOURCE="))
               {
                  // Takes everything after the first '='; the path is resolved against the .dsp
                  // file's directory.
                  String filename = line.substring(line.indexOf('=') + 1);
                  if (filename.length() > 0)
                     project.addFile(findFile(projectFile, filename));
               }


               line = fileIn.readLine();
            }
         }

         // Advances only while input remains, so the outer loop ends on null.
         if (line != null)
            line = fileIn.readLine();
      }

      if (superProject != null)
      {
         // For example, "App - Win32 Debug" becomes "App_-_Win32_Debug." plus PROJECT_EXTENSION,
         // placed in the parent's project directory.
         String newProjectName = configuration.replace(' ', '_');
         newProjectName += "." + ApplicationInformation.PROJECT_EXTENSION;

         project.setProjectFile(new File(superProject.getProjectDir(), newProjectName));
         project.setParentProject(superProject);
         superProject.addProject(project);
      }
   }

   /**
    * The configurations of a single .dsp file, recorded as getProjects records those of a
    * workspace, so that addConfigurationsToProject finds them. Returns the internal list.
    */
   public Vector getDSPProjects(String projectFilename) throws IOException
   {
      Vector projects = findDSPConfigurations(projectFilename);
      for (int index = 0; index < projects.size(); index++)
      {
         configurationFiles.addElement(projectFilename);
         configurations.addElement(projects.elementAt(index));
      }
      return configurations;
   }

   /**
    * Returns the internal configurations list itself, not a copy.
    */
   public Vector getProjects(String workspace) throws IOException
   {
      BufferedReader wsFileIn = new BufferedReader(new FileReader(workspace));

      String line = wsFileIn.readLine();
      while (line != null)
      {
         if (line.startsWith("Project"))
         {
            // Expects a line such as Project: "app"="app.dsp" - Package Owner=<4>; the path runs
            // from after "=" to the quote before " -". An unquoted path falls back to the markers
            // "= and " -.
            int firstCharIndex = line.indexOf("\"=\"");

            if (firstCharIndex == -1)
            {
               //This is not good, try to compromise?
               firstCharIndex = line.indexOf("\"=");
               if (firstCharIndex != -1)
                  firstCharIndex += 2;
            }
            else
               firstCharIndex += 3;       // Move past "="

            int endCharIndex = line.indexOf("\" -");
            if (endCharIndex == -1)
               endCharIndex = line.indexOf(" -");

            if (firstCharIndex != -1 && endCharIndex != -1)
            {
               String filename = line.substring(firstCharIndex, endCharIndex);
               // A listed project whose file is missing is skipped. Other read errors, including a
               // rejected target type, propagate to the caller.
               try
               {
                  filename = findFile(workspace, filename);

                  // filename is the current project being examined!!

                  Vector projects = findDSPConfigurations(filename);

                  for (int index = 0; index < projects.size(); index++)
                  {
                     configurationFiles.addElement(filename);
                     configurations.addElement(projects.elementAt(index));
                  }
               }
               catch (FileNotFoundException e)
               {
               }

            }
         }


         line = wsFileIn.readLine();
      }

      return configurations;
   }

   /**
    * This only returns the configuration names; unlike getProjects and getDSPProjects, it records
    * nothing in this object.
    */
   public Vector findDSPConfigurations(String projectFilename) throws IOException
   {
      Vector projectConfigurations = new Vector();

      BufferedReader dspFileIn = new BufferedReader(new FileReader(projectFilename));

      String line = dspFileIn.readLine();
      while (line != null)
      {
         // Win32 targets are accepted only when getLanguage() is CPP or MULTI, and Java targets
         // only when it is JAVA or MULTI. Any other target type is rejected.
         if (line.startsWith("# TARGTYPE"))
         {
            // This is a VS project file.
            if (line.startsWith("# TARGTYPE \"Win32"))
            {
               // We have a Win32 project.
               if (ApplicationInformation.getLanguage() != ApplicationInformation.CPP &&
                   ApplicationInformation.getLanguage() != ApplicationInformation.MULTI)
                  throw new IOException("Invalid Project Type.");
            }
            else if (line.startsWith("# TARGTYPE \"Java"))
            {
               // We have a Java project.

               if (ApplicationInformation.getLanguage() != ApplicationInformation.JAVA &&
                   ApplicationInformation.getLanguage() != ApplicationInformation.MULTI)
                  throw new IOException("Invalid Project Type.");
            }
            else
            {
               //This will be VC projects and anything else not understood.
               throw new IOException("Invalid Project Type.");
            }
         }

         // Skips the header line and the line after it, then reads entries until it reaches a line
         // that starts with '!' and is 10 characters or shorter.
         if (line.startsWith("!MESSAGE Possible choices"))
         {
            //This signifies the start of possible configurations!!
            line = dspFileIn.readLine();
            line = dspFileIn.readLine();
            while (line.length() > 10 || line.charAt(0) != '!')
            {
               if (line.charAt(0) == '!')
               {
                  // Index 10 is just past !MESSAGE and the opening quote, so !MESSAGE "App - Win32
                  // Debug" ... yields App - Win32 Debug.
                  projectConfigurations.addElement(line.substring(10, line.indexOf('\"', 10)));
               }
               line = dspFileIn.readLine();
            }
         }

         line = dspFileIn.readLine();
      }

      return projectConfigurations;
   }
}

package com.cymeren.apps.pm.project;

import com.cymeren.apps.krakatau.progress.AnalyserProgressSupplier;
import com.cymeren.apps.krakatau.project.KrakatauProject;
import com.cymeren.framework.application.progress.ProgressObserver;
import com.cymeren.framework.project.Project;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Project that also keeps a base directory, which is saved in its own section of the project file.
 */
public class PMProject extends KrakatauProject {

	/* True if it is the current project */
	public boolean isCurrentProject = false;
	
	/* True if it is an old project */
	public boolean isPreviousProject = false;

	/* 
	 * This string is used to hold the base directory used when comparing this 
	 * project to another
	 */
	public String baseDir="";
	
	
	public void setOld(boolean b){
		isPreviousProject = b;
	}
	
	public void setCurrent(boolean b){
		isCurrentProject = b;
	}

	public boolean isBaseDirSet(){
		// A blank or whitespace-only base directory counts as unset.
		return (baseDir.trim().length() > 0);
	}
	
	public void setBaseDir(String dirName){
		setOptionsChanged(true);
		baseDir = dirName;
	}
	
	public String getBaseDir(){
		return baseDir;
	}
	
	/**
	 * Length of the base directory including a trailing separator. Both "C:/src" and "C:/src/"
	 * give 7.
	 */
	public int getBaseDirLen(){
		char [] chars = baseDir.toCharArray();
		int dirLen=chars.length;
		if((chars[dirLen-1]!='/')&&(chars[dirLen-1]!='\\')) dirLen++;
		return dirLen;
	}
	
	/**
	 * Compares this Project to the specified Project. Returns false if the tool could not be run.
	 */
	public boolean compareToProject(PMProject aProject) {
		String[] args = new String[1];
		args[0] = "bin/metrics.exe"; //$NON-NLS-1$
		try {
			// The tool's error stream goes to this program's, so a full pipe cannot block it.
			Process process = new ProcessBuilder(args).redirectError(ProcessBuilder.Redirect.INHERIT).start();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			OutputStream os = process.getOutputStream();

			// Character 1 - the current analysis
			os.write((getDbName() + "\n").getBytes()); //$NON-NLS-1$
System.err.println(getDbName());
			os.flush();
			os.write((getBaseDir() + "\n").getBytes()); //$NON-NLS-1$
System.err.println(getBaseDir());
			os.flush();
			os.write((getFirstTime() + "\n").getBytes()); //$NON-NLS-1$
System.err.println(getFirstTime());
			os.flush();

			// Character 2 - the compared project's analysis
			os.write((aProject.getDbName() + "\n").getBytes()); //$NON-NLS-1$
System.err.println(aProject.getDbName());
			os.flush();
			os.write((aProject.getBaseDir() + "\n").getBytes()); //$NON-NLS-1$
System.err.println(aProject.getBaseDir());
			os.flush();
			os.write((aProject.getFirstTime() + "\n").getBytes()); //$NON-NLS-1$
System.err.println(aProject.getFirstTime());
			os.flush();
			
			os.write("END\n".getBytes()); //$NON-NLS-1$
System.err.println("END\n");
			os.flush();
 
			ProgressObserver po;
			po = new ProgressObserver(
					Project.progressHandler, 
					new AnalyserProgressSupplier(os, br),
					true);
			// The observer runs only when a progress handler is set; else the tool's output is read
			// here to its end. waitFor blocks until the tool exits either way.
			if (Project.progressHandlerSet) {
				po.start();
			} else {
				while (br.readLine() != null);
			}
			process.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	
	public void writeToProjectFile() throws IOException {
		super.writeToProjectFile();
		// Opened in append mode so the section follows what the superclass has just written.
		PrintWriter pw = new PrintWriter(new FileOutputStream(getProjectFile()
				.getAbsolutePath(), true));

		pw.println();
		pw.println("#BASEDIR");
		pw.println(getBaseDir());
		pw.println();
		pw.println("#ENDBASEDIR");

		pw.close();
		setHasChanged(false);
	}

	public void readFromProjectFile() throws IOException {
		super.readFromProjectFile();
		BufferedReader br = new BufferedReader(new FileReader(getProjectFile()));

		String line = br.readLine();
		// Skips to the #BASEDIR marker. Without the marker the base directory is left as it was.
		while (line != null && !line.trim().equals("#BASEDIR"))
			line = br.readLine();
		line = (line == null) ? null : br.readLine();
		// The last non-blank line before #ENDBASEDIR wins.
		while (line != null && !line.trim().equals("#ENDBASEDIR")) {
			if (line.trim().length() > 0)
				setBaseDir(line.trim());
			line = br.readLine();
		}
		br.close();

		// setBaseDir marks the options as changed, so the changed flag is cleared again after
		// loading.
		setHasChanged(false);
	}
	
	public Project createProject(){
		return new PMProject();
	}
}

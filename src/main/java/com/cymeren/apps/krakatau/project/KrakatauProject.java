/*
 * Keeps a project's file list in a project file, copies the list into a database table, and runs
 * an external analyser executable over the project. openDatabase creates a connection and a
 * Statement; the class implements java.sql.Statement by forwarding every call to that Statement
 * and throws SQLException until it exists. applyMetrics sends a fixed start-up sequence to the
 * analyser and, when polling is wanted, passes the process pipes to an AnalyserProgressSupplier
 * watched by a ProgressObserver thread, then blocks until the process exits. cancelApply, called
 * from another thread, destroys the process and sets a volatile flag. isMetricFileValid compares
 * modification times of the sources, their mapped copies in the project directory and the metrics
 * file.
 */
package com.cymeren.apps.krakatau.project;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.krakatau.progress.AnalyserProgressSupplier;
import com.cymeren.framework.application.progress.ProgressObserver;
import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.project.ParsableFile;
import com.cymeren.framework.project.Project;
import com.cymeren.framework.project.TreeAwareProject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Vector;

public class KrakatauProject extends TreeAwareProject implements Statement,Serializable, Cloneable{
	/**
	 * These names are appended directly to getProjectDir(), so that string is expected to end with
	 * a separator.
	 */
	public static final String MAPPEDFILES_FILENAME = "mappedfiles";
	public static final String MAP_FILENAME = "filemap";
	public static final String METRIC_FILE = "metrics.xml";




	/**
	 * Both are null until openDatabase succeeds; openDatabase sets them together and only once.
	 */
	Connection theProjectConnection;
	Statement theProjectStatement;
    /**
     * The analyser process from the latest applyMetrics call; cancelApply destroys it.
     */
    Process proc;

    /**
     * Set by cancelApply on another thread while applyMetrics is blocked in waitFor; volatile
     * makes that write visible when waitFor returns.
     */
    volatile boolean theProcessKilled;

	public KrakatauProject(){
		theProjectConnection = null;
		theProjectStatement = null;
        theProcessKilled = false;
		super.theFirstTime = true;
	}

    /**
     * Deletes the metrics file before removing the source, so isMetricFileValid returns false
     * afterwards; the printed value is the result of delete.
     */
    public void removeFile(File f){
        File project = new File(getMetricFile());
        if(project.exists()) System.err.println(project.delete());
        super.removeFile(f);
    }

    /**
     * Number of files in the project at the start of the latest applyMetrics call.
     */
    int lastApplySize = 0;

	/**
	 * Returns false if the changed flag is set, the metrics file is missing, any source is
	 * missing, any source is newer than its mapped file, or any mapped file is newer than the
	 * metrics file. For example, source at 10, mapped file at 12 and metrics at 11 fails on the
	 * last test. A missing mapped file has lastModified 0, so it always fails. An empty project
	 * with an existing metrics file passes.
	 */
	public boolean isMetricFileValid(){
		if(getFilesChanged()) return false;
		Vector files = getContents();
		File mp = new File(getMetricFile());
		if(!mp.exists()) return false;
		else {
			long time = mp.lastModified();
			for(int i = 0; i < files.size(); i++){
				File f = new File(getProjectDir()+KrakatauProject.getMappedFilename((File)files.elementAt(i)));
				if(((File)files.elementAt(i)).exists() == false) return false;
				if(((File)files.elementAt(i)).lastModified() > f.lastModified()) return false;
				else if(f.lastModified() > time) return false;
				else ; // file ok.
			}
		}
		return true;
	}

    public String getNeatName(){
        String nn = getProjectFile().toString();
        // Strips the directory and the last four characters. For example, "/w/demo.abc" gives
        // "demo". A name shorter than four characters after the last separator makes substring
        // throw.
        return nn.substring(nn.lastIndexOf(java.io.File.separatorChar)+1, nn.length()-4);
    }

	public Statement getStatement() throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement;
	}

	/**
	 * Starts bin/metrics.exe relative to the working directory. It sends, in this order: database
	 * name, "BASEDIR", the first-time flag, and "END". Returns false if cancelApply ran during
	 * this call, and clears that flag for the next run, or if the analyser could not be run.
	 */
	public boolean applyMetrics() throws java.io.IOException{
        // The kill flag is cleared before the process starts, so only a cancel during this run
        // makes the call return false.
        lastApplySize = getContents().size();
        theProcessKilled = false;
        String cmd[] = new String[1];
        cmd[0] = "bin/metrics.exe";
		try{
			// Its error output goes to ours; its replies are discarded when nothing polls it.
			ProcessBuilder pb = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT);
			if(KrakatauInformation.isBatchMode() || !Project.progressHandlerSet) pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
			proc = pb.start();

		 // InputStream
		BufferedReader is = new BufferedReader(new InputStreamReader(proc.getInputStream()));
  		// OutputStream
		OutputStream o = proc.getOutputStream();

            // The database name comes from getDbName, the same name openDatabase uses, so the
            // analyser and this class address the same database.
            String line = getDbName()+"\n";
            byte tmp[] = line.getBytes();
            o.write(tmp);
            o.flush();

            tmp = "BASEDIR\n".getBytes();
                o.write(tmp);
                o.flush();

            line = getFirstTime() + "\n";
            tmp = line.getBytes();
            o.write(tmp);
            o.flush();

            tmp = "END\n".getBytes();
            o.write(tmp);
            o.flush();

            // The supplier writes to the same input pipe after END has been sent. Without a
            // progress handler the thread is built but never started, so nothing polls.
            if(KrakatauInformation.isBatchMode() == false){
			    AnalyserProgressSupplier aps = new AnalyserProgressSupplier(o, is);
			    Thread t = new ProgressObserver(Project.progressHandler, aps, true, "", Project.cancelHandler);
                if(Project.progressHandlerSet) t.start();
			}
			// Returns when the analyser exits on its own or after cancelApply destroys it.
			proc.waitFor();
		} catch (Exception exception) {
			exception.printStackTrace();
			return false;
		}
        if(theProcessKilled){
            theProcessKilled = false;
		    return false;
        } else return true;
	}

    /**
     * The flag is set before destroy so applyMetrics sees it once waitFor returns. Before any
     * applyMetrics call proc is null, and the resulting exception is only printed.
     */
    public void cancelApply(){
        theProcessKilled = true;
        try{
            proc.destroy();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

	/**
	 * The filemap file holds getFileCount() on its first line, then for each file its path
	 * followed by its mapped name. The mappedfiles file lists each mapped file's full path in the
	 * project directory, one per line.
	 */
	public void writeMappedFileList() throws IOException{
		PrintWriter pw = new PrintWriter(new FileOutputStream(getProjectDir()+KrakatauProject.MAP_FILENAME));
		PrintWriter pw2 = new PrintWriter(new FileOutputStream(getProjectDir()+KrakatauProject.MAPPEDFILES_FILENAME));
		Vector files = getContents();
		pw.println(getFileCount());
		for(int i = 0; i < files.size(); i++){
			pw.println(files.elementAt(i));
			pw.println(KrakatauProject.getMappedFilename((File)files.elementAt(i)));

			pw2.print(getProjectDir());
			pw2.println(KrakatauProject.getMappedFilename((File)files.elementAt(i)));
		}
		pw.close();
		pw2.close();
	}

	public static String getMappedFilename(File f){
        // The name is "#" plus String.hashCode of the absolute path and can be negative, such as
        // "#-1234". Distinct paths with equal hash codes get the same name.
        return "#"+f.getAbsolutePath().hashCode();
	}

	/**
	 * The layout written here is what readFromProjectFile parses: the application code, one line
	 * per file (in C++ mode followed by a "1" or "0" preprocess line), then the subproject, define
	 * and include sections, each closed by an END marker. Every subproject must be a
	 * KrakatauProject, or the cast throws.
	 */
	public void writeToProjectFile() throws IOException {
		PrintWriter pw = new PrintWriter(new FileOutputStream(getProjectFile()));
		Vector files = getContents();
		pw.println(ApplicationInformation.getApplicationCode());
		for(int i = 0; i < files.size(); i++){
		    pw.println(files.elementAt(i).toString());
            if(ApplicationInformation.getLanguage() == ApplicationInformation.CPP){
            	if(((ParsableFile)files.elementAt(i)).getPreprocess()) pw.println("1");
            	else pw.println("0");
            }
		}
		pw.println();
		pw.println("#SUBPROJECTS");

		Vector subProjects = getSubProjects();
		for(int i = 0; i < subProjects.size(); i++){
			((KrakatauProject)subProjects.elementAt(i)).writeToProjectFile();
			pw.println(((Project)subProjects.elementAt(i)).getProjectFile());
		}
		pw.println();
		pw.println("#ENDSUBPROJECTS");
		pw.println();
		pw.println("#DEFINES");
		Vector defines = getDefines();
		for(int i = 0; i < defines.size(); i++)
			pw.println(defines.elementAt(i).toString());
		pw.println();
		pw.println("#ENDDEFINES");
		pw.println();
		pw.println("#INCLUDES");
		Vector includes = getIncludePaths();
		for(int i = 0; i < includes.size(); i++)
			pw.println(includes.elementAt(i).toString());
		pw.println();
		pw.println("#ENDINCLUDES");

		pw.close();
		// The file now matches memory, so the changed flag is cleared.
		setHasChanged(false);
	}

    /**
     * createDB runs on every call; the connection and statement are created only when no statement
     * exists yet. An SQLException is printed and the statement stays null, so getStatement and the
     * forwarders keep throwing.
     */
    public void openDatabase(){
        String db_name = getDbName();
        try{
            OurSQL.createDB(db_name);
            if(theProjectStatement == null){
                theProjectConnection = OurSQL.createConnection(db_name);
                theProjectStatement = theProjectConnection.createStatement();
            }
        } catch (SQLException e){
            e.printStackTrace();
        }
    }

	public void writeToDatabase(){
        openDatabase();
		try{
			// The table is dropped and recreated, so each call replaces the stored file list and
			// its IDs.
			getStatement().execute("drop table if exists sourcefile");
            getStatement().execute(
				"create table if not exists sourcefile ( srfID int AUTO_INCREMENT not null, srfName varchar(255) binary not null, primary key (srfID), unique index(srfID))");
			getStatement().execute("Alter Table sourcefile Add Index Filename (srfName)");

			// Files are inserted in multi-row inserts of up to step rows. For 250 files the inner
			// loop gives 100, 100 and then 50 placeholders, because at i=200 it stops when limit
			// reaches 49. The binding loop then sets exactly limit+1 values. An empty list inserts
			// nothing.
			int step = 100;
			Vector files = getContents();
			for(int i = 0; i < files.size(); i+= step){
                String query = "insert into sourcefile (srfName) values ";
				int limit = 0;
                for(limit = 0 ; limit < (step-1) && (i+limit) < (files.size()-1) ; limit++){
                    query += "(?), ";
                }
                query += "(?)";
				PreparedStatement ps = theProjectConnection.prepareStatement(query);
				try{
					for(int j = 0; j <= limit; j++)
						ps.setString(j+1, codefn(files.elementAt(i+j).toString()));
					ps.executeUpdate();
				} finally {
					ps.close();
				}
			}
			// single quotes are doubled so file names cannot break out of the SQL literal
			String safeProjectFile = getSafeFilename(getProjectFile().toString()).replace("'", "''");
			// getSafeFilename doubles backslashes so they stay literal inside the quoted SQL
			// string.
			OurSQL.queryControl("replace into project values ('"+getDbName()+"','"+safeProjectFile+"','"+safeProjectFile+"')");
        } catch (SQLException e){ e.printStackTrace(); }
	}

	/**
	 * Parses the layout written by writeToProjectFile. The first line (the application code) is
	 * read but not checked. Blank lines inside sections are skipped. In C++ mode the line after
	 * each file is its preprocess flag, and only "1" sets it. Defines and includes are read only
	 * in C++ mode.
	 */
	public void readFromProjectFile() throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(getProjectFile()));
		Vector files = new Vector();
		String line, language;

		language = br.readLine();
		line = br.readLine();
		while(line != null && !line.trim().equals("#SUBPROJECTS")){
			if(line.length() > 0){
				ParsableFile pf = new ParsableFile(line);
				if(ApplicationInformation.getLanguage() == ApplicationInformation.CPP){
					if(br.readLine().equals("1")) pf.setPreprocess(true);
				}
				addFile(pf);
			}
			line = br.readLine();
		}
		line = br.readLine();
		while(line != null && !line.trim().equals("#ENDSUBPROJECTS")){
			if(line.length() > 0){
				System.err.println("Sub project found: "+line);
				KrakatauProject p = new KrakatauProject();
				p.setProjectFile(line.trim());
				// Each subproject line is a project file path that is read recursively before
				// being added.
				p.readFromProjectFile();
				addProject(p);
			}
			line = br.readLine();
		}
		if(ApplicationInformation.getLanguage() == ApplicationInformation.CPP){
			while(line != null && !line.trim().equals("#DEFINES")) line = br.readLine();
			line = br.readLine();
			while(line != null && !line.trim().equals("#ENDDEFINES")){
				if(line.length() > 0)
					addDefine(line.trim());
				line = br.readLine();
			}
			while(line != null && !line.trim().equals("#INCLUDES")) line = br.readLine();
			line = br.readLine();
			while(line != null && !line.trim().equals("#ENDINCLUDES")){
				if(line.length() > 0)
					addIncludePath(line);
				line = br.readLine();
			}
		}
		br.close();
		setHasChanged(false);
	}

    public void addFile(String fn){
        addFile(new ParsableFile(fn));
    }

    public void removeFile(String fn){
        removeFile(new ParsableFile(fn));
    }

	/**
	 * Factory override, so projects created through it are KrakatauProject instances.
	 */
	public Project createProject(){
		return new KrakatauProject();
	}

	public String getMetricFile(){
		return getProjectDir()+KrakatauProject.METRIC_FILE;
	}

    public static String getPreprocessFile(File f){
        String result = f.getName();
        // Replaces everything from the last '.' with ".int", so "main.cpp" gives "main.int". A
        // name without a dot makes substring throw.
        String name = result.substring(0,result.lastIndexOf("."));
        result = name+".int";
        return result;
    }

	/**
	 * Builds a name that starts with "z" from the lowercased project path: punctuation (including
	 * '_' and space) is dropped and each '/' or '\\' becomes "__". For example "/w/a.b" gives
	 * "z__w__ab". If the extension text appears anywhere in the result, the last three characters
	 * are removed.
	 */
	public String getDbName(){
		String result = "z";
		String name = getProjectFile().toString();
		name = name.toLowerCase();
		String punctuation = "!\"\u00a3$%^&*()_+-={}[]:@~;'#<>?,.| ";
		String separators = "/\\";
		char name_chars[] = name.toCharArray();
		for(int i = 0; i < name_chars.length; i++){
			if(punctuation.indexOf(name_chars[i]) < 0){
				if(separators.indexOf(name_chars[i]) < 0)
					result += name_chars[i];
				else result += "__";
			} else ;
		}
		if(result.toLowerCase().indexOf(ApplicationInformation.PROJECT_EXTENSION) != -1)
			result = result.substring(0,result.length()-3);
		return result;
	}

	/**
	 * Doubles each backslash, so "C:\a" becomes "C:\\a"; other characters are unchanged.
	 */
	public String getSafeFilename(String filename){
		String result = "";
		char fn_chars[] = filename.toCharArray();
		for(int i = 0; i < fn_chars.length; i++){
			if(fn_chars[i] == '\\')
				result = result + "\\\\";
			else result = result + fn_chars[i];
		}
		return result;
	}

	// Statement implementations...
	public void addBatch(String sql) throws SQLException {
		// Every Statement method below has this shape: throw while openDatabase has not created
		// the statement, otherwise delegate to it.
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else theProjectStatement.addBatch(sql);
	}

	public void cancel() throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else theProjectStatement.cancel();
	}

	public void clearBatch() throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else theProjectStatement.clearBatch();
	}

	public void clearWarnings() throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else theProjectStatement.clearWarnings();
	}

	public void close() throws SQLException {
		// Closing leaves the field set, so openDatabase will not create a replacement afterwards.
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else theProjectStatement.close();
	}

	public boolean execute(String sql) throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.execute(sql);
	}

	public int[] executeBatch() throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.executeBatch();
	}

	public ResultSet executeQuery(String sql) throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.executeQuery(sql);
	}

	public int executeUpdate(String sql) throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.executeUpdate(sql);
	}

	public Connection getConnection() throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.getConnection();
	}

	public int getFetchDirection() throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.getFetchDirection();
	}

	public int getFetchSize() throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.getFetchSize();
	}

	public int getMaxFieldSize() throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.getMaxFieldSize();
	}

	public int getMaxRows() throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.getMaxRows();
	}

	public boolean getMoreResults() throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.getMoreResults();
	}

	public int getQueryTimeout() throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.getQueryTimeout();
	}

	public ResultSet getResultSet() throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.getResultSet();
	}

	public int getResultSetConcurrency() throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.getResultSetConcurrency();
	}

	public int getResultSetType() throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.getResultSetType();
	}

	public int getUpdateCount() throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.getUpdateCount();
	}

	public SQLWarning getWarnings() throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.getWarnings();
	}

	public void setCursorName(String name) throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else theProjectStatement.setCursorName(name);
	}

	public void setEscapeProcessing(boolean enable) throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else theProjectStatement.setEscapeProcessing(enable);
	}

	public void setFetchDirection(int direction) throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else theProjectStatement.setFetchDirection(direction);
	}

	public void setFetchSize(int rows) throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else theProjectStatement.setFetchSize(rows);
	}

	public void setMaxFieldSize(int max) throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else theProjectStatement.setMaxFieldSize(max);
	}

	public void setMaxRows(int max) throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else theProjectStatement.setMaxRows(max);
	}

	public void setQueryTimeout(int seconds) throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else theProjectStatement.setQueryTimeout(seconds);
	}

	public boolean getMoreResults(int current) throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.getMoreResults(current);
	}

	public ResultSet getGeneratedKeys() throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.getGeneratedKeys();
	}

	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.executeUpdate(sql, autoGeneratedKeys);
	}

	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.executeUpdate(sql, columnIndexes);
	}

	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.executeUpdate(sql, columnNames);
	}

	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.execute(sql, autoGeneratedKeys);
	}

	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.execute(sql, columnIndexes);
	}

	public boolean execute(String sql, String[] columnNames) throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.execute(sql, columnNames);
	}

	public int getResultSetHoldability() throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.getResultSetHoldability();
	}

	public boolean isClosed() throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.isClosed();
	}

	public void setPoolable(boolean poolable) throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else theProjectStatement.setPoolable(poolable);
	}

	public boolean isPoolable() throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.isPoolable();
	}

	public void closeOnCompletion() throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else theProjectStatement.closeOnCompletion();
	}

	public boolean isCloseOnCompletion() throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.isCloseOnCompletion();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.unwrap(iface);
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		if(theProjectStatement == null) throw new SQLException("Statement not initialised.");
		else return theProjectStatement.isWrapperFor(iface);
	}

    public static String codefn(String fn){
        // codefn and decodefn swap the platform separator and '/'; both are no-ops where the
        // separator is already '/'.
        return fn.replace(java.io.File.separatorChar, '/');
    }
    public static String decodefn(String fn){
        return fn.replace('/', java.io.File.separatorChar);
    }

    public Object clone(){
        // Any failure from the superclass clone is printed and null is returned, so callers must
        // handle null.
        try{
            return super.clone();
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}

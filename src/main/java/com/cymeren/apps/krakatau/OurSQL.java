package com.cymeren.apps.krakatau;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * The database server, reached through JDBC with the settings of etc/database.properties. It
 * keeps a connection to the control database, which lists the projects, and one to the database
 * of the project that createDB made current last; executeQuery runs on that one.
 */
public class OurSQL {
	public static final String SETTINGS_FILE = "etc/database.properties";
	public static final String CONTROL_DB = "metricscontrol";
	public static final String SCHEMA = "/sql/schema.sql";

	static Properties theSettings;
	static Connection theControlConnection;
	static Connection theConnection;
	static String theDbName;

	/**
	 * Reads the settings and connects to the control database, creating it when it is missing.
	 * A failure is printed; the calls that need a connection then fail.
	 */
	public static void open() {
		try {
			theSettings = new Properties();
			FileInputStream in = new FileInputStream(SETTINGS_FILE);
			theSettings.load(in);
			in.close();
			Connection c = createConnection("");
			c.createStatement().execute("create database if not exists `"+CONTROL_DB+"`");
			c.close();
			theControlConnection = createConnection(CONTROL_DB);
			theControlConnection.createStatement().execute(
				"create table if not exists project (prjDbName varchar(64) primary key, prjFile varchar(255), prjName varchar(255))");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void close() {
		try {
			if(theConnection != null) theConnection.close();
			if(theControlConnection != null) theControlConnection.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		theConnection = null;
		theControlConnection = null;
		theDbName = null;
	}

	/**
	 * Creates the database and the tables of the schema when they are missing, and makes it the
	 * database that executeQuery uses. It connects again after close.
	 */
	public static void createDB(String name) throws SQLException {
		if(theControlConnection == null) open();
		Statement s = theControlConnection.createStatement();
		s.execute("create database if not exists `"+name+"`");
		s.close();
		if(theConnection == null || !name.equals(theDbName)) {
			if(theConnection != null) theConnection.close();
			theConnection = createConnection(name);
			theDbName = name;
		}
		s = theConnection.createStatement();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(OurSQL.class.getResourceAsStream(SCHEMA)));
			String line, sql = "";
			while((line = br.readLine()) != null) {
				if(line.startsWith("--")) continue;
				sql += line + "\n";
				if(line.trim().endsWith(";")) {
					s.execute(sql.trim().substring(0, sql.trim().length()-1));
					sql = "";
				}
			}
			br.close();
		} catch (IOException e) {
			throw new SQLException("Schema not readable: "+e);
		} finally {
			s.close();
		}
	}

	/**
	 * A new connection to the named database of the server; "" connects to none.
	 */
	public static Connection createConnection(String name) throws SQLException {
		String url = "jdbc:mariadb://"+theSettings.getProperty("host", "localhost")+":"
			+theSettings.getProperty("port", "3306")+"/"+name;
		return DriverManager.getConnection(url, theSettings.getProperty("user"), theSettings.getProperty("password"));
	}

	/**
	 * Runs the query on the current project database, on a statement of its own.
	 */
	public static ResultSet executeQuery(String sql) throws SQLException {
		if(theConnection == null) throw new SQLException("No project database.");
		return theConnection.createStatement().executeQuery(sql);
	}

	/**
	 * Prepares SQL with parameters on the current project database.
	 */
	public static PreparedStatement prepareStatement(String sql) throws SQLException {
		if(theConnection == null) throw new SQLException("No project database.");
		return theConnection.prepareStatement(sql);
	}

	/**
	 * Runs the statement on the control database; its result set, or null for an update.
	 */
	public static ResultSet queryControl(String sql) throws SQLException {
		if(theControlConnection == null) throw new SQLException("Not connected.");
		Statement s = theControlConnection.createStatement();
		s.execute(sql);
		return s.getResultSet();
	}
}

/*
 * Holds named database connection settings (JDBC URL, user and password) and exposes those of one
 * selected constant through static getters. All four getters read whichever constant the static
 * field active points at, so reassigning active switches every later call to another entry.
 */
package com.sytaria.cyflex.cui.msu.rept_util;

public enum DatabaseTestConnection {
	
	CMX_LTS ("CMX", "jdbc:oracle:thin:@db1.example:1521/XE", "cellutil_retrieval", "<PASSWORD>"),
	CTCT ("CTCT", "jdbc:oracle:thin:@db2.example:1527:ctct", "cellutil", "<PASSWORD>"),
	CTCA ("CTCA", "jdbc:oracle:thin:@db3.example:1527:ctca", "cellutil", "<PASSWORD>");
	
	private String name;
	private String connection;
	private String user;
	private String passwd;
	
	/**
	 * Shared selection read by every getter; it stays CMX_LTS until some caller reassigns it.
	 */
	public static DatabaseTestConnection active = CMX_LTS;
	
	private DatabaseTestConnection(String name, String connection, String user, String passwd) {
		this.name = name;
		this.connection = connection;
		this.user = user;
		this.passwd = passwd;
	}
	
	public static String getConnection() {
		return active.connection;
	}

	public static String getPasswd() {
		return active.passwd;
	}

	public static String getUser() {
		return active.user;
	}

	public static String getName() {
		return active.name;
	}
	
}

/*
 * Opens an Oracle connection with auto-commit off and a SQLite connection from the command-line
 * arguments, and keeps the site and cell. Subclasses fill in the abstract steps, and process()
 * runs them in a fixed order.
 */
package com.sytaria.cyflex.applications.tclogbook;

import java.sql.Connection;
import java.sql.DriverManager;

import oracle.jdbc.driver.OracleDriver;

import org.sqlite.JDBC;

public abstract class TCLogbook
{
    protected static final int MAX_AT_A_TIME = 25;

    protected Connection sqliteConnection;
    protected Connection oracleConnection;
    protected String site;
    protected String cell;

    /**
     * Arguments are read by position: Oracle URL, SQLite URL, site, cell. Fewer than four throws
     * ArrayIndexOutOfBoundsException. Because auto-commit is off, Oracle changes last only when a
     * subclass commits.
     */
    protected TCLogbook(String[] args) throws Exception
    {
        DriverManager.registerDriver(new OracleDriver());
        oracleConnection = DriverManager.getConnection(args[0], "tclogbook_loader", "<DB_PASSWORD>");
        oracleConnection.setAutoCommit(false);

        DriverManager.registerDriver(new JDBC());
        sqliteConnection = DriverManager.getConnection(args[1]);

        site = args[2];
        cell = args[3];
    }

    /**
     * The sent flag is updated last, so it runs only if all four processing steps returned without
     * throwing.
     */
    protected void process() throws Exception
    {
        processElogbook();
        processLogbookVariables();
        processEngSpecVariables();
        processPAMVariables();

        updateSentFlag();
    }

    protected abstract void updateSentFlag() throws Exception;

    protected abstract void processLogbookVariables() throws Exception;

    protected abstract void processEngSpecVariables() throws Exception;

    protected abstract void processPAMVariables() throws Exception;

    protected abstract void processElogbook() throws Exception;
}

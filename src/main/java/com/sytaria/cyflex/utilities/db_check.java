package com.sytaria.cyflex.utilities;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import jcmdline.CmdLineHandler;
import jcmdline.HelpCmdLineHandler;
import jcmdline.IntParam;
import jcmdline.Parameter;
import jcmdline.StringParam;

import oracle.jdbc.driver.OracleDriver;

/**
 * Class db_check - Program to check if a database connection is available.
 *                  Can optionally wait for a while for a connection to be made.
 */
public class db_check
{
    private static final String HELP_TEXT =
        "Program to check that a database connection is available.";

    private String databaseURL;
    private String userName;
    private String password;

    /**
     * Holds milliseconds. Null means no deadline.
     */
    private Long waitPeriod = null;
    private Timer timer;

    /**
     * Constructor
     */
    private db_check(String[] args)
    {
        StringParam databaseURLParam =
            new StringParam("database_url",
                            "JDBC URL for connecting to the database.",
                            false);

        StringParam usernameParam =
            new StringParam("username",
                            "Database login user name.",
                            false);

        StringParam passwordParam =
            new StringParam("password",
                            "Database login password.",
                            false);
        // This is the only parameter built with true, and the only one checked with isSet below.
        IntParam waitPeriodParam =
                new IntParam("wait_period",
                             "Period to wait for a connection (seconds).",
                             true);

        CmdLineHandler clh = new HelpCmdLineHandler(HELP_TEXT, "db_check", "Check Database Connection",
                                         new Parameter[] {
            databaseURLParam, usernameParam, passwordParam, waitPeriodParam
        }, null);
        clh.parse(args);

        databaseURL = databaseURLParam.getValue();
        userName = usernameParam.getValue();
        // The argument is passed through Encryption.decrypt, so it must be in a form decrypt
        // accepts.
        password = Encryption.decrypt(passwordParam.getValue());
        // Converts seconds to milliseconds, so 30 gives 30000. The product is computed in int, so
        // more than 2147483 seconds wraps before the widening to long.
        if (waitPeriodParam.isSet())
            waitPeriod = (long)(waitPeriodParam.getValue().intValue()*1000);
    }

    /**
     * Method to actually check that a connection is possible.
     *
     * Method will throw an exception if the connection cannot be made.
     */
    private void checkConnection() throws SQLException
    {
        // If a wait is specified then start a timer to interupt the
        // wait if it takes too long.
        if (waitPeriod != null)
        {
            // The timer runs in its own thread, so it can fire while connecting or querying is
            // still blocked.
            timer = new Timer();
            timer.schedule(new TimerTask()
            {
                public void run()
                {
                    // Exits with 7, the same code as a connection failure.
                    timerExpired();
                } // run
            }, waitPeriod);
        } // waitPeriod != null

        // open a connection to the database
        Properties properties = new Properties();
        properties.put("user",userName);
        properties.put("password",password);

        // dynamically register the JDBC driver with the driver manager
        DriverManager.registerDriver(new OracleDriver());

        // get a physical connection to the database
        Connection connection = DriverManager.getConnection(
            databaseURL, properties);

        // now check that the connection is valid
        Statement stmt = connection.createStatement();
        // Oracle's one-row dual table. Draining it proves a full round trip to the database.
        ResultSet rs =  stmt.executeQuery("select * from dual");
                while (rs.next());
        stmt.close();
        connection.close();

        // Cancelled only on success. On an exception the timer is left running, but main exits at
        // once.
        if (timer != null)
            timer.cancel();
    } // checkConnection

    /**
     * Method invoked when the timer to check for a connection in the
     * amount of time allowed expires.
     */
    private void timerExpired()
    {
        System.err.println("It took too long to get a database connection.");
        System.exit(7);
    } // timerExpired

    /**
     * The main program.
     */
    public static void main(String[] args)
    {
        CyflexLib.joinLayer("utilities_db_check");
        db_check program = new db_check(args);
        try
        {
            program.checkConnection();
        }
        catch (Exception e)
        {
            System.err.println(e);
            // Any failure exits with 7, and success exits with 0.
            System.exit(7);
        }

        System.exit(0);
    } // main

} // class db_check

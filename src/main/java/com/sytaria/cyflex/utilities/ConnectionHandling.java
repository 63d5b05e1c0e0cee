package com.sytaria.cyflex.utilities;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The ConnectionHandling class manages named database connections.
 */
public class ConnectionHandling {

    /**
     * Turn this on when debugging connection handling.
     */
    public static boolean debug = false;

    /**
     * Each name maps to one ConnectionProperties for the life of the JVM. Entries are never
     * removed; only their connection is closed and reopened.
     */
    private static Hashtable<String, ConnectionProperties> connections = new Hashtable<String, ConnectionProperties>(5);

    /**
     * Sets the connection properties for this connection name.
     * <p/>
     * Does nothing if properties were already set with this name.
     * Connection is not made at this time.
     *
     * @param connectionName Name of this connection.
     *                       This name is an internal name used in calls to getConnection.
     * @param connectString Region to connect to.
     * @param login Name to use when logging in.
     * @param password Password to use when logging in.
     * @param timeOut Maximum length of time in seconds that this connection may be idle.
     */
    public static void setConnectionProperties(String connectionName, String connectString, String login, 
        String password, Integer timeOut) {
        // A null driver class name makes connect() open the connection through CyflexLib.rdbopen.
        ConnectionHandling.setConnectionProperties(connectionName, connectString, login, 
            password, timeOut, null);
    } // end setConnectionProperties

    /**
     * Sets the connection properties for this connection name.
     * <p/>
     * This saves the parameters for later use.
     * Does nothing if properties were already set with this name.
     * Connection is not made at this time.
     *
     * The value in the driverClassName parameter is used to obtain an instance of the class. <p/>
     * The constructor has no arguments. 
     *
     * If it is null, CyflexLib.rdbopen is used to make
     * the connection. When using the class name, remember that class names are
     * case-sensitive.
     *
     * @param connectionName Name of this connection.
     *                       This name is an internal name used in calls to getConnection.
     * @param connectString Region to connect to.
     * @param login Name to use when logging in.
     * @param password Password to use when logging in.
     * @param timeOut Maximum length of time in seconds that this connection may be idle.
     * @param driverClassName Name of the driver class to use to connect.
     */
    public static void setConnectionProperties(String connectionName, String connectString, String login,
        String password, Integer timeOut, String driverClassName) {
        // The first registration wins. A later call with the same name is ignored, even if its
        // login, timeout or driver differ. A null name makes Hashtable throw NullPointerException.
        if (connections.get(connectionName) != null) {
            return;
        }
        ConnectionProperties properties =
                new ConnectionProperties(connectionName, connectString, login, password, timeOut, driverClassName);
        connections.put(connectionName, properties);
    } // end setConnectionProperties

    /**
     * Returns the connection for this connection name, reconnecting if necessary.
     *
     * @param  connectionName Name of the connection.
     * @return the connection for this connection name, reconnecting if necessary.
     * @throws SQLException
     */
    public static Connection getConnection(String connectionName) throws SQLException {
        // An unregistered name is reported as IllegalArgumentException, not SQLException.
        ConnectionProperties properties = connections.get(connectionName);
        if (properties == null) {
            throw new IllegalArgumentException("Bad connection name: " + connectionName);
        }
        Connection c = properties.getConnection();
        // Reconnects lazily with the saved properties when the connection was never made, was
        // cleared by closeConnection, or was closed by the idle timer.
        if (c == null || c.isClosed()) {
            properties.connect();
            return properties.getConnection();
        }
        // Returning an existing connection does not restart the idle timer. The timeout counts
        // from the last connect, not from the last use.
        return c;
    } // end getConnection

    /**
     * closes the connection to the database.
     * @param  connectionName Name of the connection.
     */
    public static void closeConnection(String connectionName) {
        ConnectionProperties properties = connections.get(connectionName);
        if (properties == null) {
            throw new IllegalArgumentException("Bad connection name: " + connectionName);
        }
        if (debug) {
            showDebug("closeConnection");
        }
        // Only the connection is dropped. The properties stay registered, so a later getConnection
        // reconnects.
        properties.disconnect();
    } // end closeConnection

    /**
     * Reconnects only when there is no connection object at all. A closed but non-null connection
     * goes straight to the probe query, and any failure propagates as SQLException.
     */
    public static void checkConnectionValid(String connectionName) throws SQLException {
        ConnectionProperties properties = connections.get(connectionName);
        if (properties == null) {
            throw new IllegalArgumentException("Bad connection name: " + connectionName);
        }
        Connection c = properties.getConnection();
        if (c == null) {
            properties.connect();
            c = properties.getConnection();
        }
        try (Statement stmt = c.createStatement()) {
            // The result set is never read; success only means the query ran.
            stmt.executeQuery("select * from dual").close();
        }
        if (debug) {
            showDebug("checkConnectionValid");
        }
    } // end checkConnectionValid

    /**
     * Never reconnects and never throws SQLException. It returns false when there is no
     * connection, it is closed, or the probe query fails. An unknown name still throws
     * IllegalArgumentException.
     */
    public static boolean isConnectionValid(String connectionName) {
        ConnectionProperties properties = connections.get(connectionName);
        if (properties == null) {
            throw new IllegalArgumentException("Bad connection name: " + connectionName);
        }
        if (debug) {
            showDebug("isConnectionValid");
        }
        Connection c = properties.getConnection();
        if (c == null) {
            if (debug) {
                System.out.println("Connection state: false.");
            }
            return false;
        }
        try {
            if (c.isClosed()) {
                return false;
            }
            try (Statement stmt = c.createStatement()) {
                stmt.executeQuery("select * from dual").close();
            }
        } catch (SQLException e) {
            if (debug) {
                System.out.println("Connection state: false.");
            }
            return false;
        }
        if (debug) {
            System.out.println("Connection state: true.");
        }
        return true;
    } // end isConnectionValid

    /**
     * Matches the vendor error code, or the exact start of the message, against a fixed list.
     * Prefix checks are case-sensitive. The code and message are always printed, whatever the
     * debug flag says.
     */
    public static boolean isDatabaseError(SQLException e) {
        System.out.println(e.getErrorCode());
        System.out.println(e.getMessage());
        if (e.getErrorCode() == 17002 || e.getErrorCode() == 1034 || e.getErrorCode() == 4031 ||
            e.getErrorCode() == 1653 || e.getErrorCode() == 28) {
            return true;
        }
        if (e.getMessage().startsWith("Closed Connection") || e.getMessage().startsWith("No more data to read from socket") ||
                e.getMessage().startsWith("Io exception: Broken pipe") ||  e.getMessage().startsWith("Io exception: No route to host") ||
                e.getMessage().startsWith("OALL8 is in an inconsistent") ||  e.getMessage().startsWith("Must be logged on to server")) {
            return true;
        }
        return false;
    } // end isDatabaseError

    /**
     * Used to retain connection information for this connection name.
     *
     * All information is needed to reconnect.
     */
    private static class ConnectionProperties {

        /**
         * The driverClassName is used to obtain an instance of the class. <p/>
         *
         * The constructor has no arguments.
         * If it is null, CyflexLib.rdbopen() is used to make
         * the connection. When using the class name, remember that class names are
         * case-sensitive.
         */
        private String connectionName;
        private String connectionString;
        private String driverClassName;
        private String login;
        private String password;
        private Integer timeOut;
        /**
         * One timer per connection, replaced on every connect and cancelled on disconnect.
         */
        private Timer timer;
        /**
         * Null until the first connect and again after disconnect. getConnection and
         * checkConnectionValid rely on this to decide when to reconnect.
         */
        private Connection connection;

        /**
         * Creates the ConnectionProperties using the given parameters.
         * <p/>
         * @param connectionName   Name of this connection.
         * @param connectionString The connection string.
         * @param login            Login to use in connecting.
         * @param password         Password to use in connecting.
         * @param timeOut          Disconnect when idle for this many seconds.
         * @param driverClassName  Name of the driver class.
         */
        ConnectionProperties(String connectionName, String connectionString, String login, String password,
            Integer timeOut, String driverClassName) {
            this.connectionName = connectionName;
            this.connectionString = connectionString;
            this.login = login;
            this.password = password;
            this.timeOut = timeOut;
            this.driverClassName = driverClassName;
            connection = null;
            timer = null;
        } // end constructor

        /**
         * Sets the connection property using the common properties.
         * <p/>
         * Overwrites any previous calls.
         * Starts the timer after a good connection is made.
         * @throws SQLException
         */
        synchronized void connect () throws SQLException {
            // Both paths turn auto-commit off, so callers must commit or roll back themselves.
            if (driverClassName == null) {
                connection = CyflexLib.rdbopen(login, password, connectionString);
                connection.setAutoCommit(false);
            } else {
                constructConnection();
            }
            // Reached only after a connection was obtained. If rdbopen throws, no timer is
            // started.
            startTimer();
        } // end connect

        /**
         * Constructs the connection using the driver name.
         * <p/>
         * A failure to connect is thrown as SQLException; any other error is fatal.
         */
        private void constructConnection () throws SQLException {
            try {
                // The driver is loaded, instantiated and registered with DriverManager again on
                // every connect through this path.
                Class myClass = Class.forName(driverClassName);            // get the class
                Constructor constructor = myClass.getConstructor();        // get the no-argument constructor
                Object driver = constructor.newInstance((Object[])null);   // use that constructor to make an instance
                DriverManager.registerDriver((Driver)driver);              // register the driver
                Properties properties = new Properties();                  // get the connection properties ready
                properties.put("user", login);
                properties.put("password", password);
                connection = DriverManager.getConnection(connectionString, properties);
                connection.setAutoCommit(false);
            } catch (SQLException e) {
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                System.exit(7);
            }
        } // end constructConnection

        /**
         * Closes this connection.
         */
        synchronized void disconnect () {
            // The timer is cancelled first, so a pending timeout cannot close a later connection.
            // This also runs when the timer task itself calls disconnect.
            cancelTimer();
            if (connection == null) {
                return;
            }
            try {
                connection.close();
            } catch (SQLException e) {
                // ignore any exceptions on close
            }
            connection = null;
        } // end disconnect

        /**
         * Stops the timer if one was running.
         */
        private void cancelTimer() {
            if (timer != null) {
                timer.cancel();
            }
        } // end cancelTimer

        /**
         * Starts the timer for this connection.
         *
         * If no timeOut property was set, no timer is started.
         * The timer is stopped if it is running. On timeout
         * the connection is closed.
         */
        void startTimer () {
            // Without a timeout the connection stays open until closeConnection.
            if (timeOut == null) {
                return;
            }
            cancelTimer();
            // Timer(String) starts a non-daemon thread named after the connection. It can keep the
            // JVM alive until it fires or is cancelled.
            timer = new Timer(connectionName);
            // One-shot task: seconds become milliseconds, for example 300 s gives 300000 ms. Above
            // 2147483 seconds the int product overflows, and a negative delay makes schedule throw
            // IllegalArgumentException.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    disconnect();
                } // end run
            }, timeOut * 1000);
        } // end startTimer

        /**
         * Returns the connection saved.
         *
         * The returned connection may be null or closed.
         * @return the connection saved.
         */
        synchronized Connection getConnection() {
            return connection;
        } // end getConnection
    } // end class ConnectionProperties

    /**
     * The exception is never thrown. It only prints the caller's stack for tracing.
     */
    private static void showDebug(String location) {
        System.out.println("ConnectionHandling: " + location);
        Exception e = new Exception("Debug Message");
        e.printStackTrace();
    } // end showDebug
} // end class ConnectionHandling

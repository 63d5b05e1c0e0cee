package com.sytaria.cyflex.htp.database;

import com.sytaria.cyflex.utilities.ConnectionHandling;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * This is a common library for the test request logic.
 * 
 *
 */
public class TestRequestLib {
  /** The connection name */
  private static final String connectionName = "TEST_REQUEST_CONNECTION";



  /**
   * This method sets up the initial connection properties.
   * @param timeOut 
   */
  public static void initialize(Integer timeOut) {
    // Registers the connection under the one name that getConnection and closeConnection use. The
    // server comes from the databaseServer system property.
    ConnectionHandling.setConnectionProperties(connectionName, 
        System.getProperty("databaseServer"),
              "DB_LOGIN_PLACEHOLDER", "DB_PASSWORD_PLACEHOLDER", timeOut);
  }



  /**
   * Sets up the initial connection properties right before
   * connecting.  Useful when the login and password are
   * put in from a popup dialog.
   * @param login The login id.
   * @param password The password.
   */
  public static void setProperties(String login, String password) {
    // Replaces the properties set by initialize, with a fixed time-out of 20.
    ConnectionHandling.setConnectionProperties(connectionName, 
        System.getProperty("databaseServer"), login, password, 20);
  }



  /**
   * @return The database connection.
   * @throws SQLException 
   */
  public static Connection getConnection() throws SQLException {
    return ConnectionHandling.getConnection(connectionName);
  }



  /**
   * Close the connection.
   */
  public static void closeConnection() {
    ConnectionHandling.closeConnection(connectionName);
  }

}

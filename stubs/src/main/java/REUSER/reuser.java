// Stand-in for the REUSER PAM database library (outside code, not on Maven Central), written from the project's callers.
package REUSER;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Holds the connection to the PAM database (tables in stubs/sql/pam.sql). Unless one is set with
 * setConnection, it is opened on first use from the system properties reuser.url (default: the
 * H2 server of stubs.h2.DatabaseServer, jdbc:h2:tcp://localhost:9092/mem:cyflex;MODE=Oracle),
 * reuser.user (sa) and reuser.password (sa).
 */
public class reuser {
    private static Connection connection;

    public static synchronized Connection getConnection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            connection = DriverManager.getConnection(
                    System.getProperty("reuser.url", "jdbc:h2:tcp://localhost:9092/mem:cyflex;MODE=Oracle"),
                    System.getProperty("reuser.user", "sa"),
                    System.getProperty("reuser.password", "sa"));
        }
        return connection;
    }

    public static synchronized void setConnection(Connection conn) {
        connection = conn;
    }
}

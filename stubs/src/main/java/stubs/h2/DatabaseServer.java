package stubs.h2;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Arrays;

import org.h2.tools.Server;

/**
 * Stand-in for the site's Oracle database server: an H2 TCP server on localhost (port from
 * -Dh2.port, default 9092) holding one in-memory database in Oracle mode, filled by running every
 * stubs/sql/*.sql script (in name order; folder from -Dh2.sql, default stubs/sql) as the admin
 * user sa/sa. Prints the URL for -DdatabaseServer and runs until killed.
 */
public class DatabaseServer {
    public static final String ADMIN = "sa";

    /** Runs every .sql file of the folder, in name order, on the connection. */
    public static void runScripts(Connection connection, File folder) throws Exception {
        File[] scripts = folder.listFiles((dir, name) -> name.endsWith(".sql"));
        if (scripts == null) {
            return;
        }
        Arrays.sort(scripts);
        for (File script : scripts) {
            try (PreparedStatement ps = connection.prepareStatement("RUNSCRIPT FROM ?")) {
                ps.setString(1, script.getPath());
                ps.execute();
            }
            System.out.println("Ran " + script);
        }
    }

    public static void main(String[] args) throws Exception {
        String port = System.getProperty("h2.port", "9092");
        String url = "tcp://localhost:" + port + "/mem:cyflex";
        // Created in this process (the TCP server serves it by name) and kept open.
        Connection admin = DriverManager.getConnection("jdbc:h2:mem:cyflex;MODE=Oracle;DB_CLOSE_DELAY=-1", ADMIN, ADMIN);
        runScripts(admin, new File(System.getProperty("h2.sql", "stubs/sql")));
        Server server = Server.createTcpServer("-tcpPort", port).start();
        System.out.println("H2 running: " + server.getURL());
        System.out.println("Use -DdatabaseServer=" + OracleOnH2Driver.PREFIX + url);
    }
}

/*
 * Tests the db_check program's exit status by running it as a separate JVM. The database is an H2
 * in-memory one named dbcheck, which keepAlive keeps open, served through a TCP server on a free
 * port.
 */
package com.sytaria.cyflex.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;

import org.h2.tools.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** db_check exits 0 when it can query the database and 7 when it can't (here: a wrong URL). */
class DbCheckTest {
    private static Server server;
    /**
     * An H2 in-memory database without DB_CLOSE_DELAY is dropped when its last connection closes.
     * This connection keeps dbcheck alive for the child process.
     */
    private static Connection keepAlive;

    @BeforeAll
    static void startDatabase() throws Exception {
        keepAlive = DriverManager.getConnection("jdbc:h2:mem:dbcheck;MODE=Oracle", "sa", "sa");
        // Port 0 lets H2 pick a free port, which server.getPort reports.
        server = Server.createTcpServer("-tcpPort", "0").start();
    }

    @AfterAll
    static void stopDatabase() throws Exception {
        server.stop();
        keepAlive.close();
    }

    /** Runs db_check in its own JVM; the resources folder registers the stubs' Oracle-on-H2 driver. */
    private static int dbCheck(String database) throws Exception {
        String url = "jdbc:h2oracle:tcp://localhost:" + server.getPort() + "/mem:" + database;
        String cp = System.getProperty("java.class.path") + File.pathSeparator + "stubs/src/main/resources";
        // The password is passed through Encryption.encrypt. The child inherits the test's
        // classpath plus the stubs' resources, and its exit status is the result.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp,
                "com.sytaria.cyflex.utilities.db_check", "-database_url=" + url, "-username=sa",
                "-password=" + Encryption.encrypt("sa"), "-wait_period=60").inheritIO().start();
        return p.waitFor();
    }

    @Test
    void reachableDatabaseExits0() throws Exception {
        assertEquals(0, dbCheck("dbcheck"));
    }

    @Test
    void wrongUrlExits7() throws Exception {
        assertEquals(7, dbCheck("no_such_database"));
    }
}

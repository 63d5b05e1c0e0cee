package com.sytaria.cyflex.trace_tree;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;

import stubs.h2.DatabaseServer;

/**
 * Test set-up shared by the trace tree and file repository tests: an in-process H2 database in
 * Oracle mode filled by stubs/sql/tracetree*.sql, the lock and broadcast server
 * (DBTTSocketServer.main) on a free port, and a TraceTree properties file per application.
 */
public class TraceTreeTestBed {
    public static Path dir;
    private static int port;

    public static synchronized void start() throws Exception {
        if (dir != null)
            return;
        dir = Files.createTempDirectory("tracetree");
        Class.forName("stubs.h2.OracleOnH2Driver");
        Path sql = Files.createDirectories(dir.resolve("sql"));
        for (String name : new String[] {"tracetree.sql", "tracetree_demo.sql"})
            Files.copy(Path.of("stubs/sql", name), sql.resolve(name));
        Connection admin = DriverManager.getConnection("jdbc:h2:mem:tttest;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "sa");
        DatabaseServer.runScripts(admin, sql.toFile());
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Thread server = new Thread(() -> DBTTSocketServer.main(new String[] {Integer.toString(port)}));
        server.setDaemon(true);
        server.start();
        Thread.sleep(500);
    }

    /** Connects TTLib (the process's one entity manager) to the application, as every program does at start. */
    public static void connect(String application) throws Exception {
        start();
        File properties = dir.resolve(application + ".properties").toFile();
        Files.writeString(properties.toPath(),
            "trace_tree.url=jdbc:h2oracle:mem:tttest;SCHEMA=TRACETREE\n"
            + "trace_tree.application=" + application + "\n"
            + "trace_tree.socket_server_host=localhost\n"
            + "trace_tree.socket_server_port=" + port + "\n");
        System.setProperty("TraceTreeProperties", properties.getPath());
        TTLib.readProperties();
        // A program serves one application; tests switch, so the attribute cache of the last one goes.
        java.lang.reflect.Field cache = AttributeInfo.class.getDeclaredField("storage");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    public static int port() {
        return port;
    }
}

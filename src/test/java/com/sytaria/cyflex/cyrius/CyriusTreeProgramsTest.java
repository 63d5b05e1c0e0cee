/*
 * Runs two command-line calibration programs as separate JVMs against a shared trace tree and
 * checks their exit codes, logs and output files. Before any test, an in-memory H2 database is
 * loaded from the stub SQL scripts and served over TCP. A properties file pointing at that server
 * is written, and the tree's socket server is started as a child process. Each program run then
 * goes through java(), which passes that properties file, a factory class, the test classpath and
 * a PATH with stubs/bin in front. All tests share the temp directory, the database and the socket
 * server, and the database keeps its rows between tests.
 */
package com.sytaria.cyflex.cyrius;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.h2.tools.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The programs that end with System.exit, run as their own processes against the Cyrius trace tree
 * (H2 over TCP, stubs/sql) and the tree's socket server: cyrius_cal_init and EquipmentMove.
 */
class CyriusTreeProgramsTest {
    /**
     * Static, so one directory is shared by every test in the class; a test that needs its own
     * files works in a subdirectory.
     */
    @TempDir
    static Path dir;
    private static Server database;
    private static Process treeServer;
    private static Path treeProperties;

    /**
     * Binds port 0 so the operating system picks a port, then closes the socket so a child process
     * can bind that port.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @BeforeAll
    static void startTree() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database and its rows alive after
        // connections close, so the TCP server can serve mem:cyrius_tcp to the child processes.
        Connection admin = DriverManager.getConnection("jdbc:h2:mem:cyrius_tcp;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "sa");
        try (Statement s = admin.createStatement()) {
            s.execute("RUNSCRIPT FROM 'stubs/sql/tracetree.sql'");
            s.execute("RUNSCRIPT FROM 'stubs/sql/tracetree_cyrius.sql'");
        }
        // Port 0 lets H2 choose its own port; getPort() below reads the port it actually bound.
        database = Server.createTcpServer("-tcpPort", "0").start();
        int treePort = freePort();
        treeProperties = dir.resolve("TraceTreeCyrius.properties");
        // The URL reaches this JVM's in-memory database through the TCP server, with the TRACETREE
        // schema. The socket port written here is the same one passed to the child server, so
        // programs that read this file find it.
        Files.writeString(treeProperties, "trace_tree.url=jdbc:h2oracle:tcp://localhost:" + database.getPort()
            + "/mem:cyrius_tcp;SCHEMA=TRACETREE\ntrace_tree.application=Cyrius\ntrace_tree.socket_server_host=localhost\n"
            + "trace_tree.socket_server_port=" + treePort + "\n");
        // treeProperties must already be set, because java() passes it to the child.
        treeServer = java(dir.resolve("tree.log"), "com.sytaria.cyflex.trace_tree.DBTTSocketServer", Integer.toString(treePort));
        // Polls the log every 100 ms, at most 100 times (about 10 s), for the word started. It
        // does not fail if the word never appears.
        for (int i = 0; i < 100 && !Files.readString(dir.resolve("tree.log")).contains("started"); i++)
            Thread.sleep(100);
        Thread.sleep(300);
    }

    @AfterAll
    static void stopTree() {
        // The in-memory database itself lives on in this JVM after the TCP server stops, because
        // of DB_CLOSE_DELAY=-1.
        treeServer.destroy();
        database.stop();
    }

    /**
     * Uses the same java binary as the test JVM. The classpath adds the resource folders by
     * relative path, so the tests must run from the repository root. Output and errors are merged
     * into log, which is overwritten.
     */
    private static Process java(Path log, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-DTraceTreeProperties=" + treeProperties, "-DFactoryClass=com.sytaria.cyflex.cyrius.CyriusFactory",
            "-cp", System.getProperty("java.class.path") + File.pathSeparator + "src/main/resources" + File.pathSeparator
                + "stubs/src/main/resources"));
        command.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log.toFile());
        // Putting stubs/bin first on PATH means any command the program runs by name is looked up
        // there before the system directories.
        pb.environment().put("PATH", Paths.get("stubs/bin").toAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
        return pb.start();
    }

    /**
     * Waits with no timeout, so a program that never exits hangs the test.
     */
    private static int run(Path log, String... args) throws Exception {
        Process p = java(log, args);
        p.waitFor();
        return p.exitValue();
    }

    private static Path mkdir(String name) throws Exception {
        return Files.createDirectories(dir.resolve(name));
    }

    /**
     * Runs cyrius_cal_init for TC101 forty days ago (nothing due yet, so the new tables are accepted and
     * promoted) on a transducer table in base/logi_src; the aux table directory only when aux is set.
     */
    private static int calInit(Path base, boolean aux) throws Exception {
        // Creates every directory the config below names, because the program expects them to
        // exist.
        for (String d : new String[] {"logi_src", "logi", "tables", "logi_wip", "logi_bak", "wip", "bak"})
            Files.createDirectories(base.resolve(d));
        if (aux)
            Files.createDirectories(base.resolve("aux"));
        // Last calibration is 370 days before now, in epoch seconds. With the 365-day interval in
        // the table line it falls due 5 days ago. Seen from the -now date 40 days back, that is 35
        // days ahead, just past the 30 pending days.
        long last = System.currentTimeMillis() / 1000 - 370 * 86400L;
        Files.writeString(base.resolve("logi_src/XD-1.tbl"), "@JAN10\nMV PSI " + last + " 365 - - Acme - 0 100 PX-100 SN1001\n0 0\n$\n");
        Files.writeString(base.resolve("discovered.txt"), "1\nAI8 1\n");
        Path config = base.resolve("cal_init.config");
        // The aux key is added only when aux is set, so the other test covers a config without it.
        Files.writeString(config, "tdacs_cal_init.logi_file_src=" + base.resolve("logi_src") + "\ntdacs_cal_init.logi_tables_dir=" + base.resolve("logi")
            + "\ntdacs_cal_init.logi_tables_wip=" + base.resolve("logi_wip") + "\ntdacs_cal_init.logi_tables_bak=" + base.resolve("logi_bak")
            + "\ntdacs_cal_init.cell_tables_dir=" + base.resolve("tables") + "\ntdacs_cal_init.cell_tables_wip=" + base.resolve("wip")
            + "\ntdacs_cal_init.cell_tables_bak=" + base.resolve("bak") + (aux ? "\ntdacs_cal_init.cell_tables_aux=" + base.resolve("aux") : "")
            + "\ntdacs_cal_init.discovered_data_file=" + base.resolve("discovered.txt")
            + "\ncal_date_check.pending_days=30\ncal_date_check.report_file=" + base.resolve("report.html") + "\n");
        String before = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 40 * 86400000L));
        // Returns the child's exit code. Its log is kept in base for the assertion messages.
        return run(base.resolve("cal_init.log"), "com.sytaria.cyflex.cyrius.cyrius_cal_init", "-config", config.toString(),
            "-testcellid", "TC101", "-display_option", "Never", "-now", before);
    }

    @Test
    void calInitLinksTheTransducerTableAndPromotesIt() throws Exception {
        assertEquals(0, calInit(dir, true), Files.readString(dir.resolve("cal_init.log")));
        Path link = dir.resolve("tables/AI_301_1_01.tbl");
        assertTrue(Files.isSymbolicLink(link));
        // Comparing with an absolute path checks that the link points at the promoted copy in
        // logi, not the source in logi_src.
        assertEquals(dir.resolve("logi/XD-1.tbl"), Files.readSymbolicLink(link));
        assertTrue(Files.readString(dir.resolve("report.html")).contains("TC101"));
    }

    @Test
    void calInitWithoutAuxTablesStillPromotesTheTables() throws Exception {
        // No tdacs_cal_init.cell_tables_aux: the aux table directory is optional.
        Path base = mkdir("no_aux");
        // Uses its own subdirectory because the shared dir already holds the first test's tables
        // and links.
        assertEquals(0, calInit(base, false), Files.readString(base.resolve("cal_init.log")));
        assertTrue(Files.isSymbolicLink(base.resolve("tables/AI_301_1_01.tbl")));
    }

    @Test
    void equipmentMoveMovesAnAssetOnce() throws Exception {
        Path config = dir.resolve("eqpt_move.cfg");
        Files.writeString(config, "equipment_move.default_view=TC101\n");
        String[] move = {"com.sytaria.cyflex.cyrius.EquipmentMove", "-config", config.toString(), "-batch",
            "-source", "XD-3", "-target", "AI8-1-01", "-requestor", "jsmith"};
        // The move changes the shared database. The second identical run therefore finds the
        // target already parent of the source and exits 1.
        assertEquals(0, run(dir.resolve("move1.log"), move), Files.readString(dir.resolve("move1.log")));
        assertTrue(Files.readString(dir.resolve("move1.log")).contains("Moved XD-3 to AI8-1-01"));
        assertEquals(1, run(dir.resolve("move2.log"), move));
        assertTrue(Files.readString(dir.resolve("move2.log")).contains("Target = parent of source. No move needed."));
    }
}

package com.sytaria.cyflex.extdatman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DARTSFSExtDatMan run as its own process: a file of ready/<cell> is handed to the DARTS load folder as
 * <cell>#<name> and held; an .OK reply moves it to complete/<cell>, an .err reply lands next to it in
 * hold/<cell>. The program ends through its stop file.
 */
public class DARTSFSExtDatManTest {
    @TempDir
    Path dir;

    /** The settings file with the darts folders moved into dir, as both -Dcyflex.properties and -config. */
    static Path settings(String file, Path dir) throws Exception {
        Path p = dir.resolve("settings.properties");
        Files.writeString(p, Files.readString(Path.of(file)).replace("cyflex_home/extdatman/darts", dir.toString())
            .replace("interval=2", "interval=1"));
        for (String d : new String[] {"data/ready/cell1", "to_darts", "from_darts", "transferred"})
            Files.createDirectories(dir.resolve(d));
        return p;
    }

    /** Runs java with args (JVM options, main class, program arguments) from the repo root. */
    public static Process start(Path log, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path") + File.pathSeparator + "src/main/resources" + File.pathSeparator
                + "stubs/src/main/resources"));
        command.addAll(Arrays.asList(args));
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log.toFile()).start();
    }

    /** Waits up to 60 s for done, failing with the program's log. */
    public static void await(Path log, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++)
            Thread.sleep(100);
        assertTrue(done.getAsBoolean(), () -> read(log));
    }

    /** Creates the stop file and expects a normal end within 30 s. */
    public static void stop(Process program, Path stopFile, Path log) throws Exception {
        Files.createFile(stopFile);
        boolean ended = program.waitFor(30, TimeUnit.SECONDS);
        program.destroyForcibly();
        assertTrue(ended, () -> read(log));
        assertEquals(0, program.exitValue(), () -> read(log));
    }

    public static String read(Path log) {
        try {
            return Files.readString(log);
        } catch (Exception e) {
            return e.toString();
        }
    }

    @Test
    void okReplyCompletesAndErrReplyHolds() throws Exception {
        Path config = settings("cyflex_home/extdatman/dartsfs.properties", dir), log = dir.resolve("dartsfs.log");
        Files.writeString(dir.resolve("data/ready/cell1/good.dat"), "SPEED 1800\n*DONE\n");
        Files.writeString(dir.resolve("data/ready/cell1/bad.dat"), "TORQUE n/a\n*DONE\n");
        Process program = start(log, "-Dcyflex.properties=" + config,
            "com.sytaria.cyflex.extdatman.DARTSFSExtDatMan", "-config", config.toString());
        try {
            await(log, () -> Files.exists(dir.resolve("to_darts/cell1#good.dat"))
                && Files.exists(dir.resolve("to_darts/cell1#bad.dat")));
            Files.writeString(dir.resolve("from_darts/cell1#good.dat.OK"), "");
            Files.writeString(dir.resolve("from_darts/cell1#bad.dat.err"), "TORQUE: not a number\n");
            await(log, () -> Files.exists(dir.resolve("data/complete/cell1/good.dat"))
                && Files.exists(dir.resolve("data/hold/cell1/bad.dat.err")));
            stop(program, dir.resolve("stop"), log);
        } finally {
            program.destroyForcibly();
        }
        assertEquals("SPEED 1800\n*DONE\n", Files.readString(dir.resolve("to_darts/cell1#good.dat")));
        assertTrue(Files.exists(dir.resolve("data/hold/cell1/bad.dat")));
        assertEquals("TORQUE: not a number\n", Files.readString(dir.resolve("data/hold/cell1/bad.dat.err")));
        assertTrue(Files.notExists(dir.resolve("data/hold/cell1/good.dat")));
    }
}

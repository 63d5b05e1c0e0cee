package com.sytaria.cyflex.extdatman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DARTSExtDatMan -test run as its own process: to/from_directory are local folders. A file of
 * ready/<cell> goes to the DARTS folder as <cell>#<name> and is held; replies are fetched into
 * transfer_directory, where an .OK moves the held file to complete/<cell> and an .err joins it in hold/<cell>.
 */
public class DARTSExtDatManTest {
    @TempDir
    Path dir;

    @Test
    void testModeCompletesOnOkAndHoldsOnErr() throws Exception {
        Path config = DARTSFSExtDatManTest.settings("cyflex_home/extdatman/darts.properties", dir), log = dir.resolve("darts.log");
        Files.writeString(dir.resolve("data/ready/cell1/good.dat"), "SPEED 1800\n*DONE\n");
        Files.writeString(dir.resolve("data/ready/cell1/bad.dat"), "TORQUE n/a\n*DONE\n");
        Files.writeString(dir.resolve("data/ready/cell1/part.dat"), "SPEED 1800\n");
        Process program = DARTSFSExtDatManTest.start(log, "-Dcyflex.properties=" + config,
            "com.sytaria.cyflex.extdatman.DARTSExtDatMan", "-config", config.toString(), "-test");
        try {
            DARTSFSExtDatManTest.await(log,
                () -> Files.exists(dir.resolve("to_darts/cell1#good.dat")) && Files.exists(dir.resolve("to_darts/cell1#bad.dat")));
            Files.writeString(dir.resolve("from_darts/cell1#good.dat.OK"), "");
            Files.writeString(dir.resolve("from_darts/cell1#bad.dat.err"), "TORQUE: not a number\n");
            DARTSFSExtDatManTest.await(log, () -> Files.exists(dir.resolve("data/complete/cell1/good.dat"))
                && Files.exists(dir.resolve("data/hold/cell1/bad.dat.err")));
            DARTSFSExtDatManTest.stop(program, dir.resolve("stop"), log);
        } finally {
            program.destroyForcibly();
        }
        assertEquals("SPEED 1800\n*DONE\n", Files.readString(dir.resolve("to_darts/cell1#good.dat")));
        assertTrue(Files.exists(dir.resolve("data/hold/cell1/bad.dat")));
        assertEquals("TORQUE: not a number\n", Files.readString(dir.resolve("data/hold/cell1/bad.dat.err")));
        // A file without its terminator line is not complete yet and stays in ready.
        assertTrue(Files.exists(dir.resolve("data/ready/cell1/part.dat")));
        assertEquals(0, dir.resolve("from_darts").toFile().list().length + dir.resolve("transferred").toFile().list().length);
    }
}

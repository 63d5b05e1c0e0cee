/*
 * Runs PasswordFileCheck's main in a child JVM with the test's own classpath, then checks the
 * written file in-process. The child's working directory decides where password.bin lands.
 */
package com.sytaria.cyflex.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** PasswordFileCheck <password> writes password.bin; test() accepts only that password. */
class PasswordFileCheckTest {

    @Test
    void writtenFileAcceptsRightPasswordOnly(@TempDir Path dir) throws Exception {
        // The working directory is the temporary directory, so password.bin is written there, and
        // exit status 0 means it was written.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), PasswordFileCheck.class.getName(), "s3cret")
                .directory(dir.toFile()).inheritIO().start();
        assertEquals(0, p.waitFor());
        String file = dir.resolve("password.bin").toString();
        assertTrue(Files.exists(dir.resolve("password.bin")));
        // The file is then checked in-process: the password it was written with passes, and any
        // other fails.
        assertTrue(PasswordFileCheck.test("s3cret", file));
        assertFalse(PasswordFileCheck.test("wrong", file));
    }

    @Test
    void wrongArgumentCountExits7() throws Exception {
        // With no password argument, the child exits with 7.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), PasswordFileCheck.class.getName())
                .directory(new File(System.getProperty("java.io.tmpdir"))).inheritIO().start();
        assertEquals(7, p.waitFor());
    }
}

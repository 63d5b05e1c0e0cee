/*
 * Runs Validate as a separate JVM with the test's class path and a properties file passed in
 * -DTRI_Properties, then judges it by exit status and merged output. The shipped tree must pass; a
 * copy with an attribute removed from people.xml must fail with status 7 and name that file. A
 * copy with a spec component whose name has a blank is reported yet still exits 0. copyOfBase
 * gives each case its own temp copy, so the shipped files are never edited.
 */
package com.sytaria.cyflex.htp.tri;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Validate run as a program: the shipped configuration tree passes (exit 0); in a copy whose screen
 * definition lacks a required attribute, that file is reported and the exit status is 7.
 */
public class ValidateTest {

    @Test
    public void checksConfigurationAgainstSchemas() throws Exception {
        // waitFor returns the child's exit status; the output is not read here.
        assertEquals(0, run(Path.of("cyflex_home/tri/tri.properties")).waitFor());

        Path base = copyOfBase();
        Path people = base.resolve("screen_definitions/people.xml");
        // If the attribute text is not found, replace changes nothing and the exit status check
        // fails.
        Files.writeString(people, Files.readString(people).replace(" nameTemplate=\"People\"", ""));
        Path properties = base.resolve("tri.properties");
        // The copy's properties file names only the base directory.
        Files.writeString(properties, "cyflex.tri.base=" + base + "\n");
        Process p = run(properties);
        // Reading the output to its end before waitFor drains the pipe, so the child cannot stall
        // on a full output buffer.
        String output = new String(p.getInputStream().readAllBytes());
        assertEquals(7, p.waitFor());
        assertTrue(output.contains("Errors reading " + people.toAbsolutePath()), output);
    }

    @Test
    public void reportsBlankInEverySpecComponentName() throws Exception {
        Path base = copyOfBase();
        Path people = base.resolve("screen_definitions/people.xml");
        Files.writeString(people, Files.readString(people).replace("  </SpecComponents>",
            "    <SpecComponent class=\"com.sytaria.cyflex.specfiles.ListSpecComponent\" name=\"Shift Lead\" tag=\"ShiftLead\">\n"
            + "      <FieldDefinition label=\"Lead Name\" tag=\"LeadName\" size=\"25\" required=\"false\" style=\"TEXT\"/>\n"
            + "    </SpecComponent>\n  </SpecComponents>"));
        Path properties = base.resolve("tri.properties");
        Files.writeString(properties, "cyflex.tri.base=" + base + "\n");
        Process p = run(properties);
        String output = new String(p.getInputStream().readAllBytes());
        // The blank in the name is reported but does not change the exit status.
        assertEquals(0, p.waitFor(), output);
        assertTrue(output.contains("Spec component name contains at least one blank: Shift Lead"), output);
    }

    /** A copy of the shipped configuration tree. */
    private static Path copyOfBase() throws Exception {
        Path base = Files.createTempDirectory("tri_base");
        try (Stream<Path> files = Files.walk(Path.of("cyflex_home/tri/base"))) {
            // Files.walk also yields directories, which are skipped; createDirectories builds each
            // file's parent in the copy, so relative paths are kept.
            for (Path p : (Iterable<Path>) files::iterator)
                if (!Files.isDirectory(p))
                    Files.copy(p, Files.createDirectories(base.resolve(Path.of("cyflex_home/tri/base").relativize(p)).getParent())
                        .resolve(p.getFileName()));
        }
        return base;
    }

    private static Process run(Path properties) throws Exception {
        // redirectErrorStream merges stderr into stdout, so one stream carries all of the child's
        // messages.
        return new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-cp", System.getProperty("java.class.path"), "-DTRI_Properties=" + properties,
            "com.sytaria.cyflex.htp.tri.Validate").redirectErrorStream(true).start();
    }
}

/*
 * Feeds ProdExecDataType.process serialized run files and checks what it returns and what it
 * writes under hold. Each file is written with ObjectOutputStream at one fixed path in the ready
 * directory for cell 12; the first object is an operation code and the rest are records. All tests
 * share the loader, that path and an in-memory H2 database loaded from a script, all set up once
 * in @BeforeAll.
 */
package com.sytaria.cyflex.prodexec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.Timestamp;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The loader refuses run files with an unknown operation or a class outside the record types, noting why in hold/<cell>/.err. */
public class ProdExecDataTypeTest {
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database after the setup connection goes out of use.
     */
    static final String URL = "jdbc:h2:mem:prodexec_loader;MODE=Oracle;DB_CLOSE_DELAY=-1";
    static File tmp;
    static ProdExecDataType loader;

    @BeforeAll
    static void setUp() throws Exception {
        DriverManager.getConnection(URL, "sa", "sa").createStatement().execute("RUNSCRIPT FROM 'stubs/sql/prodexec.sql'");
        System.setProperty("databaseServer", URL);
        tmp = Files.createTempDirectory("loader").toFile();
        // The ready and hold directories for cell 12 are created before any file is processed.
        new File(tmp, "database/ready/12").mkdirs();
        new File(tmp, "hold/12").mkdirs();
        loader = new ProdExecDataType();
        loader.initialize(null);
    }

    static int process(Object... objects) throws Exception {
        // Every call overwrites the same file, so only the objects of the current call are in it.
        File file = new File(tmp, "database/ready/12/5.1.20260101120000.000");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            for (Object o : objects)
                out.writeObject(o);
        }
        // The tests read a result of 0 as loaded and 1 as refused.
        return loader.process(file, new File(tmp, "hold"));
    }

    static String load(Object... objects) throws Exception {
        assertEquals(1, process(objects));
        // The reason for the refusal is read back from the .err file in the cell's hold directory.
        return Files.readString(new File(tmp, "hold/12/.err").toPath());
    }

    @Test
    public void refusesUnknownOperationAndForeignClasses() throws Exception {
        assertTrue(load(7).contains("Unrecognized database operation code: 7"));
        // Operation code 1 is accepted but java.io.File is not a record type.
        assertTrue(load(1, new File("x")).contains("Unexpected class in data file"));
    }

    /** A step start sent twice fails on its key; the next step's record still loads. */
    @Test
    public void loadsNextRecordAfterAFailedInsert() throws Exception {
        StepRunData step = new StepRunData();
        step.setSequenceRunId(5);
        step.setApplicationId(1);
        step.setStepId(1);
        step.setStepOrder(0);
        step.setStartDateTime(Timestamp.valueOf("2026-01-01 12:00:00"));
        // The same step sent a second time clashes on its key and the exception comes out of
        // process; changing the step order gives a new key that loads.
        assertEquals(0, process(1, step));
        assertThrows(RuntimeException.class, () -> process(1, step));
        step.setStepOrder(1);
        assertEquals(0, process(1, step));
    }
}

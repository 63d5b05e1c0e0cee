package com.sytaria.cyflex.prodexec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.sql.DriverManager;

import org.junit.jupiter.api.Test;

/** The loader refuses run files with an unknown operation or a class outside the record types, noting why in hold/<cell>/.err. */
public class ProdExecDataTypeTest {
    static final String URL = "jdbc:h2:mem:prodexec_loader;MODE=Oracle;DB_CLOSE_DELAY=-1";

    static String load(ProdExecDataType loader, File tmp, Object... objects) throws Exception {
        File file = new File(tmp, "database/ready/12/5.1.20260101120000.000");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            for (Object o : objects)
                out.writeObject(o);
        }
        assertEquals(1, loader.process(file, new File(tmp, "hold")));
        return Files.readString(new File(tmp, "hold/12/.err").toPath());
    }

    @Test
    public void refusesUnknownOperationAndForeignClasses() throws Exception {
        DriverManager.getConnection(URL, "sa", "sa").createStatement().execute("RUNSCRIPT FROM 'stubs/sql/prodexec.sql'");
        System.setProperty("databaseServer", URL);
        File tmp = Files.createTempDirectory("loader").toFile();
        new File(tmp, "database/ready/12").mkdirs();
        new File(tmp, "hold/12").mkdirs();
        ProdExecDataType loader = new ProdExecDataType();
        loader.initialize(null);

        assertTrue(load(loader, tmp, 7).contains("Unrecognized database operation code: 7"));
        assertTrue(load(loader, tmp, 1, new File("x")).contains("Unexpected class in data file"));
    }
}

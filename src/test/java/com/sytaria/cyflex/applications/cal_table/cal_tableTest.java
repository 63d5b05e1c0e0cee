/*
 * Drives the calibration table editor against files in a temporary directory. It reads a heading
 * line and data points from a table file, checks the heading fields and the due date derived from
 * them, and writes the table under a new name. It also checks that an invalid interval blocks the
 * save and that a non-numeric date or interval gives no due date.
 */
package com.sytaria.cyflex.applications.cal_table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The calibration table editor reads a .tbl file, computes its due date and saves it in the same format. */
class cal_tableTest {
    @TempDir
    Path dir;

    @Test
    void readComputeDueDateAndSave() throws Exception {
        // Each test repeats the library set-up so that it can run on its own.
        CyflexLib.initializeUnits();
        CyflexLib.initialize();
        Path tbl = dir.resolve("press.tbl");
        // The heading tokens are split into values indexed from 0, so values[2] is the last
        // calibration in seconds, values[3] the interval in days, and values[10] and values[11]
        // the last two fields.
        Files.writeString(tbl, "@JAN10\n# test table\nMV PSI 1000000000 365 jsmith STD-1 Acme Strain 0 100 PX-100 SN1\n"
            + "0.0 0.0\n100.0 100.0\n$\n");
        cal_table table = new cal_table();
        table.showGUI();
        table.setFileName(tbl.toString());
        table.readFile();
        assertNull(table.getReadErrors());
        CalTableSpecComponent heading = (CalTableSpecComponent) table.getMainTier().getSpecComponents()[0];
        String[] values = ((ListItem) heading.getValues().get(0)).inputValues;
        assertEquals("PX-100", values[10]);
        assertEquals("SN1", values[11]);
        // Seconds plus days times 86400 gives 1000000000 + 31536000 = 1031536000 seconds, which is
        // multiplied by 1000 because Date takes milliseconds.
        assertEquals(new Date((1000000000L + 365L * 86400) * 1000), heading.getNextCalDate(values[2], values[3]));
        // The two data rows become the two values of the second component.
        assertEquals(2, table.getMainTier().getSpecComponents()[1].getValues().size());

        // The name is given without an extension, and writeFile adds ".tbl", as the following read
        // shows.
        table.setFileName(dir.resolve("copy").toString());
        table.writeFile();
        String copy = Files.readString(dir.resolve("copy.tbl"));
        assertTrue(copy.startsWith("@JAN10"), copy);
        // (?s) lets '.' span newlines, so this checks that SN1, the last point and the closing '$'
        // appear in that order.
        assertTrue(copy.matches("(?s).*SN1.*100\\.0\\s+100\\.0.*\\$.*"), copy);
        table.getMediator().getWindow().dispose();
    }

    @Test
    void saveRefusesBadInterval() throws Exception {
        CyflexLib.initializeUnits();
        CyflexLib.initialize();
        Path tbl = dir.resolve("press.tbl");
        Files.writeString(tbl, "@JAN10\nMV PSI 1000000000 365 jsmith STD-1 Acme Strain 0 100 PX-100 SN1\n0.0 0.0\n$\n");
        cal_table table = new cal_table();
        table.showGUI();
        table.setFileName(tbl.toString());
        table.readFile();
        // Fills the form from the read data so that the interval field holds a value to overwrite.
        table.getMainTier().populateGUI();
        CalTableSpecComponent heading = (CalTableSpecComponent) table.getMainTier().getSpecComponents()[0];
        ((JTextField) heading.getVariableGrid().getComponent(CalTableSpecComponent.INTERVAL)).setText("ten");
        table.writeFile();
        // The original file still has 365, showing that the failed validation stopped the write.
        assertTrue(Files.readString(tbl).contains(" 365 "));
        assertEquals("Field: Interval (days) Invalid integer value", table.getValidateAllData().get(0));
        table.getMediator().getWindow().dispose();
    }

    @Test
    void dueDateNeedsNumbers() {
        CalTableSpecComponent heading = (CalTableSpecComponent) new cal_table().getMainTier().getSpecComponents()[0];
        // No GUI is needed here, and either a non-numeric date or a non-numeric interval yields
        // null.
        assertNull(heading.getNextCalDate("-", "365"));
        assertNull(heading.getNextCalDate("1000000000", "yearly"));
    }
}

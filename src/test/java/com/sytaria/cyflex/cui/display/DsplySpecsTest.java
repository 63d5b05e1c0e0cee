/*
 * Checks dsply_specs handling: reading the sample file and showing its page with simulator values,
 * refusing an unknown group format, treating a comments-only file as no pages, and opening the
 * tester's display frame. readFile and setFilename return an error text, or null on success. Value
 * checks poll because the displayed values arrive after the page is shown.
 */
package com.sytaria.cyflex.cui.display;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.cui.Dialogs;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.facade.SimulatedCyflexInterface;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * dsply_specs: the sample file's page shows its groups' variables with simulator values; a group
 * format line with an unknown format is refused. The tester shows its value grid.
 */
class DsplySpecsTest {
    @TempDir
    static Path home;
    static Mediator mediator;

    /**
     * Runs once; every test shares the mediator and its simulated connection.
     */
    @BeforeAll
    static void connect() {
        System.setProperty("user.home", home.toString());
        CyflexLib.initialize();
        Dialogs.answer();
        mediator = new Mediator();
        mediator.setFacade(new SimulatedCyflexInterface(), "simulator");
    }

    @Test
    void samplePageShowsSimulatorValues() throws Exception {
        DsplySpecs specs = new DsplySpecs(mediator);
        // null means the file was read without an error.
        assertNull(specs.setFilename("cyflex_home/specs/dsply_specs.sample"));
        SwingUtilities.invokeAndWait(() -> specs.showPages(false));
        assertArrayEquals(new String[] {"engspeed", "eng_torq", "power", "cool_temp", "baro", "Cell_meter", "oil_temp", "oil_press"},
                specs.getNames(0));
        // The first item of the first view is the engspeed value display.
        ValueDisplay speed = (ValueDisplay) specs.views[0].displayItems.get(0);
        String value = "";
        // Polls every 200 ms, up to about 10 seconds, until the field shows only digits.
        for (int i = 0; i < 50 && !value.matches("\\d+"); i++) {
            Thread.sleep(200);
            value = speed.getVariableValue().getText().trim();
        }
        assertTrue(value.matches("\\d+"), "engspeed shows " + value);
    }

    @Test
    void unknownFormatIsRefused() throws Exception {
        Path file = home.resolve("bad_dsply_specs");
        Files.writeString(file, "1\nEngine\nTABLE black white red\nengspeed\nEND\n1\nMain\n0\n");
        // The error text quotes the whole rejected line.
        assertEquals("Bad format name in line: TABLE black white red", new DsplySpecs(mediator).readFile(file.toString()));
    }

    @Test
    void fileOfOnlyCommentsReadsAsNoPages() throws Exception {
        Path file = home.resolve("comments_dsply_specs");
        Files.writeString(file, "# no groups yet\n\n");
        DsplySpecs specs = new DsplySpecs(mediator);
        assertNull(specs.readFile(file.toString()));
        // Blank and comment lines only yield an empty page list with no error.
        assertEquals(0, specs.getPages().size());
    }

    @Test
    void testerShowsTheValueGrid() throws Exception {
        dsply_specs_tester[] tester = new dsply_specs_tester[1];
        SwingUtilities.invokeAndWait(() -> {
            tester[0] = new dsply_specs_tester();
            // The font is set by the FONT field's ordinal, which is its index in the input values.
            tester[0].listItem.inputValues[dsply_specs_tester.Fields.FONT.ordinal()] = "Monospaced";
            tester[0].variableGrid.setValue(tester[0].listItem);
            tester[0].display();
        });
        boolean shown = false;
        // Looks for a showing frame with exactly this title; the recorded dialog texts become the
        // failure message.
        for (java.awt.Window w : java.awt.Window.getWindows())
            shown |= w instanceof javax.swing.JFrame && w.isShowing() && ((javax.swing.JFrame) w).getTitle().equals("dsply_specs Display");
        assertTrue(shown, Dialogs.messages.toString());
    }
}

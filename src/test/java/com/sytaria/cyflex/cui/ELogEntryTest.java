/*
 * Checks that an ELog entry window offers the selected user's torque-wrench gages and stores the
 * chosen gage and reference with the entry text. Each test builds the window through open, which
 * gives it a simulated connection whose insertELog writes into the shared stored list. Control and
 * selections are changed on the Swing event thread, while assertions run afterwards on the test
 * thread. Private widgets are reached by reflection through field.
 */
package com.sytaria.cyflex.cui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.facade.ELOG_TYPE;
import com.sytaria.cyflex.facade.SimulatedCyflexInterface;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.gage.GageServer;

/**
 * An ELog entry with a torque wrench: the user's gages come from the gage service (the stand-in on
 * the port of cyflex_home/cell/mte.def, through the Jersey client), the chosen gage and reference
 * are added to the entry stored through the connection.
 */
class ELogEntryTest {
    /**
     * Static, so both tests share one temporary home directory for the whole class.
     */
    @TempDir
    static Path home;
    static GageServer server;
    /**
     * Shared by both tests; only the torque-wrench test saves an entry, so its size check of 1
     * depends on the other test storing nothing.
     */
    static final List<String> stored = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        // Must come before initialize and before any window is built, so the library and windows
        // see the temporary home.
        System.setProperty("user.home", home.toString());
        server = new GageServer(8098, "stubs/gage/gages.txt", "mte_user", "mte_password");
        CyflexLib.initialize();
        // Without the poller, a message box from the window would block invokeAndWait forever.
        Dialogs.answer();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    /**
     * getDeclaredField looks only at the object's own runtime class, so the named field must be
     * declared in ELogEntry itself, not in a superclass.
     */
    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Builds a fresh window each time; the facade records each entry as "technician|text" and
     * reports 0 so the save goes ahead.
     */
    private static ELogEntry open() throws Exception {
        Mediator mediator = new Mediator();
        mediator.setFacade(new SimulatedCyflexInterface() {
            public short insertELog(String technician, String logEntry, ELOG_TYPE type, boolean mcParts) {
                stored.add(technician + "|" + logEntry);
                return 0;
            }
        }, "simulator");
        // One-element array because the lambda cannot assign a local variable; invokeAndWait
        // returns only after the constructor has run on the event thread.
        ELogEntry[] entry = new ELogEntry[1];
        SwingUtilities.invokeAndWait(() -> entry[0] = new ELogEntry(new String[] {"-internal"}, mediator));
        return entry[0];
    }

    @Test
    void torqueWrenchEntryNamesTheChosenGage() throws Exception {
        ELogEntry entry = open();
        JComboBox<?> gages = (JComboBox<?>) field(entry, "mteNumber");
        // Checked reflection exceptions are wrapped so that invokeAndWait rethrows them and the
        // test fails instead of going on silently.
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((JComboBox<?>) entry.userIDField.getComponent()).setSelectedItem("ab123");
                ((JComboBox<?>) field(entry, "mteItems")).setSelectedItem("Torque Wrench");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Expects the user's gages followed by "Other": with three items, index 0 is TW-1001 and
        // index 2 is Other.
        assertEquals(3, gages.getItemCount());
        assertEquals("TW-1001", gages.getItemAt(0));
        assertEquals("Other", gages.getItemAt(2));
        SwingUtilities.invokeAndWait(() -> {
            try {
                gages.setSelectedItem("TW-1001");
                ((JTextField) field(entry, "mteReference")).setText("Build book");
                entry.logEntryTextArea.setText("Torqued the head bolts.");
                entry.saveAction();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(1, stored.size());
        // The stored line is user, a bar, the typed text and a newline; the gage line is appended
        // at the end, e.g. "ab123|Torqued the head bolts.\n...M&TE Number: TW-1001  Torque
        // reference: Build book".
        assertTrue(stored.get(0).startsWith("ab123|Torqued the head bolts.\n"), stored.get(0));
        assertTrue(stored.get(0).endsWith("M&TE Number: TW-1001  Torque reference: Build book"), stored.get(0));
    }

    @Test
    void userWithoutGagesGetsTheServiceMessage() throws Exception {
        ELogEntry entry = open();
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((JComboBox<?>) entry.userIDField.getComponent()).setSelectedItem("zz999");
                ((JComboBox<?>) field(entry, "mteItems")).setSelectedItem("Torque Wrench");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // A user with no gages gets the service's message in the message field instead of a gage
        // list.
        assertEquals("No M&TE equipment located for this user.", ((JTextField) field(entry, "mteMessage")).getText());
    }
}

/*
 * Checks that the ELog and error log retrieval windows fill from a simulated connection. One
 * mediator is built before all tests and shared by both windows. Each test drives its window on
 * the event thread and copies the result out through an array so the assertion can run on the test
 * thread.
 */
package com.sytaria.cyflex.cui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.facade.SimulatedCyflexInterface;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.nio.file.Path;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The ELog and error log retrieval windows fill from the simulator. */
class LogRetrievalTest {
    @TempDir
    static Path home;
    static Mediator mediator;

    @BeforeAll
    static void connect() {
        System.setProperty("user.home", home.toString());
        CyflexLib.initialize();
        Dialogs.answer();
        mediator = new Mediator();
        mediator.setFacade(new SimulatedCyflexInterface(), "simulator");
    }

    @Test
    void elogRetrievalShowsTheRequestedNumberOfEntries() throws Exception {
        // One-element array so the lambda can hand the text back to the test thread.
        String[] text = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            ELogRetrieval retrieval = new ELogRetrieval(new String[] {"-internal"}, mediator);
            retrieval.numberRetrievalAction(3);
            try {
                // logTextArea is private, so it is read by reflection.
                java.lang.reflect.Field f = ELogRetrieval.class.getDeclaredField("logTextArea");
                f.setAccessible(true);
                JTextPane pane = (JTextPane) f.get(retrieval);
                text[0] = pane.getDocument().getText(0, pane.getDocument().getLength());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Counts the entry headings: split with limit -1 keeps trailing empty pieces, so pieces
        // minus one equals the number of matches; three headings give four pieces and a count of
        // 3.
        assertEquals(3, text[0].split("Date\\s+Time", -1).length - 1, text[0]);
    }

    @Test
    void errorLogRetrievalListsTheLastHour() throws Exception {
        int[] rows = new int[1];
        SwingUtilities.invokeAndWait(() -> {
            ErrorLogRetrieval retrieval = new ErrorLogRetrieval(new String[] {"-internal"}, mediator);
            // Cleared first, so the rows counted afterwards come only from the one-hour request.
            retrieval.clearDisplay();
            // The button is found by type and text inside the mediator's internal frame and
            // clicked on the event thread.
            CUITest.find(mediator.getWindow().getInternalFrame(), javax.swing.JButton.class, "1 hour").doClick();
            rows[0] = retrieval.table.getRowCount();
        });
        assertTrue(rows[0] > 0);
    }
}

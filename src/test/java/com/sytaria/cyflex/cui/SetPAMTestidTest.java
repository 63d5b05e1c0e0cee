/*
 * Checks setting a PAM testid against an in-memory H2 database loaded from SQL scripts. The helper
 * set builds the window, fills its grid with a testid and extension, queues the Set click, and
 * waits for the shell results window, returning its text. The first test checks that output; the
 * second checks the refusal the poller recorded from a message box. Both tests share the database
 * and the Dialogs message list.
 */
package com.sytaria.cyflex.cui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.facade.SimulatedCyflexInterface;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Window;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Setting PAM testid T1 with extension LAB: the testid is checked in the PAM tables (H2 in Oracle
 * mode with stubs/sql/pam*.sql) and setPAMtestid (stubs/bin, on the PATH) runs with the next
 * datapoint, 8, its question answered with y. An archived testid is refused.
 */
class SetPAMTestidTest {
    @TempDir
    static Path home;
    /**
     * Held open for the whole class because an H2 mem database is dropped once its last connection
     * closes.
     */
    static Connection keepAlive;

    @BeforeAll
    static void database() throws Exception {
        System.setProperty("user.home", home.toString());
        // Oracle compatibility mode, so Oracle-style SQL runs against H2.
        String url = "jdbc:h2:mem:pam;MODE=Oracle";
        keepAlive = DriverManager.getConnection(url, "sa", "sa");
        try (Statement s = keepAlive.createStatement()) {
            s.execute("RUNSCRIPT FROM 'stubs/sql/pam.sql'");
            s.execute("RUNSCRIPT FROM 'stubs/sql/pam_readonly.sql'");
        }
        // The windows find the database through this property, so it must be set before initialize
        // and before any window is built.
        System.setProperty("databaseServer", url);
        CyflexLib.initialize();
        Dialogs.answer();
    }

    @AfterAll
    static void close() throws Exception {
        keepAlive.close();
    }

    /**
     * Returns the text of the first shell results window that shows within about 10 seconds (50
     * polls of 200 ms), or null if none shows.
     */
    private static String set(String name, String extension) throws Exception {
        Mediator mediator = new Mediator();
        mediator.setFacade(new SimulatedCyflexInterface(), "simulator");
        SetPAMTestid[] app = new SetPAMTestid[1];
        SwingUtilities.invokeAndWait(() -> app[0] = new SetPAMTestid(new String[] {"-internal"}, mediator));
        java.lang.reflect.Field f = SetPAMTestid.class.getDeclaredField("vg");
        f.setAccessible(true);
        VariableGrid grid = (VariableGrid) f.get(app[0]);
        // Two inputs in grid order: testid first, extension second.
        ListItem item = new ListItem(2);
        item.inputValues[0] = name;
        item.inputValues[1] = extension;
        SwingUtilities.invokeAndWait(() -> grid.setValue(item));
        JButton setButton = CUITest.find(app[0].getMediator().getWindow().getInternalFrame(), JButton.class, "Set");
        // invokeLater, so the test thread can poll for the results window while the click's
        // handler runs.
        SwingUtilities.invokeLater(setButton::doClick);
        for (int i = 0; i < 50; i++) {
            Thread.sleep(200);
            for (Window w : Window.getWindows())
                if (w instanceof DisplayShellResults && w.isShowing()) {
                    // A null text in the search matches the text area whatever it holds.
                    String output = CUITest.find((DisplayShellResults) w, JTextArea.class, null).getText();
                    // Disposed later on the event thread so the results window does not stay up
                    // for the next test.
                    SwingUtilities.invokeLater(w::dispose);
                    return output;
                }
        }
        return null;
    }

    @Test
    void testidIsSetWithTheNextDatapoint() throws Exception {
        String output = set("T1", "LAB");
        // Null is checked first, so a missing window fails with the message "output: null".
        assertTrue(output != null && output.contains("T1!LAB, datapoint 8? (y,n) y") && output.contains("set, datapoint 8."), "output: " + output);
    }

    @Test
    void archivedTestidIsRefused() throws Exception {
        // The message list is static and shared, so earlier boxes are cleared before this test
        // looks for the refusal.
        Dialogs.messages.clear();
        set("OLD1", "LAB");
        assertTrue(Dialogs.messages.stream().anyMatch(m -> m.startsWith("This testid is archived")), Dialogs.messages.toString());
    }
}

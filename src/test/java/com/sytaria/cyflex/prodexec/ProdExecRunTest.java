/*
 * Runs one full production run against an in-memory H2 database in Oracle mode, seeded from a SQL
 * script. It points the application at temporary data folders through a rewritten properties file,
 * then presses the main frame's buttons while a daemon thread answers each dialog that opens. When
 * one run record appears in the ready folder, it starts the loader on its own thread with its
 * sources aimed at the same temporary tree. It waits for the ready folder to empty, creates the
 * stop file and joins the thread. The closing queries check the stored step and sequence statuses.
 */
package com.sytaria.cyflex.prodexec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Properties;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * ProdExec on the simulator runs the two-step PRODUCTION sequence of stubs/sql/prodexec.sql for a
 * serial number entered by hand, writes its run records to the ready folder, and
 * ProdExecExtDatMan loads them into SEQUENCERUNDATA/STEPRUNDATA. The operator's dialogs are
 * answered by a thread that presses their buttons.
 */
public class ProdExecRunTest {
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive while the JVM runs, so the tables
     * created by the script stay visible to any other connection opened with this same URL, not
     * only to this one.
     */
    static final String URL = "jdbc:h2:mem:prodexec_run;MODE=Oracle;DB_CLOSE_DELAY=-1";

    @Test
    public void runsSequenceAndLoaderStoresItsRecords() throws Exception {
        // This connection stays open for the whole test and is reused for the final assertions.
        Connection db = DriverManager.getConnection(URL, "sa", "sa");
        // RUNSCRIPT is H2's command for running a SQL file; the path is relative to the working
        // directory, so the test must run from the repository root.
        db.createStatement().execute("RUNSCRIPT FROM 'stubs/sql/prodexec.sql'");
        System.setProperty("databaseServer", URL);
        // Every folder the application and loader touch lives under this fresh temporary
        // directory, so runs never share state.
        File tmp = Files.createTempDirectory("prodexec").toFile();
        // Only ready/12 is watched below; hold and complete are created empty next to it.
        File ready = new File(tmp, "database/ready/12");
        ready.mkdirs();
        new File(tmp, "database/hold").mkdirs();
        new File(tmp, "database/complete").mkdirs();
        // Starts from the shipped properties and overrides only the two locations, then writes the
        // result into the temp directory and passes its path in the ProdExecProperties system
        // property.
        Properties p = new Properties();
        p.load(new FileReader("cyflex_home/prodexec/prodexec.properties"));
        p.setProperty("prodexec.extdatman.home", tmp.getPath());
        p.setProperty("prodexec.data_storage", tmp.getPath());
        File props = new File(tmp, "prodexec.properties");
        p.store(new FileWriter(props), null);
        System.setProperty("ProdExecProperties", props.getPath());
        // Stores location id 1 in user preferences under the key that LocationIdHandling supplies.
        CyflexLib.getUserPreferences().putInt(LocationIdHandling.getLocationKey(), 1);
        // The operator thread has to be polling before main runs, so that dialogs opened during
        // startup are answered.
        startOperator();

        ProdExec.main(new String[] {"-connection", "simulator"});
        // press only posts the click to the event thread, so each later press first waits for its
        // button to become enabled.
        press(b -> b.getText().startsWith("Login"));
        waitFor(() -> button(b -> b.getText().startsWith("Enter SN")).isEnabled());
        press(b -> b.getText().startsWith("Enter SN"));
        waitFor(() -> button(b -> b.getText().startsWith("Start")).isEnabled());
        press(b -> b.getText().startsWith("Start"));
        // Waits until exactly one file matches digits followed by ".0." and anything after it, for
        // example "4711.0.dat".
        waitFor(() -> ready.list((d, n) -> n.matches("\\d+\\.0\\..*")).length == 1);

        // Later sources win: first a copy of the current CyflexLib properties, then the extdatman
        // file, then the three explicit overrides.
        Properties settings = new Properties();
        settings.putAll(CyflexLib.getProperties());
        settings.load(new FileReader("cyflex_home/prodexec/extdatman.properties"));
        settings.setProperty("cyflex.extdatman.sourceDirectories", new File(tmp, "database").getPath());
        settings.setProperty("cyflex.extdatman.stopFile", new File(tmp, "stop").getPath());
        settings.setProperty("cyflex.extdatman.interval", "1");
        CyflexLib.setProperties(settings);
        ProdExecExtDatMan loader = new ProdExecExtDatMan();
        // processing runs on its own thread. The stop file is created only after the ready folder
        // has emptied, and join waits at most 20 s.
        Thread loading = new Thread(loader::processing);
        loading.start();
        // Dot-files are ignored, so the condition only needs every record to be gone from the
        // folder.
        waitFor(() -> ready.list((d, n) -> !n.startsWith(".")).length == 0);
        new File(tmp, "stop").createNewFile();
        loading.join(20000);

        // Grouped by status name, the first group must be Passed with 2 rows, one for each step of
        // the two-step sequence.
        ResultSet rs = db.createStatement().executeQuery("SELECT s.STATUSNAME, COUNT(*) FROM PRODEXEC.STEPRUNDATA r "
            + "JOIN PRODEXEC.STATUSUTIL s ON s.STATUSID = r.STATUSID GROUP BY s.STATUSNAME");
        assertTrue(rs.next());
        assertEquals("Passed", rs.getString(1));
        assertEquals(2, rs.getInt(2));
        // Only sequence rows with an end date are considered, so the run has to have finished for
        // this query to return a row.
        rs = db.createStatement().executeQuery("SELECT s.STATUSNAME FROM PRODEXEC.SEQUENCERUNDATA r "
            + "JOIN PRODEXEC.STATUSUTIL s ON s.STATUSID = r.STATUSID WHERE r.ENDDATE IS NOT NULL");
        assertTrue(rs.next());
        assertEquals("Passed", rs.getString(1));
    }

    /** Answers the operator's dialogs: login, serial number, UUT data, sequence, the step dialog. */
    static void startOperator() {
        // Identity-based set, so each dialog object is handled exactly once, whatever its equals
        // method does.
        Set<Window> handled = Collections.newSetFromMap(new IdentityHashMap<>());
        Thread t = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    // Skips windows that are not dialogs, are not showing, or have already been
                    // handled.
                    if (!(w instanceof Dialog) || !w.isShowing() || handled.contains(w))
                        continue;
                    handled.add(w);
                    // The title is read on the polling thread, and the component changes are
                    // posted to the event thread.
                    String title = ((Dialog) w).getTitle();
                    SwingUtilities.invokeLater(() -> {
                        // Fills the dialog's first showing field or combo box. On the sequence
                        // dialog it clicks Confirm UUT before looking for a confirming button.
                        if (title.equals("Login"))
                            find(w, JTextField.class, f -> true).setText("TU001");
                        else if (title.equals("Enter Serial Number"))
                            find(w, JTextField.class, f -> true).setText("SN1001");
                        else if (title.equals("Manual Parameter Entry"))
                            find(w, JComboBox.class, f -> true).setSelectedIndex(0);
                        else if (title.equals("Select Test Sequence"))
                            find(w, AbstractButton.class, b -> b.getText().equals("Confirm UUT")).doClick();
                        // Clicks the first showing button whose whole text is one of these labels.
                        // If none matches, the dialog is left open.
                        AbstractButton ok = find(w, AbstractButton.class, b -> b.getText().matches(
                            "Login|Save|Ok|OK|Proceed|Yes"));
                        if (ok != null)
                            ok.doClick();
                    });
                }
                // Polls every 300 ms. An interrupt ends the thread.
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // Daemon, so the endless loop does not keep the JVM running after the test.
        t.setDaemon(true);
        t.start();
    }

    /**
     * Searches the main frame only; dialogs are handled by the operator thread.
     */
    static AbstractButton button(Predicate<AbstractButton> p) {
        return find(CyflexLib.getFrame(), AbstractButton.class, p);
    }

    /**
     * Returns before the click has run, because doClick is queued on the event thread.
     */
    static void press(Predicate<AbstractButton> p) {
        AbstractButton b = button(p);
        SwingUtilities.invokeLater(b::doClick);
    }

    /**
     * Depth-first search that considers only showing components. It returns the first match in
     * child order, or null if there is none.
     */
    static <T> T find(Container c, Class<T> type, Predicate<T> p) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && child.isShowing() && p.test(type.cast(child)))
                return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type, p);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Lets the lambdas passed to waitFor throw checked exceptions.
     */
    interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Checks up to 300 times, 200 ms apart, which is about 60 s in all. The final assertion
     * re-checks, so a timeout shows up as a failure.
     */
    static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 300 && !check.ok(); i++)
            Thread.sleep(200);
        assertTrue(check.ok());
    }
}

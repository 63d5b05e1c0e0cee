/*
 * Starts ProdExecEditor in test mode against an in-memory H2 database loaded from a script, then
 * drives its tabs on the event thread and checks the rows it writes through JDBC. Both tests share
 * the editor window and the database started once in @BeforeAll, so rows one test creates are
 * there for the other. tab selects a main tab and then a sub tab by title; find searches
 * depth-first over all components, showing or not, and returns null when nothing matches.
 */
package com.sytaria.cyflex.prodexec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.cui.Dialogs;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.MaximumLengthTextField;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** ProdExecEditor -test adds a model on its Models tab; the new MODELDEF row carries the stand's manufacturer. */
public class ProdExecEditorTest {
    static final String URL = "jdbc:h2:mem:prodexec_editor;MODE=Oracle;DB_CLOSE_DELAY=-1";
    /**
     * Stays open for the whole class so count and the model query can read what the editor saved.
     */
    static Connection db;

    @BeforeAll
    static void setUp() throws Exception {
        db = DriverManager.getConnection(URL, "sa", "sa");
        db.createStatement().execute("RUNSCRIPT FROM 'stubs/sql/prodexec.sql'");
        System.setProperty("databaseServer", URL);
        System.setProperty("ProdExecProperties", "cyflex_home/prodexec/prodexec.properties");

        // main is called directly with -test; the tests reach its window through
        // CyflexLib.getFrame.
        ProdExecEditor.main(new String[] {"-test"});
    }

    @Test
    public void addsModel() throws Exception {
        // Create New, name and Save all run in one event-thread task, so no other event comes
        // between them.
        SwingUtilities.invokeAndWait(() -> {
            Container models = tab("Reference Data", "Models");
            find(models, AbstractButton.class, b -> b.getText().equals("Create New")).doClick();
            JTextField[] name = new JTextField[1];
            find(models, JTextField.class, f -> (name[0] = f.isShowing() ? f : name[0]) == null);
            name[0].setText("X20");
            find(models, AbstractButton.class, b -> b.getText().equals("Save")).doClick();
        });

        // The model row is looked up by the name typed in; its manufacturer and application id
        // come from what the editor filled in on save.
        ResultSet rs = db.createStatement().executeQuery(
            "SELECT MANUFACTURER, APPLICATIONID FROM PRODEXEC.MODELDEF WHERE MODELNAME = 'X20'");
        assertTrue(rs.next());
        assertEquals("Demo Engines", rs.getString(1));
        assertEquals(1, rs.getInt(2));
    }

    /** A sequence added, then PRODUCTION saved, then the added one deleted: PRODUCTION keeps its steps. */
    @Test
    public void deletingAddedSequenceKeepsOtherSteps() throws Exception {
        Container[] sequences = new Container[1];
        SwingUtilities.invokeAndWait(() -> {
            // A one-element array lets the event-thread task hand the Sequences container to the
            // later Delete click.
            Container c = sequences[0] = tab("Sequence Data", "Sequences");
            find(c, AbstractButton.class, b -> b.getText().equals("Create New")).doClick();
            find(c, MaximumLengthTextField.class, f -> f.isShowing()).setText("S2");
            find(c, AbstractButton.class, b -> b.getText().equals("Save")).doClick();
            // PRODUCTION is opened with Edit and saved again unchanged before S2 is selected for
            // deletion.
            select(c, "PRODUCTION");
            find(c, AbstractButton.class, b -> b.getText().equals("Edit")).doClick();
            find(c, AbstractButton.class, b -> b.getText().equals("Save")).doClick();
            select(c, "S2");
        });
        Dialogs.answer();   // Yes to "Verify Delete"
        // Delete is posted with invokeLater because its confirmation dialog would hold an
        // invokeAndWait; the removal is polled up to 100 times 200 ms, about 20 seconds.
        SwingUtilities.invokeLater(() -> find(sequences[0], AbstractButton.class, b -> b.getText().equals("Delete")).doClick());
        for (int i = 0; i < 100 && count("SELECT COUNT(*) FROM PRODEXEC.SEQUENCEDEF WHERE SEQUENCENAME = 'S2'") > 0; i++)
            Thread.sleep(200);

        assertEquals(0, count("SELECT COUNT(*) FROM PRODEXEC.SEQUENCEDEF WHERE SEQUENCENAME = 'S2'"));
        // Sequence id 1 is expected to keep two step mappings after the other sequence is deleted.
        assertEquals(2, count("SELECT COUNT(*) FROM PRODEXEC.SEQUENCESTEPMAP WHERE SEQUENCEID = 1"));
    }

    /**
     * The frame is searched again after the main tab is selected, to find the pane holding the sub
     * tab; a title that no pane has makes find return null and the call here throw
     * NullPointerException.
     */
    static Container tab(String main, String sub) {
        JTabbedPane tabs = find(CyflexLib.getFrame(), JTabbedPane.class, t -> t.indexOfTab(main) >= 0);
        tabs.setSelectedIndex(tabs.indexOfTab(main));
        tabs = find(CyflexLib.getFrame(), JTabbedPane.class, t -> t.indexOfTab(sub) >= 0);
        tabs.setSelectedIndex(tabs.indexOfTab(sub));
        return (Container) tabs.getSelectedComponent();
    }

    static void select(Container c, String name) {
        // The first showing table in the container is used.
        JTable table = find(c, JTable.class, t -> t.isShowing());
        // Each matching row replaces the selection, so the last row with that name ends up
        // selected.
        for (int row = 0; row < table.getRowCount(); row++)
            if (name.equals(table.getValueAt(row, 1)))   // column 0 is the modified marker
                table.setRowSelectionInterval(row, row);
    }

    static int count(String sql) throws Exception {
        ResultSet rs = db.createStatement().executeQuery(sql);
        rs.next();
        return rs.getInt(1);
    }

    /**
     * A child is tested before its descendants, so the outermost match in component order wins.
     */
    static <T> T find(Container c, Class<T> type, Predicate<T> p) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && p.test(type.cast(child)))
                return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type, p);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}

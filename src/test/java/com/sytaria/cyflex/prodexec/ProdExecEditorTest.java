package com.sytaria.cyflex.prodexec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** ProdExecEditor -test adds a model on its Models tab; the new MODELDEF row carries the stand's manufacturer. */
public class ProdExecEditorTest {
    static final String URL = "jdbc:h2:mem:prodexec_editor;MODE=Oracle;DB_CLOSE_DELAY=-1";

    @Test
    public void addsModel() throws Exception {
        Connection db = DriverManager.getConnection(URL, "sa", "sa");
        db.createStatement().execute("RUNSCRIPT FROM 'stubs/sql/prodexec.sql'");
        System.setProperty("databaseServer", URL);
        System.setProperty("ProdExecProperties", "cyflex_home/prodexec/prodexec.properties");

        ProdExecEditor.main(new String[] {"-test"});
        SwingUtilities.invokeAndWait(() -> {
            JTabbedPane tabs = find(CyflexLib.getFrame(), JTabbedPane.class, t -> t.indexOfTab("Models") >= 0);
            tabs.setSelectedIndex(tabs.indexOfTab("Models"));
            Container models = (Container) tabs.getSelectedComponent();
            find(models, AbstractButton.class, b -> b.getText().equals("Create New")).doClick();
            JTextField[] name = new JTextField[1];
            find(models, JTextField.class, f -> (name[0] = f.isShowing() ? f : name[0]) == null);
            name[0].setText("X20");
            find(models, AbstractButton.class, b -> b.getText().equals("Save")).doClick();
        });

        ResultSet rs = db.createStatement().executeQuery(
            "SELECT MANUFACTURER, APPLICATIONID FROM PRODEXEC.MODELDEF WHERE MODELNAME = 'X20'");
        assertTrue(rs.next());
        assertEquals("Demo Engines", rs.getString(1));
        assertEquals(1, rs.getInt(2));
    }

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

/*
 * Drives the admin tool's clone tab. cloneApplication connects to Demo, fills the clone row
 * through reflection on the private specComponents field, clicks Process on the second tab, and
 * polls for about 15 s for a "Cloning Successful" dialog owned by the main frame. It then disposes
 * every dialog and clears the entity manager. The first test checks the copy's login and that its
 * instance count equals the number of session nodes in the source tree. The second checks two type
 * settings that the copy inherited.
 */
package com.sytaria.cyflex.trace_tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.ListSpecComponent;
import com.sytaria.cyflex.utilities.CyflexLib;

import org.junit.jupiter.api.Test;

/** trace_tree_administer_apps: clone application "Demo" (active tree only) as "DemoCopy". */
class TraceTreeAdministerAppsTest {

    /**
     * Depth-first search by exact button text. The recursive call is repeated in order to return
     * the match it found.
     */
    private static AbstractButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
                return (AbstractButton) k;
            if (k instanceof Container && button((Container) k, text) != null)
                return button((Container) k, text);
        }
        return null;
    }

    /**
     * Returns the first component of the type, whether it is showing or not.
     */
    private static Component find(Container c, Class<?> type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k))
                return k;
            if (k instanceof Container && find((Container) k, type) != null)
                return find((Container) k, type);
        }
        return null;
    }

    /** Enters the row on the clone tab, presses Process and waits for "Cloning Successful". */
    private static void cloneApplication(String... values) throws Exception {
        TraceTreeTestBed.connect("Demo");
        // The factory class is set as a system property before the admin tool is created.
        System.setProperty("FactoryClass", FactoryAdapter.class.getName());
        trace_tree_administer_apps admin = new trace_tree_administer_apps();

        // The clone panel keeps its components in a private field; element 0 is the list whose
        // grid takes the clone row.
        Field f = AdminAppClone.class.getDeclaredField("specComponents");
        f.setAccessible(true);
        ListSpecComponent clone = ((ListSpecComponent[]) f.get(admin.clonePanel))[0];
        // Four values. In the tests the second is the copy's name and the fourth its login.
        ListItem item = new ListItem(4);
        item.inputValues = values;
        SwingUtilities.invokeAndWait(() -> clone.getVariableGrid().setValue(item));
        JTabbedPane tabs = (JTabbedPane) find(CyflexLib.getFrame().getContentPane(), JTabbedPane.class);
        // invokeLater lets the cloning run without blocking this thread, which then polls for the
        // result dialog.
        SwingUtilities.invokeLater(button((Container) tabs.getComponentAt(1), "Process")::doClick);

        boolean done = false;
        // At most 150 polls, 100 ms apart.
        for (int i = 0; i < 150 && !done; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                done |= w instanceof JDialog && w.isShowing() && w.getOwner() == CyflexLib.getFrame()
                    && "Cloning Successful".equals(((JDialog) w).getTitle());
        }
        assertTrue(done, "clone finished");
        // Disposes every dialog on the event thread, so none is left over for the next test.
        for (Window w : Window.getWindows())
            if (w instanceof JDialog)
                SwingUtilities.invokeAndWait(w::dispose);
        // Clearing the entity manager makes the queries that follow load fresh rows instead of
        // cached entities.
        TTLib.em.clear();
    }

    @Test
    void clonesTheActiveTreeOfAnApplication() throws Exception {
        cloneApplication("1", "DemoCopy", "yes", "TRACETREECOPY");
        Application copy = (Application) TTLib.em.createNamedQuery("getApplicationByName").setParameter("name", "DemoCopy")
            .getSingleResult();
        assertEquals("TRACETREECOPY", copy.getLogin());
        // The source tree is populated from application 1's root, so getAllSessionNodes counts the
        // tree that was cloned.
        Node sourceRoot = (Node) TTLib.em.createNamedQuery("findRootForApplication").setParameter("applicationId", 1).getSingleResult();
        TTLib.populateTree(sourceRoot.getNodeId());
        assertEquals(TTLib.getAllSessionNodes().size(),
            TTLib.getIntegerResult(TTLib.em.createNamedQuery("countInstances").setParameter("applicationId", copy.getApplicationId())));
    }

    @Test
    void clonesAWholeApplicationWithTheSettingsOfItsTypes() throws Exception {
        cloneApplication("2", "FFRCopy", "no", "FFRCOPY");
        int copyId = ((Application) TTLib.em.createNamedQuery("getApplicationByName").setParameter("name", "FFRCopy")
            .getSingleResult()).getApplicationId();
        // FFR's catalog may not move (child may move N); its source_file_name attribute is searchable (1).
        assertEquals("N", TTLib.em.find(ObjectChild.class, new ObjectChildId(copyId, 10, 13)).getChildMayMove());
        assertEquals(1, TTLib.em.find(ObjectAttribute.class, new ObjectAttributeId(copyId, 13)).getSearchable());
    }
}

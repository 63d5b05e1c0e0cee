/*
 * Builds the editor's five tabs from trace_tree_editor.xml, parsed together with specfiles.xsd.
 * Each tab is bound to a mediator and to the shared TTLib entity manager and transaction. The test
 * adds an object type through the first tab and an attribute through the second, then reads both
 * back with named queries to check where they were stored.
 */
package com.sytaria.cyflex.trace_tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import com.sytaria.cyflex.specfiles.JPAListSpecComponent;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.SpecComponent;
import com.sytaria.cyflex.specfiles.XMLSpecs;
import com.sytaria.cyflex.utilities.CyflexLib;

import org.junit.jupiter.api.Test;

/** Editor: the tabs of trace_tree_editor.xml add an object type and an attribute to application "Demo". */
class EditorTest {

    /**
     * Runs on the event thread and waits for it to finish; the result comes back through a
     * single-element array. It refreshes the form, starts a new item, puts the values into the
     * grid, and returns what itemAdded(0) reports.
     */
    private static boolean add(JPAListSpecComponent<?> tab, String... values) throws Exception {
        boolean[] added = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            tab.populateForm();
            tab.itemNew();
            ListItem item = new ListItem(values.length);
            item.inputValues = values;
            tab.getVariableGrid().setValue(item);
            added[0] = tab.itemAdded(0);
        });
        return added[0];
    }

    @Test
    void addsATypeAndAnAttribute() throws Exception {
        TraceTreeTestBed.connect("Demo");
        Factory factory = new FactoryAdapter();
        Mediator mediator = factory.createMediator();
        mediator.setFactory(factory);
        String xmlBase = CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase");
        SpecComponent[] tabs = new XMLSpecs(mediator).parseXML(xmlBase + "trace_tree_editor.xml", xmlBase + "specfiles.xsd", "", null);
        assertEquals(5, tabs.length);
        // Each tab gets the mediator and builds its panel before init hands it the entity manager
        // and the transaction.
        for (SpecComponent tab : tabs) {
            tab.setMediator(mediator);
            tab.getPanel();
            ((JPAListSpecComponent<?>) tab).init(TTLib.em, TTLib.transaction);
        }

        // Fifteen values, in the order of the type tab's fields.
        assertTrue(add((JPAListSpecComponent<?>) tabs[0], "Valve", "Valve name", "Instance", "", "N", "", "",
            "Y", "Y", "", "Basic", "Y", "Y", "Y", "Y"));
        assertTrue(add((JPAListSpecComponent<?>) tabs[1], "PressureRating", "Rated pressure", "N", "N", "", "4"));

        // The new type must belong to the application connected as Demo.
        assertEquals(TTLib.getApplicationId(), ((ObjectType) TTLib.em.createNamedQuery("findObjectTypeByName")
            .setParameter("typeName", "Valve").getSingleResult()).getApplicationId());
        assertEquals("N", ((ObjectAttribute) TTLib.em.createNamedQuery("findAttributeByName")
            .setParameter("name", "PressureRating").getSingleResult()).getValueType());
    }
}

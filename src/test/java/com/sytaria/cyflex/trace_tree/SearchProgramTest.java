/*
 * Connects to application Demo once, sets the search base to the root node, and builds a single
 * condition row from the SerialNumber attribute. One test validates that row, counts its hits,
 * runs it and reads the first result. The other checks the messages validate returns for an
 * attribute the type lacks and for an empty set of conditions.
 */
package com.sytaria.cyflex.trace_tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Attribute search of SearchProgram (Search over the session nodes of the start node). */
class SearchProgramTest {
    private static Mediator mediator;
    private static List<String[]> serialNumber;

    @BeforeAll
    static void connect() throws Exception {
        TraceTreeTestBed.connect("Demo");
        Factory factory = new FactoryAdapter();
        mediator = factory.createMediator();
        mediator.setFactory(factory);
        mediator.setBaseSearchNode(TTLib.locateRootNode().getNodeId());
        ObjectAttribute attribute = (ObjectAttribute) TTLib.em.createNamedQuery("findAttributeByName")
            .setParameter("name", "SerialNumber").getSingleResult();
        // A condition row holds, in order: the attribute id as text, the attribute name, the
        // operator, and the value.
        serialNumber = List.<String[]>of(new String[] {attribute.getAttributeId().toString(), "SerialNumber", "=", "SN-2002"});
    }

    @Test
    void findsAnInstanceByAttributeValue() {
        Search search = new Search(mediator);
        // validate returns null when it has nothing to report.
        assertNull(search.validate(null, null, serialNumber));
        String query = search.generateSearchString(null, null, serialNumber);
        // Exactly one instance has SN-2002, and its name appears in row 0, column 0 of the result
        // model.
        assertEquals(1, search.countHits(query));
        search.search(query);
        assertEquals("Scale-2", search.getModel().getValueAt(0, 0));
    }

    @Test
    void refusesAttributesTheTypeDoesNotHave() {
        Search search = new Search(mediator);
        assertTrue(search.validate(null, "Room", serialNumber).contains("SerialNumber is not an attribute for Room"));
        // Blank arguments together with an empty condition list produce this message.
        assertEquals("No search conditions specified.", search.validate(" ", "", Collections.emptyList()));
    }
}

/*
 * Checks ObjectType.validate against the demo tree that TraceTreeTestBed loads for application
 * Demo. An Equipment name is refused if it is used anywhere in the tree, while a Building name is
 * refused only if a child of the same parent already has it. One tree model is built in connect
 * and shared by all three tests, and node looks names up in it. The tests pass 0 when the node
 * given is the parent of the name being checked, and 1 when it is the node that carries the name.
 */
package com.sytaria.cyflex.trace_tree;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Enumeration;

import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The validations named by ObjectType.validations: "Unique" (Equipment) and "Unique:siblings" (Building). */
class UniqueValidatorTest {
    private static Mediator mediator;
    private static DefaultTreeModel tree;

    /**
     * Runs once for the class, in the same order ViewerTest.viewer uses. The factory is set on the
     * mediator before setupForViewer, and createModel then builds the displayed tree from the oid
     * of the current root node.
     */
    @BeforeAll
    static void connect() throws Exception {
        TraceTreeTestBed.connect("Demo");
        Factory factory = new FactoryAdapter();
        mediator = factory.createMediator();
        mediator.setFactory(factory);
        mediator.setupForViewer();
        tree = mediator.getCommonTreeModel().createModel(TTLib.locateRootNode().getOid());
    }

    /**
     * Walks the tree breadth first from the root and returns the first node whose instance name
     * equals the one given. Returns null when no node matches.
     */
    private static DisplayTreeNode node(String name) {
        Enumeration<?> e = ((DisplayTreeNode) tree.getRoot()).breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DisplayTreeNode n = (DisplayTreeNode) e.nextElement();
            if (name.equals(n.getInstanceName()))
                return n;
        }
        return null;
    }

    @Test
    void equipmentNamesAreUniqueInTheWholeTree() {
        ObjectType equipment = mediator.getObjectType("Equipment");
        DisplayTreeNode buildingB = node("Building B");
        // validate returns an error text, or null when the name is accepted. Pump-7 is equipment
        // already in the demo tree, so it is refused under Building B, while the unused Pump-8
        // passes.
        assertTrue(equipment.validate(0, buildingB, "Pump-7", new Instance(), null).contains("already in use"));
        assertNull(equipment.validate(0, buildingB, "Pump-8", new Instance(), null));
    }

    @Test
    void buildingNamesAreUniqueAmongSiblingsOnly() {
        ObjectType building = mediator.getObjectType("Building");
        DisplayTreeNode plant = (DisplayTreeNode) tree.getRoot();
        // Building A is a child of the root, so a second building of that name under the root is
        // refused. Room 101 passes because no child of the root is named that.
        assertTrue(building.validate(0, plant, "Building A", new Instance(), null).contains("already in use"));
        assertNull(building.validate(0, plant, "Room 101", new Instance(), null));
    }

    @Test
    void aBuildingCannotBeRenamedToTheNameOfASibling() {
        ObjectType building = mediator.getObjectType("Building");
        DisplayTreeNode buildingB = node("Building B");
        // Renaming Building B to its sibling's name is refused, while Building C is free among the
        // root's children.
        assertTrue(building.validate(1, buildingB, "Building A", new Instance(), null).contains("already in use"));
        assertNull(building.validate(1, buildingB, "Building C", new Instance(), null));
    }
}

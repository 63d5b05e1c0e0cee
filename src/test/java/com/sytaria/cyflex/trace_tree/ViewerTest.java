/*
 * Runs several independent Mediator viewers of Demo in one JVM and checks that a change made
 * through one viewer's CommonTreeModel reaches the tree model of another. That change travels
 * through the test bed's socket server, so it arrives asynchronously. Each such test therefore
 * polls up to 50 times at 100 ms, about five seconds, before it asserts. The other tests query
 * TTLib's entity manager directly. All tests share one in-memory database, and any change a test
 * makes stays for the tests that run after it.
 */
package com.sytaria.cyflex.trace_tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Two viewers of application "Demo" (two mediators, each with its own tree model and server
 * connection, as Viewer sets them up): a node created in one appears in the other.
 */
class ViewerTest {

    /**
     * Runs once for the class; this writes the properties file and points TTLib at the shared
     * database and server.
     */
    @BeforeAll
    static void connect() throws Exception {
        TraceTreeTestBed.connect("Demo");
    }

    /**
     * Each call gives a new mediator with its own factory, tree model and server connection. Two
     * calls therefore act as two separate viewers.
     */
    private static Mediator viewer() {
        Factory factory = new FactoryAdapter();
        Mediator mediator = factory.createMediator();
        mediator.setFactory(factory);
        mediator.setupForViewer();
        return mediator;
    }

    /**
     * Breadth-first search from the root for the first node with that instance name; null when
     * there is none.
     */
    private static DisplayTreeNode find(DefaultTreeModel model, String name) {
        Enumeration<?> e = ((DisplayTreeNode) model.getRoot()).breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DisplayTreeNode node = (DisplayTreeNode) e.nextElement();
            if (name.equals(node.getInstanceName()))
                return node;
        }
        return null;
    }

    @Test
    void aNodeCreatedInOneViewerAppearsInTheOther() throws Exception {
        Mediator first = viewer();
        Mediator second = viewer();
        // Both trees are built from the same root oid before the change. The second viewer can
        // only show Valve-9 if the update is pushed to it.
        int rootOid = TTLib.locateRootNode().getOid();
        DefaultTreeModel firstTree = first.getCommonTreeModel().createModel(rootOid);
        DefaultTreeModel secondTree = second.getCommonTreeModel().createModel(rootOid);
        // Precondition for the test: the root of the demo tree has two children.
        assertEquals(2, ((DisplayTreeNode) secondTree.getRoot()).getChildCount());

        // The new instance needs the application id, the Equipment type id, a name and a status
        // before createInstance is called.
        Instance valve = new Instance();
        valve.setApplicationId(TTLib.getApplicationId());
        valve.setTypeId(first.getObjectType("Equipment").getTypeId());
        valve.setInstanceName("Valve-9");
        valve.setStatus("Active");
        // The instance is created through the first viewer only, under its own Building B display
        // node, with an empty list and ObjectTree.CREATE.
        first.getCommonTreeModel().createInstance(new Timestamp(System.currentTimeMillis()), valve,
            find(firstTree, "Building B"), new ArrayList<>(), ObjectTree.CREATE, -1);

        DisplayTreeNode seen = null;
        // The loop stops on the first sighting, or after 50 rounds of 100 ms.
        for (int i = 0; i < 50 && seen == null; i++) {
            Thread.sleep(100);
            seen = find(secondTree, "Valve-9");
        }
        assertNotNull(seen, "second viewer shows the new node");
        // The node must appear in the second tree under its own Building B, not just anywhere.
        assertEquals("Building B", ((DisplayTreeNode) seen.getParent()).getInstanceName());
        // History is kept: the new tree has a new root and the old one is kept as superseded.
        assertTrue(TTLib.locateRootNode().getNodeId() > 1);
    }

    @Test
    void findChildrenNodesListsTheChildrenOfANode() {
        Node root = TTLib.locateRootNode();
        // The named query takes the application id and the parent node id. With the root's node id
        // it returns the root's two children.
        java.util.List<?> children = TTLib.em.createNamedQuery("findChildrenNodes")
            .setParameter("applicationId", TTLib.getApplicationId())
            .setParameter("parentNodeId", root.getNodeId()).getResultList();
        assertEquals(2, children.size());
    }

    @Test
    void aSessionNodeIsFoundByItsKey() {
        // The tree is populated from the current root before SessionNode is queried, so get(0)
        // finds a row.
        TTLib.populateTree(TTLib.locateRootNode().getNodeId());
        SessionNode node = (SessionNode) TTLib.em.createQuery("SELECT v FROM SessionNode v").getResultList().get(0);
        // The key comes from the JPA PersistenceUnitUtil. The test checks that the key is stable
        // and that em.find with it returns the same node.
        Object key = TTLib.em.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(node);
        assertEquals(key, TTLib.em.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(node));
        assertEquals(node.getOid(), TTLib.em.find(SessionNode.class, key).getOid());
    }

    @Test
    void copyOfAUniquelyNamedItemGetsATemporaryName() throws Exception {
        Mediator first = viewer();
        Mediator second = viewer();
        int rootOid = TTLib.locateRootNode().getOid();
        DefaultTreeModel firstTree = first.getCommonTreeModel().createModel(rootOid);
        DefaultTreeModel secondTree = second.getCommonTreeModel().createModel(rootOid);
        // The drag source and drop target are set directly on the model, so copyNode copies Pump-7
        // under Building B without any drag gesture.
        CommonTreeModel model = first.getCommonTreeModel();
        model.dragSource = find(firstTree, "Pump-7");
        model.dropTarget = find(firstTree, "Building B");
        model.copyNode();

        // Each round reads Building B again from the second tree and looks for a child whose name
        // starts with TTLib.NEEDS_NAME. Only the copy has such a name, because Pump-7 is already
        // taken.
        DisplayTreeNode copy = null;
        for (int i = 0; i < 50 && copy == null; i++) {
            Thread.sleep(100);
            DisplayTreeNode buildingB = find(secondTree, "Building B");
            for (int c = 0; c < buildingB.getChildCount() && copy == null; c++)
                if (((DisplayTreeNode) buildingB.getChildAt(c)).getInstanceName().startsWith(TTLib.NEEDS_NAME))
                    copy = (DisplayTreeNode) buildingB.getChildAt(c);
        }
        assertNotNull(copy, "the copy reaches the second viewer under its temporary name");
        assertNotNull(find(secondTree, "Pump-7"), "the original stays");
    }

    @Test
    void deletingTheRootOfAnotherViewersDisplayEmptiesThatDisplay() throws Exception {
        Mediator first = viewer();
        Mediator second = viewer();
        DefaultTreeModel firstTree = first.getCommonTreeModel().createModel(TTLib.locateRootNode().getOid());
        DisplayTreeNode scale = find(firstTree, "Scale-2");
        // The second viewer shows a display rooted at Scale-2 itself, not at the tree root.
        DefaultTreeModel display = second.getCommonTreeModel().createModel(scale.oid);
        first.getCommonTreeModel().deleteInstance(scale);

        // Each round closes any showing JDialog on the Swing event thread through invokeAndWait,
        // so the second viewer can get past its warning. The loop ends once the display's root is
        // null, or after 50 rounds.
        for (int i = 0; i < 50 && display.getRoot() != null; i++) {
            Thread.sleep(100);
            // The second viewer warns "Removing Root" before it removes the node.
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    SwingUtilities.invokeAndWait(w::dispose);
        }
        assertNull(display.getRoot(), "the deleted node is gone from the display it was the root of");
    }
}

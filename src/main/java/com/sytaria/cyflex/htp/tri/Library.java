package com.sytaria.cyflex.htp.tri;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;

/**
 * Contains all the business logic of the library node in the Tree Node
 * Interface, but not together with the GUI to display or interact with it.
 */
public class Library {

    /**
     * The top-level library node that contains all the nodes added.
     */
    private ContainerNode root;

    /**
     * A node in the root that contains all the containers instances created in
     * the system unless the user has deleted them.
     */
    private ContainerNode containers;

    /**
     * A node in the root that contains all the screen instances created in the
     * system unless the user has deleted them.
     */
    private ContainerNode screens;

    /**
     * The tree containing the library.
     */
    private JTree tree;

    private Mediator mediator;

    /**
     * Constructor. Sets up the basic structure of the library.
     *
     * @param libraryName The name of the library root node.
     */
    Library(String libraryName, Mediator mediator, TRITreeCellRenderer renderer) {
        this.mediator = mediator;
        root = new ContainerNode(libraryName, mediator);
        // The root allows exactly one Containers child and one Screens child (minimum and maximum
        // both one).
        root.addAvailableChild(new AvailableChild("Containers", true, BigInteger.ONE, BigInteger.ONE));
        root.addAvailableChild(new AvailableChild("Screens", true, BigInteger.ONE, BigInteger.ONE));
        tree = new JTree(root);
        tree.setCellRenderer(renderer);
        tree.setTransferHandler(mediator.getTransferHandler());
        tree.setDragEnabled(true);
        root.setTree(tree);
        containers = new ContainerNode("Containers", mediator);
        containers.setAlphabetizeNodes(true);
        containers.setTree(tree); // NEEDED
        containers.setInstanceName(null); // Shouldn't have a name
        root.addChild(containers);
        screens = new ContainerNode("Screens", mediator);
        screens.setTree(tree); // NEEDED
        screens.setAlphabetizeNodes(true);
        screens.setInstanceName(null); // Shouldn't have a name
        root.addChild(screens);
        // Expanding the root shows the Containers and Screens groups straight away.
        tree.expandPath(root.getTreePath());
    }

    /**
     * Get rid of all data and related nodes from the library.
     */
    void removeAllChildren() {
        mediator.removeAllChildren(screens);
        mediator.removeAllChildren(containers);
    }

    /**
     * Remove all nodes with the specified dataset from the library node.
     *
     * @param ds The dataset to remove.
     */
    void delete(DataSet ds) {
        delete(screens, ds);
        delete(containers, ds);
    }

    /**
     * The private method that implements the TRI approach to deleting. See the
     * delete method above.
     *
     * @param cn The node to start the deletion process in, on its way down the
     * tree.
     * @param ds The dataset to remove.
     */
    private void delete(ContainerNode cn, DataSet ds) {
        // Data nodes match by identity of their data set, not by equality. Containers are searched
        // recursively and kept even when left empty.
        for (Node n : cn.getChildren()) {
            if (n instanceof DataNode) {
                DataNode dn = (DataNode) n;
                if (dn.getDataSet() != null && dn.getDataSet() == ds) {
                    dn.getModel().removeNodeFromParent(dn);
                }
            } else if (n instanceof ContainerNode) {
                delete((ContainerNode) n, ds);
            }
        }
    }

    /**
     * Delete every node in the library with the same name as the given node.
     *
     * @param node The node to delete.
     */
    void delete(ContainerNode node) {
        // Precondition: the given node has no children. Every node anywhere under the root whose
        // display text equals this node's is removed, not just the node itself.
        assert node.getChildren() == null || node.getChildren().length == 0;
        Enumeration e = root.depthFirstEnumeration();
        String deleteName = node.toString();
        List<Node> matches = new ArrayList<Node>();
        while (e.hasMoreElements()) {
            Node n = (Node) e.nextElement();
            if (n.toString().equals(deleteName)) {
                matches.add(n);
            }
        }
        for (Node n : matches) {
            n.getModel().removeNodeFromParent(n);
        }
    }

    /**
     * Check the current data node and store it in the Library if it's not a
     * container.
     *
     * @param node The node to store.
     */
    void checkDataNodes(DataNode node) {
        // makeLibraryClone(false) can return null; such nodes are not stored.
        DataNode newNode = (DataNode) node.makeLibraryClone(false);
        if (newNode == null) {
            return;
        }
        newNode.setTree(screens.getTree());
        String containerName = node.getDisplayTypeName();
        // We might have a new container, or just a new node.
        ContainerNode baseContainer = null;
        // Screens are grouped under one container per display type name; the first group with a
        // matching name is used.
        for (Node n : screens.getChildren()) {
            assert n instanceof ContainerNode;
            if (n.getDisplayTypeName().equals(containerName)) {
                baseContainer = (ContainerNode) n;
                break;
            }
        }
        newNode.setBaseType(node.getBaseType());
        newNode.setNameTemplate(node.getNameTemplate());
        // A new group accepts any number of screens of its type (minimum one, no maximum), while
        // Screens accepts one group per type.
        if (baseContainer == null) { // Not there
            baseContainer = new ContainerNode(containerName, mediator);
            baseContainer.setTree(root.getTree());
            baseContainer.addAvailableChild(new AvailableChild(containerName, false, BigInteger.ONE, null));
            screens.addAvailableChild(new AvailableChild(containerName, false, BigInteger.ONE, BigInteger.ONE));
            screens.addChild(baseContainer);
            baseContainer.setAlphabetizeNodes(true);
            baseContainer.setInstanceName(null); // Probably not necessary
            baseContainer.addChild(newNode);
            return; // There was no older version.
        }

        // An entry with the same data set object, or one with no data set yet, is updated in place
        // instead of adding a clone. Only the first such entry changes; if none matches, the clone
        // is appended.
        for (Node n : baseContainer.getChildren()) {
            assert n instanceof DataNode;
            DataNode dn = (DataNode) n;
            if (dn.getDataSet() == node.getDataSet() // Same screen instance: same data set.
                || dn.getDataSet() == null) { // An uninitialized screen instance
                // Pick up any changes in instance names.
                dn.setInstanceName(node.getInstanceName()); // Picks up modification
                dn.setDataSet(node.getDataSet());
                return;
            }
        }
        baseContainer.addChild(newNode);
    }

    /**
     * Check the current containers against the ones in the library.
     *
     * @param node The node to check.
     */
    void checkContainerNodes(ContainerNode node) {
        if (node.getDisplayTypeName().equals("Activity list")) {
            return; // Don't even try to add global default instances to the library
        }
        ContainerNode baseContainer = null;
        // Library containers are grouped by display type name, the same way as screens.
        for (Node n : containers.getChildren()) {
            assert n instanceof ContainerNode;
            if (n.getDisplayTypeName().equals(node.getDisplayTypeName())) {
                baseContainer = (ContainerNode) n;
                break;
            }
        }
        if (baseContainer == null) { // Not there
            baseContainer = new ContainerNode(node.getInstanceName(), mediator);
            baseContainer.setTree(root.getTree());
            baseContainer.setAlphabetizeNodes(true);

            baseContainer.setBaseType(node.getBaseType());
            baseContainer.setNameTemplate(node.getNameTemplate());

            baseContainer.setInstanceName(null); // Not sure this is necessary
            baseContainer.addAvailableChild(new AvailableChild(node.getBaseType(), false, BigInteger.ONE, null));
            containers.addAvailableChild(new AvailableChild(node.getBaseType(), false, BigInteger.ONE, BigInteger.ONE));
            containers.addChild(baseContainer);
        }

        // Duplicates are detected by instance name: a clone is added only when no entry in the
        // group has the same instance name.
        for (Node n : baseContainer.getChildren()) {
            assert n instanceof ContainerNode;
            if (n.getInstanceName().equals(node.getInstanceName())) {
                return; // It's already there: we don't need a new version
            }
        }
        baseContainer.addChild(node.makeLibraryClone(true));
    }

    /**
     * Update the library containers from the data of the "General Information"
     * container and of the activity specs.
     */
    void updateAllContainers() {
        // First go to the general data screen
        ContainerNode cn = mediator.findContainerByType("General Information");
        // General Information is processed first, then the whole activity specs tree. A later data
        // node of the same type overwrites values the earlier one set.
        updateAllContainerData(cn);
        cn = mediator.getActivitySpecs().getRoot();
        updateAllContainerData(cn);
    }

    /**
     * Assemble all the data info for all of the library.
     *
     * @param cn The container to assemble data info for.
     */
    private void updateAllContainerData(ContainerNode cn) {
        // Every child that is not a data node is cast to ContainerNode.
        for (Node n : cn.getChildren()) {
            if (n instanceof DataNode) {
                updateContainers(containers, cn, (DataNode) n);
            } else {
                updateAllContainerData((ContainerNode) n);
            }
        }
    }

    /**
     * Update the containers in the library based on a newer copy of the same
     * container.
     *
     * @param container The library container to search from.
     * @param parent The container holding the data node.
     * @param dn The data node with the newer data.
     */
    private void updateContainers(ContainerNode container, ContainerNode parent, DataNode dn) {
        // On a display-name match this level is updated and its children are not searched.
        // Otherwise every child container is searched, so several same-named groups can each be
        // updated.
        if (container.getDisplayName().equals(parent.getDisplayName())) {
            update(container, dn);
            return;
        }
        for (Node n : container.getChildren()) {
            // Now look under n for parent
            if (n instanceof ContainerNode) {
                updateContainers((ContainerNode) n, parent, dn);
            }
        }
    }

    /**
     * The container the method starts at is searched depth-first for a data
     * node with the same display type name, which is updated from the given
     * data node.
     *
     * @param cn The container to search.
     * @param dn The data node with the newer data.
     */
    private void update(ContainerNode cn, DataNode dn) {
        // A match among the direct children ends the search here. A match inside a nested
        // container does not stop the loop, so later siblings can also be updated.
        for (Node n : cn.getChildren()) {
            if (n instanceof DataNode
                && n.getDisplayTypeName().equals(dn.getDisplayTypeName())) {
                DataNode d = (DataNode) n;
                d.setInstanceName(dn.getInstanceName());
                d.setDataSet(dn.getDataSet());
                // A missing data set counts as invalid.
                d.setNodeState(dn.getDataSet() != null && dn.getDataSet().isValid()
                                                                                   ? NodeState.VALID
                                                                                   : NodeState.INVALID);
                return;
            }
            if (n instanceof ContainerNode) {
                update((ContainerNode) n, dn);
            }
        }
    }

    /**
     * Come up with a unique name for a data node to be added to the library.
     *
     * @param screenInfo The screen info of the new node.
     * @param dn the new node to be added
     * @return The new unique name.
     */
    String getUniqueDataNodeName(ScreenInfo screenInfo, DataNode dn) {
        String screenName = screenInfo.getScreenDefinition().getName();
        String nameTemplate = dn.getDisplayTypeName();

        // With no library group for this screen type, numbering starts at 1. Otherwise the number
        // is one above the highest that TRLib.findMax reports. If the highest is 3, the result is
        // the template plus " 4"; gaps are not reused.
        ContainerNode cn = mediator.findContainerByType(screens, screenName);
        if (cn == null) { // There isn't a screen of type dn's type.
            return nameTemplate + " 1";
        }
        int max = 0;
        for (Node n : cn.getChildren()) {
            assert n instanceof DataNode;
            max = Math.max(max, TRLib.findMax(n.getInstanceName(), nameTemplate, max));
        }
        max++;
        return nameTemplate + " " + max;
    }

    public ContainerNode getRoot() {
        return root;
    }

    public ContainerNode getContainers() {
        return containers;
    }

    public ContainerNode getScreens() {
        return screens;
    }

    /**
     * @return the tree
     */
    public JTree getTree() {
        return tree;
    }
}

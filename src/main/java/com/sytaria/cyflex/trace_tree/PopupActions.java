package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Validator;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jakarta.persistence.Query;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Actions that can be performed after right-clicking on a node.
 * 
 * <p>Subclasses supply the actions available for a node. Creation actions
 * may be grouped in sub-menus.</p>
 */
public abstract class PopupActions {

    private static final String displayNewViewChoices =
         "Display new view choices.";
    private static final String displayAttributes =
        "Display attributes.";
    private static final String displayPathToRoot = "Display path to root";
    private static final String[] viewActions = { displayNewViewChoices,
                                                  "Display as top.",
                                                  "Expand all children.",
                                                  "Contract all children." };

    private JDialog newViewChoicesDialog = null;
    private List<DataTreeNode> newViewPath;
    private List<String[]> prePostNames;

    protected Mediator mediator;

    /**
     * Get String array consisting of all actions available for selected node.
     * 
     * @return String array of actions. Returns empty array if there are no
     * actions.
     */
    public abstract String[] getActions(DisplayTreeNode node);

    /**
     * Create list of actions.
     */
    public PopupActions() {
        clearPrePostNames();
    }

    /**
     * Ready pre/post names array for new types of child actions. 
     */
    protected void clearPrePostNames() {
        prePostNames = new ArrayList<>(10);
    }

    /**
     * If a pop-up command is selected for a tree node, implement that action.
     * 
     * @param node Node on which to perform the action, or on which to start
     * display.
     * @param actionCommand Command to initiate.
     * @param objectTree Tree on which the action is performed.
     */
    public void implementAction(DisplayTreeNode node,
                                String actionCommand,
                                ObjectTree objectTree) {
        if (actionCommand.equals(displayPathToRoot)) {
            displayToRoot(node);
        }
        else if (actionCommand.equals(displayNewViewChoices)) {
            displayNewViewChoices(node);
        }
        else if (actionCommand.equals(displayAttributes)) {
            mediator.displayAttributes(node.oid, node
                    .getInstanceName(), node.typeId, CyflexLib.getFrame().getRootPane());
        }
        else if (actionCommand.equals("Restore full view")) {
            objectTree.restoreAsTop();
        }
        else if (actionCommand.equals("Close this view")) {
            mediator.closeView(objectTree);
            objectTree.commonTreeModel.closeView(objectTree.treeModel);
        }
        else if (actionCommand.equals("Expand all")) {
            objectTree.expandAll(true);
        }
        else if (actionCommand.equals("Contract all")) {
            objectTree.expandAll(false);
        }
        else if (actionCommand.equals("Expand all children.")) {
            CyflexLib.expandAll(objectTree.getTree(), objectTree.getSelectedPath(),
                                true);
        }
        else if (actionCommand.equals("Contract all children.")) {
            CyflexLib.expandAll(objectTree.getTree(), objectTree.getSelectedPath(),
                                false);
        }
        else if (actionCommand.equals("Display as top.")) {
            objectTree.displayAsTop(node);
        }
        else if (actionCommand.equals("Edit this item's attributes")) {
            objectTree.editInstance();
        }
        else if (actionCommand.equals("Delete this item.")) {
            objectTree.deleteInstance();
        }
        else if (actionCommand.equals("Search")) {
            objectTree.searchAction();
        }
        else {
            for (String[] names : prePostNames) {
                if (actionCommand.startsWith(names[0])
                    && actionCommand.endsWith(names[1])) {
                    implementChildAction(names[0], names[1],
                        actionCommand.substring(names[0].length(),
                                                actionCommand.length()
                                                - names[1].length()).trim(),
                            objectTree);
                    return;
                }
            }

            System.err.println("Unrecognized pop-up command: " + actionCommand);
        }
    }

    /**
     * Perform action for addChildrenActions() if user selected it.
     * 
     * <p>Default implementation creates a child within the view.</p>
     * 
     * @param preName All but the last part of the pop-up command. Generally
     * this defines the action being implemented.
     * @param postName Last part of pop-up command, following the name of an
     * item.
     * @param childName portion of pop-up command between preName and
     * postName.
     * @param objectTree Tree on which the selected action is to be performed.
     */
    protected void implementChildAction(String preName, String postName,
                                        String childName,
                                        ObjectTree objectTree) {
        if (preName.equals("Create ")) {
            objectTree.createInstance(childName, ObjectTree.CREATE);
        }
    }

    /**
     * Implement creation of children of the selected node.
     * 
     * <p>These are added as actions, where pop-up labels are constructed from
     * prefix + childInstanceType + postfix.</p>
     * 
     * @param node Node to which children are being added.
     * @param objectType Type for which this node is an instance.
     * @param mediator Object with access to framework-specific methods.
     * @param preName Start of pop-up command.
     * @param postName End of pop-up command. This must be unique with regard
     * to preName, so that it can be used to demark the end of the name.
     * @param validator Optional filter on child type names; null accepts all.
     * @return List of strings to be displayed in pop-up menu.
     */
    protected List<String> addChildrenActions(DisplayTreeNode node,
                                              ObjectType objectType,
                                              Mediator mediator,
                                              String preName,
                                              String postName,
                                              Validator validator) {
        String[] names = new String[2];
        names[0] = preName;
        names[1] = postName;
        prePostNames.add(names);
        ArrayList<CreateType> creates = new ArrayList<>(20);

        for (int i = 0; i < node.validChildren.length; i++) {
            objectType = mediator.getObjectType(node.validChildren[i]);
            String result = mediator.checkAdditionValid(objectType, node);
            if (result == null
                  && mediator.getPermissionPolicy().mayCreateObject(objectType)
                  && (validator == null 
                      || validator.valid(objectType.getTypeName()))) {
                creates.add(new CreateType(objectType.getCategory(),
                             objectType.getTypeName()));
            }
        }
        return processCreateTypes(creates, preName, postName);
    }

    protected void addDeleteItem(ObjectType objectType,
                                 ArrayList<String> actions) {
        if (mediator.getPermissionPolicy().mayDeleteObject(objectType))
            actions.add("Delete this item.");
    }

    protected void addDisplayAttributes(ArrayList<String> actions) {
        actions.add(displayAttributes);
    }

    protected void addDisplayNewViewChoices(ArrayList<String> actions) {
        actions.add(displayNewViewChoices);
    }

    protected void addDisplayPathToRoot(ArrayList<String> actions) {
        actions.add(displayPathToRoot);
    }
    
    protected void addViewActions(ArrayList<String> actions) {
        for(String viewAction : viewActions)
            actions.add(viewAction);
    }

    /**
     * Include attributes edit operation if user is permitted.
     * 
     * @param objectType Type of data to be edited.
     * @param actions ArrayList to which actions are added.
     */
    protected void addEditAttributes(ObjectType objectType,
                                     ArrayList<String> actions) {
        if (mediator.getPermissionPolicy().mayEditAttributes(objectType))
            actions.add("Edit this item's attributes");
    }

    /**
     * Display the data in a background thread with a busy cursor.
     * 
     * @param displayNode Node to display up to.
     */
    private void display(int displayNode, 
                         int displayOid, 
                         int scrollOid) {
        CyflexLib.setWaitCursorThread();
        Thread t = new DisplayThread(displayNode, displayOid, scrollOid);
        t.start();
    }

    /**
     * Populate the view, asking for confirmation if it is large.
     * 
     * @param displayNode -- Bottom node of view to create. Negative to skip
     * populating.
     * @return false if the user declined to open a large view.
     */
    private boolean displayImpl(int displayNode, 
                                int displayOid, 
                                int scrollOid) {
        if (displayNode >= 0) {
            TTLib.populateTree(displayNode);
            Query query = TTLib.em.createNamedQuery("countSessionNodes");
            int viewSize = TTLib.getIntegerResult(query);
            if (viewSize > Search.RETRIEVAL_WARNING) {
                int result =
                      CyflexLib.confirmMessage("Large View", "You are about to "
                          + "open a large view.\nDo you wish to proceed?");
                if (result != JOptionPane.OK_OPTION) {
                    CyflexLib.setStandardCursorThread();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Convert CreateTypes to pop-up or menu actions.
     * 
     * <p>Takes a list of actions and adds sub-menu related tags where
     * appropriate. The first word in the command for all sub-menus is
     * "SUBMENU:". The remainder of the first line is the category name.
     * followed by the type names. There is always an "ENDSUBMENU"
     * command after these lists.</p>
     * 
     * @param creates Types that are instantiatable, with their categories.
     * @param preName Start of pop-up commanded displayed to user.
     * @param postName End of pop-up commands displayed to user. The
     * difference in commands between prefix and postfix is the part
     * passed to the creation methods.
     * @return The complete list of actions to implement, including
     * sub-menu tags.
     */
    protected List<String> processCreateTypes(List<CreateType> creates,
                                              String preName,
                                              String postName) {
        Collections.sort(creates);

        ArrayList<String> actions = new ArrayList<>(creates.size());
        String subMenu = null;

        for (CreateType ct : creates) {
            if (ct.category.equals("Basic")) {
                if (subMenu != null) {
                    actions.add("ENDSUBMENU");
                    subMenu = null;
                }
                actions.add(preName + ct.typeName + postName);
                continue;
            }

            if (subMenu == null) {
                actions.add("SUBMENU: " + ct.category);
                actions.add(preName + ct.typeName + postName);
                subMenu = ct.category;
            }
            else if (subMenu.equals(ct.category)) {
                actions.add(preName + ct.typeName + postName);
            }
            else {
                actions.add("ENDSUBMENU");
                actions.add("SUBMENU: " + ct.category);
                actions.add(preName + ct.typeName + postName);
                subMenu = ct.category;
            }
        }
        if (subMenu != null) {
            actions.add("ENDSUBMENU");
        }

        return actions;
    }

    /**
     * Save and complete data for path between root of tree and a node.
     * 
     * @param node Point in tree, expressed in context of display with possible
     * markers.
     * @return List of nodes in path to the trace tree top.
     */
    private static List<DataTreeNode> getPathToRoot(DisplayTreeNode node,
                                                 Mediator mediator) {
        Query query =
              TTLib.em.createNativeQuery("BEGIN tracetree.trace_tree"
                  + ".save_path_to_root(?, ?); END;").setParameter(1, TTLib
                  .getApplicationId()).setParameter(2, node.nodeId);
        TTLib.executeUpdate(query);
        List<Node> list = TTLib.getAllSessionNodes();
        List<DataTreeNode> nodeList = new ArrayList<>(list.size());
        int lastNode = -1;
        boolean firstTime = true;
        for (Node n : list) {
            if (n.getRootNode().equals("Y"))
                break;
            if (firstTime
                  || (n.getFirstChild() != null
                      && lastNode == n.getFirstChild()))
            {
                DataTreeNode dtn =
                        new DataTreeNode(n.getOid(), n.getNodeId(), mediator);
                nodeList.add(dtn);
                firstTime = false;
            }
            lastNode = n.getNodeId();
        }
        return nodeList;
    }

    /**
     * Get string representation of path from root to selected node.
     * 
     * @param node Point in tree, expressed in context of display with possible
     * markers.
     * @param mediator Gives access to trace tree methods.
     * @param separator String to place after each node.
     * @param includeSpaces True if nodes should be indented to indicate
     * nesting.
     * @return String representation of path between root node and selected
     * node.
     */
    public static String getPathToRootString(DisplayTreeNode node,
                                             Mediator mediator,
                                             String separator,
                                             boolean includeSpaces) 
    {
        List<DataTreeNode> path = getPathToRoot(node, mediator);
        StringBuilder result = new StringBuilder(path.size() * 40),
                      indent = new StringBuilder(path.size() * 3);
        indent.append("");
        for (int i = path.size() - 1; i >= 0; i--) {
            if (includeSpaces)
                result.append(indent.toString());
            result.append(path.get(i).generateDisplayString())
                  .append(separator);
            indent.append("   ");
        }
        return result.toString();
    }

    /**
     * Display path from root from node to root.
     * 
     * @param node Point in tree, expressed in context of display with possible
     * markers.
     */
    private void displayToRoot(DisplayTreeNode node) {
        String result =
                getPathToRootString(node, mediator, "\n", true);
        CyflexLib.showMessage("Path To Root", result);
    }

    /**
     * Show the nodes on the path to root, each clickable to open a new view.
     * 
     * @param node Point in tree, expressed in context of display with possible
     * markers.
     */
    private void displayNewViewChoices(DisplayTreeNode node) {
        newViewPath = getPathToRoot(node, mediator);
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        StringBuilder indent = new StringBuilder(newViewPath.size() * 3);
        indent.append("");
        for (int i = newViewPath.size() - 1; i >= 0; i--) {
            Box box = Box.createHorizontalBox();
            box.add(new JLabel(indent.toString()));
            JLabel label =
                    new JLabel(newViewPath.get(i).generateDisplayString());
            label.setBackground(Color.white);
            label.setForeground(Color.blue);
            label.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    JLabel label = (JLabel) e.getComponent();
                    newView(label.getText());
                }
            });
            box.add(label);
            box.add(Box.createHorizontalGlue());
            panel.add(box);
            indent.append("   ");
        }

        JOptionPane pane = new JOptionPane(panel);
        newViewChoicesDialog =
                pane
                        .createDialog(CyflexLib.getFrame(), "New View Choices");
        newViewChoicesDialog.setVisible(true);
    }

    /**
     * Set up a new view of the tree, starting with the selected choice.
     * 
     * @param displayName Name of node to become top of new tree.
     */
    private void newView(String displayName) {
        DataTreeNode viewNode = null;
        for( DataTreeNode dtn : newViewPath) {
            if (dtn.generateDisplayString().equals(displayName)) {
                viewNode = dtn;
                break;
            }
        }

        if (viewNode == null) {
            System.err.println("Requested view not located: " + displayName);
            return;
        }
        newViewChoicesDialog.dispose();
        display(viewNode.getNodeId(), viewNode.getOid(), newViewPath.get(0).getOid());
    }

    /**
     * Lists of pre and postfixes for children commands used.
     * 
     * Subclasses will need to override implementChildAction().
     * 
     * @return List may check but not modify this list.
     */
    public List<String[]> getPrePostNames() {
        return prePostNames;
    }

    public void setMediator(Mediator mediator) {
        this.mediator = mediator;
    }

    /**
     * Runnable class for running long-running methods, where the cursor should
     * be changed to busy.
     * 
     */
    private class DisplayThread extends Thread {

        private int displayNode, displayOid, scrollOid;

        DisplayThread(int displayNode, int displayOid, int scrollOid) {
            this.displayNode = displayNode;
            this.displayOid = displayOid;
            this.scrollOid = scrollOid;
        }

        @Override
        public void run() {
            if (displayImpl(displayNode, displayOid, scrollOid))
                mediator.displayNewTree(displayOid, scrollOid);
            CyflexLib.setStandardCursorThread();
        }
    }

    protected static class CreateType implements Comparable {

        String category;
        String typeName;

        public CreateType(String category, String typeName) {
            this.category = category;
            this.typeName = typeName;
        }

        @Override
        public int compareTo(Object o) {
            CreateType ct = (CreateType) o;
            if (category.compareTo(ct.category) != 0)
                return category.compareTo(ct.category);
            return typeName.compareTo(ct.typeName);
        }
    }
}

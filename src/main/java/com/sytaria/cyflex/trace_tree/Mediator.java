package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Mediator for the CyFlex Trace Tree User Editor.
 */
public class Mediator extends com.sytaria.cyflex.cui.Mediator {

    /**
     * Kept in the order objectTrees holds the trees, so closeView can map a tree's index to its
     * panel.
     */
    private TypeTreeStructure typeTreeStructure;
    private TypeInformation typeInformation;
    private CommonTreeModel commonTreeModel;
    private JPanel mainDisplayPanel;
    /**
     * Holds one entry per tree panel added to mainDisplayPanel, in the same order.
     */
    private Vector<ObjectTree> objectTrees;
    private Vector<String[]> searchAttributes;
    private AttributeSearchPanel attributeSearchPanel;
    private PermissionPolicy permissionPolicy;
    private PopupActions popupActions;
    private PrePostOperations prePostOperations;
    private PopupActions searchPopupActions;
    private boolean historyKept;
    private int baseSearchNode;
    private int searchFrameWidth = 0;

    /**
     * Static, so every Mediator in the process shares one access level.
     */
    private static AccessLevel accessLevel = AccessLevel.USER;

    public static enum AccessLevel { SUPER_ADMIN, ADMIN, USER };

    private static final int DEFAULT_WIDTH = 400;

    /**
     * Builds the search-attribute list: three fixed entries with ids -3, -2 and -1 always come
     * first, then any attributes returned by findSearchAttributes.
     */
    public Mediator() {
        typeTreeStructure = new TypeTreeStructure();
        typeInformation = new TypeInformation(this);
        objectTrees = new Vector<ObjectTree>(3, 3);
        searchAttributes = new Vector<String[]>(50);

        String[]  blank = new String[] { "-3", "" };
        searchAttributes.add(blank);
        String[]  objTyp = new String[] { "-2", "Object type" };
        searchAttributes.add(objTyp);
        String[]  namPat = new String[] { "-1", "Name pattern" };
        searchAttributes.add(namPat);
        // With no entity manager, only the three fixed entries are present.
        if (TTLib.em == null)
            return;
        List<ObjectAttribute> attributes =
                TTLib.em.createNamedQuery("findSearchAttributes")
                .setParameter("applicationId",Integer.valueOf(TTLib.getApplicationId()))
                .getResultList();
        for (ObjectAttribute oa : attributes) {
            String[]  line = new String[2];
            line[0] = "" + oa.getAttributeId();
            line[1] = oa.getName();
            searchAttributes.add(line);
        }
    }

    /**
     * Define the Factory.  Also provides the Factory with the Mediator.
     *
     * @param factory The Factory to use
     */
    public void setFactory(Factory factory) {
        // Each collaborator gets a back reference to this Mediator. The getters for these return
        // null until this method has run.
        permissionPolicy = factory.createPermissionPolicy();
        permissionPolicy.setMediator(this);
        historyKept = factory.isHistoryKept();
        prePostOperations = factory.createPrePostOperations();
        prePostOperations.setMediator(this);
        popupActions = factory.createPopupActions();
        popupActions.setMediator(this);
        searchPopupActions = factory.createSearchPopupActions();
        searchPopupActions.setMediator(this);
    }

    /**
     * Given a parent type and children type, return the ObjectChild
     * representing the managed relationship between them, or null if
     * they do not have a relationship.
     *
     * @param parentTypeId The parent object type ID
     * @param childTypeId The child object type ID
     *
     * @return ObjectChild Describes the relationship
     */
    ObjectChild getTypeChild(int parentTypeId, int childTypeId) {
        return typeTreeStructure.getTypeChild(parentTypeId, childTypeId);
    }

    /**
     * Performs the setup needed to display a Tree.
     */
    public void setupForViewer() {
        commonTreeModel = new CommonTreeModel(this);
    }

    /**
     * Extracts the list of numeric Ids of the type's children objects.
     *
     * @param typeId The type Id whose children objects are required
     *
     * @return List of type Ids
     */
    Vector<Integer> findChildren(Integer typeId) {
        return typeId == null ? null : typeTreeStructure.findChildren(typeId.intValue());
    }

    /**
     * Fetches the numeric ID of a type, given its name.
     * To get the full ObjectType see {@link #getObjectType(int)}
     *
     * @param objectTypeName The name of the object type to get
     *
     * @return Integer The numeric ID of the object type
     */
    public Integer getObjectTypeId(String objectTypeName) {
        return typeInformation.getObjectTypeId(objectTypeName);
    }

    /**
     * Given the numeric type Id, return the ObjectType.
     *
     * @param typeId The type ID to fetch.
     *
     * @return The ObjectType itself
     */
    public ObjectType getObjectType(int typeId) {
        return typeInformation.getObjectType(Integer.valueOf(typeId));
    }

    /**
     * Given the name of a type Id, return the ObjectType.
     *
     * @param typeName The name of the type ID to fetch.
     *
     * @return The ObjectType itself
     */
    public ObjectType getObjectType(String typeName) {
        return typeInformation.getObjectType(typeName);
    }

    /**
     * Return a list of the full ObjectTypes whose numeric IDs are in
     * {@code typeIds}.
     *
     * @param typeIds The IDs of the types to return
     *
     * @return List of all such types
     */
    Vector<ObjectType> getTypes(Vector<Integer> typeIds) {
        return typeInformation.getTypes(typeIds);
    }

    /**
     * Returns the TypeInformation.
     */
    public TypeInformation getTypeInformation() {
        return typeInformation;
    }

    /**
     * Sets the window.  Also registers the protocol for processing
     * the Close operation.
     *
     * @param window The window to use
     */
    @Override
    public void setWindow(CyflexWindow window) {
        super.setWindow(window);
        // Closing is routed through exitAction so the user can cancel it; the default close
        // operation would bypass the confirmation.
        window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        window.addWindowListener(
            new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    exitAction();
                }
            }
        );
    }

    /**
     * Constructs the initial contents of the primary window.
     * <p>
     * If {@code configFile} is null, the children of the root are shown.
     * Otherwise the first line of the file gives the title and each
     * following line names an instance to display.
     *
     * @param configFile The configuration file to use
     */
    JComponent getMainDisplay(File configFile) {
        // Trees sit side by side; resize assumes each takes DEFAULT_WIDTH.
        mainDisplayPanel = new JPanel();
        mainDisplayPanel.setLayout(new BoxLayout(mainDisplayPanel, BoxLayout.X_AXIS));

        String title = "Trace Tree User Editor - " + TTLib.getApplication().getDescription();
        Vector<String> instanceNames = new Vector<String>(5, 5);

        if (configFile == null) {
            // Select all children of the root
            instanceNames.add("_root");
        } else {
            // Get the list of instance names from the configuration file.
            // Remove leading and trailing blanks.
            try (BufferedReader br = new BufferedReader(new FileReader(configFile))) {
                // The first line of the file is the title; every later line is trimmed and names
                // one instance.
                title = CyflexLib.readNextLine(br) + " - " + TTLib.getApplication().getDescription();

                for (String line = CyflexLib.readNextLine(br); line != null; line = CyflexLib.readNextLine(br))
                    instanceNames.addElement(line.trim());
            } catch (IOException ex) {
                CyflexLib.showMessage("Error Reading Config File",
                            "Error reading " + configFile.getAbsolutePath() + "\n" + ex.toString());
                // On a read error the panel is returned empty: the title is not set and no trees
                // are shown.
                return mainDisplayPanel;
            }
        }

        getWindow().setTitle(title);
        for (String name : instanceNames)
            displayNewTree(name);

        return mainDisplayPanel;
    }

    public void setMainDisplayPanel(JPanel panel) {
        mainDisplayPanel = panel;
    }


    /**
     * Displays a new tree defined by the given node.
     *
     * @param nodeId The node that defines the display
     */
    public void displayNewTreeByNode(int nodeId) {
        // this is done on a node
        ObjectTree objectTree = new ObjectTree(this, commonTreeModel, -1, nodeId);
        finishNewTree(objectTree);
    }

    /**
     * Displays a new tree, using the given parent object Id
     * as parent.
     *
     * @param oid The parent object Id
     */
    public void displayNewTree(int oid) {
        displayNewTree(oid, -1);
    }

    /**
     * Like {@link #displayNewTree(int)}, but scrolls {@code scrollOid} into
     * view if it is not negative.
     *
     * @param oid The parent object Id
     * @param scrollOid The object Id to scroll to
     */
    public void displayNewTree(int oid, int scrollOid) {
        ObjectTree objectTree = new ObjectTree(this, commonTreeModel, oid);
        finishNewTree(objectTree);
        if (scrollOid >= 0)
            objectTree.scrollOidToVisible(scrollOid);
    }

    /**
     * Displays a new tree, using the given parent object instance name
     * as parent.
     *
     * @param instanceName The parent object instance name
     */
    public void displayNewTree(String instanceName) {
        ObjectTree objectTree = new ObjectTree(this, commonTreeModel, instanceName);
        finishNewTree(objectTree);
    }

    /**
     * Finishes the creation and display of a new ObjectTree.
     *
     * @param objectTree The ObjectTree to finish with
     */
    private void finishNewTree(ObjectTree objectTree) {
        JTree tree = objectTree.getTree();
        // A tree that could not be built is neither tracked nor shown.
        if (tree == null)
            return;
        objectTrees.addElement(objectTree);

        JPanel smallPanel = new JPanel();
        smallPanel.setLayout(new BoxLayout(smallPanel, BoxLayout.Y_AXIS));
        JMenuBar menuBar = objectTree.createLocalMenuBar();
        // Keeps the vertical BoxLayout from stretching the menu bar when the tree area grows.
        CyflexLib.setFixedHeight(menuBar);
        smallPanel.add(menuBar);
        smallPanel.add(new JScrollPane(objectTree.getTree()));
        mainDisplayPanel.add(smallPanel);
        // Deferred to the event queue so resize runs after the current event has been handled.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                resize();
            }
        });
    }

    /**
     * Closes the specified ObjectTree view.
     *
     * @param viewToClose The ObjectTree to close
     */
    void closeView(ObjectTree viewToClose) {
        // The last tree may be closed only while a search panel width is recorded.
        if (searchFrameWidth == 0 && objectTrees.size() == 1) {
            CyflexLib.showMessage("Can Not Close Last View",
                "You may not close the last view.\n" +
                "Use File -> Exit if you wish to terminate.");
            return;
        }
        for (int i = 0; i < objectTrees.size(); ++i)
            if (viewToClose == objectTrees.elementAt(i)) {
                objectTrees.removeElementAt(i);
                // Panel children follow objectTrees order. When searchFrameWidth is non-zero, one
                // extra component is taken to sit ahead of them, hence the +1.
                mainDisplayPanel.remove(i + (searchFrameWidth == 0 ? 0 : 1));
                getWindow().getFrame().
                        getContentPane().validate();
                break;
            }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                resize();
                mainDisplayPanel.revalidate();
            }
        });
    }

    /**
     * Invoked when the number of views changes.  Resizes the primary frame
     * to allow 400 pixels per view, with a minimum height of 600.
     */
    private void resize() {
        JFrame frame = getWindow().getFrame();
        Dimension frameSize = frame.getSize();
        Dimension oldSize = mainDisplayPanel.getSize();
        Dimension newSize = new Dimension(oldSize);
        // Three trees with no search panel give 1200. A 300-wide search panel plus two trees gives
        // 1100.
        newSize.width = searchFrameWidth + DEFAULT_WIDTH * objectTrees.size();
        if (newSize.height < 600)
            newSize.height = 600;
        mainDisplayPanel.setPreferredSize(newSize);
        mainDisplayPanel.validate();
        // The frame changes by the same amount as the panel, so its borders and menus keep their
        // size. Example: frame 820, panel 800 to 400 gives frame 420.
        frameSize.width = frameSize.width + newSize.width - oldSize.width;
        frameSize.height = frameSize.height + newSize.height - oldSize.height;
        frame.setSize(frameSize);
    }

    /**
     * Action routine for File|Exit..
     */
    void exitAction() {
        // In test mode the program exits at once, with no confirmation and without closing the
        // model or TTLib.
        if (TTLib.testMode)
            System.exit(0);
        if (!CyflexLib.isExitConfirmed())
            return;
        // commonTreeModel is null unless setupForViewer was called.
        if (commonTreeModel != null)
            commonTreeModel.close();
        TTLib.close();
        System.exit(0);
    }

    /**
     * Returns the CommonTreeModel.
     *
     * @return CommonTreeModel The singular model for all trees
     */
    public CommonTreeModel getCommonTreeModel() {
        return commonTreeModel;
    }

    /**
     * Checks if an object of type {@code objectType} is an acceptable addition
     * to {@code parentTreeNode}.  Return {@code null} if it is ok.
     * Return an explanation if it is not ok.
     *
     * @param objectType The type of the object to be added as a child
     * @param parentTreeNode Where it is to be added
     *
     * @return null if the addition is valid.  An error message if not.
     */
    public String checkAdditionValid(ObjectType objectType, DisplayTreeNode parentTreeNode) {
        // Checks run in order: a valid child type, then the total limit, then the per-type limit.
        // The first failure's message is returned.
        if (!parentTreeNode.isTypeValidChild(objectType.getTypeId()))
            return "This item is not a valid child of this parent.";
        ObjectType parentType = getObjectType(parentTreeNode.typeId);
        // A null maximum means no limit. The check uses >=, so a parent with a maximum of 3 and 3
        // children is refused.
        if (parentType.getMaximumTotalChildren() != null
                && parentTreeNode.getChildCount() >= parentType.getMaximumTotalChildren().intValue())
            return "This parent already has the maximum number of\npermitted children.  Another child may not be added.";
        ObjectChild objectChild = getTypeChild(parentTreeNode.typeId, objectType.getTypeId());
        if (objectChild != null) {
            // max-per-type checking
            int count = 0;
            for (int i = 0; i < parentTreeNode.getChildCount(); ++i) {
                DisplayTreeNode displayTreeNode = (DisplayTreeNode)parentTreeNode.getChildAt(i);
                if (displayTreeNode.typeId ==  objectType.getTypeId().intValue())
                    ++count;
            }
            // Counts only existing children whose type matches objectType.
            if (objectChild.getMaximumChildren() != null
                    && count >= objectChild.getMaximumChildren().intValue())
                return "This parent already has the maximum number of\npermitted children of this type.  Another child\nof this type may not be added.";
        }
        return null;
    }

    /**
     * Returns a list of the active ObjectTree objects.
     *
     * @return Vector<ObjectTree> All the ObjectTrees
     */
    public Vector<ObjectTree> getObjectTrees() {
        return objectTrees;
    }

    void refreshState() {
        // Brief pause before refreshing the views
        try {
            // An interrupt only cuts the pause short; the refresh still runs.
            Thread.sleep(200);
        } catch (InterruptedException ex) {}
        for (ObjectTree ot : objectTrees)
            ot.refreshState();
    }

    public void setAccessLevel(AccessLevel accessLevel) {
        Mediator.accessLevel = accessLevel;
    }

    public boolean isAdminAccess() {
        // ADMIN and SUPER_ADMIN both count as admin access.
        return accessLevel != AccessLevel.USER;
    }

    public boolean isSuperAdminAccess() {
        return accessLevel == AccessLevel.SUPER_ADMIN;
    }

    public boolean isEnhancementsActive() {
        String enhancements = System.getProperty("enhancements");
        // True only when the property is "yes", in any case. It is false when the property is
        // unset.
        return enhancements != null && enhancements.equalsIgnoreCase("yes");
    }

    /**
     * Displays the name, type and viewable attribute values for the
     * given instance.
     */
    void displayAttributes(int oid, String instanceName, int typeId, JComponent component) {
        List<InstanceAttributeValue> attributeValues = TTLib.getAttributeValuesForInstance(oid);
        AttributeInfo attributeInfo[] = AttributeInfo.getAttributeInfoByObjectType(typeId);
        StringBuilder sb = new StringBuilder(1000);
        sb.append("Name: ").append(instanceName).append("\n");
        sb.append("Type: ").append(getObjectType(typeId).getTypeName()).append("\n");
        for (int i = 0; i < attributeInfo.length; ++i) {
            AttributeInfo ai = attributeInfo[i];
            InstanceAttributeValue iav = null;
            // If several values carry the same attribute id, the last one wins.
            for (int j = 0; j < attributeValues.size(); ++j)
                if (attributeValues.get(j).getAttributeId().intValue() == ai.attribute.getAttributeId().intValue())
                    iav = attributeValues.get(j);
            // Attributes with no value for this instance are skipped entirely.
            if (iav == null)
                continue;
            // should be visible only if the type attribute's display order is > 0
            if (getPermissionPolicy().mayViewAttribute(ai)
                    && ai.typeAttribute.getDisplayOrder().intValue() > 0)
                sb.append(ai.attribute.getName()).append(": ")
                        .append(iav.toString(ai.attribute.getValueType())).append("\n");
        }
        CyflexLib.showMessage("Attribute Values", sb.toString(), component);
    }

    //----------------------------------------Attribute Search

    void deleteMe(AttributeSearchField field) {
        attributeSearchPanel.deleteMe(field);
        checkSearchFields(null);
    }

    boolean checkSearchFields(AttributeSearchField field) {
        return attributeSearchPanel.checkSearchFields(field);
    }

    void setSearchFrameSize() {
        // Records the whole frame's current width. resize adds this ahead of the tree widths, and
        // a non-zero value lets closeView remove the last tree.
        searchFrameWidth = getWindow().getFrame().getSize().width;
    }

    public AttributeSearchPanel getAttributeSearchPanel() {
        return attributeSearchPanel;
    }

    public void setAttributeSearchPanel(AttributeSearchPanel attributeSearchPanel) {
        this.attributeSearchPanel = attributeSearchPanel;
    }

    public int getBaseSearchNode() {
        return baseSearchNode;
    }

    public void setBaseSearchNode(int baseSearchNode) {
        this.baseSearchNode = baseSearchNode;
    }

    public Vector<String[]> getSearchAttributes() {
        return searchAttributes;
    }

    public boolean isHistoryKept() {
        return historyKept;
    }

    public PermissionPolicy getPermissionPolicy() {
        return permissionPolicy;
    }

    public PopupActions getPopupActions() {
        return popupActions;
    }

    public PrePostOperations getPrePostOperations() {
        return prePostOperations;
    }

    public PopupActions getSearchPopupActions() {
        return searchPopupActions;
    }
}

package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.htp.ScreenReference;

import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;

import org.w3c.dom.Element;

/**
 * A DataNode is a node containing non-test-related information that will be requested on a test request. A DataNode maps to a Screen entity.
 * <p>
 * The text for this node is the name of the test related data set, or a string indicating that the global definition is being used.
 * Example: Sweep set 2<p>
 * A node is left in an uninitialized state if it is not edited by the user.
 */
public class DataNode extends Node {
    private boolean usingGlobal = false;   //  If true, using global definition.
    private DataSet dataSet;    //  If non-null, this contains the form data for display and modification.
    private transient ScreenInfo screenInfo;    //  The screen information for the fields and files of this node.

    /**
     * Constructor.
     *
     * @param className  The type of the object.
     * @param mediator  Mediator
     */
    public DataNode(String className, Mediator mediator) {
        super(className, mediator);
    }

    /**
     * Constructs this Node from an XML file.
     * @param cn ContainerNode
     * @param element Element
     * @param mediator Mediator
     */
    DataNode(ContainerNode cn, Element element, Mediator mediator) {
        super(null, mediator);

        // The tree is set before setUsingGlobal, which may notify the tree of a change.
        setTree(cn.getTree());

        setNodeState(NodeState.findNodeState(element.getAttribute("nodeState")));
        setInstanceName(TRLib.nullOnEmpty(element.getAttribute("instanceName")));
        // Only the exact string "true" turns on global use.
        setUsingGlobal(element.getAttribute("usingGlobal").equals("true"));
        setNameTemplate(element.getAttribute("nameTemplate"));
        setNameTemplate(element.getAttribute("nameTemplate"));

        screenInfo = mediator.getScreenByName(element.getAttribute("baseType"));
        // The base type comes from the screen's own name. setBaseType also looks the screen up
        // again.
        setBaseType(screenInfo.getName());

        String instanceNumberAttribute = element.getAttribute("instanceNumber");

        // A missing or empty instanceNumber reads as 0. A non-numeric value throws
        // NumberFormatException.
        instanceNumber = instanceNumberAttribute != null && !instanceNumberAttribute.isEmpty() ? Integer.parseInt(instanceNumberAttribute) : 0;
    }

    /**
     * Create a data node from a screen reference.
     * @param sr ScreenReference
     * @param cn ContainerNode
     * @param mediator Mediator
     */
    DataNode(ScreenReference sr, ContainerNode cn, Mediator mediator) {
        super(null, mediator);
        screenInfo = mediator.getScreenByName(sr.getScreenName());

        setNameTemplate(sr.getNameTemplate());
        // The field is assigned directly, so the screen is not looked up a second time.
        baseType = screenInfo.getName();

        setTree(cn.getTree());
    }

    /**
     * toString
     *
     * @return String
     */
    @Override
    public String toString() {
        // Null when the node has no instance name.
        return instanceName;
    }

    /**
     * Process a single click on this node.
     * @param tree JTree
     * @param e MouseEvent
     * @param mediator Mediator
     */
    @Override
    void clicked(JTree tree, MouseEvent e, Mediator mediator) {
        editing(tree, mediator);
    }

    /**
     * Displays the screen of this node for editing.
     * @param component JComponent
     * @param mediator Mediator
     */
    void editing(JComponent component, Mediator mediator) {
        mediator.getDisplayManager().populate(screenInfo, this);
    }

    /**
     * Outputs XML string for this node.
     * @param pw PrintWriter
     * @param indent String
     */
    @Override
    void outputNode(PrintWriter pw, String indent) {
        StringBuilder sb = new StringBuilder(200);

        sb.append(indent);
        sb.append("<DataNode ");

        TRLib.append(sb, "baseType", baseType);
        TRLib.append(sb, "instanceName", getInstanceName());

        sb.append("\n   ");
        sb.append(indent);

        TRLib.append(sb, "nodeState", getNodeState().toString());
        TRLib.append(sb, "usingGlobal", usingGlobal);

        sb.append("\n   ");
        sb.append(indent);

        TRLib.append(sb, "nameTemplate", getNameTemplate());

        // Written only when positive, matching the constructor's default of 0 when the attribute
        // is absent.
        if (instanceNumber > 0) {
            TRLib.append(sb, "instanceNumber", Integer.toString(instanceNumber));
        }

        sb.append("\n   ");
        sb.append(indent);

        sb.append(" />");

        pw.println(sb.toString());
    }

    /**
     * Loads the data set of this node from an XML element.
     * @param element Element
     */
    void populate(Element element) {
        // Without screen information the existing data set is kept.
        if (screenInfo != null) {
            dataSet = screenInfo.createDataSet(TRLib.getElementByTag(element, "DataSet"));
        }
    }

    /**
     * getDisplayName
     *
     * @return String
     */
    @Override
    String getDisplayName() {
        StringBuilder sb = new StringBuilder(80);

        // The suffix is "Use global", else the instance name, else "Undefined" when there is no
        // data. Data without a name leaves a trailing " - ".
        sb.append(getDisplayTypeName()).append(" - ");

        if (isUsingGlobal()) {
            sb.append("Use global");
        } else if (getInstanceName() != null && !getInstanceName().isEmpty()) {
            sb.append(getInstanceName());
        } else if (getDataSet() == null) {
            sb.append("Undefined");
        }

        return sb.toString();
    }

    /**
     * setUsingGlobal
     *
     * @param usingGlobal boolean
     */
    void setUsingGlobal(boolean usingGlobal) {
        this.usingGlobal = usingGlobal;

        // Enabling global marks the node VALID. Disabling it leaves the state unchanged. The tree
        // is notified unless mediator.TRP is set.
        if (usingGlobal) {
            setNodeState(NodeState.VALID);
            if (!mediator.TRP) {
                TRLib.nodeChanged(this);
            }
        }
    }

    /**
     * addAction
     *
     * @param action String
     */
    @Override
    protected void addAction(String action) {
        // The first four characters are dropped; "Add Sweep" becomes "Sweep".
        mediator.addAction(action.substring(4), this);
    }

    /**
     * getPopupOptions
     *
     * @return List
     */
    @Override
    List<TRIAction> getPopupOptions() {
        List<TRIAction> options = new ArrayList<TRIAction>(2);

        // Offered only when the globals hold a matching node and it is not already in use.
        if (mediator.getGlobals().findDataNode(this) != null && !isUsingGlobal())
            options.add(mediator.getAction(ActionFactory.USE_GLOBAL));

        // Clearing is offered for data outside the local library tree, or whenever the global
        // definition is used.
        if ((dataSet != null && getTree() != null && getTree() != mediator.getLocalLibrary().getTree()) || isUsingGlobal()) {
            options.add(mediator.getAction(ActionFactory.CLEAR_DATA));
        }

        // A ContainerNode parent is required here.
        ContainerNode parent = (ContainerNode)getParent();
        AvailableChild ac = parent.findAvailableChild(this);

        if (ac == null) {
            parent.reportNoAvailableChild(this);
        } else {
            int n = parent.count(ac);

            if (n > ac.getMinInstances()) {
                options.add(mediator.getAction(ActionFactory.DELETE));
            }
        }

        setActionNode(options);

        return options;
    }

    /**
     * Return a clone of this node for the "library" used by the TR drop process.
     * This may not contain everything, so override if needed.
     * @param makeAllData boolean if false, uninitialized, global and unnamed nodes are not cloned
     * @return a Node
     */
    @Override
    Node makeLibraryClone(boolean makeAllData) {
        // When makeAllData is false, uninitialized, global-using and unnamed nodes are not cloned.
        if (!makeAllData && getNodeState() == NodeState.UNINITIALIZED) {
            return null;
        }

        if (!makeAllData && isUsingGlobal()) {
            return null;
        }

        if (!makeAllData && getInstanceName() == null) {
            return null;
        }

        DataNode dn = new DataNode(getBaseType(), mediator);

        this.populateClone(dn);

        // The clone shares the screenInfo and dataSet objects with this node.
        dn.screenInfo = screenInfo;

        dn.usingGlobal = usingGlobal;
        dn.setNameTemplate(getNameTemplate());
        dn.dataSet = dataSet;
        dn.baseType = baseType;

        return dn;
    }

    /**
     * Sets the base type and looks up the matching screen information.
     * @param baseType String
     */
    @Override
    public void setBaseType(String baseType) {
        super.setBaseType(baseType);
        screenInfo = mediator.getScreenByName(baseType);
    }

    /**
     * performAction
     *
     * @param tree JTree
     * @param e MouseEvent
     * @param action String
     */
    @Override
    protected void performAction(JTree tree, MouseEvent e, String action) {
        if (action.equals("Use global")) {
            setUsingGlobal(true);
            mediator.updateTree(getTree());
            return;
        }

        super.performAction(tree, e, action);
    }

    /**
     * getAllowedDropTypes
     *
     * @return List
     */
    @Override
    List<String> getAllowedDropTypes() {
        List<String> drops = new ArrayList<String>(1);

        drops.add(getBaseType());

        return drops;
    }

    /**
     * Retrieve the value from the data set of this node.
     * @param pointer String
     * @return String value.
     */
    public String getValue(String pointer) {
        // "UNDEFINED" is returned when no data set exists.
        if (dataSet == null)
            return "UNDEFINED";

        return dataSet.getValue(pointer);
    }

    /**
     * Dump this object for debugging.
     */
    @Override
    void dump() {
        super.dump();
        System.err.println("usingGlobal: " + usingGlobal);
        if (screenInfo == null)
            System.err.println("Null screen info");
        else
            System.err.println("screenInfo: " + screenInfo.getName());
        System.err.println(dataSet == null ? "dataSet: null" : "dataSet: set");
    }

    /**
     * Clear all data from this node.
     */
    void clearData() {
        usingGlobal = false;
        dataSet = null;
        instanceName = null;

        // The state becomes INVALID, not UNINITIALIZED. The null instance name still excludes the
        // node from partial library clones.
        setNodeState(NodeState.INVALID);

        TRLib.nodeChanged(this);
        mediator.updateTrees();
    }

    public boolean isUsingGlobal() {
        return usingGlobal;
    }

    public DataSet getDataSet() {
        return dataSet;
    }

    public void setDataSet(DataSet dataSet) {
        this.dataSet = dataSet;
    }

    public ScreenInfo getScreenInfo() {
        return screenInfo;
    }

    public void setScreenInfo(ScreenInfo screenInfo) {
        this.screenInfo = screenInfo;
    }
}

/*
 * Reads the tree editor's action short names from an XML file into static string fields, builds
 * TRIAction objects by matching a name against those fields, and dispatches a chosen action to the
 * mediator or to the node it is attached to. Loading happens in the constructor, but only while
 * OPEN is still null, so later instances reuse the loaded names. getTRIAction and performAction
 * both compare against these fields, so they rely on that load having run first.
 */
package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.utilities.XMLHelper;

import java.io.FileReader;
import java.lang.reflect.Field;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class is responsible for reading the list of actions and then serving
 * them up.
 * 
 */
public class ActionFactory
{
    /**
     * Each static field below holds a short name read from Actions.xml; before loading they are
     * null, and a non-null name compared with equals against a null field never matches.
     */
    public static String OPEN                    = null;

    public static String NEW                     = null;

    public static String CREATE_NEW_SPEC         = null;

    public static String EXPAND_ALL              = null;

    public static String CONTRACT_ALL            = null;

    public static String USE_GLOBAL              = null;

    public static String CLEAR_DATA              = null;

    public static String RENAME                  = null;

    public static String DELETE_ACTIVITY_LIST_NODE = null;

    public static String DELETE_ACTIVITY_SPEC_NODE = null;

    public static String DELETE                  = null;

    public static String REUSE_AS_SPEC             = null;

    public static String ADD_CONTAINER_NODE        = null;

    public static String OPEN_SUBMITTED_REQUEST     = null;

    public static String COPY_SUBMITTED_TO_WORKING = null;

    /**
     * Used to locate Actions.xml and as the target of most dispatched actions.
     */
    private Mediator     mediator;

    public ActionFactory(Mediator med)
    {
        // The mediator must be stored before initialize runs, because initialize asks it for the
        // file location.
        mediator = med;
        // OPEN serves as the loaded marker. Any exception during loading prints its stack trace
        // and ends the process with status 7, so no instance exists with half-loaded names.
        if (OPEN == null)
        {
            try
            {
                initialize();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                System.exit(7);
            }
        }
    }

    private void initialize() throws Exception
    {
        XMLHelper helper = new XMLHelper();
        Document document = null;
        // The reader is closed in the finally block even when parsing throws, and that exception
        // still reaches the constructor.
        FileReader reader = new FileReader(
                mediator.findBaseFile("utility_files", "Actions.xml"));
        try
        {
            document = helper.getDocument(new InputSource(reader), null);
        }
        finally
        {
            reader.close();
        }
        // Each entry names one of the static fields above and the value to store in it.
        NodeList list = document.getElementsByTagName("activity");
        for (int i = 0; i < list.getLength(); i++)
        {
            Element e = (Element) list.item(i);
            // The variable attribute must name a field declared on this class, or getDeclaredField
            // throws NoSuchFieldException and the process exits. Because the fields are static,
            // set takes null as its target. For example, an entry whose variable is OPEN stores
            // its shortBase attribute in OPEN.
            Field field = this.getClass().getDeclaredField(e.getAttribute("variable"));
            field.set(null, e.getAttribute("shortBase"));
        }
    }

    /**
     * Get an action given a short description of the action.
     * 
     * @param shortName
     * @return the action (or null for dynamic that shouldn't be created)
     */
    public TRIAction getTRIAction(String shortName)
    {
        // The checks run in order and the first match wins, so a name held by two fields gets the
        // earlier description. An unmatched name returns null, and a null shortName throws
        // NullPointerException.
        if (shortName.equals(NEW))
            return new TRIAction(NEW,
                    "Create a new test request from scratch.", mediator);

        if (shortName.equals(OPEN))
            return new TRIAction(OPEN,
                    "Open a working test request for editing.", mediator);

        if (shortName.equals(OPEN_SUBMITTED_REQUEST))
            return new TRIAction(OPEN_SUBMITTED_REQUEST,
                    "Open an already submitted test request for editing.",
                    mediator);

        if (shortName.equals(COPY_SUBMITTED_TO_WORKING))
            return new TRIAction(COPY_SUBMITTED_TO_WORKING,
                    "Copy a submitted test request to become a working copy.",
                    mediator);

        if (shortName.equals(CREATE_NEW_SPEC))
            return new TRIAction(CREATE_NEW_SPEC,
                    "Create a new activity specification for this activity.",
                    mediator);

        if (shortName.equals(EXPAND_ALL))
            return new TRIAction(EXPAND_ALL,
                    "Expand this node and all nodes below it.", mediator);

        if (shortName.equals(CONTRACT_ALL))
            return new TRIAction(CONTRACT_ALL,
                    "Contract this node and all nodes below it.", mediator);

        if (shortName.equals(USE_GLOBAL))
            return new TRIAction(USE_GLOBAL,
                    "Set this data to the global setting for this type of data.",
                    mediator);

        if (shortName.equals(CLEAR_DATA))
            return new TRIAction(CLEAR_DATA,
                    "Clear this data and mark this node as 'undefined'.",
                    mediator);

        if (shortName.equals(RENAME))
            return new TRIAction(RENAME,
                    "Rename this specification and all references to it.",
                    mediator);

        if (shortName.equals(DELETE_ACTIVITY_LIST_NODE))
            return new TRIAction(DELETE_ACTIVITY_LIST_NODE,
                    "Delete this activity node from the list.", mediator);

        if (shortName.equals(DELETE_ACTIVITY_SPEC_NODE))
            return new TRIAction("Delete",
                    "Delete this activity specification.", mediator);

        if (shortName.equals(DELETE))
            return new TRIAction(DELETE, "Delete this node.", mediator);

        if (shortName.equals(REUSE_AS_SPEC))
            return new TRIAction(REUSE_AS_SPEC,
                    "Reuse ${name} as the specification for this activity.", mediator);

        if (shortName.equals(ADD_CONTAINER_NODE))
            return new TRIAction(ADD_CONTAINER_NODE,
                    "Add ${name} as a node under this one.", mediator);
        return null;
    }

    /**
     * This method performs a given action.
     * 
     * @param action
     */
    public void performAction(TRIAction action)
    {
        // Dispatch uses the action's base short name, not the displayed short name, which may
        // carry substitutions.
        Node node = action.getNode();
        String actionName = action.getBaseShort();

        if (actionName.equals(NEW))
        {
            mediator.fileNew(false);
        }
        else if (actionName.equals(OPEN))
        {
            mediator.fileOpen();
        }
        if (actionName.equals(OPEN_SUBMITTED_REQUEST))
        {
            mediator.openSubmitted();
        }
        else if (actionName.equals(COPY_SUBMITTED_TO_WORKING))
        {
            mediator.copySubmitted();
        }
        else if (actionName.equals(CREATE_NEW_SPEC))
        {
            // The node must be an ActivityListNode, or the cast throws ClassCastException.
            mediator.createActivity(node.getBaseType(), (ActivityListNode) node);
        }
        else if (actionName.equals(EXPAND_ALL))
        {
            // Expansion starts at this node's tree path; CONTRACT_ALL below makes the same call
            // with false to collapse.
            TRLib.expandAll(node.getTree(), node.getTreePath(), true, mediator);
        }
        else if (actionName.equals(CONTRACT_ALL))
        {
            TRLib.expandAll(node.getTree(), node.getTreePath(), false, mediator);
        }
        else if (actionName.equals(USE_GLOBAL))
        {
            ((DataNode) node).setUsingGlobal(true);
            // The tree is refreshed so the node shows that it now uses the global setting.
            mediator.updateTree(node.getTree());
        }
        else if (actionName.equals(CLEAR_DATA))
        {
            ((DataNode) node).clearData();
        }
        else if (actionName.equals(RENAME))
        {
            ((ActivitySpecNode) node).rename();
        }
        else if (actionName.equals(DELETE_ACTIVITY_LIST_NODE))
        {
            // The node is removed from its model first, then the tree is refreshed and the
            // document is marked unsaved.
            node.getModel().removeNodeFromParent(node);
            mediator.updateTree(node.getTree());
            mediator.setDataSaved(false);
        }
        else if (actionName.equals(DELETE_ACTIVITY_SPEC_NODE))
        {
            mediator.getDisplayManager().getMenuBar().notYet();
        }
        else if (actionName.equals(DELETE))
        {
            mediator.delete(node);
        }
        else if (actionName.equals(REUSE_AS_SPEC))
        {
            String shortName = action.getShortName();
            // The instance name is the displayed short name with its first 6 and last 8 characters
            // cut off. For example, a 20-character name yields characters 6 to 11, a 6-character
            // result. Names shorter than 14 characters throw StringIndexOutOfBoundsException.
            node.setInstanceName(shortName.substring(6, shortName.length() - 8));
            mediator.updateTree(node.getTree());
            // Marking the data unsaved records that the rename changed the document.
            mediator.setDataSaved(false);
        }
        else if (actionName.equals(ADD_CONTAINER_NODE))
        {
            // The first 4 characters of the action command are dropped before the rest goes to the
            // node. A 10-character command passes its last 6 characters, and a command shorter
            // than 4 characters throws StringIndexOutOfBoundsException.
            node.addAction(action.getActionCommand().substring(4));
        }
    }
}

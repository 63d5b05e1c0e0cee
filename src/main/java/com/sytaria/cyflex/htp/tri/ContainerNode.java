package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.htp.Container;
import com.sytaria.cyflex.htp.ScreenReference;

import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;

import org.w3c.dom.Element;

/**
 * A ContainerNode is a box within the test request. For example, a Test Suite is a ContainerNode.
 * A test case is a box, within the Test Suite, container.
 * Various definitions, within the test request, are in separate "boxes", too.
 * <p>
 * The text of this node is the name of its onscreen box.
 * Example: Test case for all of cyflex could have the display name "Cyflex Tests - All of Cyflex".
 *          "Cyflex Tests" is the className and "All of Cyflex" is the instanceName.
 * <p>
 * @see #getDisplayName
 */
public class ContainerNode extends Node {
    /**
     * If true, new children are inserted in display-name order instead of appended.
     */
    private boolean alphabetizeNodes = false;   // If true, nodes are added alphabetically.
    protected List<AvailableChild> allowedChildren = new ArrayList<AvailableChild>(10);
    /**
     * Base types that may be dropped on this node. This list and popups are cleared and rebuilt
     * together by determineValidCreationsAndDrops.
     */
    private List<String> drops = new ArrayList<String>(10);
    protected List<TRIAction> popups = new ArrayList<TRIAction>(10);

    /**
     * Creates a new node.
     *
     * @param className The type of the object.
     * @param mediator Mediator that handles communication between classes.
     */
    ContainerNode(String className, Mediator mediator) {
        super(className, mediator);
        setNodeState(NodeState.VALID);
        setBaseType(className);
    }

    /**
     * Creates a new node, as read from a file.
     * @param element an element
     * @param mediator Mediator that handles communication between classes.
     */
    ContainerNode(Element element, Mediator mediator) {
        // The element's "name" attribute becomes the class name. The base type set by that
        // constructor is then replaced by the "baseType" attribute below.
        this(element.getAttribute("name"), mediator);
        allowedChildren = new ArrayList<AvailableChild>(10);
        drops = new ArrayList<String>(10);
        popups = new ArrayList<TRIAction>(10);
        setNodeState(NodeState.VALID);
        setInstanceName(element.getAttribute("instanceName"));
        setNameTemplate(element.getAttribute("nameTemplate"));
        setBaseType(element.getAttribute("baseType"));
    }

    /**
     * Outputs this node to an XML file.
     * @param pw PrintWriter
     * @param indent Spaces to prepend.
     */
    @Override
    void outputNode(PrintWriter pw, String indent) {
        Node n;
        StringBuilder sb = new StringBuilder(200);

        sb.append(indent);
        sb.append("<ContainerNode ");

        TRLib.append(sb, "name", getTypeName());
        TRLib.append(sb, "instanceName", getInstanceName());
        TRLib.append(sb, "baseType", getBaseType());
        TRLib.append(sb, "nameTemplate", getNameTemplate());

        sb.append(" >");

        pw.println(sb.toString());

        // Children are written recursively, and each level is indented three spaces more than its
        // parent.
        if (getChildCount() > 0) {
            for (int i = 0 ; i < getChildCount() ; i++) {
                n = (Node)getChildAt(i);
                n.outputNode(pw, "   " + indent);
            }
        }

        pw.println(indent + "</ContainerNode>");
    }

    /**
     * addAvailableChild
     *
     * @param availableChild AvailableChild
     */
    void addAvailableChild(AvailableChild availableChild) {
        // An entry equal to an existing rule updates that rule in place, so each rule appears only
        // once. The popup and drop lists are rebuilt after either case.
        boolean found = false;

        for (AvailableChild ac : allowedChildren) {
            if (ac.equals(availableChild)) {
                ac.update(availableChild);
                found = true;
                break;
            }
        }

        if (!found) {
            allowedChildren.add(availableChild);
        }
        determineValidCreationsAndDrops();
    }

    /**
     * Determine which items can be created for "add" popup menu.
     * <p>
     * This generates a new list every time.
     */
    void determineValidCreationsAndDrops() {
        // Both lists start empty on every call, so this must be run again after any change to the
        // children or the rules.
        drops.clear();
        popups.clear();

        for (AvailableChild ac : allowedChildren) {
            // A null maximum means unlimited. A type already at its maximum offers no Add entry
            // and is not droppable; for example, max 1 with one child present.
            if (ac.getMaxInstances() == null || count(ac) < ac.getMaxInstances().intValue()) {
                addPopup(ac);
                drops.add(ac.getBaseType());
            }
        }

        // Delete is offered only while the parent holds more instances of this node's type than
        // the minimum. For example, min 1 with 2 present allows delete, but with 1 present it does
        // not. The parent is assumed to be a ContainerNode.
        if (getParent() != null) {
            ContainerNode parent = (ContainerNode)getParent();
            AvailableChild ac = parent.findAvailableChild(this);

            if (ac != null) {
                int i = parent.count(ac);
                if (i > ac.getMinInstances()) {
                    popups.add(mediator.getAction(ActionFactory.DELETE));
                }
            }
        }
    }

    /**
     * Removes node.
     * @param node Node
     */
    void deleteNode(Node node) {
        // When no rule covers the node, it is reported and the lists stay unchanged.
        AvailableChild ac = findAvailableChild(node);

        if (ac == null) {
            reportNoAvailableChild(node);
            return;
        }

        determineValidCreationsAndDrops();
    }

    /**
     * Add the menu options to add this object.
     * @param ac AvailableChild
     */
    protected void addPopup(AvailableChild ac) {
        // The command is "Add <display>:<base>;<isContainer>". Types allowed more than once append
        // ";<display>;<next number>". Example: display "Sweep", base "sweep", data type, two
        // existing gives "Add Sweep:sweep;false;Sweep;3".
        TRIAction action = mediator.getAction(ActionFactory.ADD_CONTAINER_NODE);

        popups.add(action);

        action.setName(ac.getDisplayTypeName());

        StringBuilder sb = new StringBuilder(80);

        sb.append("Add ").append(ac.getDisplayTypeName()).append(":").append(ac.getBaseType()).append(";").append(ac.isContainer());

        // Single-instance types carry no name or counter in the command.
        if (ac.getMaxInstances() != null && ac.getMaxInstances().intValue() == 1) {
            action.setActionCommand(sb.toString());
            return;
        }

        int created = count(ac);

        sb.append(";").append(ac.getDisplayTypeName()).append(";").append(created + 1);

        action.setActionCommand(sb.toString());
   }

    /**
     * Count how many instances of this AvailableChild exist in this node.
     * @param ac AvailableChild
     * @return int
     */
    int count(AvailableChild ac) {
        // A rule counts only nodes of its own kind. Containers match on display type name; data
        // nodes match through matches().
        int count = 0;

        for (Node n: getChildren()) {
            if (n instanceof ContainerNode && ac.isContainer() && n.getDisplayTypeName().equals(ac.getDisplayTypeName())) {
                count++;
                continue;
            }

            if (n instanceof DataNode && !ac.isContainer()) {
                DataNode dn = (DataNode)n;

                if (matches(dn, ac)) {
                    count++;
                    continue;
                }
            }
        }

        return count;
    }

    /**
     * Get drop type, meaning which types can be droppped on this node to add.
     * Only valid container types are returned.
     * @return List
     */
    @Override
    List<String> getAllowedDropTypes() {
        return drops;
    }

    /**
     * Diagnostic only. Prints the node when non-null, every rule and the current stack to standard
     * error, and changes nothing.
     */
    void reportNoAvailableChild(Node node) {
        if (node != null) {
            System.err.println("Available child not located.");
            node.dump();
        }

        System.err.println("Available children:");

        for (AvailableChild aacc : allowedChildren) {
            System.err.println(aacc.toString());
        }

        System.err.println();

        Thread.dumpStack();
    }

    /**
     * addChild
     *
     * @param node Node
     */
    void addChild(Node node) {
        // The tree is assigned before the rule check, so a rejected node still carries this node's
        // tree.
        node.setTree(getTree());

        AvailableChild ac = findAvailableChild(node);

        if (ac == null) {
            reportNoAvailableChild(node);
            return;
        }

        if (!alphabetizeNodes) {
            addNode(node);
            determineValidCreationsAndDrops();
            return;
        }

        // The node goes before the first child whose display name sorts after it, using
        // case-sensitive String order, or at the end otherwise. The children stay sorted only if
        // they already were.
        for (int i = 0 ; i < getChildCount() ; i++) {
            if (node.getDisplayName().compareTo(((Node)getChildAt(i)).getDisplayName()) < 0) {
                addNode(node, i);
                determineValidCreationsAndDrops();
                return;
            }
        }

        addNode(node);
        determineValidCreationsAndDrops();
    }

    /**
     * getPopupOptions
     *
     * @return List
     */
    @Override
    List<TRIAction> getPopupOptions() {
        List<TRIAction> list = new ArrayList<TRIAction>(10);

        if (getChildCount() > 0) {
            list.add(mediator.getAction("Expand all"));
            list.add(mediator.getAction("Contract all"));
        }

        list.addAll(popups);

        // The order comes from TRIAction's natural ordering. Expand and contract entries appear
        // only when there are children.
        Collections.sort(list);

        setActionNode(list);        //  Set current node for each item in list.

        return list;
	}

    /**
     * Find the AvailableChild for this Node.
     * @param node Node
     * @return AvailableChild; null if none found
     */
    AvailableChild findAvailableChild(Node node) {
        // Lookup order: first a kind-specific match (container base name, or matches() for data),
        // then any rule with the same display type name, then any rule with the same base type.
        // Within each pass, the first hit in allowedChildren order wins.
        AvailableChild ac;

        //  Check for containers that have special processing for multiple instances.
        if (node instanceof ContainerNode) {
            for (Iterator it = allowedChildren.iterator() ; it.hasNext() ; ) {
                ac = (AvailableChild)it.next();

                if (ac.isContainer() && node.getTypeName().equals(TRLib.findBase(ac.getDisplayTypeName()))) {
                    return ac;
                }
            }
        } else if (node instanceof DataNode) {
            DataNode dataNode = (DataNode)node;

            for (Iterator it = allowedChildren.iterator() ; it.hasNext() ; ) {
                ac = (AvailableChild)it.next();

                if (!ac.isContainer() && matches(dataNode, ac)) {
                    return ac;
                }
            }
        }

        // These fallback passes ignore whether the rule is for a container or a data node.
        for (Iterator it = allowedChildren.iterator() ; it.hasNext() ; ) {
            ac = (AvailableChild)it.next();

            if (ac.getDisplayTypeName().equals(node.getDisplayTypeName())) {
                return ac;
            }
        }

        for (Iterator it = allowedChildren.iterator() ; it.hasNext() ; ) {
            ac = (AvailableChild)it.next();

            if (ac.getBaseType().equals(node.getBaseType())) {
                return ac;
            }
        }

        return null;
    }

    /**
     * getDisplayName
     *
     * @return String
     */
    @Override
    String getDisplayName() {
        StringBuilder sb = new StringBuilder(60);

        sb.append(getBaseType());

        // An empty or null instance name leaves just the base type. Example: "Cyflex Tests" and
        // "All of Cyflex" gives "Cyflex Tests - All of Cyflex".
        if (getInstanceName() != null && !getInstanceName().isEmpty())
            sb.append(" - ").append(getInstanceName());

        return sb.toString();
    }

    /**
     * addAction
     *
     * @param action String
     *
     *               Tokens separated by colons.
     *               The last token (or the only one, if there is just one) and the first token
     *               are passed on to the mediator, separated by a semicolon.
     *  Example: arg = "Temperature:Fahrenheit:temperature"
     */
    @Override
    protected void addAction(String action) {
        // "Temperature:Fahrenheit:temperature" yields "temperature;Temperature". A single token
        // "Sweep" yields "Sweep;Sweep".
        StringBuilder sb = new StringBuilder(80);
        String[] tokens = action.split(":");

        sb.append(tokens.length < 2 ? tokens[0] : tokens[tokens.length -1]);
        sb.append(";").append(tokens[0]);
        mediator.addAction(sb.toString(), this);
    }

    /**
     * findMaxContainer
     *    Searches all descendant containers of the given type.
     * @param type String
     * @param nameTemplate String
     * @param max int
     * @return int
     */
    int findMaxContainer(String type, String nameTemplate, int max) {
        // Every child container is searched, matching or not, so all descendants are covered. The
        // running maximum is threaded through each call, and non-container children are skipped.
        for (Node n: getChildren()) {
            if (n instanceof ContainerNode) {
                if (n.getBaseType().equals(type)) {
                    max = TRLib.findMax(n.getInstanceName(), nameTemplate, max);
                }

                max = ((ContainerNode)n).findMaxContainer(type, nameTemplate, max);
            }
        }

        return max;
    }

    /**
     * Retrieve max instance of a name template.
     * @param nameTemplate String
     * @param max int
     * @return int
     */
    @Override
    int findMaxContainer(String nameTemplate, int max) {
        return TRLib.findMax(getInstanceName(), nameTemplate, max);
    }

    /**
     * Finds a named data node.
     *
     * @param nodeName String
     * @return DataNode
     */
    public DataNode findDataNode(String nodeName) {
        // Depth-first search where the first match in child order wins. Any child that is not a
        // DataNode is cast to ContainerNode.
        for (Node n : getChildren()) {
            if (n instanceof DataNode) {
                if(((DataNode)n).getDisplayTypeName().equals(nodeName)) {
                    return (DataNode)n;
                }
            } else {
                DataNode dn = ((ContainerNode)n).findDataNode(nodeName);

                if (dn != null) {
                    return dn;
                }
            }
        }

        return null;
    }

    /**
     * isDataNodeNameUnique recursively looks at all data nodes to see if
     * this name is unique within this test request.
     *
     * @param name String
     * @param node DataNode
     * @return boolean
     */
    boolean isDataNodeNameUnique(String name, DataNode node) {
        // The node being checked is skipped, so keeping its own name counts as unique. Data nodes
        // with a null instance name never collide.
        Node n;

        for (Iterator it  = java.util.Arrays.asList(getChildren()).iterator() ; it.hasNext() ; ) {
            n = (Node)it.next();

            if (n == node) {
                continue;
            }

            if (n instanceof DataNode) {
                if (n.getInstanceName() != null && n.getInstanceName().equals(name)) {
                    return false;
                }
            } else {
                boolean result = ((ContainerNode)n).isDataNodeNameUnique(name, node);

                if (!result) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Return a clone of this node for the "library" used by the TR drop process.
     * This may not contain everything, so override if needed.
     * @return a Node
     */
    @Override
    Node makeLibraryClone(boolean makeAllData) {
        // The instance name is passed where the constructor expects a class name.
        ContainerNode cn = new ContainerNode(getInstanceName(), mediator);

        this.populateClone(cn);

        //  Shared with the original node.
        cn.alphabetizeNodes = alphabetizeNodes;
        cn.allowedChildren = allowedChildren;
        cn.drops = drops;
        cn.popups = popups;

        cn.setTree(mediator.getLocalLibrary().getTree());

        Node nn;

        // Children that return null, such as skipped data nodes, are logged and left out of the
        // clone.
        for (Node n : getChildren()) {
            nn = n.makeLibraryClone(makeAllData);

            if (nn != null) {
                nn.setTree(mediator.getLocalLibrary().getTree());
                cn.addNode(nn);
            } else
                System.err.println("null child: " + n.getInstanceName());
        }

        return cn;
    }

    /**
     * Determine if the data node matches the AvailableChild.
     * @param dn DataNode
     * @param ac AvailableChild
     * @return boolean
     */
    private boolean matches(DataNode dn, AvailableChild ac) {
        return matches(dn.getTypeName(), ac);
    }

    /**
     * Determine if the data node matches the AvailableChild.
     * @param type String
     * @param ac AvailableChild
     * @return boolean
     */
    private boolean matches(String type, AvailableChild ac) {
        // Single-instance rules need the exact display type name. Otherwise, two names match when
        // TRLib.findBase gives the same result for both.
        if (ac.getMaxInstances() != null && ac.getMaxInstances().intValue() == 1) {
            return ac.getDisplayTypeName().equals(type);
        }

        return TRLib.findBase(type).equals(TRLib.findBase(ac.getDisplayTypeName()));
    }

    /**
     * setAvailableChildren
     *
     * @param container Container
     */
    void setAvailableChildren(Container container) {
        // Rules are appended without addAvailableChild's duplicate check, and the popup and drop
        // lists are not rebuilt here.
        for (Object o: container.getContainerOrScreenReference()) {
            AvailableChild ac = o instanceof ScreenReference ? new AvailableChild((ScreenReference)o) : new AvailableChild((Container)o);
            allowedChildren.add(ac);
        }
    }

    /**
     * Process a single click on this node.
     *
     * @param tree JTree
     * @param e MouseEvent
     * @param mediator Mediator
     */
    @Override
    void clicked(JTree tree, MouseEvent e, Mediator mediator) {
        // The options screen is shown only when at least one action exists.
        List<TRIAction> actions = getPopupOptions();

        if (actions.size() > 0) {
            mediator.getDisplayManager().
                    displayScreen(actions, "Options", "Note: These options are also available by right-clicking this node.");
        }
    }

    public void setAlphabetizeNodes(boolean alphabetizeNodes) {
        this.alphabetizeNodes = alphabetizeNodes;
    }

    public List<AvailableChild> getAllowedChildren() {
        return allowedChildren;
    }
}

/*
 * Holds one activity spec in the activity specs tree and fills it from its saved XML element.
 * Loading is a merge: the node already has the containers and data nodes its activity definition
 * creates. populate walks the element twice, first matching or creating container nodes by base
 * type and recursing into them. It then matches each saved data node to an existing one by base
 * type and name template, or creates it in the container named by its parent element. Matched and
 * created nodes get their saved name and data set and are checked against the mediator's local
 * library.
 */
package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.htp.Container;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ActivitySpecNode extends ContainerNode {
    ActivitySpecNode(String instanceName, Mediator mediator) {
        super(instanceName, mediator);
    }

    ActivitySpecNode(Element element, Mediator mediator) {
        super(element, mediator);
    }

    // returns the active items to display in the popup options.
    @Override
    List<TRIAction> getPopupOptions() {
        ArrayList<TRIAction> options = new ArrayList<>(5);
        options.add(mediator.getAction("Expand all"));
        options.add(mediator.getAction("Contract all"));
        options.add(mediator.getAction(ActionFactory.DELETE_ACTIVITY_SPEC_NODE));
        options.add(mediator.getAction(ActionFactory.RENAME));
        // Sorted so the four entries appear in TRIAction's natural order rather than in the order
        // added.
        Collections.sort(options);
        setActionNode(options);
        return options;
    }

    void populate(Element element, Map<TRFileIO.MapClass, DataSet> dataSets) {
        populate(this, element, dataSets);
    }

    private void populate(Node baseNode, Element element, Map<TRFileIO.MapClass, DataSet> dataSets) {
        Container container = null;
        NodeList nl = element.getChildNodes();
        Element e;
        // First, create any local containers
        for (int i = 0; i < nl.getLength(); i++) {
            // Text and other non-element children of the DOM list are skipped in both passes.
            if (nl.item(i).getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                e = (Element) nl.item(i);
                if (e.getTagName().equals("ContainerNode")) {
                    // look through children of base node for match
                    boolean found = false;
                    Node n;
                    for (Node nn : baseNode.getChildren()) {
                        n = nn;
                        // Only the first container child with the same base type is reused; its
                        // saved name is applied before recursing.
                        if ((n instanceof ContainerNode) && n.getBaseType().equals(e.getAttribute("baseType"))) {
                            n.setInstanceName(e.getAttribute("instanceName"));
                            populate(n, e, dataSets);
                            mediator.getLocalLibrary().checkContainerNodes((ContainerNode) n);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        // didn't find it, so create a node for it
                        container = mediator.getContainers().get(e.getAttribute("baseType"));
                        // An unknown base type is reported and the element, with everything under
                        // it, is skipped.
                        if (container == null)
                            System.err.println("Container node located: " + e.getAttribute("baseType"));
                        else {
                            ((ContainerNode) baseNode).addAvailableChild(new AvailableChild(container));
                            ContainerNode cn = new ContainerNode(e, mediator);
                            cn.setAvailableChildren(container);
                            ((ContainerNode) baseNode).addChild(cn);
                            populate(cn, e, dataSets);
                        }
                    }
                }
            }
        }
        // Then match existing data nodes, or create them where none match
        nl = element.getChildNodes();
        Node n;
        // Visits every element again, but only DataNode elements are matched or created; the
        // search covers the whole subtree of baseNode, nested containers included, and stops at
        // the first match.
        for (int i = 0; i < nl.getLength(); i++) {
            if (nl.item(i).getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                boolean found = false;
                e = (Element) nl.item(i);
                Enumeration nodes = baseNode.depthFirstEnumeration();
                while (nodes.hasMoreElements()) {
                    n = (Node) nodes.nextElement();
                    if ((n instanceof DataNode) && e.getTagName().equals("DataNode")) {
                        DataNode dn = (DataNode) n;
                        if (match(dn, e)) {
                            dn.setNodeState(NodeState.findNodeState(e.getAttribute("nodeState")));
                            dn.setUsingGlobal(e.getAttribute("usingGlobal").equals("true") ? true : false);
                            dn.setInstanceName(e.getAttribute("instanceName"));
                            // The data set is only looked up when the node ends up with a name.
                            if (dn.getInstanceName() != null)
                                setDataSet(dn, e, dataSets);
                            dn.setScreenInfo(mediator.getScreenByName(e.getAttribute("baseType")));
                            mediator.getLocalLibrary().checkDataNodes(dn);
                            found = true;
                            break;
                        }
                    }
                }
                if (!found && e.getTagName().equals("DataNode")) {
                    // didn't find it, so create a node for it
                    Element ee = (Element) e.getParentNode();
                    // The new node goes into the container whose instance name equals that of the
                    // element's parent element.
                    ContainerNode cn = findContainer((ContainerNode) baseNode, ee.getAttribute("instanceName"));
                    DataNode dn = new DataNode(cn, e, mediator);
                    dn.setBaseType(e.getAttribute("baseType"));
                    dn.setInstanceName(e.getAttribute("instanceName"));
                    setDataSet(dn, e, dataSets);
                    cn.addChild(dn);
                    mediator.getLocalLibrary().checkDataNodes(dn);
                }
            }
        }
    }

    private boolean match(DataNode dn, Element e) {
        if (!dn.getBaseType().equals(e.getAttribute("baseType")))
            return false;
        String elementNameTemplate = e.getAttribute("nameTemplate");
        String dataNodeNameTemplate = dn.getNameTemplate();
        // DOM returns an empty string for a missing attribute, so a saved node without a template
        // matches a live node whose template is null; saved "" and live "X" do not match.
        if (elementNameTemplate.isEmpty() && (dataNodeNameTemplate == null))
            return true;
        return (dataNodeNameTemplate != null && dn.getNameTemplate().equals(elementNameTemplate));
    }

    private void setDataSet(DataNode dn, Element e, Map<TRFileIO.MapClass, DataSet> dataSets) {
        // look for the dataSet that maps to this node.
        DataSet ds = dataSets.get(new TRFileIO.MapClass(dn.getBaseType(), dn.getInstanceName()));
        if (ds == null)
            ds = dataSets.get(new TRFileIO.MapClass(dn.getNameTemplate(), dn.getInstanceName()));
        dn.setDataSet(ds);
    }

    private ContainerNode findContainer(ContainerNode baseNode, String instanceName) {
        Enumeration nodes = baseNode.depthFirstEnumeration();
        Node n;
        while (nodes.hasMoreElements()) {
            n = (Node) nodes.nextElement();
            if (n instanceof ContainerNode)
                if (n.getInstanceName().equals(instanceName))
                    return (ContainerNode) n;
        }
        // Reports the miss and returns null when no container in the subtree has the name.
        System.err.println("Container not located: " + instanceName + " : " + baseNode.getInstanceName());
        return null;
    }

    @Override
    void rename() {
        // Queues the rename on the Swing event thread to run after the current event has been
        // handled.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                renameRunnable();
            }
        });
    }

    private void renameRunnable() {
        mediator.getActivitySpecs().renameActivitySpecNode(this);
    }
}

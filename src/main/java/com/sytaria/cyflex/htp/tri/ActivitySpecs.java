/*
 * Owns the separate tree of activity specs, whose root holds one ActivitySpecNode per spec. Specs
 * come from load, which rebuilds them from a saved element and data sets, or from createActivity,
 * which names a new spec for an activity list entry. Both paths go through newActivitySpecNode,
 * which builds the spec's containers and data nodes from its activity definition. List entries
 * refer to specs by instance name, so getSpecsList supplies their reuse options and a rename
 * updates every entry using the old name.
 */
package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.htp.Container;
import com.sytaria.cyflex.htp.activity_definition.ActivityDefinition;
import com.sytaria.cyflex.htp.activity_definition.GeneralInformation;
import com.sytaria.cyflex.htp.activity_definition.ScreenReference;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ActivitySpecs {
    private ContainerNode root;
    private JTree tree;
    private Mediator mediator;

    public ActivitySpecs(Mediator mediator, TRITreeCellRenderer renderer) {
        this.mediator = mediator;
        root = new ContainerNode("Activity specs", mediator);
        tree = new MyTree(root);
        root.setTree(tree);
        tree.setCellRenderer(renderer);
        tree.setTransferHandler(mediator.getTransferHandler());
    }

    void load(Element element, Map<TRFileIO.MapClass, DataSet> dataSets) {
        NodeList nl = element.getChildNodes();
        Element e;
        ActivityDefinition ad;
        for (int i = 0; i < nl.getLength(); i++)
            if (nl.item(i).getNodeType() == Element.ELEMENT_NODE) {
                e = (Element) nl.item(i);
                ad = mediator.getAvailableActivities().get(e.getAttribute("baseType"));
                // A saved spec whose activity type is not among the available activities is
                // reported with a stack trace and skipped.
                if (ad == null) {
                    System.err.println("createActivity: " + e.getAttribute("baseType"));
                    Thread.dumpStack();
                } else {
                    // Create a new activity of this type
                    ActivitySpecNode asn = newActivitySpecNode(e.getAttribute("instanceName"), ad, true);
                    asn.populate(e, dataSets);
                }
            }
        // Called for its side effect: getPopupOptions also calls setActionNode on each spec's
        // options.
        for (Node nn : root.getChildren())
            nn.getPopupOptions();
    }

    // returns the names of all pre-existing activity specs with the same type
    List<String> getSpecsList(String type) {
        List<String> names = new ArrayList<>(10);
        // A null type is reported and yields an empty list.
        if (type == null) {
            System.err.println("Null type");
            return names;
        }
        for (Node n : root.getChildren())
            if (type.equals(n.getBaseType()))
                names.add(n.getInstanceName());
        Collections.sort(names);
        return names;
    }

    void createActivity(String activityName, ActivityListNode an) {
        ActivityDefinition ad = mediator.getAvailableActivities().get(activityName);
        assert ad != null;
        // Set any appropriate General Information nodes
        GeneralInformation gi = ad.getGeneralInformation();
        // Each General Information screen of the definition is added to the shared General
        // Information container unless a data node with that name template already exists there.
        if (gi != null) {
            List<ScreenReference> screens = gi.getScreenReference();
            ContainerNode cn = mediator.findContainerByType("General Information");
            DataNode dn;
            for (com.sytaria.cyflex.htp.ScreenReference sr : screens) {
                dn = cn.findDataNode(sr.getNameTemplate());
                if (dn == null)
                    mediator.addDataNode(sr, cn, false);
            }
        }
        // The list entry takes the new name before the spec node is built, which links the two by
        // name.
        String name = getNewActivityName(ad);
        an.setInstanceName(name);
        an.getModel().nodeChanged(an);
        newActivitySpecNode(an.getInstanceName(), ad, false);
    }

    private String getNewActivityName(ActivityDefinition ad) {
        String nameTemplate = ad.getNameTemplate();
        int max = 0;
        for (Node n : root.getChildren())
            max = TRLib.findMax(n.getInstanceName(), nameTemplate, max);
        max += 1;
        return nameTemplate + " " + max;
    }

    private ActivitySpecNode newActivitySpecNode(String instanceName, ActivityDefinition ad, boolean loading) {
        // Adds an available child entry for the definition's short name to the root for every spec
        // created.
        root.addAvailableChild(new AvailableChild(ad.getShortName(), true, BigInteger.ONE, null));
        ActivitySpecNode specNode = new ActivitySpecNode(ad.getShortName(), mediator);
        specNode.setTree(root.getTree());
        // The node is constructed with the short name but then given the spec name as its instance
        // name and the short name as its base type.
        specNode.setInstanceName(instanceName);
        specNode.setBaseType(ad.getShortName());
        root.addChild(specNode);
        specNode.getModel().nodeStructureChanged(root);
        for (Object o : ad.getContainerOrScreenReference())
            if (o instanceof Container) {
                Container c = (Container) o;
                mediator.createContainerNode(specNode, c, true, false);
            } else if (o instanceof com.sytaria.cyflex.htp.ScreenReference) {
                com.sytaria.cyflex.htp.ScreenReference sr = (com.sytaria.cyflex.htp.ScreenReference) o;
                mediator.addDataNode(sr, specNode, false);
            }
        // Only a spec created interactively is shown, expanded, marked unsaved and has its first
        // screen activated.
        if (!loading) {
            TRLib.scrollToVisible(specNode);
            TRLib.expand(specNode, true);
            mediator.setDataSaved(false);
            mediator.activateFirstScreenThread(specNode);
        }
        return specNode;
    }

    void renameActivitySpecNode(ActivitySpecNode asn) {
        String newName = mediator.getNewName(asn);
        if (newName == null)
            return;
        for (Node n : root.getChildren())
            if (n != asn)
                if (n.getInstanceName().equals(newName)) {
                    mediator.displayNotUnique();
                    return;
                }
        String oldName = asn.getInstanceName();
        asn.setInstanceName(newName);
        asn.getModel().nodeChanged(asn);
        ContainerNode activityListNode = mediator.getActivityList();
        // Every list entry that pointed to the old name follows the rename, keeping the name link
        // intact.
        for (Node n : activityListNode.getChildren())
            if (n.getInstanceName().equals(oldName)) {
                n.setInstanceName(newName);
                n.getModel().nodeChanged(n);
            }
    }

    void setUniqueName(ContainerNode cn) {
        Container c = mediator.getContainers().get(cn.getInstanceName());
        // An unknown container is reported only with a stack trace and its name is left as is.
        if (c == null) {
            Thread.dumpStack();
            return;
        }
        String nameTemplate = c.getNameTemplate();
        int max = 0;
        // The running maximum passes through the globals tree, when present, and then this tree;
        // if it ends at 5 the new name is the template followed by " 6".
        if (mediator.getGlobals() != null)
            max = mediator.getGlobals().getGlobalsNode().findMaxContainer(cn.getInstanceName(), nameTemplate, max);
        max = root.findMaxContainer(cn.getBaseType(), nameTemplate, max);
        max += 1;
        cn.setInstanceName(c.getNameTemplate() + " " + max);
    }

    void checkLibrary() {
        for (Node n : root.getChildren()) {
            assert n instanceof ActivitySpecNode;
            for (Node nn : n.getChildren())
                if (nn instanceof ContainerNode)
                    checkLibrary((ContainerNode) nn);
        }
    }

    /**
     * Checks the container against the local library and then every container nested below it.
     */
    private void checkLibrary(ContainerNode node) {
        mediator.getLocalLibrary().checkContainerNodes(node);
        for (Node n : node.getChildren())
            if (n instanceof ContainerNode)
                checkLibrary((ContainerNode) n);
    }

    public ContainerNode getRoot() {
        return root;
    }

    public void setRoot(ContainerNode root) {
        this.root = root;
    }

    public JTree getTree() {
        return tree;
    }

    private static class MyTree extends JTree implements DropTargetListener {
        MyTree(ContainerNode dn) {
            super(dn);
        }

        @Override
        public void dragEnter(DropTargetDragEvent dtde) {
        }

        @Override
        public void dragExit(DropTargetEvent dtde) {
        }

        @Override
        public void dragOver(DropTargetDragEvent dtde) {
        }

        /**
         * Accepts any drop as a copy; the other listener methods do nothing.
         */
        @Override
        public void drop(DropTargetDropEvent dtde) {
            dtde.acceptDrop(DnDConstants.ACTION_COPY);
        }

        @Override
        public void dropActionChanged(DropTargetDragEvent dtde) {
        }
    }
}

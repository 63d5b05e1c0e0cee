package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * class ToolBarManager<P>
 *
 * Manager class that builds all of the contents of the tool bar
 * from an XML launcher file.
 *<P>
 */

public class ToolBarManager extends MainComponent {
    /**
     * This stays null until a launcher file parses. createComponent then yields a hidden
     * placeholder bar.
     */
    Document document = null;
    JPanel             component;
    /**
     * This holds every launchItem in document order. A button's action command is its index in
     * this list.
     */
    NodeList           allNodes;

    public ToolBarManager (Mediator mediator) {
        super(mediator, "tool_bar", "Tool Bar");
    }

    /**
     *  Generates a new document from the XMl file contained at this location and causes
     * the component to be rebuilt.
     *
     **/
    public void setLauncher (String fileName) {
        // A null or blank name leaves the current tool bar unchanged.
        if (fileName == null || fileName.trim().equals("")) {
            return;
        }
        String anXMLFile = mediator.findFileName(fileName);

        readFile(anXMLFile);

        // The launcher file is validated against ActionGroup.xsd. On failure document is null and
        // a message is shown.
        document = CUILib.getXMLHelper().getDocument(anXMLFile,
                                                     "cui/ActionGroup.xsd");
        if (document == null) {
            CyflexLib.showMessage("Bad Tool Bar File", "Bad file: " + fileName + "\n" + CUILib.getXMLHelper().getErrors());
            System.out.println("Bad launcher file: " + fileName);
            System.out.println(CUILib.getXMLHelper().getErrors());
        }

        // If we have already created the component, then recreate the component and change the visibility

        if (panel != null) {
            panel.removeAll();
            if (document == null) {
                panel.add(new JLabel(" "));
                panel.setVisible(false);
                return;
            }
            setComponent(panel);
            setDisplayEnabled(true);
            panel.setVisible(true);
        }
    }

    /**
     * Generates the toolbar based on the specifications embedded in the document.
     *
     **/

    public Component createComponent() {

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        if (document == null) {
            // A blank label keeps the hidden panel from being empty.
            panel.add(new JLabel(" "));
            panel.setVisible(false);
            return panel;
        }
        setComponent(panel);
        return panel;
    }

    /**
     * Assigns the actual components to the tool bar.  Requires that the
     * document has already been passed and read into the construction object.
     *
     **/

    private void setComponent (JPanel panel) {
        NodeList           nodeList;
        Element            anElement;
        int                nodeCounter;
        String             iconPath;
        JPanel             panel2;
        nodeCounter = 0;

        // Get the iconPaths
        anElement = (Element) document.getChildNodes().item(0);
        // iconDirectory is read from the root element and applies to every button.
        iconPath = anElement.getAttribute("iconDirectory");
        allNodes = CyflexLib.pathToNodeList("//launchItem", document);

        // It either uses groups or it doesn't, and we need a different behavior in each case

        nodeList = CyflexLib.pathToNodeList("group", document.getChildNodes().item(0));

        // With no top-level groups, every launchItem anywhere in the document goes straight into
        // the bar.
        if (nodeList == null || nodeList.getLength() <= 0) {
            generateLaunchItems(panel, iconPath, "//launchItem", document, nodeCounter);
        } else {
            for (int i = 0; i < nodeList.getLength(); i++) {
                anElement = (Element) nodeList.item(i);
                panel2 = new JPanel();
                panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
                panel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), anElement.getAttribute("label")));
                panel.add(panel2);
                // nodeCounter carries on across groups. Numbering matches allNodes only while
                // every launchItem is a direct child of a top-level group.
                nodeCounter = generateLaunchItems(panel2, iconPath, "launchItem", nodeList.item(i), nodeCounter);
            }
        }


        // Add a glue component so that the launchers are left justified
        panel.add(Box.createHorizontalGlue());
    }

    /**
     *
     * Generates the individual launchpad items based on its contents.
     *
     * Returns the node counter which is incremented for every item.
     *
     **/

    private int generateLaunchItems (JPanel panel, String iconPath, String queryString, Node node, int nodeCounter) {

        NodeList           nodeList;
        JButton            working;
        Element            anElement;

        nodeList = CyflexLib.pathToNodeList(queryString, node);
        if (nodeList == null) {
            return nodeCounter;
        }
        for (int i = 0; i < nodeList.getLength(); i++) {
            anElement = (Element) nodeList.item(i);
            // A 10-pixel gap goes before each button.
            panel.add(CyflexLib.createHorizontalArea(10));
            String anIcon = anElement.getAttribute("icon");

            // No icon gives a text button, and no iconDirectory resolves the icon through
            // findFileName. A path starting with the separator is used as is, otherwise it is
            // joined to the directory, so "/icons" and "run.gif" give "/icons/run.gif".
            if (anIcon == null || anIcon.trim().equals("")) {
                working = new JButton(anElement.getAttribute("label"));
            } else {
                if (iconPath == null || iconPath.trim().equals("")) {
                    working = new JButton(new ImageIcon(mediator.findFileName(anIcon)));
                } else {
                    working = new JButton(new ImageIcon(anIcon.startsWith(File.separator) ? anIcon : iconPath.trim() + File.separator + anIcon));
                }
            }

            panel.add(working);
            // The action command is this button's index into allNodes, which actionSelected uses
            // to find its element.
            working.setActionCommand("" + nodeCounter);
            nodeCounter++;
            working.setToolTipText(anElement.getAttribute("tooltip"));

            working.addActionListener(new ActionListener() {
                    public void actionPerformed (ActionEvent e) {
                        actionSelected(e.getActionCommand());
                    }
                });
        }
        return nodeCounter;
    }

    void actionSelected (String anId) {
        int                count;
        Element            anElement;
        GenericItemAction  anAction;

        count = -1;
        try {
            count = Integer.parseInt(anId);
        }
        catch (NumberFormatException e) {}
        // Each click builds a fresh GenericItemAction for the indexed launchItem and runs its
        // double click action.
        anElement = (Element) allNodes.item(count);
        anAction = new GenericItemAction(anElement, mediator);
        anAction.doubleClickAction();
    }
}

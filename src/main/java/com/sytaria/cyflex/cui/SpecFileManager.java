package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.io.PrintWriter;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * class SpecFileManager<P>
 *
 * A special manager that provides special right-click handling
 * for spec files.
 *
 *</P>
 */

public class SpecFileManager extends Manager {
    /**
     * This is the parsed master_specs.xml. FileManager.refreshDisplay replaces it for every type
     * at once.
     */
    Document         document;
    /**
     * There is one FileManager per spec file type, at the same index as its row in
     * typeInformation.
     */
    FileManager[]    managers;
    /**
     * Each row holds label, name, type and command, in columns 0 to 3.
     */
    String[][]       typeInformation;

    public SpecFileManager(Mediator aMediator, DefaultTreeModel model, DefaultMutableTreeNode root) {
        super(aMediator, model, root, 99, "cui/masterspecs.xsl", "spec_files", "Spec Files", new SpecFileAction(null, aMediator));
        NodeList          nodeList;

        // At the moment, the XML file points immediately to the "Type" items.
        // Could change that ultimately to point to a subgroup that holds this information.

        document = CUILib.getXMLHelper().getDocument(mediator.findFileName(findConfigFile()), null);
        // On a read failure the constructor returns early, and managers and typeInformation stay
        // null.
        if (document == null) {
            System.out.println("Error reading master_list.xml: " + CUILib.getXMLHelper().getErrors());
            return;
        }

        nodeList = CyflexLib.pathToNodeList("//type", document);
        if (nodeList == null) {
            System.out.println("No spec file types in master_list.xml.");
            return;
        }

        // Collect label, name, type and command of each spec file type.

        managers        = new FileManager[nodeList.getLength()];
        typeInformation = new String[nodeList.getLength()][4];

        for (int i = 0; i < managers.length; i++) {
            Element aNode = (Element) nodeList.item(i);
            typeInformation[i][0] =  aNode.getAttribute("label");
            typeInformation[i][1] =  aNode.getAttribute("name");
            typeInformation[i][2] =  aNode.getAttribute("type");
            typeInformation[i][3] =  aNode.getAttribute("command");
        }
    }

    /**
     * Simply asks each sub-manager to save out its own groups.
     *
     **/

    public void saveFile(PrintWriter printWriter) {
        printWriter.println("<MasterSpecFile>");
        if (managers != null) {
            for (Manager aManager : managers) {
                if (aManager != null) {
                    aManager.saveFile(printWriter);
                }
            }
        }
        printWriter.println("</MasterSpecFile>");
    }

    void updateDisplay(Node aMainNode) {
        DefaultMutableTreeNode  treeNode;
        NodeList                nodeList, subGroupList;
        Element                 anElement;
        Node                    aNode;

        nodeList = CyflexLib.pathToNodeList("group", aMainNode);

        // j counts sub-groups across all top-level groups. The j-th sub-group overall is paired
        // with the j-th type in document order, so there must be no more sub-groups than type
        // elements.
        for (int i=0,j=0; i < nodeList.getLength(); i++) {
            anElement = (Element) nodeList.item(i);
            treeNode = new DefaultMutableTreeNode(anElement.getAttribute("label"));
            // Top-level groups become tree nodes under managerNode, at their document position.
            treeModel.insertNodeInto(treeNode, managerNode, i);
            subGroupList = CyflexLib.pathToNodeList("group", nodeList.item(i));

            for (int k = 0; k < subGroupList.getLength(); k++) {
                // Each manager creates its own root node by which it is known.
                managers[j] = new FileManager(mediator,  treeModel, treeNode, typeInformation[j], this);
                j++;
            }
        }

        // Now we've created all the managers and must update their display
        for (int i = 0; i < managers.length; i++) {
            // Each type is filled from the group whose label equals the type's name. A type with
            // no such group stays empty.
            aNode = CyflexLib.pathToNode("//group[@label=\"" + typeInformation[i][1] + "\"]", aMainNode);
            if (aNode != null && managers[i] != null) {
                managers[i].updateDisplay(aNode);
            }
        }

        // The structure change is fired once, after all insertions.
        treeModel.nodeStructureChanged(managerNode);
    }

    /**
     *  Reads the XML file.  A missing ActionGroup tag is not treated as an error.
     *
     **/

    Document readFile() {

        Document         document;
        Node             node;

        document = super.readFile();
        if (document == null) {
            return null;
        }

        node =  (Element) CyflexLib.pathToNode("/ActionGroup", document);

        return document;
    }

    /**
     * The user's local_specs directory is checked before the CUI file locations. The property
     * value is prefixed directly, so it must end with a separator.
     */
    public String findConfigFile() {
        // Returns a path valid on the local system to master_specs.xml
        // or null if it cannot be located

        String localFile;
        File configFile;

        // Check the users directory first

        localFile = CyflexLib.getProperty("com.sytaria.cyflex.specfiles.local_specs") + "master_specs.xml";
        configFile = new File(localFile);
        if (configFile.exists()) {
            return localFile;
        }
        

        // If there isn't one there, search the CUI file locations

        configFile = (mediator.getFindCyflexFile()).findCUIFile("cui/files/master_specs.xml");

        // Was it found on this computer?
        if (configFile == null) {
            // Can't find it
            System.out.println("Unable to locate master_specs.xml anywhere.\nThis is required for this manager to run.");
            return null;
        }

        // Return the path to the configuration file
        return configFile.getAbsolutePath();
    }

    /**
     * A manager for one spec file type. Its label and name come from typeInformation, and
     * getActivateCommand returns the type's "command" attribute.
     */
    class FileManager extends Manager {
        String            command, nodeName;
        SpecFileManager   mainManager;

        public FileManager(Mediator aMediator, DefaultTreeModel model, DefaultMutableTreeNode root,
                           String[] typeInfo, SpecFileManager aManager) {
        super (aMediator, model, root, 99, "", typeInfo[0], typeInfo[1], new SpecFileAction(null, aMediator));
            // This type's tree row offers a file chooser filtered by typeInfo[2].
            setManagerUserObject(new SpecFileManagerItemAction(typeInfo[1], aMediator, this, typeInfo[2]));
            mainManager         = aManager;
            nodeName            = typeInfo[1];
            command             = typeInfo[3];
        }

        public String getActivateCommand() {
            return command;
        }

        /**
         * Saving from any type writes the whole master file through the outer manager.
         */
        public void saveFile() {
            mainManager.saveFile();
        }

        void updateDisplay() {
            Node node = CyflexLib.pathToNode("//group[@label=\"" + nodeName + "\"]", SpecFileManager.this.document);

            updateDisplay(node);
        }

        /**
         * The new document is stored on the outer instance, so sibling type managers see it too.
         */
        public void refreshDisplay() {
            SpecFileManager.this.document = mainManager.readFile();
            updateDisplay();
        }

        /**
         * Saves the files of the recent list, overriding the superclass
         * method so that simple group labels "Files of Type TTT" are not reflected in the saved results.
         *
         **/

        public void saveFile(PrintWriter printWriter) {
            // Only the recent-list file names are written, one SpecFileName element each, so group
            // labels never reach the saved file.
            printWriter.println("<" + documentElementName + ">");

            for (String str : recentList.getList()) {
                printWriter.println("   <SpecFileName file=\"" + CyflexLib.contentEncoder(str) + "\" />");
            }

            printWriter.println("</" + documentElementName + ">");
        }
    }
}

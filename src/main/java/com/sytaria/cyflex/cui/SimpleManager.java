package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.XMLHelper;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Manager for one XML file that lists spec files. Each file entry becomes a leaf under a manager
 * node appended to the CUI root.
 */
public class SimpleManager extends Manager
{
  Document localDocument;
  
  Element launchItem;
  
  String nodeName;
  
   public SimpleManager(Mediator mediator, DefaultTreeModel treeModel,
                 DefaultMutableTreeNode cuiRoot, Element structureElement)
   {
	   // numberOfElements must parse as an integer, or construction throws NumberFormatException.
	   super(mediator, treeModel, cuiRoot, Integer.valueOf(structureElement.getAttribute("numberOfElements")),
			   "", structureElement.getAttribute("elementName"),structureElement.getAttribute("nodeName"), null);
       specFileType = structureElement.getAttribute("specFileType");
       // filename must be set before initializeFile checks whether the file exists.
       filename = mediator.findFileName(structureElement.getTextContent().trim());
       initializeFile();
       
       // The launchItem serves as the template for every tree element. It must be found before
       // createNewElement is called.
       launchItem = (Element) CyflexLib.pathToNode(".//launchItem", structureElement);
       // localDocument acts as the element factory, so it must exist before createNewElement.
       // readFile later replaces it with the document it read.
       localDocument = CyflexLib.createNewDocument();
       nodeName = structureElement.getAttribute("nodeName");
       
       Element tempElement = createNewElement();
       
       managerNode = new DefaultMutableTreeNode(new SimpleNodeItemAction(tempElement,
    		   										nodeName, mediator, this),
       /* The manager node allows children: */		true);
       
       // Give this new item a logical position in the tree, right after the last existing
       // item.
       treeModel.insertNodeInto(managerNode, cuiRoot, cuiRoot.getChildCount());
       treeModel.nodeStructureChanged(managerNode);
   } // end of SimpleManager(Mediator, DefaultTreeModel, DefaultMutableTreeNode, Element)
   
  Document readFile()
  {
	XMLHelper xmlHelper = new XMLHelper();
	Document doc = xmlHelper.getDocument(filename, null);
	
	// localDocument is replaced by whatever was read, including null.
	localDocument = doc;
	
	if (doc == null)
	  CyflexLib.showMessage("Error Reading cuty_specs List", xmlHelper.getErrors());
	
	return doc;
  } // End of readFile()

  private void initializeFile()
  {  // Save an empty file if this file doesn't exist yet.
     File file = new File(filename);

     if (!file.exists())
       saveFile();
  } // end of initializeFile()

  /**
   * Only attributes are copied. The template's text and child nodes are not.
   */
  private Element createNewElement()
  {
     Element newElement = localDocument.createElement("launchItem");
     
     // copy all the attributes into a new launchItem.
     NamedNodeMap attributes = launchItem.getAttributes();
     
     for (int i = 0; i < attributes.getLength(); i++)
     {
       // Get the attribute name and value from the launchItem.
       Attr attribute = (Attr) attributes.item(i);
       // Set them in the new launchItem.
       newElement.setAttribute(attribute.getName(), attribute.getValue());
     }

     return newElement;
  } // end of createNewElement()

  /** Rebuilds the manager node's children from the file entries in the document.
   */
  void updateDisplay(Node readDocument)
  {
      // Remove any nodes that were here before.
      managerNode.removeAllChildren();

      // The recent list is rebuilt from the document, in step with the tree.
      recentList.removeAll(); // Remove any old special file names.

      Element childElement;

      // Get the file nodes.
      NodeList nodeList = CyflexLib.pathToNodeList("file", readDocument);
      
      // With no file entries, the manager node is left empty but still refreshed.
      if (nodeList == null || nodeList.getLength() == 0)
      {
    	  treeModel.nodeStructureChanged(managerNode);
    	  return;
      }

      Element specElement;      

      // Add a node for each file.
      for (int i = 0; i < nodeList.getLength(); i++)
      {
        childElement = (Element) nodeList.item(i);
        
        // Create a new launch item based on the configured launch item,
        // but using the file name from the document.
        specElement = createNewElement();
        specElement.setTextContent(childElement.getTextContent());
        
        // The label is built from the trimmed file name.
        specElement.setAttribute("label", ActionItemAdapter.convertFileToShortName(
                                    childElement.getTextContent().trim()));
        
        // A blank name keeps the template command unchanged and stays out of the recent list.
        // Otherwise the command becomes the template command, a space, and the name.
        if (!childElement.getTextContent().trim().equals(""))
        { // There is a non-blank spec file name value to add to recent list.
          recentList.addItem(childElement.getTextContent().trim());
          specElement.setAttribute("command", specElement.getAttribute("command") + " " + 
        		                   childElement.getTextContent().trim());
        }

        // Now create the tree node.
        SimpleManagerItemAction manItemAdapter = new SimpleManagerItemAction(nodeName,
        		                                             mediator, this);
        manItemAdapter.setElement(specElement);
        
        DefaultMutableTreeNode specFileNode = new DefaultMutableTreeNode(manItemAdapter, false);
        
        // Place the file under the manager node.
        treeModel.insertNodeInto(specFileNode, managerNode, i);

      } // End of adding the file information.
      
      // Present the new tree structure.
      treeModel.nodeStructureChanged(managerNode); // managerNode is within tree model.
  } // End of updateDisplay().
} // end of class SimpleManager

package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.specfiles.FileFilterFactory;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 ** This manages a list of recently used files shown as a node in the display tree.
 ****/

public class Manager
{   ActionItemAdapter actionItemAdapter;
    DefaultTreeModel treeModel;
    DefaultMutableTreeNode managerNode;
    Mediator mediator;
    String emptyFilename;
    String filename;
    String specFileType;
    String transformFile;
    String documentElementName;
    RecentList recentList;
    
    /**
    ***   Constructor for Manager
    ***   @param mediator The mediator for this Manager.
    ***   @param treeModel The DefaultTreeModel that this tree will run in.
    ***   @param rootNode The root node for this tree.
    ***   @param list_size The size of the recent list.
    ***   @param transformFile The name of the transform file to apply to the user file.
    ***   @param documentElementName The name of the document element to be saved.
    ***   @param nodeName The label for the Manager node in the tree display.
    ***   @param actionItem An instance of the type of items represented by the node in the tree.
    ***   If null the manager node is not added to the display tree.
    ****/
    public Manager( Mediator mediator, DefaultTreeModel treeModel,
                    DefaultMutableTreeNode rootNode, Integer list_size,
                    String transformFile, String documentElementName, String nodeName,
                    ActionItemAdapter actionItem )
    {  this.mediator = mediator;
       this.treeModel = treeModel;
       this.transformFile = transformFile;
       this.actionItemAdapter = actionItem;
       // The adapter gets its back-reference before any tree node is created.
       if (actionItem != null) this.actionItemAdapter.setManager(this);
       this.documentElementName = documentElementName;
       recentList = new RecentList(list_size);
       filename = "";
       // Without an action item, managerNode stays null and nothing is added to the tree.
       if (actionItem == null) return;
       // The gp_tests node gets a spec-file action typed "gp_test". All other names get a plain
       // ManagerItemAction.
       managerNode =  new DefaultMutableTreeNode(nodeName.equals("gp_tests") ? 
            (Object) new SpecFileManagerItemAction(nodeName,mediator,this,"gp_test") :
            (Object) new ManagerItemAction(nodeName,mediator,this),
           true);
       // The manager node is appended as the last child of the root.
       treeModel.insertNodeInto(managerNode,rootNode,rootNode.getChildCount());
       treeModel.nodeStructureChanged(managerNode);
    }
    
    /**
    ***   Set the user object for the manager node.
    ***   @param userObject The new object for the manager.
    ****/
    
    public void setManagerUserObject(Object userObject)
    {  managerNode.setUserObject(userObject);
    }
    
    /**
    ***   Set the current filename.
    ***   @param filename The new filename.
    ****/
    
    public void setFilename(String filename)
    {   this.filename = filename;
    }
    
    /**
    ***   Set the filename to be used for the default display.
    ***   @param emptyFilename The name of the file to use.
    ****/
    
    public void setEmptyFilename( String emptyFilename )
    {   this.emptyFilename = emptyFilename;
    }
    
    /**
    ***   Save the File.
    ****/
    
    public void saveFile()
    {   try
        {   PrintWriter pw = new PrintWriter(new FileWriter(filename));
            // FileWriter replaces the existing file contents. The whole recent list is rewritten
            // each time.
            saveFile(pw);
            pw.close();
        }
        catch (IOException exp)
        {   CyflexLib.showMessage("Unable To Save","Unable to save information: "+filename+"\n"+exp);
            exp.printStackTrace();
        }
    }
    
    /**
    ***   Save the File to a PrintWriter.
    ***   @param pw The PrintWriter to save the file to.
    ****/
    
    public void saveFile(PrintWriter pw)
    {   pw.println("<"+documentElementName+">");
        // Writes one line per recent entry, in the list's own order.
        for (String file : recentList.getList())
        {   pw.println("   <file>"+file.replace("&", "&amp;").replace("<", "&lt;")+"</file>");
        }
        pw.println("</"+documentElementName+">");
    }
    
    /**
    ***   Remove the specified item from the Manager.
    ***   @param item The item to be removed from the manager.
    ****/
    
    public void removeItem(String item)
    {   recentList.removeItem(item);
        // Every removal rewrites the file and then rebuilds the tree from it.
        saveFile();
        refreshDisplay();        
    }
    
    /**
    ***   Add the specified item from the Manager.
    ***   @param item The item to be added to the manager.
    ****/
    
    public void addItem(String item)
    {   if (item == null || item.trim().equals("")) return;
        // Null or blank items are ignored. The file is saved and the tree redrawn only when the
        // recent list reports a change.
        if (recentList.addItem(item))
        {   saveFile();
            refreshDisplay();
        }
    }
    
    /**
    ***   Refresh the display.
    ****/
    
    public void refreshDisplay()
    {    // Generate the transformed document:
         Document doc = readFile();
         if (doc != null)
         {  updateDisplay(doc.getDocumentElement());
         }
    }
    
    /**
    ***   This method reads the file and applies the transform file to it.
    ***   @return The resulting Document or null on failure.
    ****/
    
    Document readFile()
    {   File f = new File(mediator.findFileName(filename));
        // Falls back to emptyFilename when the resolved file does not exist yet, for example
        // before the first save.
        String fn = f.exists() ? filename : emptyFilename; 
        Document doc = CUILib.transform(fn,transformFile);
        // A null result reaches refreshDisplay, which then leaves the tree unchanged.
        if (doc == null)
        {	System.out.println("Failed to process "+fn);
        }
        return doc;
    }
    
    /**
    ***   This method updates the display node using the specified document.
    ***   @param rootElement The new root element for the display tree.
    ****/
    
    void updateDisplay(Node rootElement)
    {   NodeList nl = CyflexLib.pathToNodeList("launchItem",rootElement);
        if (nl == null) return; 
        // The in-memory recent list is rebuilt from the file's entries and loses anything not in
        // the file.
        recentList.removeAll();
        for (int count = 0; count < nl.getLength(); count++)
        {   Element el = (Element)nl.item(count);
            // A missing label is built from labelPrefix, or "Edit" when that is empty, plus the
            // file's short name. For example: "Edit " plus the short name.
            if (el.getAttribute("label").equals(""))
            {  String prefix = el.getAttribute("labelPrefix");
               if (prefix.equals("")) prefix = "Edit";
               el.setAttribute("label",prefix+" "+
                       ActionItemAdapter.convertFileToShortName(el.getTextContent().trim()));
            }
            // Entries whose text is blank are not added to the recent list.
            if (!el.getTextContent().trim().equals(""))
            {   recentList.addItem(el.getTextContent().trim());
            }
        }
        // The children are cleared and nodeStructureChanged is fired so the tree reloads this node
        // from the new nodes.
        managerNode.removeAllChildren();
        // Add the options to the nodes:
        CUILib.addNodes(managerNode,treeModel,rootElement,actionItemAdapter);
    
        treeModel.nodeStructureChanged(managerNode);
    }
    
    /**
    ***  Get the command to activate this spec file type.
    ***  @return The command or null if this type can't be executed.
    ****/
    
    public String getActivateCommand()
    {    return specFileType == null ? null : FileFilterFactory.getActivateCommand(specFileType);
    }
    
    /**
    ***   Get the spec file type. May be null if this type hasn't been set.
    ***   @return the current spec file type.
    ****/
    
    public String getSpecFileType()
    {   return specFileType;
    }
    
    /**
    ***   Set the spec file type. Only set this if this type has a documented activate command.
    ***   @see getActivateCommand()
    ***   @param sft The new spec file type.
    ****/
    
    public void setSpecFileType( String sft )
    {   specFileType = sft == null || sft.length() <= 0 ? null : sft; 
    }
    
}

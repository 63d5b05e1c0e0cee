/*
 * Builds and edits a tree of CUI action nodes in a Swing window, where each node wraps a DOM
 * Element that holds its attributes, and saves the tree as nested XML. The constructor sets up the
 * window, the menu and a tree that starts as a root with one child. It then takes over the tree's
 * mouse handling: right clicks go to the popup, double clicks open the property editor, and other
 * presses go on to the tree's own listener so drag and drop still works. Popup actions change the
 * structure only through treeModel, so the view stays in step. Open rebuilds the nodes from a
 * parsed file, while Save validates every node and then writes them in preorder.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.specfiles.ValidatorFactory;
import com.sytaria.cyflex.utilities.CyflexApplicationAdapter;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;
import com.sytaria.cyflex.utilities.GenericPopupListener;
import com.sytaria.cyflex.utilities.ReorderableJTree;
import com.sytaria.cyflex.utilities.XMLHelper;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
  This application creates and edits trees of actions for CUI.
 */

public class ActionEditor extends CyflexApplicationAdapter implements ActionListener
   {
   /**
    * Tree node whose data lives entirely in its Element; toString returns the label attribute,
    * which is the text the JTree shows.
    */
   public class NodeItem extends DefaultMutableTreeNode
      {
      /**
       * The same Element object is handed to the property editor and written out by print, so
       * attributes are read from here at display, validate and save time.
       */
      Element element;   //  This holds all data
      
      /** Labels to go on the attributes edit dialog. */
      String[] attributeLabels = 
         {
         "Label",
         "Description / Tooltip",
         "Command",
         "Output level",

         } ;
      
      /**
        Validate just the ones necessary for this component.<p>
        Leave the others blank for CUI to use the default.
       */
      String[] validateAttributes =
         {
         "label",
         "tooltip",
         "command",    //  Only required for a node without children or classname.
         "command_output",    //  Only required for a node without children or classname.
         } ;
   
      /**
       * The element is created from the outer document field, so it belongs to whichever document
       * is current when the node is made; after Open that is the loaded document.
       */
      NodeItem ()
         {
         element = LaunchItemEditor.createDefaultElement(document);
         element.setAttribute("label", "action");
         }
   
      NodeItem (String label)
         {
         element = LaunchItemEditor.createDefaultElement(document);
         element.setAttribute("label", label);
         }
   
      /**
       * Wraps an element parsed from a file as it is, with no default attributes added.
       */
      NodeItem (Element element)
         {
         this.element = element;
         }
   
      public void print (PrintWriter pw)
         {
         StringBuilder sb = new StringBuilder(20) ;
         // Indents three spaces per tree level, so the root (level 0) gets none and a level 2 node
         // gets six spaces.
         if (getLevel() > 0)
            for (int i = 0 ; i < getLevel() ; i++)
               sb.append("   ");
         // The tag depends on whether the node has children at the moment it is written; saveFile
         // writes the matching closing group tags.
         String tagName = (isLeaf() ? "launchItem" : "group");
         LaunchItemEditor.save(pw, sb.toString(), element, tagName);
         }
   
      public String toString()
         {
         return element.getAttribute("label");
         }
   
      /**
       * Returns one block per node that has unset attributes, or "" when nothing is missing. A
       * node with children needs no command or command_output, because only a leaf runs a command;
       * nor does a leaf with a classname, which CUI starts by that class.
       */
      public String validate ()
         {
         // A command is needed only by a childless node with no classname; for a group node, or a
         // leaf with a classname, empty command and command_output are not reported.
         boolean commandRequired = (getChildCount() == 0 && element.getAttribute("classname").equals(""));
         StringBuilder sb = new StringBuilder(80);
         boolean firstError = true;
         for (int i = 0 ; i < this.validateAttributes.length ; i++)
            if (element.getAttribute(validateAttributes[i]).equals("") &&
                 ! ((validateAttributes[i].equals("command") ||
                    validateAttributes[i].equals("command_output"))
                    && !commandRequired))
               {
               // The path header is written once, before the first missing attribute of this node,
               // so each failing node gets exactly one header.
               if (firstError)
                  {
                  // getPath runs from the root down to this node and each element prints its
                  // label, giving a header such as root/action.
                  TreeNode[] path = getPath();
                  for (int j = 0; j < path.length; j++)
                     {
                     if (j > 0)
                        sb.append("/");
                     sb.append(path[j]);
                     }
                  sb.append("\n");
                  
						firstError = false;
						}
               sb.append("   ") ;
               sb.append(this.validateAttributes[i]) ; 
               sb.append(" not set.\n") ;
               }
         return sb.toString();
         }
      }

   /**
    * Every insert and remove goes through this model so that the JTree receives change events and
    * repaints.
    */
   DefaultTreeModel treeModel;
   Document document ;
   /**
    * Tree-relative location of the last right or double click; LocalLaunchItemEditor.position
    * reads it to place its dialog.
    */
   int xItem ;   //  These hold the location of current item.
   int yItem ;
   final JTree tree ;
   Mediator mediator ;
   /**
    * The tree's original mouse listener, kept so that plain presses can be forwarded to it for
    * drag and drop.
    */
   MouseListener mouseListener ;
   /**
    * The root node is never removed; Open and New replace its element and children instead.
    */
   NodeItem root ;

   /** The popup actions. */
   final static String[] popupActions = {
      "Add item after",
      "Add items after",
      "Move left",
      "Move right",
      "Remove",                                       // Remove this or this plus children
      "Edit properties", } ;
      
   /**
    * The mediator gets the window before createMenu and the current-file field are built, and the
    * tree is created before the mouse handler that refers to it.
    */
   public ActionEditor (String[] args, Mediator mediator)
      {
      this.mediator = mediator ;
      setApplicationName("Action Editor");
      document = CyflexLib.createNewDocument();
      CyflexWindow window = createApplicationWindow(CyflexLib.isInternalRequested(args), "Action Tree Editor", mediator) ;
      window.setResizable(true);
      window.addWindowListener(
         new WindowAdapter ()
            {
            public void windowClosing (WindowEvent e)
               {
               terminateAction() ;
               }
            }) ;

      mediator.setWindow(window);
      createMenu(window) ;
      
      Container container = window.getContainer() ;
      container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
      container.add(mediator.createCurrentFileField());
      container.add(new JLabel("Double click on a node to set name and action for it.")) ;
      container.add(new JLabel("Right click on a node to bring up tree building options.")) ;
      container.add(new JLabel("Drag and drop a node to change its position.")) ;
      container.add(new JLabel(" ")) ;
      // Starting tree is root with one default child labelled action, which is the same shape New
      // restores.
      root = new NodeItem("root") ;
      root.add(new NodeItem("action")) ;
      tree = new ReorderableJTree(root) ;

      // The insert, remove and index calls in this class all go through this DefaultTreeModel
      // cast.
      treeModel = (DefaultTreeModel)tree.getModel();
      container.add(new JScrollPane(tree));

      // Removes every listener the tree came with and keeps only the last one in mouseListener;
      // that kept listener receives forwarded mousePressed events and nothing else.
      for(MouseListener i : tree.getMouseListeners())
         {
         mouseListener = i ;
         tree.removeMouseListener(i) ;
         }
               

      tree.addMouseListener(
         new MouseAdapter()
            {
            public void mousePressed(MouseEvent e)
               {
               // getRowForLocation returns -1 when the press is not on a row, so clicks on empty
               // space are ignored.
               int selRow = tree.getRowForLocation(e.getX(), e.getY());
               if(selRow > -1)
                  {
                  if (SwingUtilities.isRightMouseButton(e))
                     {
                     TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
                     popup(selPath, e.getX(), e.getY()) ;
                     e.consume() ;
                     }
                  else if(e.getClickCount() == 2)
                     {
                     TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
                     // The location is stored before displayEditor so the dialog's position method
                     // can place it next to this node.
                     xItem = e.getX() ;
                     yItem = e.getY() ;
                     displayEditor(selPath) ;
                     e.consume() ;
                     }
                  else
                     mouseListener.mousePressed(e) ;   // Allow drag and drop
                  }
               }}) ;

      // pack sizes the window to the labels and scroll pane before it is shown.
      window.pack() ;
      window.setVisible(true) ;
      }

   /** Display the popup, based on where we clicked. */
   private void popup(TreePath path, int x, int y)
      {
      // Selecting the clicked path lets popupAction find the node later through getSelectionPath.
      tree.setSelectionPath(path) ;

      GenericPopupListener popup =
         new GenericPopupListener(popupActions)
            {
            public void actionSelected (String actionCommand)
               {
               popupAction (actionCommand) ;
               }
            } ;
      // Stored so that Edit properties, chosen from this popup, opens the dialog next to the node.
      xItem = x ;
      yItem = y ;
      popup.display(tree, x + 40, y + 15) ;
      }
         
   /**
    * Applies the chosen popup action to the selected node; the labels compared here must match
    * popupActions exactly, and expandAll runs after every action that does not return early.
    */
   private void popupAction (String action)
      {
      TreePath path = tree.getSelectionPath() ;
      if (action.equals("Edit properties"))
         {
         displayEditor(path) ;
         }
      else if (action.equals("Remove"))
         {
         NodeItem nodeItem = (NodeItem) path.getLastPathComponent();
         // The root holds the whole tree and its element, so it must stay.
         if (nodeItem == root)
            {
            CyflexLib.showMessage("Can Not Remove Root", "You may not remove the root node.") ;
            return ;
            }
         // Asks for confirmation only when the node has children, since removeNodeFromParent
         // removes the whole subtree.
         if (nodeItem.getChildCount() > 0)
            {
            int returnVal = CyflexLib.confirmMessage(
                  "Remove Children?",
                  "This has children.  Removing this will\nRemove them.  Proceed?") ;
            if (returnVal != JOptionPane.OK_OPTION)
               return ;
            }
         treeModel.removeNodeFromParent((NodeItem)path.getLastPathComponent());
         }
      else if ((action.equals("Add item after") || action.equals("Add items after"))
            && path.getParentPath() == null)
         {
         CyflexLib.showMessage("Can Not Add After Root", "Items may not be added after the root node.") ;
         return ;
         }
      else if (action.equals("Add item after"))
         {
         TreePath parentPath = path.getParentPath() ;   // Always non-null, as there has to be a root
         NodeItem parent = (NodeItem) parentPath.getLastPathComponent() ;
         int index = parent.getIndex((NodeItem) path.getLastPathComponent()) ;
         // index + 1 places the new node directly after the selected one under the same parent.
         treeModel.insertNodeInto(new NodeItem(), parent, index + 1) ;
         }
      else if (action.equals("Add items after"))
         {
         Integer numberOfItems = CyflexLib.getIntegerFromDialog(tree,
                  "Now many items should be added?",
                  ValidatorFactory.getPositiveIntegerValidator()) ;
         // A null result means the dialog was cancelled; the validator restricts input to positive
         // integers.
         if (numberOfItems == null)
            return ;
         TreePath parentPath = path.getParentPath() ;   // Always non-null, as there has to be a root
         NodeItem parent = (NodeItem) parentPath.getLastPathComponent() ;
         int index = parent.getIndex((NodeItem) path.getLastPathComponent()) ;
         // Each insert goes to the same index and pushes the previous ones down; for example, with
         // the selected node at index 2 and three items, the new nodes end up at indexes 3, 4 and
         // 5.
         for (int i = 0 ; i < numberOfItems ; i++)
            treeModel.insertNodeInto(new NodeItem(), parent, index + 1) ;
         }
      else if (action.equals("Move left"))
         {
         // A path count of 1 is the root and 2 is a child of the root; neither has a grandparent
         // to move into.
         if (path.getPathCount() <= 2)
            {
            CyflexLib.showMessage("Already Left-most", "This may not be moved further left.") ;
            return ;
            }
         
         TreePath parent = path.getParentPath() ;   // Always non-null, as there has to be a root
         TreePath parentParent = parent.getParentPath() ;
         NodeItem nodeItem = (NodeItem) path.getLastPathComponent() ;
         treeModel.removeNodeFromParent(nodeItem) ;
         // The node becomes a child of its grandparent, placed at its former parent's index, so it
         // lands just before that parent; for root/A/B, moving B left gives root children B, A.
         // Removing the node from the parent does not shift the grandparent's indexes.
         treeModel.insertNodeInto(nodeItem, 
               (NodeItem) parentParent.getLastPathComponent(), 
               treeModel.getIndexOfChild(parentParent.getLastPathComponent(), 
                     parent.getLastPathComponent())) ;
         }
      else if (action.equals("Move right"))
         {
         NodeItem nodeItem = (NodeItem) path.getLastPathComponent() ;
         // The node becomes the last child of its previous sibling, which is one level deeper; a
         // first child, and the root, have no previous sibling.
         NodeItem sibling = (NodeItem) nodeItem.getPreviousSibling() ;
         if (sibling == null)
            {
            CyflexLib.showMessage("No Sibling", "There must be a previous sibling to move right") ;
            return ;
            }
         treeModel.removeNodeFromParent(nodeItem) ;
         treeModel.insertNodeInto(nodeItem, 
               sibling, 
               (sibling).getChildCount()) ;
         }
      // Re-expands the tree so that new and moved nodes stay visible.
      expandAll() ;
      }   

   /** Display the property editor for the node at the given path. */
   private void displayEditor(TreePath path)
      {
      // Needed when the editor is opened by double click, since that path was not selected first.
      tree.setSelectionPath(path) ;      // In case user clicked
      // A new editor dialog is built for each edit.
      LocalLaunchItemEditor editor =
         new LocalLaunchItemEditor(mediator) ;
      NodeItem nodeItem = (NodeItem) path.getLastPathComponent();
      editor.setElement(nodeItem.element) ;
      editor.setVisible(true) ;     // Will move dialog according to xItem and yItem
      // Flag that the element has changed and the display should be changed.
      tree.getModel().valueForPathChanged(path, nodeItem.element) ;
      }

   /**
    * Launch item editor whose dialog is placed next to the clicked tree node instead of at a
    * default location.
    */
   private class LocalLaunchItemEditor extends LaunchItemEditor
      {
      public LocalLaunchItemEditor (Mediator mediator)
         {
         super (mediator, "Node Action", "cui/LaunchItemEditor.html", true, null, false, true, true) ;
         }
      
      public void position()
         {
         // Offsets the stored click by 40 and 14 pixels; convertPointToScreen turns tree
         // coordinates into the screen coordinates that setLocation needs.
         Point p = new Point(xItem + 40, yItem + 14) ;
         SwingUtilities.convertPointToScreen(p, tree) ;
         setLocation(p) ;
         }
      }


   private void expandAll ()
      {
      // The depth-first enumeration covers every node, including leaves, where expandPath has no
      // visible effect.
      Enumeration enumeration = root.depthFirstEnumeration() ;
      while (enumeration.hasMoreElements())
         {
         TreePath path = new TreePath(treeModel.getPathToRoot((NodeItem) enumeration.nextElement())) ;
         tree.expandPath(path);
         }
      }
   
   /**
    * Concatenates the reports of all nodes in depth-first order, so children are reported before
    * their parents.
    */
   private String validate ()
      {
      StringBuilder sb = new StringBuilder(80) ;

      Enumeration enumeration = root.depthFirstEnumeration() ;
      while (enumeration.hasMoreElements())
         {
         NodeItem nodeItem = (NodeItem) enumeration.nextElement() ;
         sb.append(nodeItem.validate()) ;
         }
      // Returns null rather than an empty string when no node reports anything; isValidForSave and
      // the Validate menu test for null.
      return sb.length() == 0 ? null : sb.toString() ;
      }

	/**
	 * Used by both the window-closing handler and the Exit menu item.
	 */
	private void terminateAction ()
		{
		terminate(mediator);
		}

   /**
    * Each menu item's text is its action command, which actionPerformed compares against.
    */
   private void createMenu (CyflexWindow window)
      {
      JMenuBar menuBar = new JMenuBar ();
      window.setJMenuBar(menuBar);

      JMenu menu = new JMenu("File");
      menuBar.add(menu) ;

      JMenuItem menuItem = new JMenuItem("New") ;
      menuItem.addActionListener(this);
      menu.add(menuItem);

      menuItem = new JMenuItem("Open") ;
      menuItem.addActionListener(this);
      menu.add(menuItem);

      menuItem = new JMenuItem("Save") ;
      menuItem.addActionListener(this);
      menu.add(menuItem);

      menuItem = new JMenuItem("Save as") ;
      menuItem.addActionListener(this);
      menu.add(menuItem);

      menuItem = new JMenuItem("Validate") ;
      menuItem.addActionListener(this);
      menu.add(menuItem);

      menuItem = new JMenuItem("Exit") ;
      menuItem.addActionListener(this);
      menu.add(menuItem);

      menu = new JMenu("Help");
      menuBar.add(menu) ;

      menuItem = new JMenuItem("About") ;
      menuItem.addActionListener(this);
      menu.add(menuItem);

      menuItem = new JMenuItem("Help") ;
      menuItem.addActionListener(this);
      menu.add(menuItem);
      }
   
   /*=====================================================================*/
   /*  File access                                                        */
   /*=====================================================================*/
   
   /**
     Choose a file and save to it.
    */
   void saveAsAction ()
      {
      String filename = null ;
      JFileChooser fileSelector = new JFileChooser() ;
      fileSelector.setFileSelectionMode(JFileChooser.FILES_ONLY);
      // Cancelling the chooser returns without saving or changing the current filename.
      if (fileSelector.showSaveDialog(mediator.getWindow().getContainer()) != JFileChooser.APPROVE_OPTION)
         return ;
      File saveFile = fileSelector.getSelectedFile() ;
      if (saveFile == null)
         return ;
      try
         {
         // The canonical path is what gets saved and then recorded as the current filename.
         filename = saveFile.getCanonicalPath() ;
         }
      catch (IOException e)
         {
         CyflexLib.showMessage("Bad Filename", "Can not get filename - system error\n" + e) ;
         return ;
         }
      saveFile(filename) ;
      }
   
   
   private void openAction ()
      {
      String filename = null ;
      JFileChooser fileSelector = new JFileChooser() ;
      fileSelector.setFileSelectionMode(JFileChooser.FILES_ONLY);
      // The chooser opens in the /specs directory.
      fileSelector.setCurrentDirectory(new File("/specs"));
      if (fileSelector.showOpenDialog(mediator.getWindow().getContainer()) != JFileChooser.APPROVE_OPTION)
         return ;
      File openFile = fileSelector.getSelectedFile() ;
      if (openFile == null)
         return ;
      try
         {
         filename = openFile.getCanonicalPath() ;
         }
      catch (IOException e)
         {
         CyflexLib.showMessage("Bad Filename", "Can not get filename - system error\n" + e) ;
         return ;
         }
      XMLHelper helper = CUILib.getXMLHelper();
      // Parses the file and checks it against the action editor schema; a null result means it
      // failed, and the helper's errors are shown.
      Document newDocument = helper.getDocument(filename, "cui/action_editor.xsd") ;
      if (newDocument == null)
         {
         CyflexLib.showMessage("Unable To Read File",
               "This file is either not in the proper format\n" +
               "or it contains information this program can not edit.\n" +
               helper.getErrors()) ;
         return ;
         }
      // The new document replaces the old one, so nodes created from now on belong to it.
      document = newDocument ;
      // Removes children from the end so the remaining indexes stay valid during the loop.
      for (int i = root.getChildCount() - 1 ; i >= 0 ; i--)    // Remove all first menus.
         treeModel.removeNodeFromParent((NodeItem)root.getChildAt(i));
	   // Each element child of the document element becomes the root's element and has its own
	   // children added under root; if there are several, root.element ends up as the last one.
	   NodeList nodeList = document.getDocumentElement().getChildNodes() ;
      int j = 0 ;
      for (int i = 0 ; i < nodeList.getLength() ; i++)
         {
         Node node = nodeList.item(i) ;
         if (node.getNodeType() == Node.ELEMENT_NODE)
            {
            root.element = (Element) node ;
            addChildren(root) ;
            }
         }
      expandAll() ;
      // The current filename is set only after the file has been read successfully.
      mediator.setCurrentFilename(filename);
      }
   
   /**
    * Recursively builds tree nodes for the element children of nodeItem's element, depth first,
    * through treeModel.
    */
   private void addChildren (NodeItem nodeItem)
      {
	   NodeList nodeList = nodeItem.element.getChildNodes() ;
		if (nodeList.getLength() == 0)
			return ;		// No children
      int j = 0 ;
      for (int i = 0 ; i < nodeList.getLength() ; i++)
         {
         Node node = nodeList.item(i) ;
         // Text, whitespace and comment nodes are skipped; only elements become tree nodes.
         if (node.getNodeType() == Node.ELEMENT_NODE)
            {
            Element subElement = (Element) node ;
            NodeItem newNode = new NodeItem(subElement) ;
            // j counts only the elements added so far, so tree order follows element order; for
            // example, element children separated by whitespace text still go to indexes 0, 1, 2.
            treeModel.insertNodeInto(newNode, nodeItem, j) ;
            j++ ;
            addChildren(newNode) ;      // Recurse
            }
         }
      expandAll() ;
      }
   
   
   /**
    * Writes the whole tree, root included, depth first inside an ActionGroup wrapper. The
    * current filename is updated only after a successful write.
    */
   private void saveFile (String filename)
      {
      //  Now output each NodeItem of the tree
      try
         {
         // FileWriter replaces any existing file content.
         PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(filename)));
         pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>") ;
         pw.println("<ActionGroup>") ;
         // Preorder writes each parent before its children, which matches the nesting of the
         // output.
         Enumeration enumeration = root.preorderEnumeration() ;
         // Starting at -1 means the first node closes no groups.
         int oldLevel = -1 ;
         while (enumeration.hasMoreElements())
            {
            NodeItem nodeItem = (NodeItem) enumeration.nextElement() ;
            // Each level the previous node was deeper than this one closes an open group before this one is written.
            for (int level = oldLevel - 1 ; level >= nodeItem.getLevel() ; level--)
               pw.println("   ".repeat(level) + "</group>") ;
            nodeItem.print(pw) ;
            oldLevel = nodeItem.getLevel() ;
            }
         // Closes the groups still open after the last node, down to and including the root's; for
         // example, a root with one leaf child ends at level 1 and writes one closing tag with no
         // indent.
         for (int level = oldLevel - 1 ; level >= 0 ; level--)
            pw.println("   ".repeat(level) + "</group>") ;
         pw.println("</ActionGroup>") ;
         pw.close();
         // PrintWriter does not throw on write failures; checkError reports them, and turning that
         // into an IOException routes it to the failure dialog.
         if (pw.checkError())
            throw new IOException("Error writing " + filename) ;
         }
      catch (IOException e)
         {
         System.out.println("Writing " + filename + "\n" + e) ;
         CyflexLib.showMessage("Unable To Write File",
               "An I/O Error was encountered in\n" +
               "trying to write this file.\n" + e) ;
         return ;
         }
      // Reached only when writing succeeded, so the filename is updated only for a file that was
      // fully written.
      CyflexLib.showMessage("File Saved", "Data saved successfully");
      mediator.setCurrentFilename(filename);
      }
   
   private boolean isValidForSave ()
      {
      // Shows the report and refuses the save when any node has missing attributes.
      String results = validate() ;
      if (results != null)
         CyflexLib.showMessage("Validation Results", results) ;
      return results == null ;
      }
      

   /*=====================================================================*/
   /*  ActionListener                                                     */
   /*=====================================================================*/
   
   public void actionPerformed (ActionEvent e)
      {
		if (e.getActionCommand().equals("Exit"))
			terminateAction();
		else if (e.getActionCommand().equals("Save"))
         {
         // An empty filename means nothing has been opened or saved yet, so Save acts as Save as;
         // in both cases validation runs before any file chooser appears.
         if (mediator.getCurrentFilename().equals(""))
            {
            if (isValidForSave())
               saveAsAction() ;
            }
         else if (isValidForSave())
            saveFile(mediator.getCurrentFilename()) ;
         }
		else if (e.getActionCommand().equals("Save as"))
         {
         if (isValidForSave())
            saveAsAction() ;
         }
		else if (e.getActionCommand().equals("New"))
         {
         // New clears the tree back to its starting shape: a root with a fresh element from the
         // current document and one default child.
         for (int i = root.getChildCount() - 1 ; i >= 0 ; i--)    // Remove all first menus.
            treeModel.removeNodeFromParent((NodeItem) root.getChildAt(i));
         root.element = LaunchItemEditor.createDefaultElement(document) ;
         root.element.setAttribute("label", "root") ;
         treeModel.insertNodeInto(new NodeItem(), root, 0) ;
         expandAll() ;
         }
		else if (e.getActionCommand().equals("Open"))
         {
         openAction() ;
         }
		else if (e.getActionCommand().equals("Help"))
         {
			CyflexLib.showHelpFile("cui/ActionEditor.html", "Action Editor", true) ;
         }
		else if (e.getActionCommand().equals("About"))
         {
			CyflexLib.showMessage("About Action Editor",
			        "This program creates and edits action menus.\n" +
					  "These menus may be used in CUI the \"Operations\"\n" +
					  "menu bar, The \"Tool Bar\", the \"Cyflex\n Config\"" +
					  " tree or the \"Operations\" tree.") ;
         }
		else if (e.getActionCommand().equals("Validate"))
         {
         // A null result from validate means every node passed.
         String results = validate() ;
         if (results == null)
            results = "Successful validation";
         CyflexLib.showMessage("Validation Results", results) ;
         }
		else
		   System.out.println("Unrecognized action command: " + e.getActionCommand());
      }
   
   /*=====================================================================*/
   /*  main                                                               */
   /*=====================================================================*/
   
   public static void main (String[] args)
      {
      Mediator mediator = new Mediator() ;
		// The arguments are converted by setExternalArgs before the facade is set up and before
		// the editor reads them to choose internal or external mode.
		args = CyflexLib.setExternalArgs(args) ;
      CUILib.setStandaloneFacade(args, mediator) ;
		new ActionEditor(args, mediator) ;
      }

   /**
     Returns the mediator of this application.
    */
   public Mediator getMediator ()
      {
      return mediator ;
      }
   }

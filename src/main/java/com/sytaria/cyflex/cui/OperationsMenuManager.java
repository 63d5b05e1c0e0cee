/*
 * Builds the shared "Operations" menu from XML configuration. readFile clears the menu, adds a
 * fixed Command Line item, then loads each action-group file named by a file element. Each file's
 * group elements become submenus and its launchItem elements become menu items. Each item runs the
 * double-click behaviour of a GenericItemAction made from its element. The menu is static, so
 * every instance of this manager fills and rebuilds the same JMenu.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OperationsMenuManager extends MainComponent {
  /**
   * Static and created lazily in the constructor, so every manager instance shares one menu;
   * readFile empties it first, so reloading replaces entries rather than appending to them.
   */
  static JMenu menu = null;

  /** Creates a new instance of OperationsMenuManager */
  public OperationsMenuManager(Mediator mediator) {
    super(mediator, "operations_menu", "Operations Menu Manager");
    if (menu == null) {
      menu = new JMenu("Operations");
    }
  }

  // Add an item, labled Command Line, to the menu that executes the CommandLine action
  private void addCommandLine() {
    JMenuItem menuItem = new JMenuItem("Command Line");
    menu.add(menuItem);
    // Ctrl+L reaches the command line through the menu bar without using the operations tree.
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, Event.CTRL_MASK));
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        commandLineAction();
      }
    });
  }

  // Show the command line if present; otherwise simulate a double-click on the Command Line item of the operations tree
  private void commandLineAction() {
    // The main-components array is indexed by enum ordinal; a null slot means no command line
    // component exists in this interface.
    CommandLineManager commandLine = (CommandLineManager)
      mediator.getCUI().getMainComponents()[CUI.MAIN_COMPONENTS.COMMAND_LINE.ordinal()];
    if (commandLine == null) {
      TreeManager operationsTree = (TreeManager)
        mediator.getCUI().getMainComponents()[CUI.MAIN_COMPONENTS.OPERATIONS.ordinal()];
      DefaultTreeModel treeModel = operationsTree.getTreeModel();
      DefaultMutableTreeNode treeRoot = (DefaultMutableTreeNode) treeModel.getRoot();
      // Only the root's direct children are searched, matching on the display text "Command Line";
      // if no child matches, the method does nothing.
      for (Enumeration e = treeRoot.children(); e.hasMoreElements();) {
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) e.nextElement();
        if (treeNode.getUserObject() instanceof ActionItemAdapter) {
          ActionItemAdapter adapter = (ActionItemAdapter) treeNode.getUserObject();
          if (adapter.toString().equals("Command Line")) {
            adapter.doubleClickAction();
            return;
          }
        }
      }
    } else {
      commandLine.setVisible(true);
      commandLine.requestFocusInWindow();
    }
  }

  /**
   * No panel is returned because this manager contributes only a menu; setVisible and
   * setDisplayEnabled below are empty and getMenuItem returns null.
   */
  public JPanel getComponent() {
    return null;
  }

  public void setVisible(boolean visible) {}

  JCheckBoxMenuItem getMenuItem() {
    return null;
  }

  public void setDisplayEnabled(boolean enabled) {}

  public boolean isDisplayAvailable() {
    return true;
  }

  public boolean readFile(String filename) {
    // The menu is cleared and Command Line re-added before the filename check, so even a null or
    // blank filename leaves a menu holding just that item.
    menu.removeAll();
    addCommandLine();
    if (filename == null || filename.trim().equals("")) {
      return false;
    } else {
      super.readFile(filename);
    }
    
    // findFileName resolves the configured name to a path; this top-level file is parsed with no
    // schema, unlike the action files loaded in addActions.
    String xmlFile = mediator.findFileName(filename);
    Document document = CUILib.getXMLHelper().getDocument(xmlFile, null);
    if (document == null) {
      CyflexLib.showMessage("Unable To Read File",
                            "Unable to read file: " + filename + "\n" +
                            CUILib.getXMLHelper().getErrors());
      return false;
    }
    if (CyflexLib.configurationDebug) System.out.println("Configuring operator menu from: " + xmlFile);

    // "//file" matches file elements at any depth; each names an action-group file, which is added
    // in document order after the Command Line item.
    NodeList nodeList = CyflexLib.pathToNodeList("//file", document);
    if (nodeList == null) return false;
    
    for (int i = 0; i < nodeList.getLength(); i++) {
      Element element = (Element) nodeList.item(i);
      String addFileName = mediator.findFileName(element.getTextContent().trim());
      if (CyflexLib.configurationDebug) System.out.println("Adding file: " + addFileName);
      addActions(addFileName, new GenericItemAction(null, mediator));
    }
    return true;
  }

  private void addActions(String filename, GenericItemAction actionItem) {
    // Action files are validated against the ActionGroup schema; a failure shows the parser errors
    // and skips only this file, and readFile still returns true.
    Document document = CUILib.getXMLHelper().getDocument(filename, "cui/ActionGroup.xsd");
    if (document == null) {
      CyflexLib.showMessage("Unable To Read File",
                            "adding action:" + filename + "\n" + CUILib.getXMLHelper().getErrors());
      return;
    }
    addMenu(menu, document.getDocumentElement(), new GenericItemAction(null, mediator));
  }

  /**
   * Recursive: child group elements of the node become submenus, filled by recursing into each
   * group, and are added before its launchItem children. For example, a group "Tools" holding
   * launchItem "Plot" yields Operations > Tools > Plot.
   */
  void addMenu(JMenu menu, Node node, GenericItemAction adapter) {
    NodeList nodeList = CyflexLib.pathToNodeList("group", node);
    if (nodeList != null) {
      for (int i = 0; i < nodeList.getLength(); i++) {
        Element element = (Element) nodeList.item(i);
        adapter.createNewInstance(element);
        JMenu newMenu = new JMenu(element.getAttribute("label"));
        menu.add(newMenu);
        addMenu(newMenu, nodeList.item(i), adapter);
      }
    }
    nodeList = CyflexLib.pathToNodeList("launchItem", node);
    if (nodeList != null) {
      for (int i = 0; i < nodeList.getLength(); i++) {
        Element element = (Element) nodeList.item(i);
        // The adapter acts as a prototype: createNewInstance returns an action bound to this
        // element, which MenuAction invokes when the item is chosen.
        GenericItemAction newAdapter = adapter.createNewInstance(element);
        JMenuItem menuItem = new JMenuItem(new MenuAction(newAdapter, element.getAttribute("label")));
        String hotkey = element.getAttribute("hotkey");
        // The hotkey uses KeyStroke's text form, such as "ctrl P"; an empty attribute leaves the
        // item without an accelerator.
        if (hotkey != null && hotkey.length() > 0)
          menuItem.setAccelerator(KeyStroke.getKeyStroke(hotkey));
        menu.add(menuItem);
      }
    }
  }

  JMenu getMenu() {
    return menu;
  }

  /**
   * Swing Action whose name is the menu label; choosing the item runs the wrapped action's
   * double-click behaviour.
   */
  class MenuAction extends AbstractAction {
    GenericItemAction actionItem;

    MenuAction(GenericItemAction actionItem, String label) {
      super(label);
      this.actionItem = actionItem;
    }

    public void actionPerformed(ActionEvent e) {
      actionItem.doubleClickAction();
    }
  }
}

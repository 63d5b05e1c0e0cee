package com.sytaria.cyflex.gp_test;

import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//pheadert builds a tree that displays groups of keywords.
//pheadert
public class KeywordGroupTree {

  //pattributet the list of group names
  //pattributet
  Vector<String> groups = null;

  //pmethodt getGroups() return the list of group names
  //pmethodt
  public Vector<String> getGroups() {
    return groups;
  }

  //pmethodt populateGroups(same) create the list of group names from the group elements
  //pmethodt
  public void populateGroups(NodeList keywords) {
    // The list is rebuilt on every call and is empty, not null, when keywords is null; getTreeNode
    // and showHelp iterate it, so this must have run before either is used.
    groups = new Vector<String>(2, 2);
    if (keywords == null)
      return;
    for (int i = 0; i < keywords.getLength(); i++) {
      Node itemNode = keywords.item(i);
      // Each node is cast to Element, so the list must hold only element nodes.
      Element node = (Element) itemNode;
      String group = node.getAttribute("name");
      groups.add(group);
    }
  }
  
  //method showHelp() Display help for the selected node.
  void showHelp(DefaultMutableTreeNode dmtn) {
    //If nothing is selected, return.
    if (dmtn == null)
      return;
    // Only keyword leaves reach showHelpFile, and the file is named after the keyword, e.g.
    // "speed" opens "speed.html".
    String displayName = (String) dmtn.getUserObject();

    //Don't do anything if the top level of the Root is selected
    for (String group : groups)
      if (displayName.equals(group))
        return;
    
    //Don't do anything if 'All' is selected.
    if (displayName.equals("All"))
      return;
    
    //Otherwise, open the html file for display.
    gp_testLib.showHelpFile(displayName + ".html", displayName + " Information");
  }

  //method getTreeNode(same) Return a root node with keyword tree.
  public DefaultMutableTreeNode getTreeNode(Hashtable<String, KeywordDefinition> keywordTable) {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
    // "All" is always the first child of the root and lists every keyword whatever its group; the
    // "header" group never gets a node of its own.
    createGroup(keywordTable, root, "All");
    for (String group : groups)
      if (!group.equals("header"))
        createGroup(keywordTable, root, group);
    return root;
  }

  //method createGroup(same, String) Create a group of keywords for the root node.
  void createGroup(Hashtable<String, KeywordDefinition> keywordTable, DefaultMutableTreeNode root, String group) {
    DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(group);
    Vector<String> keywordVector = new Vector<String>(2, 1);
    Collection<KeywordDefinition> keywordCollection = keywordTable.values();
    for (KeywordDefinition definition : keywordCollection)
      if (definition.getGroup().equals(group) || group.equals("All"))
        keywordVector.add(definition.getKeywordName());
    String[] keywordArray = keywordVector.toArray(new String[0]);
    // Hashtable values come in no defined order, so the names are sorted to give a stable
    // alphabetical listing.
    Arrays.sort(keywordArray);
    for (String keyword : keywordArray) {
      DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(keyword);
      groupNode.add(newNode);
    }
    try {
      // getFirstChild throws NoSuchElementException when the node has no children, so a group with
      // no matching keywords is logged and never attached to the root.
      groupNode.getFirstChild();
    } catch (NoSuchElementException e) {
      System.out.println("No keywords for group " + group + ".");
      return;
    }
    root.add(groupNode);
  }

}

package com.sytaria.cyflex.trace_tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.Serializable;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This subclasses the TreeNode base class to create 
 * a node used for display in the tree display.
 * This subclass has two purposes. One is to make the node 
 * transferable for drag and drop.
 * The second is to add the string that the base class uses as the tag
 * when the tree is displayed. 
 * The base class expects the toString() operation to return the display string.  
 */
public class DisplayTreeNode extends DefaultMutableTreeNode 
                             implements Transferable, Serializable
{
  /**
   * Marked transient, so it is not written when the node is serialized and is null in a
   * deserialized copy.
   */
  private transient Mediator mediator;   
  private String displayString;          
  private String instanceName;
  
  public int nodeId;            
  public int typeId;            
  public int [] validChildren;  
  public int oid;               
  public boolean rootNode;
  
  private TTLib.NodeState nodeState;
  
      // The flavor object shared by all nodes for drag and drop.
  public static DataFlavor displayTreeNodeFlavor;
        
      // Creates the DataFlavor each time a node is constructed. 
    {
        try {
            // The JVM-local object-ref MIME type passes this same object reference, and only
            // within one JVM. The class name must name a loadable class or ClassNotFoundException
            // is thrown.
            displayTreeNodeFlavor = new DataFlavor
                ("application/x-java-jvm-local-objectref;class=" +
                 "com.sytaria.cyflex.trace_tree.DisplayTreeNode");
        }
        catch (ClassNotFoundException e) {
            Thread.dumpStack();
            // A failure to build the flavor ends the whole program with status 7 instead of
            // leaving the shared flavor null.
            System.exit(7);
        }
    }
    
  /**
   * Only copyClone uses this. The instance initializer still runs, but every field stays at its
   * default until copyClone sets it.
   */
  private DisplayTreeNode() {
  }
    
  /**
   * Creates a new DisplayTreeNode with just the mediator specified. 
   *
   *  @param mediator The mediator to use.
   */
  public DisplayTreeNode(Mediator mediator) {
    this.mediator = mediator;
    // instanceName is still null here, so isInstanceNameValid must not be called until
    // setInstanceName has run.
    nodeState = TTLib.NodeState.VALID;
  }
    
  /**
   * Creates a node that is a copy of the data node input parameter.  
   * The node is only a copy in having the same attributes.  A "pointer"
   * node ID has been added.
   */
  public DisplayTreeNode(DataTreeNode dataNode) {
    mediator = dataNode.mediator;
    nodeId = dataNode.getNodeId();
    typeId = dataNode.getTypeId();
    validChildren = dataNode.getValidChildren(); 
    instanceName = dataNode.getDescription();
    displayString = dataNode.generateDisplayString();
    // Only an exact, case-sensitive "Y" makes this a root node.
    rootNode = dataNode.getNode().getRootNode().equals("Y");
    oid = dataNode.getInstance().getOid();
    // The name is checked before the attributes. Either failure marks the node INVALID.
    if (!isInstanceNameValid())
        nodeState = TTLib.NodeState.INVALID;
    else if (!dataNode.isAttributesValid())
        nodeState = TTLib.NodeState.INVALID;
    else
        nodeState = TTLib.NodeState.VALID;
  }
  
  /**
   * This copy constructor copies the original tree node.
   */
  public DisplayTreeNode(DisplayTreeNode original) {
    mediator = original.mediator;
    nodeId = original.nodeId;
    typeId = original.typeId;
    // The array is shared with the original, not copied, so changing an element affects both
    // nodes.
    validChildren = original.validChildren; 
    instanceName = original.instanceName;
    displayString = original.displayString;
    rootNode = original.rootNode;
    oid = original.oid;
    nodeState = original.nodeState;
  }
  
  /**
   * Creates a copy of an instance that is DisplayTreeNode type.
   * The node ID and oid of the copy are set to -1.
   * 
   * It does not put the clone into a parent tree.
   *
   *  @return The new copy.
   */
  DisplayTreeNode copyClone() {
      DisplayTreeNode copy = new DisplayTreeNode();
      
      copy.mediator = mediator;
      // Unlike the copy constructor, nodeId and oid are reset to -1 and no children are copied.
      copy.nodeId = -1;
      copy.typeId = typeId;
      copy.validChildren = validChildren; 
      copy.instanceName = instanceName;
      copy.displayString = displayString;
      copy.rootNode = rootNode;
      copy.oid = -1;
      copy.nodeState = nodeState;
      
      return copy;
  }
  
  /**
   * The default renderer uses the toString() operation to return the 
   * string that is displayed.
   * So editing must rewrite the displayString to reflect edits.
   *
   *  @param string The new value of the displayString attribute.
   */
  void setDisplayString(String string) {
    displayString = string;
  }
  
  /**
   * Returns the displayString attribute, which is shown in the tree.
   *
   *  @return The String
   */
  @Override
  public String toString() {
    // This is null for a node built with the Mediator constructor until setDisplayString is
    // called.
    return displayString;
  }
  
    // The following three functions are the standard 
    // MIME flavored access functions.
  @Override
  public Object getTransferData(DataFlavor flavor) 
  {
    Object object_ret = null;
    // Only the MIME type is compared. Any other flavor returns null rather than throwing.
    if (flavor.isMimeTypeEqual(displayTreeNodeFlavor) == true) {
        object_ret = this;
    }
    return object_ret;
  }
  
  @Override
  public DataFlavor [] getTransferDataFlavors()
  {
    DataFlavor [] flavor_infos = new DataFlavor[1];
    flavor_infos[0] = displayTreeNodeFlavor;
    return flavor_infos;
  }
  
  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return flavor.isMimeTypeEqual(displayTreeNodeFlavor);
  }
  
  /**
   * Clones the object as well as cloning all of its children.
   *
   * @return The cloned DisplayTreeNode object.
   */
  public DisplayTreeNode deepCopy() {
      DisplayTreeNode copy;
      
      // The copy constructor keeps nodeId and oid, so every node in the deep copy carries its
      // original identifiers.
      copy = new DisplayTreeNode(this);
      copyChildren(copy, this);
      return copy;
  }
  
  /**
   * This copies the children below a node recursively.
   *
   *  @param newNode The new node that copied children are added to.
   *  @param oldNode The old node whose children are copied.
   */
  private void copyChildren(DisplayTreeNode newNode, DisplayTreeNode oldNode) {
    DisplayTreeNode oldChild;
    DisplayTreeNode newChild;

    for (int i = 0; i < oldNode.getChildCount(); i++) {
      oldChild = (DisplayTreeNode) oldNode.getChildAt(i);
      newChild = new DisplayTreeNode(oldChild);
      // Inserting at index i keeps the children in their original order. The recursion goes as
      // deep as the subtree.
      newNode.insert(newChild, i);
      copyChildren(newChild, oldChild);
    }
  }
  
  /**
   * Sets the instanceName attribute of the DisplayTreeNode object.
   * An invalid name marks the node invalid.
   *
   *  @param instanceName The new instanceName value.
   */
  void setInstanceName(String instanceName) {
         this.instanceName = instanceName;
         // This can only mark the node invalid. A valid name never sets the state back to VALID.
         if (!isInstanceNameValid())
             nodeState = TTLib.NodeState.INVALID;
  }
    
  /**
   * Gets the instanceName attribute of the DisplayTreeNode object
   *
   * @return The instanceName value
   */
  public String getInstanceName() {
      return instanceName;
  }
  
  /**
   * Returns true if this type is allowed as a child.
   *
   *  @param submissionTypeId The type to check against.
   *  @return true if it is valid, false otherwise.
   */
  boolean isTypeValidChild(int submissionTypeId) {
      // An empty array accepts no child type. validChildren is null for a node built with the
      // Mediator constructor, and the loop would throw on it.
      for (int count : validChildren) 
          if (count == submissionTypeId)
              return true;
      return false ;
  }
  
  /**
   * Gets the nodeState attribute of the DisplayTreeNode object
   *
   * @return The nodeState
   */
  TTLib.NodeState getNodeState() {
      return nodeState;
  }
  
  /**
   * Sets the nodeState attribute of the DisplayTreeNode object
   *
   *  @param nodeState The new nodeState
   */
  void setNodeState(TTLib.NodeState nodeState) {
      this.nodeState = nodeState;
  }
  
  /**
   * Returns true unless the instance name still starts with the
   * placeholder that marks a node needing a name.
   */
  boolean isInstanceNameValid() {
      // This throws NullPointerException while instanceName is null.
      return !instanceName.startsWith(TTLib.NEEDS_NAME);
  }
  
}

package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree node that is also its own drag-and-drop payload. Subclasses supply popup options, output,
 * renaming and cloning; the base versions only log.
 */
public abstract class Node extends DefaultMutableTreeNode implements Transferable {    
    // Popup action names for expanding and contracting the subtree
    protected static final String
	CONTRACT_ALL="Contract all",
	EXPAND_ALL="Expand all";
    
    /**
     * Static, so it is shared by every node and reassigned each time any Node is constructed.
     */
    static DataFlavor nodeDataFlavor;
    static DataFlavor[] nodeDataFlavors;

    
    /**
     * Zero means getDisplayTypeName adds no number suffix.
     */
    protected int instanceNumber;		// For disambiguating names on tree
    protected String instanceName;
    protected String baseType;
 
    protected transient Mediator mediator;
        
    /**
     * Type name used in place of the base type when set.
     */
    private String nameTemplate;

    private NodeState nodeState;
    
    /**
     * Keep a pointer to the JTree that we're on.
     */
    private transient JTree tree;
    
    public Node(String instanceName, Mediator mediator) {
	super(instanceName);
	try {
		// The JVM-local object reference MIME type hands the node object itself to the drop target
		// within the same JVM, rather than a serialized copy.
		nodeDataFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class="+Node.class.getName());
		nodeDataFlavors=new DataFlavor[] {nodeDataFlavor};
	} catch (java.lang.ClassNotFoundException e) {
		// If the flavor cannot be built, the whole process ends with exit status 7.
		Thread.dumpStack();
		System.exit(7);
	}
	
	instanceNumber=0;
	this.mediator=mediator;
	this.instanceName=instanceName;
	nodeState=NodeState.UNINITIALIZED;
    }
    
    /**
     * Each subclass should implement this method for
     * outputting its particular version.
     */
    void outputNode(PrintWriter pw, String indent) {
	System.err.println("Missing outputNode implementation: "+instanceName);
    }
    
    @Override
    public String toString() {
	StringBuilder sb=new StringBuilder(100);
	
	sb.append("\ninstanceName: "+instanceName+
		"\nbaseType: "+baseType);

	return sb.toString();
    }
    
    
    /**
     * Each subclass should return a List of TRIActions which are appropriate for the node
     * 
     * @return a list of popup options
     */
    abstract List<TRIAction> getPopupOptions();
    
    /**
     * Return allowed drop types. None by default.
     */
    List<String> getAllowedDropTypes() {
	return new ArrayList<>(1);
    }
    
    /**
     * Returns the first node in this subtree that accepts the dragged node's base type. This node
     * is checked first, then children depth-first in child order. Returns null when nothing
     * accepts.
     */
    Node checkDrop(Node dragNode){
	if(dragNode==null){
		return null;
	}
	// Don't drop on self
	if(dragNode==this){
		return null;
	}
	// Don't drop between nodes sharing the same DataSet
	if((this instanceof DataNode)&&(dragNode instanceof DataNode)){
		DataNode dn1=(DataNode) this;
		DataNode dn2=(DataNode) dragNode;
		// Identity comparison. Returning here also skips this node's whole subtree.
		if(dn1.getDataSet()==dn2.getDataSet()){
			return null;
		}
	}
	// See if we can drop at this node
	for(String s: getAllowedDropTypes()){
		if(s.equals(dragNode.getBaseType())){
			return this;
		}
	}
	// Recurse through children
	Node dropNode=null;
	for(Node n: getChildren()){
		dropNode=n.checkDrop(dragNode);
		if(dropNode!=null){
			return dropNode;
		}
	}
	return null;
    }
    
    TreePath getTreePath(){
	return(new TreePath(getPath()));
    }
    
    void clicked(JTree tree, MouseEvent e, Mediator mediator){}
    
    void rightClicked(JTree tree,MouseEvent e){
	// Selects the row nearest the click, so the tree selection matches the row the popup is for.
	TreePath path=tree.getClosestPathForLocation(e.getX(),e.getY());
	tree.setSelectionPath(path);
	List<TRIAction>list=getPopupOptions();

	// With no options, the user hears a beep and no popup is shown.
	if(list.size()==0){
		CyflexLib.beep();
		return;
	}
	String[] actions=new String[list.size()];
	for(int i=0;i<actions.length;i++){
		actions[i]=list.get(i).getShortName();
	}
	// Popup entries are the short names, and the listener matches on them, so with duplicate short
	// names the first action wins.
	new LocalPopup(tree,e,actions,list).display(tree, e);
    }

    private class LocalPopup extends LongPopup implements ActionListener{
        private JTree tree;
        private MouseEvent e;
	private String[] options;
	private List<TRIAction> actions;
        
        LocalPopup(JTree tree,MouseEvent e, String[] list,List<TRIAction>actions){
            super(list);
	    options=list;
		this.actions=actions;
            this.tree=tree;
            this.e=e;
            addActionListener(this);
        }
        
        @Override
	public void actionPerformed(ActionEvent ae){
		for(int i=0;i<actions.size();i++){
			if(ae.getActionCommand().equals(actions.get(i).getShortName())){
				// Re-fires with the TRIAction itself as source, id 1, and the action's own
				// command.
				actions.get(i).actionPerformed(new ActionEvent(actions.get(i),1,actions.get(i).getActionCommand()));
				return;
			}
		}
		System.err.println("Unrecognized ae.actionCommand: "+ae.getActionCommand());
                for(int i=0;i<actions.size();i++){
                    System.err.println(actions.get(i));
                }
            }
    }
    /**
     *  Performs the named popup action on this node.
     * 
     * @param tree the tree the node is on
     * @param e the mouse event
     * @param action the action name
     */
    protected void performAction(JTree tree,MouseEvent e,String action){
	// Expand and contract go to TRLib.expandAll. Every other action is dispatched by its label
	// text. "Clear data" requires this to be a DataNode, and "Create activity group" requires a
	// ContainerNode.
	if(!(action.equals(EXPAND_ALL)||action.equals(CONTRACT_ALL))){
		if(action.equals("Clear data")){
			((DataNode)this).clearData();
		}else if(action.equals("Rename")){
			// Queued on the event thread, so the rename runs after the current popup event has
			// finished.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run(){
					rename();
				}});
		}else if(action.equals("Create activity group")){
			ContainerNode agn=new ActivityGroupNode("Activity group",mediator);
			// The new node needs its tree set, because its own addNode calls go through getModel.
			agn.setTree(getTree());
			int max=0;
			max=mediator.getActivityList().findMaxContainer("Activity group","Group",max);
			// One above the highest existing number: if groups up to 3 exist, the new one is
			// "Group 4".
			max++;
			agn.setInstanceName("Group "+max);
			((ContainerNode)this).addNode(agn);
			getTree().expandPath(getTreePath());
		}else if(action.startsWith("Add ")){
			// Strips the "Add " prefix, so "Add Foo" passes "Foo".
			addAction(action.substring(4));
		}else if(action.startsWith("Delete")){
			mediator.delete(this);
		}else{
			System.err.println("Unrecognized action: "+action);
		}
	}else{
		TRLib.expandAll(tree,getTreePath(),(action.equals(EXPAND_ALL)),mediator);
	}
    }

    protected void addAction(String action){
	System.err.println("Node.addAction not implemented");
    }
    
    /**
     *  Returns the children of this node as Nodes.
     * 
     * @return the array of children for this node
     */
    public Node[] getChildren(){
	// Every child must be a Node, or the cast throws ClassCastException.
	int n=getChildCount();
	Node[] nodes=new Node[n];
	
	for(int i=0;i<n;i++){
	    nodes[i]=(Node)getChildAt(i);
	}
	return nodes;
    }
    
    /**
     * Add node to end of list of children. This should be overridden for containers.
     * 
     * @param node the node to be added
     */
    protected void addNode(Node node){
	addNode(node,getChildCount());
    }
    
    /**
     * Add item to list of children at given position.This should be overridden for containers.
     * 
     * @param node the node to be added
     * @param pos the position
     */
    protected void addNode(Node node,int pos){
	// Inserting through the model fires insertion events, so the JTree view updates. Requires
	// setTree to have been called.
	getModel().insertNodeInto(node,this,pos);
    }
    
    String getDisplayName(){
	return "UNDEFINED";
    }

    /**
     * Returns the name template if it is set, otherwise the base type.
     * 
     * This is not necessarily the same thing as getInstanceName.
     * 
     * @return the node designation
     */
    String getTypeName(){
	// An empty template counts as unset.
	return(nameTemplate==null||nameTemplate.isEmpty())?baseType:nameTemplate;
    }
    /**
     * Returns typename with the instance number appended
     * if it is not zero.
     * 
     * @return base name with number appended if needed for uniqueness
     */
    String getDisplayTypeName(){
	// For example, baseType "Group" with instanceNumber 2 gives "Group 2"; with 0 it gives
	// "Group".
	return((nameTemplate==null||nameTemplate.isEmpty())?baseType:nameTemplate)+(instanceNumber==0?"":" "+Integer.toString(instanceNumber));
    }
    
    /**
     * Get the underlying model by calling getModel on the underlying JTree.
     * 
     * @return model - this should be all we need to reference the tree, deal with adds and deletes
     */
    DefaultTreeModel getModel(){
	// Requires a tree. Without one, the instance name is printed before the dereference below.
	if(tree==null){
		System.err.println(getInstanceName());
	}
	return(DefaultTreeModel)(tree.getModel());
    }
    
    /**
     * 'max' is highest number used of the type. Returns 'max' unchanged
     * here; subclasses with children override this.
     * 
     * @param type the node type
     * @param max the max 
     * @return the highest number used
     */
    int findMaxContainer(String type,int max){
	return max;
    }
    
    /**
     * Renames the node. Subclasses override this.
     */
    void rename(){
	System.err.println("Dummy implementation of 'rename'.");
    }
    /**
     * Creates a close equivalent of this tree node. Derived classes will
     * call 'populateClone' to copy their own members.
     * 
     * @param makeAllData indicates if all dataset should be copied
     * @return the cloned node
     */
    Node makeLibraryClone(boolean makeAllData){
	System.err.println("Dummy implementation of 'makeClone'.");
	return null;
    }
    
    /**
     * Set the pointer to the node for all drop down menu actions. 
     * Required in the case where a cloned node replaces a node
     * with an already active menu actions list.
     * 
     * @param actions the List of TRIActions
     */
    void setActionNode(List<TRIAction> actions){
	for(TRIAction a:actions){
		a.setNode(this);
	}
    }
    
    /**
     * Copies only baseType, instanceName and nodeState. instanceNumber, nameTemplate, tree and
     * mediator are not copied.
     */
    void populateClone(Node n){
	n.baseType=baseType;
	n.instanceName=instanceName;
	n.nodeState=nodeState;
    }
    
    void dump(){
	System.err.println("instanceName: "+instanceName);
	System.err.println("baseType: "+baseType);
	System.err.println("nameTemplate: "+nameTemplate);
	System.err.println("nodeState: "+nodeState);
	if(tree==null){
		System.err.println("null tree");
	}
    }
    
    @Override
    public Object getTransferData(DataFlavor flavor){
	Object x=null;
	// compare MIME type of flavor to the node flavor
	if(flavor.isMimeTypeEqual(nodeDataFlavor)) {
		x=this;
	}
	return x;
    }
    
    @Override
    public DataFlavor[] getTransferDataFlavors(){
	// Returns the shared static array itself.
	return nodeDataFlavors;
    }
    
    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor){
	return flavor.isMimeTypeEqual(nodeDataFlavor);
    }

    public int getInstanceNumber(){
	return instanceNumber;
    }

    public void setInstanceNumber(int instanceNumber){
	this.instanceNumber=instanceNumber;
    }

    public NodeState getNodeState(){
	return nodeState;
    }

    public void setNodeState(NodeState nodeState){
	this.nodeState=nodeState;
    }

    public JTree getTree(){
	return tree;
    }

    public void setTree(JTree tree){
	this.tree=tree;
    }

    public String getInstanceName(){
	return instanceName;
    }

    public void setInstanceName(String instanceName){
	this.instanceName=instanceName;
    }

    public String getBaseType(){
	return baseType;
    }

    public void setBaseType(String baseType){
	this.baseType=baseType;
    }

    public String getNameTemplate(){
	return nameTemplate;
    }

    public void setNameTemplate(String nameTemplate){
	this.nameTemplate=nameTemplate;
    }

}

/*
 * Tree node holding one stored instance together with its tree position (Node), its attribute
 * values, the attribute definitions for its object type and the child type ids allowed under it.
 * Nodes are built from loaded data, from an oid or an instance name loaded through TTLib, or from
 * another node. Copies either share that node's data or, through cloneMe, take deep copies. The
 * node looks up attributes by name or id and builds its display label from the type's display
 * format with DisplayNameFormatting. It also checks required attributes, and commit stores a copy
 * of the instance and hands it to the common tree model.
 */
package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class DataTreeNode extends DefaultMutableTreeNode {
    private AttributeInfo [] attributeInfo = null;
    /**
     * Type ids allowed as children, filled from mediator.findChildren and shared with copies.
     */
    private int [] validChildren;
    private Instance instance;
    private Node node;
    private List<InstanceAttributeValue> attributeValues;
    Mediator mediator;

    public DataTreeNode () {}

	/**
	 * mediator is set before populateChildInfo runs, since that call goes through it.
	 */
	public DataTreeNode(Instance instance, Node treeNode, List<InstanceAttributeValue> attributeValues, Mediator mediator) {    
    	this.instance = instance;
        this.node = treeNode;
        this.mediator = mediator;
        this.attributeValues = attributeValues;
        populateAttributeInfo(instance.getTypeId());        
        populateChildInfo();
    }
    
    private void populateChildInfo() {
        Vector<Integer> children = mediator.findChildren(instance.getTypeId());

        validChildren = new int[children.size()];
        for (int i=0; i<validChildren.length; i++) validChildren[i] = children.get(i).intValue();        
    }
    
    /**
     * Shallow copy: instance, node, value list and arrays are the same objects as in base, so a
     * change made through one node shows in both. The DefaultMutableTreeNode parent, children and
     * user object are not copied.
     */
    public DataTreeNode(DataTreeNode base) {
        validChildren = base.validChildren;
        this.instance = base.instance;
        mediator = base.mediator;
        node = base.node;
        attributeValues = base.attributeValues;
        attributeInfo = base.attributeInfo; // shared, not cloned
    }
    
    /**
     * Deep-copies the instance, the node and each attribute value so edits to the clone leave this
     * node unchanged; attributeInfo and validChildren stay shared.
     */
    DataTreeNode cloneMe() {
        DataTreeNode cloneNode = new DataTreeNode(this);
        // deep clones assigned below
        cloneNode.instance = new Instance(instance);
        cloneNode.node = new Node(node);

        Vector<InstanceAttributeValue> newAttributes = new Vector<InstanceAttributeValue>(attributeValues.size());
        for (int i = 0; i < attributeValues.size(); i++)
            newAttributes.add(new InstanceAttributeValue(attributeValues.get(i)));
        cloneNode.attributeValues = newAttributes;
        
        cloneNode.attributeInfo = attributeInfo; // shared, not cloned
        return cloneNode;
    }
    
    public void setMediator(Mediator mediator) {
        this.mediator = mediator;
    }
            
    public DataTreeNode(int oid, int baseNodeId, Mediator mediator) {
        this.mediator = mediator;
        populateFromOid(oid, baseNodeId);
    }
    
    /**
     * Resolves the name to an oid within baseNodeId, then loads everything as the oid constructor
     * does.
     */
    public DataTreeNode(String instanceName, int baseNodeId, Mediator mediator) throws IllegalArgumentException {
        this.mediator = mediator;
        int oid = TTLib.findInstanceOidByName(instanceName, baseNodeId);
        populateFromOid(oid, baseNodeId);
    }
    
    /**
     * Instances whose string contains TTLib.NEEDS_NAME, and types without a non-blank display
     * format, show the plain instance string. Otherwise CyflexLib.substitute fills in the format
     * with a DisplayNameFormatting built from this node's name, type, definitions and values.
     */
    public String generateDisplayString() {
        // special instances 
        if (instance.toString().indexOf(TTLib.NEEDS_NAME) > -1) return instance.toString();
        
        ObjectType objectType = mediator.getObjectType(instance.getTypeId());
        String format = objectType.getInstanceDisplayFormat();
        
        if (format == null || format.trim().length() == 0) return instance.toString();
        
        DisplayNameFormatting formatter = new DisplayNameFormatting(getDescription(), getTypeId(), attributeInfo, attributeValues, mediator);
        
        return CyflexLib.substitute(format, formatter);
    }
    
    /**
     * Takes base's data by reference like the copy constructor, but keeps this node's own
     * attributeInfo and tree links.
     */
    void update(DataTreeNode base) {
        validChildren = base.validChildren;
        this.instance = base.instance;
        mediator = base.mediator;
        node = base.node;
        attributeValues = base.attributeValues;                
    }
    
    void setInstance(Instance instance) {
        this.instance = instance;
    }
    
    public String toString() {
        return instance.toString();
    }

    /**
     * getNode and getTreeNode return the same object.
     */
    public Node getNode() {
        return node;
    }

    public Node getTreeNode() {
        return node;
    }

    public Instance getInstance() {
        return instance;
    }

    void setNode(Node node) {
        this.node = node;
    }      
    
    public Integer getOid() {
        return instance.getOid();
    }
    
    public Integer getNodeId() {
        return node.getNodeId();
    }

    void setNodeId(int nodeId) {
        node.setNodeId(nodeId);
    }

    public List<InstanceAttributeValue> getAttributeValues() {
        return attributeValues;
    }

    void setAttributeValues(List<InstanceAttributeValue> attributeValues) {
        this.attributeValues = attributeValues;
    }        
    
    String getDescription() {
        return instance.getInstanceName();
    }
    
    Integer getTypeId() {
        return instance.getTypeId();
    }
    
    int [] getValidChildren() {
        return validChildren;
    } 
    
    /**
     * Order matters: the node is located first, and the instance's type id is needed for the
     * attribute definitions. A missing node ends the program with status 7.
     */
    private void populateFromOid(int oid, int baseNodeId) {

        node = TTLib.findNodeFromOid(oid, baseNodeId);  // double check for multiple occurences
        
        if (node == null) {
            System.out.println("Instance / Node not located: " + oid + " " + baseNodeId);
            System.exit(7);
        }
                         
        // Instances are keyed by the application id together with the oid.
        instance = TTLib.em.find(Instance.class, new InstanceId(TTLib.getApplicationId(), oid));
        
        populateAttributeInfo(instance.getTypeId());
        populateAttributeValues(oid);
        populateChildInfo();
    }
    
    private void populateAttributeInfo(int typeId) {
        attributeInfo = AttributeInfo.getAttributeInfoByObjectType(typeId);
    }
    
    private void populateAttributeValues(int oid) {
        attributeValues = TTLib.getAttributeValuesForInstance(oid);
    }

    /**
     * Linear search over the type's definitions; the first name match wins, and null means the
     * type has no such attribute.
     */
    AttributeInfo getAttributeInfo(String attributeName) {
        for (AttributeInfo ai: attributeInfo) {
            if (ai.attribute.getName().equals(attributeName)) return ai;
        }

        return null;
    }
    
    AttributeInfo getAttributeInfo(int  attributeId) {
        for (AttributeInfo ai: attributeInfo) {
            if (ai.attribute.getAttributeId().equals(attributeId)) return ai;
        }

        return null;
    }

    public InstanceAttributeValue getAttributeValue(String attributeName) {
    	
    	// resolve the attribute id from the attribute info, then match the value by id
        AttributeInfo attributeInfo = getAttributeInfo(attributeName);
        
        if (attributeInfo == null) return null;
        
        // Values carry only an attribute id, so ids are compared as ints; a known attribute with
        // no stored value still gives null.
        for (InstanceAttributeValue attributeValue: attributeValues) {
            if (attributeValue.getAttributeId().intValue() == attributeInfo.attribute.getAttributeId().intValue()) {
                return attributeValue;
            }
        }

        return null;
    }
    
    /**
     * Returns false when the attribute is unknown, has no value, has a null string, or differs
     * from attributeValue under case-sensitive equals.
     */
    public boolean hasAttributeWithStringValue(String attributeName, String attributeValue) {
        InstanceAttributeValue instanceAttributeValue = getAttributeValue(attributeName);
        
        if (instanceAttributeValue == null) return false;
        
        if (instanceAttributeValue.getStringValue() == null) return false;
        
        if (!instanceAttributeValue.getStringValue().equals(attributeValue)) return false;
        
        return true;
    }       
    
    /**
     * The copy gets a null oid and the current time as creation date before TTLib.addEntity stores
     * it. Its values are then copied and passed, with the old oid and the EDIT mode, to
     * createInstance.
     */
    public void commit(CommonTreeModel commonTreeModel, DisplayTreeNode treeNode) {
        TTLib.em.clear();
        
        // new creation date for the copied instance
        Timestamp creationDate =  new Timestamp((new java.util.Date()).getTime());

        int oldOid = instance.getOid();
        Instance newInstance =  new Instance(instance);
        newInstance.setOid(null);
        newInstance.setCreationDate(creationDate);

        TTLib.addEntity(newInstance, true);
        
        Vector<InstanceAttributeValue>  newValues = new Vector<InstanceAttributeValue>(attributeValues.size());
        for (InstanceAttributeValue iav: attributeValues) {
            newValues.addElement(new InstanceAttributeValue(iav));
        }
            
        commonTreeModel.createInstance(creationDate, newInstance, treeNode, newValues, ObjectTree.EDIT, oldOid);
    }
    
    /**
     * Loads missing definitions and values, then requires a value for each attribute whose use is
     * REQUIRED. For example, with required ids 3 and 7 and values for 3 and 5, id 7 is unmatched
     * and the result is false. A type with no required attributes passes even when no values load.
     */
    boolean isAttributesValid() {
        if (attributeInfo == null) attributeInfo = AttributeInfo.getAttributeInfoByObjectType(instance.getTypeId());
        if (attributeValues == null) populateAttributeValues(instance.getOid());
        
    	for (AttributeInfo ai: attributeInfo) {
            if (!ai.typeAttribute.getUse().equals("REQUIRED")) continue;
            
            if (attributeValues == null) return false;
            
            boolean ok = false;
            for (InstanceAttributeValue iav: attributeValues) {
                if (iav.getAttributeId().intValue() == ai.attribute.getAttributeId().intValue()) {
                    ok = true;
                    break;
                }
            }
            
            if (!ok) return false;
        }

    	return true;
    }	

    /**
     * Loads the definitions on first use when no constructor set them.
     */
    public AttributeInfo[] getAttributeInfo() {
        if (attributeInfo == null) attributeInfo = AttributeInfo.getAttributeInfoByObjectType(instance.getTypeId());
        return attributeInfo;
    }
}

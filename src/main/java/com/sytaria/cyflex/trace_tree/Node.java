/*
 * Maps one row of TRACETREE.NODES, keyed by application id plus node id, as a JPA entity. Each
 * node refers to an object through oid and links into a tree through the node ids in firstChild
 * and sibling, giving a first-child, next-sibling chain. The named queries copy, count, delete and
 * find nodes for one application, and also check instance names against the objects that
 * SessionNode refers to. The setters for the root flag and comments reject strings longer than
 * their columns, and the copy constructor copies every column.
 */
package com.sytaria.cyflex.trace_tree;

import java.sql.Timestamp;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.NamedNativeQueries;
import jakarta.persistence.NamedNativeQuery;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

@Entity
@Table(name="NODES", schema="TRACETREE")
@IdClass(NodeId.class)
@NamedNativeQueries({
    // The first positional parameter is the application id written into the copies; the second
    // selects the source application. Node ids, oids and the firstChild and sibling links are
    // copied unchanged, so the copied links point at the same node ids under the new application.
    @NamedNativeQuery(name = "cloneNodes",
    query =
    "INSERT INTO Nodes (application_id, node_id, oid, creation_date, root_node, comments, first_child, sibling) "
        + "SELECT ?, node_id, oid, creation_date, root_node, comments, first_child, sibling FROM Nodes "
        + "WHERE application_id = ?"),
    @NamedNativeQuery(name = "getNodeDateRange",
    query =
    "SELECT min(creation_Date), max(creation_Date) FROM Nodes WHERE application_Id = ?")
})
@NamedQueries({
    // Only nodes whose node id also appears in SessionNode are returned, so the result is narrowed
    // by session state as well as by application.
    @NamedQuery(name = "cloneActiveNodes", 
    query = "SELECT v FROM Node v WHERE v.applicationId = :applicationId" 
        + "  AND v.nodeId in (SELECT w.nodeId FROM SessionNode w)"),
    // The children of a node (its first child and that child's sibling chain), checked by the
    // database function TRACETREE.IS_CHILD_NODE(application, parent node, node).
    @NamedQuery(name = "findChildrenNodes",
    query = "SELECT v FROM Node v WHERE v.applicationId = :applicationId"
        + "  AND FUNCTION('TRACETREE.IS_CHILD_NODE', v.applicationId, :parentNodeId, v.nodeId) = 1"),
    @NamedQuery(name = "countNodes", query = "SELECT count(v) FROM Node v WHERE v.applicationId = :applicationId"),
    @NamedQuery(name = "deleteNodes", query = "DELETE FROM Node v WHERE v.applicationId = :applicationId"),
    @NamedQuery(name = "findRootForApplication", 
    query = 
        "SELECT v FROM Node v WHERE v.applicationId = :applicationId" 
        + "  AND v.rootNode = 'Y'"),
    @NamedQuery(name = "findRootNode", 
    query = 
        "SELECT v FROM Node v WHERE v.applicationId = :applicationId" 
        + "  AND v.rootNode = 'Y'"),
    @NamedQuery(name = "countInstanceNames", 
    query = 
        "SELECT i FROM Instance i WHERE i.applicationId = :applicationId" 
        + "  AND i.instanceName = :instanceName" 
        + "  AND i.oid in (SELECT n.oid FROM SessionNode n)"),
    @NamedQuery(name = "countSiblingNames", 
    query = 
        "SELECT COUNT(i) FROM Instance i WHERE i.applicationId = :applicationId" 
        + "  AND i.instanceName = :instanceName" 
        + "  AND i.oid in (SELECT n.oid FROM SessionNode n)"),
    @NamedQuery(name = "countOtherInstanceNames", 
    query = 
        "SELECT i FROM Instance i WHERE i.instanceName = :instanceName" 
        + " AND i.oid NOT IN (:oid)" 
        + "  AND i.oid in (SELECT n.oid FROM SessionNode n)"),
    @NamedQuery(name = "countOtherSiblingNames", 
    query = 
        "SELECT COUNT(i) FROM Instance i WHERE i.instanceName = :instanceName" 
        + " AND i.oid != :oid" 
        + "  AND i.oid in (SELECT n.oid FROM SessionNode n)")
})
public class Node {
    // This field and nodeId together form the key declared through NodeId. A node id alone can
    // repeat across applications, because cloneNodes copies node ids unchanged.
    @Column(name="APPLICATION_ID")
    @Id 
    private Integer applicationId;
    // JPA draws new ids from TRACETREE.NODES_SEQ one value at a time (allocationSize 1). Rows
    // inserted by the cloneNodes native query bypass this and keep their existing ids.
    @Column(name="NODE_ID")
    @SequenceGenerator(
        name="NodeGen",
        sequenceName="TRACETREE.NODES_SEQ",
        allocationSize=1)
    @Id 
    @GeneratedValue(generator="NodeGen")
    private Integer nodeId;
    @Column(name="OID")
    private Integer oid;
    @Column(name="CREATION_DATE")
    private Timestamp creationDate;
    // Holds at most one character. The root queries select the node whose value is 'Y'.
    @Column(name="ROOT_NODE")
    private String rootNode;
    @Column(name="COMMENTS")
    private String comments;
    @Column(name="FIRST_CHILD")
    private Integer firstChild;
    @Column(name="SIBLING")
    private Integer sibling;

    public Node() {
    }
    
    // Both key fields are copied, so the copy describes the same row until applicationId or nodeId
    // is changed. The Timestamp is assigned by reference, so both objects share one mutable
    // Timestamp.
    public Node(Node node) {
        applicationId = node.applicationId;
        nodeId = node.nodeId;
        oid = node.oid;
        creationDate = node.creationDate;
        rootNode = node.rootNode;
        comments = node.comments;
        firstChild = node.firstChild;
        sibling = node.sibling;
    }

    // A null value is accepted. A value longer than getRootNodeLength, which is 1, throws before
    // the field changes, so "YN" is rejected and the old value is kept.
    public void setRootNode(String rootNode) {
        if (rootNode != null && rootNode.length() > getRootNodeLength())
            throw new IllegalArgumentException("String value too long: ROOT_NODE");
        this.rootNode = rootNode;
    }

    public static int getRootNodeLength() {
        return 1;
    }

    // The same rule uses an 80-character limit: 80 characters are stored, and 81 throw
    // IllegalArgumentException.
    public void setComments(String comments) {
        if (comments != null && comments.length() > getCommentsLength())
            throw new IllegalArgumentException("String value too long: COMMENTS");
        this.comments = comments;
    }

    public static int getCommentsLength() {
        return 80;
    }

    @Override
    public String toString() {
        // The text is built through the getters and prints null fields as "null", for example for
        // a node with no sibling.
        return "Node(" + "applicationId=" + getApplicationId() + ", nodeId=" + getNodeId()
            + ", oid=" + getOid() + ", creationDate=" + getCreationDate() + ", rootNode=" + getRootNode()
            + ", comments=" + getComments() + ", firstChild=" + getFirstChild() + ", sibling=" + getSibling()
            + ")";
    }

    public Integer getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(Integer applicationId) {
        this.applicationId = applicationId;
    }

    public Integer getNodeId() {
        return nodeId;
    }

    public void setNodeId(Integer nodeId) {
        this.nodeId = nodeId;
    }

    public Integer getOid() {
        return oid;
    }

    public void setOid(Integer oid) {
        this.oid = oid;
    }

    public Timestamp getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Timestamp creationDate) {
        this.creationDate = creationDate;
    }

    public String getRootNode() {
        return rootNode;
    }

    public String getComments() {
        return comments;
    }

    public Integer getFirstChild() {
        return firstChild;
    }

    public void setFirstChild(Integer firstChild) {
        this.firstChild = firstChild;
    }

    public Integer getSibling() {
        return sibling;
    }

    public void setSibling(Integer sibling) {
        this.sibling = sibling;
    }
}

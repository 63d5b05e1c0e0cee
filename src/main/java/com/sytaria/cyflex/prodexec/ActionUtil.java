package com.sytaria.cyflex.prodexec;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;

/**
 *ActionUtil table maps available actions(DFAutil, CPG, etc) to the description of actions.
 */
@Entity
@Table(name = "ACTIONUTIL", schema = "PRODEXEC")
@NamedQueries({
    // Returns Object[] rows of (actionId, actionName) rather than entities, sorted by name.
    @NamedQuery(name="populateActionList",query="SELECT v.actionId, v.actionName FROM ActionUtil v ORDER BY v.actionName"),
    @NamedQuery(name="allActions",query="SELECT v FROM ActionUtil v ORDER BY v.actionName")
})
public class ActionUtil implements Serializable {
    
    // With allocationSize 1, every insert draws its own value from the sequence instead of caching
    // a block of ids.
    @Column(name="ACTIONID")
    @SequenceGenerator(name="ActionUtilGen", sequenceName="PRODEXEC.ACTIONUTIL_ACTIONID_SEQ", allocationSize=1)
    @GeneratedValue(generator="ActionUtilGen")
    @Id
    private Integer actionId;
    
    @Column(name="ACTIONDESC")
    private String	actionDesc;
    
    @Column(name="ACTIONNAME")
    private String	actionName;
    
    /** Setter for property actionId.
     * @param actionId New value of property actionId.
     *
     */
    public void setActionId(Integer actionId) {
        this.actionId = actionId;
    }
    
    /** Getter for property actionId.
     * @return Value of property actionId.
     *
     */
    public Integer getActionId() {
        return this.actionId;
    }
    
    /** Setter for property actionDesc.
     * @param actionDesc New value of property actionDesc.
     *
     */
    public void setActionDesc(String actionDesc) {
        // Null is allowed. Over 50 characters throws instead of truncating, and the old value is
        // kept because the check runs before assignment.
        if(actionDesc!=null && actionDesc.length()>getActionDescLength())
            throw new IllegalArgumentException("String value too long: " + "ACTIONDESC");
        this.actionDesc = actionDesc;
    }
    
    /** Getter for property actionDesc.
     * @return Value of property actionDesc.
     *
     */
    public String getActionDesc() {
        return this.actionDesc;
    }
    
    // Limit enforced by setActionDesc. Change both together.
    public static int getActionDescLength() {
        return 50;
    }
    
    /** Setter for property actionName.
     * @param actionName New value of property actionName.
     *
     */
    public void setActionName(String actionName) {
        // Same rule as setActionDesc: null passes, and over 50 characters throws and leaves the
        // previous name in place.
        if(actionName!=null && actionName.length()>getActionNameLength())
            throw new IllegalArgumentException("String value too long: " + "ACTIONNAME");
        this.actionName = actionName;
    }
    
    /** Getter for property actionName.
     * @return Value of property actionName.
     *
     */
    public String getActionName() {
        return this.actionName;
    }
    
    // Limit enforced by setActionName.
    public static int getActionNameLength() {
        return 50;
    }
    
    
    
}

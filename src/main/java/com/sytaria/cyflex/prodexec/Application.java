package com.sytaria.cyflex.prodexec;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.Table;

/**
 *Application table maps available applications(DFAutil, CPG, etc) to the log-in for accessing them
 */
@Entity
@Table(name = "APPLICATIONS", schema = "PRODEXEC")
@NamedQueries(
    {@NamedQuery(name="findApplicationByName", 
    query="SELECT v FROM Application v WHERE v.applicationName = :applicationName")}
)

public class Application {
    
    // No generator is declared, so applicationId must be set before the entity is persisted.
    @Column(name="APPLICATIONID")
    @Id
    Integer applicationId;
    
    @Column(name="LOGIN")
    String	login;
    
    @Column(name="APPLICATIONNAME")
    String	applicationName;
    
    /** Setter for property applicationId.
     * @param applicationId New value of property applicationId.
     *
     */
    public void setApplicationId(Integer applicationId) {
        this.applicationId = applicationId;
    }
    
    /** Getter for property applicationId.
     * @return Value of property applicationId.
     *
     */
    public Integer getApplicationId() {
        return this.applicationId;
    }
    
    /** Setter for property login.
     * @param login New value of property login.
     *
     */
    public void setLogin(String login) {
        // Null is allowed. Over 20 characters throws and leaves the previous login unchanged.
        if(login!=null && login.length()>getLoginLength())
        throw new IllegalArgumentException("String value too long: " + "LOGIN");
        this.login = login;
    }
    
    /** Getter for property login.
     * @return Value of property login.
     *
     */
    public String getLogin() {
        return this.login;
    }
    
    // Limit enforced by setLogin.
    public static int getLoginLength() {
        return 20;
    }
    
    /** Setter for property applicationName.
     * @param applicationName New value of property applicationName.
     *
     */
    public void setApplicationName(String applicationName) {
        // Null is allowed. Over 20 characters throws. findApplicationByName matches this value
        // exactly.
        if(applicationName!=null && applicationName.length()>getApplicationNameLength())
        throw new IllegalArgumentException("String value too long: " + "APPLICATIONNAME");
        this.applicationName = applicationName;
    }
    
    /** Getter for property applicationName.
     * @return Value of property applicationName.
     *
     */
    public String getApplicationName() {
        return this.applicationName;
    }
    
    // Limit enforced by setApplicationName.
    public static int getApplicationNameLength() {
        return 20;
    }
    
}

/*
 * Maps rows of the PRODEXEC.USERS table. Its named queries list users, look up an active user by
 * name and count name matches. Each string setter rejects text longer than its column length
 * getter allows.
 */
package com.sytaria.cyflex.prodexec;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

@Entity
@Table(name = "USERS", schema = "PRODEXEC")
@NamedQueries(
{
    // countOtherUsers counts the users holding a name while excluding the given userId.
    // findUserByName returns only rows whose active flag is Y.
    @NamedQuery(name = "allUsers", query = "SELECT v FROM User v ORDER BY v.name"),
    @NamedQuery(name = "countUserNames", query = "SELECT count(v) FROM User v WHERE v.name = :name"),
    @NamedQuery(name = "findUserByName", query = "SELECT v FROM User v WHERE v.name = :name AND v.active='Y'"),
    @NamedQuery(name = "countOtherUsers", query = "SELECT count(v) FROM User v WHERE v.name = :name AND v.userId <> :userId")
})
public class User
{
    // Ids come from the PRODEXEC.BASEUSERS_USERID_SEQ sequence. allocationSize 1 makes the
    // provider fetch a new sequence value for each new row.
    @Column(name="USERID")
    @SequenceGenerator(name="UserGen", sequenceName="PRODEXEC.BASEUSERS_USERID_SEQ", allocationSize = 1)
    @GeneratedValue(generator = "UserGen")
    @Id
    private Integer userId;
    @Column(name="APPLICATIONID")
    private Integer applicationId;
    @Column(name="NAME")
    private String name;
    @Column(name="PASSWORD")
    private String password;
    @Column(name="ADMIN")
    private String admin;
    @Column(name="EMAIL")
    private String email;
    @Column(name="ACTIVE")
    private String active;

    //  Setters and getters for fields

    public void setUserId(Integer userId) { this.userId = userId; }

    public Integer getUserId() { return userId; }

    public void setApplicationId(Integer applicationId) { this.applicationId = applicationId; }

    public Integer getApplicationId() { return applicationId; }

    // Null is accepted. Longer text throws IllegalArgumentException before the field changes, so a
    // 51-character name is rejected.
    public void setName(String name)
    {
        if(name != null && name.length() > getNameLength())
            throw new IllegalArgumentException("String value too long: NAME" );
        this.name = name;
    }

    public String getName() { return name; }

    // The length getters are static, so callers can check limits without a User instance.
    public static int getNameLength() { return 50 ; }

    // Follows the same rule with a limit of 10, so an 11-character password throws.
    public void setPassword(String password)
    {
        if(password != null && password.length() > getPasswordLength())
            throw new IllegalArgumentException("String value too long: PASSWORD" );
        this.password = password;
    }

    public String getPassword() { return password; }

    public static int getPasswordLength() { return 10 ; }

    // Admin and active each hold a single character, and the queries compare active with Y.
    public void setAdmin(String admin)
    {
        if(admin != null && admin.length() > getAdminLength())
            throw new IllegalArgumentException("String value too long: ADMIN" );
        this.admin = admin;
    }

    public String getAdmin() { return admin; }

    public static int getAdminLength() { return 1 ; }

    public void setEmail(String email)
    {
        if(email != null && email.length() > getEmailLength())
            throw new IllegalArgumentException("String value too long: EMAIL" );
        this.email = email;
    }

    public String getEmail() { return email; }

    public static int getEmailLength() { return 50 ; }

    public void setActive(String active)
    {
        if(active != null && active.length() > getActiveLength())
            throw new IllegalArgumentException("String value too long: ACTIVE" );
        this.active = active;
    }

    public String getActive() { return active; }

    public static int getActiveLength() { return 1 ; }
}

/*
 * JPA entity for rows of TRACETREE.USERS, keyed by the pair of user id and application id, which
 * mirror the fields of UserId. The named queries select the users of one application with native
 * SQL for copying, count users with a given name, list all users sorted by name, and delete every
 * user of one application. New instances take their application id from TTLib. Each string setter
 * checks its value against the limit returned by the matching static length method, so those
 * methods hold the only copy of each limit.
 */
package com.sytaria.cyflex.trace_tree;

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
@Table(name = "USERS", schema = "TRACETREE")
@IdClass(UserId.class)
@NamedNativeQueries(
{
	// The single positional parameter is the application id, and each result row is mapped back
	// into a User entity.
	@NamedNativeQuery(name = "cloneUsers", // Clone/Copy
			query = "SELECT user_id, "
			+ "application_id, "
			+ "name, "
			+ "admin, "
			+ "inactive, "
			+ "password, "
			+ "email"
			+ " FROM Users "
			+ "WHERE application_id = ?",
			resultClass = User.class)
})
@NamedQueries(
{
	// Only the name is filtered, so the count includes users with that name in every application.
	@NamedQuery(
		name = "countUsers",
		query = "SELECT count(v) FROM User v WHERE v.name = :name"),

	@NamedQuery(
		name = "allUsers",
		query = "SELECT v FROM User v ORDER BY v.name"),

	@NamedQuery(
		name = "deleteUsers",
		query = "DELETE FROM User v"
			+ " WHERE v.applicationId = :applicationId")
})

public class User
{
	// With allocationSize 1, each new user takes exactly the next value of TRACETREE.USERS_SEQ,
	// with no block of ids reserved in advance.
	@Id
	@SequenceGenerator(name = "UserGen", sequenceName = "TRACETREE.USERS_SEQ", allocationSize=1)
	@GeneratedValue(generator = "UserGen")
	@Column(name = "USER_ID")
	private Integer userId;
	// Second half of the composite key; its name and type must match the applicationId field in
	// UserId for the id class mapping to work.
	@Id
	@Column(name = "APPLICATION_ID")
	private Integer applicationId;
	@Column(name = "NAME")
	private String name;
	@Column(name = "ADMIN")
	private String admin;
	@Column(name = "INACTIVE")
	private String inactive;
	@Column(name = "PASSWORD")
	private String password;
	@Column(name = "EMAIL")
	private String email;

	// JPA needs this no-argument constructor. It copies TTLib.applicationId at the moment of
	// construction, so a later change to that static value does not move existing objects to
	// another application.
	public User()
	{
		applicationId = TTLib.applicationId;
	}

	// Copies every field one by one; all fields are String or Integer, which are immutable, so the
	// copy shares no state that can change.
	public User(User u)
	{
		this.userId = u.userId;
		this.applicationId = u.applicationId;
		this.name = u.name;
		this.admin = u.admin;
		this.inactive = u.inactive;
		this.password = u.password;
		this.email = u.email;
	}

	public void setUserId(Integer userId)
	{
		this.userId = userId;
	}

	public Integer getUserId()
	{
		return userId;
	}

	public void setApplicationId(Integer applicationId)
	{
		this.applicationId = applicationId;
	}

	public Integer getApplicationId()
	{
		return applicationId;
	}

	public void setName(String name)
	{
		// Null is accepted; otherwise length is checked, e.g. a 50-character name is stored and a
		// 51-character one throws before the field changes.
		if (name != null && name.length() > getNameLength())
			throw new IllegalArgumentException("String value too long: NAME");
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	// Limit used by setName; callers can read it to size input fields.
	public static int getNameLength()
	{
		return 50;
	}

	public void setAdmin(String admin)
	{
		if (admin != null && admin.length() > getAdminLength())
			throw new IllegalArgumentException("String value too long: ADMIN");
		this.admin = admin;
	}

	public String getAdmin()
	{
		return admin;
	}

	// One character at most, checked by setAdmin.
	public static int getAdminLength()
	{
		return 1;
	}

	public void setInactive(String inactive)
	{
		if (inactive != null && inactive.length() > getInactiveLength())
			throw new IllegalArgumentException("String value too long: INACTIVE");
		this.inactive = inactive;
	}

	public String getInactive()
	{
		return inactive;
	}

	public static int getInactiveLength()
	{
		return 1;
	}

	public void setPassword(String password)
	{
		if (password != null && password.length() > getPasswordLength())
			throw new IllegalArgumentException("String value too long: PASSWORD");
		this.password = password;
	}

	public String getPassword()
	{
		return password;
	}

	// A password longer than 10 characters is rejected by setPassword.
	public static int getPasswordLength()
	{
		return 10;
	}

	public void setEmail(String email)
	{
		if (email != null && email.length() > getEmailLength())
			throw new IllegalArgumentException("String value too long: EMAIL");
		this.email = email;
	}

	public String getEmail()
	{
		return email;
	}

	public static int getEmailLength()
	{
		return 50;
	}
}

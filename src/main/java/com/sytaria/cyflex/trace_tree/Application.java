/*
 * Maps rows of the TRACETREE.APPLICATIONS table to objects whose key comes from a database
 * sequence and whose two text columns are length-checked in their setters. The named queries find
 * applications by description or login, count matching descriptions, list id and description pairs
 * sorted by description, and delete by id.
 */
package com.sytaria.cyflex.trace_tree;

import java.io.Serializable;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

/**
 * Entity for the TRACETREE.APPLICATIONS table.
 * <p>
 * Its attributes are mutable through plain setters.
 */
@Entity
@NamedQueries({
	@NamedQuery(name="getApplicationByName",
			query="SELECT v FROM Application v "
				+ "WHERE v.description = :name"),
	@NamedQuery(name="countApplicationNames",
			query="SELECT count(v) FROM Application v "
				+ "WHERE v.description = :name"),
	@NamedQuery(name="populateApplicationList",
			query="SELECT v.applicationId, v.description "
				+ "FROM Application v ORDER BY v.description"),
	@NamedQuery(name="findApplicationByLogin",
			query="SELECT v FROM Application v "
				+ "WHERE v.login = :login"),
	@NamedQuery(name="deleteApplication",
			query="DELETE FROM Application v "
				+ "WHERE v.applicationId = :applicationId  ")
})
@Table(name="APPLICATIONS",schema="TRACETREE")
public class Application implements Serializable {
	
	// With allocationSize=1 the generator fetches one sequence value per new row rather than
	// reserving a block of ids.
	@Column(name = "APPLICATION_ID") @SequenceGenerator(name="ApplicationGen", 
			sequenceName="TRACETREE.APPLICATIONS_SEQ",
			allocationSize=1)	
	@GeneratedValue(generator="ApplicationGen")	@Id
	private Integer applicationId;
	
	@Column(name = "DESCRIPTION") 
	private String description;
	
	@Column(name = "LOGIN")
	private String login;

	public Application() {}

	public void setApplicationId(Integer applicationId) {
		this.applicationId = applicationId;
	}

	public Integer getApplicationId() {
		return applicationId;
	}

	public void setDescription(String description) {
		// Rejects values longer than 60 characters. For example, a 61-character string throws
		// before the field changes, while null passes and clears the description.
		if ((description != null 
				&& description.length() > getDescriptionLength())) {
			throw new IllegalArgumentException("String value too long: "
			  + "APPLICATION_DESCRIPTION");
		}
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
	
	public static int getDescriptionLength() {
		return 60;
	}

	public void setLogin(String login) {
		// Same rule with a limit of 20. A 21-character login throws, and null is stored as is.
		if ((login != null && login.length() > getLoginLength())) {
			throw new IllegalArgumentException("String value too long: " +
					"LOGIN");
		}
		this.login = login;
	}

	public String getLogin() {
		return login;
	}
	
	public static int getLoginLength() {
		return 20;
	}

}

/*
 * Maps one row of TRACETREE.OBJECT_TYPE_ATTRIBUTES, which ties an attribute to an object type
 * within one application. The three key fields are matched by ObjectTypeAttributeId through
 * @IdClass, and none has a generator, so callers assign the type and attribute ids themselves.
 * String setters reject values longer than the limit returned by the matching static length
 * method. The named queries count, list, clone and delete rows for the code that runs them; the
 * clone insert names all twelve columns, copying each from the source application.
 */
package com.sytaria.cyflex.trace_tree;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.NamedNativeQueries;
import jakarta.persistence.NamedNativeQuery;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.Table;

import java.io.Serializable;

/**
 * Keyed by application id, type id and attribute id together. cloneObjectTypeAttributes takes the
 * target application id first and the source second. It copies only multiplicity, use and default
 * value; the admin, user, cloning and display-order columns are left out of its insert.
 * countTypeAttributeReferences and the count and list queries by type id do not filter by
 * application, so they match rows of every application.
 */
@Entity
@Table(name = "OBJECT_TYPE_ATTRIBUTES", schema = "TRACETREE")
@IdClass(ObjectTypeAttributeId.class)
@NamedNativeQueries(value = { @NamedNativeQuery(name = "cloneObjectTypeAttributes", query = ("INSERT INTO Object_Type_Attributes" +
                                                                                             " (application_id, type_id, attribute_id, multiplicity, use, default_value, " +
                                                                                             " admin_editable, admin_viewable, user_viewable, copy_when_cloning, user_update, display_order) " +
                                                                                             " SELECT ?, type_id, attribute_id, multiplicity, use, default_value, " +
                                                                                             " admin_editable, admin_viewable, user_viewable, copy_when_cloning, user_update, display_order " + 
                                                                                             " FROM Object_Type_Attributes WHERE application_id = ?")) })
@NamedQueries (value = { @NamedQuery(name = "countTypeAttributeReferences", query = ("SELECT count(v) FROM ObjectTypeAttribute v " +
                                                                                     "WHERE v.attributeId = :attributeId and v.typeId = :typeId")),
                         @NamedQuery(name = "countObjectTypes", query = ("SELECT count(v) FROM ObjectTypeAttribute v " +
                                                                         "WHERE v.typeId = :id")),
                         
                         @NamedQuery(name = "countAttributesForObjectType",
                                     query = ("SELECT count(v) FROM ObjectTypeAttribute v " +
                                              "WHERE v.typeId = :id")),
                         @NamedQuery(name = "allObjectTypeAttributes", query = ("SELECT v FROM ObjectTypeAttribute v " + 
                                                                                "ORDER BY v.typeId, v.attributeId")),
                         @NamedQuery(name = "allObjectAttributesByType", query = ("SELECT v FROM ObjectTypeAttribute v " + 
                                                                                  "WHERE v.typeId = :typeId ORDER BY v.typeId, v.attributeId")),
                         @NamedQuery(name = "deleteObjectTypeAttributes", query = ("DELETE FROM ObjectTypeAttribute v " +
                                                                          "WHERE v.applicationId = :applicationId  "))})

                         
public class ObjectTypeAttribute implements Serializable
{
	// Defaults to TTLib.applicationId at construction. Rows loaded from the database get their
	// stored value instead.
	@Column(name = "APPLICATION_ID")
	    @Id
	    private Integer applicationId = TTLib.applicationId;



	// Second part of the composite key. No generator is declared, so it has to be assigned before
	// the row is persisted.
	@Column(name = "TYPE_ID")
	    @Id
	    private Integer typeId;

	// Third key part, also assigned by the caller. Because applicationId completes the key, the
	// same pair of type and attribute ids can appear once per application.
	@Column(name = "ATTRIBUTE_ID")
	    @Id
	    private Integer attributeId;

	// The 80-char limit lives only in setDefaultValue. Fields are mapped directly, so values
	// loaded from the database reach this field without passing that check.
	@Column(name = "DEFAULT_VALUE")
	    private String defaultValue;

	@Column(name = "MULTIPLICITY")
	    private Integer multiplicity;

	@Column(name = "USE")
	    private String use;

	// This and the other admin and user flags, plus copyWhenCloning, are capped at one char by
	// their setters, so a two-char string such as "ab" throws and leaves the field unchanged.
	@Column(name = "ADMIN_EDITABLE")
	    private String adminEditable;

	@Column(name = "ADMIN_VIEWABLE")
	    private String adminViewable;

	@Column(name = "USER_VIEWABLE")
	    private String userViewable;

	// cloneObjectTypeAttributes copies this flag like any other column; the insert copies every
	// row of the source application whatever the flag holds.
	@Column(name = "COPY_WHEN_CLONING")
	    private String copyWhenCloning;

	@Column(name = "USER_UPDATE")
	    private String userUpdate;

	// Nullable Integer; getDisplayOrder returns it as stored, so null comes back when the column
	// is empty.
	@Column(name = "DISPLAY_ORDER")
	    private Integer displayOrder;

	// Setting this before persisting decides which application the new row belongs to, since
	// application id is one of the three key parts and deleteObjectTypeAttributes removes rows by
	// it.
	public void setApplicationId(Integer applicationId)
	{
		this.applicationId = applicationId;
	}

	public Integer getApplicationId()
	{
		return this.applicationId;
	}

	public void setTypeId(Integer typeId)
	{
		this.typeId = typeId;
	}

	public Integer getTypeId()
	{
		return this.typeId;
	}

	// Like setTypeId, this has to run before the entity is persisted, because every key part is
	// assigned by the caller rather than generated.
	public void setAttributeId(Integer attributeId)
	{
		this.attributeId = attributeId;
	}

	public Integer getAttributeId()
	{
		return this.attributeId;
	}

	// Null is allowed. The limit is inclusive, so 80 chars are kept and 81 throw, leaving the old
	// value in place. The other length-checked setters here work the same way.
	public void setDefaultValue(String defaultValue) throws IllegalArgumentException
	{
		if ((defaultValue != null) && (defaultValue.length() > getDefaultValueLength()))
		{
			throw new IllegalArgumentException("String value too long: DEFAULT_VALUE");
		}
		this.defaultValue = defaultValue;
	}

	// Returns the stored string as is, or null when unset; no fallback value is substituted here.
	public String getDefaultValue()
	{
		return this.defaultValue;
	}

	// The setter enforces this limit, so changing it changes what setDefaultValue accepts.
	public static int getDefaultValueLength()
	{
		return 80;
	}

	// No range or null check is made, so any Integer, including null, is stored as given.
	public void setMultiplicity(Integer multiplicity)
	{
		this.multiplicity = multiplicity;
	}

	public Integer getMultiplicity()
	{
		return this.multiplicity;
	}

	public void setUse(String use) throws IllegalArgumentException
	{
		if ((use != null) && (use.length() > getUseLength()))
		{
			throw new IllegalArgumentException("String value too long: USE");
		}
		this.use = use;
	}

	public String getUse()
	{
		return this.use;
	}

	// Limit checked by setUse: a 20-char value is accepted and a 21-char one throws.
	public static int getUseLength()
	{
		return 20;
	}

	public void setAdminEditable(String adminEditable) throws IllegalArgumentException
	{
		if ((adminEditable != null) && (adminEditable.length() > getAdminEditableLength()))
		{
			throw new IllegalArgumentException("String value too long: ADMIN_EDITABLE");
		}
		this.adminEditable = adminEditable;
	}

	public String getAdminEditable()
	{
		return this.adminEditable;
	}

	public static int getAdminEditableLength()
	{
		return 1;
	}

	public void setAdminViewable(String adminViewable) throws IllegalArgumentException
	{
		if ((adminViewable != null) && (adminViewable.length() > getAdminViewableLength()))
		{
			throw new IllegalArgumentException("String value too long: ADMIN_VIEWABLE");
		}
		this.adminViewable = adminViewable;
	}

	public String getAdminViewable()
	{
		return this.adminViewable;
	}

	public static int getAdminViewableLength()
	{
		return 1;
	}

	public void setUserViewable(String userViewable) throws IllegalArgumentException
	{
		if ((userViewable != null) && (userViewable.length() > getUserViewableLength()))
		{
			throw new IllegalArgumentException("String value too long: USER_VIEWABLE");
		}
		this.userViewable = userViewable;
	}

	public String getUserViewable()
	{
		return this.userViewable;
	}

	public static int getUserViewableLength()
	{
		return 1;
	}

	public void setCopyWhenCloning(String copyWhenCloning) throws IllegalArgumentException
	{
		if ((copyWhenCloning != null) && (copyWhenCloning.length() > getCopyWhenCloningLength()))
		{
			throw new IllegalArgumentException("String value too long: COPY_WHEN_CLONING");
		}
		this.copyWhenCloning = copyWhenCloning;
	}

	public String getCopyWhenCloning()
	{
		return this.copyWhenCloning;
	}

	public static int getCopyWhenCloningLength()
	{
		return 1;
	}

	public void setUserUpdate(String userUpdate) throws IllegalArgumentException
	{
		if ((userUpdate != null) && (userUpdate.length() > getCopyWhenCloningLength()))
		{
			throw new IllegalArgumentException("String value too long: USER_UPDATE");
		}
		this.userUpdate = userUpdate;
	}

	public static int getUserUpdateLength()
	{
		return 1;
	}


	public String getUserUpdate()
	{
		return this.userUpdate;
	}

	public Integer getDisplayOrder()
	{
		return displayOrder;
	}

	// Not validated, so null and duplicate values are stored as given.
	public void setDisplayOrder(Integer displayOrder)
	{
		this.displayOrder = displayOrder;
	}


}

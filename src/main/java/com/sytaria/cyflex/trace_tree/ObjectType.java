/*
 * JPA entity for one row of TRACETREE.OBJECT_TYPES. Each row is keyed by an application id plus a
 * sequence-generated type id. Setters check each string against its column width and throw
 * IllegalArgumentException when it is too long. The semicolon-separated validations text is turned
 * into validator objects, built by name through CyflexLib.constructObject. validate runs those
 * validators for a create, edit or delete and joins their messages. Validators take the mediator
 * that is set when they are built, so setMediator must be called before setValidations, or before
 * the first validate on a loaded entity, for the validators to receive it.
 */
package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.utilities.CyflexLib;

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
import jakarta.persistence.Transient;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * In cloneObjectTypes the first parameter is the target application id and the second is the
 * source application id. Rows are copied with their type_id unchanged, which the composite key
 * allows because the application id differs. findApplicationRootType selects rows whose topLevel
 * flag is 'Y'. deleteObjectTypes removes every type of one application.
 */
@Entity
@Table(name = "OBJECT_TYPES", schema = "TRACETREE")
@IdClass(ObjectTypeId.class)
@NamedNativeQueries(value = { @NamedNativeQuery(name = "cloneObjectTypes", query = ("INSERT INTO Object_types" +
                                                                                    " (application_id, type_id, type_name, class_name, " +
                                                                                    " top_level, validations, instance_name_prompt, " +
                                                                                    " comments, instance_display_format, " +
                                                                                    " maximum_total_children, admin_copy, admin_create, category, " +
                                                                                    " user_create, user_delete, user_update, user_edit_name) " +
                                                                                    " SELECT ?, type_id, type_name, class_name, top_level, " +
                                                                                    " validations, instance_name_prompt, comments, " +
                                                                                    " instance_display_format, maximum_total_children, " +
                                                                                    " admin_copy, admin_create, category, " +
                                                                                    " user_create, user_delete, user_update, user_edit_name " + 
                                                                                    " FROM Object_types WHERE application_id = ?")) })
@NamedQueries (value = { @NamedQuery(name = "countObjectTypeNames", query = ("SELECT count(v) FROM ObjectType v " +
                                                                             "WHERE v.typeName = :name")),
                         @NamedQuery(name = "findApplicationRootType", query = ("SELECT v FROM ObjectType v " +
                                                                                "WHERE v.topLevel = 'Y'  and v.applicationId = :applicationId")),
                         @NamedQuery(name = "allObjectTypes", query = ("SELECT v FROM ObjectType v " +
                                                                       "ORDER BY v.typeName")),
                         @NamedQuery(name = "allObjectTypeNames", query = ("SELECT v.typeId, v.typeName FROM ObjectType v " +
                                                                           "ORDER BY v.typeName")),
                         @NamedQuery(name = "findObjectTypeByName", query = ("SELECT v FROM ObjectType v " +
                                                                             "WHERE v.typeName = :typeName")),
                         @NamedQuery(name = "deleteObjectTypes", query = ("DELETE FROM ObjectType v " +
                                                                          "WHERE v.applicationId = :applicationId  "))})
                         
public class ObjectType implements Serializable
{
	// Half of the composite key described by ObjectTypeId. Because @Id sits on fields, JPA reads
	// and writes these fields directly rather than calling the setters.
	@Column(name = "APPLICATION_ID")
	    @Id
	    private Integer applicationId;


	@Column(name = "MAXIMUM_TOTAL_CHILDREN")
	    private Integer maximumTotalChildren;


	// With allocationSize 1, each new row takes the next sequence value from the database with no
	// block reserved in memory.
	@Column(name = "TYPE_ID")
	    @SequenceGenerator(name = "ObjectTypeGen", sequenceName = "TRACETREE.OBJECT_TYPES_SEQ", allocationSize = 1)
	    @GeneratedValue(generator = "ObjectTypeGen")
	    @Id
	    private Integer typeId;


	@Column(name = "INSTANCE_NAME_PROMPT")
	    private String instanceNamePrompt;


	@Column(name = "ADMIN_COPY")
	    private String adminCopy;


	@Column(name = "ADMIN_CREATE")
	    private String adminCreate;


	@Column(name = "INSTANCE_DISPLAY_FORMAT")
	    private String instanceDisplayFormat;


	@Column(name = "TYPE_NAME")
	    private String typeName;


	@Column(name = "CLASS_NAME")
	    private String className;


	@Column(name = "VALIDATIONS")
	    private String validations;


	// A one-character flag; the value 'Y' marks the application's root type, as
	// findApplicationRootType expects.
	@Column(name = "TOP_LEVEL")
	    private String topLevel;


	@Column(name = "COMMENTS")
	    private String comments;


	@Column(name = "CATEGORY")
	    private String category;


	@Column(name = "USER_CREATE")
	    private String userCreate;


	@Column(name = "USER_DELETE")
	    private String userDelete;


	@Column(name = "USER_UPDATE")
	    private String userUpdate;


	@Column(name = "USER_EDIT_NAME")
	    private String userEditName;
    

    // Non-persistable fields
    @Transient
    private transient Mediator mediator;

    // A null value means the list has not been built yet. This is the state of an entity loaded by
    // JPA, since field access skips setValidations. An empty vector means there is nothing to
    // check.
    @Transient
	private Vector<TTValidator> validators = null;


	// The application id defaults to whatever TTLib.applicationId holds when the object is
	// created, and it can be overridden later with setApplicationId.
	public ObjectType()
	{
		applicationId = TTLib.applicationId;
	}

	public void setApplicationId(Integer applicationId)
	{
		this.applicationId = applicationId;
	}

	public Integer getApplicationId()
	{
		return this.applicationId;
	}

	public void setMaximumTotalChildren(Integer maximumTotalChildren)
	{
		this.maximumTotalChildren = maximumTotalChildren;
	}

	public Integer getMaximumTotalChildren()
	{
		return this.maximumTotalChildren;
	}

	public void setTypeId(Integer typeId)
	{
		this.typeId = typeId;
	}

	public Integer getTypeId()
	{
		return this.typeId;
	}

	// Null is accepted. A longer value throws and leaves the field unchanged; for example, a
	// 21-character prompt fails against the limit of 20.
	public void setInstanceNamePrompt(String instanceNamePrompt) throws IllegalArgumentException
	{
		if ((instanceNamePrompt != null) && (instanceNamePrompt.length() > getInstanceNamePromptLength()))
		{
			throw new IllegalArgumentException("String value too long: INSTANCE_NAME_PROMPT");
		}
		this.instanceNamePrompt = instanceNamePrompt;
	}

	public String getInstanceNamePrompt()
	{
		return this.instanceNamePrompt;
	}

	// Static, so a column width can be read without an instance; this getter and the others like
	// it return the limit their setter enforces.
	public static int getInstanceNamePromptLength()
	{
		return 20;
	}

	// Like the other admin and user permission columns, this holds at most one character.
	public void setAdminCopy(String adminCopy) throws IllegalArgumentException
	{
		if ((adminCopy != null) && (adminCopy.length() > getAdminCopyLength()))
		{
			throw new IllegalArgumentException("String value too long: ADMIN_COPY");
		}
		this.adminCopy = adminCopy;
	}

	public String getAdminCopy()
	{
		return this.adminCopy;
	}

	public static int getAdminCopyLength()
	{
		return 1;
	}

	public void setAdminCreate(String adminCreate) throws IllegalArgumentException
	{
		if ((adminCreate != null) && (adminCreate.length() > getAdminCreateLength()))
		{
			throw new IllegalArgumentException("String value too long: ADMIN_CREATE");
		}
		this.adminCreate = adminCreate;
	}

	public String getAdminCreate()
	{
		return this.adminCreate;
	}

	public static int getAdminCreateLength()
	{
		return 1;
	}

    public void setInstanceDisplayFormat(String instanceDisplayFormat) throws IllegalArgumentException
    {
        if ((instanceDisplayFormat != null) && (instanceDisplayFormat.length() > getInstanceDisplayFormatLength()))
        {
            throw new IllegalArgumentException("String value too long: INSTANCE_DISPLAY_FORMAT");
        }
        this.instanceDisplayFormat = instanceDisplayFormat;
    }

	public String getInstanceDisplayFormat()
	{
		return this.instanceDisplayFormat;
	}

	public static int getInstanceDisplayFormatLength()
	{
		return 60;
	}

	public void setTypeName(String typeName) throws IllegalArgumentException
	{
		if ((typeName != null) && (typeName.length() > getTypeNameLength()))
		{
			throw new IllegalArgumentException("String value too long: TYPE_NAME");
		}
		this.typeName = typeName;
	}

	public String getTypeName()
	{
		return this.typeName;
	}

	public static int getTypeNameLength()
	{
		return 30;
	}

	public void setClassName(String className) throws IllegalArgumentException
	{
		if ((className != null) && (className.length() > getClassNameLength()))
		{
			throw new IllegalArgumentException("String value too long: CLASS_NAME");
		}
		this.className = className;
	}

	public String getClassName()
	{
		return this.className;
	}

	public static int getClassNameLength()
	{
		return 60;
	}

	// The validators are rebuilt only after the length check passes, so a value that is too long
	// leaves both the text and the current validators untouched. The rebuilt validators receive
	// whatever mediator is set at this moment, which may still be null.
	public void setValidations(String validations) throws IllegalArgumentException
	{
		if ((validations != null) && (validations.length() > getValidationsLength()))
		{
			throw new IllegalArgumentException("String value too long: VALIDATIONS");
		}
		this.validations = validations;

        // Split the string by ';' into objects and handle each one separately.
        constructValidators(validations);

	}

	public String getValidations()
	{
		return this.validations;
	}

	public static int getValidationsLength()
	{
		return 60;
	}

	public void setTopLevel(String topLevel) throws IllegalArgumentException
	{
		if ((topLevel != null) && (topLevel.length() > getTopLevelLength()))
		{
			throw new IllegalArgumentException("String value too long: TOP_LEVEL");
		}
		this.topLevel = topLevel;
	}

	public String getTopLevel()
	{
		return this.topLevel;
	}

	public static int getTopLevelLength()
	{
		return 1;
	}

	public void setComments(String comments) throws IllegalArgumentException
	{
		if ((comments != null) && (comments.length() > getCommentsLength()))
		{
			throw new IllegalArgumentException("String value too long: COMMENTS");
		}
		this.comments = comments;
	}

	public String getComments()
	{
		return this.comments;
	}

	public static int getCommentsLength()
	{
		return 80;
	}

    public void setCategory(String category) throws IllegalArgumentException
    {
        if ((category != null) && (category.length() > getCategoryLength()))
        {
            throw new IllegalArgumentException("String value too long: CATEGORY");
        }
        this.category = category;
    }

	public static int getCategoryLength()
	{
		return 20;
	}
    
    public void setUserCreate(String userCreate) throws IllegalArgumentException
    {
        if ((userCreate != null) && (userCreate.length() > getUserCreateLength()))
        {
            throw new IllegalArgumentException("String value too long: USER_CREATE");
        }
        this.userCreate = userCreate;
    }

	public static int getUserCreateLength()
	{
		return 1;
	}
    

    public void setUserDelete(String userDelete) throws IllegalArgumentException
    {
        if ((userDelete != null) && (userDelete.length() > getUserDeleteLength()))
        {
            throw new IllegalArgumentException("String value too long: USER_DELETE");
        }
        this.userDelete = userDelete;
    }

	public static int getUserDeleteLength()
	{
		return 1;
	}
    

    public void setUserUpdate(String userUpdate) throws IllegalArgumentException
    {
        if ((userUpdate != null) && (userUpdate.length() > getUserUpdateLength()))
        {
            throw new IllegalArgumentException("String value too long: USER_UPDATE");
        }
        this.userUpdate = userUpdate;
    }

	public static int getUserUpdateLength()
	{
		return 1;
	}
    

    public void setUserEditName(String userEditName) throws IllegalArgumentException
    {
        if ((userEditName != null) && (userEditName.length() > getUserEditNameLength()))
        {
            throw new IllegalArgumentException("String value too long: USER_EDIT_NAME");
        }
        this.userEditName = userEditName;
    }

	public static int getUserEditNameLength()
	{
		return 1;
	}


    // Non-persisted fields

    void setMediator(Mediator mediator)
    {
        // This only stores the mediator. Validators that were built earlier keep the mediator they
        // were given.
        this.mediator = mediator;
    }

    // Null or blank text yields an empty list, so validate then returns null. Otherwise each ';'
    // token is split on ':'. The part before the first ':' becomes a class name in this package
    // with "Validator" appended, and the part after it, if any, becomes the subtype; any further
    // ':' parts are ignored. For example, "Foo:bar;Baz" builds FooValidator with subtype "bar" and
    // then BazValidator.
    private void constructValidators(String validations)
    {
        if (validations == null || validations.trim().length() == 0)
        {
            this.validators = new Vector<TTValidator>(0);
            return;
        }

        String[] tokens = validations.split(";");
        // The capacity equals the token count, but the list can end up shorter when names are
        // skipped.
        this.validators = new Vector<TTValidator>(tokens.length);

        for (int i=0; i<tokens.length; i++)
        {
            TTValidator validator = null;
            String[] subtokens = tokens[i].split(":");

            // A null result is treated as an unrecognised name. The name is printed and skipped,
            // so the remaining validators are still built.
            Object o = CyflexLib.constructObject("com.sytaria.cyflex.trace_tree." + subtokens[0] + "Validator");

            if (o == null)
            {
                System.out.println("Unrecognized validator object name: " + subtokens[0]);
                continue;
            }
            else
            {
                validator = (TTValidator)o;
            }

            if (subtokens.length > 1)
            {
                validator.setSubtype(subtokens[1]);
            }
            // Passes the mediator held at build time, which explains why setMediator is needed
            // before the list is built.
            validator.setMediator(mediator);
            this.validators.add(validator);
        }
    }

    // The mode picks which pre-check each validator runs: pre-insert, pre-update or pre-delete.
    // Every non-null message is appended with no separator, so validators returning "A" and null
    // and "B" produce "AB". The method returns null when no validator reports anything, which
    // includes the case of an empty validator list.
    String validate(int mode, DisplayTreeNode selectedNode, String description,
                    Instance instance, List<InstanceAttributeValue> attributeValues)
    {
        // Builds the list lazily for entities loaded from the database, which never passed through
        // setValidations.
        if (this.validators == null)
        {
            constructValidators(this.validations);
        }

        String result = null;
        StringBuilder sb = new StringBuilder(200);

        for (TTValidator v : this.validators)
        {
            if (mode == ObjectTree.CREATE)
            {
                result = v.isPreInsertValid(selectedNode, description, instance, attributeValues);
            }
            else
            if (mode == ObjectTree.EDIT)
            {
                result = v.isPreUpdateValid(selectedNode, description, instance, attributeValues);
            }
            else
            if (mode == ObjectTree.DELETE)
            {
                result = v.isPreDeleteValid(selectedNode, description, instance, attributeValues);
            }
            else
            {
                // An unknown mode adds this message once per validator. With no validators, the
                // mode is never checked and null is returned.
                result = "Invalid validate mode: " + mode;
            }
            
            if (result != null)
            {
                sb.append(result);
            }
        }

        // An empty builder is turned into null, so callers can test for null to mean that all
        // checks passed.
        return (sb.length() == 0) ? null : sb.toString();
    }

	
	// Returns the category as stored. The setter limits it to 20 characters.
	public String getCategory()
	{
		return this.category;
	}
    

	// The getters for the user flags return the raw one-character values, and this class does not
	// interpret them.
	public String getUserCreate()
	{
		return this.userCreate;
	}

	public String getUserDelete()
	{
		return this.userDelete;
	}

	public String getUserUpdate()
	{
		return this.userUpdate;
	}
    

	public String getUserEditName()
	{
		return this.userEditName;
	}



}

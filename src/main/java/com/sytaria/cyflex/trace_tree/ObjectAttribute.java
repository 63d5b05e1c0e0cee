package com.sytaria.cyflex.trace_tree;

import java.io.Serializable;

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

/**
   This entity represents one row in the OBJECT_ATTRIBUTES table. Each
   attribute has a unique name and serves as a template for storing a
   field value (value of a given type).
 */
@Entity
@Table(name = "OBJECT_ATTRIBUTES", schema = "TRACETREE")   
@IdClass(com.sytaria.cyflex.trace_tree.ObjectAttributeId.class)
@NamedQueries( { 
    // These query names are looked up by string from the spec components, so renaming one here
    // means changing the matching createNamedQuery call as well.
    @NamedQuery( name = "allObjectAttributes", query = "SELECT v FROM ObjectAttribute v ORDER BY v.name" ),
    @NamedQuery( name = "findAttributeByName", query = "SELECT v FROM ObjectAttribute v WHERE v.name = :name" ),
    @NamedQuery( name = "findAttributeById", query = "SELECT v FROM ObjectAttribute v WHERE v.attributeId = :attributeId" ), 
    @NamedQuery( name = "countAttributeReferences", query = "SELECT count(v) FROM ObjectTypeAttribute v WHERE v.attributeId = :attributeId" ),
    @NamedQuery( name = "populateAttributeList", query = "SELECT v.attributeId, v.name FROM ObjectAttribute v ORDER BY v.name" ),
    @NamedQuery( name = "countAttributeNames", query = "SELECT count(v) FROM ObjectAttribute v WHERE v.name = :name" ),
    @NamedQuery( name = "allAttributesForObjectType", query = 
		 "SELECT v FROM ObjectAttribute v " +
		 "WHERE v.attributeId in (" +
		 "SELECT w.attributeId FROM ObjectTypeAttribute w WHERE w.typeId = :typeId)" +
		 "ORDER BY v.attributeId"
		 ),
    @NamedQuery( name = "deleteObjectAttributes", query = "DELETE FROM ObjectAttribute v WHERE v.applicationId = :applicationId  " ),
    @NamedQuery( name = "findSearchAttributes", query = "SELECT v FROM ObjectAttribute v WHERE v.applicationId = :applicationId  AND v.searchable > 0 ORDER BY v.searchable, v.name" )
} )
@NamedNativeQueries(
{ @NamedNativeQuery( 
	name = "cloneObjectAttributes",
	query = "INSERT INTO Object_Attributes (application_id, attribute_id, name, description, value_type, forces_new_object, comments, searchable) SELECT ?, attribute_id, name, description, value_type, forces_new_object, comments, searchable FROM Object_Attributes WHERE application_id = ?"

)  }
)
public class ObjectAttribute implements Serializable {

    /**
       The application id enables the database to contain multiple
       applications.
    */
    @Column(name = "APPLICATION_ID")
    @Id
    private Integer applicationId = TTLib.applicationId;

    /**
       Generated from the TRACETREE.OBJECT_ATTRIBUTES_SEQ sequence.
    */
    @Column(name = "ATTRIBUTE_ID")
    @Id
    @SequenceGenerator(name = "ObjectAttributeGen", sequenceName="TRACETREE.OBJECT_ATTRIBUTES_SEQ", allocationSize = 1)
    @GeneratedValue(generator="ObjectAttributeGen")
    private Integer attributeId;

    /** The unique name of the attribute. */
    @Column(name = "NAME")
    private String name;

    /** Text describing the purpose of the attribute. */
    @Column(name = "DESCRIPTION")
    private String description;

    /** A single character describing what type of data should be
	entered for this attribute. */
    @Column(name = "VALUE_TYPE")
    private String valueType;

    /** Single character flag telling whether values of this attribute
	force a new object to be created. */
    @Column(name = "FORCES_NEW_OBJECT")
    private String forcesNewObject;

    /** User comments associated with this attribute.*/
    @Column(name = "COMMENTS")
    private String comments;

    // Null or zero keeps the attribute out of findSearchAttributes, which returns only values
    // above zero, ordered by this value and then by name.
    @Column(name = "SEARCHABLE")
    private Integer searchable;
	
    /** 
		@return The identity of the application.
    */
    public Integer getApplicationId() {
        return applicationId;
    }

    // Overrides the application id copied from TTLib.applicationId when the entity was
    // constructed.
    public void setApplicationId( Integer applicationId ) {
        this.applicationId = applicationId;
    }

    /** 
        The combination of applicationId and attributeId are the
        primary key of this table.
		
		@return The identity of the attribute.
    */
    public Integer getAttributeId() {
        return attributeId;
    }

    // Normally set by the OBJECT_ATTRIBUTES_SEQ generator, which draws one sequence value per
    // insert because allocationSize is 1.
    public void setAttributeId( Integer attributeId ) {
        this.attributeId = attributeId;
    }

    /**
       @return The unique name of the attribute.
    */
    public String getName() {
        return name;
    }

    public void setName( String  name ) {
        // Null and the empty string pass. A value that is too long throws before assignment, so
        // the previous name is kept.
        if ( ( name != null ) && ( name.length() > getNameLength() ) ) {
            throw new IllegalArgumentException( "String value too long: NAME" );
        }

        this.name = name;		
    }

    /** 
    
    *@return The database column length for given property. 
    */
    public static int getNameLength() {
        // Mirrors the NAME column width. It is also used to cap the input field in
        // ObjectAttributeSpecComponent.setupFields, so both limits stay in step.
        return 30;
    }

    /**
       @return Text describing the purpose of the attribute.
    */
    public String getDescription() {
        return description;
    }
	
	
	
	
    // Same rule as setName: null passes, and an over-length value throws without changing the
    // stored description.
    public void setDescription( String  description ) { 
        if ( ( description != null )
	     && 
	     ( 
	      description.length() > getDescriptionLength() ) ) 
        {
            throw new IllegalArgumentException( "String value too long: DESCRIPTION" );
        }

        this.description = description;
		
    }

    /** 
    
    *@return The database column length for given property. 
    */
    public static int getDescriptionLength() {
        // Mirrors the DESCRIPTION column width. It also caps the description input field.
        return 60;
    }

    /**
       @return A single character describing what type of data should
       be entered for this attribute.
    */
    public String getValueType() {
        return valueType;
    }

    public void setValueType( String  valueType ) {
        // Only lengths 0 or 1 are accepted. The character itself is not checked against any set of
        // types.
        if ( ( valueType != null ) && ( valueType.length() > getValueTypeLength() ) ) {
            throw new IllegalArgumentException( "String value too long: VALUE_TYPE" );
        }

        this.valueType = valueType;		
    }

    /** 
    
    *@return The database column length for given property. 
    */
    public static int getValueTypeLength() {
        // One character, matching the VALUE_TYPE column.
        return 1;
    }

    /** @return The single character forces new object flag. */
    public String getForcesNewObject() {
        return forcesNewObject;
    }

    /** 
		Sets the single character forces new object flag.
   */
    public void setForcesNewObject( String  forcesNewObject ) {
	
        // Only lengths 0 or 1 are accepted. The flag's content is not checked here.
        if ( ( forcesNewObject != null ) && ( forcesNewObject.length() > getForcesNewObjectLength() ) ) {
            throw new IllegalArgumentException( "String value too long: FORCES_NEW_OBJECT" );
        }

        this.forcesNewObject = forcesNewObject;
    }

    /** 
    
    *@return The database column length for given property. 
    */
    public static int getForcesNewObjectLength() {
        return 1;
    }

    /**@return User comments associated with this attribute.*/
    public String getComments() {
        return comments;
    }

    public void setComments( String  comments ) {
        if ( ( comments != null ) && ( comments.length() > getCommentsLength() ) ) {
            throw new IllegalArgumentException( "String value too long: COMMENTS" );
        }

        this.comments = comments;		
    }

    /** 
    
    *@return The database column length for given property. 
    */
    public static int getCommentsLength() {
        // Mirrors the COMMENTS column width. It also caps the comments input field.
        return 80;
    }

	/**
	 * @return The search ordering of the attribute. Values greater
	 than zero mark the attribute as searchable, lower values being
	 used first.
	 **/
	public Integer getSearchable() { return searchable; } 
	// No range check is made. Negative and zero values both leave the attribute unsearchable.
	public void setSearchable( Integer searchable ) { this.searchable = searchable; } 
}

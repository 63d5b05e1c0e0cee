/*
 * JPA entity for a row of PRODEXEC.STANDTYPE, a named kind of test stand with an application ID
 * and a description. The key comes from a database sequence, and the name and description setters
 * reject strings longer than the 50-character limits reported by their static length getters. The
 * named queries support listing, filling a pick list with ID and name pairs, checking that a name
 * is unused, and lookup by name.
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

/**
 * This class represents an types of test stands on which test
 * sequences are run.
 * 
 */
@Entity
@Table(name = "STANDTYPE", schema = "PRODEXEC")
@NamedQueries({
    // countOtherStandTypes counts stand types with the given name while leaving out the row with
    // the given ID, so an edited row is not counted against its own name.
    @NamedQuery(name = "allStandTypes", query
            = "SELECT v FROM StandType v ORDER BY v.name"),
    @NamedQuery(name = "countStandTypeNames", query
            = "SELECT count(v) FROM StandType v WHERE v.name = :name"),
    @NamedQuery(name = "populateStandTypeList", query
            = "SELECT v.standTypeId, v.name FROM StandType v ORDER BY v.name"),
    @NamedQuery(name = "countOtherStandTypes", query
            = "SELECT count(v) FROM StandType v WHERE v.name = :name AND v.standTypeId <> :standTypeId"),
    @NamedQuery(name = "findStandByName", query
            = "SELECT v FROM StandType v WHERE v.name = :name")
})
public class StandType
{
    // With allocationSize 1 each new row takes a fresh value from BASESTANDTYPE_STANDTYPEID_SEQ
    // rather than from a preallocated block.
    @Column(name = "STANDTYPEID")
    @SequenceGenerator(name = "StandTypeGen",
                        sequenceName = "PRODEXEC.BASESTANDTYPE_STANDTYPEID_SEQ",
                        allocationSize = 1)
    @GeneratedValue(generator = "StandTypeGen")
    @Id
    private Integer standTypeId;
    @Column(name = "APPLICATIONID")
    private Integer applicationId;
    @Column(name = "NAME")
    private String name;
    @Column(name = "DESCRIPTION")
    private String description;

    public void setStandTypeId(Integer standTypeId)
    {
        this.standTypeId = standTypeId;
    }

    public Integer getStandTypeId()
    {
        return standTypeId;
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
        // Null passes; a 51-character name throws IllegalArgumentException and leaves the field
        // unchanged.
        if (name != null && name.length() > getNameLength())
        {
            throw new IllegalArgumentException("String value too long: " + "NAME");
        }
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    // Also read by setName, so changing it changes the validation limit.
    public static int getNameLength()
    {
        return 50;
    }

    public void setDescription(String description)
    {
        if (description != null && description.length() > getDescriptionLength())
        {
            throw new IllegalArgumentException("String value too long: " + "DESCRIPTION");
        }
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }

    public static int getDescriptionLength()
    {
        return 50;
    }

}

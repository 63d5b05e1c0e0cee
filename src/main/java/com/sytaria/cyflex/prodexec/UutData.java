/*
 * Maps rows of the PRODEXEC.UUTDATA table. Each row holds an application id, a model id, a serial
 * number and a timestamp, reached through plain getters and setters.
 */
package com.sytaria.cyflex.prodexec;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.sql.Timestamp;

@Entity
@Table(name = "UUTDATA", schema = "PRODEXEC")
public class UutData
{
    /**
     * Ids come from the PRODEXEC.BASEUUTDATA_UUTID_SEQ sequence, one value per new row because
     * allocationSize is 1.
     */
    @Column(name="UUTID")
    @SequenceGenerator(name="UutDataGen", sequenceName="PRODEXEC.BASEUUTDATA_UUTID_SEQ", allocationSize = 1)
    @GeneratedValue(generator = "UutDataGen")
    @Id
    private Integer uutId;
    @Column(name="APPLICATIONID")
    private Integer applicationId;
    @Column(name="MODELID")
    private Integer modelId;
    @Column(name="UUTSN")
    private String uutSN;
    /**
     * Stored as a java.sql.Timestamp, which keeps fractional seconds.
     */
    @Column(name="DATETIME")
    private Timestamp dateTime;

    public void setUutId(Integer uutId) { this.uutId = uutId; }

    public Integer getUutId() { return uutId; }

    public void setApplicationId(Integer applicationId) { this.applicationId = applicationId; }

    public Integer getApplicationId() { return applicationId; }

    public void setModelId(Integer modelId) { this.modelId = modelId; }

    public Integer getModelId() { return modelId; }

    /**
     * Null is allowed. A serial number over 50 characters throws IllegalArgumentException and
     * leaves the old value in place.
     */
    public void setUutSN(String uutSN)
    {
        if(uutSN != null && uutSN.length() > getUutSNLength())
            throw new IllegalArgumentException("String value too long: UUTSN" );
        this.uutSN = uutSN;
    }

    public String getUutSN() { return uutSN; }

    /**
     * The limit is static, so it can be checked without an entity instance.
     */
    public static int getUutSNLength() { return 50 ; }

    public void setDateTime(Timestamp dateTime) { this.dateTime = dateTime; }

    public Timestamp getDateTime() { return dateTime; }
}

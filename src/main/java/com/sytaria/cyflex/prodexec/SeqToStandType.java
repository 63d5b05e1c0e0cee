/*
 * JPA entity for one row of PRODEXEC.SEQTOSTANDTYPE, linking a sequence name to a stand type ID
 * within an application ID. All three columns together form the composite key through
 * SeqToStandTypeId. Its named queries list all rows, or count the rows for a given sequence name
 * or stand type ID.
 */
package com.sytaria.cyflex.prodexec;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.Table;

@Entity
@Table(name = "SEQTOSTANDTYPE", schema = "PRODEXEC")
@IdClass(SeqToStandTypeId.class)
@NamedQueries({
    @NamedQuery(name = "allSeqToStandTypes", 
        query = "SELECT v FROM SeqToStandType v"),
        
    @NamedQuery(name = "countSequenceInStandTypes", 
        query = "SELECT count(v) FROM SeqToStandType v " +
            "WHERE v.sequenceName = :sequenceName"),
            
    @NamedQuery(name = "countStandTypesInSeqToStandType", 
        query = "SELECT count(v) FROM SeqToStandType v " +
            "WHERE v.standTypeId = :standTypeId")
})
public class SeqToStandType
{
    // Because all three fields are @Id, a sequence and stand type pair can repeat once for each
    // application ID. SeqToStandTypeId needs fields with matching names and types.
    @Column(name="SEQUENCENAME")
    @Id
    private String sequenceName;
    @Column(name="STANDTYPEID")
    @Id
    private Integer standTypeId;
    @Id
    @Column(name="APPLICATIONID")    
    private Integer applicationId;
    
    public void setSequenceName(String sequenceName) {
        this.sequenceName = sequenceName;
    }
    public String getSequenceName() {
        return sequenceName;
    }
    public void setApplicationId(Integer applicationId) {
        this.applicationId = applicationId;
    }
    public Integer getApplicationId() {
        return applicationId;
    }
    public void setStandTypeId(Integer standTypeId) {
        this.standTypeId = standTypeId;
    }
    public Integer getStandTypeId() {
        return standTypeId;
    }
}

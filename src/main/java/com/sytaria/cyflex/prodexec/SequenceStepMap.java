/*
 * JPA entity for one row of PRODEXEC.SEQUENCESTEPMAP, linking a sequence to a step at a given
 * position; all three columns form the key, matched field for field by SequenceStepMapId.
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
@Table(name = "SEQUENCESTEPMAP", schema = "PRODEXEC")
@IdClass(SequenceStepMapId.class)
@NamedQueries({
    // theseSequenceStepMaps returns one sequence's rows in step order; countStepsInSequenceStepMap
    // counts rows that use a step across all sequences.
    @NamedQuery(name = "theseSequenceStepMaps", query
            = "SELECT v FROM SequenceStepMap v WHERE v.sequenceId = :sequenceId ORDER BY v.stepOrder"),
    @NamedQuery(name = "countStepsInSequenceStepMap", query
            = "SELECT count(v) FROM SequenceStepMap v WHERE v.stepId = :stepId ")
})
public class SequenceStepMap
{

    // Because the order is part of the key, one step can appear several times in a sequence at
    // different positions.
    @Id
    @Column(name = "SEQUENCEID")
    private Integer sequenceId;
    @Id
    @Column(name = "STEPID")
    private Integer stepId;
    @Id
    @Column(name = "STEPORDER")
    private Integer stepOrder;

    public Integer getSequenceId()
    {
        return sequenceId;
    }

    public void setSequenceId(Integer sequenceId)
    {
        this.sequenceId = sequenceId;
    }

    public Integer getStepId()
    {
        return stepId;
    }

    public void setStepId(Integer stepId)
    {
        this.stepId = stepId;
    }

    public Integer getStepOrder()
    {
        return stepOrder;
    }

    public void setStepOrder(Integer stepOrder)
    {
        this.stepOrder = stepOrder;
    }
}

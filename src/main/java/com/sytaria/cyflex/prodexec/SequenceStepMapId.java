/*
 * Composite primary key for SequenceStepMap; its three fields mirror the entity's @Id fields by
 * name and type, and equality compares all three.
 */
package com.sytaria.cyflex.prodexec;

import java.io.Serializable;
import java.util.Objects;

public class SequenceStepMapId implements Serializable
{

    private Integer sequenceId;
    private Integer stepId;
    private Integer stepOrder;

    public SequenceStepMapId()
    {
    }

    public SequenceStepMapId(Integer sequenceId, Integer stepId, Integer stepOrder)
    {
        this.sequenceId = sequenceId;
        this.stepId = stepId;
        this.stepOrder = stepOrder;
    }

    /**
     * Fields are compared with Objects.equals, so null fields match null; any object that is not a
     * SequenceStepMapId, including null, is unequal.
     */
    public boolean equals(Object o)
    {
        if (!(o instanceof SequenceStepMapId))
        {
            return false;
        } else
        {
            SequenceStepMapId other = (SequenceStepMapId) o;
            return Objects.equals(other.sequenceId, sequenceId)
                    && Objects.equals(other.stepId, stepId)
                    && Objects.equals(other.stepOrder, stepOrder);
        }
    }

    /**
     * Leaves out stepId, which still gives equal keys equal hashes; for sequence 3 at order 2 the
     * hash is 3 * 10 + 2 = 32.
     */
    public int hashCode()
    {
        return sequenceId * 10 + stepOrder;
    }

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

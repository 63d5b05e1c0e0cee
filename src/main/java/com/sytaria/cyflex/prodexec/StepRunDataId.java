package com.sytaria.cyflex.prodexec;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Composite key of the StepRunData database table.
 */
public class StepRunDataId implements Serializable {

    /**
     * The sequence run id.
     */
    private Integer sequenceRunId;
    
    /**
     * The step id.
     */
    private Integer stepId;
    
    /**
     * The unique step order
     */
    private Integer stepOrder;
    
    /**
     * When the step began.
     */
    private Timestamp startDateTime;
    
    /**
     * Default ctor.
     */
    public StepRunDataId() {}
    
    public StepRunDataId(Integer sequenceRunId,
                         Integer stepId,
                         Integer stepOrder,
                         Timestamp startDateTime) {
        this.sequenceRunId = sequenceRunId;
        this.stepId = stepId;
        this.stepOrder = stepOrder;
        this.startDateTime = startDateTime;
    }
    
    /**
     * determine equality.
     */
    public boolean equals(Object o) {
        if (! (o instanceof StepRunDataId)) return false;
        StepRunDataId srd = (StepRunDataId) o;
        // All four fields must be non-null on both sides, since intValue and equals are called on
        // them. Timestamp.equals also compares nanoseconds.
        return srd.sequenceRunId.intValue() == this.sequenceRunId.intValue() &&
                srd.stepId.intValue() == this.stepId.intValue() &&
                srd.stepOrder.intValue() == this.stepOrder.intValue() &&
                srd.startDateTime.equals(this.startDateTime);
    }
    
    /**
     * Hash code needed for HashMap lookup.
     */
    public int hashCode() {
        // Example: sequence run 1, step 2, order 3 gives 100 + 20 + 3 = 123, plus the timestamp
        // hash. Different keys can collide, for example (1,0,0) and (0,10,0) both give 100, and
        // equals tells them apart. The int sum wraps on overflow.
        return sequenceRunId.intValue() * 100 +
               stepId.intValue()*10 +
               stepOrder.intValue() + 
               startDateTime.hashCode();
    }
    
    public String toString() {
        // The four key fields are separated by single spaces, in declaration order.
        return sequenceRunId + " " + stepId + " " + stepOrder + " " + startDateTime;
    }

    /**
     * Gets the value of the SEQUENCERUNID field.
     * @return the field value
     */
    public Integer getSequenceRunId() {
        return sequenceRunId;
    }

    /**
     * Sets the value of the SEQUENCERUNID field.
     * @param sequenceRunId the new value
     */
    public void setSequenceRunId(Integer sequenceRunId) {
        this.sequenceRunId = sequenceRunId;
    }

    /**
     * Gets the value of the STEPID field.
     * @return the field value
     */
    public Integer getStepId() {
        return stepId;
    }

    /**
     * Sets the value of the STEPID field.
     * @param stepId the new value
     */
    public void setStepId(Integer stepId) {
        this.stepId = stepId;
    }

    /**
     * Gets the unique step order
     * @return the step order
     */
    public Integer getStepOrder() {
        return stepOrder;
    }

    /**
     * Sets the unique step order
     * @param stepOrder the step order
     */
    public void setStepOrder(Integer stepOrder) {
        this.stepOrder = stepOrder;
    }

    /**
     * Gets the value of the STARTDATETIME field.
     * @return the field value
     */
    public Timestamp getStartDateTime() {
        return startDateTime;
    }

    /**
     * Sets the value of the STARTDATETIME field.
     * @param startDateTime the new value
     */
    public void setStartDateTime(Timestamp startDateTime) {
        this.startDateTime = startDateTime;
    }
}

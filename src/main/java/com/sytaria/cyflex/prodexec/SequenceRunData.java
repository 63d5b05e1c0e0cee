/*
 * JPA entity for one sequence run, mapped to the SEQUENCERUNDATA table in the PRODEXEC schema. It
 * holds the ids of the application, sequence, user, unit and status, plus start and end
 * timestamps. The named queries count the runs that refer to a user or a sequence, and find the
 * runs of a unit serial number on a stand type that ended in a terminated, fatal or aborted
 * status.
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

import java.io.Serializable;
import java.sql.Timestamp;

@NamedQueries({
        // The count queries give how many runs refer to a user id or a sequence id, which a caller
        // can check before changing that user or sequence.
        @NamedQuery(name = "countUsersInSequenceRunData",
                query = "SELECT count(v) FROM SequenceRunData v WHERE v.userId = :userId"),
        @NamedQuery(name = "countSequenceReferences",
                query = "SELECT count(v) FROM SequenceRunData v WHERE v.sequenceId = :sequenceId"),
        @NamedQuery(
                name = "findAbortedTerminatedSequences",
                query = "SELECT v " +
                        "FROM SequenceRunData v, StatusUtil s, UutData u, SeqToStandType seqStand, SequenceDef seqDef " +
                        "WHERE v.startDate > :startDateAfter " +
                        " AND v.statusId = s.statusId " +
                        "  AND (s.statusName = 'Terminated_Mid' OR s.statusName = 'Terminated_At_End' OR s.statusName = 'Fatal_Failure' OR s.statusName = 'Aborted') " +
                        "AND v.uutId = u.uutId " +
                        " AND u.uutSN = :uutSN " +
                        " AND v.sequenceId = seqDef.sequenceId " +
                        "AND seqDef.sequenceName = seqStand.sequenceName " +
                        "AND seqStand.standTypeId = :standId " +
                        "ORDER BY v.startDate")
})


@Entity
@Table(name = "SEQUENCERUNDATA", schema = "PRODEXEC")
public class SequenceRunData implements Serializable {
    private static final long serialVersionUID = 10L;

    // The id comes from a database sequence, and allocationSize 1 makes each new row fetch the
    // next value from it.
    @Column(name = "SEQUENCERUNID")
    @SequenceGenerator(name = "SequenceRunData", sequenceName = "PRODEXEC.BASESEQUENCER_SEQUENCERUNI_SEQ", allocationSize = 1)
    @GeneratedValue(generator = "SequenceRunData")
    @Id
    private Integer sequenceRunId;

    @Column(name = "APPLICATIONID")
    private Integer applicationId;

    @Column(name = "SEQUENCEID")
    private Integer sequenceId;

    @Column(name = "USERID")
    private Integer userId;

    @Column(name = "UUTID")
    private Integer uutId;

    @Column(name = "STARTDATE")
    private Timestamp startDate;

    @Column(name = "ENDDATE")
    private Timestamp endDate;

    @Column(name = "STATUSID")
    private Integer statusId;


    public SequenceRunData() {
    }


    public void setSequenceRunId(Integer sequenceRunId) {
        this.sequenceRunId = sequenceRunId;
    }

    public Integer getSequenceRunId() {
        return sequenceRunId;
    }

    public void setApplicationId(Integer applicationId) {
        this.applicationId = applicationId;
    }

    public Integer getApplicationId() {
        return applicationId;
    }

    public void setSequenceId(Integer sequenceId) {
        this.sequenceId = sequenceId;
    }

    public Integer getSequenceId() {
        return sequenceId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUutId(Integer uutId) {
        this.uutId = uutId;
    }

    public Integer getUutId() {
        return uutId;
    }

    public void setStartDate(Timestamp startDate) {
        this.startDate = startDate;
    }

    public Timestamp getStartDate() {
        return startDate;
    }

    public void setEndDate(Timestamp endDate) {
        this.endDate = endDate;
    }

    public Timestamp getEndDate() {
        return endDate;
    }

    public void setStatusId(Integer statusId) {
        this.statusId = statusId;
    }

    public Integer getStatusId() {
        return statusId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(1000);
        sb.append("SequenceRunId: ").append(sequenceRunId).append("\n");
        sb.append("ApplicationId: ").append(applicationId).append("\n");
        sb.append("SequenceId: ").append(sequenceId).append("\n");
        sb.append("UserId: ").append(userId).append("\n");
        sb.append("UUTId: ").append(uutId).append("\n");
        sb.append("StartDate: ").append(startDate).append("\n");
        sb.append("EndDate: ").append(endDate).append("\n");
        sb.append("StatusId: ").append(statusId);

        return sb.toString();
    }

    // Copies only the end date and the status from the source, leaving the id, start date and the
    // other references as they are.
    void update(SequenceRunData sourceRecord) {
        this.setEndDate(sourceRecord.getEndDate());
        this.setStatusId(sourceRecord.getStatusId());
    }
}

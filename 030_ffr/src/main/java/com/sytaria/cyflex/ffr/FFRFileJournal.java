/*
 * Maps one row of the TRACETREE.FFR_FILE_JOURNAL table, keyed by the pair of application id and
 * file number, to a JPA entity. The mapping annotations sit on fields, so the persistence provider
 * reads and writes those fields directly. As a result, the length checks in the string setters
 * only guard values set by application code, not rows loaded from the database. Lookups by key go
 * through FFRFileJournalId, whose two fields mirror the two @Id fields here.
 */
package com.sytaria.cyflex.ffr;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

@Entity
@Table(name="FFR_FILE_JOURNAL", schema="TRACETREE")
@IdClass(FFRFileJournalId.class)
public class FFRFileJournal {

    /**
     * First half of the composite key; its name and type must match applicationId in
     * FFRFileJournalId for the IdClass mapping to resolve.
     */
    @Column(name="APPLICATION_ID")
    @Id
	private Integer applicationId;
    @Column(name="FILE_NUMBER")
    @Id
	private Integer fileNumber;
    @Column(name="DIRECTORY_NUMBER")
	private Integer directoryNumber;
    @Column(name="SOURCE_FILE_NAME")
	private String sourceFileName; // VARCHAR(80)
    @Column(name="SOURCE_FILE_PATH")
	private String sourceFilePath; // VARCHAR(80)
    @Column(name="SOURCE_MACHINE")
	private String sourceMachine; // VARCHAR(80)
    @Column(name="STORAGE_DATE")
	private Timestamp storageDate; // TIMESTAMP
    @Column(name="USER_ID")
	private String userId; // VARCHAR(20)

    public void setApplicationId(Integer applicationId)
    {
        this.applicationId = applicationId;
    }
    public void setFileNumber(Integer fileNumber)
    {
        this.fileNumber = fileNumber;
    }
    public void setDirectoryNumber(Integer directoryNumber)
    {
        this.directoryNumber = directoryNumber;
    }
    public void setSourceFileName(String sourceFileName)
    {
        // Null is let through unchecked, so the column can be cleared; a non-null value is
        // measured in UTF-16 chars, so an 81-character name throws and the previous value stays in
        // place.
        if ( (sourceFileName!=null) && (sourceFileName.length()>getSourceFileNameLength()) ) {
            throw new IllegalArgumentException("String value too long: SOURCE_FILE_NAME");
        }
        this.sourceFileName = sourceFileName;
    }
    /**
     * Static so callers can check or cut input to size before building an entity; 80 matches the
     * VARCHAR(80) width noted on the field.
     */
    public static int getSourceFileNameLength() {
        return 80;
    }
    public void setSourceFilePath(String sourceFilePath)
    {
        if ( (sourceFilePath!=null) && (sourceFilePath.length()>getSourceFilePathLength()) ) {
            throw new IllegalArgumentException("String value too long: SOURCE_FILE_PATH");
        }
        this.sourceFilePath = sourceFilePath;
    }
    public static int getSourceFilePathLength() {
        return 80;
    }
    public void setSourceMachine(String sourceMachine)
    {
        if ( (sourceMachine!=null) && (sourceMachine.length()>getSourceMachineLength()) ) {
            throw new IllegalArgumentException("String value too long: SOURCE_MACHINE");
        }
        this.sourceMachine = sourceMachine;
    }
    public static int getSourceMachineLength() {
        return 80;
    }
    public void setStorageDate(Timestamp storageDate)
    {
        this.storageDate = storageDate;
    }
    public void setUserId(String userId)
    {
        // Same rule as the other string setters, but with the narrower 20-character limit from
        // getUserIdLength.
        if ( (userId!=null) && (userId.length()>getUserIdLength()) ) {
            throw new IllegalArgumentException("String value too long: USER_ID");
        }
        this.userId = userId;
    }
    public static int getUserIdLength() {
        return 20;
    }
    @Override
    public String toString() {
        // Built through the getters rather than the fields; a null key part prints as "null".
        return "FFRFileJournal(applicationId=" + this.getApplicationId() + ", fileNumber=" + this.getFileNumber() + ", directoryNumber=" + this.getDirectoryNumber() + ", sourceFileName=" + this.getSourceFileName() + ", sourceFilePath=" + this.getSourceFilePath() + ", sourceMachine=" + this.getSourceMachine() + ", storageDate=" + this.getStorageDate() + ", userId=" + this.getUserId() + ")";
    }
    public Integer getApplicationId() {
        return this.applicationId;
    }
    public Integer getFileNumber() {
        return this.fileNumber;
    }
    public Integer getDirectoryNumber() {
        return this.directoryNumber;
    }
    public String getSourceFileName() {
        return this.sourceFileName;
    }
    public String getSourceFilePath() {
        return this.sourceFilePath;
    }
    public String getSourceMachine() {
        return this.sourceMachine;
    }
    public Timestamp getStorageDate() {
        return this.storageDate;
    }
    public String getUserId() {
        return this.userId;
    }
}

/*
 * JPA entity for one row of TRACETREE.FFR_FILE_JOURNAL, the journal of stored files. Its key is
 * the pair application id and file number, mapped through FFRFileJournalId. overwriteFile in
 * FFRExtDatMan looks rows up by that key and uses the directory and file numbers to build the
 * remote path. The string setters reject values longer than their column limits.
 */
package com.sytaria.cyflex.ffr;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.Table;

import java.sql.Timestamp;

/**Journal of processed files.
 */
@Entity
@Table (name="FFR_FILE_JOURNAL", schema="TRACETREE")
@IdClass (FFRFileJournalId.class)
public class FFRFileJournal  {
    // The two @Id fields must match FFRFileJournalId's properties by name and type for the IdClass
    // mapping.
    @Column (name="APPLICATION_ID")
    @Id
    private Integer applicationId;

    @Column (name="FILE_NUMBER")
    @Id
    private Integer fileNumber;

    // Together with fileNumber it forms the stored file's remote path "directory/file" under the
    // base directory.
    @Column (name="DIRECTORY_NUMBER")
    private Integer directoryNumber;

    @Column (name="SOURCE_FILE_NAME")
    private String sourceFileName;

    @Column (name="SOURCE_FILE_PATH")
    private String sourceFilePath;

    @Column (name="SOURCE_MACHINE")
    private String sourceMachine;

    @Column (name="STORAGE_DATE")
    private Timestamp storageDate;

    @Column (name="USER_ID")
    private String userId;

    public void setApplicationId (Integer applicationId) {
        this.applicationId = applicationId;
    }

    public void setFileNumber (Integer fileNumber) {
        this.fileNumber = fileNumber;
    }

    public void setDirectoryNumber (Integer directoryNumber) {
        this.directoryNumber = directoryNumber;
    }

    public void setSourceFileName (String sourceFileName) {
        // Null passes through unchecked; a longer string throws before the field changes, so the
        // entity keeps its old value.
        if (sourceFileName != null &&
            sourceFileName.length() > getSourceFileNameLength()) {
            throw new IllegalArgumentException ("String value too long: " +
                                                "SOURCE_FILE_NAME");
        }
        this.sourceFileName = sourceFileName;
    }
    // Limit of 80 characters checked by setSourceFileName; the same limit applies to the path and
    // machine columns.
    public static int getSourceFileNameLength () {
        return(80);
    }

    public void setSourceFilePath (String sourceFilePath) {
        if (sourceFilePath != null &&
            sourceFilePath.length() > getSourceFilePathLength()) {
            throw new IllegalArgumentException ("String value too long: " +
                                                "SOURCE_FILE_PATH");
        }
        this.sourceFilePath = sourceFilePath;
    }
    public static int getSourceFilePathLength () {
        return(80);
    }

    public void setSourceMachine (String sourceMachine) {
        if (sourceMachine != null &&
            sourceMachine.length() > getSourceMachineLength()) {
            throw new IllegalArgumentException ("String value too long: " +
                                                "SOURCE_MACHINE");
        }
        this.sourceMachine = sourceMachine;
    }
    public static int getSourceMachineLength () {
        return(80);
    }

    public void setStorageDate (Timestamp storageDate) {
        this.storageDate = storageDate;
    }

    public void setUserId (String userId) {
        if (userId != null &&
            userId.length() > getUserIdLength()) {
            throw new IllegalArgumentException ("String value too long: " +
                                                "USER_ID");
        }
        this.userId = userId;
    }
    // User ids are capped at 20 characters, unlike the 80 used by the other string columns.
    public static int getUserIdLength () {
        return(20);
    }

    // Reads through the getters, so null fields print as "null".
    public String toString() {
        return("FFRFileJournal(" +
               "applicationId=" + getApplicationId() +
               ", fileNumber=" + getFileNumber() +
               ", directoryNumber=" + getDirectoryNumber() +
               ", sourceFileName=" + getSourceFileName() +
               ", sourceFilePath=" + getSourceFilePath() +
               ", sourceMachine=" + getSourceMachine() +
               ", storageDate=" + getStorageDate() +
               ", userId=" + getUserId() +
               ")");
    }

    public Integer getApplicationId() { return(applicationId); }
    public Integer getFileNumber() { return(fileNumber); }
    public Integer getDirectoryNumber() { return(directoryNumber); }
    public String getSourceFileName() { return(sourceFileName); }
    public String getSourceFilePath() { return(sourceFilePath); }
    public String getSourceMachine() { return(sourceMachine); }
    public Timestamp getStorageDate() { return(storageDate); }
    public String getUserId() { return(userId); }
}

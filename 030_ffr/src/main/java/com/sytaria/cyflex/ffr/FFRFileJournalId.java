/*
 * Composite primary key for FFRFileJournal, used for lookups by key; Lombok's @Data supplies
 * equals and hashCode over both fields, and skips generating the accessors written here.
 */
package com.sytaria.cyflex.ffr;

import lombok.Data;

@Data
public class FFRFileJournalId {

    private Integer applicationId;
    private Integer fileNumber;

    public Integer getApplicationId() {
        return this.applicationId;
    }
    public Integer getFileNumber() {
        return this.fileNumber;
    }
    public void setApplicationId(final Integer applicationId) {
        this.applicationId = applicationId;
    }
    public void setFileNumber(final Integer fileNumber) {
        this.fileNumber = fileNumber;
    }

}

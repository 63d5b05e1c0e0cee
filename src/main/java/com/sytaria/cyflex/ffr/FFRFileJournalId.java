/*
 * Composite key class for FFRFileJournal, holding the application id and file number that
 * TTLib.em.find uses to locate a journal row. Equality and hash both use these two fields and
 * treat nulls as equal to each other.
 */
package com.sytaria.cyflex.ffr;

/**Identifier for FFRFileJournal records.
 */
public class FFRFileJournalId   {
    private Integer applicationId;
    private Integer fileNumber;

    public Integer getApplicationId() { return(applicationId); }
    public Integer getFileNumber() { return(fileNumber); }

    public void setApplicationId(Integer applicationId) { 
	this.applicationId = applicationId;
    }
    public void setFileNumber(Integer fileNumber) { 
	this.fileNumber = fileNumber;
    }

    public boolean equals(final Object o) {
	if (o == this) return true;
	if (!(o instanceof FFRFileJournalId)) return false;
	final FFRFileJournalId other = 
	    (FFRFileJournalId) o;
	// canEqual lets a subclass refuse equality, which keeps equals symmetric across subclasses.
	if (!other.canEqual((Object) this)) return false;
	{
	    Object this$applicationId = getApplicationId();
	    Object other$applicationId = other.getApplicationId();
	    // Two null ids count as equal, and a null never equals a non-null value.
	    if (this$applicationId == null ? other$applicationId != null : !this$applicationId.equals(other$applicationId)) return false;
	}
	{
	    Object this$fileNumber = getFileNumber();
	    Object other$fileNumber = other.getFileNumber();
	    if (this$fileNumber == null ? other$fileNumber != null : !this$fileNumber.equals(other$fileNumber)) return false;
	}
	return true;
    }

    protected boolean canEqual(final Object other) {
	return other instanceof FFRFileJournalId;
    }

    public int hashCode() {
	final int PRIME = 59;
	int result = 1;
	Object $applicationId = getApplicationId();
	// A null field adds 43, so both null give (1*59+43)*59+43 = 6061. Application id 2 and file
	// number 5 give (59+2)*59+5 = 3604.
	result = result * PRIME + ($applicationId == null ? 43 : $applicationId.hashCode());
	Object $fileNumber = getFileNumber();
	result = result * PRIME + ($fileNumber == null ? 43 : $fileNumber.hashCode());
	return result;
    }

    public String toString() {
	return "FFRFileJournalId(" +
	    "applicationId=" + getApplicationId() +
	    ", fileNumber=" + getFileNumber() +
	    ")";
    }
}

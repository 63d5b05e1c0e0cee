package com.sytaria.cyflex.htp.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Database test request activity journal table.
 * 
 *
 */
public class TestRequestActivityJournal implements TestRequestInterface {
  /** The id of the test request revision. */
  private int testRequestRevisionId;
  
  /** (max length 8) */
  private String activityNumber;
  
  /** (max length 8) */
  private String userId;
  
  private Timestamp startDateTime;
  
  private Timestamp endDateTime;
  
  private int completionCode;
  
  /** (max length 20) */
  private String completionStatus;
  
  /** (max length 240) */
  private String comments;
  
  
  
  

  /**
   * @param activityNumber the activityNumber to set
   */
  public void setActivityNumber(String activityNumber) {
    // Each setter rejects strings longer than the column. Null is allowed.
    if (activityNumber != null && activityNumber.length() > 8) {
      throw new IllegalArgumentException("ActivityNumber longer than 8: "
          + activityNumber);
    }

    this.activityNumber = activityNumber;
  }



  /**
   * @param userId the userId to set
   */
  public void setUserId(String userId) {
    if (userId != null && userId.length() > 8) {
      throw new IllegalArgumentException("UserID longer than 8: " + userId);
    }

    this.userId = userId;
  }



  /**
   * @param completionStatus the completionStatus to set
   */
  public void setCompletionStatus(String completionStatus) {
    if (completionStatus != null && completionStatus.length() > 20) {
      throw new IllegalArgumentException("CompletionStatus longer than 20: "
          + completionStatus);
    }

    this.completionStatus = completionStatus;
  }



  /**
   * @param comments the comments to set
   */
  public void setComments(String comments) {
    if (comments != null && comments.length() > 240) {
      throw new IllegalArgumentException("Comments longer than 240: "
          + comments);
    }

    this.comments = comments;
  }



  /**
   * Populate an object with values from a ResultSet.
   * @param rs The ResultSet.
   * @throws SQLException
   */
  @Override
  public void populate(ResultSet rs) throws SQLException {
    // Positions follow getSelectList: revision id, user, activity number, start, end, code,
    // status, comments. getInt yields 0 for SQL NULL.
    testRequestRevisionId = rs.getInt(1);
    
    userId = rs.getString(2);
    
    activityNumber = rs.getString(3);
    
    startDateTime = rs.getTimestamp(4);
    
    endDateTime = rs.getTimestamp(5);

    completionCode = rs.getInt(6);

    completionStatus = rs.getString(7);
    
    comments = rs.getString(8);
  }
  
  
  
  /**
   * This populates with the values of an object loaded from xml.
   * @param traj The object.
   */
  public void populate(
      com.sytaria.cyflex.htp.activity_journal.TestRequestActivityJournal traj) {
    // revisionId and completionCode are unboxed, so a missing value in the XML throws
    // NullPointerException. A missing start or end time does the same below.
    this.testRequestRevisionId = traj.getRevisionId().intValue();
    
    // Strings from the XML are assigned without the setters' length checks.
    this.userId = traj.getUserId();

    this.activityNumber = traj.getActivityNumber();
    
    // The XML date-time becomes epoch milliseconds through a GregorianCalendar, so the instant it
    // names is kept whatever zone it was written in.
    this.startDateTime = new Timestamp(
        traj.getStartDateTime().toGregorianCalendar().getTimeInMillis());
    
    this.endDateTime = new Timestamp(
        traj.getEndDateTime().toGregorianCalendar().getTimeInMillis());

    this.completionCode = traj.getCompletionCode().intValue();

    this.completionStatus = traj.getCompletionStatus();
    
    this.comments = traj.getComments();
  }
  
  
  
  /**
   * Insert an object into the database.
   * @throws SQLException
   */
  @Override
  public void insert() throws SQLException {
    // There is no sequence here, so the revision id must already be set. The eight placeholders
    // bind in getSelectList order.
    PreparedStatement stmt = TestRequestLib.getConnection().prepareStatement(
        "insert into testrequests.test_request_activity_journal (" +
        getSelectList() + ") values(?,?,?,?,?,?,?,?)");
    try {
    
    stmt.setInt(1, testRequestRevisionId);
    stmt.setString(2, userId);
    stmt.setString(3, activityNumber);
    stmt.setTimestamp(4, startDateTime);
    stmt.setTimestamp(5, endDateTime);
    // The completion code is always bound as a number, so a code never set is written as 0.
    stmt.setInt(6, completionCode);
    stmt.setString(7, completionStatus);
    stmt.setString(8, comments);
    
    stmt.execute();
    } finally {
      stmt.close();
    }
  }
  
  
  
  /**
   * Return the select list for this table.
   * @return The select list for this table.
   */
  public static String getSelectList() {
    // The same order drives populate and insert, so change all three together.
    return "test_request_revision_id, user_id, activity_number, " +
        "start_date_time, end_date_time, completion_code, " +
        "completion_status, comments";
  }
  
  

  @Override
  public String toString() {
    return "TestRequestActivityJournal(" +
        "testRequestRevisionId=" + getTestRequestRevisionId() + ", " +
        "activityNumber=" + getActivityNumber() + ", " +
        "userId=" + getUserId() + ", " +
        "startDateTime=" + getStartDateTime() + ", " +
        "endDateTime=" + getEndDateTime() + ", " +
        "completionCode=" + getCompletionCode() + ", " +
        "completionStatus=" + getCompletionStatus() + ", " +
        "comments=" + getComments() + ")";
  }



  /**
   * @return the testRequestRevisionId
   */
  public int getTestRequestRevisionId() {
    return testRequestRevisionId;
  }



  /**
   * @param testRequestRevisionId the testRequestRevisionId to set
   */
  public void setTestRequestRevisionId(int testRequestRevisionId) {
    this.testRequestRevisionId = testRequestRevisionId;
  }



  /**
   * @return the activityNumber
   */
  public String getActivityNumber() {
    return activityNumber;
  }



  /**
   * @return the userId
   */
  public String getUserId() {
    return userId;
  }



  /**
   * @return the startDateTime
   */
  public Timestamp getStartDateTime() {
    return startDateTime;
  }



  /**
   * @param startDateTime the startDateTime to set
   */
  public void setStartDateTime(Timestamp startDateTime) {
    this.startDateTime = startDateTime;
  }



  /**
   * @return the endDateTime
   */
  public Timestamp getEndDateTime() {
    return endDateTime;
  }



  /**
   * @param endDateTime the endDateTime to set
   */
  public void setEndDateTime(Timestamp endDateTime) {
    this.endDateTime = endDateTime;
  }



  /**
   * @return the completionCode
   */
  public int getCompletionCode() {
    return completionCode;
  }



  /**
   * @param completionCode the completionCode to set
   */
  public void setCompletionCode(int completionCode) {
    this.completionCode = completionCode;
  }



  /**
   * @return the completionStatus
   */
  public String getCompletionStatus() {
    return completionStatus;
  }



  /**
   * @return the comments
   */
  public String getComments() {
    return comments;
  }
  
  
  
  
}

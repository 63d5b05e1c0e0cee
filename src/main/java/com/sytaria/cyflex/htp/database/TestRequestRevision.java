package com.sytaria.cyflex.htp.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Database test request revisions table.
 * 
 *
 */
public class TestRequestRevision implements TestRequestInterface {
  /**
   * Null means no id yet. Insert then takes the next value of the revisions sequence.
   */
  private Integer testRequestRevisionId;
  
  /** The id from the test requests table */
  private int testRequestId;
  
  private int testRequestRevision;
  
  private int testRequestSubrevision;
  
  private Timestamp creationDateTime;
  
  /** (max length 8) */
  private String userId;
  
  /** (max length 255) */
  private String comments;



  /**
   * @param userId the userId to set
   */
  public void setUserId(String userId) {
    // The setters enforce the column lengths. Null is allowed.
    if (userId != null && userId.length() > 8) {
      throw new IllegalArgumentException("UserId longer than 8: " + userId);
    }

    this.userId = userId;
  }



  /**
   * @param comments the comments to set
   */
  public void setComments(String comments) {
    if (comments != null && comments.length() > 255) {
      throw new IllegalArgumentException("Comments longer than 255: "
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
    // Positions follow getSelectList. getInt gives 0 for a SQL NULL id.
    testRequestRevisionId = rs.getInt(1);
    
    testRequestId = rs.getInt(2);
    
    testRequestRevision = rs.getInt(3);
    
    testRequestSubrevision = rs.getInt(4);
    
    creationDateTime = rs.getTimestamp(5);
    
    userId = rs.getString(6);
    
    comments = rs.getString(7);
  }
  
  
  
  /**
   * Insert an object into the database.
   * @throws SQLException
   */
  @Override
  public void insert() throws SQLException {
    // The id is either the sequence's nextval or the set value written inline. The six
    // placeholders are columns 2 to 7. A generated id is not read back into this object.
    PreparedStatement stmt = TestRequestLib.getConnection().prepareStatement
        ("insert into testrequests.test_request_revisions (" +
            getSelectList() + ") values (" +
            (testRequestRevisionId == null ? 
                "testrequests.test_request_revisions_seq.nextval" :
                  Integer.toString(testRequestRevisionId)) + 
            " , ?, ?, ?, ?, ?, ?)");
    
    try {
    stmt.setInt(1, testRequestId);
    
    stmt.setInt(2, testRequestRevision);
    
    stmt.setInt(3, testRequestSubrevision);
    
    // Unlike TestRequest.insert, no creation time or user is filled in here, so nulls are bound as
    // they are.
    stmt.setTimestamp(4, creationDateTime);
    
    stmt.setString(5, userId);
    
    stmt.setString(6, comments);
    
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
    // Populate reads and insert binds by position in this list.
    return "test_request_revision_id, test_request_id, " +
        "test_request_revision, " +
        "test_request_subrevision, creation_date_time, user_id, comments";
  }
  
  
  
  /**
   * Find the list of TestRequest revisions for the passed test request.
   * @param id The id from the test_requests table.
   * @return The list of test request objects.
   * @throws SQLException
   */
  public static List<TestRequestRevision> findRevisions(int id) 
      throws SQLException {
    Statement stmt = TestRequestLib.getConnection().createStatement();
    try {
    
    // The id is an int, so only a number is pasted into the query. Rows come in descending
    // revision order. The query sets no order among subrevisions of one revision.
    ResultSet rs = stmt.executeQuery("select " + getSelectList() + " " +
        "from testrequests.test_request_revisions " +
        "where test_request_id = " + id + " " +
        "order by test_request_revision desc");
    
    // An empty list is returned when the request has no revisions.
    List<TestRequestRevision> revisions = new ArrayList<TestRequestRevision>(10);
    
    while (rs.next()) {
      TestRequestRevision trr = new TestRequestRevision();
      
      trr.populate(rs);
      
      revisions.add(trr);
    }
    
    rs.close();
    
    return revisions;
    } finally {
      stmt.close();
    }
  }
  
  
  

  @Override
  public String toString() {
    return "TestRequestRevision(" +
        "testRequestRevisionId=" + 
        getTestRequestRevisionId() + ", " +
        "testRequestId=" + getTestRequestId() + ", " +
        "testRequestRevision=" + getTestRequestRevision() + ", " +
        "testRequestSubrevision=" + getTestRequestSubrevision() + ", " +
        "creationDateTime=" + getCreationDateTime() + ", " +
        "userId=" + getUserId() + ", " +
        "comments=" + getComments() + ")";
  }



  /**
   * @return the testRequestRevisionId
   */
  public Integer getTestRequestRevisionId() {
    return testRequestRevisionId;
  }



  /**
   * @param testRequestRevisionId the testRequestRevisionId to set
   */
  public void setTestRequestRevisionId(Integer testRequestRevisionId) {
    this.testRequestRevisionId = testRequestRevisionId;
  }



  /**
   * @return the testRequestId
   */
  public int getTestRequestId() {
    return testRequestId;
  }



  /**
   * @param testRequestId the testRequestId to set
   */
  public void setTestRequestId(int testRequestId) {
    this.testRequestId = testRequestId;
  }



  /**
   * @return the testRequestRevision
   */
  public int getTestRequestRevision() {
    return testRequestRevision;
  }



  /**
   * @param testRequestRevision the testRequestRevision to set
   */
  public void setTestRequestRevision(int testRequestRevision) {
    this.testRequestRevision = testRequestRevision;
  }



  /**
   * @return the testRequestSubrevision
   */
  public int getTestRequestSubrevision() {
    return testRequestSubrevision;
  }



  /**
   * @param testRequestSubrevision the testRequestSubrevision to set
   */
  public void setTestRequestSubrevision(int testRequestSubrevision) {
    this.testRequestSubrevision = testRequestSubrevision;
  }



  /**
   * @return the creationDateTime
   */
  public Timestamp getCreationDateTime() {
    return creationDateTime;
  }



  /**
   * @param creationDateTime the creationDateTime to set
   */
  public void setCreationDateTime(Timestamp creationDateTime) {
    this.creationDateTime = creationDateTime;
  }



  /**
   * @return the userId
   */
  public String getUserId() {
    return userId;
  }



  /**
   * @return the comments
   */
  public String getComments() {
    return comments;
  }

}

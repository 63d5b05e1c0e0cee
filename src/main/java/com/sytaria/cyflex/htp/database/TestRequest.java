package com.sytaria.cyflex.htp.database;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Database test requests table.
 * 
 *
 */
public class TestRequest implements TestRequestInterface {
  /**
   * Null means no id yet. Insert then takes one from the table's sequence.
   */
  private Integer testRequestId;
  
  /** (max length 30) */
  private String testRequestName;
  
  /** (max length 25) */
  private String site;
  
  /** (max length 25) */
  private String facilityType;
  
  private Timestamp creationDateTime;
  
  /** (max length 8) */
  private String userId;



  /**
   * @param userId the userId to set
   */
  public void setUserId(String userId) {
    // The setters enforce the column lengths. Populate and the defaults in insert do not check
    // them.
    if (userId != null && userId.length() > 8) {
      throw new IllegalArgumentException("UserId longer than 8: " + userId);
    }
    
    this.userId = userId;
  }



  /**
   * @param facilityType the facilityType to set
   */
  public void setFacilityType(String facilityType) {
    if (facilityType != null && facilityType.length() > 25) {
      throw new IllegalArgumentException("FacilityType longer than 25: "
          + facilityType);
    }

    this.facilityType = facilityType;
  }



  /**
   * @param site the site to set
   */
  public void setSite(String site) {
    if (site != null && site.length() > 25) {
      throw new IllegalArgumentException("Site longer than 25: " + site);
    }
    
    this.site = site;
  }



  /**
   * @param testRequestName the testRequestName to set
   */
  public void setTestRequestName(String testRequestName) {
    if (testRequestName != null && testRequestName.length() > 30) {
      throw new IllegalArgumentException("TestRequestName longer than 30: "
          + testRequestName);
    }

    this.testRequestName = testRequestName;
  }



  /**
   * Populate an object with values from a ResultSet.
   * @param rs The ResultSet.
   * @throws SQLException
   */
  @Override
  public void populate(ResultSet rs) throws SQLException {
    // Positions follow getSelectList. getInt gives 0 for a SQL NULL id.
    testRequestId = rs.getInt(1);
    testRequestName = rs.getString(2);
    site = rs.getString(3);
    facilityType = rs.getString(4);
    creationDateTime = rs.getTimestamp(5);
    userId = rs.getString(6);
  }
  
  
  
  /**
   * Insert an object into the database.
   * @throws SQLException
   */
  @Override
  public void insert() throws SQLException {
    // A null id becomes the sequence's nextval inline. The generated value is not read back, so
    // testRequestId stays null. The five placeholders are columns 2 to 6 of getSelectList.
    PreparedStatement stmt = TestRequestLib.getConnection()
        .prepareStatement
          ("insert into testrequests.test_requests (" +
            getSelectList() + ") values (" +
            (testRequestId == null ? "testrequests.test_requests_seq.nextval"
                : Integer.toString(testRequestId)) +
            ", ?, ?, ?, ?, ?)");
    
    try {
      // Defaults are stored in the object itself, so after insert it holds what was written.
      if (creationDateTime == null) {
        creationDateTime = new Timestamp(new Date().getTime());
      }
      
      if (userId == null) {
        // The login name is lower-cased but not checked against the 8-character limit.
        userId = System.getProperty("user.name").toLowerCase();
      }
      
      stmt.setString(1, testRequestName);
      stmt.setString(2, site);
      stmt.setString(3, facilityType);
      stmt.setTimestamp(4, creationDateTime);
      stmt.setString(5, userId);
      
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
    // Populate reads and insert binds by position in this list, so its order must change together
    // with both.
    return "test_request_id, test_request_name, site, facility_type, " +
        "creation_date_time, user_id";
  }
  
  
  
  /**
   * Find a test request by name.
   * @param name The name of the test request.
   * @return A populated object or null on error.
   */
  public static TestRequest findTestRequest(String name) {
    // Errors are printed and shown to the user, then null is returned. This is the same result as
    // a name that does not exist.
    try {
      return findTestRequestLocal(name);
    } catch (SQLException e) {
      e.printStackTrace();
      
      CyflexLib.showMessage("Database Error", "Database error: "
          + e);
      
      return null;
    }
  }
  
  
  
  /**
   * Find a test request by name.  This version throws
   * the exception.
   * @param name The name of the Test Request
   * @return A populated test request or null.
   * @throws SQLException
   */
  private static TestRequest findTestRequestLocal(String name)
      throws SQLException {
    PreparedStatement stmt = TestRequestLib.getConnection().prepareStatement(
        "select " + getSelectList() +
        " from testrequests.test_requests " +
        "where test_request_name = ?");
    
    try {
      stmt.setString(1, name);
      
      ResultSet rs = stmt.executeQuery();
      
      try {
        // No row gives null. Only the first row is used.
        if (! rs.next()) return null;
        
        TestRequest tr = new TestRequest();
        
        tr.populate(rs);
        
        return tr;
      } finally {
        rs.close();
      }
    } finally {
      stmt.close();
    }
  }

  
  
  @Override
  public String toString() {
    return "TestRequest(" +
        "testRequestId=" + getTestRequestId() + ", " +
        "testRequestName=" + getTestRequestName() + ", " +
        "site=" + getSite() + ", " +
        "facilityType=" + getFacilityType() + ", " +
        "creationDateTime=" + getCreationDateTime() + ", " +
        "userId=" + getUserId() + ")";
  }



  /**
   * @return the testRequestId
   */
  public Integer getTestRequestId() {
    return testRequestId;
  }



  /**
   * @param testRequestId the testRequestId to set
   */
  public void setTestRequestId(Integer testRequestId) {
    this.testRequestId = testRequestId;
  }



  /**
   * @return the testRequestName
   */
  public String getTestRequestName() {
    return testRequestName;
  }



  /**
   * @return the site
   */
  public String getSite() {
    return site;
  }



  /**
   * @return the facilityType
   */
  public String getFacilityType() {
    return facilityType;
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
}

/*
 * Read-only joined row of a test request and one of its revisions. Fields 1 to 6 come from
 * test_requests and fields 7 to 12 from test_request_revisions. Both finders build a select over
 * the two tables with getSelectList and hand the result to readRevisions, which creates one
 * instance per row through populate. findRevisions appends caller-supplied condition text after
 * "where". findTestRequestRevisionView binds the name, revision and subrevision as parameters and
 * expects exactly one match.
 */
package com.sytaria.cyflex.htp.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class TestRequestRevisionView {
  /**
   * Boxed, but populate fills it through getInt, which yields 0 for SQL NULL, so it is never null
   * after populate.
   */
  private Integer testRequestId;
  private String testRequestName;
  private String site;
  private String facilityType;
  private Timestamp requestCreationDateTime;
  private String requestUserId;

  /**
   * Same as testRequestId: getInt turns a NULL column into 0, not null.
   */
  private Integer testRequestRevisionId;
  private int testRequestRevision;
  private int testRequestSubrevision;
  private Timestamp revisionCreationDateTime;
  private String revisionUserId;
  private String comments;

  public TestRequestRevisionView() {
  }

  /**
   * Positions 1 to 12 must match the order in getSelectList, which every query in this class uses.
   */
  public void populate(ResultSet rs) throws SQLException {
    testRequestId = rs.getInt(1);
    testRequestName = rs.getString(2);
    site = rs.getString(3);
    facilityType = rs.getString(4);
    requestCreationDateTime = rs.getTimestamp(5);
    requestUserId = rs.getString(6);
    testRequestRevisionId = rs.getInt(7);
    testRequestRevision = rs.getInt(8);
    testRequestSubrevision = rs.getInt(9);
    revisionCreationDateTime = rs.getTimestamp(10);
    revisionUserId = rs.getString(11);
    comments = rs.getString(12);
  }

  /**
   * Columns whose names occur in both tables are prefixed with the table alias so each one
   * resolves to a single table. The aliases match those declared in the from clauses of both
   * finders.
   */
  public static String getSelectList() {
    return "test_requests.test_request_id, test_request_name, site, facility_type, test_requests.creation_date_time, test_requests.user_id, test_request_revision_id, test_request_revision, test_request_subrevision, test_request_revisions.creation_date_time, test_request_revisions.user_id, test_request_revisions.comments";
  }

  /**
   * The query text is placed after "where" unchanged, so it must include the join condition
   * between the two tables itself, or every revision pairs with every request. No matching rows
   * gives an empty list.
   */
  public static List<TestRequestRevisionView> findRevisions(String query) throws SQLException {
    Statement stmt = TestRequestLib.getConnection().createStatement();
    try {
    ResultSet rs = stmt.executeQuery("select " + getSelectList() + " " +
                                     "from testrequests.test_request_revisions "
                                     + "test_request_revisions, " +
                                     "testrequests.test_requests test_requests "
                                     + "where " + query);
    List<TestRequestRevisionView> revisions = readRevisions(rs);
    // Closed only after readRevisions has consumed every row. The statement is closed in the
    // finally block on both the normal and the exception path.
    rs.close();
    return revisions;
    } finally {
      stmt.close();
    }
  }

  /**
   * Returns an empty list rather than null when there are no rows. It does not close rs, so the
   * caller owns that.
   */
  private static List<TestRequestRevisionView> readRevisions(ResultSet rs) throws SQLException {
    List<TestRequestRevisionView> revisions = new ArrayList<TestRequestRevisionView>(10);
    while (rs.next()) {
      TestRequestRevisionView trrv = new TestRequestRevisionView();
      trrv.populate(rs);
      revisions.add(trrv);
    }
    return revisions;
  }

  /**
   * Returns the single joined row for the name, revision and subrevision, or null when there are
   * none or several.
   */
  public static TestRequestRevisionView findTestRequestRevisionView(String name, int revision, int subrevision) throws SQLException {
    // The text built here is used only in the diagnostic printed when several rows match.
    StringBuilder sb = new StringBuilder(20);
    sb.append("test_request_name = '")
      .append(name)
      .append("' and test_request_revision = ")
      .append(revision)
      .append(" and test_request_subrevision = ")
      .append(subrevision);

    // Unlike findRevisions, this query supplies the join condition itself and binds all three
    // values as parameters.
    PreparedStatement stmt = TestRequestLib.getConnection()
      .prepareStatement("select " + getSelectList() + " " +
                        "from testrequests.test_request_revisions "
                        + "test_request_revisions, " +
                        "testrequests.test_requests test_requests "
                        + "where test_requests.test_request_id = test_request_revisions.test_request_id"
                        + " and test_request_name = ? and test_request_revision = ?"
                        + " and test_request_subrevision = ?");
    List<TestRequestRevisionView> revisions;
    try {
    stmt.setString(1, name);
    stmt.setInt(2, revision);
    stmt.setInt(3, subrevision);
    ResultSet rs = stmt.executeQuery();
    revisions = readRevisions(rs);
    rs.close();
    } finally {
      stmt.close();
    }
    // When several rows match, a message goes to stderr and the method still returns null below.
    if (revisions.size() > 1) {
      System.err.println("Too many views: " + sb.toString());
    }
    // Worked cases: 0 rows returns null, 1 row returns that view, and 3 rows print a message and
    // return null.
    return ((revisions.size() == 1) ? revisions.get(0) : null);
  }

  public String toString() {
    return "TestRequestRevisionView("
      + "testRequestId=" + getTestRequestId()
      + ", testRequestName=" + getTestRequestName()
      + ", site=" + getSite()
      + ", facilityType=" + getFacilityType()
      + ", requestCreationDateTime=" + getRequestCreationDateTime()
      + ", requestUserId=" + getRequestUserId()
      + ", testRequestRevisionId=" + getTestRequestRevisionId()
      + ", testRequestRevision=" + getTestRequestRevision()
      + ", testRequestSubrevision=" + getTestRequestSubrevision()
      + ", revisionCreationDateTime=" + getRevisionCreationDateTime()
      + ", revisionUserId=" + getRevisionUserId()
      + ", comments=" + getComments()
      + ")";
  }

  public Integer getTestRequestId() {
    return testRequestId;
  }

  public String getTestRequestName() {
    return testRequestName;
  }

  public String getSite() {
    return site;
  }

  public String getFacilityType() {
    return facilityType;
  }

  public Timestamp getRequestCreationDateTime() {
    return requestCreationDateTime;
  }

  public String getRequestUserId() {
    return requestUserId;
  }

  public Integer getTestRequestRevisionId() {
    return testRequestRevisionId;
  }

  public int getTestRequestRevision() {
    return testRequestRevision;
  }

  public int getTestRequestSubrevision() {
    return testRequestSubrevision;
  }

  public Timestamp getRevisionCreationDateTime() {
    return revisionCreationDateTime;
  }

  public String getRevisionUserId() {
    return revisionUserId;
  }

  public String getComments() {
    return comments;
  }
}

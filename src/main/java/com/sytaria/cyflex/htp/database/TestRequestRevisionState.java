/*
 * Holds one row of the testrequests.test_request_revision_states table, with a revision id, a
 * timestamp, a user id and a state. It is filled either from a JDBC result row or from the
 * activity_state object of the same simple name, and insert() writes it back to the table. The
 * column order in getSelectList, the positions read by populate(ResultSet) and the placeholders in
 * insert must stay in step.
 */
package com.sytaria.cyflex.htp.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class TestRequestRevisionState implements TestRequestInterface {
  private int testRequestRevisionId;
  private Timestamp dateTime;
  private String userId;
  private String state;

  public TestRequestRevisionState() {
  }

  /**
   * Values longer than 20 characters throw IllegalArgumentException, and null is accepted. The
   * populate methods assign the field directly, so they do not apply this check.
   */
  public void setState(String state) {
    if ((state != null) && (state.length() > 20)) {
      throw new IllegalArgumentException("State longer than 20: " + state);
    }
    this.state = state;
  }

  /**
   * Same rule as setState, with a limit of 8 characters: a 9-character id throws and null passes.
   */
  public void setUserId(String userId) {
    if ((userId != null) && (userId.length() > 8)) {
      throw new IllegalArgumentException("UserId longer than 8: " + userId);
    }
    this.userId = userId;
  }

  /**
   * Reads by position 1 to 4, so the query must select the columns in getSelectList order.
   */
  public void populate(ResultSet rs) throws SQLException {
    testRequestRevisionId = rs.getInt(1);
    dateTime = rs.getTimestamp(2);
    userId = rs.getString(3);
    state = rs.getString(4);
  }

  /**
   * Calls intValue() and toGregorianCalendar() on the source values, so a null revision id or
   * date-time throws NullPointerException. The date-time becomes a Timestamp through its epoch
   * milliseconds.
   */
  public void populate(com.sytaria.cyflex.htp.activity_state.TestRequestRevisionState trrs) {
    testRequestRevisionId =  trrs.getRevisionId().intValue();
    userId = trrs.getUserId();
    dateTime = new Timestamp(trrs.getDateTime().toGregorianCalendar().getTimeInMillis());
    state = trrs.getState();
  }

  /**
   * Parameters 1 to 4 use the getSelectList column order. The finally block closes the statement
   * even when execute fails, while the connection from TestRequestLib stays open.
   */
  public void insert() throws SQLException {
    PreparedStatement stmt = TestRequestLib.getConnection()
      .prepareStatement("insert into testrequests.test_request_revision_states (" + getSelectList() + ") values (?, ?, ?, ?)");

    try {
      stmt.setInt(1, testRequestRevisionId);
      stmt.setTimestamp(2, dateTime);
      stmt.setString(3, userId);
      stmt.setString(4, state);

      stmt.execute();
    } finally {
      stmt.close();
    }
  }

  /**
   * insert builds its column list from this string, so reordering it also reorders what each
   * placeholder binds to.
   */
  public static String getSelectList() {
    return "test_request_revision_id, date_time, user_id, state";
  }

  public String toString() {
    return "TestRequestRevisionState("
      + "testRequestRevisionId=" + getTestRequestRevisionId()
      + ", dateTime=" + getDateTime()
      + ", userId=" + getUserId()
      + ", state=" + getState()
      + ")";
  }

  public int getTestRequestRevisionId() {
    return testRequestRevisionId;
  }

  public void setTestRequestRevisionId(int testRequestRevisionId) {
    this.testRequestRevisionId = testRequestRevisionId;
  }

  public Timestamp getDateTime() {
    return dateTime;
  }

  public void setDateTime(Timestamp dateTime) {
    this.dateTime = dateTime;
  }

  public String getUserId() {
    return userId;
  }

  public String getState() {
    return state;
  }
}

/*
 * Holds one entity-use metadata record for a site and entity, and adds a row to
 * CellUtil.EntityUseMetaData when the present record differs. handleEntityUseMetaData looks up the
 * present row's id, loads the full row, compares it with match, and inserts when no row exists or
 * a compared field differs. All instances share three static prepared statements on the READONLY
 * connection, set up by initializeSQL with autocommit off. reinitialize nulls them so that the
 * next handleEntityUseMetaData prepares them again, and findMetaData prepares them on every call.
 */
package com.sytaria.cyflex.cui.msu;

import com.sytaria.cyflex.utilities.ConnectionHandling;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class MSUEntityUseMetaData {

  Date    startTime;
  Date    endTime;
  Integer entityUseId;
  Integer testTypeId;
  String  comments;
  public String entName;
  String  productPlatform;
  String  progProjNum;
  String  programGroup;
  String  siteId;
  String  vpiPhase;
  String  wwid;

  /**
   * The three statements are prepared together by initializeSQL and cleared together by
   * reinitialize.
   */
  private static PreparedStatement findEntityUseMetaData;
  private static PreparedStatement getEntityUseMetaData;
  private static PreparedStatement insertEntityData;

  
  /**
   * entityUseId, endTime and comments stay null; insertEntityUseMetaData requires a non-null
   * startTime.
   */
  public MSUEntityUseMetaData(String site, String entName, Date startTime, String progProjNum, String wwid, String vpiPhase, String programGroup, String productPlatform, int testTypeId) {
    this.siteId = site;
    this.entName = entName;
    this.startTime = startTime;
    this.progProjNum = progProjNum;
    this.wwid = wwid;
    this.vpiPhase = vpiPhase;
    this.programGroup = programGroup;
    this.productPlatform = productPlatform;
    this.testTypeId = testTypeId;
  }
  
  /**
   * Column indexes follow the SELECT in getEntityUseMetaData; column 10 (comments) is not read, so
   * comments stays null.
   */
  public MSUEntityUseMetaData(ResultSet rs) throws SQLException {
    entityUseId = rs.getInt(1);
    siteId = rs.getString(2);
    entName = rs.getString(3);
    startTime = rs.getDate(4);
    endTime = rs.getDate(5);
    progProjNum = rs.getString(6);
    vpiPhase = rs.getString(7);
    testTypeId = rs.getInt(8);
    productPlatform = rs.getString(9);
    wwid = rs.getString(11);
    programGroup = rs.getString(12);
  }

  /**
   * Compares every field except startTime, endTime, entityUseId and comments, so a row that
   * differs only in those counts as a match and causes no insert.
   */
  public boolean match(MSUEntityUseMetaData metaData) {
    if (!match(siteId, metaData.siteId)) {
      return false;
    }
    if (!match(entName, metaData.entName)) {
      return false;
    }
    if (!match(progProjNum, metaData.progProjNum)) {
      return false;
    }
    if (!match(vpiPhase, metaData.vpiPhase)) {
      return false;
    }
    if (!match(testTypeId, metaData.testTypeId)) {
      return false;
    }
 
    if (!match(productPlatform, metaData.productPlatform)) {
      return false;
    }
    if (!match(wwid, metaData.wwid)) {
      return false;
    }
    if (!match(programGroup, metaData.programGroup)) {
      return false;
    }
    return true;
  }

  /**
   * Null-safe equality: two nulls match, a single null doesn't, otherwise equals decides.
   */
  private boolean match(Object o1, Object o2) {
    if ((o1 == null) && (o2 == null)) {
      return true;
    }
    if ((o1 == null) && (o2 != null)) {
      return false;
    }
    if ((o1 != null) && (o2 == null)) {
      return false;
    }
    return o1.equals(o2);
  }

  /**
   * Two-step lookup: the present row's id, then the full row. Returns null if either step finds
   * nothing. Statements are re-prepared on every call; initializeSQL's message is thrown as an
   * SQLException.
   */
  public static MSUEntityUseMetaData findMetaData(String site, String entity) throws SQLException {
    String message = initializeSQL();
    if (message != null) {
      throw new SQLException(message);
    }
    findEntityUseMetaData.setString(1, site);
    findEntityUseMetaData.setString(2, entity);
    ResultSet rs = findEntityUseMetaData.executeQuery();
    if (!rs.next()) {
      rs.close();
      return null;
    }
    Integer id = rs.getInt(1);
    rs.close();
    getEntityUseMetaData.setInt(1, id);
    rs = getEntityUseMetaData.executeQuery();
    if (!rs.next()) {
      rs.close();
      return null;
    } else {
      MSUEntityUseMetaData metaData = new MSUEntityUseMetaData(rs);
      rs.close();
      return metaData;
    }
  }

  public void handleEntityUseMetaData() throws SQLException {
    // Statements are prepared only on first use or after reinitialize; later calls reuse them.
    if (findEntityUseMetaData == null) {
      String message = initializeSQL();
      if (message != null) {
        throw new SQLException(message);
      }
    }
    findEntityUseMetaData.setString(1, siteId);
    findEntityUseMetaData.setString(2, entName);
    ResultSet rs = findEntityUseMetaData.executeQuery();
    if (!rs.next()) {
      insertEntityUseMetaData();
    } else {
      int entityUseMetaDataId = rs.getInt(1);
      rs.close();
      getEntityUseMetaData.setInt(1, entityUseMetaDataId);
      rs = getEntityUseMetaData.executeQuery();
      // If the id was found but the full row is missing, only a message is printed and nothing is
      // inserted.
      if (!rs.next()) {
        System.out.println("MSUEntityUseMetaData not located.");
      } else {
        // Check each value to see if new data needs to be inserted or not.
        MSUEntityUseMetaData entityUseMetaData = new MSUEntityUseMetaData(rs);
        rs.close();
        if (!match(entityUseMetaData)) {
          insertEntityUseMetaData();
        } 
      }
    }
  }

  private void insertEntityUseMetaData() throws SQLException {
 
    insertEntityData.setString(1, siteId);
    insertEntityData.setString(2, entName);
    insertEntityData.setTimestamp(3, new Timestamp(startTime.getTime()));
    insertEntityData.setString(4, progProjNum);
    insertEntityData.setInt(5, testTypeId);
    insertEntityData.setString(6, productPlatform);
    insertEntityData.setString(7, wwid);
    insertEntityData.setString(8, vpiPhase);
    insertEntityData.setString(9, programGroup);
   
    // The commit is explicit because initializeSQL turns autocommit off on this connection.
    try {
      insertEntityData.execute();
      Connection connection = ConnectionHandling.getConnection("READONLY");
      connection.commit();
    } catch (SQLException e) {
      // An SQLException with vendor error code 1 is ignored and leaves the insert uncommitted; any
      // other code is rethrown.
      if (e.getErrorCode() != 1) {
        throw e;
      }
    }

  }

  /**
   * Returns null on success; otherwise returns a message describing the failed check or the
   * SQLException.
   */
  private static String initializeSQL() {
    try {
      if (!MSULib.checkMSUConnection()) {
        return ("Database not available");
      }
      Connection connection = ConnectionHandling.getConnection("READONLY");
      connection.setAutoCommit(false);
      findEntityUseMetaData = connection
          .prepareStatement("SELECT entUseId FROM CellUtil.PresentEntityUseMetaData WHERE siteId = ?  AND  entName = ?");

      getEntityUseMetaData = connection
          .prepareStatement("SELECT entityUseId, siteId, entName, startTime, endTime, progProjNum, vpiPhase, testTypeId, productPlatform, comments, wwid, programGroup FROM CellUtil.EntityUseMetaData WHERE entityUseId = ?");
      insertEntityData = connection
          .prepareStatement("INSERT INTO CellUtil.EntityUseMetaData (siteId, entName, startTime, progProjNum, testTypeId, productPlatform, wwid, vpiphase, programGroup) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
    } catch (SQLException e) {
      return (e.toString());
    }
    return null;
  }

  public static void reinitialize() {
    findEntityUseMetaData = null;
    insertEntityData = null;
    getEntityUseMetaData = null;
  }
}

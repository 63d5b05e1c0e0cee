package com.sytaria.cyflex.htp.database;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The database interface.
 * 
 *
 */
public interface TestRequestInterface {


  /**
   * Populate an object with values from a ResultSet.
   * @param rs The ResultSet.
   * @throws SQLException
   */
  public void populate(ResultSet rs) throws SQLException;
  
  
  /**
   * Insert an object into the database.
   * @throws SQLException
   */
  public void insert() throws SQLException;
}

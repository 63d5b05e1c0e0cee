/*
 * Holds one row of testrequests.test_request_sites, mapping a site name to a mount path for each
 * of three operating-system families. findTestRequestSite looks up a site by a bound parameter and
 * returns it built through populate, or null. getMountPoint then chooses the path that matches the
 * running JVM's os.name property.
 */
package com.sytaria.cyflex.htp.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TestRequestSite implements TestRequestInterface {
  private String site;
  private String windowsMount;
  private String linuxMount;
  private String unixMount;

  public TestRequestSite() {
  }

  /**
   * Positions 1 to 4 follow the getSelectList order.
   */
  public void populate(ResultSet rs) throws SQLException {
    site = rs.getString(1);
    windowsMount = rs.getString(2);
    linuxMount = rs.getString(3);
    unixMount = rs.getString(4);
  }

  public static String getSelectList() {
    return "site, windows_mount, linux_mount, unix_mount";
  }

  /**
   * Returns null when no row matches and only the first row when several do. The nested finally
   * blocks close the result set and the statement on every path, including the early return.
   */
  public static TestRequestSite findTestRequestSite(String site) throws SQLException {
    PreparedStatement stmt = TestRequestLib.getConnection()
      .prepareStatement("select " + getSelectList() + " " +
                        "from testrequests.test_request_sites " +
                        "where site = ?");
    try {
      stmt.setString(1, site);
      ResultSet rs = stmt.executeQuery();
      try {
        if (! rs.next()) {
          return null;
        }
        TestRequestSite trs = new TestRequestSite();
        trs.populate(rs);

        return trs;
      } finally {
        rs.close();
      }
    } finally {
      stmt.close();
    }
  }

  public void insert() throws SQLException {
    Thread.dumpStack();
    System.err.println("insert() not implemented for TestRequestSite");
  }

  /**
   * "Linux" and "SunOS" must match os.name exactly, while any name starting with "Windows", such
   * as "Windows 10", selects the Windows path. Any other name prints a message and a stack trace
   * and returns null. A NULL mount column also yields null.
   */
  public String getMountPoint() {
    String os = System.getProperty("os.name");
    if (os.equals("Linux")) {
      return linuxMount;
    }
    if (os.equals("SunOS")) {
      return unixMount;
    }
    if (os.startsWith("Windows")) {
      return windowsMount;
    }
    System.err.println("Unrecognized os name: " + os);
    Thread.dumpStack();
    return null;
  }

  public String toString() {
    return "TestRequestSite("
      + "site=" + getSite()
      + ", windowsMount=" + getWindowsMount()
      + ", linuxMount=" + getLinuxMount()
      + ", unixMount=" + getUnixMount()
      + ")";
  }

  public String getSite() {
    return site;
  }

  public String getWindowsMount() {
    return windowsMount;
  }

  public String getLinuxMount() {
    return linuxMount;
  }

  public String getUnixMount() {
    return unixMount;
  }
}

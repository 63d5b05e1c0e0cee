package com.sytaria.cyflex.htp.database;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The database interface for Test Request DB.
 * 
 *
 */
public class TRDBInterface {
  /** The test request name key in the preferences */
  private static final String PREFERRED_NAME_KEY = "com.sytaria.htp.test_request_name";

  
  
  /**
   * Create a LIKE clause string from the passed string.
   * @param filterText The filter text.
   * @return The likeSearchText.
   */
  public static String createLikeClause(String filterText) {
    // Uses '/' as the LIKE escape character.
    return createLikeClause(filterText, '/');
  }



  /**
   * Create a LIKE clause string from the passed string.
   * @param filterText The filter text.
   * @param escapeCharacter The escape character for the like.
   * @return The likeSearchText.
   */
  public static String createLikeClause(String filterText, 
      Character escapeCharacter) {
    // Order matters: a literal '_' is escaped before '?' becomes '_', or the new wildcard would be
    // escaped too. '*' becomes '%', and quotes are doubled for the SQL literal. Example: AB_C*?
    // gives AB/_C%_.
    String like = filterText
        .replace('*', '%')
        .replace("_", escapeCharacter + "_")
        .replace('?', '_')
        .replace("'", "''");
    
    // The leading and trailing spaces let callers paste the clause between other SQL words.
    return " LIKE '" + like + "' ESCAPE '" + escapeCharacter + "' "; 
  }

  
  

  /**
   * Retrieve a list of matching test requests from the database.
   * @param filterText The filter on the file name.
   * @return The list of test requests or null on error.
   */
  public static String[] getTestRequestList(String filterText) {
    String query = "SELECT test_request_name " +
    		"FROM testrequests.test_requests " +
    		"WHERE test_request_name " +
    		createLikeClause(filterText) +
    		"ORDER BY 1";
    
    List<String> results = new ArrayList<String>(20);
    
    Statement stmt = null;
    try {
      stmt = TestRequestLib.getConnection().createStatement();
      
      ResultSet rs = stmt.executeQuery(query);
      
      while (rs.next()) {
        results.add(rs.getString(1));
      }
      
      // No matches give an empty array. Only an SQL error gives null.
      return results.toArray(new String[0]);
    } catch (SQLException e) {
      System.err.println("Query: " + query);
      
      e.printStackTrace();
      
      return null;
    } finally {
      // Closing the statement also closes its result set.
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }
    }
  }
  
  
  
  /**
   * This retrieves a list of test request revisions from the database
   * for the input test request name.
   * @param selectedTR The test request name.
   * @return A list of TRRevision objects retrieved from the database.
   */
  public static TRRevision[] getListOfRevisions(String selectedTR) {
    TestRequest testRequest = TestRequest.findTestRequest(selectedTR);
    
    // Null covers both an unknown name and an error already reported by findTestRequest.
    if (testRequest == null) return null;
    
    TestRequestSite site = null;
    
    try {
      site = TestRequestSite.findTestRequestSite(testRequest.getSite());
      
      // An unknown site is shown to the user and yields null, so no revision is returned without a
      // mount point.
      if (site == null) {
        System.err.println("Unrecognized test request site: " +
            testRequest.getSite());

        CyflexLib.showMessage("Unrecognized Site", 
            "Unrecognized site in this test plan: " +
            testRequest.getSite());

        return null;
      }
    } catch (SQLException e) {
      e.printStackTrace();
      
      return null;
    }
    
    
    try {
      // Revisions arrive with the highest revision number first, as ordered by findRevisions.
      List<TestRequestRevision> revs = TestRequestRevision.
        findRevisions(testRequest.getTestRequestId());
      
      TRRevision[] newRevs = new TRRevision[revs.size()];
      
      for (int i = 0; i < newRevs.length; i++) {
        newRevs[i] = new TRRevision(revs.get(i));
        // The constructor leaves the mount point unset, so every revision gets the site's mount
        // point here.
        newRevs[i].setMountPoint(site.getMountPoint());
      }
      
      return newRevs;
    } catch (SQLException e) {
      e.printStackTrace();

      return null;
    }
  }
  
  
  

  
  
  
  /**
   * A revision as listed for selection: the "revision.subrevision" id, the creation time, and the
   * mount point of the request's site.
   */
  public static class TRRevision {
    
    private String revisionID;
    
    private Date revisionCreationDate;
    
    private String mountPoint;



    /**
     * @param trr The test request revision to take the values from.
     */
    TRRevision(TestRequestRevision trr) {
      super();
      
      // Revision 4 with subrevision 2 gives "4.2".
      this.revisionID = Integer.toString(trr.getTestRequestRevision()) + "." +
                         Integer.toString(trr.getTestRequestSubrevision());
      
      this.revisionCreationDate = trr.getCreationDateTime();
    }



    /**
     * @return the revisionID
     */
    public String getRevisionID() {
      return revisionID;
    }



    /**
     * @return the revisionCreationDate
     */
    public Date getRevisionCreationDate() {
      return revisionCreationDate;
    }



    /**
     * @return the mountPoint
     */
    public String getMountPoint() {
      return mountPoint;
    }
    
    

    @Override
    public String toString() {
      return "TRDBInterface.TRRevision(" +
          "revisionID=" + getRevisionID() + ", " +
          "revisionCreationDate=" + getRevisionCreationDate() + ", " +
          "mountPoint=" + getMountPoint() + ")";
    }



    /**
     * @param mountPoint the mountPoint to set
     */
    public void setMountPoint(String mountPoint) {
      this.mountPoint = mountPoint;
    }

    
  }
  
  
  
  /**
   * Return the last used test request name.
   * @return The last used test request name or an empty string.
   */
  public static String getPreferredTestRequestName() {
    // The empty string is returned when no name has been stored.
    return CyflexLib.getUserPreferences().get(PREFERRED_NAME_KEY, "");
  }
  
  
  
  /**
   * Set the last used test request name.
   * @param name The test request name.
   */
  public static void setPreferredTestRequestName(String name) {
    CyflexLib.getUserPreferences().put(PREFERRED_NAME_KEY, name);
  }

}

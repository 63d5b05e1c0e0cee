package com.sytaria.cyflex.htp.database;

import java.sql.SQLException;

import javax.swing.JFrame;

/**
 * The search for a revision to work with in HTP.
 * 
 *
 */
public class RevisionSearch {
  private JFrame frame;
  
  private TestRequest testRequest = null;
  
  private TestRequestRevisionView testRequestRevisionView = null;
  
  
  
  /**
   * Constructor.
   * @param frame The frame which initiated this search.
   */
  public RevisionSearch(JFrame frame) {
    super();
    this.frame = frame;
  }
  
  
  
  /**
   * Run the search.
   * @return True if the search was completed successfully.
   * @throws SQLException
   */
  public boolean search() throws SQLException {
    // One request search object is reused on every pass of the loop, so going back searches with
    // the same object again.
    TestRequestSearch testRequestSearch = new TestRequestSearch(frame, false);
    
    boolean continueSearching = true;
    while (continueSearching) {
      testRequestSearch.search(frame.getRootPane());
      
      this.testRequest = testRequestSearch.getRequest();
      
      // A null request ends the whole search with false and no revision selected.
      if (testRequest == null) {
        return false;
      }
      
      TestRevisionSearch testRevisionSearch = new TestRevisionSearch
          (frame, testRequest.getTestRequestName());
      
      testRevisionSearch.search();
      
      // Asking for the previous step restarts the loop at the test request search.
      if (testRevisionSearch.isPrevious()) {
        continue;
      }
      
      this.testRequestRevisionView = testRevisionSearch.getSelection();
      
      if (testRequestRevisionView == null) {
        // Clearing the request keeps getTestRequestName null whenever no revision was chosen.
        this.testRequest = null;
        
        return false;
      }
      
      continueSearching = false;
    }
    
    return true;
  }



  /**
   * @return The name of the test request.
   */
  public String getTestRequestName() {
    return testRequest == null ? null : testRequest.getTestRequestName();
  }



  /**
   * @return The name of the selected revision.
   */
  public String getRevision() {
    // Revision 3 with subrevision 1 gives "3.1".
    return testRequestRevisionView == null ? null : 
      testRequestRevisionView.getTestRequestRevision() + "." +
                testRequestRevisionView.getTestRequestSubrevision();
  }
  
  
  
  /**
   * @return The comments for the selected revision.
   */
  public String getComments() {
    return testRequestRevisionView == null ? null : 
      testRequestRevisionView.getComments();
  }
}

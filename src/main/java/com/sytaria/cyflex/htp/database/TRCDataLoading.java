package com.sytaria.cyflex.htp.database;

import com.sytaria.cyflex.extdatman.DataType;
import com.sytaria.cyflex.utilities.ConnectionHandling;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.sql.SQLException;

/**
 * The data loading logic for TRC into the database.
 * 
 *
 */
public class TRCDataLoading extends DataType {
  
  
  
  /**
   * Process the data for this data type.
   * @param file The file being processed.
   * @param holdDirectory The hold directory for files which cannot be loaded.
   * @return 0 for success.  1 for this file has an error only.  2 for database error.
   */
  public int process(File file, File holdDirectory) {
    //  Determine the file type.
    String type = file.getParentFile().getParentFile().getParentFile().getName();
    
    if (type.equals("journal")) {
      return processJournal(file, holdDirectory);
    }
    else
    if (type.equals("state")) {
      return processState(file, holdDirectory);
    }
    else {
      // Any other type is counted as an error in this file only (1), never as a database error.
      System.err.println("Unrecognized file type: " + type + 
          "\n" + file.getAbsolutePath());
      
      return DATA_ERROR;
    }
  }
  
  
  
  /**
   * Process a journal file.
   * @param file The file being processed.
   * @param holdDirectory The hold directory.
   * @return 0 for success.  1 for this file has an error only.  2 for database error.
   */
  private int processJournal(File file, File holdDirectory) {
    com.sytaria.cyflex.htp.activity_journal.
      TestRequestActivityJournal trajXML = 
        (com.sytaria.cyflex.htp.activity_journal.TestRequestActivityJournal) 
          CyflexLib.unmarshallFile(file.getAbsolutePath(), 
              "com.sytaria.cyflex.htp.activity_journal");
    
    // A file that does not unmarshal is an error for this file only.
    if (trajXML == null) return DATA_ERROR;
    
    TestRequestActivityJournal trajDB = new TestRequestActivityJournal();
    
    trajDB.populate(trajXML);
    
    try {
      trajDB.insert();
      
      // The commit follows each insert, so every file is committed on its own. A failed insert
      // skips the commit.
      TestRequestLib.getConnection().commit();
      
      return SUCCESSFUL;
    } catch (SQLException e) {
      System.err.println(e);
      
      // Returns 2 when ConnectionHandling treats the exception as a database error, otherwise 1
      // for this file.
      return ConnectionHandling.isDatabaseError(e) ? CONNECTION_ERROR : DATA_ERROR;
    }
    
  }
  
  
  
  /**
   * Process a state file.
   * @param file The file being processed.
   * @param holdDirectory The hold directory.
   * @return 0 for success.  1 for this file has an error only.  2 for database error.
   */
  private int processState(File file, File holdDirectory) {
    com.sytaria.cyflex.htp.activity_state.
      TestRequestRevisionState trasXML = 
        (com.sytaria.cyflex.htp.activity_state.TestRequestRevisionState) 
          CyflexLib.unmarshallFile(file.getAbsolutePath(), 
              "com.sytaria.cyflex.htp.activity_state");
    
    if (trasXML == null) return DATA_ERROR;
    
    TestRequestRevisionState trasDB = new TestRequestRevisionState();
    
    trasDB.populate(trasXML);
    
    try {
      trasDB.insert();
      
      TestRequestLib.getConnection().commit();
      
      return SUCCESSFUL;
    } catch (SQLException e) {
      System.err.println(e);
      
      return ConnectionHandling.isDatabaseError(e) ? CONNECTION_ERROR : DATA_ERROR;
    }
  }

  
  /**
   * Perform any general initialization.
   * @return The initialization failure error message or null on success.
   */
  public String initialize(File[][] sourceDirectories) {
    
    // 10 is the time-out given to the connection properties. Success always returns null.
    TestRequestLib.initialize(10);

    return null;
  }

}

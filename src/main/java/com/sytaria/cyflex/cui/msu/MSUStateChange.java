package com.sytaria.cyflex.cui.msu;

import com.sytaria.cyflex.specfiles.Mediator;
import com.sytaria.cyflex.utilities.ConnectionHandling;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.net.SocketFactory;

import jcmdline.CmdLineHandler;
import jcmdline.FileParam;
import jcmdline.HelpCmdLineHandler;
import jcmdline.Parameter;
import jcmdline.StringParam;

/**
 * This command will allow the state of a test cell to be changed from anywhere (in real time), 
 * as long as there is a connection to the database.
 */
class MSUStateChange
{
   private String  superStateName;
   private String  subStateName;
   private String  wwid;
   private String  state;
   private String  testCell;
   private String  site;
   private String  comments;
   private double  hourMeter  = 0.0;
   private String  priority;
   
   //  If there is an 'edit' port and/or a 'state' port, signal them after the change.
   Integer   editorPort = null;
   Integer   statePort  = null;
   
   
   /**
    * Sets up parameters to MSUStateChange.
    * @param args Arguments passed in to program.
    * @param site Name of site.
    * @param testCell Name of testCell.
    */
   public MSUStateChange(String[] args, String site, String testCell)
   {
      try
      {
         // Connection properties must exist before initialize() runs. Any SQLException here ends
         // the program with status 7 after the READONLY connection is closed.
         MSULib.createMSUConnectionProperties();
         MSULib.initialize();
      }
      catch (SQLException e)
      {
         e.printStackTrace();
         ConnectionHandling.closeConnection("READONLY");
         System.exit(7);
      }
      
      this.site     = site;
      this.testCell = testCell;
      
      //  Get available states from the database...
      stateData = MSULib.getStateData(site, testCell);
      
      //  Collect the acceptable super- and sub-state names
      List<String>   superStates = new ArrayList<String>(stateData.size() / 2);
      List<String>   subStates   = new ArrayList<String>(stateData.size());
      
      // A super-state name is added only when it differs from the previous row. Rows must be
      // grouped by super-state, or the same name is listed again.
      String   superState = "";
      for (MSUSubStateData sd : stateData)
      {
         if (!superState.equals(sd.superStateName))
         {
            superStates.add(sd.superStateName);
            superState = sd.superStateName;
         }
         subStates.add(sd.subStateName);
      }
      
      FileParam      configParam = new FileParam( "config",       "Configuration file",                  false);
      StringParam    hourMeterParam = new StringParam("hour_meter",  "Hour meter reading - numeric - e.g. 123.45");
      StringParam    superStateParam =
         new StringParam( "super_state", "Super-state name - e.g. Run", false);
      // The acceptable values come from the database. Each name is checked on its own, so a
      // super/sub pair that never occurs together still passes here and is rejected later in
      // process().
      superStateParam.setAcceptableValues(superStates);
      StringParam    subStateParam =
         new StringParam( "sub_state",   "Sub-state name - e.g. Run",   false);
      subStateParam.setAcceptableValues(subStates);
      StringParam    stateParam =
         new StringParam( "state",       "State value - ON or OFF",         false);
      // Both cases are accepted; the value is upper-cased below.
      stateParam.setAcceptableValues(new String[] {"on", "off", "ON", "OFF"});
      StringParam    wwidParam = new StringParam("wwid",       "World wide (user) id - e.g. zz999",   false);
      StringParam    commentsParam = new StringParam("comments",   "Comments - e.g. 'This is a comment'");
      StringParam    priorityParam = new StringParam("priority",   "Priority - 1 or 2 or 3");
      priorityParam.setAcceptableValues(new String[] {"1", "2", "3"});
      
      //  Create the jcmdline object and set up parameters.
      CmdLineHandler clh =
         new HelpCmdLineHandler
         (
            HELP_TEXT,
            "MSUStateChange",  "Enter an MSU state change",
            new Parameter[]
               {
                  superStateParam,     subStateParam,       stateParam, wwidParam,
                  hourMeterParam,      commentsParam,       priorityParam,
                  configParam
               },
            null
         );
      // Values are read only after parsing. Reading them before this call would return nothing.
      clh.parse(args);
      
      //  Validate the hour meter reading, if given.
      String   hourMeterValue = hourMeterParam.getValue();
      if (hourMeterValue != null)
      {
         try
         {
            hourMeter = Double.valueOf(hourMeterValue);
         }
         catch (NumberFormatException e)
         {
            // The connection is closed first because exitUsageError ends the program.
            ConnectionHandling.closeConnection("READONLY");
            clh.exitUsageError("-hour_meter must be a valid number.");
         }
      }
      
      // This assumes the state value is present. If it were missing, toUpperCase would throw a
      // NullPointerException.
      this.state           = stateParam.getValue().toUpperCase();
      this.superStateName  = superStateParam.getValue();
      this.subStateName    = subStateParam.getValue();
      this.wwid            = wwidParam.getValue();
      this.comments        = commentsParam.getValue();
      this.priority        = priorityParam.getValue();
      
      // The config file supplies only the two signal ports read below.
      Properties  properties = CyflexLib.readProperties(configParam.getValue().getAbsolutePath());
      // A null result means the port is not configured, and signal() skips it.
      editorPort = MSULib.processPort(properties, "msu_edit_port");
      statePort  = MSULib.processPort(properties, "msu_state_port");
   }
   
   
   /**
    * Processes the initialized MSU state change.
    * @throws SQLException If database access errors occur.
    */
   private void process() throws SQLException
   {
      //  Scan for supplied state names in data array
      MSUSubStateData  subStateData = null;
      for (MSUSubStateData sd : stateData)
      {
         // Both names must match within the same row; see the note on the parser above.
         if (  sd.superStateName.equals(superStateName) &&
               sd.subStateName.equals(subStateName) )
         {
            subStateData = sd;
            break;
         }
      }
      
      //  If substates couldn't be found, then return an error.
      if (subStateData == null)
      {
         // This uses exit status 7, the same status as a failed database initialisation.
         System.err.println("Super/sub-state names don't match anything in the database.");
         System.err.println("Super-state: " + superStateName + "  Sub-state: " + subStateName);
         ConnectionHandling.closeConnection("READONLY");
         System.exit(7);
      }
      
      // The supplied priority, which may be null when not given, is replaced by whatever
      // getPriority returns for this sub-state.
      priority = MSULib.getPriority(priority, site, subStateData);
      
      // The stored timestamp is the current time converted to UTC.
      Date     currentDate = MSULib.getUTCDate(new Date());
      MSULib.insertStateChange
            (
               site,                testCell,      subStateData.superStateId,
               subStateData.subStateId,   currentDate,   comments,
               wwid,                state,         hourMeter,                priority
            );
      
      // The commit comes before signalling, so displays that refresh on "update" can read the new
      // row.
      ConnectionHandling.getConnection("READONLY").commit();
      
      //  Only signal if an 'edit' port and/or a 'statePort' port are specified.
      signal(statePort);
      // The state port is signalled first, then the editor port. Each signal is independent.
      signal(editorPort);
   }
   
   
   /**
    * Signals any currently running MSUState Display windows so that they will
    * update their display. 
    * @param port Integer representing port to signal.
    */
   private void signal(Integer port)
   {
      // A null port means none was configured, so there is nothing to send.
      if (port == null)
         return;
      
      try
      {
         Socket         socket =
            SocketFactory.getDefault().createSocket("localhost", port);
         PrintWriter   pw =
            new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));
         // The protocol is one "update" line, then close. The listener sees end of stream after
         // it.
         pw.println("update");
         pw.close();
         socket.close();
      }
      catch (IOException e)
      {
         //  Nobody listening - nothing to signal
         return;
      }
      catch (Exception e)
      {
         // Any failure other than I/O is printed but does not stop the program.
         e.printStackTrace();
      }
   }
   
   
   /**
    * Contains all state data in the MSU state change world.
    */
   private List<MSUSubStateData>  stateData;
   
   /** 
    * Help text to be posted when input parameters are mis-specified as command line 
    * parameters.
    */
   private static String HELP_TEXT =
      "This program will change the MSU state when invoked.";
   
   
   /**
    * Retrieves site and entity information. Initializes 
    * and processes MSUStateChange object.
    * @param args Arguments to program.
    * @throws SQLException If database access errors occur.
    */
   public static void main(String[] args) throws SQLException
   {
      Mediator    mediator = MSULib.getStandaloneMediator();
      
      //  Use site from mediator unless a system property is
      //  defined.
      String   site = mediator.getSite();
      // A non-empty SiteName system property overrides the mediator's site. An empty value is
      // ignored.
      String   property = System.getProperty("SiteName");
      if (property != null && !property.isEmpty())
         site = property;
      
      String   testCell = MSULib.getEntityName(mediator.getTestCellName());
      // EntityName overrides the test cell in the same way as SiteName.
      property = System.getProperty("EntityName");
      if (property != null && !property.isEmpty())
         testCell = property;
      
      //  Initialize MSUStateChange and then process
      MSUStateChange  msuStateChange = 
         new MSUStateChange(args, site, testCell);
      // process() may exit the program itself when the names match no row. In that case the close
      // below is never reached.
      msuStateChange.process();
      ConnectionHandling.closeConnection("READONLY");
   }
}

package com.sytaria.cyflex.htp.trp;

import com.sytaria.cyflex.htp.database.TestRequest;
import com.sytaria.cyflex.htp.database.TestRequestLib;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.UnexpectedException;
import com.sytaria.cyflex.utilities.XMLHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import jcmdline.BooleanParam;
import jcmdline.CmdLineHandler;
import jcmdline.HelpCmdLineHandler;
import jcmdline.Parameter;
import jcmdline.StringParam;

import org.w3c.dom.Document;

/**
 *  This class is the main entry point for the TRP program. It processes a single test request, either looked up
 *  by name in the database or, in test mode, taken from an existing directory, and generates an activity list
 *  for it which is then validated against its schema.
 */
public class TRP {
    
    private static boolean testMode = false;
    
    /**
     *  The single mediator instance we use to populate our generators.
     */
    
    private Mediator mediator = new Mediator();
   
    /**
     *  Base directory where the test request files are located.
     */
    
    private File testRequestBase;
    
    /**
     *  Base directory where the trp activity list -- and other generated files -- will be saved.
     */
   
    private File trpBase;
    
    /**
     *  Constructor: initialize the Mediator, process the command line arguments, and open the mediator's file.
     *  
     *  @param args         Command line passed to the program.
     */
    
    public TRP(String[] args) throws Exception {
        
        mediator.TRP = true;
        mediator.populateMainData();
        processArgs(args);
        mediator.openFile();
        
    }

    /**
     *  Process the files in the test request directory and generate an activity list for them. 
     *  
     */
    
    private void process() throws Exception {
        
        // The test request base directory must be present.
        
        testRequestBase = mediator.getBaseData().getTestRequestDirectory();
        if (!testRequestBase.exists()) abort("Test request directory does not exist: " + testRequestBase.getAbsolutePath()); 
        
        // The trp directory must be present or we will create it.
        
        trpBase = new File(testRequestBase, "trp");
        if (!trpBase.exists() && !trpBase.mkdir()) abort("Unable to create trp directory: " + trpBase.getAbsolutePath());
        
        // Create the XML file for the activity list.
        
        File activityListFile = new File(trpBase, "activity_list.xml");
        PrintWriter pw = new PrintWriter(new FileWriter(activityListFile));
        GenerateActivityList activityList = new GenerateActivityList(mediator, pw, testRequestBase, trpBase);
        
        // Generate the activity list file; abort with an empty message on failure.
        
        if (!activityList.process()) abort("");
        
        pw.close();
        
        // Validate the XML with schema.

        XMLHelper helper = new XMLHelper();
        File file = mediator.findLowestFile("utility_files", "activity_list.xsd");
        XMLHelper.setXMLBase(file.getParentFile().getAbsolutePath());
        Document document = helper.getDocument(activityListFile.getAbsolutePath(), "activity_list.xsd");
        if (document == null) abort(helper.getErrors());
        
    }
    
    /**
     *  Process the command line arguments for this program and populate the mediator's base data accordingly.
     *  
     *  @param args         Command line passed to the program.
     */
    
    private void processArgs(String[] args) throws Exception {
        
        // Operational parameters.
        
        BooleanParam testParam = new BooleanParam("test_mode", "Run in test mode.", true);
        StringParam majorMinorParam = new StringParam("major_minor", "Major / minor revision for the test request specified.", false);
        StringParam testRequestParam = new StringParam("test_request", "Name of the test request the program should process.", false);
        
        CmdLineHandler clh = new HelpCmdLineHandler("Process test request information.", "TRP", "Test Request Processor", new Parameter[] {testParam}, new Parameter[] {testRequestParam, majorMinorParam});
        clh.parse(args);
        
        // In test mode the test request parameter names an existing directory whose name and parent directory
        // populate the base data. Otherwise the test request is looked up in the database.

        if (testParam.isSet() && testParam.isTrue() ) {
            testMode = true;
            File file = new File(testRequestParam.getValue());
            if (!file.exists() || !file.isDirectory()) abort("In test mode the test request parameter must be an existing directory.");
            mediator.getBaseData().setTestRequestName(file.getName());
            mediator.getBaseData().setUserSubmitDirectory(file.getParentFile());
        } else {
            
            // Set the database login from the properties.
            
            TestRequestLib.setProperties(mediator.getProperty("cyflex.tri.login"), mediator.getProperty("cyflex.tri.password"));

            String testRequestName = testRequestParam.getValue();
            String majorMinor = majorMinorParam.isSet() ? majorMinorParam.getValue() : null;
            mediator.getBaseData().populate(getTestRequest(testRequestName), majorMinor, true);
            
        }
        
    }
    
    /**
     *  Get the test request name supplied. If it does not exist generate an abort since we need a valid one.
     *  
     *  @param testRequestName      Name of the test request to get.
     */
    
    private TestRequest getTestRequest(String testRequestName) throws Exception {
        PreparedStatement stmt = TestRequestLib.getConnection().prepareStatement("SELECT * FROM testrequests.Test_Requests WHERE test_request_name = ?");
        stmt.setString(1, testRequestName);
        ResultSet rs = stmt.executeQuery();
        if (!rs.next()) abort("Invalid test request name supplied: " + testRequestName);
        TestRequest testRequest = new TestRequest();
        testRequest.populate(rs);
        
        rs.close(); stmt.close();
        return testRequest;
    }
    
    /**
     *  Generate an error message and then abort the program.
     *  
     *  @param message      Error message to print to standard err.
     */
    
    private void abort(String message) {
        System.err.println(message);
        if (!testMode) TestRequestLib.closeConnection();
        System.exit(7);
    }

    /**
     *  Initialize the libraries, invoke the constructor, process the test request and then exit with a good status.
     *  
     *  @param args         Command line passed to the program.
     */

    public static void main(String args[]) throws Exception {
        UnexpectedException.installHandler();
        CyflexLib.initialize();
        CyflexLib.initializeUnits();
        TRP trp = new TRP(args);
        trp.process();
        if (!testMode) TestRequestLib.closeConnection();
        System.exit(0);
    }

}

package com.sytaria.cyflex.htp.trp;

import com.sytaria.cyflex.htp.activity_definition.ActivityDefinition;
import com.sytaria.cyflex.htp.database.TestRequestLib;
import com.sytaria.cyflex.htp.tri.ActivitySpecNode;
import com.sytaria.cyflex.htp.tri.ContainerNode;
import com.sytaria.cyflex.htp.tri.DataSet;
import com.sytaria.cyflex.htp.tri.Node;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * GenerateActivityList.  This class is used to generate the 'ActivityList' XML
 * section of the TRP file.
 */
class GenerateActivityList {
  private File testRequestBase;
  private File trpBase;
  /**
   * Generators are cached by activity name, so each name reuses one instance. Its activity number
   * is reset before every use.
   */
  private Hashtable<String, GenerateActivity> generators;
  // The display files hold the lines read from each activity definition's
  // display file.
  private Hashtable<String, Vector<String>> displayFiles;
  // The script files hold the lines of each activity definition's
  // template script.
  private Hashtable<String, Vector<String>> scriptFiles;
  private Mediator mediator;
  private PrintWriter pw;

  /**
   * GenerateActivityList.  This constructor builds an object that reads all the
   * template script files, and display files from the activity_definitions directory
   * and is used to output an "ActivityList" section of the TRP file.
   * @param mediator The Mediator implementation to use.
   * @param pw The PrintWriter to send all the data to.
   * @param testRequestBase The path containing the test request files.
   * @param trpBase The path to store the TRP file under.
   */
  GenerateActivityList(final Mediator mediator, final PrintWriter pw,
          final File testRequestBase, final File trpBase) {
    this.mediator = mediator;
    this.pw = pw;
    this.testRequestBase = testRequestBase;
    this.trpBase = trpBase;
    generators = new Hashtable<String, GenerateActivity>(10);
    displayFiles = new Hashtable<String, Vector<String>>(10);
    scriptFiles = new Hashtable<String, Vector<String>>(10);

    // All templates are read up front. A missing script file closes the database connection and
    // ends the process with status 7.
    for (ActivityDefinition ad
            : mediator.getAvailableActivities().values()) {
      File file = mediator.findLowestFile("activity_definitions", "/scripts/"
              + ad.getScriptFile());
      if (file == null) {
        System.err.println("Unable to find script file " + ad.getScriptFile()
                + "\nCan not generate ActivityDefinition: " + ad.getShortName());
        TestRequestLib.closeConnection();
        System.exit(7);
      }
      // Keyed by both short and long name, since lookups use the spec's base type, which may be
      // either.
      Vector<String> scriptLines = CyflexLib.readFileToLines(file.getAbsolutePath());
      scriptFiles.put(ad.getShortName(), scriptLines);
      scriptFiles.put(ad.getLongName(), scriptLines);

      // The display file is optional. One that cannot be found is skipped without a message.
      if (ad.getDisplayFile() != null) {
        file = mediator.findLowestFile("activity_definitions/displays",
                ad.getDisplayFile());
        if (file != null) {
          Vector<String> displayLines = CyflexLib.readFileToLines(file.getAbsolutePath());
          displayFiles.put(ad.getShortName(), displayLines);
          displayFiles.put(ad.getLongName(), displayLines);
        }
      }
    }
  }

  /**
   * GenerateActions.  This generates the execute_activity.sh script in the activity sub
   * directory and outputs other files as needed.
   *
   * @param asn The activity specification node.
   * @param activityDirectory The directory to place the execute_activity.sh script into.
   * @return True if successful; false if not.
   */
  private boolean generateActions(final ActivitySpecNode asn,
          final File activityDirectory, final int activityNumber) throws Exception {
    File scriptFile = new File(activityDirectory, "execute_activity.sh");
    // This per-activity writer shadows the pw field, which receives the ActivityList XML.
    PrintWriter pw = new PrintWriter(new FileWriter(scriptFile));
    try {
      GenerateActivity generator = getGenerator(asn.getBaseType());
      generator.setActivityNumber(activityNumber);
      generator.generate(asn, activityDirectory, scriptFiles.get(asn.getBaseType()), pw);
    } finally {
      pw.close();
    }
    // Made executable for all users, not only the owner.
    scriptFile.setExecutable(true, false);

    return true;
  }

  /**
   * GetGenerator.  This method returns an implementation of a class based on the
   * Activity name.
   *
   * @param activityName The name of the activity.
   * @return The GenerateActivity instance to call its generate method.
   */
  private GenerateActivity getGenerator(final String activityName) {
    // Reuse the cached instance if one exists.
    GenerateActivity generator = generators.get(activityName);
    if (generator != null) {
        return generator;
    }

    for (ActivityDefinition ad
            : mediator.getAvailableActivities().values()) {
      if ((ad.getShortName().equals(activityName))
              || (ad.getLongName().equals(activityName))) {
        // The class is looked up by name in this package. It must extend GenerateActivity, or the
        // cast below throws ClassCastException.
        String className = "com.sytaria.cyflex.htp.trp." + ad.getTrpClassName();
        Object o = CyflexLib.constructObject(className);
        if (o == null) {
          System.err.println("Unable to construct object: " + className
                  + "  ActivityDefinition: " + ad.getShortName());
          TestRequestLib.closeConnection();
          System.exit(7);
        }
        GenerateActivity ga = (GenerateActivity)o;
        ga.setMediator(mediator);
        // Cached under the name used for the lookup, so the short and long names of one definition
        // each get their own instance.
        generators.put(activityName, ga);

        return ga;
      }
    }
    System.err.println("Unrecognized activity name: " + activityName);
    TestRequestLib.closeConnection();
    // An unknown name ends the process with status 7. The return is never reached.
    System.exit(7);
    return null;
  }

  /**
   * Process.  This method actually processes all of the activities.
   *
   * @return True if successful processing.
   */
  boolean process() throws Exception {
    ContainerNode activityList = mediator.getActivityList();
    ContainerNode activitySpecs = mediator.getActivitySpecs().getRoot();
    pw.println("<ActivityList start_at='1' revision_number='1' \n"
            + "   subrevision_number='1' expand='true' activity_number='1' activity_name=''\n"
            + "   activity_specification='' enabled='true' suspend_after_activity='false'>");

    // i counts every list entry, including those with no matching spec, so numbers follow list
    // position. For example, if the second entry has no spec, the third is numbered 3 in directory
    // "3", and no directory "2" exists.
    int i = 0;
    for (Node listNode : activityList.getChildren()) {
      i++;
      for (Node spec : activitySpecs.getChildren()) {
        // Only the first spec with a matching instance name is used.
        if (listNode.getInstanceName().equals(spec.getInstanceName())) {
          // The Activity XML is written before the activity's scripts are generated.
          outputActivity(i, (ActivitySpecNode)spec);
          File activityDirectory = new File(trpBase, "" + i);
          // An existing directory is reused, and its files are overwritten.
          if (!activityDirectory.exists()) {
            activityDirectory.mkdir();
          }
          if (!generateActions((ActivitySpecNode)spec, activityDirectory, i)) {
            return false;
          }
          break;
        }
      }
    }
    // User, TestRequest and TRCState follow all activities, before the closing tag.
    outputUser();
    pw.println("<TestRequest>" + CyflexLib.contentEncoder(mediator.getBaseData().getTestRequestName())
            + "</TestRequest>");
    pw.println("<TRCState>A_state</TRCState>");
    pw.println("</ActivityList>");

    return true;
  }

  /**
   * OutputUser.  This outputs the User element for the XML.
   */
  private void outputUser() {
    ContainerNode cn = mediator.findContainerByType("General Information");
    // Requires a "People" data node under "General Information".
    DataSet ds = cn.findDataNode("People").getDataSet();
    pw.println("<User wwid='" + CyflexLib.contentEncoder(ds.getValue("EngineerWWID")) + "'>"
            + CyflexLib.contentEncoder(ds.getValue("EngineerName")) + "</User>");
  }

  /**
   * OutputActivity.  This generates the initial portion of the activity output.
   *
   * @param asn The activity specification node.
   */
  private void outputActivity(final int i, final ActivitySpecNode asn) {
    StringBuilder sb = new StringBuilder(2000);
    sb.append("<Activity ").append("activity_number='").append(i).append(
            "' activity_name='").append(asn.getBaseType())
        .append("'\n   activity_specification='").append(CyflexLib.contentEncoder(asn.getInstanceName()))
        .append("' enabled='true'\n  suspend_after_activity='false'>");
    
    Vector<String> display = displayFiles.get(asn.getBaseType());
    if ((display != null) && (display.size() > 0)) {
      sb.append("\n   <DisplayData><![CDATA[");
      for (String s : display) {
        // Lines are trimmed and joined with no separator, e.g. "a " and " b" give "ab".
        sb.append(s.trim());
      }
      sb.append("]]>\n   </DisplayData>\n");
    }

    GenerateActivity generator = getGenerator(asn.getBaseType());
    // The generator hook appends any sub-activity XML before the closing tag.
    generator.addSubActivities(asn, sb);

    sb.append("</Activity>\n");
    pw.println(sb.toString());
  }
}

package com.sytaria.cyflex.htp.trp;

import com.sytaria.cyflex.applications.cuty_specs;
import com.sytaria.cyflex.htp.tri.ActivitySpecNode;
import com.sytaria.cyflex.htp.tri.ContainerNode;
import com.sytaria.cyflex.htp.tri.DataNode;
import com.sytaria.cyflex.htp.tri.ECMGroupDataSet;
import com.sytaria.cyflex.htp.tri.Node;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.ListSpecComponent;
import com.sytaria.cyflex.specfiles.SpecComponent;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.SubstituteValue;
import com.sytaria.cyflex.utilities.XMLHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * CommonCode has methods used by many of the ActivityGenerators.
 */
public class CommonCode {
  private Mediator mediator;

  CommonCode(final Mediator mediator) {
    this.mediator = mediator;
  }

  /**
   * Process information from the collected data and create the generic_ecm_specs file in
   * the activity directory.
   */
  void processECMs(final ContainerNode ecmBase, final File activityDirectory) throws IOException {
    // The XML base is read from the CyFlex property and set before cuty_specs is created.
    XMLHelper.setXMLBase(
            CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase"));
    cuty_specs cutySpecs = new cuty_specs();
    cutySpecs.setMediator(mediator);

    // The first component holds the host address and port.
    SpecComponent[] components = cutySpecs.getMainTier().getSpecComponents();
    // The first spec component must be a ListSpecComponent, or this cast throws
    // ClassCastException.
    ListSpecComponent listSpecComponent = (ListSpecComponent)components[0];
    Vector<ListItem> values = new Vector<ListItem>(1);
    // Holds the literal placeholder names HOSTIP and HOSTPORT as its two fields; itemSelected(0)
    // selects this single item.
    ListItem item = new ListItem(2);
    item.inputValues[0] = "HOSTIP";
    item.inputValues[1] = "HOSTPORT";
    values.add(item);
    listSpecComponent.setValues(values);
    listSpecComponent.itemSelected(0);

    // The second component holds the ECM list.
    ListSpecComponent ecmSpecComponent = (ListSpecComponent)components[1];
    values = new Vector<ListItem>(5);
    // First determine the ECM index.
    boolean anyGenerated = false;
    // First pass: one three-field item per ECM container that has both an "ECM Communications" and
    // an "ECM Parameters" data node. Containers missing either one are skipped. If several
    // children share a base type, the last one wins.
    for (Node n : ecmBase.getChildren()) {
      if ((n instanceof ContainerNode) && (n.getBaseType().equals("ECM"))) {
        DataNode commNode = null;
        for (Node nn : n.getChildren()) {
          if ((nn instanceof DataNode) && (nn.getBaseType().equals("ECM Communications"))) {
            commNode = (DataNode)nn;
          }
        }
        DataNode parametersNode = null;
        for (Node nn : n.getChildren()) {
          if ((nn instanceof DataNode) && (nn.getBaseType().equals("ECM Parameters"))) {
            parametersNode = (DataNode)nn;
          }
        }
        if ((commNode != null) && (parametersNode != null)) {
          anyGenerated = true;
          item = new ListItem(3);
          item.inputValues[0] = commNode.getDataSet().getValue("ECMNumber");
          item.inputValues[1] = commNode.getDataSet().getValue("CutyConfiguration");
          item.inputValues[2] = commNode.getDataSet().getValue("ConfigurationFilename");
          values.add(item);
        }
      }
    }
    // Set even when empty, so the component never keeps a previous list.
    ecmSpecComponent.setValues(values);
    // Return if none found.  No reason to output anything.
    if (!anyGenerated) {
      return;
    }
    // Add the configurations for each ECM.
    int i = 0;
    for (Node n : ecmBase.getChildren()) {
      if ((n instanceof ContainerNode) && (n.getBaseType().equals("ECM"))) {
        DataNode commNode = null;
        for (Node nn : n.getChildren()) {
          if ((nn instanceof DataNode) && (nn.getBaseType().equals("ECM Communications"))) {
            commNode = (DataNode)nn;
          }
        }
        DataNode parametersNode = null;
        for (Node nn : n.getChildren()) {
          if ((nn instanceof DataNode) && (nn.getBaseType().equals("ECM Parameters"))) {
            parametersNode = (DataNode)nn;
          }
        }
        if ((commNode != null) && (parametersNode != null)) {
          item = ecmSpecComponent.getValues().get(i);
          // The parameters data set must be an ECMGroupDataSet, or this cast throws
          // ClassCastException.
          ECMGroupDataSet groupDataSet = (ECMGroupDataSet)parametersNode.getDataSet();
          values = new Vector<ListItem>(1);
          // Replaces any sub-items on this item with one item per group.
          item.values = values;
          for (int j = 0; j < groupDataSet.getGroups().size(); j++) {
            ECMGroupDataSet.Group group = groupDataSet.getGroups().get(j);
            String groupName = group.getGroupName();
            ListItem methodItem = new ListItem(4);  // Within values.
            values.add(methodItem);
            methodItem.inputValues[0] = commNode.getDataSet().getValue(
                    groupName + ".ECMNumber");
            String sampleString = parametersNode.getDataSet().getValue(
                    groupName + ".SampleRate");
            // SampleRate must be an integer string, or parseInt throws NumberFormatException. It
            // is scaled by 1000, e.g. "5" becomes "5000". Values above 2147483 exceed int range.
            int sampleRate = Integer.parseInt(sampleString);
            methodItem.inputValues[1] = Integer.toString(sampleRate * 1000);
            methodItem.inputValues[2] = parametersNode.getDataSet().getValue(
                    groupName + ".CollectionMethod");
            methodItem.inputValues[3] = "";
            // One four-field item per channel, kept in the group's channel order.
            Vector<ListItem> channels = new Vector<ListItem>(group.getChannels().size());
            methodItem.values = channels;
            for (ECMGroupDataSet.ECMChannel channel : group.getChannels()) {
              ListItem channelItem = new ListItem(4);
              channels.add(channelItem);
              channelItem.inputValues[0] = channel.getEcmName();
              channelItem.inputValues[1] = channel.getUnitsOfMeasure();
              channelItem.inputValues[2] = channel.getCyflexVariable();
              channelItem.inputValues[3] = channel.getDisplayDigits();
            }
          }
          i++;
        }
      }
    }

    // Overwrites any existing generic_ecm_specs in the activity directory.
    PrintWriter pw = new PrintWriter(new FileWriter(new File(activityDirectory,
            "generic_ecm_specs")));
    cutySpecs.writeFile(pw);
    pw.close();
  }

  /**
   * Generate the voltage setup script used by several of the ActivityGenerators.
   * @param asn The ActivitySpecNode.
   * @param activityDirectory The directory for the generated files.
   */
  void generateVoltageSetup(final ActivitySpecNode asn,
          final File activityDirectory) {
    File voltageSetupFile = mediator.findLowestFile("activity_definitions/scripts",
            "voltage_setup.sh");
    ContainerNode generalInformation = mediator.findContainerByType("General Information");
    DataNode engine = generalInformation.findDataNode("Engine");
    // Without an Engine data node, voltage_setup.sh is not written.
    if (engine == null) {
      return;
    }
    // Paired by index: dataTags[i] supplies the value for substitutionNames[i].
    String[] dataTags = { "EnginePowerSupply" };
    String[] substitutionNames = {"ENGINE_POWER_SUPPLY" };
    commonSubstitutions(voltageSetupFile, engine, dataTags, substitutionNames,
            activityDirectory);
  }

  /**
   * Generate the set_crank_vars script in the activity directory.
   * @param asn The ActivitySpecNode.
   * @param activityDirectory The directory to place the script into.
   */
  void generateSetCrankVars(final ActivitySpecNode asn, final File activityDirectory) {
    File setCrankVars = mediator.findLowestFile("activity_definitions/scripts",
            "set_crank_vars.sh");
    ContainerNode estcParameters = (ContainerNode)mediator.findChildByType(asn,
            "ESTC Parameters");
    DataNode startingNode = estcParameters.findDataNode("ESTC Engine Starting");
    // Without an "ESTC Engine Starting" data node, set_crank_vars.sh is not written.
    if (startingNode == null) {
      return;
    }
    // The order must match dataTags below, since the two arrays are paired by index.
    String[] substitutionNames = {
            "CRANKING_SPEED",
            "TIME_TO_REACH_CRANKING_SPEED",
            "MAXIMUM_CRANKING_TIME",
            "SELF_FIRING_SPEED",
            "SELF_FIRING_TIME"
    };
    String[] dataTags = {
            "CrankingSpeed",
            "TimeToSpeed",
            "MaxCrankingTime",
            "SelfFiringSpeed",
            "SelfFiringTime"
    };
    commonSubstitutions(setCrankVars, startingNode, dataTags, substitutionNames,
            activityDirectory);
  }

  /**
   * Common code for SubstituteValue.
   * @param scriptFile The script file being used as a template.
   * @param dataNode The node associated with this activity.
   * @param dataTags The list of data tags to substitute (in the DataNode's dataSet.
   * @param substitutionNames The list of symbols to substitute (script file) (must match
   * dataTags in order).
   * @param activityDirectory The directory placing all the generated files.
   */
  private void commonSubstitutions(final File scriptFile, final DataNode dataNode,
          final String[] dataTags, final String[] substitutionNames,
          final File activityDirectory) {
    // Only checked when assertions are enabled. The values array is sized from dataTags.
    assert dataTags.length == substitutionNames.length;
    String[] values = new String[dataTags.length];
    for (int i = 0; i < values.length; i++) {
      values[i] = dataNode.getDataSet().getValue(dataTags[i]);
    }
    // The output keeps the template's file name inside the activity directory, replacing any
    // earlier copy.
    Vector<String> script = CyflexLib.readFileToLines(scriptFile.getAbsolutePath());
    PrintWriter pw = null;
    try {
      pw = new PrintWriter(new FileWriter(new File(activityDirectory,
              scriptFile.getName())));
    } catch (IOException e) {
      e.printStackTrace();
      // Failing to open the output file ends the whole process with status 1.
      System.exit(1);
    }
    SubstituteValue substitute = new GenericSubstitution(values, substitutionNames);
    for (String s : script) {
      pw.println(CyflexLib.substitute(s, substitute));
    }
    pw.close();
  }

  /**
   * Substitution source backed by two parallel arrays of names and values.
   */
  static class GenericSubstitution implements SubstituteValue {
    private String[] values;
    private String[] substitutionNames;

    /**
     * GenericSubstitution.  This is an implementation of SubstituteValue that takes
     * an array of names and values for substitution.
     * @param values The list of values to substitute; must match the substitutionNames
     * exactly.
     * @param substitutionNames The list of substitution names; must match the values
     * exactly.
     */
    GenericSubstitution(final String[] values, final String[] substitutionNames) {
      this.values = values;
      this.substitutionNames = substitutionNames;
    }

    /**
     * Linear search. With duplicate names the first one wins, and an unknown name returns null.
     */
    public String getValue(final String name) {
      for (int i = 0; i < substitutionNames.length; i++) {
        if (substitutionNames[i].equals(name)) {
          return values[i];
        }
      }
      return null;
    }
   }
}

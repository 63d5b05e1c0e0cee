package com.sytaria.cyflex.htp.trp;

import com.sytaria.cyflex.htp.tri.ActivitySpecNode;
import com.sytaria.cyflex.htp.tri.ContainerNode;
import com.sytaria.cyflex.htp.tri.DataNode;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * EngineMap1065Generator.  This class creates the script for the ESTC 1065 Engine Map
 * activity.
 */
public class EngineMap1065Generator extends GenerateActivity {
  private ActivitySpecNode asn;
  /**
   * generate is an implementation of GenerateActivity.generate.
   */
  @Override
  public boolean generate(final ActivitySpecNode asn, final File activityDirectory,
          final Vector<String> script, final PrintWriter pw) throws Exception {
    // Stored before super.generate, because getValue is called during substitution and needs it
    // for MapName.
    this.asn = asn;
    if (!super.generate(asn, activityDirectory, script, pw)) {
      return false;
    }
    // The helper scripts are written only after the main script succeeds.
    mediator.getCommonCode().generateVoltageSetup(asn, activityDirectory);
    mediator.getCommonCode().generateSetCrankVars(asn, activityDirectory);
    return true;
  }

  /**
   * GetValue is an implemenation of SubstituteValue.getValue.
   * @param value The name of the value to substitute.
   * @return The substituted value.
   */
  @Override
  public String getValue(final String value) {
    // Base names are checked first, so a base value named MapName would take precedence.
    String result = super.getValue(value);
    if (result != null) {
        return result;
    }

    // Read from the "ESTC Map Data" node of this activity's "ESTC Map" container.
    if (value.equals("MapName")) {
      ContainerNode mapContainer = (ContainerNode)mediator.findChildByType(
              asn, "ESTC Map");
      DataNode mapNode = mapContainer.findDataNode("ESTC Map Data");
      return mapNode.getDataSet().getValue("MapName");
    }

    return null;
  }
}

package com.sytaria.cyflex.htp.trp;

import com.sytaria.cyflex.htp.tri.ActivitySpecNode;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * ESTC1065RawGenerator.  This class creates the script for the ESTC 1065 raw data
 * activity.
 */
public class ESTC1065RawGenerator extends GenerateActivity {

  /**
   * Generate.  This is an implementation of GenerateActivity.generate.
   */
  @Override
  public boolean generate(final ActivitySpecNode asn, final File activityDirectory,
          final Vector<String> script, final PrintWriter pw) throws Exception {
    // voltage_setup.sh and set_crank_vars.sh are written only after the main script succeeds.
    if (!super.generate(asn, activityDirectory, script, pw)) {
      return false;
    }
    mediator.getCommonCode().generateVoltageSetup(asn, activityDirectory);
    mediator.getCommonCode().generateSetCrankVars(asn, activityDirectory);
    return true;
  }
}

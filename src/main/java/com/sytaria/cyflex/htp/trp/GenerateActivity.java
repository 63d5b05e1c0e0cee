package com.sytaria.cyflex.htp.trp;

import com.sytaria.cyflex.htp.tri.ActivitySpecNode;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.SubstituteValue;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * GenerateActivity.  This is the base class for classes used to generate Activities.
 * This class and its subclasses are all used in the creation of the TRP file.
 */
public class GenerateActivity implements SubstituteValue {
  /**
   * Stays 0 until setActivityNumber is called.
   */
  private int activityNumber;
  /**
   * Must be set through setMediator before getValue handles TestRequestName.
   */
  protected Mediator mediator;

  /**
   * Generate.  This method takes a script and substitutes values built from the ActivitySpecNode and
   * writes this modified script to the output stream.  This method has a corresponding
   * SubstituteValue implementation that is passed to CyflexLib to perform the actual
   * substitution of values.
   *
   * @param asn The ActivitySpecNode to use.
   * @param activityDirectory The directory to find and/or write any additional files.
   * @param script The script to modify.
   * @param pw The PrintWriter to write modified script to.
   * @return True if successful; false if not.
   */
  public boolean generate(final ActivitySpecNode asn, final File activityDirectory,
          final Vector<String> script, final PrintWriter pw) throws Exception {
    // Passes this object as the substitution source, so a subclass's getValue override supplies
    // the values.
    return generate(asn, activityDirectory, script, pw, this);
  }

  /**
   * Generate.  This method is used by GenerateActivity to generate the script.
   * @param asn The ActivitySpecNode to use to substitute values.
   * @param activityDirectory The directory to use to find/write additional files.
   * @param script The template script to use.
   * @param pw The PrintWriter to write modified script to.
   * @param substitute Caller's SubstituteValue implementation.
   * @return True if successful; false if not.
   */
  public boolean generate(final ActivitySpecNode asn, final File activityDirectory,
          final Vector<String> script, final PrintWriter pw,
          final SubstituteValue substitute) throws Exception {
    // Template lines are written in order, one output line per input line. This always returns
    // true.
    for (String s : script) {
      pw.println(CyflexLib.substitute(s, substitute));
    }
    return true;
  }

  /**
   * AddSubActivities.  Hook for adding further output for the activity.  The default
   * implementation adds nothing.
   * @param activity The activity being generated for.
   * @param sb The StringBuilder holding the partially built activity output.
   * @return True if successful; false if not.
   */
  boolean addSubActivities(final ActivitySpecNode activity, final StringBuilder sb) {
    // Subclasses may append XML to sb before the closing Activity tag is added.
    return true;
  }

  /**
   * GetValue.  This is the default implementation for SubstituteValue.
   * @param value The name of the value to return.
   * @return The value for the named variable.
   * Implemented values: TestRequestName, ActivityNumber
   */
  public String getValue(final String value) {
    // Unknown names return null, so overriding subclasses can fall through to their own sources.
    if (value.equals("TestRequestName")) {
      return mediator.getBaseData().getTestRequestName();
    }
    if (value.equals("ActivityNumber")) {
      // For example, activity number 3 substitutes as "3".
      return Integer.toString(activityNumber);
    }
    return null;
  }

  /**
   * SetActivityNumber.  This sets the activity number for this instance.  It will be
   * used by getValue to replace the symbol ActivityNumber in CyFlex scripts.
   * @param activityNumber The activity number to use.
   */
  public void setActivityNumber(final int activityNumber) {
    this.activityNumber = activityNumber;
  }

  /**
   * SetMediator is a mutator method used by the caller to set the Mediator. 
   * @param mediator The Mediator implementation to use.
   */
  public void setMediator(final Mediator mediator) {
    this.mediator = mediator;
  }
}

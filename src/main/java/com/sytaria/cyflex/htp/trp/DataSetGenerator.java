package com.sytaria.cyflex.htp.trp;

import com.sytaria.cyflex.htp.tri.ActivitySpecNode;
import com.sytaria.cyflex.htp.tri.DataNode;
import com.sytaria.cyflex.htp.tri.DataSet;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * DataSetGenerator.  This class simplifies implementation of Generators that have as their
 * sole purpose the collection of data.  It provides a method for getting values from a
 * single DataNode within the ActivitySpecNode.  As such, ActivityDefinitions should
 * generally have only a single DataNode within them.
 */
public class DataSetGenerator extends GenerateActivity {
  private DataSet dataSet;

  /**
   * Generate.  This is an implementation of GenerateActivity.generate that sets up the
   * DataSet then calls the superclass's generate.  This assumes that the first child
   * of the ActivitySpecNode is the relevant DataNode.
   *
   * @param asn The ActivitySpecNode to use.
   * @param activityDirectory The directory to place the modified executable script into.
   * @param script The script to modify.
   * @param pw The output script to write.
   * @return True if successful; false if not.
   */
  @Override
  public boolean generate(final ActivitySpecNode asn, final File activityDirectory,
          final Vector<String> script, final PrintWriter pw) throws Exception {
    // Only the first child is used. It must be a DataNode, and an ActivitySpecNode with no
    // children throws ArrayIndexOutOfBoundsException.
    DataNode dn = (DataNode)asn.getChildren()[0];
    // Must be set before super.generate, because substitution calls getValue while the script is
    // written.
    dataSet = dn.getDataSet();
    return super.generate(asn, activityDirectory, script, pw);
  }

  /**
   * GetValue.  This is an implementation of SubstituteValue.getValue that gets a value
   * from the DataNode.
   * @param name The name of the value the caller wants.
   * @return The value if found, else null.
   */
  @Override
  public String getValue(final String name) {
    // Base names such as TestRequestName and ActivityNumber take precedence over data set entries
    // of the same name.
    String value = super.getValue(name);
    if (value != null) {
      return value;
    }
    return dataSet.getValue(name);
  }

}

package com.sytaria.cyflex.htp.trp;

import com.sytaria.cyflex.htp.tri.ActivitySpecNode;
import com.sytaria.cyflex.htp.tri.DataNode;
import com.sytaria.cyflex.htp.tri.OperatorActionDataSet;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

/**
 * OperatorActionGenerator.  This class generates Operator Action activities.
 */
public class OperatorActionGenerator extends GenerateActivity {
  private OperatorActionDataSet dataSet;

  /**
   * Generate.  This implementation of GenerateActivity.generate writes the script to a
   * temporary Velocity template and merges it, with this object as "DataSet" in the
   * context, into the output.  The template can then produce variable length occurances
   * under the action data.
   *
   * @param asn The ActivitySpecNode to use to output data.
   * @param activityDirectory The directory to place generated file into.
   * @param script The script to use as a template.
   * @param pw The PrintWriter to write to.
   * @return True if successful.
   */
  @Override
  public boolean generate(final ActivitySpecNode asn, final File activityDirectory,
          final Vector<String> script, final PrintWriter pw) throws Exception {
    // The first child must be a DataNode whose data set is an OperatorActionDataSet.
    DataNode dn = (DataNode)asn.getChildren()[0];
    dataSet = (OperatorActionDataSet)dn.getDataSet();
    // Velocity loads templates by name from a directory, so the script is copied to a file first.
    File templateFile = File.createTempFile("operator_action", "vm");
    PrintWriter tempWriter = new PrintWriter(new FileWriter(templateFile));
    for (String s : script) {
      tempWriter.println(s);
    }
    tempWriter.close();
    // Setup Velocity
    Properties p = new Properties();
    // Points the file loader at the temporary file's directory so getTemplate can find it by name
    // alone.
    p.setProperty("file.resource.loader.path", templateFile.getParent());
    Velocity.init(p);
    VelocityContext context = new VelocityContext();
    // The template reaches this object as $DataSet, for getValue and the occurrance list.
    context.put("DataSet", this);
    try {
      Template template = Velocity.getTemplate(templateFile.getName());
      template.merge(context, pw);
    } finally {
      // The temporary file is removed once the merge has finished, whether or not it succeeded.
      templateFile.delete();
    }

    return true;
  }

  @Override
  public String getValue(final String name) {
    // Base names take precedence over the operator action data set.
    String value = super.getValue(name);
    if (value != null) {
      return value;
    }
    return dataSet.getValue(name);
  }

  /**
   * Returns one placeholder per action so the template can loop over the action count. For
   * example, 3 actions give a list of 3 objects.
   */
  public List<Object> getOccurrances() {
    List<Object> objects = new ArrayList<Object>(3);
    for (int i = 0; i < dataSet.getActions().size(); i++) {
      objects.add(new Object());
    }
    return objects;
  }
}

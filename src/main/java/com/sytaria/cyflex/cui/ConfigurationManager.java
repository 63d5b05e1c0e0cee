package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CopyFile;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Configurations are subdirectories of ~/.cyflex. The file last_configuration_accessed holds the
 * current configuration's name on its first line.
 */
public class ConfigurationManager
{
  File cyflexHome;
  String cyflexHomeName;
  Mediator mediator;
  String currentConfigurationName;

  public ConfigurationManager(Mediator mediator)
  {
    this.mediator = mediator;
  }

  /**
    * This method performs the first validation of the cyflex configuration
    * directory.  If this is an initial installation, a default configuration
    * is automatically installed.  Returns an error message on error, or null.
    */
  public String initialSetup()
  {
    cyflexHomeName = System.getProperty("user.home") + File.separator +
      ".cyflex";
    cyflexHome = new File(cyflexHomeName);
    // A missing ~/.cyflex is treated as a first install. It is created together with a "Default"
    // configuration.
    if (!cyflexHome.exists())
      return createCyflexDirectory();
    if (!cyflexHome.isDirectory())
      return ".cyflex is not a directory.  Can not proceed.";
    // Is null when the file is missing, unreadable or empty.
    currentConfigurationName = getLastConfigurationAccessed();
    return null;
  }

  protected String createCyflexDirectory()
  {
    cyflexHome.mkdir();
    return createNewConfiguration("Default");
  }

  public String createNewConfiguration(String configurationName)
  {
    // The first string is where to get the file.  The second string is what
    // name to use when writing the file to the config directory.
    String[][] fromToFiles = new String[][] {
      {"default_cui_config.xml", "cui_config.xml"},
      {"default_cyflex_config_tree.xml", "cyflex_config_tree.xml"},
      {"default_operations_tree.xml", "operations_tree.xml"},
      {"emptygp_tests.xml", "gp_tests.xml"}};
    File config = new File(cyflexHome, configurationName);
    // An existing name is refused without touching any files.
    if (config.exists()) return "Configuration already exists.";
    config.mkdir();
    // Must be set before copying, because the target paths are built from it.
    currentConfigurationName = configurationName;
    for (String[] fromTo : fromToFiles)
    {
      String result = CopyFile.copy(CyflexLib.getProperty("cyflex.home") +
        CyflexLib.adjustPathString("specfilegui/xmlfiles/cui/" + fromTo[0]),
        cyflexHomeName + File.separator + currentConfigurationName +
          File.separator + fromTo[1]);
      // A failed copy is printed and returned. The remaining files are not copied and the
      // configuration does not become the last accessed.
      if (result != null)
      {
        System.out.println("result: "+result);
        return result;
      }
    }
    return setLastConfigurationAccessed(configurationName);
  }

  protected String getLastConfigurationAccessed()
  {
    File f = new File(cyflexHome, "last_configuration_accessed");
    try
    {
      BufferedReader br = new BufferedReader(new FileReader(f));
      String configName = br.readLine();
      br.close();
      return configName;
    }
    catch (IOException e)
    {
      System.out.println("Error creating last_configuration_accessed file: "+
        e);
      return null;
    }
  }

  protected String setLastConfigurationAccessed(String configurationName)
  {
    File f = new File(cyflexHome, "last_configuration_accessed");
    try
    {
      // Overwrites any previous content, leaving a single line.
      PrintWriter pw = new PrintWriter(new FileWriter(f));
      pw.println(configurationName);
      pw.close();
      return null;
    }
    catch (IOException e)
    {
      return "Error creating last_configuration_accessed file: " + e;
    }
  }

  public String renameConfiguration(String oldName, String newName)
  {
    File f = new File(cyflexHome, oldName);
    if (!f.renameTo(new File(cyflexHome, newName)))
      return "Could not rename configuration " + oldName + " to " + newName + ".";
    if (oldName.equals(currentConfigurationName))
    {
      currentConfigurationName = newName;
      return setLastConfigurationAccessed(newName);
    }
    return null;
  }

  public File getConfigurationFile(String filename)
  {
    return new File(cyflexHome, currentConfigurationName + File.separator +
      filename);
  }

  public File getCyflexConfigurationHome() { return cyflexHome; }
  public String getCurrentConfigurationName()
  { return currentConfigurationName; }

  public void switchConfiguration(String newConfiguration)
  {
    if (newConfiguration.equals(currentConfigurationName)) return;
    // The order matters: the name is written first, initialSetup reads it back into
    // currentConfigurationName, and then the CUI is rebuilt.
    setLastConfigurationAccessed(newConfiguration);
    // This reconfigures the entire CUI.
    initialSetup();
    mediator.getCUI().reconfig(false);
  }
}

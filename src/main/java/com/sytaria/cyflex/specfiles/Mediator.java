package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexListener;
import com.sytaria.cyflex.utilities.ShellResult;
import com.sytaria.cyflex.utilities.Variables;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** This class mediates between different objects.  Among other things, it returns a reference to the spec file. */
public class Mediator extends com.sytaria.cyflex.utilities.Mediator {
  /** This pattern is used to separate the version string. */
  private Pattern versionPattern=Pattern.compile("(\\d*)\\.(\\d*)\\.(\\d*)");
  /** This array will be populated with the major, minor and build versions in indexes 0, 1, or 2, respectively.  If this value is null, then the version hasn't
      been determined yet. */
  private int[] cyflexVersion;
  // The following variable is for the actual spec file GUI object.
  private SpecFile specFile;
  /**
   * Both listener lists are shared by reference with every copy made by the copy constructor or
   * populate(). Each copy repoints them at itself, so events report the most recently made copy.
   */
  private FacadeListenerList facadeListenerList;
  private ReconfigListenerList reconfigListenerList;
  /** This variable is the site name.<p> It must be a String, because some sites cannot be parsed as an integer. */
  protected String site=null;
  /** This variable is the name of the global override variable.  On failure or not tried yet, this value will be null. */
  private String globalOverrideName=null;
  /** This is the numeric id of the test cell.  A value of -1 means the id is not numeric or has not been determined. */
  private int testCellNumber=-1;
  /** This variable is the name of the test cell.  On failure or not tried yet, this value will be null. */
  protected String testCellName=null;
  /** This boolean indicates whether the test cell has been identified yet. */
  protected boolean testCellInitialized=false;
  // The current facade connection.  This will be null if there is no active connection.
  protected CyFlexInterface facade;

  /** This constructor creates a new object from scratch. */
  public Mediator() {
    // The listener lists are created only here. Copies reuse these same lists.
    facadeListenerList=new FacadeListenerList(this);
    reconfigListenerList=new ReconfigListenerList(this);
  }

  /** This constructor clones a mediator. */
  public Mediator(Mediator mediator) {
    super(mediator);
    this.specFile=mediator.specFile;
    this.facade=mediator.facade;
    this.testCellName=mediator.testCellName;
    this.testCellNumber=mediator.testCellNumber;
    this.testCellInitialized=mediator.testCellInitialized;
    // Unlike the other fields, the site is read through getSite(). Copying may therefore look up
    // site_special on the source mediator, cache the result there and show a popup on failure.
    this.site=mediator.getSite();
    this.globalOverrideName=mediator.globalOverrideName;
    this.reconfigListenerList=mediator.reconfigListenerList;
    // After this, the source mediator's shared lists report this copy instead of the source.
    this.reconfigListenerList.setMediator(this);
    this.facadeListenerList=mediator.facadeListenerList;
    this.facadeListenerList.setMediator(this);
  } 

  /** This method returns a copy.  Derived classes from Mediator should have the same capability.
      @return a copy of this mediator. */
  public Mediator createCopy() {
    Mediator results=new Mediator();
    super.populate(results);
    populate(results);
    return results;
  }

  /** This method copies the values from this object into another object.  Derived classes use this method to help populate their newly created objects. */
  protected void populate(Mediator other) {
    other.specFile=this.specFile;
    other.facade=this.facade;
    other.testCellNumber=this.testCellNumber;
    other.testCellName=this.testCellName;
    other.testCellInitialized=this.testCellInitialized;
    other.site=this.site;
    other.globalOverrideName=this.globalOverrideName;
    other.reconfigListenerList=this.reconfigListenerList;
    // After this call the shared lists answer to other, not to this mediator.
    other.reconfigListenerList.setMediator(other);
    other.facadeListenerList=this.facadeListenerList;
    other.facadeListenerList.setMediator(other);
  }

  /** This method returns the spec file object. */
  public SpecFile getSpecFile() { return specFile; }

  /** This method records the spec file for this mediator. */
  public void setSpecFile(SpecFile specFile) {
    this.specFile=specFile;
  }

  /** This method returns the current interface.  If no interface is active, then this value may be null. */
  public CyFlexInterface getFacade() { return facade; }

  public void setFacade(CyFlexInterface facade) {
    // The cached site, cell and override values belong to the old connection. They are dropped
    // when the connection description changes, and the getters reload them on demand. The cached
    // CyFlex version is kept.
    if (this.facade!=null) {
      // If the interface is non-null, then the connection description must be non-null.
      String currentHost=this.facade.getConnectionDescription();
      String newHost=(facade!=null)?facade.getConnectionDescription():null;
      if (!currentHost.equals(newHost)) {
        // This is a different host than we previously connected to.  Recompute the following values.
        this.testCellNumber=-1;
        this.testCellName=null;
        this.testCellInitialized=false;
        this.site=null;
        this.globalOverrideName=null;
      }
    }
    this.facade=facade;
    // Listeners are notified after the new facade is stored, so getFacade() already returns it.
    // They fire even when the same facade is set again.
    facadeListenerList.fireEvent();
  }

  /** This method returns whether the dump labels should be run. */
  public boolean runDumpLabels() { return Variables.runDumpLabels(); }

  /** This method returns true if the test cell is identified and has a numeric id. */
  public boolean isTestCellIdNumeric() {
    // identifyCell() does its lookup once per mediator, until setFacade() switches hosts.
    identifyCell();
    return (testCellNumber>=0);
  }

  /** This method returns the test cell name.  If the name cannot be obtained, a null is returned */
  public String getTestCellId() {
    identifyCell();
    return testCellName;
  }

  /** This method returns the test cell name.  If the name cannot be obtained, a null is returned */
  public String getTestCellName() {
    identifyCell();
    return testCellName;
  }

  /** This method returns the test cell number.  That is, the test cell id as an integer number. If an integer cannot be obtained, -1 will be returned.
      If -1 is returned and getTestCellName() returns a non-null value, then you may use getTestCellName() since it is an alternate value. */
  public int getTestCellNumber() {
    identifyCell();
    return testCellNumber;
  } 

  /** This method returns the name of the site we're working on, or "UNK" if this fails.  The name will be in upper-case.  Errors are shown in a popup. */
  public String getSite() { return getSite(true); }

  /** This method returns the name of the site we're working on, or "UNK" if this fails.  The name will be in upper-case.  The parameter
      indicates whether errors are shown in a dialog. */
  public String getSite(boolean popup) {
    // A failed lookup caches "UNK", so site_special is not read again until setFacade() clears the
    // value.
    if (site!=null) {
      // We've already determine the site.
      return site;
    }
    // abort is false, so a missing file or key never exits the program from here.
    site=getSiteSpecialValue("57",false,popup);
    if (site==null) {
      site="UNK";
    } else {
      site=site.toUpperCase();
    }
    return site;
  }

  /** This method returns the name of the global override variable.  If the name cannot be obtained, null is returned. */
  public String getGlobalOverrideName() {
    // Only a successful lookup is cached. A null result is retried on the next call.
    if (globalOverrideName!=null) {
      // We've already determine the name of the global override variable.
      return globalOverrideName;
    }
    Vector<String> lines;
    String name;
    File cellDirectory=findCyflexFile.getFile("cell");
    if (cellDirectory!=null) {
      name=cellDirectory.getAbsolutePath()+File.separator+"logi_specs";
    } else {
      name="/cell/logi_specs";
    }
    lines=getFile(name,facade,true);
    // The error dialog is always shown here; there is no popup flag.
    if ((lines==null)||(lines.size()==0)) {
      name="No reply";
      CyflexLib.showMessage("Unable To Get Global Override Name","Error finding the global override variable:\n"+name);
      return null;
    }
    globalOverrideName=null;
    // The name is the fourth space-separated field of the line whose first field is 399, e.g. "399
    // a b NAME" gives NAME. Such a line needs at least four fields. If several lines match, the
    // last one wins.
    for (String line: lines) {
      String[] split;
      split=line.trim().split(" +");
      if (split[0].equals("399")) {
        globalOverrideName=split[3];
      }
    }
    return globalOverrideName;
  }

  /** This method adds a listener. */
  public void addFacadeListener(CyflexListener listener) { facadeListenerList.addListener(listener); }


  /** This method removes a listener. */
  public void removeFacadeListener(CyflexListener listener) { facadeListenerList.removeListener(listener); }

  /** This method adds a listener. */
  public void addReconfigListener(CyflexListener listener) { reconfigListenerList.addListener(listener); }

  /** This method removes a listener. */
  public void removeReconfigListener(CyflexListener listener) { reconfigListenerList.removeListener(listener); }

  /** This method returns the lines of the file.  Comment lines start with a '#'.
      @param location The location of the file (which might be local or remote). 
      @param facade The facade if the location is remote. 
      @param skipLines This boolean indicates whether blank lines or comment lines are allowed in the output.  True will discard such lines.
      @return This method returns a vector with each line as an element, or null if the file cannot be read. */
  private Vector<String> getFile(String location,CyFlexInterface facade,boolean skipLines) {
    // The file is read directly when there is no connection, or when the connection is Local or
    // simulator. Any other connection reads the file remotely through cat.
    if ((facade==null)||(facade.getConnectionDescription().equals("Local"))||(facade.getConnectionDescription().equals("simulator"))) {
      // A local file.
      File check=new File(location);
      if ((check.exists())&&(check.canRead())) {
        return CyflexLib.readFileToLines(location,skipLines);
      }
      return null;
    }
    ShellResult results=facade.executeShell("cat "+location,true);
    if ((results==null) || (results.returnValue!=0) || (results.standardOut==null)) {
      // There was an error.
      return null;
    }
    // trim() drops the trailing newline, so no empty last element appears, e.g. "a\nb\n" gives
    // ["a","b"]. An empty reply gives one empty element.
    String[] split=results.standardOut.trim().split("\n");
    Vector<String> output=new Vector<String>(split.length);
    for (String current: split) {
      if (!skipLines) {
        output.add(current);
      } else {
        // Only lines whose first character is '#' count as comments. An indented '#' line is kept.
        if (!((current.trim().isEmpty()) || (current.startsWith("#")))) {
          // Not a blank or comment line, so keep it.
          output.add(current);
        }
      }
    }
    return output;
  }

  /** This method identifies the test cell that we are testing on.  The results are cached. */
  private void identifyCell() {
    // The flag is set before any lookup, so a failed identification is not retried. Every exit
    // leaves testCellName non-null, with "UNK" on failure.
    if (testCellInitialized) {
      return;
    }
    testCellInitialized=true;
    String name=null;
    File cellDirectory=findCyflexFile.getFile("cell");
    Vector<String> lines;
    // Here are various files that will tell us what the cell name is.
    if (cellDirectory!=null) {
      // Candidates are tried in the order msu_cell_name, cell_name, test_cell_number. The first
      // readable, non-empty file decides, even if later files differ.
      name=cellDirectory.getAbsolutePath()+File.separator+"msu_cell_name";
    } else {
      name="/cell/msu_cell_name";
    }
    // Here's a valid file.  This file should only have an ASCII id on the tester.
    File check=new File(name);
    // A candidate is only tried if it exists and is readable on the local file system, whatever
    // the facade.
    if ((check.exists())&&(check.canRead())) {
      lines=getFile(name,facade,true);
      if ((lines!=null)&&(lines.size()>=1)) {
        testCellName=lines.get(0).trim();
        try {
          // A non-numeric name keeps testCellName and sets the number to -1, e.g. "12" gives 12
          // and "A3" gives -1.
          testCellNumber=Integer.parseInt(lines.get(0).trim());
        } catch(NumberFormatException e) {
          // This is an alphanumber name.
          testCellNumber=-1;
        }
        return;
      }
    }
    // This file should only have an ASCII id on the tester.
    if (cellDirectory!=null) {
      name=cellDirectory.getAbsolutePath()+File.separator+"cell_name";
    } else {
      name="/cell/cell_name";
    }
    check=new File(name);
    if ((check.exists())&&(check.canRead())) {
      lines=getFile(name,facade,true);
      if ((lines!=null)&&(lines.size()>=1)) {
        testCellName=lines.get(0).trim();
        try {
          testCellNumber=Integer.parseInt(testCellName);
        } catch(NumberFormatException e) {
          // This is an alphanumber name.
          testCellNumber=-1;
        }
        return;
      }
    }
    // This file should only have a single integer number id on the tester.
    if (cellDirectory!=null) {
      name=cellDirectory.getAbsolutePath()+File.separator+"test_cell_number";
    } else {
      name="/cell/test_cell_number";
    }
    check=new File(name);
    if ((check.exists())&&(check.canRead())) {
      lines=getFile(name,facade,true);
      if ((lines!=null)&&(lines.size()>=1)) {
        // This file must hold an integer. Otherwise the values fall back to -1 and "UNK" rather
        // than keeping the text.
        try {
          // Is it a number?
          testCellNumber=Integer.parseInt(lines.get(0).trim());
          testCellName=lines.get(0).trim();
        } catch(NumberFormatException e) {
          System.err.println("Invalid number in "+name+": "+lines.get(0));
          testCellNumber=-1;
          testCellName="UNK";
        }
        return;
      }
    }
    System.err.println("Unable to identify this test cell from any of\n/cell/cell_name or /cell/test_cell_number.");
    testCellNumber=-1;
    testCellName="UNK";
  }

  /** This method returns the string that should be used to create a JDBC Connect String.  The program exits if a string cannot be located. */
  public String getJDBCConnectString() { return getJDBCConnectString(true); }

  /** This method returns the string that should be used to create a JDBC Connect String.
      @param abort True to exit the program if the string cannot be located.  No dialog is shown. */
  public String getJDBCConnectString(boolean abort) {
    // A non-empty databaseServer system property takes precedence over site_special. An empty
    // value is ignored.
    String location=System.getProperty("databaseServer");
    if ((location!=null)&&(!location.isEmpty())) {
      // The user overrode the location of the database.
      return location;
    }
    // With abort true, a missing file or a missing key exits with status 7.
    location=getSiteSpecialValue("98",abort,false);
    return location;
  }

  /** This method obtains the site_special value for the specified key.   
      @return The value with its surrounding quotes removed, or null if it cannot be located.
      @param key A string for the key to the map.
      @param abort A boolean indicating whether the program exits when the value cannot be located.
      @param popup A boolean indicating whether error dialogs should be shown (true = show dialog). */
  public String getSiteSpecialValue(java.lang.String key, boolean abort, boolean popup) {
    File cellDirectory=findCyflexFile.getFile("cell");
    String filename;
    Vector<String> lines;
    String value;
    String[] token;

    // The file is read again on every call; nothing is cached here.
    filename=(cellDirectory!=null)?cellDirectory.getAbsolutePath()+File.separator+"site_special":"/cell/site_special";
    lines=getFile(filename,facade,true);
    if ((lines==null) || (lines.size()==0)) {
      if (abort) {
        System.err.println("Unable to locate site_special file: "+filename);
        // Status 7 is used both for a missing file and for a missing key.
        System.exit(7);
      }
      if (popup) {
        CyflexLib.showMessage("/cell/site_special Not Located","The site_special file was not located as expected:\n"+filename);
      }
      return null;
    }
    // Extract the value into token[2], remove quotes from token[2] and return it.
    value=null;
    for (String line: lines) {
      // Fields are split on runs of tabs or spaces. The key must be the first field and the value
      // the third, with one wrapping character on each side, e.g. 98 x "db" gives db. The value
      // field needs at least two characters. The last matching line wins.
      token=line.trim().split("[\t ]+");
      if ((token[0].equals(key)) && (token.length>=3)) {
        value=token[2];
        value=value.substring(1,value.length()-1);
      }
    }
    // With abort and popup both false, a missing key returns null silently.
    if (value==null) {
      if (abort) {
        System.err.println("Unable to locate index in site_special file: "+key);
        System.exit(7);
      }
      if (popup) {
        CyflexLib.showMessage("site_special Index Not Found","The site_special file did not contain an expected value:\n"+key);
      }
    }
    return value;
  }

  /** This method returns the version of cyflex that we're running on.
      @return This method returns an array with the major, minor, and build version numbers.  If the version isn't determined, a default version is returned. */
  public int[] getCyFlexVersion() {
    // Every path below, including the defaults, stores its result in cyflexVersion, so the file is
    // read at most once per mediator. Callers receive the cached array itself, so writing to it
    // changes later results.
    if (cyflexVersion!=null) {
      return cyflexVersion;
    }
    File filePath;
    File filePath2;
    // Search order is bin/version.dat under the cyflex directory, then /cyflex/bin/version.dat,
    // then the 1.0.0 default.
    filePath=findCyflexFile.getFile("cyflex");
    if (filePath!=null) {
      // I found the base path.  From here, I should find the file.
      filePath2=new File(filePath,"bin/version.dat");
      if (filePath2.exists()) {
        // I've actually found the file.
        filePath=filePath2;
      } else {
        // I didn't find where I expected the file, so I'll use a hard filename for this file.
        filePath=null;
      }
    }
    if (filePath==null) {
      // The version file hasn't been found yet, so try a hard path.
      filePath=new File("/cyflex/bin/version.dat");
      if (!filePath.exists()) {
        filePath=null;
      }
    }
    if (filePath==null) {
      // I still can't find the version file, so return a default version.
      return getDefaultVersion();
    }
    return readCyflexVersion(filePath);
  }

  /** This method reads a version file for cyflex. 
      @param file This parameter is the file that will be read.
      @return This method returns an array with the major, minor, and build version numbers.  If the version isn't determined, a default version is returned. */
  public int[] readCyflexVersion(File file) {
    try {
      // Only IOException falls back to the default here.
      return readCyflexVersionImpl(file);
    } catch(IOException e) {
      return getDefaultVersion();
    }
  }

  private int[] readCyflexVersionImpl(File file) throws IOException {
    BufferedReader inFile;
    String line;
    int versionIndex;

    inFile=new BufferedReader(new FileReader(file));
    try {
      line=inFile.readLine();
      if (line==null) {
        // The file is not expected.
        return getDefaultVersion();
      }
      // A first line containing "cyflexx" means the file belongs to something else, so the default
      // is used.
      versionIndex=line.indexOf("cyflexx");
      if (versionIndex>=0) {
        // This is not my version.
        return getDefaultVersion();
      }
      line=inFile.readLine();
    } finally {
      inFile.close();
    }
    if (line==null) {
      // The file is not expected.
      return getDefaultVersion();
    }
    Matcher m;
    // The second line must start with "Revision:" followed by spaces and the version, e.g.
    // "Revision: 4.2.17" gives {4,2,17}.
    String[] split=line.split(" +");
    if (split.length<2) {
      // We don't know the version of this system.  Leave the default.
      return getDefaultVersion();
    }
    if (!split[0].equals("Revision:")) {
      // This didn't produce a revision value where expected.  We don't know the version of this system.
      return getDefaultVersion();
    }
    // E-1.0.0 is treated the same as an unknown version.
    if (split[1].equals("E-1.0.0")) {
      return getDefaultVersion();
    }
    m=versionPattern.matcher(split[1]);
    if (m.matches()) {
      cyflexVersion=new int[3];
      cyflexVersion[0] = Integer.parseInt(m.group(1));
      cyflexVersion[1] = Integer.parseInt(m.group(2));
      cyflexVersion[2] = Integer.parseInt(m.group(3));
      return cyflexVersion;
    }
    // A plain integer build number, e.g. "Revision: 1234", gives {3,5,4} whatever its value.
    try {
      // I tried for a more advanced format, but it failed.  Now see if we have an integer build number, which is treated as cyflex version 3.5.4.
      Integer.parseInt(split[1]);
      cyflexVersion=new int[3];
      cyflexVersion[0] = 3;
      cyflexVersion[1] = 5;
      cyflexVersion[2] = 4;
      return cyflexVersion;
    } catch(NumberFormatException e) {
    }
    // This is unexpected and I still don't know the build of my system.
    return getDefaultVersion();
  }

  /** This method returns a default version of 1.0.0. */
  private int[] getDefaultVersion() {
    // This also caches the default, so later calls return 1.0.0 without reading the file again.
    cyflexVersion=new int[3];
    cyflexVersion[0] = 1;
    cyflexVersion[1] = 0;
    cyflexVersion[2] = 0;
    return cyflexVersion;
  }
}

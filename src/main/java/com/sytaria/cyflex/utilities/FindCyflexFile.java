package com.sytaria.cyflex.utilities;

import java.io.File;

/**  
 * Encapsulate code to find a Cyflex Specification File in any of the following directories: 
 * <ul>
 * <li>USER Specification directory </li>
 * <li>LOCAL_CELL specification directory</li> 
 * <li>LOCAL_CELL cell directory</li>
 * <li>SITE directory</li> 
 * <li>Cyflex home directory</li> 
 * <li>Cyflex specfilegui directory</li> 
 * </ul>
 *
 */

public class FindCyflexFile
{
   private File cyflexHome;               // Cyflex Specification directory (root)(cyflex.home)
   private File cyflexSpecfilegui;        // Cyflex specfilegui directory (below root)

   // Is the directory above the current cell
   private File cyflexSiteHome;           // Site Specification directory (cyflex.site.home)

   // The parent of the local cell
   private File cyflexAllCellsHome;       // "All cells" cell directory (cyflex.all_cells.home)

   // At the same level as the local cell
   private File cyflexLocalCellCell;      // "the" cell directory (cyflex.local_cell.cell)
   private File cyflexLocalCellSpecs;     // "the" specification directory (cyflex.local_cell.specs)
   private File cyflexLocalCellCUI;       // "the" CUI specification directory (cyflex.local_cell.cui)

   private File cyflexUserHome;           // Your cell user directory (cyflex.user.home)
   

/**
 * Return the File associated with a file type specified by a String keyword.
 * Keywords are:
 * <ul>
 * <li>"site" 
 * <li>"cyflex" 
 * <li>"all_cells" 
 * <li>"specfilegui" 
 * <li>"cell" 
 * <li>"specs" 
 * <li>"cui" 
 * <li>"user". 
 * </ul>
 * @param fileType Type of file being requested.
 * @return The File requested or null.
 */

public File getFile(String fileType)
{
   if (fileType.equals("user"))
      return cyflexUserHome;
   if (fileType.equals("site"))
      return cyflexSiteHome;
   if (fileType.equals("cyflex"))
      return cyflexHome;
   if (fileType.equals("specfilegui"))
      return cyflexSpecfilegui;

   if (fileType.equals("all_cells"))
      return cyflexAllCellsHome;

   if (fileType.equals("cell"))
      return cyflexLocalCellCell;
   if (fileType.equals("specs"))
      return cyflexLocalCellSpecs;
   if (fileType.equals("cui"))
      return cyflexLocalCellCUI;

   System.out.println("Unrecognized file type: " + fileType);
   return null;
}

/**
 * Find the qualified file in any of an array of directories and return the
 * File. If the filename contains a slash, '/', on a Windows machine it is
 * transformed to a '\' so the path is resolved with the Windows separator.
 * @param searchDirectories Array of directories to be searched for
 *            the file.
 * @param filename File search for.
 * @return File of the file in of the search directories or null.
 */

public File findAnyFile(File[] searchDirectories, String filename)
{
   // Use the Windows separator when running on Windows.
   String name;
   if (filename.indexOf("/") >= 0 && File.separator.equals("\\"))
      name = filename.replaceAll("/", "\\\\");
   else
      name = filename;

   for (int i = 0; i < searchDirectories.length; i++)
   {
      if (searchDirectories[i] != null)
      {
         File searchDirectory = new File(searchDirectories[i], name);
         if (searchDirectory.exists())
            return searchDirectory;
      }
   }
   return null;
}

/**
 * Set up the Cyflex directories from the Cyflex properties.
 */

public void processBaseProperties()
{
   // These may be null and have to be tested before use.
   cyflexHome = constructFile("cyflex.home");
   if (cyflexHome != null)
      cyflexSpecfilegui = new File(cyflexHome, "specfilegui");

   cyflexSiteHome = constructFile("cyflex.site.home");
   cyflexAllCellsHome = constructFile("cyflex.all_cells.home");

   cyflexLocalCellCell = constructFile("cyflex.local_cell.cell");
   cyflexLocalCellSpecs = constructFile("cyflex.local_cell.specs");
   cyflexLocalCellCUI = constructFile("cyflex.local_cell.cui");

   cyflexUserHome = constructFile("cyflex.user.home");
}

/**
 * Return a File object for the property name a String or null
 * @param key Property name
 */

private File constructFile(String key)
{
   String value = CyflexLib.getProperty(key);
   if (value == null || value.trim().length() == 0)
   {
      if (CyflexLib.configurationDebug)
         System.out.println("No property file setting for " + key);
      return null;
   }

   // Replace a '~' with the user home directory.
   if (value.indexOf("~") >= 0)
   {
      String home = System.getProperty("user.home");
      if (home == null || home.length() == 0)
      {
         System.out.println("Can not get user home directory.");
         return null;
      }
      value = value.replace("~", home);
   }

   // Remove a trailing java.io.File.separator.
   if (value.endsWith(File.separator))
      value = value.substring(0, value.length() - 1);

   File file = new File(value);
   // Make sure property specified location
   if (!file.exists())
   {
      System.out.println("Directory " + value + " for " + key + " does not exist.");
      return null;
   }
   if (!file.isDirectory())
   {
      System.out.println("Name " + value + " for " + key + " is not a directory.");
      return null;
   }
   return file;
}

/**
 * Find the specification or run of name filename in the CYFLEX environment
 * @param filename Name of the specification or run
 */

public File findCyflexFile(String filename)
{
   File[] files = new File[6];
   files[0] = cyflexUserHome;
   files[1] = cyflexLocalCellSpecs;
   files[2] = cyflexLocalCellCell;
   files[3] = cyflexSiteHome;
   files[4] = cyflexHome;
   files[5] = cyflexSpecfilegui;
   return findAnyFile(files, filename);
}

/**
 * Find a CUI specification (*.xml) search order cellUser, localCell, siteCell
 * and cyflexHome
 * @param filename Name of the CUI specification to be found.
 */

public File findCUIFile(String filename)
{
   File[] files = new File[6];
   files[0] = cyflexUserHome;
   files[1] = cyflexLocalCellCell;
   files[2] = cyflexLocalCellSpecs;
   files[3] = cyflexSiteHome;
   files[4] = cyflexHome;
   files[5] = cyflexSpecfilegui;
   return findAnyFile(files, filename);
}

/**
 * Translate a $ prefix for the file to the directory. Note return value may be
 * null.
 * @param inputName File name with a $ prefix.
 */

public String translateFilePrefix(String inputName)
{
   if (inputName.startsWith("$"))
   {
      if (inputName.startsWith("$specfilegui"))
      {
         if (getFile("specfilegui") == null)
         {
            System.out.println("Unable to translate " + inputName);
            return null;
         }
         else
            return getFile("specfilegui").getAbsolutePath() + File.separator + inputName.substring(13);
      }
      else if (inputName.startsWith("$site"))
      {
         if (getFile("site") == null)
         {
            System.out.println("Unable to translate " + inputName);
            return null;
         }
         else
            return getFile("site").getAbsolutePath() + File.separator + inputName.substring(5);
      }
      else
      {
         System.out.println("Unrecognized $ prefix: " + inputName);
         return inputName;
      }
   }
   else
      return inputName;
}
}

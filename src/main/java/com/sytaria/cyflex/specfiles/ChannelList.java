/*
 * Keeps a table of PAM channel keywords in three parallel arrays, where index i of keywords,
 * measurementTypes and keywordDescriptions describes one channel. readFile fills the table on
 * demand from the file named through setFileName, or the populate methods build it from another
 * ChannelList by merging in new keywords or dropping listed ones. The initialized flag ties these
 * together: lookups call readFile only while it is false, populate and a finished read set it, and
 * setFileName clears it so the next lookup reads again. Code that reorders one array must reorder
 * the other two the same way.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.SimpleTokenizer;
import com.sytaria.cyflex.utilities.Units;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

/** ***********************************************************************************

This class is used to manage lists of channels.

************************************************************************************ */

public class ChannelList
{
   /**
    * Units type names from Units.unitsToUnitsType, one for each keyword at the same index.
    */
   private String[] measurementTypes;
   private String[] keywords;
   private String[] keywordDescriptions;
   private String   fileName;
   /**
    * True once the arrays hold a finished table; while it is false, the next lookup replaces the
    * arrays from the file.
    */
   private boolean  initialized = false;

   public ChannelList()
   { }

   public String[] getKeywords()
   { return keywords; }
   
   public String[] getKeywordDescriptions()
   { return keywordDescriptions; }

   public String[] getMeasurementTypes()
   { return measurementTypes; }
   
   /**
    * Exact, case-sensitive membership test that reads the file first if needed.
    */
   public boolean valid(String value)
   {
      if (! initialized)
         readFile();
      
      for (String item : keywords)
      {
         if (item.equals(value))
            return true;
      }
      
      return false;
   }

   /**
    * Builds this list as channelList plus the given keywords, skipping any keyword channelList
    * already has, then sorts it. A null channelList takes every addition. For example, 5 existing
    * keywords plus 3 new ones, 1 of them already present, gives a length of 5 + 3 - 1 = 7.
    */
   public void populate(ChannelList channelList, String[] addKeywords, String[] addUnitsTypes, String[] addDescriptions)
   {   
      if (addKeywords.length != addUnitsTypes.length)
         throw new IllegalArgumentException("Keywords array & unit types array not same length");
      
      if (addDescriptions.length != addUnitsTypes.length)
         throw new IllegalArgumentException("Descriptions array & unit types array not same length");
      
      int duplicates = 0;
      int newLength;
      // Counting goes through channelList.valid, which reads that list's file first if it has not
      // yet been read.
      for (int i=0; i<addKeywords.length; i++)
      {
         if (channelList==null)
            continue;
         if (channelList.valid(addKeywords[i]))
            duplicates++;
      }
      newLength = (channelList==null) ? addKeywords.length : 
          channelList.keywords.length + addKeywords.length - duplicates;         

      // copyOf keeps the existing entries and pads the tail with nulls, which the loop below fills
      // starting at the old length.
      measurementTypes    = (channelList==null) ? new String[newLength] : Arrays.copyOf(channelList.getMeasurementTypes(), newLength);
      keywords            = (channelList==null) ? new String[newLength] : Arrays.copyOf(channelList.getKeywords(), newLength);
      keywordDescriptions = (channelList==null) ? new String[newLength] : Arrays.copyOf(channelList.getKeywordDescriptions(), newLength);
      int i = (channelList == null) ? 0 : channelList.keywords.length;
      int j;
      for (j=0; j<addKeywords.length; j++)
      {
         if (channelList == null)
         {
            keywords[i]            = addKeywords[j];
            measurementTypes[i]    = addUnitsTypes[j];
            keywordDescriptions[i] = addDescriptions[j];
            i++;
         }
         else if (channelList != null)
         {
            // This is the same test as the counting loop, so exactly the counted duplicates are
            // skipped and every padded slot is filled.
            if (channelList.valid(addKeywords[j]))
               continue;
            else
            {
               keywords[i]            = addKeywords[j];
               measurementTypes[i]    = addUnitsTypes[j];
               keywordDescriptions[i] = addDescriptions[j];
               i++;
            }
         }
      }

      // sort in case we appended & that the appended is not at the end
     for ( i=0; i<keywords.length - 1; i++)
     {
        for (j=i + 1; j<keywords.length; j++)
        {
           // Exchange sort by keyword, ignoring case. Each swap also moves the description and
           // measurement type so the three arrays stay aligned.
           if (keywords[i].compareToIgnoreCase(keywords[j]) > 0)
           {  // swap the two elements
              String temp;
              temp = keywords[i];
              keywords[i] = keywords[j];
              keywords[j] = temp;
              temp = keywordDescriptions[i];
              keywordDescriptions[i] = keywordDescriptions[j];
              keywordDescriptions[j] = temp;
              temp = measurementTypes[i];
              measurementTypes[i] = measurementTypes[j];
              measurementTypes[j] = temp;
           }
        }
     }
     // Marks the merged table as finished so a later lookup does not replace it with the file
     // contents.
     initialized = true;
   }

   
   /**
    * Builds this list as a copy of channelList without the entries whose keyword equals one of
    * removeKeywords, keeping the order of the rest. channelList's arrays are read directly with no
    * readFile call, so they must already be filled.
    */
   public void populate(ChannelList channelList, String[] removeKeywords)
   {
      boolean[] remove = new boolean[channelList.getKeywords().length];
      int count = 0;
      for (int i=0; i<channelList.getKeywords().length; i++)
      {
         remove[i] = false;
         // The break counts each source entry at most once, even when removeKeywords names it
         // twice; 6 entries with 2 matches give new arrays of length 4.
         for (int j=0; j<removeKeywords.length; j++)
         {
            if (channelList.getKeywords()[i].equals(removeKeywords[j]))
            {
               remove[i] = true;
               count++;
               break;
            }
         }
      }
      
      keywords            = new String[channelList.getKeywords().length - count];
      keywordDescriptions = new String[keywords.length];
      measurementTypes    = new String[keywords.length];
      int j = 0;
      for (int i=0; i<channelList.getKeywords().length; i++)
      {
         if (! remove[i])
         {
            keywords[j]            = channelList.getKeywords()[i];
            keywordDescriptions[j] = channelList.getKeywordDescriptions()[i];
            measurementTypes[j]    = channelList.getMeasurementTypes()[i];
            j++;
         }
      }
      
      initialized = true;
   }
   
   /**
    * This is used for changing PAM Channel File names for boiler groups and 
    * run plans. 
    * @param fileName Name of new file to use for the PAM channels
    */
   public void setFileName(String fileName)
   {
      // Setting the same name on a list that is already filled keeps the cached table. A new name,
      // or a list not yet filled, clears initialized so the next lookup reads the named file.
      if (this.fileName==null || 
            (! this.fileName.equals(fileName)) || 
            (! initialized))
      {
         this.fileName = fileName;
         initialized = false;
      }
   }   
   
   /**
    * Reads the named file once. No name, or a file that does not exist, gives an empty table
    * marked initialized, so no later lookup tries again.
    */
   public void readFile()
   {
      if (initialized == true)
         return;
      
      if (fileName==null || fileName.trim().isEmpty())
      {
         initialized = true;
         measurementTypes    = new String[0];
         keywords            = new String[0];
         keywordDescriptions = new String[0];
         return;
      }

      File inputFile = new File(fileName );
      if (! inputFile.exists())
      {
         initialized = true;
         measurementTypes    = new String[0];
         keywords            = new String[0];
         keywordDescriptions = new String[0];
         return;
      }
      
      try (BufferedReader inFile = new BufferedReader(new FileReader(fileName)))
      {
         readFile(inFile);
      }
      catch (IOException e)
      {
         System.out.println("Unable to read " + fileName);
         e.printStackTrace();
         // After a read error initialized stays false, so a later lookup tries the file again.
         // Empty arrays are put in place only when none existed, so lookups still have arrays to
         // loop over.
         if (keywords == null)
         {
            measurementTypes    = new String[0];
            keywords            = new String[0];
            keywordDescriptions = new String[0];
         }
      }

   }
   
   
   /**
    * Parses channel lines from the reader, then sets the three arrays and initialized. An
    * exception while reading goes to CyflexLib.errorOnException and leaves the arrays and
    * initialized as they were.
    */
   public void readFile(BufferedReader inFile)
   {
      Vector<String> strings = new Vector<String>(10, 10);
      
      if (initialized == true)
         return;
      
      try
      {
         String string = inFile.readLine();
         String str = "";
         while (string != null)
         {
            // remove leading & trailing white space so we won't comment out a
            // line with white space in front of a #
            string = string.trim();  
            
            // If '#' is first character, ignore
            if (string.startsWith("#"))
            {
               string = inFile.readLine();
               continue;
            }
            // line ends in a '\'
            else if (string.endsWith("\\"))
            {
               // A trailing backslash joins this line, without the backslash, to the next raw
               // line, and only once: that next line is not trimmed or checked for # or another
               // backslash. If the file ends right after a backslash line, that partial line is
               // dropped.
               str = string.substring(0, string.length() - 1);
               if ((string = inFile.readLine()) == null)
                  continue;
               str += string;
               strings.add(str);
            }
            else if (! string.isEmpty())
               strings.add(string);

            string = inFile.readLine();
         } 
         
         inFile.close();
      }
      
      catch (Exception e)
      {
         CyflexLib.errorOnException(e, "PAMChannels:readFile" );
         return;
      }  
      
      measurementTypes    = new String[strings.size()];
      keywords            = new String[strings.size()];
      keywordDescriptions = new String[strings.size()];
   
      SimpleTokenizer st = new SimpleTokenizer();
      for (int i=0; i < keywords.length; i++)
      {
         // Each line gives, in order, the keyword, the units (stored as their units type name), an
         // ignored field and the description.
         st.setString(strings.elementAt(i));
         
         keywords[i] = st.nextToken();
         measurementTypes[i] = Units.unitsToUnitsType(st.nextToken());
         st.nextToken();   // Garbage
         keywordDescriptions[i] = st.nextToken();
      }
      
      initialized = true;

   }
   
   /** ***********************************************************************************
   Returns all keywords for the group of the specified measurement type.

   @param type The measurement type.

   @return The keywords for that group.
   ************************************************************************************ */
   
   public String[] getTypeKeywords(String type)
   {
      int i;
      // The type must be one of Units.getMeasurementTypes; an unknown type is reported and returns
      // null rather than an empty array.
      String[] unitMeasurementTypes = Units.getMeasurementTypes();
      for (i=0; i<unitMeasurementTypes.length && !type.equals(unitMeasurementTypes[i]); i++)
         ;
      
      if (i >= unitMeasurementTypes.length)
      {
         CyflexLib.errorOnError("Bad measurement type: " + type, "PAMChannels:getTypeKeywords" );
         return null;
      }
      
      if (initialized==false)
         readFile();

      Vector<String> keywordList = new Vector<String>(3, 3);

      // Keywords come back in table order, which is file order after readFile and sorted order
      // after the adding populate.
      for (i=0; i<keywords.length; i++)
      {
         if (type.equals(measurementTypes[i]))
            keywordList.add(keywords[i]);
      }

      return keywordList.toArray(new String[0]);
   }
   
   
   /** ***********************************************************************************
      Searches for pam channel names matching specified search criteria for a specified
      unit type.  
    */
   public String[] search(String searchString, String unitsOfMeasure)
   {
      String                typeName = null;
      Vector<String> searchResults = new Vector<String>(2,2);
      
      if (unitsOfMeasure != null)
         typeName = Units.unitsToUnitsType(unitsOfMeasure);
      
      if (initialized==false)
         readFile();
 
      // Only the search text is upper-cased, and contains is case-sensitive against the stored
      // keyword. When units are given, a keyword is kept only if its measurement type equals the
      // units type name of those units.
      String localSearchString = searchString.toUpperCase();
      for (int i=0; i< keywords.length; i++)
      {
         if (keywords[i].contains(localSearchString))
         {
            if (unitsOfMeasure==null  ||
                typeName.equals( measurementTypes[i] )) 
            {
               searchResults.add(keywords[i]);  
            }
         }
      }
      
      String[] results = searchResults.toArray(new String[0]);
      // Results are sorted ignoring case, whatever the table order is.
      Arrays.sort(results, CyflexLib.getCaseInsensitiveComparator());
   
      return results;
   }

   
   /** ***********************************************************************************
   Returns the description for the specified channel name.

   @param keyword Name of the channel.
   
   @return A string, describing the channel.
   ************************************************************************************ */

   public String getDescription(String keyword)
   {
      // Linear exact-match lookup that returns null for an unknown keyword; keyword must not be
      // null.
      if (initialized==false)
         readFile();

      for (int i=0; i<keywords.length; i++)
      {
         if (keyword.equals(keywords[i]))
          return keywordDescriptions[i];
      }

      return null;
   }
   
   public boolean isInitialized()
   { return initialized; }

   
   /** ***********************************************************************************
      Takes the given keyword and returns the associated units type.
      @return Associated unit type, or null if none
    */
   public String keywordToUnitsType(String keyword)
   {
      if (initialized==false)
         readFile();

      for (int i=0; i < keywords.length; i++)
      {
         if (keyword.equals(keywords[i]))
            return measurementTypes[i];
      }
      return null;
   }

   /**
    * Keeps only the channels of the given type. The names of this list's entries of any other type
    * are collected, then this list is rebuilt from channelList minus those names, so the type test
    * uses this list's current table while the entries come from channelList.
    */
   public void reduceByUnitsType(ChannelList channelList, int unitsType)
   {
      if (initialized==false)
         readFile();

      Vector<String> removeNames = new Vector<String>(measurementTypes.length);
      String type = Units.typeCodeToName(unitsType);
      for (int i=0; i<measurementTypes.length; i++)
      {
         if (! type.equals(measurementTypes[i]))
            removeNames.add(keywords[i]);
      }
      
      populate(channelList, removeNames.toArray(new String[0]));
   }
}

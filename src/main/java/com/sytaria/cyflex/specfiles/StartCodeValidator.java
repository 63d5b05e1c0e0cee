/*
 * Builds the allowed start-code keywords for one of eight subtypes and hands them to
 * StringsValidator for matching.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

public class StartCodeValidator extends StringsValidator {
   static final String atStart = "AT_START";
   static final String afterStability = "AFTER_STABILITY";
   static final String atEnd = "AT_END";
   static final String none = "NONE";
   static final String atNT = "AT_NT";
   static final String externalSync = "EXTERNAL_SYNC";
   static final String newFile = "NEW_FILE";
   
   /**
    * Indexed by subtype - 1; each entry must equal 1 (AT_START) plus the number of conditions
    * below that match that subtype.
    */
   static final int [] lengths = {3,1,2,2,4,4,3,4};      //legal lengths depending on subtype
   
   public StartCodeValidator(int subtype) {    //1 .. 8
      if (subtype < 1 || subtype > lengths.length) CyflexLib.errorOnError("Bad subtype: " + subtype, "StrtCodeValidator:Constructor");
      String [] options = new String[lengths[subtype-1]];
      options[0] = atStart;
      int i = 1;        //index to next set
      // Trace for subtype 5: AT_START, then NONE, then AT_END, then AT_NT, giving 4 entries,
      // matching lengths[4]; subtype 2 gets only AT_START.
      if (subtype == 1 || subtype == 4 || subtype == 6 || subtype == 7 || subtype == 8 ) {
         options[i] = afterStability;
         i++;
      }
      if (subtype == 1 || subtype == 5 || subtype == 6) {
         options[i] = none;
         i++;
      }
      if (subtype == 3 || subtype == 5 || subtype == 7 || subtype == 8) {
         options[i] = atEnd;
         i++;
      }
      if (subtype == 5) options[i] = atNT;
      else if (subtype == 6) options[i] = externalSync;
      else if (subtype == 8) options[i] = newFile;
      setStrings(options);
   }
}

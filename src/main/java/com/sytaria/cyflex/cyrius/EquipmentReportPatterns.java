/*
 * Loads one regular expression per line of an exclude file and tests names against them; a name is
 * excluded when any pattern matches it in full.
 */
package com.sytaria.cyflex.cyrius;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

class EquipmentReportPatterns
{
   private List<Pattern> excludePatterns = new ArrayList<Pattern>(10);

   EquipmentReportPatterns(File excludeFile) throws Exception
   {
      BufferedReader br = new BufferedReader(new FileReader(excludeFile));
      String patternString = br.readLine();
      StringBuilder sb = new StringBuilder(100);
      // Every line is compiled before any check, so all bad patterns are reported together and the
      // process then exits with status -1.
      while (patternString != null)
      {
         try
         {
            // Lines are trimmed, so a blank line becomes an empty pattern that matches only an
            // empty name.
            excludePatterns.add(Pattern.compile(patternString.trim()));
         }
         catch (PatternSyntaxException e)
         {
            sb.append("Bad exclude pattern: ").append(patternString).append("\n   ").append(e.getMessage()).append("\n");
         }
         patternString = br.readLine();
      }
      br.close();
      if (sb.length() == 0)
         return;
      System.err.println(sb.toString());
      System.exit(-1);
   }

   boolean matches(String name)
   {
      for (Pattern p : excludePatterns)
      {
         Matcher m = p.matcher(name);
         if (m.matches())
            return true;
      }
      return false;
   }
}

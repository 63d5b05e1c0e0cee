/*
 * Accepts input that is a default value or exactly matches one string from a list. The list is
 * given directly or read from a file, one string per line. On a mismatch it sets message to
 * explain the failure.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

public class StringsValidator extends ValidatorBase
{
  String[] validStrings = null;

  public String[] getStrings() {
    return validStrings;
  }

  public void setStrings(String[] validStrings) {
    this.validStrings = validStrings;
  }

  public boolean valid(String inString){
    String temp;
    if(isDefault(inString)){
      message = null;
      return true;
    }
    // In case-insensitive mode the input is upper-cased, so the list must already be upper case;
    // the file constructor upper-cases lines, while the array constructor uses the strings as
    // given.
    temp = caseInsensitive?inString.toUpperCase():
                               inString;

    // validStrings must be set before valid is called.
    for(int i=0;i<validStrings.length;i++){
      if(temp.equals(validStrings[i]))  return(true);
    }
    message = "'" + inString + "' was not located in the list of valid entries";
    return(false);
  }

  /**
   * Used by subclasses such as StartCodeValidator that supply their list later through setStrings.
   */
  StringsValidator() {
    super();
  }

  public StringsValidator(boolean ci, String[] strings){
    super();
    caseInsensitive = ci;
    validStrings = strings;
  }

  public StringsValidator(boolean ci, String fileName){     //read strings from file
    super();
    caseInsensitive = ci;
    try {
      Vector<String> strings = new Vector<String>(10);
      try (BufferedReader inFile = new BufferedReader(new FileReader(fileName))) {
      String line = inFile.readLine();

      for(;line!=null;line=inFile.readLine()){
        strings.add(caseInsensitive?line.toUpperCase():
                                         line);
      }
      }
      String [] temp = new String[2];     //necessary because of type erasure
      validStrings = strings.toArray(temp);
    } catch (Exception e) {
      CyflexLib.errorOnException(e, "StringsValidator:constructor");
    }
  }

}

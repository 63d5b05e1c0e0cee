package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.SimpleTokenizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;

/*
A class to provide descriptions for parameter keywords.<p>

The keyword information is loaded from a file the first time it is needed.
By default the file is parameter.dat in the cyflex.home directory; another file can be specified using setFileName.<p>

The information used for each parameter keyword is the keyword (a String), the units (a String),
whether it is computed (a boolean), and a short description (a String). These values are contained in the Parameter class.
 */
public class PAMParameters {
   /**
    * Static state shared by all callers. parameters is null until the first load, and again after
    * setFileName.
    */
   private static String fileName;              // the full path and file name
   private static Hashtable<String, Parameter> parameters; // contains the parameter keyword information


    /*
     Determines if a given keyword is valid.
    Assumes case is irrelevant.
    Determines if the keyword is a part of the file.
     @param value  The keyword to be validated
     @return Whether the keyword is valid
    */
    public static boolean valid(String value) {
        // Loads lazily. If the file cannot be opened, parameters stays null and the load is
        // retried on the next call.
        if (parameters == null) readFile();

        // Text from '@' onward is ignored, and keys are stored upper-cased. For example, "rpm@2"
        // is looked up as "RPM".
        int position = value.indexOf('@');
        if (position >= 0) value = value.substring(0, position);

        return parameters != null && parameters.get(value.toUpperCase()) != null;
    }



    /*
     Provides a Parameter object that describes the parameter keyword.
    Assumes case is irrelevant.
    @param keyword  The keyword
    @return parameter information for the keyword
 */
    public static Parameter getParameter(String keyword) {
        if (parameters == null) readFile();

        int position = keyword.indexOf('@');
        if (position >= 0) keyword = keyword.substring(0, position);
        return parameters == null ? null : parameters.get(keyword.toUpperCase());
    }



    /*
    Replaces the file from which keywords are loaded.
    @param fileName The full path and name of the file that contains the keywords.
 */
    public static void setFileName(String fileName) {
        PAMParameters.fileName = fileName;
        // Clearing the table makes the next lookup reload from the new file.
        parameters = null;       // forces the method that reads the file to be called
    }



    /*
    Loads the parameter.dat file from the cyflex.home directory, or the file set by setFileName.<p>

    Fills in the parameters field that is a Hashtable of the parameters that can be selected.
 */
    public static void readFile() {
        File file;

        if (fileName == null) file = new File(CyflexLib.getProperty("cyflex.home"), "parameter.dat");
        else                  file = new File(fileName);

        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            readFile(br);
        }
        catch (Exception ex){ ex.printStackTrace(); }
    }



    /*
    Load the parameter keyword information using a BufferedReader.

    @param br  The file from which the parameter keyword information is read
 */
    public static void readFile(BufferedReader br) {
        String line; // a record from the keyword file

        // A fresh table replaces the old one before any line is read. If reading fails partway,
        // the entries read so far remain.
        parameters = new Hashtable<String, Parameter>(300);

        try {
            SimpleTokenizer st = new SimpleTokenizer();
            line = br.readLine();

            while (line != null) {
                // Blank lines and lines starting with '#' are skipped.
                if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                    line = br.readLine();
                    continue;
                }

                // This handles line wrapping with the backslash character.
                if (line.trim().endsWith("\\")) line = line.substring(0, line.length() - 1) + br.readLine();

                // Only one following line is joined, so a record spans at most two lines.
                st.setString(line.trim());
                Parameter parameter = new Parameter( );
                // Tokens come in a fixed order: keyword, units, computed flag, description. The
                // computed flag is true only for exactly "C". A repeated keyword replaces the
                // earlier entry.
                parameter.setKeyword( st.nextToken().toUpperCase( ) );
                parameter.setUnits( st.nextToken().toUpperCase( ) );
                parameter.setComputed( st.nextToken().equals( "C" ) );
                parameter.setDescription( st.nextToken() );
                parameters.put( parameter.getKeyword(), parameter);
                line = br.readLine();
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns null until a load has run, and does not trigger a load itself.
     */
    public static Hashtable<String, Parameter> getParameters() { return parameters; }

    /*
    Contains information about a parameter keyword.
*/
    public static class Parameter {
        private String keyword, units, description;
        private boolean computed;

        public String getKeyword() { return keyword; }
        public void setKeyword(String keyword) { this.keyword = keyword; }
        public String getUnits() { return units; }
        public void setUnits(String units) { this.units = units; }
        public boolean isComputed() { return computed; }
        public void setComputed(boolean computed) { this.computed = computed; }
        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
    }
}

/*
 * Runs a configured shell command once per file. setup reads the command from a property and
 * rejects a missing or blank value. process passes the file's absolute path and the fourth "#"
 * token of its name as quoted arguments. It reports success only on exit code 0. test behaves the
 * same as process.
 */
package com.sytaria.cyflex.applications.cummins_transfers;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.ShellResult;

import java.io.File;

import org.w3c.dom.Element;

/**
 * This class defines a dataTypeProcessor that can be used by any
 * customer for any fileType. The script it runs is defined via a property.
 * The test and process are the same. 
 * 
 */
public class GenericDataTypeProcessor extends Configurations.DataTypeProcessor {

    private static final String PROPERTY_NAME = "cyflex.file_transfer.data_type.script";
    
    private String script;

    @Override
    public String process(File file) {
        String[] tokens = file.getName().split("#");
        ShellResult results = CyflexLib.executeOneCommand(
            script + " " + shellQuote(file.getAbsolutePath()) + " " + shellQuote(tokens[3]), true);
        // Null means success; otherwise the shell result's text becomes the error message.
        return results.returnValue == 0 ? null : results.toString();
    }

    private static String shellQuote(String value) {
        // Embedded quotes are closed, escaped and reopened, so it's becomes 'it'\''s'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public String test(File file) {
        return process(file);
    }
    
    @Override
    public String setup(Element element){
        String results = super.setup(element);
        if(results != null) return results;
        // The properties are checked only after the base setup succeeds.
        if(properties == null){
            return element.getAttribute("name") + " does not have any properties define.\nProperties are required.";
        }
        script = properties.getProperty(PROPERTY_NAME);
        if(script == null || script.trim().isEmpty()){
            return element.getAttribute("name") + " does not define the property " + PROPERTY_NAME + " .\nIt is required.";
        }
        return null;
    }

}

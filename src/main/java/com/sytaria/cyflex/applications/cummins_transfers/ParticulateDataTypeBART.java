/*
 * Passes files to a ParticulateDataType configured from an inline properties block. setup needs
 * exactly one "properties" child element. It loads that element's text as properties, installs
 * them through CyflexLib, and initializes the handler with /tmp/messages directories. process
 * forwards each file with /tmp/messages as the second argument, and test accepts every file.
 */
package com.sytaria.cyflex.applications.cummins_transfers;

import com.sytaria.cyflex.extdatman.ParticulateDataType;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ParticulateDataTypeBART extends Configurations.DataTypeProcessor {
    
    @Override
    public String process(File file) {
        if (particulates == null) {
            return "data_type not set up: exactly one properties element is required";
        }
        particulates.process(file, new File("/tmp/messages"));
        return null;
    }

    @Override
    public String test(File file) {
        return null;
    }
    
    @Override
    public String setup(Element element){
        NodeList list = element.getElementsByTagName("properties");
        // With zero or several properties elements, setup still returns success but leaves the
        // handler null, so process later returns its error message.
        if(list.getLength() != 1){
            properties = null;
            return null;
        } else {
            String propertiesString = ((Element) list.item(0)).getTextContent();
            properties = new Properties();
            try {
                properties.load(new StringReader(propertiesString));
            } catch (IOException e) {
                return "Unable to load data_type properties: " + propertiesString + "\n" + e.toString();
            }
        }
        
        // The properties are installed before the handler is constructed and initialized.
        CyflexLib.setProperties(properties);
        particulates = new ParticulateDataType();
        // A single row of three identical directories is passed to initialize.
        particulates.initialize(new File[][] {
            { new File("/tmp/messages"), new File("/tmp/messages"), new File("/tmp/messages") } }
        );
        return null;
    }
    
    private ParticulateDataType particulates;

}

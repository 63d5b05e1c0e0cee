/*
 * Adapts a CompositeDataType to the data-type processor interface: setup loads the text of a
 * single properties element into Properties, passes them to CyflexLib, then builds and initializes
 * the composite, which process later uses for each file. Calling process before the composite is
 * built returns an error message instead.
 */
package com.sytaria.cyflex.applications.cummins_transfers;

import com.sytaria.cyflex.extdatman.CompositeDataType;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CompositeDataTypeBART extends Configurations.DataTypeProcessor {
	private CompositeDataType composite;

	@Override
	public String process(File f) {
		if (composite == null) {
			return "data_type not set up: exactly one properties element is required";
		}
		// Returning null means success, matching the non-null error string used above.
		composite.process(f, new File("/tmp/messages"));
		return null;
	}

	@Override
	public String test(File f) {

		return null;
	}

	@Override
	public String setup(Element dataType) {
		NodeList list = dataType.getElementsByTagName("properties");
		// With zero or several properties elements, no error is returned but the composite is not
		// built here, so process reports the setup message if it was never built.
		if (1 != list.getLength()) {
			properties = null;
			return null;
		} else {
			String defP = ((Element) list.item(0)).getTextContent();
			properties = new Properties();
			try {
				properties.load(new StringReader(defP));
			} catch (IOException e) {
				return "Unable to load data_type properties: " + defP + "\n" + e.toString();
			}
		}
		CyflexLib.setProperties(properties);
		composite = new CompositeDataType();
		// The composite is initialized with one row of three entries, all the same /tmp/messages
		// path.
		File[][] dataTypes = new File[1][];
		dataTypes[0] = new File[3];
		dataTypes[0][0] = new File("/tmp/messages");
		dataTypes[0][1] = new File("/tmp/messages");
		dataTypes[0][2] = new File("/tmp/messages");
		composite.initialize(dataTypes);
		
		return null;
	}

}

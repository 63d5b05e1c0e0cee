package com.sytaria.cyflex.htp.tri;

import com.sytaria.cvsci.GenericData;
import com.sytaria.cyflex.specfiles.ChannelInfo;
import com.sytaria.cyflex.utilities.UnicodeReader;
import com.sytaria.cyflex.utilities.XMLHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class reads the ECM data from an .e2m or .ecfg file. It returns the data in an array of ChannelInfo objects.
 */
class ECMData extends GenericData {
	/**
	 * This null set of channels is returned in case of error.
	 */
	private static ChannelInfo[] emptyArray = new ChannelInfo[0];
	/**
	 * Shared by every failed getXMLData call, so callers must not add to it.
	 */
	private static Vector<ChannelInfo> emptyVector = new Vector<ChannelInfo>(0);
	
	/**
	 * Holds the last error from any call. It is never cleared on success, and all threads share
	 * it.
	 */
	private static String message;
	
	/**
	 * This method reads the data.
	 * 
	 * @param filename
	 * @return the channels. Empty if error.
	 */
	static ChannelInfo[] readECMData(String filename) {
		Vector<ChannelInfo> ecmData = null;
		
		/**
		 * Validate and open the file.
		 */
		if (filename == null || filename.equals("")) {
			message = "No file available."; 
			return emptyArray;
		}
		
		File ecmFile = new File(filename);
		// The .e2m suffix is matched in any case, but .ecfg below only in lower case.
		if (filename.toLowerCase().endsWith(".e2m")) {
			/**
			 * Read the E2M file.
			 */
			ecmData = new Vector<ChannelInfo>(5, 5);
			
			if (! ecmFile.canRead()) {
				message = "Unable to open file '" + filename + "'\n"
					+ "Data not available.";
				return emptyArray;
			}
			
			/**
			 * Read the file
			 */
			try (BufferedReader br = new BufferedReader(new FileReader(ecmFile))) {

				/**
				 * Find the data key
				 */
				String line;
				// Skips every line up to and including the "[Data Records]" header. Without that
				// header, line ends up null and no channels are read.
				for (line=br.readLine();  line != null && ! line.equals("[Data Records]"); line=br.readLine()) {
				}
				line = br.readLine();

				/**
				 * Read each line
				 */
				String[] splits = new String[2];
				// A line after the header with nothing after a comma, a blank line too, is reported
				// and skipped, as getXMLData does with an invalid parameter. splits[0] becomes the
				// ECM name and splits[1] the units.
				for ( ; line!=null; line=br.readLine()) {
					line = line.trim();

					/**
					 * Split the data
					 */
					splits = line.split(",");
					if (splits.length < 2) {
						System.err.println("Invalid e2m file line: " + line);
						continue;
					}

					/**
					 * Get the description
					 */
					int position = line.indexOf(';');
					String description;
					// The description is the text after the first ';', e.g. "X,rpm;Engine speed"
					// gives "Engine speed".
					if (position >= 0) {
						description = line.substring(position+1);
					}
					else {
						description = null;
					}

					/**
					 * Build the channel
					 */
					ecmData.addElement(new ChannelInfo(null, splits[1],
							null,
							description,
							"ECM", splits[0]));
				}
			} catch (IOException e) {
				message = "Unable to read file '" + filename + "'\n"
					+ "Data not available.";
				return emptyArray;
			}
		}
		else if (filename.endsWith(".ecfg")) {
			ecmData = getXMLData(filename);
			// getXMLData reports errors by returning the empty vector rather than null, which
			// yields a zero-length array below.
			if (ecmData == null) {
				return emptyArray;
			}
		}
		else {
			message = "Unrecognized ECM data file: " + filename;
			return emptyArray;
		}
		
		/**
		 * Convert the Vector to an array
		 */
		ChannelInfo[] channels = new ChannelInfo[ecmData.size()];
		for (int i=0;  i<channels.length;  i++) {
			channels[i] = ecmData.elementAt(i);
		}
		
		/**
		 * Sort
		 */
		Arrays.sort(channels);
		
		/**
		 * Return
		 */
		return channels;
	}
	
	/**
	 * Get the contents of the .ecfg file.
	 * @param filename
	 * @return a Vector of ChannelInfo objects, empty if the file can't be read or parsed.
	 */
	private static Vector<ChannelInfo> getXMLData(String filename) {
		File file = new File (filename);
		if ( ! file.canRead()) {
			message = "File " + filename + " can not be read.\n"
					+ "Ignoring it.";
			return emptyVector;
		}
		
		// Read the XML file
		XMLHelper xmlHelper = new XMLHelper();
		Document document = null;
		try {
			document = xmlHelper.getDocument(new InputSource(new UnicodeReader(new FileInputStream(file), null)), null);
		} catch (IOException e) {
			message = "I/O error: "
					+ "File: " + filename + "\n"
					+ e.getMessage();
			return emptyVector;
		}
		if (document == null) {
			message = "File " + filename + " can not be parsed.\n"
					+ xmlHelper.getErrors() + "\n"
					+ "Ignoring this file.";
			return emptyVector;
		}
		
		// Parse the XML data
		NodeList nodeList = document.getElementsByTagName("parameter");
		Vector<ChannelInfo> ecmData = new Vector<ChannelInfo>(nodeList.getLength());
		for (int i=0;  i<nodeList.getLength();  i++) {
			Element element = (Element)nodeList.item(i);

			// Get the parameter field
			String parameterName = element.getAttribute("name");
			String description = getElementValue(element, "description");
			
			// Get the data_type child
			NodeList dataTypeList = element.getElementsByTagName("data_type");
			// A parameter with no data_type descendant, or more than one, is skipped.
			if (dataTypeList.getLength() != 1) {
				System.err.println("Invalid ecfg file parameter: " + description);
				continue;				
			}
			Element dataTypeElement = (Element)dataTypeList.item(0);
			
			// Get the data_type child fields
			String units = getElementValue(dataTypeElement, "engr_units");
			// Empty units become "none". A missing engr_units element leaves units null.
			if (units != null  &&  units.isEmpty()) {
				units = "none";				
			}
			String minValue = getElementValue(dataTypeElement, "engr_min");
			String maxValue = getElementValue(dataTypeElement, "engr_max");
			String minResolution = getElementValue(dataTypeElement, "min_resolution");
			
			// Compute the format
			int digits = 0;
			if (minResolution != null  &&  ! minResolution.isEmpty()) {
				// The resolution must be numeric; a NumberFormatException is not caught here.
				double d = Double.parseDouble(minResolution);
				// A resolution of zero, or of 1 or more, gives 0 digits.
				if (d == 0.0  ||  d >= 1.0) {
					d = 0.0;					
				}
				else {
					d = Math.abs(d);
					// This reduces to max(0, -floor(log10 d)). For example, 0.01 gives 2, 0.05
					// gives 2 and 0.5 gives 1. A negative resolution has been made positive first,
					// so -0.01 also gives 2.
					digits = Math.max(0, 1 - (int)Math.ceil(Math.log10(d)) -1 + (int)Math.ceil(Math.log10(d)) - (int)Math.floor(Math.log10(d)));
				}
			}
			
			// Build the ChannelInfo
			ChannelInfo channelInfo = new ChannelInfo(null, units, null, description, "ECM", parameterName);
			channelInfo.displayDigits = digits;
			channelInfo.setLimits(minValue, maxValue);
			
			ecmData.addElement(channelInfo);
		}
		
		return ecmData;
	}
	
	/**
	 * This method gets the text of the first descendant element with the tag, or null if there is none.
	 */
	private static String getElementValue(Element parent, String tag) {
		NodeList nodeList = parent.getElementsByTagName(tag);
		// Searches all descendants, not only direct children, and takes the first match in
		// document order.
		return nodeList.getLength() == 0 ? null : nodeList.item(0).getTextContent();
	}
	
	public static String getMessage() {
		return message;
	}
}

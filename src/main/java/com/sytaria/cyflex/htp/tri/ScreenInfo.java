package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.htp.screen_definition.Custom;
import com.sytaria.cyflex.htp.screen_definition.ScreenDefinition;
import com.sytaria.cyflex.htp.screen_definition.SpecComponentsType;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.XMLHelper;

import java.io.File;
import java.io.PrintWriter;

import javax.swing.JComponent;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class that represents screen information for use in validating data, creating 
 * data sets, and rebuilding screens.
 *
 */
public abstract class ScreenInfo {
	protected ScreenDefinition screenDefinition;
	protected Document document;
	protected File screenFile;
	protected JComponent component;
	protected Mediator mediator;
	
	public void setMediator(Mediator mediator) {
		this.mediator = mediator;
	}

	/**
	 * Static method to construct the correct type of derivative of ScreenInfo based on file contents.
	 * @param screenFile - XML file with screen definition information
	 * @param mediator - mediator for use in communication between/across plug-ins
	 * @return ScreenInfo object or null if an error occurred.
	 */
	public static ScreenInfo constructScreenInfo(File screenFile, Mediator mediator) {
		XMLHelper helper = new XMLHelper();
		// The raw DOM and the unmarshalled definition are both kept on the result.
		Document document = helper.getDocument(screenFile.getAbsolutePath(), null);
		ScreenDefinition screenDefinition = (ScreenDefinition) CyflexLib.unmarshallFile(screenFile.getAbsolutePath(), 
				"com.sytaria.cyflex.htp.screen_definition");

		if (screenDefinition == null) {
			System.err.println("Unable to unmarshall file: " + screenFile);
			return null;
		}

		// Instantiate the correct type of screen definition object
		ScreenInfo si = null;
		// A Custom element wins over spec components. The class it names is built reflectively and
		// must be a ScreenInfo subclass.
		Custom custom = screenDefinition.getCustom();
		if (custom != null) {
			String className = custom.getScreenInfoClass();
			si = (ScreenInfo) CyflexLib.constructObject(className);
			if (si == null) {
				// The result is null, and the caller gets no screen.
				System.err.println("Unrecognized class name: " + className);
			}
			else {
				si.setMediator(mediator);
			}
		}
		else {
			SpecComponentsType specComponentsType = screenDefinition.getSpecComponents();
			if (specComponentsType != null) {
				// Without Custom, spec components give the plain list-item screen.
				si = new ListItemScreenInfo();
				si.setMediator(mediator);
			}
			else {
				System.err.println("Unrecognized screen info type");
			}
		}
		
		// Configure the object if one was created
		if (si != null) {
			// These are assigned after construction, so subclass constructors cannot use
			// screenFile, document or screenDefinition.
			si.screenFile = screenFile;
			si.document = document;
			si.screenDefinition = screenDefinition;
		}
		
		return si;
	}
	
	public String getName() {
		// screenDefinition is set only by constructScreenInfo, so other instances fail here.
		return screenDefinition.getName();
	}
	
	public abstract JComponent getComponent();
	
	abstract void populate(DataNode dataNode);
	
	abstract void setEnabled(boolean enabled);
	
	abstract String validate();
	
	abstract DataSet getData(DataSet dataSet, String type);
	
	abstract DataSet createDataSet(Element element);
	
	abstract void outputXML(DataSet dataSet, PrintWriter pw);
	
	/**
	 * Request permission to cancel out of the screen.
	 * @return true if cancellation is allowed, false if not
	 */
	boolean cancel() {
		// Cancel is always allowed unless a subclass overrides this to ask.
		return true;
	}

	public ScreenDefinition getScreenDefinition() {
		return screenDefinition;
	}

	public File getScreenFile() {
		return screenFile;
	}
}

/*
 * Holds the CM configuration form, built from an XML layout, whose single list row carries the
 * registered name in column 0 and the AO, DO and input spec file paths in columns 1 to 3.
 * finishSetup fills default paths, attaches listeners that route edits through fieldChanged to the
 * mediator, then calls updateFields to push every current value out once. cmMediator is not
 * assigned in this class and must be set before finishSetup runs, since updateFields dereferences
 * it.
 */
package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.specfiles.FileField;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.ListSpecComponent;
import com.sytaria.cyflex.specfiles.SpecComponent;
import com.sytaria.cyflex.specfiles.SpecFile;
import com.sytaria.cyflex.specfiles.TextField;
import com.sytaria.cyflex.specfiles.XMLSpecs;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

@SuppressWarnings("serial")
public class CMManager extends SpecFile {
	private SpecComponent[] specComponents;
	// The only tab is a ListSpecComponent
	private ListSpecComponent onlyComponent;
	/**
	 * These indexes serve both as field positions in the list component and as columns of its
	 * first row, and fieldChanged passes them on to CMFileManager as file indexes.
	 */
	static final int REGISTERED_NAME = 0;
	static final int AO_SPECS = 1;
	static final int DO_SPECS = 2;
	static final int INPT_SPECS = 3;
	private TextField registeredNameField;
	private FileField aoField;
	private FileField doField;
	private FileField inptField;
	CMMediator cmMediator;

	//Constructor
	public CMManager(){
		super("cm_manager");
		XMLSpecs xmlSpecs = new XMLSpecs(mediator);
		String xmlFile = CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase") + "CyriusCMManager.xml";
		specComponents = xmlSpecs.parseXML(xmlFile, null, "", this);
		getMainTier().initializeSpecComponents(this, specComponents);
		onlyComponent = (ListSpecComponent) specComponents[0];
		onlyComponent.setValidateAllData(true);		
	}
	
	String getCMRegisteredName() {
		// Reads column 0 of the first row of the first component, which holds the registered name.
		return specComponents[0].getValues().get(0).inputValues[0];
	}
	
	void updateFields() {
		// Indexes 0 to 3 cover the registered name and all three file fields. After that,
		// readFiles reloads the three files from the row's columns, passed in input, DO, AO order
		// to match the mediator's parameter order.
		for (int i = 0; i < 4;i++) {
			fieldChanged(i);
		}
		SpecComponent specComponent =
				getMainTier().getSpecComponents()[0];
		ListItem listItem = specComponent.getValues().get(0);
		cmMediator.readFiles(listItem.inputValues[3],listItem.inputValues[2],listItem.inputValues[1]);
	}

	private void fieldChanged(int fieldIndex) {
		String fileName;
		if (fieldIndex == REGISTERED_NAME){ 
			cmMediator.updateGenLabelsRegisteredName();
			return;
		}
		else if (fieldIndex == CMManager.AO_SPECS)	
			fileName = aoField.getValue();
		else if (fieldIndex == CMManager.DO_SPECS)
			fileName = doField.getValue();
		else if (fieldIndex == CMManager.INPT_SPECS)
			fileName = inptField.getValue();
		else
			fileName = "Unrecognized fieldIndex";
		// An unknown index still reaches fileUpdated with placeholder text, where it matches no
		// file branch and is ignored.
		cmMediator.fileUpdated(fieldIndex, fileName);
	}
	
	@Override
		public void finishSetup() {
			String baseDir = CyflexLib.getProperty("com.sytaria.cyflex.specfiles.local_specs");
			File baseDirectory = new File(baseDir);
			ListItem listItem = onlyComponent.getValues().get(0);
			// baseDir is joined with no separator, so it must end in one; a value of /specs/ gives
			// /specs/ao_specs.cyrius.
			listItem.inputValues[AO_SPECS] = baseDir + "ao_specs.cyrius";
			listItem.inputValues[DO_SPECS] = baseDir + "do_specs.cyrius";
			listItem.inputValues[INPT_SPECS] = baseDir + "inpt_specs.cyrius";
			
			// Each field's action listener reports its own index, and each of the three file
			// fields gets baseDirectory as its starting directory.
			registeredNameField = (TextField) onlyComponent.fields[REGISTERED_NAME].field;
			registeredNameField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fieldChanged(CMManager.REGISTERED_NAME);
				}
			});
			
			aoField = (FileField) onlyComponent.fields[AO_SPECS].field;
			aoField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fieldChanged(CMManager.AO_SPECS);
				}
			});
			aoField.setBaseDirectory(baseDirectory);
			
			doField = (FileField) onlyComponent.fields[DO_SPECS].field;
			doField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fieldChanged(CMManager.DO_SPECS);
				}
			});
			doField.setBaseDirectory(baseDirectory);
			
			inptField = (FileField) onlyComponent.fields[INPT_SPECS].field;
			inptField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fieldChanged(CMManager.INPT_SPECS);
				}
			});
			inptField.setBaseDirectory(baseDirectory);

			// This runs last so the listeners, field references and default paths are all in place
			// before values are sent to the mediator.
			updateFields();
	}
}

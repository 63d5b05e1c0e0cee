/*
 * Loads the analog output, digital output and input spec files that a CM configuration points at,
 * and ties list components from them to the AO, DO, AI and DI channel types so those types can
 * refresh their physical names after a load. The constructor builds the three spec objects once.
 * readFiles loads all three together and shows their merged read errors in one window, while
 * fileUpdated reloads one file when its name changes. Both paths go through inputSpecsFile, which
 * reads a file that exists and otherwise clears the spec's components.
 */
package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.specfiles.ListSpecComponent;
import com.sytaria.cyflex.specfiles.Mediator;
import com.sytaria.cyflex.specfiles.SpecComponent;
import com.sytaria.cyflex.specfiles.SpecFile;
import com.sytaria.cyflex.specfiles.ao_specs;
import com.sytaria.cyflex.specfiles.do_specs;
import com.sytaria.cyflex.specfiles.inpt_specs;
import com.sytaria.cyflex.utilities.ShowFile;

import java.util.Vector;

public class CMFileManager {
	CMMediator cmMediator;
	ao_specs aoSpecs;
	do_specs doSpecs;
	inpt_specs inputSpecs;
	/**
	 * Each of these holds the name of the file last loaded without read errors through
	 * fileUpdated, and is used to skip reloading the same name; readFiles does not update them.
	 */
	private String aoFileName = "";
	private String doFileName = "";
	private String inptFileName = "";

public CMFileManager( Mediator mediator) {
	
	// Each channel type is tied to one list component of a spec's main tier: component 0 of the DO
	// and AO specs, and components 2 and 5 of the input specs for AI and DI.
	doSpecs = new do_specs();
	CMChannelType.DO.setSourceComponent(
					(ListSpecComponent)doSpecs.getMainTier().getSpecComponents()[0]);
	aoSpecs = new ao_specs();
	CMChannelType.AO.setSourceComponent(
					(ListSpecComponent)aoSpecs.getMainTier().getSpecComponents()[0]);
	inputSpecs = new inpt_specs();
	inputSpecs.finishSetup();	// gives the digital inputs' alarm state field its list of values
	CMChannelType.AI.setSourceComponent(
					(ListSpecComponent)inputSpecs.getMainTier().getSpecComponents()[2]);
	CMChannelType.DI.setSourceComponent(
					(ListSpecComponent)inputSpecs.getMainTier().getSpecComponents()[5]);
}

/**
 * fileIndex uses the CMManager column constants; an index other than AO_SPECS, DO_SPECS or
 * INPT_SPECS matches no branch and does nothing.
 */
void fileUpdated(int fileIndex, String fileName) {
	//Determine if file already read in
	if (fileIndex == CMManager.AO_SPECS && fileName.equals(aoFileName))
		return;
	if (fileIndex == CMManager.DO_SPECS && fileName.equals(doFileName))
		return;
	if (fileIndex == CMManager.INPT_SPECS && fileName.equals(inptFileName))
			return;		
							
	if (fileIndex == CMManager.AO_SPECS) {
		// The remembered name and the physical names change only when the read reports no errors,
		// so a failed load is tried again the next time the same name arrives.
		if (inputAFile(aoSpecs, fileName)) {
			aoFileName = fileName;
			CMChannelType.AO.updatePhysicalNames();	
		}
	} else if (fileIndex == CMManager.DO_SPECS) {
		if (inputAFile(doSpecs, fileName)) {
			doFileName = fileName;
			CMChannelType.DO.updatePhysicalNames();	
		}
	} else if (fileIndex == CMManager.INPT_SPECS) {
				if (inputAFile(inputSpecs,fileName)) {
					inptFileName = fileName;
					CMChannelType.AI.updatePhysicalNames();
					CMChannelType.DI.updatePhysicalNames();
				}
		}
	}
/**
 * Returns false after showing the read errors in a window, and true when the read produced none,
 * including when getReadErrors returns null.
 */
private boolean inputAFile(SpecFile specFile, String fileName) {
	specFile.setFileName(fileName);
	inputSpecsFile(specFile);
	Vector<String> errors = specFile.getReadErrors();
	if (errors != null && errors.size() > 0) {
		ShowFile showFile = new ShowFile(errors,"Input Errors");
		showFile.setVisible(true);
		return false;
	}
	return true;	
	}

void readFiles(String inptFile, String doFile, String aoFile) {
	Vector<String> errors;
	// Files are read in DO, AO, input order. The DO errors start the shared list under a header,
	// or else a new empty list is made, so each later section gets a blank separator line only
	// when something comes before it.
	doSpecs.setFileName(doFile);
	inputSpecsFile(doSpecs);
	errors = doSpecs.getReadErrors();
	if (errors != null && errors.size() > 0)
		errors.insertElementAt("do_specs errors reading file:",0);
	else
		errors = new Vector<String>(5,5);

	aoSpecs.setFileName(aoFile);	
	inputSpecsFile(aoSpecs);
	Vector<String> readErrors = aoSpecs.getReadErrors();
	if (readErrors != null && readErrors.size() > 0) {
		if (errors.size() > 0)
			errors.addElement("");
		errors.addElement("ao_specs errors reading file:");
		errors.addAll(readErrors);
	}
	
	inputSpecs.setFileName(inptFile);
	inputSpecsFile(inputSpecs);
	readErrors = inputSpecs.getReadErrors();
	if (readErrors != null && readErrors.size() > 0) {
		if (errors.size() > 0)
			errors.addElement("");
		errors.addElement("inpt_specs errors reading file:");
		errors.addAll(readErrors);
	}

	if (errors.size() > 0) {
		ShowFile showFile = new ShowFile(errors,"Input Errors");
		showFile.setVisible(true);
	}
	}
	
	private void inputSpecsFile(SpecFile specFile) {
		// A missing file is not reported as an error; instead each non-null component is cleared,
		// so data from a file read earlier does not remain.
		if (specFile.getFileName().exists() )
			specFile.readFile();
		else {
			SpecComponent [] specComponents = specFile.getMainTier().getSpecComponents();
			for (SpecComponent specComponent:specComponents) {
				if (specComponent != null)
					specComponent.clear();
				}
			}
		}
}

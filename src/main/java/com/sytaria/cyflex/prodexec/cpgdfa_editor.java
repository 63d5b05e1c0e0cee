/*
 * Spec-file editor whose components are parsed from cpgdfa_editor.xml, initialized in the main
 * tier, then wired by setupFields to a header and a list field that holds DFA variable names.
 * readDFA scans a DFA text file for "L" entries in its Variables section and passes their names to
 * that field. A missing or unreadable file, or an IOException, clears the field instead. main
 * joins a layer and initializes the library before it builds the editor and hands it to Main.Main.
 */
package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.specfiles.ListSpecComponent;
import com.sytaria.cyflex.specfiles.Main;
import com.sytaria.cyflex.specfiles.SpecComponent;
import com.sytaria.cyflex.specfiles.SpecFile;
import com.sytaria.cyflex.specfiles.ValidatorBase;
import com.sytaria.cyflex.specfiles.XMLSpecs;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Validator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class cpgdfa_editor extends SpecFile {
	CPGDFAHeaderSpecComponent header;

	DFAVariableField dfaVariableField;

	SpecComponent[] specComponents;

	public cpgdfa_editor() {
		super("cpgdfa_editor");
		XMLSpecs xmlSpecs = new XMLSpecs(mediator);
		specComponents = xmlSpecs.parseXML(CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase")
		        + "cpgdfa_editor.xml", "specfiles.xsd", "", this);

		getMainTier().initializeSpecComponents(this, specComponents);
		setupFields(specComponents);
	}

	/**
	 * The casts depend on the XML order: index 0 must be the header and index 1 a list whose
	 * second field is a DFAVariableField; any other layout throws ClassCastException.
	 */
	private void setupFields(SpecComponent[] specComponents) {
		header = (CPGDFAHeaderSpecComponent) specComponents[0];
		header.setEditor(this);

		ListSpecComponent listSpecComponent = (ListSpecComponent) specComponents[1];
		Validator[] validators = listSpecComponent.getAllValidators();
		ValidatorBase vb = (ValidatorBase) validators[3];
		vb.setCaseInsensitive(true);

		dfaVariableField = (DFAVariableField) listSpecComponent.fields[1].field;
	}

	void readDFA(String fileSpecified) {
		try {
			File file = new File(fileSpecified);
			if (!file.exists() || !file.canRead()) {
				clearDFAVariables();
				return;
			}

			// collect the names of "L" type entries listed between "Variables" and "Events"
			try (BufferedReader br = new BufferedReader(new FileReader(file))) {
				String string = br.readLine();
				boolean inVariables = false;
				Vector<String> variables = new Vector<String>(100, 10);
				// Scanning stops at the "Events" line or at end of file. The "Variables" line only
				// switches collection on and is never split itself.
				while (string != null && !string.equals("Events")) {
					if (inVariables) {
						String[] tokens = string.split(",");
						// The first short line in the section ends the scan: a blank line splits
						// to one token. "a,b,c,L,speed" adds "speed", while "a,b,c,R,x" is
						// skipped.
						if (tokens.length < 5)
							break;
						if (tokens[3].equals("L"))
							variables.addElement(tokens[4]);
					}
					if (string.equals("Variables"))
						inVariables = true;

					string = br.readLine();
				}

				setDFAVariables(variables);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A read failure clears the field, as a missing file does.
			clearDFAVariables();
		}
	}

	void clearDFAVariables() {
		dfaVariableField.clearDFAVariables();
	}

	void setDFAVariables(Vector<String> variables) {
		dfaVariableField.setDFAVariables(variables);
	}

	public static void main(String[] args) {
		// Both library calls come before the editor is constructed, because its constructor reads
		// a CyflexLib property.
		CyflexLib.joinLayer("cpgdga_editor");

		CyflexLib.initialize();

		cpgdfa_editor myFile = new cpgdfa_editor();
		Main.Main(args, myFile, "cpgdfa_editor.def");
	}
}

/*
 * Fills the first field's dynamic list with default units read from default_units.dat in the
 * utility_files directory that the mediator locates. setMediator defers the loading with
 * invokeLater, so the list is filled only after setMediator returns. finishSetup expects a TRI
 * Mediator and a DynamicListField in fields[0].
 */
package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.specfiles.DynamicListField;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListSpecComponent;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class UnitsDefaultsSpecComponent extends ListSpecComponent {

	public UnitsDefaultsSpecComponent(FieldDefinition[] fields) {
		super(fields);
	}

	@Override
	public void setMediator(com.sytaria.cyflex.specfiles.Mediator mediator) {
		super.setMediator(mediator);

		SwingUtilities.invokeLater(new Runnable() { public void run() { finishSetup(); } });
	}

	public void finishSetup() {
		File f = ((com.sytaria.cyflex.htp.tri.Mediator) mediator).findBaseFile(null, "utility_files");
		// Each line holds a quoted value; strip the surrounding quote characters.
		Vector<String> lines = CyflexLib.readFileToLines(new File(f, "default_units.dat").getAbsolutePath(), true);
		// Drops the first and last character, so "kg" in quotes becomes kg. A line shorter than
		// two characters makes substring throw.
		for (int i = 0; i < lines.size(); i++) { lines.set(i, lines.get(i).substring(1, lines.get(i).length() - 1)); }
		DynamicListField field = (DynamicListField) fields[0].field;
		field.setListValues(lines.toArray(new String[0]));
	}
}

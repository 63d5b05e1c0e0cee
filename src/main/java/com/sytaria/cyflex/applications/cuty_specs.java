package com.sytaria.cyflex.applications;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.ListSpecComponent;
import com.sytaria.cyflex.specfiles.SpecComponent;
import com.sytaria.cyflex.specfiles.SpecFile;
import com.sytaria.cyflex.specfiles.XMLSpecs;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The generic ECM (cuty) spec file: component 0 the host address and port, component 1 one line per
 * ECM (number, cuty configuration, configuration file), each followed by its channel groups
 * (ECM number, sample rate, collection method, spare) and under each group its channels
 * (ECM name, units, CyFlex variable, display digits). Layout in cuty_specs.xml.
 */
public class cuty_specs extends SpecFile {

	public cuty_specs() {
		super("cuty_specs");
		XMLSpecs xml = new XMLSpecs(mediator);
		SpecComponent[] comp = xml.parseXML(CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase")
			+ "cuty_specs.xml", "specfiles.xsd", "", this);
		getMainTier().initializeSpecComponents(this, comp);
		// The components' editing panels, which selecting an item fills.
		getMainTier().getPanel();
	}

	/**
	 * The ECM list: each record is followed by its sub-tier items, indented two blanks per level.
	 */
	public static class EcmSpecComponent extends ListSpecComponent {

		public EcmSpecComponent(FieldDefinition[] fields) {
			super(fields);
		}

		@Override
		public void writeRecord(ListItem listItem, PrintWriter outFile) {
			super.writeRecord(listItem, outFile);
			writeSubTier(listItem, "  ", outFile);
		}

		private static void writeSubTier(ListItem listItem, String indent, PrintWriter outFile) {
			if (listItem.values == null)
				return;
			for (ListItem sub : listItem.values) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				writeRecordPlain(sub, pw);
				pw.flush();
				outFile.print(indent + sw);
				writeSubTier(sub, indent + "  ", outFile);
			}
		}
	}
}

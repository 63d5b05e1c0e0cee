/*
 * Presents a single tab of a GenericDataDialog built over BSDS variables as the editor for a list
 * item. setMediator builds the data, the dialog and its tab, and renames the variables.
 * getComponent then maps each list-item field to the position of its variable. populate and
 * getData copy values through that map in both directions, with load and save moving them between
 * the variables and the widgets. setMediator must run before getComponent, and getComponent before
 * populate or getData, because mapFieldToVariable stays null until getComponent builds it.
 */
package com.sytaria.cyflex.htp.tri;

import com.sytaria.cvsci.GenericData;
import com.sytaria.cvsci.GenericDataDialog;
import com.sytaria.cvsci.Variable;
import com.sytaria.cyflex.specfiles.ListItem;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * Interface between BSDS <code>GenericDataDialog</code> and ListItem.
 * <p>
 * The two have NO fields in common, so list item tags are mapped to variable labels.
 */
public class BSDSScreenInfo extends ListItemScreenInfo {
	/**
	 * Each row pairs a list-item field tag with the variable name it maps to; the names match only
	 * after setMediator strips "BS " from the variable names.
	 */
	String[][] mapTagToLabel = new String[][] {
			{"DigitsNOxNMHC", "Significant Digits NOx+NMHC"},
			{"FelNOxNMHC",    "FEL/STD NOx+NMHC"},
			{"DigitsNOx",     "Significant Digits NOx"},
			{"FelNOx",        "FEL/STD NOx"},
			{"DigitsCO",      "Significant Digits CO"},
			{"FelCO",         "FEL/STD CO"},
			{"DigitsCO2",     "Significant Digits CO2"},
			{"FelCO2",        "FEL/STD CO2"},
			{"DigitsCO2E",    "Significant Digits CO2E"},
			{"FelCO2E",       "FEL/STD CO2E"},
			{"DigitsCH4",     "Significant Digits CH4"},
			{"FelCH4",        "FEL/STD CH4"},
			{"DigitsN2O",     "Significant Digits N2O"},
			{"FelN2O",        "FEL/STD N2O"},
			{"DigitsNMHC",    "Significant Digits NMHC"},
			{"FelNMHC",       "FEL/STD NMHC"},
			{"DigitsPM",      "Significant Digits PM"},
			{"FelPM",         "FEL/STD PM"},
			{"DigitsTHC",     "Significant Digits THC"},
			{"FelTHC",        "FEL/STD THC"},
			{"DigitsPN",      "Mantissa Significant Digits PN"},
			{"FelPN",         "FEL/STD PN"},
			{"FelUnits",      "FEL/STD Units"},
	};

	/**
	 * Indexed by list-item field position, and holds the position of the matching variable in
	 * gd.getVariables().
	 */
	int mapFieldToVariable[];

	private LocalGenericDataDialog gdd;
	private GenericData gd;

	// gui component
	private JComponent component;
	
	public void setMediator(Mediator mediator) {
		super.setMediator(mediator);

		gd = new GenericData();
		gd.addBSDSVariables("");
		gdd = new LocalGenericDataDialog();

		// We only need and want one of the tabs.
		JTabbedPane tabbedPane = new JTabbedPane();
		gdd.createTabs(tabbedPane, gd);
		// Only the first tab is kept as this screen's component.
		component = (JComponent) tabbedPane.getComponentAt(0);
		
		for (Variable v : gd.getVariables()) {
			String name = v.getName();
			// Removes every "BS " occurrence so the names equal the labels in the second column of
			// mapTagToLabel.
			v.name = name.replaceAll("BS ", "");
		}
	}


	public JComponent getComponent() {
		// lsc must be set before its fields are read; the superclass call runs only when it is
		// still null.
		if (lsc == null) super.getComponent();

		// Compute a map from fields to variable locations.
		mapFieldToVariable = new int[lsc.fields.length];
		for (int i=0; i < lsc.fields.length; i++) {
			// Linear search for the row whose tag equals this field's tag; j is that row's index.
			int j = 0;
			while (j < mapTagToLabel.length) {
				if (!lsc.fields[i].tag.equals(mapTagToLabel[j][0])) {
					j++;
					continue;
				}
				break;
			}
			// k tracks the position in the variable list, so the index stored is the index of the
			// matching label.
			int k = 0;
			for (Variable v : gd.getVariables()) {
				if (v.getName().equals(mapTagToLabel[j][1])) {
					mapFieldToVariable[i] = k;
					break;
				}
				k++;
			}
		}

		return component;
	}

	public void populate(DataNode dataNode) {
		DataSet dataSet = dataNode.getDataSet();
		if (dataSet == null) {
			// With no data set, clearing and then loading shows empty fields.
			gd.clear();
			// gdd is always instantiated; loads are used to populate it as requested.
			gdd.load();
		}
		else {
			assert dataSet instanceof ListItemDataSet;
			ListItem listItem = ((ListItemDataSet) dataSet).getListItem();

			// Map the list item fields to the variable location.
			for (int i=0; i < mapFieldToVariable.length; i++) {
				// Field i's value goes to the variable at mapFieldToVariable[i]; for example, if
				// field 0 is tagged DigitsNOx and that label is variable 5, inputValues[0] is
				// written to variable 5.
				gd.getVariables().elementAt(mapFieldToVariable[i]).setValue(listItem.inputValues[i]);
			}

			// load pushes the variable values into the dialog widgets, and the revalidate and
			// repaint calls then refresh the tab.
			gdd.load();
			component.revalidate();
			component.repaint();
		}
	}

	public void setEnabled(boolean enabled) {
		if (!enabled) System.err.println("BSDS: disabled");

		gdd.setEnabled(enabled);
	}

	public String validate() {
		return null;
	}

	public DataSet getData(DataSet dataSet, String screenName) {
		if (dataSet == null)
			dataSet = new ListItemDataSet(mediator, this);
		else
			assert dataSet instanceof ListItemDataSet;
		ListItemDataSet lids = (ListItemDataSet) dataSet;
		ListItem listItem = lids.getListItem();
		if (listItem == null) {
			// 23 equals the number of rows in mapTagToLabel, one input value per mapped field.
			listItem = new ListItem(23);
			lids.setListItem(listItem);
		}

		// save copies the user's widget edits into the variables; without it, the loop below would
		// read stale values.
		gdd.save();

		for (int i=0; i < mapFieldToVariable.length; i++) {
			listItem.inputValues[i] = gd.getVariables().elementAt(mapFieldToVariable[i]).getValue();
		}
		
		return dataSet;
	}

	/**
	 * Stubs out isEssentialDataAvailable and refresh, and exposes createBSDSTabs to the enclosing
	 * class through createTabs.
	 */
	private static class LocalGenericDataDialog extends GenericDataDialog {

		public String isEssentialDataAvailable() {return "";}

		public void refresh() { }

		/**
		 * Forward to package members.
		 * @param tabbedPane
		 * @param gd
		 */
		void createTabs(JTabbedPane tabbedPane, GenericData gd) {
			super.createBSDSTabs(tabbedPane, gd);
		}

	};
}

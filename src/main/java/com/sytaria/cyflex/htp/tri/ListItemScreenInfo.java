package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.ListSpecComponent;
import com.sytaria.cyflex.specfiles.SpecComponent;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.specfiles.XMLSpecs;

import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ListItemScreenInfo
		extends ScreenInfo {

	protected ListSpecComponent lsc;
	protected ListSpecComponent lscForOutput;
	protected VariableGrid vg;

	@Override
	public JComponent getComponent() {
		// The component is built once and then returned from the cache.
		if (component != null) {
			return component;
		}
		XMLSpecs xmlSpecs = new XMLSpecs(mediator);
		// The spec is parsed twice, so lsc, which drives the editing grid, and lscForOutput, used
		// only for writing, are separate objects. outputXML can then replace lscForOutput's values
		// without disturbing the grid.
		SpecComponent[] components = xmlSpecs.parseXML((Element) document.getElementsByTagName("SpecComponents").item(0),
				"", null);
		lsc = (ListSpecComponent) components[0];
		lsc.setMediator(mediator);
		// A blank tag falls back to the component name.
		if (lsc.getTag() == null || lsc.getTag().trim().isEmpty()) {
			lsc.setTag(lsc.getComponentName());
		}

		components = xmlSpecs.parseXML((Element) document.getElementsByTagName("SpecComponents").item(0), "", null);
		lscForOutput = (ListSpecComponent) components[0];
		if (lscForOutput.getTag() == null || lscForOutput.getTag().trim().isEmpty()) {
			lscForOutput.setTag(lscForOutput.getComponentName());
		}

		// The return value is not used; getPanel runs before the variable grid is read from lsc.
		lsc.getPanel();
		vg = lsc.getVariableGrid();

		// Without a subtitle the grid panel is used directly. Otherwise a centred label is stacked
		// above the grid.
		if (lsc.getSubTitle() == null || lsc.getSubTitle().isEmpty()) {
			component = vg.getPanel();
		} else {
			JPanel panel1 = new JPanel();
			panel1.setLayout(new BoxLayout(panel1, BoxLayout.Y_AXIS));
			Box box = Box.createHorizontalBox();
			panel1.add(box);
			box.add(Box.createHorizontalGlue());
			box.add(new JLabel(lsc.getSubTitle()));
			box.add(Box.createHorizontalGlue());
			panel1.add(vg.getPanel());
			component = panel1;
		}
		return component;
	}

	@Override
	public void populate(DataNode dataNode) {
		if (component == null) {
			getComponent(); // Initialize component
		}
		DataSet dataSet = dataNode.getDataSet();
		if (dataSet == null) {
			// In this case there's no data yet. Start with a new list item.
			ListItem listItem = lsc.newListItem();
			vg.setValue(listItem);
			return;
		}
		assert dataSet instanceof ListItemDataSet;
		// The grid receives a copy, so edits do not reach the stored data set until getData.
		vg.setValue(((ListItemDataSet) dataSet).getListItem().copy());
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (!enabled) {
			System.err.println("ListItem: disabled");
		}
		vg.setEnabled(enabled);
	}

	@Override
	public String validate() {
		StringBuilder sb = new StringBuilder(100);
		ListItem listItem = vg.getListItemValues();
		// Each field gets at most one message, checked in this order: required, length, cyflex
		// field, validator. Blank optional fields are skipped, and a maximumLength of zero or less
		// means no limit.
		for (int i = 0; i < listItem.inputValues.length; i++) {
			FieldDefinition fd = lsc.fields[i];
			String value = listItem.inputValues[i]; // String from the single cell
			if (fd.required && (value == null || value.trim().isEmpty())) {
				sb.append("\nField ").append(fd.label).append(" is required but has no value.");
			} else if (!fd.required && (value == null || value.trim().isEmpty())) {
				continue; // Don't check the value if it's blank and if it's not required
			} else if (fd.maximumLength > 0 && value.length() > fd.maximumLength) {
				sb.append("\nField ").append(fd.label).append(" too long: Maximum length = ")
						.append(fd.maximumLength);
			} else if (fd.field != null && !fd.field.valid(value)) {
				// Field is defined as a cyflex field, so we can check it
				sb.append("\nField ").append(fd.label).append(" invalid: ").append(fd.field.getMessage());
			} else if (fd.validator != null && !fd.validator.valid(value)) {
				sb.append("\nField ").append(fd.label).append(" invalid: ").append(fd.validator.getMessage());
			}
		}
		if (sb.length() == 0) { // No errors yet. Proceed with the entire validate process.
			Vector<String> errors = lsc.validateRecord(listItem);
			// Record-level errors are appended only when there are at least two; a single entry is
			// dropped.
			if (errors != null && errors.size() > 1) { // 1 would be a general error message
				for (String s : errors) {
					sb.append("\n").append(s);
				}
			}
		}
		// Null means the screen is valid.
		return sb.length() == 0 ? null : sb.toString();
	}

	@Override
	public DataSet getData(DataSet dataSet, String screenName) {
		// When a data set is given, it is reused and its list item is overwritten.
		ListItemDataSet lids = dataSet == null ? instantiateDataSet() : (ListItemDataSet) dataSet;
		lids.setListItem(vg.getListItemValues());
		return lids;
	}

	@Override
	public DataSet createDataSet(Element element) {
		assert element != null;
		ListItemDataSet lids = instantiateDataSet();
		// Only the exact value "true" marks the set valid. A missing attribute reads as an empty
		// string and therefore as invalid.
		lids.setValid(element.getAttribute("valid").equals("true"));
		NodeList nl = element.getChildNodes();
		// Only the first child element is read; text nodes are skipped. Returns null if there is
		// no child element.
		for (int i = 0; i < nl.getLength(); i++) {
			if (nl.item(i) instanceof Element) {
				lids.readData((Element) nl.item(i)); // Should be the only occurrence
				return lids;
			}
		}
		return null;
	}

	ListItem readElement(Element element) {
		// lsc is built by getComponent, so reading data before the screen is shown builds the
		// component first.
		if (lsc == null) { // Didn't get an example of the screen itself
			component = getComponent();
		}
		return lsc.readSpecComponentElement(element);
	}

	@Override
	public void outputXML(DataSet dataSet, PrintWriter pw) {
		ListItemDataSet lids = (ListItemDataSet) dataSet;
		lscForOutput.clear(); // To restore an old record
		lscForOutput.getValues().clear();
		lscForOutput.getValues().add(lids.getListItem());
		lscForOutput.writeXMLFile(pw);
	}

	/**
	 * Find the list item field for a selected tag.
	 *
	 * @param tag The tag to search for
	 * @return -1 if none found
	 */
	int findField(String tag) {
		// Returns the first field whose tag matches exactly. On a miss, every known tag is printed
		// to standard error.
		for (int i = 0; i < lsc.fields.length; i++) {
			if (lsc.fields[i].tag.equals(tag)) {
				return i;
			}
		}
		System.err.println("\nLooking for: " + tag);
		for (int i = 0; i < lsc.fields.length; i++) {
			System.err.println(lsc.fields[i].tag);
		}
		return -1;
	}

	/**
	 * Create an instance of the data set associated with this data node.
	 * Designed to be overridden by subclasses.
	 *
	 * @return The data associated with this node.
	 */
	protected ListItemDataSet instantiateDataSet() {
		return new ListItemDataSet(mediator, this);
	}
}

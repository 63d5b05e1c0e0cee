/*
 * Edits a single record in a grid with the list view and its buttons hidden; the constructor seeds
 * values with one item filled with defaults. save pushes any edit from the grid into item 0, and
 * every path that reads, writes or validates the data calls save first so it never sees stale
 * values. The saving flag makes a nested call to save return at once, since validate itself calls
 * save.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.Validator;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Element;

/**
 * A Spec Component that only keeps one instance of the defined fields, instead of having a list.
 *
 */
public class OneItemSpecComponent extends ListSpecComponent {

    public OneItemSpecComponent(FieldDefinition[] fieldDefs) {
	super(fieldDefs);
	setDisplayList(false);
	ListItem listItem = new ListItem(fieldDefs.length);
	listItem.inputValues = getDefaults();
	values = new Vector<ListItem>(1);
	values.add(listItem);
    }

    /**
     * Guards against re-entering save().
     */
    private boolean saving = false;

    protected SpecList createSpecList()
    {
	return new SpecList()
	{
	    @Override
	    public JPanel getPanel()
	    {
		JPanel panel = super.getPanel();
		// Hides the list buttons, because with a single record there is nothing to add, copy or
		// delete.
		buttonBox.setVisible(false);
		return panel;
	    }
	};
    }

    protected void save()
    {
	if (saving) {
	    return;
	} else {
	    saving = true;
	}
	// Nothing is saved until an item has been selected; the grid values are compared with item 0
	// and stored only when they differ.
	if (values.size() != 0 && listItemSelected != null) {
	    // stuff is active, so run through the updates.
	    ListItem newItem = getVariableGrid().getListItemValues();
	    if (!newItem.equals(values.get(0))) {
		// change has been made.
		itemSave(0);
	    }
	}
	saving = false;
    }

    @Override
    public String proceedWithExit() {
	return null;
    }

    @Override
    public String proceed() {
	save();
	return super.proceed();
    }

    @Override
    public void writeFile(PrintWriter pw) {
	// Change before printing
	save();
	super.writeFile(pw);
    }

    @Override
    public Vector<ListItem> getValues() {
	// Change before printing
	save();
	return super.getValues();
    }

    @Override
    public Vector<String> validate(ListItem li, Validator[] fields) {
	// Change before validating
	save();
	return super.validate(li, fields);
    }

    @Override
    public Vector<String> validateRecord(ListItem li) {
	// Change before validating
	save();
	return super.validateRecord(li);
    }

    @Override
    public Vector<String> validateAllData() {
	// Change before validating
	save();
	return super.validateAllData();
    }

    @Override
    public void readFile(BufferedReader br) {

	RetrievedComments rc;
	rc = readRecord(br);

	ListItem listItem = parseRetrievedComments(rc);

	if (listItem == null) {
	    return;
	}
	// An item that fails validation is not stored; its errors are reported together with the line
	// it came from.
	Vector<String> errors = validate(listItem, getValidator());
	if (errors.size() > 0) {
	    addReadError("Error(s) on line: " + rc.nextLine);
	    for (int i = 0; i < errors.size(); i++) {
		addReadError(errors.elementAt(i));
	    }
	} else {
	    values.add(listItem);

	    // Set initialValues here in readFile() the same as in SpecList.addData()
	    initialValues = listItem.copy();
	}
	if (dollarTerminated) {
	    rc = readRecord(br);
	    if (!checkForTerminatorLine(rc)) {
		addReadError(
			"Error: Section does not end with '$'");
		addReadError("Line encountered: " + rc.nextLine);
		// When the terminator is missing, the line is pushed back so the next component can read
		// it; this cast needs the reader to be a BufferedPushbackReader.
		BufferedPushbackReader fOutRC = (BufferedPushbackReader) br;
		fOutRC.pushback(rc);
	    }
	}

	// Change before printing
	save();
    }

    @Override
    public ListItem readSpecComponentElement(Element el)
    {
	ListItem listItem = super.readSpecComponentElement(el);
	// Loads the parsed item into the grid so the form shows it.
	vg.setValue(listItem);
	return listItem;
    }

    @Override
    public String completeValidation() {
	save();
	return super.completeValidation();
    }

}

package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.cui.display.DisplayObjectAdapter;
import com.sytaria.cyflex.specfiles.CheckBoxField;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.StringsValidator;
import com.sytaria.cyflex.specfiles.UnitsField;
import com.sytaria.cyflex.specfiles.ValidatorFactory;
import com.sytaria.cyflex.specfiles.VariableField;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The top level class that supports the dialogs for editing CUI display
 * objects.
 */
public abstract class DialogAdapter extends JDialog {
	/**
	 * Values entered by the user at the last save.
	 */
	protected ListItem listItem;
	/**
	 * Shared static definitions are rebuilt by every constructor. A later dialog therefore
	 * replaces the validators seen by earlier ones.
	 */
	protected Mediator mediator;
	protected JPanel panel;
	private boolean includeApply;
	protected DisplayObjectAdapter displayObjectAdapter;

	/**
	 * List of valid colors.
	 */
	protected static StringsValidator colorsValidator;

	protected String helpFile;

	/**
	 * Basic string field definitions (display string)
	 */
	protected static FieldDefinition[] stringDefinitions;

	/**
	 * Basic variable field definitions
	 */
	protected static FieldDefinition[] variableDefinitions;

	protected FieldDefinition[] fieldDefinitions;
	protected VariableGrid variableGrid;

	/**
	 * After field definitions are added, this index points to the variable from
	 * them.
	 */
	protected int variableNameIndex;

	static {
		stringDefinitions = new FieldDefinition[5];
		variableDefinitions = new FieldDefinition[4];
	}

	public DialogAdapter(Mediator mediator, String title, String helpFile,
			DisplayObjectAdapter displayObjectAdapter) {
		this(mediator, title, helpFile, true, displayObjectAdapter);
	}

	public DialogAdapter(Mediator mediator, String title, String helpFile,
			boolean modal, DisplayObjectAdapter displayObjectAdapter) {
		this(mediator, title, helpFile, modal, displayObjectAdapter, true);
	}

	/**
	 * @param includeApply
	 *            Whether to show an Apply button; if so, the cancel button is
	 *            labelled Close instead of Cancel
	 */
	public DialogAdapter(Mediator mediator, String title, String helpFile,
			boolean modal, DisplayObjectAdapter displayObjectAdapter,
			boolean includeApply) {
		super(CyflexLib.getFrame(), title, modal);

		// "black" comes first in the list, followed by CyflexDisplayColor.colorNames in their own
		// order.
		String[] newColors = new String[CyflexDisplayColor.colorNames.length + 1];
		newColors[0] = "black";
		for (int i = 1; i < newColors.length; i++) {
			newColors[i] = CyflexDisplayColor.colorNames[i - 1];
		}
		colorsValidator = new StringsValidator(false, newColors);

		// Set up the string field definitions
		StringsValidator stringsValidator = new StringsValidator(false,
				GraphicsEnvironment.getLocalGraphicsEnvironment()
						.getAvailableFontFamilyNames());
		stringDefinitions[0] = new FieldDefinition("Font", "", true, 15,
				VariableGrid.VLIST, stringsValidator,
				"Enter a value for the font");
		stringDefinitions[1] = new FieldDefinition("Font size", "", true, 5,
				VariableGrid.TEXT, ValidatorFactory
						.getPositiveIntegerValidator(),
				"Enter a value for the font size");
		stringDefinitions[2] = new FieldDefinition(
				"Bold",
				"false",
				true,
				5,
				VariableGrid.FIELD,
				null,
				"Check for bold display, uncheck for normal.");
		// The check box writes the text "true" or "false" into the field value.
		stringDefinitions[2].subtype = "label:Bold;checked:true;unchecked:false";
		stringDefinitions[2].field = new CheckBoxField();
		stringDefinitions[3] = new FieldDefinition("Foreground color", "",
				true, 15, VariableGrid.VLIST, colorsValidator,
				"Select a value for the foreground color");
		stringDefinitions[4] = new FieldDefinition("Background color", "",
				true, 15, VariableGrid.VLIST, colorsValidator,
				"Select a value for the background color");

		// Set up the variable field definitions
		variableDefinitions = new FieldDefinition[4];
		variableDefinitions[0] = new FieldDefinition("Variable name", "", true,
				16, VariableGrid.FIELD, null,
				"Enter variable name for the data to");
		variableDefinitions[0].field = new VariableField();
		variableDefinitions[1] = new FieldDefinition("Display name", "", false,
				20, VariableGrid.TEXT, null,
				"Enter a display name for this value");
		variableDefinitions[2] = new FieldDefinition("Units of measure", "",
				false, 40, VariableGrid.FIELD, null,
				"Enter a units of measure to display the value in");
		variableDefinitions[2].field = new UnitsField();
		stringsValidator = new StringsValidator(false, CUILib
				.getVariableAccessList());
		variableDefinitions[3] = new FieldDefinition("Access permitted", "",
				true, 40, VariableGrid.VLIST, stringsValidator,
				"The access a user may have to this value.");

		this.mediator = mediator;
		this.helpFile = helpFile;
		this.displayObjectAdapter = displayObjectAdapter;
		this.includeApply = includeApply;

		setResizable(false);
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		add(panel);
	}

	protected void generateVariableGrid() {
		// Create the variable grid for the input data
		variableGrid = new VariableGrid(fieldDefinitions, mediator);

		variableGrid.setNoCommentsOrEnabling(true);

		panel.add(variableGrid.getPanel());

	}

	/**
	 * Creates the button bar at the bottom of the page and adds to panel.
	 */
	protected void generateButtonBar() {
		JButton helpButton = null;

		// Save start item button
		JButton saveButton = new JButton("Save");
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Save closes the dialog only on success, so the user can correct bad input.
				if (basicSaveAction())
					dispose();
			}
		});

		// Cancel button
		JButton cancelButton = new JButton(includeApply ? "Close" : "Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		// Help button
		if ((helpFile != null) && (!helpFile.equals(""))) {
			helpButton = new JButton("Help");
			helpButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					helpAction();
				}
			});
		}

		// Add the button bar
		Box box = Box.createHorizontalBox();
		panel.add(box);
		box.add(Box.createHorizontalGlue());
		box.add(saveButton);

		if (includeApply) {
			JButton applyButton = new JButton("Apply");
			applyButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Apply saves but leaves the dialog open. For this reason the cancel button is
					// labelled Close.
					basicSaveAction();
				}
			});
			box.add(CyflexLib.createHorizontalArea(20));
			box.add(applyButton);
		}

		box.add(CyflexLib.createHorizontalArea(20));
		box.add(cancelButton);
		box.add(Box.createHorizontalGlue());
		if (helpButton != null) {
			box.add(helpButton);
		}

	}

	/**
	 * Performs the save action. If a display object adapter is applicable, also
	 * calls apply on the object adapter, but only if the save was
	 * successful. Returns true on success, false if error or canceled.
	 */
	protected boolean basicSaveAction() {
		// The values are checked before saveAction, so subclasses only ever save valid input.
		listItem = variableGrid.getListItemValues();

		// Validate the properties
		String result = FieldDefinition.validate(listItem.inputValues,
				fieldDefinitions);
		if (result != null) {
			CyflexLib.showMessage("Entry(s) Not Correct",
					"There are errors in your input:\n" + result);
			return false;
		}

		if (!saveAction()) {
			return false;
		}

		// The display object is updated only after a successful save.
		if (displayObjectAdapter != null) {
			displayObjectAdapter.apply();
		}

		return true;
	}

	private void helpAction() {
		CyflexLib.showHelpFile(helpFile, "Help", true);
	}

	/**
	 * Called when user presses save button. Does whatever is appropriate, and
	 * sets listItem. Returns true on success, false if error or canceled.
	 */
	abstract protected boolean saveAction();

	/**
	 * Positions the dialog window just below and to the right of the
	 * right-bottom corner of the target.
	 */
	protected void position() {
		// The bounding rectangle is in document coordinates. It is converted to view coordinates,
		// then shifted by the view's screen position.
		Rectangle r = displayObjectAdapter.getDisplayObject().getBoundingRect();

		mediator.getView().convertDocToView(r);

		Point p = mediator.getView().getLocationOnScreen();

		// The dialog is placed 5 pixels right of and 5 pixels below the target's bottom-right
		// corner.
		setLocation(r.x + r.width + 5 + p.x, r.y + r.height + 5 + p.y);
	}

	/**
	 * Copies the stringDefinitions into fieldDefinitions
	 * 
	 * @param index
	 *            position in fieldDefinitions of the first copied definition
	 */
	public void addStringDefinitions(int index) {

		// The caller must size fieldDefinitions to hold index + 5 entries.
		for (int i = 0; i < stringDefinitions.length; i++) {

			fieldDefinitions[index + i] = stringDefinitions[i];
		}

	}

	/**
	 * Copies the variableDefinitions into fieldDefinitions and adds an
	 * action listener to the variable name field
	 * 
	 * @param index
	 *            position in fieldDefinitions of the first copied definition
	 */
	public void addVariableDefinitions(int index) {

		// The caller must size fieldDefinitions to hold index + 4 entries.
		for (int i = 0; i < variableDefinitions.length; i++) {

			fieldDefinitions[index + i] = variableDefinitions[i];
		}

		// Set the name pattern for the variable
		variableNameIndex = index;
		// The shared definition is copied and given its own VariableField, so this dialog's
		// listener is never attached to the static definition.
		fieldDefinitions[index] = new FieldDefinition(variableDefinitions[0]);
		fieldDefinitions[index].field = new VariableField();
		fieldDefinitions[index].field.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				variableAction();
			}
		});
	}

	/**
	 * Called when the contents of the variable field changes.
	 */
	protected void variableAction() {

		// See if there is a display name set, if not, then copy the variable
		// name there.
		String displayName = VariableGrid.getFieldValue(
				fieldDefinitions[variableNameIndex + 1], variableGrid
						.getComponent(variableNameIndex + 1));
		// A display name that is blank or "no_variable" is replaced by the variable name. A name
		// the user typed is kept.
		if ((displayName == null) || (displayName.trim().equals(""))
				|| displayName.trim().equals("no_variable")) {
			String variableName = VariableGrid.getFieldValue(
					fieldDefinitions[variableNameIndex], variableGrid
							.getComponent(variableNameIndex));
			VariableGrid.setFieldValue(
					variableGrid.getComponent(variableNameIndex + 1),
					fieldDefinitions[variableNameIndex + 1], variableName);
		}
	}
}

/*
 * Edits a display stack's settings and variable list in a form dialog. The constructor builds one
 * field definition per Fields slot, builds the grid and button bar, and fills the inputs from the
 * caller's DisplaySettings. The Set Variables button opens a one-column grid on a working copy of
 * the variables. saveAction checks the layout, then writes every input back into the same
 * DisplaySettings and ValueDisplayData objects the caller passed in, so nothing is handed back as
 * a new object.
 */
package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.DialogAdapter;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.specfiles.ButtonField;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.StringsValidator;
import com.sytaria.cyflex.specfiles.ValidatorFactory;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class DisplayStackDialog extends DialogAdapter
{
    /**
     * The caller's settings object, not a copy: saveAction assigns its fields directly.
     */
    DisplaySettings displaySettings;
    /**
     * Stays null until Set Variables is first pressed. After that it is variables.size() rows by
     * one column and is reused on later presses.
     */
    DisplayVariableData [][] localVariables;
    /**
     * The caller's vector. saveAction changes fields on its elements but never adds, removes or
     * replaces them.
     */
    Vector<ValueDisplayData> variables;

    /**
     * Each ordinal is an index into both fieldDefinitions and listItem.inputValues. The
     * constructor sets VARIABLES, LAYOUT and the size and alignment slots by hand. It leaves FONT
     * through BACKGROUND to addStringDefinitions and the string array methods, which all start at
     * FONT.
     */
    enum Fields
    {
        VARIABLES, FONT, FONT_SIZE, BOLD, FOREGROUND, BACKGROUND, LAYOUT,
        NAME_SIZE, NAME_ALIGNMENT, UNITS_SIZE, UNITS_ALIGNMENT,
        VALUE_SIZE, VALUE_ALIGNMENT, END_OF_LIST
    };

    /**
     * These are the only alignment values the strings validator accepts.
     */
    private static String []alignmentList = {"Left", "Right", "Center"};

    /**
     * Steps run in order: definitions, then grid and button bar, then input values, then display.
     * The grid is built from fieldDefinitions, so every definition must be in place before
     * generateVariableGrid.
     */
    public DisplayStackDialog(Mediator mediator, Vector<ValueDisplayData> variables,
                                         DisplayObjectAdapter displayObjectAdapter,
                                         DisplaySettings displaySettings)
    {
        super(mediator, "Stack Attributes", "cui/DisplayStackDialog.html", true, displayObjectAdapter);
        this.displaySettings = displaySettings;
        this.variables = variables;
        // The array is sized by END_OF_LIST, so each field's ordinal is its slot. New fields must
        // go before END_OF_LIST.
        fieldDefinitions = new FieldDefinition[Fields.END_OF_LIST.ordinal()] ;
        fieldDefinitions[Fields.VARIABLES.ordinal()] =
            new FieldDefinition("Variables", 
                    "no data", true, 5, VariableGrid.FIELD,
                    null,
                    "Enter the variables to display");
        // The button takes the place of the variables field, so that slot only ever holds the "no
        // data" text.
        ButtonField buttonField = new ButtonField("Set Variables");
        fieldDefinitions[Fields.VARIABLES.ordinal()].field = buttonField;
        buttonField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editVariables();
            }
        });
        // setStringArrayValues and getStringArrayValues below use the same starting index, so all
        // three must agree.
        addStringDefinitions(Fields.FONT.ordinal());
        fieldDefinitions[Fields.LAYOUT.ordinal()] =
            new FieldDefinition("Layout", 
                    "Name 1 Value 1 Units",
                    true, 30, VariableGrid.FIELD, null, "Enter which items to display in which order");
        fieldDefinitions[Fields.LAYOUT.ordinal()].field = new DisplayStackLayoutField();

        fieldDefinitions[Fields.NAME_SIZE.ordinal()] =
            new FieldDefinition("Name Size",
                                "16",
                                false, 4, VariableGrid.TEXT,
                                ValidatorFactory.getPositiveIntegerValidator(),
                                "Number of characters for variable name field.");
        // One validator instance serves all three alignment fields.
        StringsValidator stringsValidator = new StringsValidator(false,
                                                                 alignmentList);
        fieldDefinitions[Fields.NAME_ALIGNMENT.ordinal()] =
            new FieldDefinition("Name Alignment", "Right", false, 4,VariableGrid.VLIST,
                                stringsValidator, 
                                "Alignment of name within field.");
        fieldDefinitions[Fields.UNITS_SIZE.ordinal()] =
            new FieldDefinition("Units Size",
                                "12",
                                false, 4, VariableGrid.TEXT,
                                ValidatorFactory.getPositiveIntegerValidator(),
                                "Number of characters for units field.");
        fieldDefinitions[Fields.UNITS_ALIGNMENT.ordinal()] =
            new FieldDefinition("Units Alignment", "Right", false, 4,VariableGrid.VLIST, 
                                 stringsValidator,
                                 "Alignment of units within field.");
        fieldDefinitions[Fields.VALUE_SIZE.ordinal()] =
            new FieldDefinition("Value Size",
                                "12",
                                false, 4, VariableGrid.TEXT,
                                ValidatorFactory.getPositiveIntegerValidator(),
                                "Number of characters for value field.");
        fieldDefinitions[Fields.VALUE_ALIGNMENT.ordinal()] =
            new FieldDefinition("Value Alignment", "Left", false, 4,VariableGrid.VLIST, 
                                stringsValidator,
                                "Alignment of value within field.");
        generateVariableGrid();
        generateButtonBar();
        // One input slot per field definition, which is END_OF_LIST entries.
        listItem = new ListItem(fieldDefinitions.length);

        // The variables themselves are edited through the button, so this slot holds a
        // placeholder.
        listItem.inputValues[Fields.VARIABLES.ordinal()] = "no data";
        displaySettings.setStringArrayValues(listItem.inputValues, Fields.FONT.ordinal());
        listItem.inputValues[Fields.NAME_SIZE.ordinal()] = Integer.toString(displaySettings.variableSize);
        listItem.inputValues[Fields.NAME_ALIGNMENT.ordinal()] = displaySettings.nameAlignment;
        listItem.inputValues[Fields.UNITS_SIZE.ordinal()] = Integer.toString(displaySettings.unitsSize);
        listItem.inputValues[Fields.UNITS_ALIGNMENT.ordinal()] = displaySettings.unitsAlignment;
        listItem.inputValues[Fields.VALUE_SIZE.ordinal()]= Integer.toString(displaySettings.valueSize);
        listItem.inputValues[Fields.VALUE_ALIGNMENT.ordinal()] = displaySettings.valueAlignment;
        // The layout is five space-separated tokens: first, spaces, second, spaces, third, e.g.
        // "Name 1 Value 1 Units". saveAction reads them back by position, so the order must match
        // DisplayStackLayoutField.getValue.
        listItem.inputValues[Fields.LAYOUT.ordinal()] = 
            displaySettings.firstPosition +
            " " +
            displaySettings.spaces_1_2 +
            " " +
            displaySettings.secondPosition +
            " " +
            displaySettings.spaces_2_3 +
            " " +
            displaySettings.thirdPosition;
        // The grid shows listItem's inputs, and saveAction later reads the same inputValues.
        variableGrid.setValue(listItem);
        variableGrid.setEnabled(true);
        position();
        pack();
        // Position and pack come first, so the dialog is sized and placed before it appears.
        setVisible(true);
    }

    /**
     * Each variable is copied into a one-column grid for the grid dialog. The edits stay in that
     * grid until saveAction copies them into variables.
     */
    private void editVariables()
    {
        // Row counter for the copy loop, following the order of variables.
        int i = 0;
        // The grid is one row per variable and a single column. Each entry records its own row and
        // column.
        if (localVariables == null)
        {
            // Built only once. Edits from an earlier grid session stay in this array and are shown
            // again on the next press. They reach variables only when saveAction runs.
            localVariables = new DisplayVariableData[variables.size()][1];

            for (ValueDisplayData displayData : variables)
            {
                DisplayVariableData variableData = new DisplayVariableData();
                localVariables[i][0] = variableData;
                variableData.row       = i;
                variableData.column    = 0;
                i += 1;
                variableData.variableName = displayData.variableName;
                variableData.displayName  = displayData.getDisplayName();
                variableData.units      = displayData.units;
                variableData.access     = displayData.access;
            }
        }
        // The grid dialog gets the array itself, one column and one row per variable. saveAction
        // later reads its edits from localVariables.
        DisplayVariableGridDialog displayVariableGridDialog =
                new DisplayVariableGridDialog (mediator, 1, variables.size(),
                                               localVariables);
        displayVariableGridDialog.setLocationRelativeTo(this);
        displayVariableGridDialog.setVisible(true);
    }

    /**
     * Returns false only when the layout fails validation. Otherwise it writes everything and
     * returns true.
     */
    protected boolean saveAction()
    {
        // The layout is checked before anything is stored. On failure the message is shown and the
        // settings stay untouched.
        if (!fieldDefinitions[Fields.LAYOUT.ordinal()].field.valid(
                listItem.inputValues[Fields.LAYOUT.ordinal()]))
        {
            String message = "Layout:\n" +
                fieldDefinitions[Fields.LAYOUT.ordinal()].field.getMessage();
            CyflexLib.showMessage("Bad Layout Information", message);
            return false;
        }

        // The same starting slot as in the constructor, so the font and colour inputs are read
        // back from the slots they were written to.
        displaySettings.getStringArrayValues(listItem.inputValues, Fields.FONT.ordinal());
        // Integer.parseInt throws on non-numeric text. These sizes are meant to have passed the
        // positive-integer validators.
        displaySettings.variableSize= Integer.parseInt(listItem.inputValues[Fields.NAME_SIZE.ordinal()]);
        displaySettings.nameAlignment = listItem.inputValues[Fields.NAME_ALIGNMENT.ordinal()];
        displaySettings.unitsSize = Integer.parseInt(listItem.inputValues[Fields.UNITS_SIZE.ordinal()]);
        displaySettings.unitsAlignment = listItem.inputValues[Fields.UNITS_ALIGNMENT.ordinal()];
        displaySettings.valueSize = Integer.parseInt(listItem.inputValues[Fields.VALUE_SIZE.ordinal()]);
        displaySettings.valueAlignment = listItem.inputValues[Fields.VALUE_ALIGNMENT.ordinal()];

        // Tokens are taken by position: 0, 2 and 4 are field names, 1 and 3 are space counts.
        String [] tokens = listItem.inputValues[Fields.LAYOUT.ordinal()].split(" ");
        // Example: "Name 1 Value 1 Units" gives first Name, spaces_1_2 1, second Value, spaces_2_3
        // 1, third Units.
        displaySettings.firstPosition = tokens[0];
        // The space counts are parsed here, after the layout field has already passed validation.
        displaySettings.spaces_1_2 = Integer.parseInt(tokens[1]);
        displaySettings.secondPosition = tokens[2];
        displaySettings.spaces_2_3 = Integer.parseInt(tokens[3]);
        displaySettings.thirdPosition = tokens[4];

        // localVariables stays null until Set Variables is pressed. In that case the variable data
        // is left as it is.
        if (localVariables != null)
          for (int i = 0; i < variables.size(); i++)
          {
              // Rows match variables by index. This relies on the array having been sized from
              // this same vector, which saveAction never resizes.
              DisplayVariableData variableData = localVariables[i][0];
              ValueDisplayData displayData = variables.elementAt(i);
              displayData.variableName = variableData.variableName;
              // The display name goes through the setter, while name, units and access are
              // assigned as fields.
              displayData.setDisplayName(variableData.displayName);
              displayData.units = variableData.units;
              displayData.access = variableData.access;
          }
        return true;
    }
}

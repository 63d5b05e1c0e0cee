/*
 * Collects an instance's name and attribute values for one object type through a grid dialog, and
 * turns the entered rows back into InstanceAttributeValue objects. The constructor asks the
 * Mediator for the object type and its AttributeInfo, builds one FieldDefinition per editable
 * attribute (preceded by a name row when the name may be edited), fills a ListItem with the
 * supplied values or the defaults, and shows the dialog. On save, the inner adapter validates each
 * value and then the whole entry through the ObjectType, and saveAction copies the dialog's values
 * into listItem. getValues() and getInstance then read that stored state, so they reflect the
 * user's edits only after a save.
 */
package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.specfiles.VariableGridDialogAdapter;
import com.sytaria.cyflex.specfiles.VariableGridDialogInterface;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

public class AttributeValueEntry {

    /**
     * Subclass that hooks the grid dialog's save so that this entry's validation and storage run;
     * it reads and writes the enclosing entry's fields directly.
     */
    private class LocalVariableGridDialogAdapter extends VariableGridDialogAdapter {

        public LocalVariableGridDialogAdapter(String title, String helpFile,
                VariableGridDialogInterface dialogInterface, Mediator mediator) {
            super(title, helpFile, dialogInterface, mediator);
        }

        protected void saveAction() {
            // Copies the grid values into the outer listItem, which getValues() reads.
            saveData();
        }

        protected boolean basicSaveAction() {
            // The base checks run first; if they fail, nothing here is read or changed.
            if (!super.basicSaveAction()) {
                return false;
            }
            ListItem listItem = variableGrid.getListItemValues();

            // Save description field

            if (mayEditDescription) {
                // Row 0 is the name only when it is editable; otherwise the description passed to
                // the constructor is kept.
                description = listItem.inputValues[0].trim();
            }

            StringBuilder sb = new StringBuilder(200);
            // First, go through the attributes and validate them.

            int startIndex = (mayEditDescription) ? 1 : 0;
            // Each attribute is matched to its row by comparing the field label with the attribute
            // name, because attributes the user may not edit have no row, so row positions do not
            // line up with attributeInfo. All errors are gathered into one message so every bad
            // value is shown at once.
            for (int i = 0; i < attributeInfo.length; i++) {
                for (int j = startIndex; j < fields.size(); j++) {
                    if (fields.get(j).label.equals(attributeInfo[i].attribute.getName())) {

                        // validate this value
                        String result = TTLib.validateAttributeTypeValue(
                                attributeInfo[i].attribute.getAttributeId().intValue(), listItem.inputValues[j]);
                        if (result != null) {
                            sb.append("\nError for attribute ").append(attributeInfo[i].attribute.getName())
                                    .append("\n   ").append(result);
                        }
                    }
                }
            }

            if (sb.length() > 0) {
                CyflexLib.showMessage("Not Valid", sb.toString());
                // The entry is marked unsaved before the failure is returned.
                dataSaved = false;
                return false;
            }

            // Let the object type validate the whole entry

            List<InstanceAttributeValue> values = getValues(listItem);
            // Values are built from the grid's current rows, not the stored listItem, because
            // saveData has not yet run. The object type then judges the entry as a whole, given
            // the mode, the selected node and the new name.
            String result = objectType.validate(mode, selectedNode, description, instance, values);
            if (result != null) {
                CyflexLib.showMessage("Not Valid", result);
                dataSaved = false;
                return false;
            }

            return true;

        }
    }

    /**
     * Attributes of the object type, possibly narrowed to those with supplied values; row labels
     * are matched against these names.
     */
    private AttributeInfo[] attributeInfo;

    /**
     * True when row 0 holds the instance name; every row loop then starts at index 1.
     */
    private boolean mayEditDescription;

    // Selected node, used during data validation in basicSaveAction.

    private DisplayTreeNode selectedNode;

    // Entry mode; 0 is insert

    private int mode;

    private String description;

    private Vector<FieldDefinition> fields;

    /**
     * Its label is replaced with the object type's name prompt before it is added as row 0.
     */
    private FieldDefinition descriptionField = new FieldDefinition("Description", "", true, 20,
            VariableGrid.TEXT, null);

    /**
     * Created empty in the constructor; getInstance fills in its type, name and status on each
     * call.
     */
    private Instance instance;

    // Stores values as set when variable grid dialog closes

    private ListItem listItem;

    // Set before VariableGridDialog created and then used within
    // populateFields.

    private Mediator mediator;

    // Object Type

    private ObjectType objectType;

    /**
     * Built and shown by the constructor; isDataSaved and dispose delegate to it.
     */
    private VariableGridDialogAdapter variableGridDialog;

    public AttributeValueEntry(String typeName, String description, List<InstanceAttributeValue> values,
            Mediator mediator, DisplayTreeNode selectedNode, int mode, JComponent component) {
        // Uses every attribute of the type rather than only those with supplied values.
        this(typeName, description, values, mediator, selectedNode, mode, component, false);
    }

    // mode is insert, add child or make a copy

    public AttributeValueEntry(String typeName, String description, List<InstanceAttributeValue> values,
            Mediator mediator, DisplayTreeNode selectedNode, int mode, JComponent component,
            boolean useOnlySuppliedValues) {

        this.mode = mode;
        this.selectedNode = selectedNode;
        this.mediator = mediator;

        this.description = description;
        instance = new Instance();

        // The type name must be known to the Mediator; its type id selects the attribute
        // definitions.
        objectType = mediator.getObjectType(typeName);
        attributeInfo = AttributeInfo.getAttributeInfoByObjectType(objectType.getTypeId());

        // When only supplied values are used, restrict the attributes to
        // those that have a value in the given list.

        if (useOnlySuppliedValues) {
            // Keeps an attribute only if some supplied value has the same attribute id, preserving
            // attributeInfo's order; values must be non-null here. For example, attributes with
            // ids 1, 2 and 3 and values for 3 and 1 leave attributes 1 and 3.
            ArrayList<AttributeInfo> attributeList = new ArrayList<AttributeInfo>(attributeInfo.length);
            for (AttributeInfo ai : attributeInfo) {
                for (InstanceAttributeValue iav : values) {
                    if (ai.attribute.getAttributeId().intValue() == iav.getAttributeId().intValue()) {
                        attributeList.add(ai);
                        break;
                    }
                }
            }
            attributeInfo = attributeList.toArray(new AttributeInfo[0]);
        }

        // Sized for a name row plus one row per attribute, the most rows that can be added.
        fields = new Vector<FieldDefinition>(1 + attributeInfo.length, 1);

        // Can always edit description on insert
        mayEditDescription = (mode == ObjectTree.CREATE)
                || (mediator.getPermissionPolicy().mayEditInstanceName(objectType));

        if (mayEditDescription) {
            // The label is set before the field is added, so row 0 shows the type's prompt instead
            // of "Description".
            descriptionField.label = objectType.getInstanceNamePrompt();

            fields.add(descriptionField);
        }

        // The value list is passed only in restricted mode; otherwise populateFields adds every
        // editable attribute.
        populateFields(fields, attributeInfo, useOnlySuppliedValues ? values : null);

        variableGridDialog = new LocalVariableGridDialogAdapter("Enter/Edit Attributes", null, null,
                mediator);
        variableGridDialog.setLabel("Enter values for attributes for this " + typeName);
        variableGridDialog.setFieldDefinitions(fields.toArray(new FieldDefinition[0]));

        // One input slot per row, so slot indices match field indices.
        listItem = new ListItem(fields.size());
        if (values != null) {
            if (mayEditDescription) {
                listItem.inputValues[0] = description;
            }
            int startIndex = (mayEditDescription) ? 1 : 0;
            // For each supplied value, the code finds its attribute, then the row whose label is
            // that attribute's name, and writes the value as text according to the attribute's
            // value type. Values whose attribute has no row are skipped.
            for (int i = 0; i < values.size(); i++) {
                for (int j = 0; j < attributeInfo.length; j++) {
                    if (attributeInfo[j].attribute.getAttributeId().intValue()
                            == values.get(i).getAttributeId().intValue()) {

                        // Find value 

                        for (int k = startIndex; k < fields.size(); k++) {
                            FieldDefinition fd = fields.get(k);
                            if (fd.label.equals(attributeInfo[j].attribute.getName())) {

                                listItem.inputValues[k] = values.get(i).toString(
                                        attributeInfo[j].attribute.getValueType());
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            // populate defaults
            for (int i = (mayEditDescription) ? 1 : 0; i < fields.size(); i++) {
                // Without supplied values, each attribute row starts at its default, with null
                // shown as empty; the name row, when present, is left as created.
                listItem.inputValues[i] = (fields.elementAt(i).defaultValue == null) ? "" : fields
                        .elementAt(i).defaultValue;
            }
        }

        variableGridDialog.setValue(listItem);

        variableGridDialog.pack();
        CyflexLib.positionDialog(variableGridDialog);
        variableGridDialog.setVisible(true);
    }

    Instance getInstance() {
        // Rebuilt from current state on each call, using the type id, the trimmed description as
        // name and an "Active" status; the description must be non-null.
        instance.setTypeId(objectType.getTypeId());
        instance.setInstanceName(getDescription().trim());
        instance.setStatus("Active");
        return instance;
    }

    /*
     * This method is only valid after the data has been saved in the dialog.
     */

    public List<InstanceAttributeValue> getValues() {

        // Before a save, this returns the values the dialog was opened with.
        return getValues(listItem);
    }

    /*
     * Creates a list of InstanceAttributeValues. All empty rows are ignored in
     * this process.
     */

    List<InstanceAttributeValue> getValues(ListItem listItem) {
        Vector<InstanceAttributeValue> values = new Vector<InstanceAttributeValue>(attributeInfo.length, 1);

        // Row 0 is skipped when it holds the name. Blank rows produce no value, so clearing a
        // field drops that attribute from the result. For example, rows name, weight and color
        // with inputs "Pump", "" and "red" yield one value, for color.
        int startIndex = (mayEditDescription) ? 1 : 0;
        // 1st one is instance name
        for (int i = startIndex; i < listItem.inputValues.length; i++) {
            String value = listItem.inputValues[i];
            if (value.trim().length() == 0)
                continue;

            InstanceAttributeValue attributeValue = new InstanceAttributeValue();
            values.add(attributeValue);
            // Row i maps to the attribute whose name matches the field label, since attributes
            // that may not be edited have no row.
            AttributeInfo ai = null;
            // Rows are built from attributeInfo names, so each row's label is expected to match
            // one attribute.
            for (AttributeInfo candidate : attributeInfo) {
                if (candidate.attribute.getName().equals(fields.get(i).label)) {
                    ai = candidate;
                    break;
                }
            }
            attributeValue.setAttributeId(ai.attribute.getAttributeId());
            // setValue converts the text according to the attribute's value type.
            attributeValue.setValue(listItem.inputValues[i], ai.attribute.getValueType());
        }
        return values;
    }

    /**
     * @return Returns the description.
     */
    public String getDescription() {
        return description;
    }

    /*
     * Creates a FieldDefinition for each editable attribute. If the given list
     * of values is null, then no filter is applied. Otherwise only attributes
     * that have a corresponding value in the list are added.
     */

    private void populateFields(Vector<FieldDefinition> fields, AttributeInfo[] attributeInfo,
            List<InstanceAttributeValue> values) {
        for (AttributeInfo ai : attributeInfo) {
            // Attributes the permission policy does not allow to be edited get no row at all.
            if (!(mediator.getPermissionPolicy().mayEditAttribute(ai))) {
                continue;
            }
            if (values != null) {
                for (InstanceAttributeValue iav : values) {
                    if (iav.getAttributeId().intValue() == ai.attribute.getAttributeId().intValue()) {
                        fields.add(generateFieldDefinition(ai));
                        break;
                    }
                }
            } else {
                fields.add(generateFieldDefinition(ai));
            }
        }
    }

    private FieldDefinition generateFieldDefinition(AttributeInfo ai) {

        // An attribute is required when its type attribute's use is exactly "REQUIRED"; TTLib
        // builds the field from that flag, the default, the name and the value type.
        return TTLib.generateFieldDefinition(
        		ai.typeAttribute.getUse().equals("REQUIRED"),
        		ai.typeAttribute.getDefaultValue(),
        		ai.attribute.getName(),
        		ai.attribute.getValueType());
    }

    public boolean isDataSaved() {
        return variableGridDialog.isDataSaved();
    }

    /*
     * Stores the values entered in the dialog.
     */

    private void saveData() {

        // The dialog's value replaces listItem, which until then held the initial values.
        listItem = variableGridDialog.getValue();
    }

    void dispose() {
        variableGridDialog.dispose();
    }
}

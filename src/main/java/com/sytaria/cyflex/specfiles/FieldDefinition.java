/*
 * Describes one list item of a list-based spec: its label, default value, required flag, size,
 * display style, validator and optional input Field. Instances come from the chained constructors,
 * from the attributes of an XML element, from a copy of another definition, or from the nested
 * Builder. For XML, the attributes are read first, and then checkForValidator turns a single child
 * Validator element into a validator. When a dialog class name is given, constructDialog puts a
 * DialogField holding that dialog into field. The static validate checks parallel arrays of values
 * against definitions and joins all problems into one message.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Validator;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

// This class holds the attributes for the FieldDefinition definition for list items in a list
// based spec.
//
// Definitions are created from templates, from an XML element, by copying, or through the Builder.
// This is purely intended to define the list items in a list based spec file.
//
public class FieldDefinition {

    // Various attributes of items in the list info.
    public String label;
    /**
     * Stays "" when the XML defaultValue attribute is the literal "null"; the chained constructors
     * and the Builder store whatever they are given, including null.
     */
    public String defaultValue = "";
    public boolean required;   // Required field for upload purposes.
    public boolean conditional;  // If the field is conditionally included for uploads.
    /**
     * Passed to checkForValidator, where it upper-cases each StringValue entry and sets how a
     * StringsValidator is built.
     */
    public boolean caseInsensitive = true;  // Most certainly the most desirable default.
    /**
     * Copied into the DialogField by constructDialog; the Builder defaults it to -1.
     */
    public int size;
    /**
     * One of VariableGrid.VLIST, TEXT or FIELD when set from XML or checked by Builder.setStyle; a
     * definition built without a style keeps 0.
     */
    public int style;
    public Validator validator;
    public String tooltip;
    public Field field;
    public String keyword;
    public String subtype;
	/**
	 * Only a positive value limits length in validate, so the -1 set by the no-argument
	 * constructor and the 0 left by the XML constructor both mean no limit.
	 */
	public int maximumLength;
	public boolean readonly;
	public String tag = null;         // For insert and edit purposes: used as the tag.
	public String tabLabel;
	public String relatedFieldLabel;
	public int primaryKeyIndex = -1;  // -1 means not part of primary key.
	public String preFieldDisplay;
	public boolean filterable = false;  // If user is allowed to specify range of values.
	/**
	 * These three are stored only by the Builder constructor; the XML constructor keeps them in
	 * locals, and the copy constructor leaves them null.
	 */
	private String buttonLabel;
	private String fieldClass;
	private String dialogClass;

	// Constructor.
    public FieldDefinition() {

        // create raw object.  Mostly used as a temporary holder for building until items are entered.
		maximumLength = -1;
		readonly = false;
		keyword = null;
		// The XML constructor does not call this constructor, so there maximumLength starts at 0
		// and tabLabel at null unless the attributes set them.
		tabLabel = "";
    }


	// This is a simple constructor.
    public FieldDefinition(String label, String defaultValue, boolean required, int size, int style,
					   Validator validator) {
		// Each shorter constructor passes null for the missing arguments and ends up in the
		// subtype constructor.
		this(label, defaultValue, required, size, style, validator, null, null);
	 }

	// More robust constructor.
    public FieldDefinition(String label, String defaultValue, boolean required, int size, int style,
					   Validator validator, String tooltip) {
		this(label, defaultValue, required, size, style, validator, tooltip, null);
	}

	// More robust constructor.
    public FieldDefinition(String label, String defaultValue, boolean required, int size, int style,
					   Validator validator, String tooltip, Field field) {
		this(label, defaultValue, required, size, style, validator, tooltip, field, null);
	}

	// To create a subtype.
    public FieldDefinition(String label, String defaultValue, boolean required, int size, int style,
					   Validator validator, String tooltip, Field field, String subtype) {

		// Runs the no-argument constructor first so maximumLength, readonly, keyword and tabLabel
		// get its values; unlike the Builder and XML paths, this path neither sets the validator's
		// default string nor builds a dialog.
		this();  // Construct empty object.

		this.label = label;
		this.defaultValue = defaultValue;
		this.required = required;
		this.size = size;
		this.style = style;
		this.validator = validator;
		this.tooltip = tooltip;
		this.field = field;
		this.subtype = subtype;
	}

	// Used by the Builder class.
	private FieldDefinition(String label, String defaultValue, boolean required, int size, int style,
					   Validator validator, String tooltip, Field field, String subtype,
					   int maximumLength, boolean readonly, String tag, String relatedFieldLabel,
					    int primaryKeyIndex, String keyword, String tabLabel, String preFieldDisplay,
						boolean filterable, String buttonLabel, String fieldClass, String dialogClass,
						boolean caseInsensitive, boolean conditional) {
		// Does not call this(), so every field comes from the Builder, including its defaults such
		// as size -1 and style TEXT.
		this.label = label;
		this.defaultValue = defaultValue;
		this.required = required;
		this.size = size;
		this.style = style;
		this.validator = validator;
		this.tooltip = tooltip;
		this.field = field;
		this.subtype = subtype;
		this.maximumLength = maximumLength;
		this.readonly = readonly;
		this.tag = tag;
		this.relatedFieldLabel = relatedFieldLabel;
		this.primaryKeyIndex = primaryKeyIndex;
		this.keyword = keyword;
		this.tabLabel = tabLabel;
		this.preFieldDisplay = preFieldDisplay;
		this.filterable = filterable;
		this.buttonLabel = buttonLabel;
		this.dialogClass = dialogClass;
		this.fieldClass = fieldClass;
		this.caseInsensitive = caseInsensitive;
		this.conditional = conditional;

        // The following is just to set the default string, which the validator might need.
        if (validator != null && defaultValue != null)
            validator.setDefaultString(defaultValue);

		// A dialog class takes precedence: fieldClass then names the DialogField type rather than
		// a plain Field, and any field passed to the Builder is replaced; with neither class name,
		// field stays as given.
		if (dialogClass != null) constructDialog(fieldClass, dialogClass, buttonLabel);
		else if (fieldClass != null)
			this.field = (Field) CyflexLib.constructObject(fieldClass);
	}


	// 
	// CONSTRUCTOR FOR ALTERING PREVIOUSLY CREATED FIELD DEFINITION.
	//
	public FieldDefinition(FieldDefinition fd) {
		// Copies only the listed fields, so the dialog settings are not taken from fd. The
		// validator and field references are shared with fd.
		this.label = fd.label;
		this.defaultValue = fd.defaultValue;
		this.required = fd.required;
		this.caseInsensitive = fd.caseInsensitive;
		this.size = fd.size;
		this.style = fd.style;
		this.validator = fd.validator;
		this.tooltip = fd.tooltip;
		this.field = fd.field;
		this.keyword = fd.keyword;
		this.tabLabel = fd.tabLabel;
		this.maximumLength = fd.maximumLength;
		this.readonly = fd.readonly;
		this.subtype = fd.subtype;
		this.preFieldDisplay = fd.preFieldDisplay;
		this.conditional = fd.conditional;
		this.tag = fd.tag;
		this.relatedFieldLabel = fd.relatedFieldLabel;
		this.primaryKeyIndex = fd.primaryKeyIndex;
		this.filterable = fd.filterable;
	}


    // This builds the object based on the attributes of the XML element.
    public FieldDefinition(Element fieldDefinition) {
		// Held locally, so these names are used only to build field at the end and are not kept on
		// the object.
		String buttonLabel = null;
		String dialogClass = null;
		String fieldClass = null;

        // Now process attributes.
        NamedNodeMap map = fieldDefinition.getAttributes();

		// Names are matched exactly and case-sensitively, and unknown attributes are ignored; all
		// attributes are read before the validator is built, so attribute order does not affect
		// caseInsensitive or defaultValue there.
		for (int k = 0; k < map.getLength(); k++) {
            Attr attr = (Attr) map.item(k);

            // size, primaryKeyIndex and maximumLength go through Integer.parseInt, so non-numeric
            // text throws NumberFormatException out of this constructor; a boolean is true only
            // for the exact text "true", so "TRUE" gives false.
            if (attr.getName().equals("label"))
                label = attr.getValue();
            else if (attr.getName().equals("defaultValue")) {
                // A literal "null" leaves defaultValue at "", whereas the tooltip branch turns
                // "null" into a real null.
                if (! attr.getValue().equals("null")) defaultValue = attr.getValue();
            } else if (attr.getName().equals("tooltip")) {
				if (attr.getValue().equals("null"))
					tooltip = null;
				else
					tooltip = attr.getValue();
			}
            else if (attr.getName().equals("size"))
                size = Integer.parseInt(attr.getValue());
            else if (attr.getName().equals("subtype"))
                subtype = attr.getValue();
				else if (attr.getName().equals("tag"))
					tag = attr.getValue();
				else if (attr.getName().equals("relatedFieldLabel"))
					relatedFieldLabel = attr.getValue();
				else if (attr.getName().equals("primaryKeyIndex"))
					primaryKeyIndex = Integer.parseInt(attr.getValue());
               else if (attr.getName().equals("maximumLength"))
                maximumLength = Integer.parseInt(attr.getValue());
				else if (attr.getName().equals("filterable"))
					filterable = attr.getValue().equals("true");
				else if (attr.getName().equals("readonly"))
					readonly = attr.getValue().equals("true");
            else if (attr.getName().equals("required"))
                required = attr.getValue().equals("true");
				else if (attr.getName().equals("conditional"))
					conditional = attr.getValue().equals("true");
			else if (attr.getName().equals("caseInsensitive"))
					caseInsensitive = attr.getValue().equals("true");
            else if (attr.getName().equals("style")) {
                // Any other style text leaves style unchanged.
                if (attr.getValue().equals("VLIST")) style = VariableGrid.VLIST;
                else if (attr.getValue().equals("TEXT")) style = VariableGrid.TEXT;
                else if (attr.getValue().equals("FIELD")) style = VariableGrid.FIELD;
            } else if (attr.getName().equals("keyword"))
                keyword = attr.getValue();
			else if (attr.getName().equals("tabLabel"))
				tabLabel = attr.getValue();
			else if (attr.getName().equals("preFieldDisplay"))
				preFieldDisplay = attr.getValue();
			else if (attr.getName().equals("DialogClass"))
				dialogClass = attr.getValue();
			else if (attr.getName().equals("FieldClass"))
				fieldClass = attr.getValue();
			else if (attr.getName().equals("ButtonLabel"))
				buttonLabel = attr.getValue();
		 }

        // Are there any validators?
        validator = checkForValidator(fieldDefinition, defaultValue, caseInsensitive);

        // The following is just to set the default string, which the validator might need.
        if (validator != null && defaultValue != null)
            validator.setDefaultString(defaultValue);

		// Same resolution as the Builder path: a dialog class wins over a plain field class.
		if (dialogClass != null) constructDialog(fieldClass, dialogClass, buttonLabel);
		else if (fieldClass != null)
			this.field = (Field) CyflexLib.constructObject(fieldClass);
    }


	//
	// Construction of dialog field, including the button label and dialog title info.
	//
	void constructDialog(String fieldClass, String dialogClass, String buttonLabel) {
		// Callers set label and size before calling, because the dialog title and the DialogField
		// size are read from them here.
		Dialog localDialog = (Dialog) CyflexLib.constructObject(dialogClass);
		
		localDialog.setTitle(label);
		
		// Without a fieldClass, the plain DialogField type of this package holds the dialog.
		DialogField dialogField = (DialogField) CyflexLib.constructObject(fieldClass != null ? fieldClass : "com.sytaria.cyflex.specfiles.DialogField");
		dialogField.dialog = localDialog;
		dialogField.size = size;
		// The button reads "Set" unless a ButtonLabel was given.
		dialogField.buttonText = buttonLabel == null ? "Set" : buttonLabel;
		// Replaces any field set earlier, including one passed through the Builder.
		field = dialogField;
		
	}


    // Checks for Validator.
    public static Validator checkForValidator(Element fieldDefinition, String defaultValue, boolean caseInsensitive) {
        // Returns null for no Validator child, more than one, more than one attribute, a failed
        // factory call, an unknown attribute name, or mixed display entries.
        Validator validator = null;
        
        XPath xpath;
        xpath = XPathFactory.newInstance().newXPath();
        NodeList validatorNodes;
		try {
			// The relative path "Validator" selects only direct child elements of that name.
			validatorNodes = (NodeList) xpath.evaluate("Validator", fieldDefinition, XPathConstants.NODESET);
        } catch (Exception e) {System.out.println("Validator: " + e);return null;}
        
        // A missing Validator element is normal and returns null quietly; two or more are reported
        // and also give null.
        if (validatorNodes.getLength() == 0)
            return null;
        else if (validatorNodes.getLength() > 1) {
            System.out.println("Validator: Too many Validators");
            return null;
        }
        
        // Process validators.
        Element validatorElement = (Element) validatorNodes.item(0);
        NamedNodeMap attributes = validatorElement.getAttributes();
        // One attribute names how to create the validator; no attributes means the validator is a
        // list of ValidatorString children.
        if (attributes.getLength() > 1) {
			CyflexLib.errorOnError("More than one attribute on a Validator element.", "FieldDefinition:checkForValidator");
			return null;
        }
        
        if (attributes.getLength() == 1) {
            Attr attribute = (Attr) attributes.item(0);
            // The value must name a public no-argument static method of ValidatorFactory, invoked
            // with a null target; any lookup, invocation or cast failure is reported and gives
            // null.
            if (attribute.getName().equals("ValidatorFactoryMethod")) {
                try {
                    java.lang.Class validatorClass = java.lang.Class.forName("com.sytaria.cyflex.specfiles.ValidatorFactory");
                    Method method = validatorClass.getMethod(attribute.getValue(), (java.lang.Class[]) null);
                    validator = (Validator) method.invoke(null, (Object[]) null);
                } catch (Exception e) {
					CyflexLib.errorOnException(e, attribute.getValue() + " is not a valid method of ValidatorFactory");
					return null;
				}
            } else if (attribute.getName().equals("newValidatorConstructor")) {
                // Check for full path.
                String classString = attribute.getValue();
                // A name without a dot is taken to be in this package, e.g. "FileDialog" becomes
                // com.sytaria.cyflex.specfiles.FileDialog.
                if (classString.indexOf(".") < 0)
                    classString = "com.sytaria.cyflex.specfiles." + classString;
                // If the attribute name matches neither option, the error is reported but
                // validator stays null and is returned below.
                validator = (Validator) CyflexLib.constructObject(classString);
            } else
				CyflexLib.errorOnError("Validator attribute is not ValidatorFactoryMethod or newValidatorConstructor", "FieldDefinition:checkForValidator");
        } else {              // We have a legitimate array validator.
            NodeList validatorStringNodes;
		    try {
			    // Only direct ValidatorString children of the Validator element are read.
			    validatorStringNodes = (NodeList) xpath.evaluate("ValidatorString", validatorElement, XPathConstants.NODESET);
		    } catch (Exception e) {System.out.println("Validator element: " + e);return null;}

            Vector<String> strings = new Vector<String> (2, 2);
            Vector<String> displays = new Vector<String> (2, 2);
            for (int i = 0; i < validatorStringNodes.getLength(); i++) {
                Element validatorStringElement = (Element) validatorStringNodes.item(i);
                // DOM getAttribute gives "" for a missing attribute, so an entry without
                // StringValue adds an empty string.
                strings.add(caseInsensitive ? validatorStringElement.getAttribute("StringValue").toUpperCase() : validatorStringElement.getAttribute("StringValue"));
                String display = validatorStringElement.getAttribute("StringDisplay");
                // A display is added only when non-empty, which lets the two counts differ.
                if (display != null && ! display.equals(""))
                    displays.add(display);
            }
            // Equal counts mean every entry has a display, so pairs are made by index; for
            // example, values "a" and "b" with displays "Alpha" and "Beta" and caseInsensitive
            // true give ["A","Alpha"] and ["B","Beta"]. With no ValidatorString children both
            // counts are 0, so this branch builds a MappingValidator with no pairs.
            if (displays.size() == strings.size()) {
                Vector<String[]> mappingValues = new Vector<String[]> (displays.size());
                for (int i = 0; i < displays.size(); i++) {
                    String[] data = new String[2];
                    mappingValues.addElement(data);
                    data[0] = strings.elementAt(i);
                    data[1] = displays.elementAt(i);
                }
                validator = new MappingValidator(mappingValues);
            } else if (displays.size() == 0) {
                String[] validatorStrings = strings.toArray(new String[0]);
                validator = new StringsValidator(caseInsensitive, validatorStrings);
            } else {
                // For example, three StringValue entries with only two StringDisplay entries are
                // rejected.
                System.out.println("Validator specs have mixed number of StringValue and StringDisplay attributes.");
                return null;
            }
        }
        return validator;
    }

	
	//
	// Validates the input value for the field definition.
	//
	public String validate(String value) {
		
		// Check for missing value.
		if (required && (value == null || value.equals("")))
			return "Missing data for " + label;
			
		// Maximum length.
		if (maximumLength > 0 && value != null && value.length() > maximumLength)
			return "Data for " + label + " is longer than permitted.\nMaximum permitted: " + maximumLength + " characters.";
			
		// A null result means the value passed; the required check comes first, so an empty
		// required value reports missing data, and an empty optional value passes. With
		// maximumLength 5, "abcdef" (6 characters) fails.
		return null;
	}
	

	//
	// Validates an entire set of values.
	// Returns null if valid, but an explanatory error string if not.
	//
	public static String validate(String[] inputValues, FieldDefinition[] fieldDefinitions) {

		// inputValues is indexed in step with fieldDefinitions, so it needs at least as many
		// entries; each failure adds the label on one line and the indented message on the next.
		StringBuilder sb = new StringBuilder(80);
		
		// Check each field.
		for (int i = 0; i < fieldDefinitions.length; i++) {
			// Quick and dirty.
			String result;
			// The field's own validator runs only when these basic checks pass.
			result = fieldDefinitions[i].validate(inputValues[i]);
			// Otherwise the validator runs only if there is one, the field is required or the
			// value is non-blank, and the value differs from defaultValue; for example, an
			// optional field holding "  ", or a value equal to the default, skips it.
			if (result != null) {
				sb.append("\n" + fieldDefinitions[i].label);
				sb.append("\n   " + result);
			}
			else
				// We do this so that we don't check against optional fields with no data with a validator.
				if (fieldDefinitions[i].validator != null &&
					(fieldDefinitions[i].required || (inputValues[i] != null && !inputValues[i].trim().equals(""))) &&
						(inputValues[i] == null || ! inputValues[i].equals(fieldDefinitions[i].defaultValue)))
						if (! fieldDefinitions[i].validator.valid(inputValues[i])) {
							sb.append("\n" + fieldDefinitions[i].label);
							sb.append("\n   " + fieldDefinitions[i].validator.getMessage());
							result = "x";
						} 
			
		}
			
			
		// An empty builder means every value passed; any message starts with a newline.
		return sb.length() > 0 ? sb.toString() : null;
	}


	//
	// Controls the building of the object.
	//
	public static class Builder {
		/**
		 * Fields not set keep these defaults, which build passes through unchanged.
		 */
		private String label = null;
		private String defaultValue = null;
		private boolean required = false;
		private boolean conditional = false;		
		private boolean caseInsensitive = true;
		private int size = -1;
		/**
		 * TEXT unless setStyle or setField changes it.
		 */
		private int style = VariableGrid.TEXT;
		private Validator validator = null;
		private String tooltip = null;
		private Field field = null;
		private String subtype = null;
		private int maximumLength = -1;
		private boolean readonly = false;
		private String tag = null;
		private String relatedFieldLabel = null;
		private int primaryKeyIndex = -1;
		private String keyword = null;
		/**
		 * Defaults to null, unlike the "" of the no-argument constructor.
		 */
		private String tabLabel = null;
		private String preFieldDisplay = null;
		private boolean filterable = false;
		private String dialogClass;
		private String fieldClass;
		private String buttonLabel;
		
		public Builder setLabel(String label) {this.label = label;return this;}
		public Builder setDefaultValue(String defaultValue) {this.defaultValue = defaultValue;return this;}
		public Builder setRequired(boolean required) {this.required = required;return this;}
		public Builder setConditional(boolean conditional) {this.conditional = conditional;return this;}		
		public Builder setCaseInsensitive(boolean caseInsensitive) {this.caseInsensitive = caseInsensitive;return this;}
		public Builder setSize(int size) {this.size = size;return this;}
		public Builder setStyle(int style) {
			// Checked only when assertions are enabled; otherwise any int is stored.
			assert style == VariableGrid.TEXT || style == VariableGrid.FIELD || style == VariableGrid.VLIST;
			this.style = style;return this;
		}
		public Builder setValidator(Validator validator) {this.validator = validator;return this;}
		public Builder setTooltip(String tooltip) {this.tooltip = tooltip;return this;}
		/**
		 * Also switches style to FIELD, so a later setStyle call overrides it and call order
		 * matters.
		 */
		public Builder setField(Field field) {this.field = field;style = VariableGrid.FIELD;return this;}
		public Builder setSubtype(String subtype) {this.subtype = subtype;return this;}
		public Builder setMaximumLength(int maximumLength) {this.maximumLength = maximumLength;return this;}
		public Builder setReadonly(boolean readonly) {this.readonly = readonly;return this;}
		public Builder setTag(String tag) {this.tag = tag;return this;}
		public Builder setRelatedFieldLabel(String relatedFieldLabel) {this.relatedFieldLabel = relatedFieldLabel;return this;}
		public Builder setPrimaryKeyIndex(int primaryKeyIndex) {this.primaryKeyIndex = primaryKeyIndex;return this;}
		public Builder setKeyword(String keyword) {this.keyword = keyword;return this;}
		public Builder setTabLabel(String tabLabel) {this.tabLabel = tabLabel;return this;}
		public Builder setPreFieldDisplay(String preFieldDisplay) {this.preFieldDisplay = preFieldDisplay;return this;}
		public Builder setFilterable(boolean filterable) {this.filterable = filterable;return this;}
		public Builder setDialogClass(String dialogClass) {this.dialogClass = dialogClass;return this;}
		public Builder setFieldClass(String fieldClass) {this.fieldClass = fieldClass;return this;}
		public Builder setButtonLabel(String buttonLabel) {this.buttonLabel = buttonLabel;return this;}				
		/**
		 * Each call creates a new definition, so with a dialog class set, every build constructs a
		 * new dialog and DialogField.
		 */
		public FieldDefinition build() {return new FieldDefinition(this.label, this.defaultValue, this.required,
				this.size, this.style, this.validator, this.tooltip, this.field, this.subtype, this.maximumLength,
				this.readonly, this.tag, this.relatedFieldLabel, this.primaryKeyIndex, this.keyword, this.tabLabel,
				this.preFieldDisplay, this.filterable,this.buttonLabel, this.fieldClass, this.dialogClass, this.caseInsensitive, this.conditional);
		}
	}	
	

}

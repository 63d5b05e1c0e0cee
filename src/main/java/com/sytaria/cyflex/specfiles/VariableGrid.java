/*
 * Builds a Swing form from an array of field definitions and moves string values between that form
 * and a ListItem. getPanel must run first: it measures the label column, creates one editor per
 * definition (text field, combo box, or the component of the definition's own field object), wraps
 * each in a row with a padded label and a required marker, optionally groups rows into tabs, links
 * related fields and leaves everything disabled. setValue and setValueWOEnable then copy a
 * ListItem's inputValues into the editors by index, and getValue and accumulateValues read them
 * back in the same order. The static create, set and get helpers dispatch on the style constant
 * and need no grid instance.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.MaximumLengthTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Index i means the same field in fields, components, fullComponents, requiredLabels and the
 * ListItem's inputValues, so all of these must stay the same length and order.
 */
public class VariableGrid
{
    /**
     * Style codes compared against FieldDefinition.style; for any other value createFieldComponent
     * and getFieldValue return null and setFieldValue reports an error.
     */
    public static final int TEXT   = 0;
    public static final int VLIST  = 2;
    public static final int FIELD  = 3;

    /**
     * Set to true by the constructor; while true, getPanel builds no comments button or enable
     * check box and the other methods skip them.
     */
    boolean noCommentsOrEnabling;
    /**
     * One marker label per field, filled in by createBoxForField and later rewritten by
     * setRequired.
     */
    private JLabelMonospaced[] requiredLabels;
    FieldDefinition[] fields;
    JButton edit;
    JCheckBox enableButton;
    /**
     * The item last given to setValueWOEnable; getValue writes into it, and editComments reads and
     * replaces its comments.
     */
    ListItem listItem;
    /**
     * The bare editor of each field, used for reading, writing and enabling values.
     */
    JComponent[] components;
    /**
     * The whole row of each field (label, marker, editor and optional header), hidden by
     * setVisible for FIELD style fields.
     */
    JComponent[] fullComponents;
    Mediator mediator;

    /**
     * Set by createRequiredLabel while rows are built and read afterwards to decide which legend
     * lines to add.
     */
    boolean anyFieldRequired;
    boolean anyFieldConditional;

    // constructor: fields is a list of the field definitions
    // to be used by the grid.
    public VariableGrid(FieldDefinition fields[], Mediator mediator)
    {
        // The caller's array is kept by reference, so setRequired's change to a definition's
        // required flag shows in that array too.
        this.fields = fields;
        this.noCommentsOrEnabling = true;
        this.anyFieldRequired = false;
        this.anyFieldConditional = false;
        this.mediator = mediator;
    }

    /**
        Has no effect; the Edit/View Comments button and enable
        check box stay turned off.
    */
    public void setNoCommentsOrEnabling(boolean noCommentsOrEnabling)
    {
    }

    // return a panel that can be used to edit or display values.
    public JPanel getPanel()
    {
        // The vertical box sits inside a JPanel, whose default FlowLayout keeps the box at its
        // preferred size instead of stretching it.
        Box mainBox = Box.createVerticalBox();
        JPanel mainPanel = new JPanel();
        mainPanel.add(mainBox);

        if (! noCommentsOrEnabling)
        {
            JPanel buttonBox = new JPanel();
            buttonBox.setLayout(new BoxLayout(buttonBox, BoxLayout.X_AXIS));
            mainBox.add(buttonBox);

            edit = new JButton("Edit/View Comments");
            buttonBox.add(edit);

            edit.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    editComments();
                }
            });

            buttonBox.add(CyflexLib.createHorizontalArea(50));

            enableButton = new JCheckBox("Record Enabled", true);
            buttonBox.add(enableButton);
        }

        // maxSize is the width of the label column in characters; every label is padded to it in a
        // monospaced font so all editors start at the same column.
        int maxSize = 0;
        boolean doTabbing = false;

        // calculate the max size of the labels (plus the preFieldDisplay labels)
        // also see if we have any tab labels
        boolean anyFieldDisplayed = false;
        // For example labels "Name" and "Address" give maxSize 7 unless a header's left part is
        // longer; a non-empty tab label anywhere switches to tabs, and a size above zero marks a
        // visible row.
        for (int i=0; i < fields.length; i++)
        {
            maxSize = Math.max(maxSize, findSize(fields[i]));
            if (fields[i].tabLabel != null && ! fields[i].tabLabel.equals(""))
                doTabbing = true;

            if (fields[i].size > 0)
                anyFieldDisplayed = true;
        }

        requiredLabels = new JLabelMonospaced[fields.length];

        components     = new JComponent[fields.length];
        fullComponents = new JComponent[fields.length];

        if (! doTabbing)
        {
            for (int i=0; i < fields.length; i++)
            {
                components[i] = createFieldComponent(fields[i], i, mediator);
                JComponent preFieldComponent = createPreFieldComponent(fields[i].preFieldDisplay, maxSize);
                fullComponents[i] = createBoxForField(fields[i], maxSize, components[i], i, preFieldComponent);
                mainBox.add(fullComponents[i]);
            }
        }
        else
        {
            generateTabbedDisplay(maxSize, mainBox);
        }

        // The flags are only known after the rows exist, so the legend is built here; it is shown
        // only if at least one row is visible, and its leading blank string of maxSize characters
        // puts "(*)" under the marker column.
        if (anyFieldDisplayed && (anyFieldRequired || anyFieldConditional))
            mainBox.add(Box.createVerticalStrut(3));

        Box box = null;

        if (anyFieldDisplayed && anyFieldRequired)
        {
            box = Box.createHorizontalBox();
            box.add(new JLabelMonospaced(getBlankString(maxSize)));
            box.add(new JLabelMonospaced("("));
            JLabel jLabelMonoSpacedStar = new JLabelMonospaced("*");
            jLabelMonoSpacedStar.setForeground(Color.red);
            box.add(jLabelMonoSpacedStar);
            box.add(new JLabelMonospaced(")"));
            box.add(CyflexLib.createHorizontalArea(4));
            box.add(new JLabelMonospaced("Indicates required field."));
            box.add(Box.createHorizontalGlue());
            mainBox.add(box);
        }

        if (anyFieldDisplayed && anyFieldConditional)
        {
            box = Box.createHorizontalBox();
            box.add(new JLabelMonospaced(getBlankString(maxSize)));
            box.add(new JLabelMonospaced("("));
            JLabel jLabelMonoSpacedStar = new JLabelMonospaced("*");
            jLabelMonoSpacedStar.setForeground(Color.blue);
            box.add(jLabelMonoSpacedStar);
            box.add(new JLabelMonospaced(")"));
            box.add(CyflexLib.createHorizontalArea(4));
            box.add(new JLabelMonospaced("Indicates conditional required field."));
            box.add(Box.createHorizontalGlue());
            mainBox.add(box);
        }

        // identify and initialize any related fields
        for (int i=0; i < fields.length; i++)
        {
            // The related label is matched exactly, untrimmed, against every label; if several
            // match the last one wins, and initialize is called whether or not a match was found.
            if (fields[i].relatedFieldLabel != null && ! fields[i].relatedFieldLabel.trim().equals(""))
            {
                for (int j=0; j < fields.length; j++)
                {
                    if (fields[i].relatedFieldLabel.equals(fields[j].label))
                    {
                        fields[i].field.relatedField = fields[j].field;
                    }
                }

                fields[i].field.initialize();
            }
        }

        // initialize all FIELD style fields
        for (int i=0; i < fields.length; i++)
        {
            // A FIELD style field that also has a related label is therefore initialized twice.
            if (fields[i].style == FIELD)
                fields[i].field.initialize();
        }

        // by default, when no row is selected, the fields are disabled
        setEnabled(false);

        return mainPanel;
    }

    /**
     * Returns the characters the label column needs for one field: the label length, or the text
     * before ':' in the left part of a two-part header if that is longer. Example: label "Id" with
     * header "Section Heading:L;Value:C" gives 15. A header with no ';' adds nothing, because its
     * text is placed over the editor, not in the label column.
     */
    private int findSize(FieldDefinition fd)
    {
        int size = fd.label == null ? 0 : fd.label.length();

        if (fd.preFieldDisplay == null || fd.preFieldDisplay.trim().isEmpty())
            return size;

        String fields[] = fd.preFieldDisplay.split(";");

        // Only exactly two parts count; split drops trailing empty strings, so "Heading:L;" yields
        // one part and is ignored here.
        if (fields.length == 2)
        {
            String tokens[] = fields[0].split(":");

            size = Math.max(tokens[0].length(), size);
        }

        return size;
    }

    /**
    *  Lays the fields out in tabs, one tab per run of equal tab labels.
    */
    private void generateTabbedDisplay(int maxSize, Box mainBox)
    {
        Box box = null;
        JPanel mainPanel = new JPanel();
        JTabbedPane tabbedPane = new JTabbedPane();
        mainPanel.add(tabbedPane);
        mainBox.add(mainPanel);
        String lastTab = fields[0].tabLabel;

        // A first field with no tab label puts its rows in a tab titled "Data".
        if (lastTab == null || lastTab.equals(""))
            lastTab = "Data";
        box = Box.createVerticalBox();

        for (int i=0; i < fields.length; i++)
        {
            String tab = fields[i].tabLabel;

            // Rows are added after this check, so the row that changes the label opens the new
            // tab.
            if (i > 0 && tab != null && ! tab.equals(lastTab))
            {
                // finish the current tab with a vertical glue
                box.add(Box.createVerticalGlue());
                tabbedPane.addTab(lastTab, box);
                box = Box.createVerticalBox();
                lastTab = tab;
            }

            components[i] = createFieldComponent(fields[i], i, mediator);
            JComponent preFieldComponent = createPreFieldComponent(fields[i].preFieldDisplay, maxSize);
            fullComponents[i] = createBoxForField(fields[i], maxSize, components[i], i, preFieldComponent);
            box.add(fullComponents[i]);
        }

        // we just completed the last tab,
        // so we have tabs and one panel not yet added as a tab
        box.add(Box.createVerticalGlue());
        tabbedPane.addTab(lastTab, box);
    }

    /**
     * Builds the row label, marker, gap, editor, glue, and puts the header above it when there is
     * one. A row with size zero or less is still built but hidden, so indices stay aligned and its
     * value is still read and written.
     */
    private JPanel createBoxForField(FieldDefinition field, int maxSize, JComponent component, int fieldIndex,
            JComponent preFieldComponent)
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));


        panel.add(createLabel(field, maxSize));
        // Creating the marker also sets anyFieldRequired or anyFieldConditional, which getPanel
        // reads after all rows are built.
        requiredLabels[fieldIndex] = createRequiredLabel(field);
        panel.add(requiredLabels[fieldIndex]);
        panel.add(CyflexLib.createHorizontalArea(4));
        panel.add(component);
        panel.add(Box.createHorizontalGlue());

        if (field.size <= 0)
            panel.setVisible(false);

        CyflexLib.setFixedHeight(panel);

        if (preFieldComponent == null)
            return panel;

        JPanel fullPanel = new JPanel();
        fullPanel.setLayout(new BoxLayout(fullPanel, BoxLayout.Y_AXIS));
        fullPanel.add(preFieldComponent);
        fullPanel.add(panel);

        CyflexLib.setFixedHeight(fullPanel);

        return fullPanel;
    }

    /**
     * Turns a header string into a row shown above a field. "left:align;right:align" puts the left
     * text in the label column and the right text over the editor; a string without ';' is one
     * "text:align" spread over the whole row. Alignment is L, C or R. Any parse error prints a
     * message and returns null, so the field simply has no header.
     */
    private JComponent createPreFieldComponent(String preFieldDisplay, int maxSize)
    {
        if (preFieldDisplay == null || preFieldDisplay.trim().equals(""))
            return null;

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        if (preFieldDisplay.contains(";"))
        {
            String fields[] = preFieldDisplay.split(";");

            // More than two parts is rejected; note "A:L;B:C;" still counts as two because split
            // drops the trailing empty part.
            if (fields.length > 2)
            {
                System.out.println("Bad preFieldDisplay 1: " + preFieldDisplay);
                return null;
            }

            // add the label
            if (fields[0].trim().equals(""))
            {
                panel.add(new JLabelMonospaced(getBlankString(maxSize)));
            }
            else
            {
                String tokens[] = parseDisplayField(fields[0], preFieldDisplay);
                if (tokens == null)
                    return null;
                String alignment = tokens[1];

                Box box = Box.createHorizontalBox();
                panel.add(box);

                // R and C put glue before the text, L and C put glue after it, so C is centred
                // between two glues.
                if (alignment.equals("R") || alignment.equals("C"))
                    box.add(Box.createHorizontalGlue());

                JLabel tokenLabel = new JLabel(tokens[0]);
                tokenLabel.setMaximumSize(tokenLabel.getPreferredSize());
                box.add(tokenLabel);

                // size the box to the width of a monospaced blank label
                // of maxSize characters, with the height of the token label
                JLabel lb = new JLabelMonospaced(getBlankString(maxSize));
                // The box takes the width of maxSize monospaced blanks, which is the width of
                // every row's label, so the right part starts where the markers start.
                Dimension d = lb.getPreferredSize();
                d.height = tokenLabel.getPreferredSize().height;
                box.setPreferredSize(d);
                box.setMaximumSize(d);

                if (alignment.equals("L") || alignment.equals("C"))
                    box.add(Box.createHorizontalGlue());
            }

            // add the gap between label and field
            panel.add(new JLabelMonospaced("   "));

            // add the text shown over the field
            if (fields.length < 2 || fields[1].trim().equals(""))
            {
                panel.add(Box.createHorizontalGlue());
            }
            else
            {
                String tokens[] = parseDisplayField(fields[1], preFieldDisplay);
                if (tokens == null)
                    return null;
                String alignment = tokens[1];

                if (alignment.equals("C") || alignment.equals("R"))
                    panel.add(Box.createHorizontalGlue());

                JLabel lb = new JLabel(tokens[0]);
                panel.add(lb);
                lb.setMaximumSize(lb.getPreferredSize());

                if (alignment.equals("L") || alignment.equals("C"))
                    panel.add(Box.createHorizontalGlue());
            }
        }
        else
        {
            // With no ';' the whole string is one text and alignment pair, aligned across the full
            // row rather than only over the editor.
            String tokens[] = parseDisplayField(preFieldDisplay, preFieldDisplay);
            if (tokens == null)
                return null;
            String alignment = tokens[1];

            if (alignment.equals("C") || alignment.equals("R"))
                panel.add(Box.createHorizontalGlue());

            JLabel label = new JLabel(tokens[0]);
            panel.add(label);
            label.setMaximumSize(label.getPreferredSize());

            if (alignment.equals("L") || alignment.equals("C"))
                panel.add(Box.createHorizontalGlue());
        }

        return panel;
    }

    /**
     * Splits one "text:align" part and returns the text and the upper-cased alignment, or null
     * after printing a message. With more than one colon everything before the last colon is the
     * text, so "Time (hh:mm):c" gives "Time (hh:mm)" and "C". No colon, or "text:" (the empty
     * trailing token is dropped), gives fewer than two tokens and is rejected.
     */
    String[] parseDisplayField(String displayField, String preFieldDisplay)
    {
        String tokens[] = displayField.split(":");

        if (tokens.length != 2)
        {
            if (tokens.length <= 2)
            {
                System.out.println("Bad preFieldDisplay 2: " + preFieldDisplay);
                return null;
            }
            else
            {
                int ipos = displayField.lastIndexOf(":");
                tokens = new String[2];
                tokens[0] = displayField.substring(0, ipos);
                tokens[1] = displayField.substring(ipos + 1);
            }
        }

        // Trimming and upper-casing lets " r" pass as "R"; the text token is not trimmed.
        String alignment = tokens[1].trim().toUpperCase();

        if (! alignment.equals("C") && ! alignment.equals("R") && ! alignment.equals("L"))
        {
            System.out.println("Bad preFieldDisplay 3: " + preFieldDisplay);
            return null;
        }

        tokens[1] = alignment;

        return tokens;

    }

    /**
     * Required takes precedence: a field that is both required and conditional gets a red star and
     * sets only anyFieldRequired. Unmarked fields get three blanks so the editor column stays
     * aligned; their blue colour is never visible.
     */
    private JLabelMonospaced createRequiredLabel(FieldDefinition field)
    {
        JLabelMonospaced label = new JLabelMonospaced(field.required || field.conditional ? " * " : "   ");
        label.setForeground(field.required ? Color.red : Color.blue);

        if (field.required)
            anyFieldRequired = true;
        else if (field.conditional)
            anyFieldConditional = true;

        return label;
    }

    /**
     * Right-aligns the label by putting blanks in front of it. Example: maxSize 7 and label "Name"
     * give three blanks then "Name"; a null label gives maxSize blanks. The tooltip goes on the
     * text label, not the padding.
     */
    private JComponent createLabel(FieldDefinition field, int maxSize)
    {
        if (field.label != null)
        {
            int blankLength = maxSize - field.label.length();

            if (blankLength > 0)
            {
                Box box = Box.createHorizontalBox();
                box.add(new JLabelMonospaced(getBlankString(blankLength)));
                JLabelMonospaced label = new JLabelMonospaced(field.label);
                box.add(label);
                if (field.tooltip != null) label.setToolTipText(field.tooltip);
                return box;
            }
            else
            {
                JLabelMonospaced label = new JLabelMonospaced(field.label);
                if (field.tooltip != null) label.setToolTipText(field.tooltip);
                return label;
            }
        }
        else
            return new JLabelMonospaced(getBlankString(maxSize));
    }

    public static JComponent createFieldComponent(FieldDefinition field, int i, Mediator mediator)
    {
        if (field.style == TEXT)
        {
            JTextField text;
            // A positive maximumLength selects MaximumLengthTextField; otherwise a plain
            // JTextField of size columns.
            if (field.maximumLength > 0)
                text = new MaximumLengthTextField(field.size, field.maximumLength);
            else
                text = new JTextField(field.size);
            Dimension dNew = text.getPreferredSize();
            // Minimum and maximum are both set to the default width times size plus two, so a box
            // layout cannot stretch or shrink the field; size 10 gives 12 default widths.
            dNew.setSize(CyflexLib.getDefaultWidth() * (field.size + 2), dNew.getHeight());
            text.setMaximumSize(dNew);
            text.setMinimumSize(dNew);

            if (field.readonly)
                text.setEditable(false);

            if (field.validator != null)
            {
                text.setInputVerifier(new ComponentInputVerifier(text,
                        field.validator, text));
            }

            return text;
        }
        else if (field.style == VLIST)
        {
            // A VLIST field without a validator is reported as an error and gets no editor.
            if (field.validator == null)
            {
                CyflexLib.errorOnError("VLIST Style with no validator. i = " + i + "  label: " + field.label,
                        "VariableGrid:createFieldComponent");
                return null;
            }
            else
            {
                if (field.validator instanceof StringsValidator)
                {
                    // A StringsValidator's strings become the combo's choices, four rows visible
                    // at a time.
                    JComboBox<String> combo =
                        new JComboBox<String>(((StringsValidator) field.validator).getStrings());
                    combo.setMaximumRowCount(4);
                    return combo;
                }
                else
                {
                    // Any other validator is cast to MappingValidator; a new DynamicListField
                    // replaces field.field, so later reads and writes for this field go through
                    // that object.
                    DynamicListField dynamicField = new DynamicListField();

                    dynamicField.setMappingValues(((MappingValidator) field.validator).getMappingValues());
                    field.field = dynamicField;
                    dynamicField.setFieldDefinition(field);
                    return dynamicField.getComponent();
                }
            }
        }
        else if (field.style == FIELD)
        {
            if (field == null)
            {
                System.out.println("Null fields, i= "+i);
            }
            else
            {
                if (field.field == null)
                    System.out.println("Null fields.field, i= "+i);
            }
            // FIELD style uses the field object already attached to the definition, handing it the
            // definition and the mediator before asking for its component.
            field.field.setFieldDefinition(field);
            field.field.setMediator(mediator);
            return field.field.getComponent();
        }
        else
            return null;
    }

    public void setFieldValue(int fieldIndex, String inputValue)
    {
        if (fieldIndex >= fields.length)
            throw new IllegalArgumentException("getFieldValue: Field index out of range: " +
            fieldIndex);

        // Reads through components, so getPanel must have run.
        setFieldValue(components[fieldIndex], fields[fieldIndex], inputValue);
    }

    /**
     * TEXT treats null as an empty string. A StringsValidator combo selects the first entry
     * matching inputValue ignoring case; no match or null clears the selection. Every other VLIST
     * and every FIELD style value goes to the field object.
     */
    public static void setFieldValue(JComponent component, FieldDefinition field, String inputValue)
    {
        if (field.style == TEXT)
        {
            JTextField text = (JTextField) component;

            if (inputValue != null)
                text.setText(inputValue);
            else
                text.setText("");
        }
        else if (field.style == VLIST)
        {
            if (field.validator instanceof StringsValidator)
            {
                int j;
                JComboBox<String> combo = (JComboBox<String>) component;
                // The combo was built from an array, so its model is a DefaultComboBoxModel.
                DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) combo.getModel();

                if (inputValue != null)
                {
                    for (j=0; j < model.getSize(); j++)
                    {
                        if (inputValue.equalsIgnoreCase(model.getElementAt(j)))
                        {
                            combo.setSelectedIndex(j);
                            break;
                        }
                    }

                    // When the loop ends without a match, j equals the model size.
                    if (j >= model.getSize())
                        combo.setSelectedIndex(-1);
                }
                else
                   combo.setSelectedIndex(-1);
            }
            else
            {
                field.field.setValue(inputValue);
            }
        }
        else if (field.style == FIELD)
        {
            field.field.setValue(inputValue);
        }
        else
        {
            CyflexLib.errorOnError("Bad style: " + field.style,
                "VariableGrid:setValues");
        }
    }

    public String getFieldValue(int fieldIndex)
    {
        if (fieldIndex >= fields.length)
            throw new IllegalArgumentException("getFieldValue: Field index out of range: " +
            fieldIndex);
        return getFieldValue(fields[fieldIndex], components[fieldIndex]);
    }

    /**
     * A combo with no selection has index -1, for which getItemAt returns null, so an empty string
     * is returned instead. Values from field objects are returned unchanged.
     */
    public static String getFieldValue(FieldDefinition field, JComponent component)
    {
        if (field.style == TEXT)
        {
            JTextField text = (JTextField) component;
            return text.getText();
        }
        else if (field.style == VLIST)
        {
            if (field.validator instanceof StringsValidator)
            {
                JComboBox<String> combo = (JComboBox<String>) component;
                int index = combo.getSelectedIndex();
                String inputValue = combo.getItemAt(index);

                return inputValue == null ? "" : inputValue;
            }
            else
            {
                return field.field.getValue();
            }
        }
        else if (field.style == FIELD)
        {
            return field.field.getValue();
        }
        else
            return null;
    }

    public ListItem getValue()
    {
        // Writes the editor values into the stored item itself and returns it; returns null if no
        // item has been set.
        return this.accumulateValues(this.listItem);
    }

    // same as above except the values go into a new ListItem
    public ListItem getListItemValues()
    {
        // create the listitem to return and copy the comments from the original
        ListItem listItem = new ListItem(this.listItem.inputValues.length);
        listItem.comments = this.listItem.comments;
        accumulateValues(listItem);
        return listItem;
    }

    /**
     * Copies the value of every field, hidden ones included, into inputValues by index, so
     * inputValues needs at least as many entries as there are fields.
     */
    public ListItem accumulateValues(ListItem listItem)
    {
        if (listItem == null)
            return null;

        if (! noCommentsOrEnabling)
            listItem.enabled = this.enableButton.isSelected();

        for (int i=0; i < components.length; i++)
            listItem.inputValues[i] = getFieldValue(fields[i], components[i]);

        return listItem;
    }

    public void setEnabled(boolean enabled)
    {
        if (! noCommentsOrEnabling)
        {
            edit.setEnabled(enabled);
            enableButton.setEnabled(enabled);
        }

        // Each field goes through setEnabled(boolean, int), which hands FIELD style fields to
        // their field object.
        for (int i=0; i < components.length; i++)
            setEnabled(enabled, i);
    }

    /*
        Set the visibility of all components, but still maintain
        the enabled value.
    */
    public void setVisible(boolean displayed)
    {
        // Each row's visibility changes while its enabled state stays as it was.
        if (! noCommentsOrEnabling)
        {
            edit.setVisible(displayed);
            enableButton.setVisible(displayed);
        }

        for (int i = 0; i < components.length; i++)
            setVisible(displayed, i);
    }

    /*
        Changes the visibility of the field at the given index and its required label.
    */
    public void setVisible(boolean displayed, int index)
    {
        // FIELD style hides the whole row and tells the field object; other styles hide only the
        // editor and marker, so their label stays visible. An out-of-range index prints a message
        // instead of throwing.
        if ((index >= 0) && (index < components.length))
        {
            if (fields[index].style == FIELD)
            {
                fields[index].field.setVisible(displayed);
                fullComponents[index].setVisible(displayed);
                requiredLabels[index].setVisible(displayed);

            }
            else
            {
                components[index].setVisible(displayed);
                requiredLabels[index].setVisible(displayed);
            }
        }
        else
            System.out.println("Trying to enable/display an invalid component index: " + index);

    }

    /*
        Set component to enabled state. Visibility is handled
        by setVisible.
    */
    public void setEnabled(boolean enabled, int index)
    {
        if ((index >= 0) && (index < components.length))
        {
            // FIELD style fields are enabled through their field object; other styles through the
            // editor component.
            if (fields[index].style == FIELD)
                fields[index].field.setEnabled(enabled);
            else
                components[index].setEnabled(enabled);
        }
        else
            System.out.println("Trying to enable/display an invalid component index: " + index);
    }

    /*
        Get component state
    */
    public boolean isEnabled(int index)
    {
        // Reads the enabled state of the component stored for the field.
        if ((index >= 0) && (index < components.length))
            return components[index].isEnabled();
        else
        {
            System.out.println("Trying to query enable/display of an invalid component index: " +
                index);
            return false;
        }
    }

    /**
        Set all the sub-components to their blank state
        and disable them.
    */
    public void clearValues()
    {
        if (! noCommentsOrEnabling)
            this.enableButton.setSelected(false);

        // TEXT editors are emptied, combos lose their selection and FIELD style objects receive an
        // empty string; then every field is disabled.
        for (int i=0; i < components.length; i++)
        {
            if (fields[i].style == TEXT)
            {
                JTextField text = (JTextField) components[i];
                text.setText("");
            }
            else if (fields[i].style == VLIST)
            {
                JComboBox<String> combo = (JComboBox<String>) components[i];
                combo.setSelectedIndex(-1);
            }
            else if (fields[i].style == FIELD)
            {
                fields[i].field.setValue("");
            }
        }
        setEnabled(false);
    }

    public void setValue(ListItem listItem)
    {
        // Fills the editors and enables them, the state used once a row has been chosen.
        setValueWOEnable(listItem);
        setEnabled(true);
    }

    public void setValueWOEnable(ListItem listItem)
    {
        // The item is kept so getValue, getListItemValues and editComments use it; inputValues
        // needs at least as many entries as there are fields.
        this.listItem = listItem;

        if (! noCommentsOrEnabling)
            this.enableButton.setSelected(listItem.enabled);

        int i;
        for (i=0; i < components.length; i++)
            setFieldValue(components[i], fields[i], listItem.inputValues[i]);

        // re-initialize the FIELD style fields with the new values
        for (i=0; i < components.length; i++)
        {
            if (fields[i].style == FIELD)
                fields[i].field.initialize();
        }
    }

    // used to view/edit the comments
    private void editComments()
    {
        // The dialog's owner is the window containing the first editor; whatever comments it
        // returns replace those of the current item.
        EditViewComments processComments =
            new EditViewComments(listItem.comments,
                SwingUtilities.getWindowAncestor(components[0]));

        listItem.comments = processComments.getComments(); // sync to the ListItem object
    }

    public int getSize()
    {
        return fields.length;
    }

    public JComponent getComponent(int i)
    {
        if (i < 0 || i >= components.length)
            return null;

        return components[i];
    }

    public JComponent getFullComponent(int i)
    {
        if (i < 0 || i >= fullComponents.length)
            return null;

        return fullComponents[i];
    }
    public FieldDefinition[] getFields()
    {
        return fields;
    }

    /**
     * Changes only the marker and the definition's required flag; the legend built by getPanel
     * stays as it is. Turning required off shows blanks even for a conditional field.
     */
    public void setRequired(int fieldIndex, boolean required)
    {
        requiredLabels[fieldIndex].setText((required ? " * " : "   "));
        requiredLabels[fieldIndex].setForeground(required ? Color.red : Color.blue);
        fields[fieldIndex].required = required;
    }

    private String getBlankString(int size)
    {
        // Size 0 gives an empty string; a negative size throws, which is why createLabel only pads
        // when blankLength is above zero.
        char arr[] = new char[size];
        Arrays.fill(arr, ' ');
        return new String(arr);
    }


    public static JComponent createRedStar()
    {
        return createStar(Color.red);
    }

    public static JComponent createBlueStar()
    {
        return createStar(Color.blue);
    }

    /**
     * Builds the same "(*)" as the legend, with its maximum size fixed at its preferred size so a
     * box layout does not stretch it.
     */
    private static JComponent createStar(Color color)
    {
        Box box = Box.createHorizontalBox();
        box.add(new JLabelMonospaced("("));
        JLabel jLabelMonoSpacedStar = new JLabelMonospaced("*");
        jLabelMonoSpacedStar.setForeground(color);
        box.add(jLabelMonoSpacedStar);
        box.add(new JLabelMonospaced(")"));
        box.setMaximumSize(box.getPreferredSize());
        return box;
    }
}

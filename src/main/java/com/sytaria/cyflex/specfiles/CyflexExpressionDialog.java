/*
 * Provides a modal Swing editor for the text value of a CyflexExpression, where the user picks
 * exactly one kind of value through a radio button group: no setting, a numeric constant with
 * units, a logical, a variable, a quoted string or a free expression. createDialog builds the
 * rows, a token bar, a units picker, a function tree, a variable search panel and a statistical
 * extension list, then calls populateGUI. populateGUI reads the expression's value type to fill
 * one row and select its button, and updateFields enables that row while clearing the others.
 * saveValue turns the selected row back into text on the expression and accepts it only if it
 * parses. setRelatedField and setVariableList affect the layout only when called before
 * createDialog, because createDialog reads them.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.facade.DetailedVariableValue;
import com.sytaria.cyflex.utilities.CyFlexFunctionsExtended;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.ShellResult;
import com.sytaria.cyflex.utilities.Units;
import com.sytaria.cyflex.utilities.VariableInfo;
import com.sytaria.cyflex.utilities.VariableList;
import com.sytaria.cyflex.utilities.Variables;
import com.jidesoft.combobox.TreeComboBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Builds on Dialog, whose dialog, fd, mediator and value members are used here; both constructors
 * only store state, and no Swing component exists until createDialog runs.
 */
public class CyflexExpressionDialog extends Dialog {

    /**
     * Each pair is the label shown on the token bar and its tooltip; clicking a label inserts its
     * text at the caret, except "if ..." which expands into an if/then/else template.
     */
    private static final String[][] expressionTokens = new String[][] {
            {"+", "plus"},
            {"-", "minus"},
            {"*", "multiply"},
            {"/", "divide"},
            {"%", "modulo"},
            {"if ...", "if (?) then (?) else (?)"},
            {"true", "true"},
            {"false", "false"},
            {"||", "logical or"},
            {"&&", "logical and"},
            {"|", "bitwise or"},
            {"^", "bitwise xor"},
            {"&", "bitwise and"},
            {"~", "bitwise not"},
            {"!", "not"},
            {"==", "equals"},
            {"!=", "not equals"},
            {"<", "less than"},
            {">", "greater than"},
            {"<=", "less than or equal"},
            {">=", "greater than or equal"},
            {"<<", "left shift"},
            {">>", "right shift"},
            {"()", "parentheses"},
            {"?", "array variable subscript"},
            {":", "array variable subscript"},
                               };

    /**
     * Holds one bordered box per token followed by the units picker; updateFields walks its
     * children to restyle the labels, and evaluateAction uses it as the parent of its result
     * message.
     */
    private Box tokenBar;

    /**
     * Holds every radio button, the hidden "Blank" one included; the selected button's action
     * command is what saveValue and updateFields act on.
     */
    private ButtonGroup buttonGroup;

    private CyflexExpression expression;

    private CyFlexFunctionsExtended extendedFunctions;

    /**
     * Token labels carry their enabled state in their font: enabledFont is the first label's
     * default font and disabledFont its PLAIN form, and the click handler ignores labels whose
     * style is PLAIN.
     */
    private Font enabledFont;
    private Font disabledFont;

    private JTree functionTree;

    JList<String> extensionList;

    private JRadioButton noSettingButton;

    private RadioButtonField logicalField;

    /**
     * Optional field naming a related variable; when it holds a non-blank name, that variable's
     * type and units decide which rows are shown and which units are offered.
     */
    private Field relatedField;

    /**
     * These templates are shared statics, so createDialog copies them before setting subtype or
     * field on a copy.
     */
    private static FieldDefinition variableFieldDefinition = new FieldDefinition("Variable Name",
            "", false, 12, VariableGrid.FIELD, null);

    private static FieldDefinition unitsFieldDefinition = new FieldDefinition("Units",
            "", false, 12, VariableGrid.FIELD, null, "Units of measure.");

    private static FieldDefinition logicalFieldDefinition = new FieldDefinition("Logical",
            "", false, 12, VariableGrid.FIELD, null,
            "Set a logical value.", null, "true;false");

    private JButton expressionValidateButton;
    private JButton expressionEvaluateButton;

    /**
     * Mirrors the "Suppress units" checkbox; when true, saved values are wrapped as {...} inside
     * double quotes and the number and variable units fields swap visibility. setValue can set it
     * before the checkbox exists, and createDialog copies it into the checkbox afterwards.
     */
    private JCheckBox noUnitsConversionCheckBox;
    private boolean noUnitsConversion = false;

    /**
     * The free expression area; every insert helper writes at its caret, and updateFields clears
     * it whenever a row other than Expression is chosen.
     */
    private JTextArea computedExpressionField;

    private JTextField numberField;

    protected JTextField stringField;

    /**
     * Set by findRelatedVariableType to a type name or an empty string; "String" drops the
     * constant row, "Real" drops the logical and string rows, and "Integer" selects the integer
     * validator.
     */
    protected String relatedVariableType;

    private UnitsField numberUnitsField;
    private JLabel numberUnitsFieldLabel;

    private ExpressionUnits expressionUnitsField;

    private UnitsField variableUnitsField;
    private JLabel variableUnitsFieldLabel;

    private String saveTerm;
    private String cancelTerm;

    private ActionListener saveActionListener;
    private ActionListener cancelActionListener;

    /**
     * Built by expressionVariables while the layout is created; updateFields calls setEnabled on
     * it without a null check, so it has to exist before updateFields first runs.
     */
    private VariableTableDialog variableInsertDialog = null;

    private VariableList variableList;

    private VariableField variableField;

    /**
     * Uses "Save" and "Cancel" as button labels; Save runs saveAction, which closes only on
     * success, and Cancel closes without touching the expression.
     */
    public CyflexExpressionDialog(CyflexExpression expression) {
        super();

        // Defaults to the shared variable list; setVariableList can replace it, but only before
        // createDialog builds the variable panel from it.
        variableList = Variables.getVariableList();
        this.expression = expression;
        saveTerm = "Save";
        cancelTerm = "Cancel";
        saveActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                saveAction();
            }
        };
        cancelActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        };

        extendedFunctions = new CyFlexFunctionsExtended();
    }

    /**
     * Lets a caller supply the button labels and the listeners for both buttons; the supplied save
     * listener decides whether saveValue is called at all.
     */
    public CyflexExpressionDialog(CyflexExpression expression, String saveTerm, String cancelTerm,
                                  ActionListener saveActionListener, ActionListener cancelActionListener) {
        super();
        variableList = Variables.getVariableList();
        this.expression = expression;
        this.saveTerm = saveTerm;
        this.cancelTerm = cancelTerm;
        this.saveActionListener = saveActionListener;
        this.cancelActionListener = cancelActionListener;

        extendedFunctions = new CyFlexFunctionsExtended();
    }

    public void setVariableList(VariableList variableList) {
        this.variableList = variableList;
    }

    @Override
    protected JDialog createDialog() {
        dialog.setTitle("Enter / Edit CyFlex Expression");
        dialog.setModal(true);

        Box mainBox = Box.createVerticalBox();
        dialog.add(mainBox);

        // First create the button group
        buttonGroup = new ButtonGroup();
        // Lets populateGUI give a BLANK value a selected state, which saveValue maps back to an
        // empty string.
        JRadioButton radio = new JRadioButton("Blank");    // Not displayed; never selectable
        radio.setActionCommand("Blank");
        buttonGroup.add(radio);

        // The 'no setting' radio button
        Box box = createRadioButton("No setting ('-')", "No setting");
        // createRadioButton puts the radio first in its box, so it is fetched back here to keep a
        // reference.
        noSettingButton = (JRadioButton) box.getComponent(0);
        mainBox.add(box);
        box.add(Box.createHorizontalGlue());

        // First we have to determine what type of related variable or settable declaration (if any)
        //   this goes with, since that affects what fields make sense here. This also determines
        //   what sorts of units will make sense for numeric values.

        findRelatedVariableType();
        // With no units derived from the related variable, the dialog's own field definition
        // subtype is used, so the constant, variable and units fields all share one subtype.
        String unitsSubtype = findUnitsSubtype();
        if (unitsSubtype == null) {
            unitsSubtype = fd.subtype;
        }

        // A string related variable gets no constant area; dummy number fields are created
        //    instead so we don't have to test for their presence elsewhere.
        if (!relatedVariableType.equals("String")) {
            // The Constant radio button
            box = createRadioButton("Constant", "Number");
            mainBox.add(box);
            box.add(CyflexLib.createHorizontalArea(10));
            createConstantArea(box, unitsSubtype);
            box.add(Box.createHorizontalGlue());
        }
        else {
            // The dummy number field, label and units field are created but never added to the
            // layout.
            createDummyConstantFields();
        }

        // The Logical radio button
        box = createRadioButton("Logical", "Logical");
        // Created even when its row is hidden, because updateFields and saveValue use logicalField
        // unconditionally.
        logicalField = new RadioButtonField();
        logicalField.setFieldDefinition(logicalFieldDefinition);
        JComponent fieldComponent = logicalField.getComponent();
        // For a Real related variable the row box is built but not added, so its button still sits
        // in the group without being visible.
        if (!relatedVariableType.equals("Real")) {
            mainBox.add(box);
            box.add(CyflexLib.createHorizontalArea(10));
            fieldComponent.setName("logical field");
            box.add(fieldComponent);
            box.add(Box.createHorizontalGlue());
        }

        // The Variable radio button
        box = createRadioButton("Variable", "Variable");
        mainBox.add(box);
        box.add(CyflexLib.createHorizontalArea(10));
        variableField = new VariableField();
        // Copied so that setting the subtype does not change the shared static template.
        FieldDefinition fieldDefinition = new FieldDefinition(variableFieldDefinition);
        fieldDefinition.subtype = unitsSubtype;
        variableField.setFieldDefinition(fieldDefinition);
        fieldComponent = variableField.getComponent();
        fieldComponent.setName("expression dialog variable");
        box.add(fieldComponent);
        variableUnitsFieldLabel = new JLabel("  Units: ");
        box.add(variableUnitsFieldLabel);
        variableUnitsField = new UnitsField();
        fieldDefinition = new FieldDefinition(unitsFieldDefinition);
        fieldDefinition.field = variableUnitsField;
        fieldDefinition.subtype = unitsSubtype;
        variableUnitsField.setFieldDefinition(fieldDefinition);
        box.add(variableUnitsField.getComponent());
        // Starts hidden; noUnitsConversionAction shows it only while conversion is suppressed,
        // because only then is the variable saved with explicit units.
        variableUnitsField.setVisible(false);
        box.add(Box.createHorizontalGlue());

        // The String radio button
        box = createRadioButton("String", "String");
        // Built even for a Real related variable, since updateFields and populateGUI use
        // stringField without checking whether it is shown.
        stringField = new JTextField(40);
        stringField.setName("expression dialog string");
        CyflexLib.setFixedHeight(stringField);
        if (!relatedVariableType.equals("Real")) {
            mainBox.add(new JLabel(" "));
            mainBox.add(box);
            box.add(CyflexLib.createHorizontalArea(10));
            box.add(stringField);
        }

        // The Expression radio button
        mainBox.add(new JLabel(" "));
        box = createRadioButton("Expression", "Expression");
        mainBox.add(box);
        mainBox.add(Box.createVerticalStrut(5));

        box.add(Box.createHorizontalStrut(15));
        noUnitsConversionCheckBox = new JCheckBox("Suppress units");
        noUnitsConversionCheckBox.setToolTipText("Don't do unit conversions");
        box.add(noUnitsConversionCheckBox);
        box.add(Box.createHorizontalStrut(15));
        expressionValidateButton = new JButton("Verify");
        box.add(expressionValidateButton);
        expressionValidateButton.setToolTipText("Verify that the current expression is legal syntax");
        box.add(Box.createHorizontalStrut(15));
        expressionEvaluateButton = new JButton("Evaluate");
        // The Evaluate button is placed only if a running system is reachable when the layout is
        // built; its listener is still attached, and evaluateAction checks the connection again.
        if (mediator.getFacade() != null && mediator.getFacade().isSystemRunning())
            box.add(expressionEvaluateButton);
        expressionEvaluateButton.setToolTipText("Have CyFlex attempt to evaluation this expression.");
        box.add(Box.createHorizontalGlue());
        // createExpressionField attaches the Verify and Evaluate listeners, so both buttons must
        // exist before this call; the returned box then receives the expression area.
        box = createExpressionField();
        mainBox.add(box);
        computedExpressionField = new JTextArea(6, 60);
        computedExpressionField.setLineWrap(true);
        computedExpressionField.setWrapStyleWord(true);
        box.add(new JScrollPane(computedExpressionField));
        mainBox.add(Box.createVerticalStrut(5));

        tokenBar = Box.createHorizontalBox();
        mainBox.add(tokenBar);
        // One listener serves every token label; the clicked label is read from the event source.
        MouseListener ml = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Check whether we're enabled by checking the font. If the style is PLAIN the
                // element is disabled.
                JLabel label = (JLabel) e.getSource();
                if (label.getFont().getStyle() == Font.PLAIN)
                    return;
                String token = label.getText();
                insert(token.equals("if ...") ? "if () then () else ()" : token);
            }
        };
        boolean firstTime = true;
        // Each token sits in its own bordered box fixed at its preferred size, so the bar does not
        // stretch the labels.
        for (String[] s : expressionTokens) {
            Box b = Box.createHorizontalBox();
            b.add(Box.createHorizontalStrut(2));
            JLabel label = new JLabel(s[0]);
            label.setToolTipText(s[1]);
            b.add(label);
            label.addMouseListener(ml);
            b.add(Box.createHorizontalStrut(2));
            b.setBorder(new LineBorder(Color.black));
            b.setMinimumSize(b.getPreferredSize());
            b.setMaximumSize(b.getPreferredSize());
            tokenBar.add(b);
            tokenBar.add(Box.createHorizontalStrut(2));
            // Only the first label's font is recorded, since every label starts with the same
            // default font.
            if (firstTime) {
                firstTime = false;
                enabledFont = label.getFont();
                disabledFont = enabledFont.deriveFont(Font.PLAIN);
            }
        }

        tokenBar.add(Box.createHorizontalStrut(2));
        expressionUnitsField = new ExpressionUnits();
        // The first listener passes null so unitsAction reads the picker's current value, while
        // the second passes the event's action command, which unitsAction ignores when it is
        // "comboBoxChanged".
        expressionUnitsField.createDisplay(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                unitsAction(null);
            }
        }, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                unitsAction(e.getActionCommand());
            }
        });
        // The picker's tree combo box is placed on the token bar and cast only to set its tooltip.
        JComponent jc = expressionUnitsField.treeComboBox;
        tokenBar.add(jc);
        TreeComboBox treeComboBox = (TreeComboBox) jc;
        treeComboBox.setToolTipText("Units of measure");

        mainBox.add(Box.createVerticalStrut(5));

        Box listBox = Box.createHorizontalBox();
        mainBox.add(listBox);

        // List site functions
        Box verticalBox = Box.createVerticalBox();
        listBox.add(verticalBox);
        verticalBox.add(new JLabel("Functions"));

        // The tooltip comes from the deepest node under the mouse: a category or function shows
        // its description, and anything else returns null so no tooltip appears.
        functionTree = new JTree(extendedFunctions.getRoot()) {
            @Override
            public String getToolTipText(MouseEvent e) {
                TreePath tp = getPathForLocation(e.getX(), e.getY());
                if (tp == null)
                    return null;
                Object[] objects = tp.getPath();
                // We're interested in the bottom-most component.
                Object o = (objects.length > 0 ? objects[objects.length -1] : null);
                if (o == null)
                    return null;
                else if (o instanceof CyFlexFunctionsExtended.FunctionType)
                    return ((CyFlexFunctionsExtended.FunctionType) o).getDescription();
                else if (o instanceof CyFlexFunctionsExtended.Function)
                    return ((CyFlexFunctionsExtended.Function) o).getDescription();
                else
                    return null;
            }
        };
        // Only a double-click on a Function leaf inserts anything; the node's toString is taken as
        // the function name, and category nodes are ignored.
        functionTree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() != 2)
                    return;
                TreePath tp = functionTree.getPathForLocation(e.getX(), e.getY());
                if (tp == null)
                    return;
                Object[] objects = tp.getPath();
                if (objects.length > 0
                        && objects[objects.length - 1] instanceof CyFlexFunctionsExtended.Function) {
                    insertFunction(objects[objects.length - 1].toString());
                }
            }
        });
        // A JTree shows per-node tooltips only once it is registered with the shared
        // ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(functionTree);

        verticalBox.add(new JScrollPane(functionTree));
        CyflexLib.setFixedWidth(verticalBox);

        // Site variables
        verticalBox = Box.createVerticalBox();
        listBox.add(verticalBox);
        verticalBox.add(new JLabel("Variables"));
        verticalBox.add(expressionVariables());

        // List extensions
        verticalBox = Box.createVerticalBox();
        listBox.add(verticalBox);
        verticalBox.add(new JLabel("Extensions"));
        // Each extension entry is a name and description pair; the list shows the names, and the
        // tooltip looks the description up by name.
        String[] names = new String[VariableList.getStatisticalExtensions().length];
        int i = 0;
        for (String[] e : VariableList.getStatisticalExtensions()) {
            names[i] = e[0];
            ++i;
        }
        // locationToIndex picks the cell nearest the mouse, whose name is matched against the
        // extension table; an unmatched name yields a "Description not located" text.
        extensionList = new JList<String>(names) {
            @Override
            public String getToolTipText(MouseEvent e) {
                Point p = e.getPoint();
                int index = locationToIndex(p);
                String extension = getModel().getElementAt(index);
                for (String[] strings : VariableList.getStatisticalExtensions()) {
                    if (strings[0].equals(extension))
                        return strings[1];
                }
                return "Description not located: " + extension;
            }
        };
        // Adjusting events are skipped so one selection inserts once; selecting an entry named x
        // inserts ".x" at the caret, and index -1 after a cleared selection inserts nothing.
        extensionList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting())
                    return;
                int index = extensionList.getSelectedIndex();
                if (index >= 0) {
                    insert("." + extensionList.getModel().getElementAt(index));
                }
            }
        });
        verticalBox.add(new JScrollPane(extensionList));
        CyflexLib.setFixedWidth(verticalBox);

        mainBox.add(CyflexLib.createCenteredComponent(
                new JLabel("Double-click an item in a list to add to expression at the cursor")));

        // Now the save-cancel-help area
        mainBox.add(Box.createVerticalStrut(5));
        JButton saveButton = new JButton(saveTerm);
        JButton cancelButton = new JButton(cancelTerm);
        JButton helpButton = new JButton("Help");
        box = Box.createHorizontalBox();
        mainBox.add(box);
        box.add(Box.createHorizontalGlue());
        box.add(saveButton);
        box.add(CyflexLib.createHorizontalArea(20));
        box.add(cancelButton);
        box.add(Box.createHorizontalGlue());
        box.add(helpButton);

        saveButton.addActionListener(saveActionListener);
        cancelButton.addActionListener(cancelActionListener);
        helpButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                CyflexLib.showHelpFile("cui/CyflexExpressionDialog.html", "Expressions", true);
            }
        });

        // Packing happens before populateGUI, so the window size comes from the layout before any
        // values are filled in.
        dialog.pack();

        populateGUI();
        // noUnitsConversion may have been set by setValue before the checkbox existed; copying it
        // in and running the action makes the units fields match, and the listener is attached
        // only afterwards.
        noUnitsConversionCheckBox.setSelected(noUnitsConversion);
        noUnitsConversionAction();
        noUnitsConversionCheckBox.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                noUnitsConversionAction();
            }
        });

        return dialog;
    }

    /**
     * Wraps the chosen unit in brackets at the caret, e.g. units U become "[U]", then clears the
     * picker; a null or empty choice inserts nothing, and "comboBoxChanged" commands are skipped.
     */
    private void unitsAction(String unitsIn) {
        if (unitsIn != null && unitsIn.equals("comboBoxChanged"))
            return;

        String units = unitsIn == null ? expressionUnitsField.getValue() : unitsIn;
        if (units != null && !units.isEmpty()) {
            insert("[" + units + "]");
            expressionUnitsField.clear();
        }
    }

    private void insertFunction(String functionName) {
        CyFlexFunctionsExtended.Function f = extendedFunctions.findFunction(functionName);
        if (f == null) {
            CyflexLib.showMessage("Bad Function Name", "Unrecognized function name: " + functionName);
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("@").append(functionName).append("(");

        boolean firstTime = true;
        for (CyFlexFunctionsExtended.Argument a: f.getArguments()) {
            if (firstTime)
                firstTime = false;
            else
                sb.append(", ");
            sb.append(a.getName());
        }
        sb.append(")");
        insert(sb.toString());
    }

    /**
     * Inserts at the caret without replacing any selected text.
     */
    private void insert(String text) {
        computedExpressionField.insert(text, computedExpressionField.getCaretPosition());
    }

    /**
     * Used for a String related variable, so numberField, numberUnitsField and
     * numberUnitsFieldLabel exist for updateFields, noUnitsConversionAction and saveValue even
     * though no constant row is shown.
     */
    private void createDummyConstantFields() {
        numberField = new JTextField(10);
        numberUnitsFieldLabel = new JLabel("");
        numberUnitsField = new UnitsField();
        numberUnitsField.getComponent();
    }

    /**
     * Takes the type from the related variable when one is named, since a name not in the list
     * gives an empty type. Otherwise it scans fd.subtype for a "variableType:" token, e.g.
     * "unitsType:X;variableType:Real" yields "Real". Any other case yields an empty string, so
     * relatedVariableType is never left null.
     */
    private void findRelatedVariableType() {
        if (relatedField != null && !relatedField.getValue().trim().equals("")) {
            VariableInfo variableInfo = variableList.getVariableInfo(relatedField.getValue().trim());
            if (variableInfo == null) {
                relatedVariableType = "";
                return;
            }
            else
                relatedVariableType = variableInfo.typeName;
        }
        else if (fd.subtype == null || fd.subtype.length() == 0)
            relatedVariableType = "";
        else {
            String[] tokens = fd.subtype.split(";");
            for (String t : tokens) {
                int index = t.indexOf(":");
                // Index 12 is the length of "variableType", so a match needs the colon right after
                // that key; a token such as "variableTypes:..." is skipped.
                if (index == 12 && t.startsWith("variableType")) {
                    relatedVariableType = t.substring(index + 1);
                    return;
                }
            }
            relatedVariableType = "";
        }
    }

    /**
     * Adds the number field with a validator chosen by relatedVariableType, then the units label
     * and a units field whose subtype steers which units it offers.
     */
    private void createConstantArea(Box box, String unitsSubtype) {
        numberField = CyflexLib.createTextField(12, false);
        numberField.setName("expression dialog number");
        box.add(numberField);

        // Only an exact "Integer" type gets the integer validator; empty, "Real" and other types
        // fall through to the double validator.
        if (relatedVariableType.equals("Integer"))
            numberField.setInputVerifier(new ComponentInputVerifier(numberField, ValidatorFactory.
                    getIntegerValidator(), numberField));
        else    // covers undetermined as well as number
            numberField.setInputVerifier(new ComponentInputVerifier(numberField,
                    ValidatorFactory.getDoubleValidator(), numberField));

        numberUnitsFieldLabel = new JLabel("  Units: ");
        box.add(numberUnitsFieldLabel);
        numberUnitsField = new UnitsField();
        FieldDefinition fieldDefinition = new FieldDefinition(unitsFieldDefinition);
        fieldDefinition.field = numberUnitsField;
        fieldDefinition.subtype = unitsSubtype;
        numberUnitsField.setFieldDefinition(fieldDefinition);
        // This unit field will make use of information obtained from the related variable
        //    to display the most logical units for the user.
        box.add(numberUnitsField.getComponent());
    }

    /**
     * Builds a units subtype from the related variable: units U whose units type is T give
     * "unitsType:T;unitsDefault:U". An Integer variable without units gets the Miscellaneous type
     * with default NONE. Null means no usable units, and the caller then falls back to fd.subtype.
     * It reads relatedVariableType, so findRelatedVariableType must run first.
     */
    private String findUnitsSubtype() {
        if (relatedField == null || relatedField.getValue().trim().equals("")) {
            return null;
        }
        String units;
        units = variableList.variableToUnits(relatedField.getValue());
        if (units != null && !units.equals("")) {
            String unitsType = Units.unitsToUnitsType(units);
            if (unitsType == null || unitsType.equals(""))
                return null;
            return "unitsType:" + unitsType + ";unitsDefault:" + units;
        }
        if (relatedVariableType.equals("Integer"))
            return "unitsType:Miscellaneous;unitsDefault:NONE";
        return null;
    }

    /**
     * With conversion on, units belong to the number and the variable units pair is hidden; with
     * conversion suppressed, the number units pair is hidden and the variable takes explicit
     * units. The hidden field's value is cleared so it cannot leak into the saved text.
     */
    private void noUnitsConversionAction() {
        noUnitsConversion = noUnitsConversionCheckBox.isSelected();
        numberUnitsField.setVisible(!noUnitsConversion);
        numberUnitsFieldLabel.setVisible(!noUnitsConversion);
        variableUnitsFieldLabel.setVisible(noUnitsConversion);
        variableUnitsField.setVisible(noUnitsConversion);

        // In case the user already entered a value before toggling this value
        if (noUnitsConversion)
            numberUnitsField.setValue("");
        else
            variableUnitsField.setValue("");
    }

    /**
     * Closes only when saveValue accepts the input; on failure saveValue has already shown a
     * message and the dialog stays open.
     */
    private void saveAction() {
        if (saveValue())
            dialog.dispose();
    }

    /**
     * Turns the selected row into text on the expression and returns false, after a message, on a
     * missing input or a value that fails to parse. For example, a string abc becomes 'abc', and
     * an expression a+b becomes "a+b" with conversion on or {a+b} in double quotes with it
     * suppressed. The selected button comes from populateGUI's selectButton call or from the user.
     */
    public boolean saveValue() {
        String actionCommand = buttonGroup.getSelection().getActionCommand();

        if (actionCommand.equals("No setting"))
            expression.setValue("-");
        else if (actionCommand.equals("Logical")) {
            // Get its value
            if (logicalField.getValue() == null || logicalField.getValue().equals("")) {
                CyflexLib.showMessage("No Value Selected", "Please select either 'true' or 'false'.",
                        computedExpressionField);
                return false;
            }
            expression.setValue(logicalField.getValue());
        }
        else if (actionCommand.equals("Number")) {
            if (numberField.getText().trim().equals("")) {
                CyflexLib.showMessage("Value Required", "You must enter a numeric value.\n",
                        computedExpressionField);
                return false;
            }
            else if (!noUnitsConversion && numberUnitsField.getValue().trim().equals("")) {
                CyflexLib.showMessage("Units Required", "You must enter a units of measure.",
                        computedExpressionField);
                return false;
            }
            // With conversion on, the number text is followed by the units field's output; with it
            // suppressed, setExpressionValue wraps the bare number.
            setExpressionValue(noUnitsConversion ?
                    numberField.getText() : numberField.getText() + numberUnitsField.outputValue());
        }
        else if (actionCommand.equals("Blank"))
            expression.setValue("");
        else if (actionCommand.equals("Variable")) {
            if (variableField.getValue().trim().equals("")) {
                CyflexLib.showMessage("Value Required", "You must enter a variable.\n",
                        computedExpressionField);
                return false;
            }
            // A variable with conversion on is stored by name only; with conversion suppressed,
            // its explicit units are appended and the result wrapped.
            if (!noUnitsConversion)
                expression.setValue(variableField.getValue());
            else
                setExpressionValue(variableField.getValue() + variableUnitsField.outputValue());
        }
        else if (actionCommand.equals("String"))
            expression.setValue("'" + stringField.getText() + "'");
        else if (actionCommand.equals("Expression")) {
            if (noUnitsConversion)
                setExpressionValue(computedExpressionField.getText());
            else
                expression.setValue("\"" + computedExpressionField.getText() + "\"");
        }
        else
            System.out.println("BUG - saveAction: Bad actionCommand: " + actionCommand);

        // Every branch ends here, so each saved form is checked by parsing before the method
        // reports success.
        if (!validateExpression(expression.getValue()))
            return false;

        return true;
    }

    private boolean validateExpression(String value) {
        if (expression.parseValue(value) == CyflexExpression.ValueType.INVALID) {
            String msg = expression.getErrorMessage();
            int position1 = msg.indexOf(" at line ");
            int position2 = msg.indexOf(",");
            // Both " at line " and ", column " are 9 characters long, so adding 9 lands on the
            // first digit.
            int line = Integer.parseInt(msg.substring(position1 + 9, position2));
            position1 = msg.indexOf(", column ");
            position2 = msg.indexOf(".");
            int column = Integer.parseInt(msg.substring(position1 + 9, position2));
            String[] lines = value.split("\n");

            // Show the input with a caret under the error column, followed by the parser message
            StringBuilder sb = new StringBuilder(300);
            sb.append("<html><pre>Your input is not valid:<br>");
            for (int i=0; i<lines.length; ++i) {
                sb.append(lines[i]).append("<br>");
                // Line numbers from the parser count from 1, hence i+1.
                if ((i+1) == line) {
                    for (int j=0; j<column; ++j)
                        sb.append(" ");
                    sb.append("^<br>");
                }
            }
            for (String l : msg.split("\n"))
                sb.append(l.replace("<", "&lt;").replace(">", "&gt;")).append("<br>");

            CyflexLib.showMessage("Invalid Expression", sb.toString(), computedExpressionField,
                    java.awt.Dialog.ModalityType.MODELESS);
            return false;
        }
        return true;
    }

    /**
     * Returns an indented vertical box for the expression area and wires the Verify and Evaluate
     * buttons. Verify adds the same delimiters that match the units setting and checks syntax
     * only; variable names are not checked.
     */
    private Box createExpressionField() {
        Box box = Box.createHorizontalBox();
        box.add(CyflexLib.createHorizontalArea(20));
        Box verticalBox = Box.createVerticalBox();
        box.add(verticalBox);

        expressionValidateButton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                String expression = CyflexExpression.appendDelimiters(
                        computedExpressionField.getText(), noUnitsConversion);
                if (validateExpression(expression))
                    CyflexLib.showMessage("Valid", "Expression is valid.\n\nValidation of variables and calibration table\nnames can not be done now. This may only be\ndone at run-time.",
                            computedExpressionField);
            }
        });
        expressionEvaluateButton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                evaluateAction();
            }
        });

        return box;
    }

    private void functionActivity(String action) {
        extendedFunctions.findFunction(action);

        StringBuilder sb = new StringBuilder(40);
        sb.append("@").append(action).append(" (");
        sb.append(")");
        insert(sb.toString());
    }

    /**
     * Creates a button with a tooltip, and adds it to the container right-aligned only when
     * isVisible is set; the button is returned either way.
     */
    private JButton createExpressionButton(String label, boolean isVisible, Box container,
                                           String toolTipText) {
        JButton button = new JButton(label);
        button.setToolTipText(toolTipText);
        if (isVisible) {
            Box horizontalBox = Box.createHorizontalBox();
            container.add(horizontalBox);
            horizontalBox.add(Box.createHorizontalGlue());
            horizontalBox.add(button);
            horizontalBox.add(CyflexLib.createHorizontalArea(5));
            container.add(Box.createVerticalGlue());
        }
        return button;
    }

    /**
     * Validates the text first, then requires a running connection before running "get_comp" with
     * the delimited expression through the shell. The output shows stdout, any stderr, and the
     * current value and units of each literal the parser tagged as VARIABLE.
     */
    private void evaluateAction() {
        String expression = CyflexExpression.appendDelimiters(computedExpressionField.getText(),
                noUnitsConversion);
        if (!validateExpression(expression))
            return;

        if (mediator.getFacade() == null || !mediator.getFacade().isSystemRunning()) {
            CyflexLib.showMessage("No Connection", "There is no CyFlex connection.\nThis can not be evaluated.",
                    computedExpressionField);
            return;
        }

        String command = "get_comp " + expression;
        ShellResult results = mediator.getFacade().executeShell(command, true);
        StringBuilder sb = new StringBuilder();
        sb.append("Results:\n").append(results.standardOut).append("\n");
        if (results.standardError != null && !results.standardError.isEmpty())
            sb.append("Errors:\n").append(results.standardError).append("\n");

        List<String> list = new ArrayList<>();
        List<String> literals = CyflexLib.getParser().getLiterals();
        if (literals != null) {
            for (String l : literals) {
                String[] tokens = l.split(";");
                // Literals have the form "text;VARIABLE" for variables; parseNameUnits separates
                // the name, and only the name is queried.
                if (tokens.length == 2 && tokens[1].equals("VARIABLE")) {
                    String[] parts = CyflexLib.parseNameUnits(tokens[0]);
                    list.add(parts[0]);
                }
            }
        }
        if (list.size() > 0) {
            sb.append("\nValues used:\n");
            String[] variables = list.toArray(new String[0]);
            DetailedVariableValue[] values = mediator.getFacade().getValuesDetailed(variables);
            String[] units = mediator.getFacade().getUnits(variables);
            // values and units are parallel to the variable list; a null value prints "Undefined"
            // and a null unit prints nothing.
            for (int i=0; i<list.size(); ++i) {
                sb.append(list.get(i)).append(" ").append(values[i] == null ? "Undefined" :
                        values[i].strValue);
                if (units[i] != null)
                    sb.append("[").append(units[i]).append("]");
                sb.append("\n");
            }
        }
        CyflexLib.showMessage("Evaluate Results", sb.toString(), tokenBar,
                java.awt.Dialog.ModalityType.MODELESS);
    }

    /**
     * Builds a non-modal variable search table over variableList and embeds its panel; a
     * double-click in it inserts the selected name at the caret.
     */
    private JComponent expressionVariables() {
        variableInsertDialog = new VariableTableDialog.Builder()
                .setTitle("Search Variables")
                .setVariableList(variableList)
                .setDoubleClickListener(new ActionListener() {
                    @Override public void actionPerformed(ActionEvent e) {
                        insertAction();
                    }
                })
                .setModal(false)
                .build();
        return variableInsertDialog.getPanel();
    }

    /**
     * Inserts the search table's selected name, or shows a message when nothing is selected.
     */
    private void insertAction() {
        String variable = variableInsertDialog.getSelection();
        if (variable == null) {
            CyflexLib.showMessage("No Selection", "No selection so nothing to insert.",
                    computedExpressionField);
            return;
        }
        insert(variable);
    }

    /**
     * Adds a radio to the shared group as the box's first component, which createDialog relies on
     * for noSettingButton; choosing it runs updateFields with its action command.
     */
    private Box createRadioButton(String title, String actionCommand) {
        Box box = Box.createHorizontalBox();
        JRadioButton radio = new JRadioButton(title);
        radio.setActionCommand(actionCommand);
        buttonGroup.add(radio);
        box.add(radio);
        radio.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                updateFields(((AbstractButton) e.getSource()).getActionCommand());
            }
        });
        return box;
    }

    /**
     * Enables only the inputs of the row whose command matches and clears the inputs of every
     * other row, so saveValue never sees stale values from an unselected row. populateGUI calls it
     * after filling the selected row, which therefore keeps its values.
     */
    private void updateFields(String actionCommand) {
        boolean enabled = actionCommand.equals("Number");
        if (!enabled) {
            numberField.setText("");
            numberUnitsField.setValue("");
        }
        numberField.setEnabled(enabled);
        numberUnitsField.setEnabled(enabled);
        numberUnitsFieldLabel.setEnabled(enabled);

        enabled = actionCommand.equals("Logical");
        if (!actionCommand.equals("Logical"))
            logicalField.setValue("");
        logicalField.setEnabled(enabled);

        enabled = actionCommand.equals("Variable");
        if (!enabled) {
            variableField.setValue("");
            variableUnitsField.setValue("");
        }
        variableField.setEnabled(enabled);
        variableUnitsField.setEnabled(enabled);
        variableUnitsFieldLabel.setEnabled(enabled);

        if (!actionCommand.equals("String"))
            stringField.setText("");
        stringField.setEnabled(actionCommand.equals("String"));

        enabled = actionCommand.equals("Expression");
        // Leaving the Expression row clears its text and disposes the variable search table if it
        // is showing.
        if (!enabled) {
            computedExpressionField.setText("");
            if (variableInsertDialog != null && variableInsertDialog.isVisible())
                variableInsertDialog.dispose();
        }
        computedExpressionField.setEnabled(enabled);

        expressionValidateButton.setEnabled(enabled);
        expressionEvaluateButton.setEnabled(enabled);

        noUnitsConversionCheckBox.setEnabled(enabled);
        functionTree.setEnabled(enabled);
        extensionList.setEnabled(enabled);
        variableInsertDialog.setEnabled(enabled);
        // ExpressionUnits applies this to its tree combo box as well.
        expressionUnitsField.setEnabled(enabled);    // Implies treeComboBox

        // Token labels show their enabled state through their font.
        for (Component c : tokenBar.getComponents()) {
            if (c instanceof Container) {
                for (Component c2 : ((Container) c).getComponents()) {
                    if (c2 instanceof JLabel)
                        ((JLabel) c2).setFont(enabled ? enabledFont : disabledFont);
                }
            }
        }
    }

    /**
     * Detects the suppressed-units form, so a value such as "{a+b}" in double quotes sets
     * noUnitsConversion to true; the checkbox is null before createDialog, which copies the flag
     * in later.
     */
    @Override
    public void setValue(String value) {
        expression.setValue(value);
        noUnitsConversion = value.startsWith("\"{") && value.endsWith("}\"");
        if (noUnitsConversionCheckBox != null)
            noUnitsConversionCheckBox.setSelected(noUnitsConversion);
    }

    /**
     * First gives an INVALID unquoted value a second chance by quoting it: if the quoted form
     * parses, the quoted form replaces the value. The value type then decides which row is filled
     * and selected, and any unmatched type puts the raw text in the expression area with a
     * message. selectButton and updateFields run last, once the row holds its values.
     */
    public void populateGUI() {
        String action = null;

        // An invalid unquoted value may still be a valid expression once quoted.
        if (expression.getValueType() == CyflexExpression.ValueType.INVALID
                && !expression.getValue().startsWith("\"")) {
            FieldDefinition fieldDefinition = new FieldDefinition("Test Expression",
                    "", false, 12, VariableGrid.FIELD, null);
            String testValue = "\"" + expression.getValue() + "\"";
            CyflexExpression testExpression = new CyflexExpression(fieldDefinition);
            CyflexExpression.ValueType testType = testExpression.setValue(testValue);
            if (testType != CyflexExpression.ValueType.INVALID) {
                this.value = testValue;
                expression.setValue(this.value);
            }
        }
        if (expression.getValueType() == CyflexExpression.ValueType.DEFAULT)
            action = "No setting";
        else if (expression.getValueType() == CyflexExpression.ValueType.NUMBER) {
            action = "Number";
            // parseNameUnits splits the delimiter-stripped number from its units, and the units
            // are set only when a second token is present.
            String[] tokens = CyflexLib.parseNameUnits(CyflexExpression.
                    stripDelimiters(expression.getValue()));
            numberField.setText(tokens[0]);
            if (tokens.length > 1)
                numberUnitsField.setValue(tokens[1]);
        }
        else if (expression.getValueType() == CyflexExpression.ValueType.BLANK)
            action = "Blank";
        else if (expression.getValueType() == CyflexExpression.ValueType.LOGICAL) {
            logicalField.setValue(expression.getValue());
            action = "Logical";
        }
        else if (expression.getValueType() == CyflexExpression.ValueType.STRING) {
            action = "String";
            String value = expression.getValue();
            // Drops the first and last characters, the enclosing single quotes, so 'abc' shows as
            // abc.
            stringField.setText(value.substring(1, value.length() -1));
        }
        else if (expression.getValueType() == CyflexExpression.ValueType.EXPRESSION
                || expression.getValueType() == CyflexExpression.ValueType.VARIABLE){
            action = expression.getValueType() == CyflexExpression.ValueType.VARIABLE ? "Variable" : "Expression";
            String value = expression.getValue();
            if (expression.getValueType() == CyflexExpression.ValueType.VARIABLE) {
                if (!noUnitsConversion)
                    variableField.setValue(CyflexExpression.stripDelimiters(value));
                else {
                    // In the suppressed form the variable text carries explicit units, which are
                    // split off into the variable units field.
                    String tokens[] = CyflexLib.parseNameUnits(CyflexExpression.stripDelimiters(value));
                    variableField.setValue(tokens[0]);
                    variableUnitsField.setValue(tokens[1]);
                }
            }
            else
                computedExpressionField.setText(CyflexExpression.stripDelimiters(value));
        }
        else {
            computedExpressionField.setText(expression.getValue());
            CyflexLib.showMessage("Invalid Expression", "Expression invalid or not recognized:\n"
                    + expression.getValue(), computedExpressionField);
            action = "Expression";
            if (expression.getValueType() != CyflexExpression.ValueType.INVALID)
                System.out.println("BUG - populateGUI: Unrecognized expression: " + expression.getValueType()) ;
        }
        selectButton(action);
        updateFields(action);
    }

    /**
     * Selects the first button whose action command matches, the hidden "Blank" button included;
     * with no match it prints a message and leaves the selection unchanged.
     */
    private void selectButton(String actionCommand) {
        Enumeration<AbstractButton> buttons = buttonGroup.getElements();
        while (buttons.hasMoreElements()) {
            AbstractButton button = buttons.nextElement();
            if (button.getActionCommand().equals(actionCommand)) {
                buttonGroup.setSelected(button.getModel(), true);
                return;
            }
        }
        System.out.println("BUG - selectButton: Bad actionCommand: " + actionCommand);
    }

    /**
     * When conversion is suppressed, strips any delimiters and wraps the bare text as {x} inside
     * double quotes; otherwise stores the value unchanged.
     */
    private void setExpressionValue(String value) {
        String bareValue = CyflexExpression.stripDelimiters(value);
        expression.setValue(noUnitsConversion ? "\"{" + bareValue + "}\"" : value);
    }

    /**
     * Takes effect only if called before createDialog, which derives the type and units from this
     * field.
     */
    public void setRelatedField(Field relatedField) {
        this.relatedField = relatedField;
    }
}

/*
 * A modeless dialog for editing one Keyword: its comment lines, its single values in a variable
 * grid and its repeated rows in a list component, laid out from the KeywordDefinition registered
 * under the keyword's name. The constructor prepares the definition's elements with
 * createKeywordElements, builds each editor by reflection, loads the keyword's current values and
 * wires three buttons. Accept runs saveValues, which writes comments and values back into the
 * keyword's own arrays and list, then doSave marks the dialog changed, closes it and tells the
 * listener to redraw. Closing the window runs closeChecks instead, which compares without writing
 * and asks before discarding edits.
 */
package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.specfiles.CyflexExpressionField;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.ListSpecComponent;
import com.sytaria.cyflex.specfiles.StartCodeValidator;
import com.sytaria.cyflex.specfiles.UnitsField;
import com.sytaria.cyflex.specfiles.ValidatorFactory;
import com.sytaria.cyflex.specfiles.VariableField;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Constructor;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

public class KeywordDialog extends JDialog {
    private VariableGrid variableGrid;
    private ListSpecComponent singleSpecComponent, multipleSpecComponent;
    private Mediator mediator;
    private ActionListener listener;
    private Keyword keyword;
    /**
     * True only after Accept All Changes succeeds; Cancel sets it false, and closing the window
     * leaves it as it was.
     */
    private boolean changed;
    private JTextArea commentsArea;

    //======================================================================
    public KeywordDialog(Keyword keyword, Mediator mediator, ActionListener listener) {
        // The owner is the application frame and modal is false, so the dialog does not block
        // other windows.
        super(CyflexLib.getFrame(), false);
        this.keyword = keyword;
        this.mediator = mediator;
        this.listener = listener;

        setResizable(false);

        String title;
        if (keyword.getMode() == null)
            title = "Edit Keyword " + keyword.getKeywordName();
        else
            title = "Edit Mode " + keyword.getMode().getModeNumber() + " Keyword " + keyword.getKeywordName();

        setTitle(title);
        setBackground(CyflexLib.getWhite());

        JPanel single = null;
        JPanel multiple = null;
        JPanel mainBox = new JPanel();
        mainBox.setLayout(new BoxLayout(mainBox, BoxLayout.Y_AXIS));
        add(mainBox);
        mainBox.setBackground(CyflexLib.getWhite());
        mainBox.setOpaque(true);

        // display a descriptive title
        if (keyword.getMode() == null)
            title = "Enter/Edit all data for the " + keyword.getKeywordName() + " Keyword";
        else
            title = "Enter/Edit all data for Mode " + keyword.getMode().getModeNumber() +
                    " Keyword " + keyword.getKeywordName();

        mainBox.add(CyflexLib.createCenteredComponent(new JLabel("<html><body><b>" + title + "</b></body></html>")));

        mainBox.add(CyflexLib.createVerticalArea(10));

        mainBox.add(new JLabel("Comments"));
        commentsArea = new JTextArea(5, 80);
        commentsArea.setBorder(BorderFactory.createLineBorder(Color.black));
        // Stored comments carry a leading "#"; one "# " or "#" prefix is stripped for display and
        // saveValues puts "# " back, so "#note" is saved again as "# note".
        String[] comments = keyword.getKeywordComments().toArray(new String[0]);
        for (int i = 0; i < comments.length; i++) {
            if (i != 0)
                commentsArea.append("\n");

            if (comments[i].startsWith("# "))
                commentsArea.append(comments[i].substring(2));
            else if (comments[i].startsWith("#"))
                commentsArea.append(comments[i].substring(1));
            else
                commentsArea.append(comments[i]);
        }
        mainBox.add(new JScrollPane(commentsArea));

        mainBox.add(CyflexLib.createVerticalArea(10));

        KeywordElement[] keywordElements;
        // The element objects of this definition are the ones prepared and shared below, not
        // copies.
        KeywordDefinition keywordDefinition = gp_test.getKeywordDefinition(keyword.getKeywordName());

        // add the single elements if there are any
        Vector<KeywordElement> elements = keywordDefinition.getSingleElements();
        if (elements != null && elements.size() > 0) {
            keywordElements = createKeywordElements(elements);

            singleSpecComponent = createSpecComponent(keywordDefinition.getSingleClassName(), keywordElements);
            singleSpecComponent.setMediator(mediator);
            singleSpecComponent.setNoCommentsOrEnabling(true);
            // getPanel is called for its side effect of building the component, which must happen
            // before getVariableGrid returns the grid whose panel is shown.
            singleSpecComponent.getPanel();
            variableGrid = singleSpecComponent.getVariableGrid();
            single = variableGrid.getPanel();
            // The grid gets a new item holding the single values, with nulls turned into empty
            // strings by makeListItem.
            variableGrid.setValue(makeListItem(keyword.getSingleValues()));
            variableGrid.setEnabled(true);
         }
        else
            variableGrid = null;

        // add the multiple elements if there are any
        elements = keywordDefinition.getMultipleElements();
        if (elements != null && elements.size() > 0) {
            keywordElements = createKeywordElements(elements);

            multipleSpecComponent = createSpecComponent(keywordDefinition.getMultipleClassName(), keywordElements);
            multipleSpecComponent.setMediator(mediator);
            // The primary key column indexes choose which fields the list component displays.
            multipleSpecComponent.setDisplayFields(keywordDefinition.getPrimaryKeys());
            multipleSpecComponent.setNoCommentsOrEnabling(true);
            multiple = multipleSpecComponent.getPanel();
            Vector<String[]> multipleValues = keyword.getMultipleValues();
            Vector<ListItem> values = multipleSpecComponent.getValues();
            // The component's own value list is emptied and refilled in place, one ListItem per
            // stored row; populateGUI runs only when the keyword has a row list.
            values.clear();
            if (multipleValues != null) {
                for (String[] value : multipleValues)
                    values.add(makeListItem(value));
                
                multipleSpecComponent.populateGUI();
            }
        }
        else
            multipleSpecComponent = null;

        JPanel box = new JPanel();
        box.setLayout(new BoxLayout(box, BoxLayout.X_AXIS));
        box.setBackground(CyflexLib.getWhite());
        box.setOpaque(true);
        mainBox.add(box);

        box.add(Box.createHorizontalGlue());

        // With only a single grid, it is shown bordered on its own.
        if (variableGrid != null && multipleSpecComponent == null) {
            single.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black),
                    BorderFactory.createEmptyBorder(5, 5, 5, 5)));

            box.add(single);
        }
        else if (variableGrid == null && multipleSpecComponent != null) {
            // With only the list component, its Save button becomes the dialog's default button,
            // so Enter saves the row being edited.
            getRootPane().setDefaultButton(multipleSpecComponent.getSaveButton());
            multiple.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black),
                    BorderFactory.createEmptyBorder(5, 5, 5, 5)));

            box.add(multiple);
        }
        else {
            // When both components exist they go in separate tabs, titled by the definition's
            // labels or "Single" and "Multiple" when none are set.
            JTabbedPane tabbedPane = new JTabbedPane();
            tabbedPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black),
                    BorderFactory.createEmptyBorder(5, 5, 5, 5)));

            tabbedPane.add(keywordDefinition.getSingleLabel(), single);
            tabbedPane.add(keywordDefinition.getMultipleLabel(), multiple);
            box.add(tabbedPane);
        }

        box.add(Box.createHorizontalGlue());

        JPanel panel = new JPanel();
        panel.setBackground(CyflexLib.getWhite());
        panel.setOpaque(true);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        mainBox.add(panel);

        panel.add(CyflexLib.createVerticalArea(20));

        box = new JPanel();
        box.setLayout(new BoxLayout(box, BoxLayout.X_AXIS));
        box.setBackground(CyflexLib.getWhite());
        box.setOpaque(true);
        panel.add(box);

        box.add(Box.createHorizontalGlue());
        JButton button = new JButton("Accept All Changes");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // saveValues returns false, keeping the dialog open, while a row is still being
                // edited or the single values fail validation.
                if (!saveValues())
                    return;

                doSave();
            }
        });
        box.add(button);

        box.add(CyflexLib.createHorizontalArea(20));

        button = new JButton("Cancel All Changes");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // Edits are dropped without comparison; the keyword is untouched because only
                // saveValues writes to it.
                changed = false;
                dispose();
            }
        });
        box.add(button);

        box.add(CyflexLib.createHorizontalArea(20));
        button = new JButton("Keyword Help");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                helpAction();
            }
        });
        box.add(button);

        box.add(Box.createHorizontalGlue());

        panel.add(CyflexLib.createVerticalArea(10));

        pack();

        // once the dialog is packed, set up the fields of each spec component
        if (singleSpecComponent != null)
            singleSpecComponent.setupFields();
        if (multipleSpecComponent != null)
            multipleSpecComponent.setupFields();

        // The dialog is placed relative to the mediator's window container.
        CyflexLib.positionDialog(this, mediator.getWindow().getContainer());

        CyflexLib.dialogExit(this, new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                // Closing through the window frame goes through the change check rather than
                // closing at once.
                closeChecks();
            }
        });
    }
    //======================================================================
	public ListSpecComponent createSpecComponent(String className, KeywordElement[] elements) {

        // Loads the named class and calls its public constructor taking a FieldDefinition array; a
        // KeywordElement array is accepted because Java arrays are covariant. Any failure, such as
        // an unknown class, a missing constructor or a class that is not a ListSpecComponent, is
        // printed and null is returned.
        try	{
            Class<?>[] constructorArgsTypes = new Class[1];
            // This is the JVM name of the FieldDefinition array type, used to look up the
            // constructor's parameter type by name.
            constructorArgsTypes[0] = Class.forName("[Lcom.sytaria.cyflex.specfiles.FieldDefinition;");
            Constructor<?> constructor = Class.forName(className).getConstructor(constructorArgsTypes);
            Object[] constructorArgs = new Object[1];
            constructorArgs[0] = elements;
            return (ListSpecComponent)constructor.newInstance(constructorArgs);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
		return null;
	}
    //======================================================================
    private void doSave() {
        // changed is set before dispose and the listener call, so a listener reading hasChanged on
        // the redraw event sees true; the event's source is the edited keyword.
        changed = true;
        dispose();
        listener.actionPerformed(new ActionEvent(keyword, 0, "redraw"));
    }
    //======================================================================
    void closeChecks() {
        // Closing is refused while a row is being edited or while the single values are invalid,
        // and the dialog stays open in both cases.
        if (!isWaitingState())
            return;

        if (!isSingleValuesValid())
            return;

        // A local flag; every comparison below passes checkOnly true, so nothing is written back
        // to the keyword.
        boolean changed = false;

        // find out if the single input elements changed
        if (variableGrid != null) {
            ListItem listItem = variableGrid.getValue();
            String[] keywordValues = keyword.getSingleValues();
            changed = extractListItem(listItem, keywordValues, changed, true);
        }

        if (!changed && multipleSpecComponent != null) {
            Vector<ListItem> values = multipleSpecComponent.getValues();
            Vector<String[]> keywordValueList = keyword.getMultipleValues();


            // A different row count counts as a change by itself; a null stored list counts as
            // zero rows.
            if (values.size() != (keywordValueList == null ? 0 : keywordValueList.size()))
                changed = true;
            else {
                int i = 0;
                String[] keywordValues;
                // Rows are compared pairwise in order, so reordering rows counts as a change.
                for (ListItem li : values) {
                    keywordValues = keywordValueList.elementAt(i++);
                    changed = extractListItem(li, keywordValues, changed, true);
                }
            }
        }

        // An unchanged dialog closes at once; otherwise the user must confirm discarding through
        // the library's exit prompt.
        if (!changed)
            dispose();
        else if (CyflexLib.exitDialog() == JOptionPane.YES_OPTION)
            dispose();
    }
    //======================================================================
    void helpAction() {
        String keywordName = keyword.getKeywordName();
        // Help pages are named after the keyword, so the MODE keyword opens MODE.html.
        gp_testLib.showHelpFile(keywordName + ".html", keywordName + " Information");
    }
    //======================================================================
    KeywordElement[] createKeywordElements(Vector<KeywordElement> elements) {
        int subtype = 0;
        KeywordElement[] keywordElements = elements.toArray(new KeywordElement[0]);
        for (KeywordElement src : keywordElements) {
            if (src.getType() == ElementType.BRANCH) {
                // A branch field made here keeps the mediator of the dialog that created it.
                if (src.field == null) {
                    BranchField branchField = new BranchField();
                    branchField.setMediator(mediator);
                    branchField.setFieldDefinition(src);
                    // For the MODE keyword's Mode Number element, the branch field is told that a
                    // mode list does not apply.
                    if (keyword.getKeywordName().equals("MODE") && src.label.equals("Mode Number"))
                        branchField.setModeListAppropriate(false);

                    src.field = branchField;
                }
            }
            else if (src.getType() == ElementType.START_CODE) {
        		if (src.validator == null) {
                    try {
                        // subtype is declared outside the loop, so when parsing fails it keeps the
                        // value of the previous start-code element in this call, or 0 if there was
                        // none.
                        subtype = Integer.parseInt(src.subtype);
                    }
                    catch (NumberFormatException e) {}

        			StartCodeValidator startCodeValidator = new StartCodeValidator(subtype);
                    src.validator = startCodeValidator;
                }
        	}
            else if (src.getType() == ElementType.NAME) {
                src.validator = ValidatorFactory.getNameValidator();
        	}
            else if (src.getType() == ElementType.CVE) {
				if (src.field == null) {
					// Expression and units elements are set to the plain field style so the grid
					// hosts the custom field component.
					src.style = VariableGrid.FIELD;
					src.field = new CyflexExpressionField();
                    src.field.setFieldDefinition(src);
				}
			}
            else if (src.getType() == ElementType.UNITS) {
				if (src.field == null) {
					src.style = VariableGrid.FIELD;
					src.field = new UnitsField();
                    src.field.setFieldDefinition(src);
				}
			}
            else if (src.getType() == ElementType.LABEL) {
                if (src.field == null) {
    				// Label elements get a plain VariableField with no field definition attached.
    				src.field = new VariableField();
                }
            }
        }

        return keywordElements;
    }
    //======================================================================
    boolean isWaitingState() {
        if (multipleSpecComponent != null) {
            // Any state other than "waiting" means a row edit is open in the list component.
            if (!multipleSpecComponent.getState().equals("waiting")) {
                CyflexLib.showMessage("Editing in Process", "You are currently editing data.\nPlease 'Save' or 'Cancel' first.");
                return false;
            }
        }
        return true;
    }
    //======================================================================
    boolean isSingleValuesValid() {
        if (variableGrid != null) {
            ListItem listItem = variableGrid.getValue();
            // Checks the grid's current inputs against the single component's record rules.
            if (!singleSpecComponent.guiRecordValid(listItem.inputValues))
                return false;
        }
        return true;
    }
    //======================================================================
    boolean saveValues() {
        if (!isWaitingState())
            return false;

        // reformat any comments and save them
        String[] comments = commentsArea.getText().split("\n");
        Vector<String> reformattedComments = new Vector<String>(comments.length);
        for (String s : comments) {
            // Blank lines become empty strings, lines already starting with "#" are kept, and any
            // other line gets "# ", so "abc" becomes "# abc".
            if (s.trim().length() == 0)
                reformattedComments.add("");
            else if (s.startsWith("#"))
                reformattedComments.add(s);
            else
                reformattedComments.add("# " + s);
        }
        // if the last line holds only a single character, remove it
        if (comments[comments.length - 1].trim().length() == 1)
            reformattedComments.remove(comments.length - 1);

        if (!isSingleValuesValid())
            return false;

        // Comments are stored only after validation succeeds.
        keyword.setKeywordComments(reformattedComments);

        // The field is reset here and only the comparisons below can set it; doSave sets it true
        // afterwards anyway.
        changed = false;

        // find out if the single input elements changed
        if (variableGrid != null) {
            ListItem listItem = variableGrid.getValue();
            String[] keywordValues;
            keywordValues = keyword.getSingleValues();
            // checkOnly false copies the grid values into the keyword's own single-value array in
            // place.
            changed = extractListItem(listItem, keywordValues, changed, false);
        }

        if (multipleSpecComponent != null) {
            Vector<ListItem> values = multipleSpecComponent.getValues();
            Vector<String[]> keywordValueList = keyword.getMultipleValues();


            // The keyword's row list is cleared and rebuilt in place from the component's rows, so
            // the keyword keeps the same list object.
            keywordValueList.clear();
            String[] keywordValues;
            for (ListItem li : values) {
                // Each new array starts all null, and a null counts as a change when saving, so
                // any stored row makes changed true.
                keywordValues = new String[li.inputValues.length];
                changed = extractListItem(li, keywordValues, changed, false);

                keywordValueList.add(keywordValues);
            }
        }

        return true;
    }
    //======================================================================
	boolean extractListItem(ListItem listItem, String[] keywordValues, boolean changed, boolean checkOnly) {
        // changed is only ever set, never cleared, so it accumulates across calls. When saving, a
        // null stored value always counts as a change; when only checking, it matches an empty
        // entry. listItem.inputValues must be at least as long as
        // keywordValues. With checkOnly false, the item's values are copied into keywordValues in
        // place.
        for (int i = 0; i < keywordValues.length; i++) {
            if (keywordValues[i] == null) {
                if (!checkOnly || !"".equals(listItem.inputValues[i]))
                    changed = true;
            }
            else if (!keywordValues[i].equals(listItem.inputValues[i]))
                changed = true;
            if (!checkOnly)
                keywordValues[i] = listItem.inputValues[i];
        }
        return changed;
    }
    //======================================================================
	ListItem makeListItem(String[] strings) {
        // Gives the item one input slot per string with nulls turned into "", so [null, "5"]
        // becomes ["", "5"]; since closeChecks treats a stored null as equal to "", opening and
        // closing without edits reports no change.
        ListItem listItem = new ListItem(strings.length);
        for (int i = 0; i < strings.length; i++)
            listItem.inputValues[i] = (strings[i] == null) ? "" : strings[i];
        return listItem;
    }
    //======================================================================
    public boolean hasChanged() {
        return changed;
    }
    //======================================================================
    public ListSpecComponent getListSpecComponent() {
        // Returns the row component, or null when the definition has no multiple elements.
        return multipleSpecComponent;
     }
    //======================================================================
}

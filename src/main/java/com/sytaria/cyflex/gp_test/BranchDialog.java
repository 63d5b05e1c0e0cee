/*
 * Builds a modal dialog that edits one Branch in place and shows only the choices its subtype
 * allows. These are a mode number with an optional combo of the test's modes, keyword check boxes,
 * and for some subtypes a procedure file with starting mode, a string variable or an expression.
 * The radio buttons and check boxes share one ButtonGroup. Leaving or choosing any field clears
 * the rest through resetAllBut, aiming to leave one alternative holding a value. saveAction turns
 * that value into branch text, passes it to setBranchString and disposes the dialog. The caller
 * then reads didValueChange.
 */
package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.specfiles.ComponentInputVerifier;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.IntegerRangeValidator;
import com.sytaria.cyflex.specfiles.ValidatorFactory;
import com.sytaria.cyflex.specfiles.VariableField;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.ExpressionParser;
import com.sytaria.cyflex.utilities.FileSelector;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
\brief Provide an editor window for a branch within a Cyflex gp_test file.
*/

public class BranchDialog
extends JDialog
{
	/**
	 * Set true only by a successful saveAction and false by Cancel. It starts false, so closing
	 * the window any other way reports no change.
	 */
	boolean valueChanged;
	Branch branch;
	Mediator mediator;
	
	JRadioButton modeNumberButton;
	JTextField  modeNumberField;
	JCheckBox   noneCheckBox;
	JCheckBox   modeTerminateCheckBox;
	JCheckBox   returnCheckBox;
	JCheckBox   nextModeCheckBox;
	JCheckBox   testDoneCheckBox;
	JRadioButton procedureButton;
	JTextField   procedureField;
	JTextField   startingModeField;
	JComboBox<Mode> modeCombo;
	JButton procedureSearchButton;
	JTextField expressionField;
	VariableField stringVariableField;
	JComponent stringVariableComponent;
	ExpressionParser expressionParser;
	
	final static int PROCEDURE_INDENT = 25;
	/**
	 * Shared by every dialog and created on the first Search, so one selector is reused across
	 * dialogs.
	 */
	static FileSelector scriptFileSelector = null;
	
	
	public BranchDialog(Branch theBranch, com.sytaria.cyflex.utilities.Mediator mediator)
	{
	    this(theBranch, true, mediator);
	    setResizable(false);
	}
	
	public BranchDialog(Branch theBranch, boolean modeListAppropriate,
	                    com.sytaria.cyflex.utilities.Mediator mediator)
	{
		super(CyflexLib.getFrame(),             // frame
	          "Enter Branching Information",    // title 
	          true);                            // modal
		// The parameter is typed as the utilities Mediator but must be this package's Mediator, or
		// the cast throws ClassCastException. Its getEditor supplies the mode list.
		this.mediator = (Mediator)mediator;
	    branch = theBranch;
		setResizable(false);
		
		expressionParser = null;
		
	  	// =====================================================================
		ButtonGroup buttons = new ButtonGroup();
	  	// =====================================================================
		
		int subtype = branch.subtype;
		// Subtype 0 only produces a warning. The dialog is still built, with just the mode number
		// row and the Save and Cancel buttons.
		if (subtype == 0)
		{
			CyflexLib.showMessage("Bad Subtype", "This has an invalid subtype meaning that\nit is not known how to display it.");
		}
		
		Box mainVBox = Box.createVerticalBox();
		add(mainVBox);
		Box hbox;
		
	  	// +-------------------------------------------------------------------+
		// | Mode number section
	  	// +-------------------------------------------------------------------+
		
		hbox = Box.createHorizontalBox();
		mainVBox.add(hbox);
		
		// Subtype 9 gets no radio button, and its Save button reads "Go to ...". modeNumberButton
		// stays null there, and later code checks for that.
		if (!(subtype == 9))
		{
			modeNumberButton = new JRadioButton();
			modeNumberButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					buttonChanged((JRadioButton)ae.getSource());
				}
			});
			buttons.add(modeNumberButton);
			hbox.add(modeNumberButton);
		}
		hbox.add(new JLabel("Mode Number"));
		modeNumberField = new JTextField(5);
		// Capping the maximum size at the preferred size stops the horizontal Box from stretching
		// the field across the row.
		modeNumberField.setMaximumSize(modeNumberField.getPreferredSize());
		modeNumberField.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent fe)
			{
				JTextField field = (JTextField)fe.getSource();
				if (!(field.getText().equals("")))
				{
					resetAllBut(field);
				}
			}
		});
		
		// Create a verifier for the mode number component
		IntegerRangeValidator integerRangeValidator = new IntegerRangeValidator(1, 999);
		// Allow the number to be blank
		integerRangeValidator.setDefaultString("");
		modeNumberField.setInputVerifier(new ComponentInputVerifier(modeNumberField,
		                                       integerRangeValidator,
		                                       SwingUtilities.getWindowAncestor(modeNumberField)));
		
		// The branch may be something other than a mode number
		if (branch.getBranchType() == BranchType.MODE_NUMBER)
		{
		    modeNumberField.setText(branch.getBranchString());
		    if (modeNumberButton != null)
		    {
		    	modeNumberButton.setSelected(true);
		    }
		}
		hbox.add(modeNumberField);
		
		if (modeListAppropriate)
		{
			// The combo gets its preselection before the listener is attached, so that initial
			// selection does not run modeSelected and clear the other fields.
			modeCombo = makeModeCombo(branch.getBranchString());
			if (modeCombo != null)
			{
				hbox.add(CyflexLib.createHorizontalArea(10));
				hbox.add(modeCombo);
				modeCombo.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ae)
					{
						modeSelected();
					}
				});
			}
		}
		hbox.add(Box.createHorizontalGlue());
		
	  	// +-------------------------------------------------------------------+
		// | Check boxes
	  	// +-------------------------------------------------------------------+
		
		if ((subtype >= 3) &&
		    (subtype < 9))
		{
			// Check boxes by subtype: RETURN for 3 to 8, MODE_TERMINATE for 4, 6 and 8, NONE for
			// 3, 6 and 7, and NEXT_MODE and TEST_DONE for 8. Each joins the radio buttons'
			// ButtonGroup, so selecting one deselects the others.
			returnCheckBox = createCheckBox("RETURN", mainVBox,
			                          (branch.getBranchType() == BranchType.RETURN),
					                  buttons);
		}

		if ((subtype == 4) ||
		    (subtype == 6) ||
		    (subtype == 8))
	    {
			modeTerminateCheckBox = createCheckBox("MODE_TERMINATE", mainVBox,
					                  (branch.getBranchType() == BranchType.MODE_TERMINATE),
					                  buttons);
	    }
		
		if ((subtype == 3) ||
		    (subtype == 6) ||
		    (subtype == 7))
		{
			hbox = Box.createHorizontalBox();
			mainVBox.add(hbox);
			noneCheckBox = createCheckBox("NONE", mainVBox,
			                        (branch.getBranchType() == BranchType.NONE),
					                buttons);
			hbox.add(Box.createHorizontalGlue());
		}
		
		if (subtype == 8)
		{
			nextModeCheckBox = createCheckBox("NEXT_MODE", mainVBox,
			                    (branch.getBranchType() == BranchType.NEXT_MODE),
					            buttons);
			testDoneCheckBox = createCheckBox("TEST_DONE", mainVBox,
			                    (branch.getBranchType() == BranchType.TEST_DONE),
								buttons);
		}
		
		// =========================================================================
		/* Subtypes 2 and 4 through 8 also allow a procedure, string variable or expression. */
		// =========================================================================
		
		if ((subtype == 2) || (4 <= subtype) && (subtype <= 8))
		{
			// One radio button covers all three alternatives below. The procedure, string variable
			// and expression fields are enabled or disabled together.
			hbox = Box.createHorizontalBox();
			mainVBox.add(hbox);
			procedureButton = new JRadioButton("Procedure Invocation:");
			procedureButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					buttonChanged((JRadioButton)ae.getSource());
				}
			});
			hbox.add(procedureButton);
			buttons.add(procedureButton);
			hbox.add(Box.createHorizontalGlue());
			
			hbox = Box.createHorizontalBox();
			mainVBox.add(hbox);
			hbox.add(CyflexLib.createHorizontalArea(PROCEDURE_INDENT));
			hbox.add(new JLabel("File: "));
			procedureField = new JTextField(25);
			procedureField.addFocusListener(new FocusAdapter()
			{
				public void focusLost(FocusEvent fe)
				{
					procedureChange();
				}
			});
			hbox.add(procedureField);
			hbox.add(CyflexLib.createHorizontalArea(15));
			procedureSearchButton = new JButton("Search");
			procedureSearchButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					fileSearch();
				}
			});
			hbox.add(procedureSearchButton);
			
			hbox.add(CyflexLib.createHorizontalArea(PROCEDURE_INDENT));
			hbox.add(new JLabel("Starting Mode: "));
			startingModeField = new JTextField(5);
			startingModeField.setInputVerifier(new ComponentInputVerifier(startingModeField,
										ValidatorFactory.getPositiveIntegerValidator(),
							            SwingUtilities.getWindowAncestor(startingModeField)));
			startingModeField.addFocusListener(new FocusAdapter()
			{
				public void focusLost(FocusEvent fe)
				{
					procedureChange();
				}
			});
			hbox.add(startingModeField);
			
			if (branch.getBranchType() == BranchType.FILE)
			{
				// A FILE branch has the form "path;mode". For example, "./setup;12" fills the file
				// field with "./setup" and the starting mode with "12"; any third token is
				// ignored.
				String[] tokens = branch.getBranchString().split(";");
				if (tokens.length > 0)
				{
					procedureField.setText(tokens[0]);
					if (tokens.length > 1)
					{
						startingModeField.setText(tokens[1]);
					}
					procedureButton.setSelected(true);
				}
			}

			mainVBox.add(CyflexLib.orLabel(PROCEDURE_INDENT));
			hbox = Box.createHorizontalBox();
			mainVBox.add(hbox);
			hbox.add(CyflexLib.createHorizontalArea(PROCEDURE_INDENT));
			
			stringVariableField = new VariableField();
			FieldDefinition fieldDefinition = new FieldDefinition(
																	"String variable",
																	"",
																	false,
																	15,
																	VariableGrid.FIELD,
																	null,
																	"Enter / select a string variable",
																	stringVariableField,
																	"string");
		    stringVariableField.setFieldDefinition(fieldDefinition);
			stringVariableComponent = stringVariableField.getComponent();

			
			hbox.add(new JLabel("String variable: "));
			hbox.add(stringVariableComponent);
			
			if (branch.getBranchType() == BranchType.STRING_VARIABLE)
			{
				stringVariableField.setValue(branch.getBranchString());
				// String variable and expression branches also select procedureButton, since it is
				// the only radio button for this section.
				procedureButton.setSelected(true);
			}
			
			// Attaches only to the first JTextField directly inside the variable component. In the
			// combobox format there is none, and no listener is added. This one fires on focus
			// lost, like the others.
			for (Component component : stringVariableComponent.getComponents())
			{
				if (component instanceof JTextField)
				{
					component.addFocusListener(new FocusAdapter()
					{
						public void focusLost(FocusEvent fe)
						{
							JTextField field = (JTextField)fe.getSource();
							if (!(field.getText().equals("")))
							{
								resetAllBut(stringVariableComponent);
							}
						}
					});

					break;
				}
			}
			hbox.add(Box.createHorizontalGlue());
			
			mainVBox.add(CyflexLib.orLabel(PROCEDURE_INDENT));
			hbox = Box.createHorizontalBox();
			mainVBox.add(hbox);
			hbox.add(CyflexLib.createHorizontalArea(PROCEDURE_INDENT));
			hbox.add(new JLabel("Expression: "));
			expressionField = new JTextField(60);
			expressionField.addFocusListener(new FocusAdapter()
			{
				public void focusLost(FocusEvent fe)
				{
					expressionChange();
				}
			});
			hbox.add(expressionField);
			
			if (branch.getBranchType() == BranchType.EXPRESSION)
			{
				String string = branch.getBranchString();
				// Drops the first and last characters, which are the double quotes Branch needs to
				// recognise an EXPRESSION. The text a+b wrapped in double quotes shows as a+b.
				expressionField.setText(string.substring(1, string.length() - 1));
				procedureButton.setSelected(true);
			}
			
			hbox.add(Box.createHorizontalGlue());
		}
		
		// =========================================
		// Finally, set up the goodbye button section
		// =========================================
		hbox = Box.createHorizontalBox();
		mainVBox.add(hbox);
		hbox.add(Box.createHorizontalGlue());
		
		JButton button = new JButton((subtype != 9) ? "Save" : "Go to ...");
		hbox.add(button);
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				saveAction();
			}
		});
		// Pressing Enter anywhere in the dialog triggers this button.
		getRootPane().setDefaultButton(button);
		
		hbox.add(CyflexLib.createHorizontalArea(20));
		button = new JButton("Cancel");
		hbox.add(button);
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// The Branch is changed only by saveAction, so Cancel leaves it untouched.
				valueChanged = false;
				dispose();
			}
		});
		hbox.add(Box.createHorizontalGlue());
		// only enable one of these
		if ((modeNumberButton != null) &&
		    (modeNumberButton.isSelected()))
		{
			// With the mode radio selected, only the mode number field is enabled; with the
			// procedure radio selected, the reverse holds. If neither is selected, as for a
			// keyword branch, every field stays enabled.
			enableModeData(true);
		}
		else if ((procedureButton != null) &&
		         (procedureButton.isSelected()))
		{
			enableModeData(false);
		}
		
		pack();
	}
	
	// =========================================================================
	
	void modeSelected()
	{
		// Copies the chosen mode's number into the field and clears the other alternatives. The
		// mode radio button's selection is left unchanged.
		int index = modeCombo.getSelectedIndex();
		Mode mode = modeCombo.getItemAt(index);
		modeNumberField.setText(String.valueOf(mode.getModeNumber()));
		resetAllBut(modeNumberField);
	}
	
	JComboBox<Mode> makeModeCombo(String modeNumberString)
	{
		// Any missing link from editor to mode list, or an empty list, yields null, and the row is
		// shown without a combo.
		if (mediator.getEditor() == null) return(null);
		if (mediator.getEditor().getgp_test() == null) return(null);
		if (mediator.getEditor().getgp_test().getModes() == null) return(null);
		if (mediator.getEditor().getgp_test().getModes().size() <= 0) return(null);
		if (mediator.getEditor().getgp_test().getModes().getModes() == null) return(null);
		
		// Text that is not an integer falls back to -1. The combo then keeps its first item
		// selected unless some mode has that number.
		int modeNumber = -1;
		try
		{
			modeNumber = Integer.parseInt(modeNumberString);
		}
		catch (NumberFormatException nfe)
		{
			// not an integer
			modeNumber = -1;
		}
		
		Mode selectedMode = null;
		Vector<Mode> modes = new Vector<Mode>(3, 3);
		for (Mode mode : mediator.getEditor().getgp_test().getModes().getModes())
		{
			modes.add(mode);
			if (mode.getModeNumber() == modeNumber)
			{
				selectedMode = mode;
			}
		}
		
		JComboBox<Mode> combo = new JComboBox<Mode>(modes);
		if (selectedMode != null)
		{
			combo.setSelectedItem(selectedMode);
		}
		return(combo);
	}
	
	void buttonChanged(JRadioButton button)
	{
		// Selecting the mode radio enables its field and clears every other alternative. Selecting
		// procedureButton disables and empties the mode field and leaves the procedure section's
		// values as they are.
		if (button == modeNumberButton)
		{
			enableModeData(button.isSelected());
			if (button.isSelected())
			{
			    // Clear the other fields.
					resetAllBut(modeNumberField);
			}
		}
		else
		{
			enableModeData(!(button.isSelected()));
			if (button.isSelected())
			{
				modeNumberField.setText("");
			}
		}
	}
	
	void enableModeData(boolean enableMode)
	{
		modeNumberField.setEnabled(enableMode);
		// stringVariableField is created in the same block as the expression and procedure fields,
		// so this one check guards all of them.
		if (stringVariableField != null)
		{
		    stringVariableField.setEnabled(!enableMode);
			expressionField.setEnabled(!enableMode);
			procedureField.setEnabled(!enableMode);
			procedureSearchButton.setEnabled(!enableMode);
			startingModeField.setEnabled(!enableMode);
		}
	}
	
	JCheckBox createCheckBox(String label, Box mainVBox, boolean selected, ButtonGroup buttons)
	{
		Box hbox = Box.createHorizontalBox();
		mainVBox.add(hbox);
		JCheckBox checkbox = new JCheckBox(label);
		buttons.add(checkbox);
		checkbox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				JCheckBox checkbox = (JCheckBox)ae.getSource();
				if (checkbox.isSelected())
				{
					// A check box matches none of the comparisons in resetAllBut, so selecting one
					// clears every text alternative.
					resetAllBut(checkbox);
				}
			}
		});
		hbox.add(checkbox);
		// setSelected fires no ActionEvent, so the initial state does not run the listener that
		// clears the fields.
		checkbox.setSelected(selected);
		hbox.add(Box.createHorizontalGlue());
		return(checkbox);
	}
	
	void expressionChange()
	{
		// Blank text is ignored, so leaving an empty field does not wipe the other alternatives.
		if (expressionField.getText().trim().equals(""))
		{
			return;
		}
		
		if (expressionParser == null)
	    {
			// The parser is created on first use and reused for later checks.
			expressionParser = new ExpressionParser();
		}
		
		String message = expressionParser.parseExpression(expressionField.getText());
		if (message != null)
		{
			CyflexLib.showMessage("Bad Expression", "The expression just entered is not valid\n" + message);
		}
		// An invalid expression is reported but kept in the field, and the other alternatives are
		// still cleared.
		resetAllBut(expressionField);
	}

	void procedureChange()
	{
		// Acts when either the file or the starting mode is non-blank. resetAllBut keeps both,
		// because it clears them only as a pair.
		if (procedureField.getText().trim().equals("") &&
		    startingModeField.getText().trim().equals(""))
		{
			return;
		}
		resetAllBut(procedureField);
	}
	
	void fileSearch()
	{
	    if (scriptFileSelector == null)
	    {
	    	if (CyflexLib.isCyflexSystem())
	    	{
	 			// On a Cyflex system the chooser starts in /specs/gp; otherwise FileSelector's
	 			// no-argument form is used.
	 			scriptFileSelector = new FileSelector("/specs/gp"); 
	    	}
	    	else
	    	{
	    		scriptFileSelector = new FileSelector(); 
	    	}
	    	scriptFileSelector.setTitle("Select a gp_test");
	    }
	
		File file = scriptFileSelector.getFile(this);
		if (file == null)
		{
			return;
		}
		
		try
		{
			// A canonical path is absolute and so contains a separator, which means saveAction
			// stores it without adding a "." prefix.
			procedureField.setText(file.getCanonicalPath());
			procedureChange();
		}
		catch (IOException ioe)
		{
			CyflexLib.showMessage("Bad File", "Error with file name: " + ioe);
		}
	}
	
	void resetAllBut(JComponent component)
	{
		// Each alternative is cleared unless it is the component passed in. Passing a check box,
		// or any other component, clears them all.
		if (component != modeNumberField)
		{
			modeNumberField.setText("");
		}
		if ((stringVariableComponent != null) &&
		    (component != stringVariableComponent))
		{
			stringVariableField.setValue("");
		}
		if ((expressionField != null) &&
		    (component != expressionField))
		{
			expressionField.setText("");
		}
		if ((procedureField != null) &&
		    (component != procedureField))
		{
			procedureField.setText("");
			startingModeField.setText("");
		}
	}
	
	void saveAction()
	{
		// Alternatives are tried in a fixed order, and the first with a value wins. The order is
		// mode number text, then the RETURN, TEST_DONE, NEXT_MODE, MODE_TERMINATE and NONE boxes,
		// then procedure file, string variable and expression. The mode number text is stored
		// untrimmed.
		if (!(modeNumberField.getText().equals("")))
		{
			branch.setBranchString(modeNumberField.getText());
		}
		else if ((returnCheckBox != null) &&
		    returnCheckBox.isSelected())
		{
			branch.setBranchString("RETURN");
		}
		else if ((testDoneCheckBox != null) &&
		    testDoneCheckBox.isSelected())
		{
			branch.setBranchString("TEST_DONE");
		}
		else if ((nextModeCheckBox != null) &&
		    nextModeCheckBox.isSelected())
		{
			branch.setBranchString("NEXT_MODE");
		}
		else if ((modeTerminateCheckBox != null) &&
		    modeTerminateCheckBox.isSelected())
		{
			if (branch.subtype == 7)
			{
				branch.setBranchString("0");
			}
			else
			{
				branch.setBranchString("MODE_TERMINATE");
			}
		}
		else if ((noneCheckBox != null) &&
		    noneCheckBox.isSelected())
		{
			String result;
			if (branch.subtype == 3)
			{
				// Subtype 3 writes NONE as "-", the form Branch accepts as NONE only for that
				// subtype.
				result = "-";
			}
			else
			{
				result = "NONE";
			}
			branch.setBranchString(result);
		}
		else if ((procedureField != null) &&
		         (!procedureField.getText().trim().equals("")))
		{
			StringBuilder sb = new StringBuilder(40);
			String filename = procedureField.getText().trim();
			// A bare name gets a leading "." and separator so that Branch classifies it as FILE.
			// With "/" as separator, "setup" with starting mode 2 becomes "./setup;2".
			if (!filename.contains(File.separator))
			{
				sb.append(".");
				sb.append(File.separator);
			}
			sb.append(filename);
			if (!startingModeField.getText().trim().equals(""))
			{
				sb.append(";");
				sb.append(startingModeField.getText());
			}
			branch.setBranchString(sb.toString());
		}
		else if ((stringVariableField != null) &&
		         (!stringVariableField.getValue().trim().equals("")))
		{
			branch.setBranchString(stringVariableField.getValue().trim());
		}
		else if ((expressionField != null) &&
				(!expressionField.getText().trim().equals("")))
		{
			// Wrapping the text in double quotes makes Branch classify it as an EXPRESSION. The
			// dialog strips them again when it is reopened.
			branch.setBranchString("\"" + expressionField.getText().trim() + "\"");
		}
		else
		{
			// With nothing chosen, the dialog stays open and valueChanged keeps its current value.
			CyflexLib.showMessage("No Branch Set", "Please set a branching option and\n'Save' again.  'Cancel' otherwise.");
			return;
		}
		valueChanged = true;
		dispose();
	}
	
	/**
	 * Read after the modal dialog closes. It is true only when Save stored a branch string.
	 */
	public boolean didValueChange()
	{
		return(valueChanged);
	}
}

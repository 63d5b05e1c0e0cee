package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.facade.SM_VARI_TYPE;
import com.sytaria.cyflex.facade.VariableAttributes;
import com.sytaria.cyflex.specfiles.ConstantField;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.RadioButtonField;
import com.sytaria.cyflex.specfiles.ValidatorFactory;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.ShellResult;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Non-modal dialog for setting one variable. The entry field depends on the variable's type, an
 * override checkbox appears when overrides are enabled, and the value is set through the
 * mediator's facade when Set is pressed.
 */
public class SetVariableDialog extends JDialog
{
  /** Name of the variable checked for enabled global overrides when the mediator
   *  does not supply one. A value of 1 means overrides are enabled. */
  private static final String globalOverrideVariable = "var_override";

  private boolean confirmValueToSet;
  
  private boolean globalOverrideEnabled;
  
  private boolean providePositiveFeedback;
  
  private FieldDefinition fieldDefinition;

  private JCheckBox overrideRequest;
  
  private JComponent fieldComponent;
  
  private Mediator mediator;

  /** The data type of the variable, basic types such as INT_TYPE, etc. */
  private SM_VARI_TYPE variableType;
  
  /** Used only with variables of logical type to hold the enum
   *  labels to be used in radio buttons for the variable's value. */
  private String[] buttonLabels;
  
  /** Units used when setting a numeric value whose units were not entered
   *  in the field. */
  private String[] units = {"-"};  // "-" is the default unit.
  
  /**
   * One-element array that is reused. It first holds the override-check variable name, then the
   * variable to set. setAction and isSetConfirmed rely on variables[0] being the variable to set.
   */
  private String[] variables;
	
	/**
	 * A dialog box to set a new value for a variable.
         * @param variableName The name of the variable whose value will be set.
	 * @param parent The component the dialog is positioned relative to.
         * @param mediator The mediator to use when communicating with the background
               application.
         */
	public SetVariableDialog(String variableName, Component parent, String currentValue,
                                String selectedUnit, Mediator mediator)
        { // Success is reported by default.
          this(variableName, parent, currentValue, selectedUnit, mediator, 
                                                         true);
	} // End of default SetVariableDialog constructor.
        
	/**
	 * A dialog box to set a new value for a variable.
         * @param variableName The name of the variable whose value will be set.
	 * @param parent The component the dialog is positioned relative to.
         * @param mediator The mediator to use when communicating with the background
               application.
         * @param providePositiveFeedback Report status of setting value even on 
                success, where otherwise it would only be reported on failure.
         */
	public SetVariableDialog(String variableName, Component parent, String currentValue,
                                String selectedUnit, Mediator mediator,
                                                 boolean providePositiveFeedback)
        {
          this(variableName, parent, currentValue, selectedUnit, mediator, 
                                                  providePositiveFeedback, false);
	} // End of SetVariableDialog constructor.

	/**
	 * A dialog box to set a new value for a variable.
         * @param variableName The name of the variable whose value will be set.
	 * @param parent The component the dialog is positioned relative to.
         * @param mediator The mediator to use when communicating with the background
               application.
         * @param providePositiveFeedback Report status of setting value even on 
                success, where otherwise it would only be reported on failure.
         * @param confirmValueToSet Confirm the value to set before setting it.
         */
	public SetVariableDialog(String variableName, Component parent, String currentValue,
                                 String selectedUnit, Mediator mediator,
                                                 boolean providePositiveFeedback, 
                                                 boolean confirmValueToSet)
        {
          // The owner is the application frame and parent only positions the dialog. Because the
          // dialog is non-modal, the constructor returns as soon as it is shown.
          super(CyflexLib.getFrame(), "Set a Variable Value", false);  // JDialog title, non-modal.
        
          this.mediator = mediator;

          this.providePositiveFeedback = providePositiveFeedback;
          this.confirmValueToSet = confirmValueToSet;

          this.setResizable(false);
          
          JPanel holderPanel = new JPanel();
          add(holderPanel);
          holderPanel.setLayout(new BoxLayout(holderPanel, BoxLayout.Y_AXIS));
    
        /* Determine if global overrides are enabled in the background suite. */
          globalOverrideEnabled = false;
          
          variables = new String[1];
          
          // A name from the mediator takes precedence. A null or empty name falls back to
          // globalOverrideVariable.
          String varsToCheck = mediator.getGlobalOverrideName();
          if (varsToCheck == null || varsToCheck.length() == 0)
          {
        	  varsToCheck = globalOverrideVariable;
          }
          
          variables[0] = varsToCheck;
          // Only an exact value of 1 enables overrides. Any other value, such as 0 or 2, leaves
          // them disabled.
          double[] response = mediator.getFacade().getValuesDouble(variables);
          if (response[0] == 1)
             globalOverrideEnabled = true;
          
          variables[0] = variableName;
          VariableAttributes[] attr = mediator.getFacade().getVariableAttributes(variables);
          // A null attribute array is treated like an unknown variable. Otherwise only the first
          // entry is used.
          VariableAttributes variableAttribute = attr == null ? null : attr[0];
          
          Box promptBox = Box.createHorizontalBox();
          holderPanel.add(promptBox);
          promptBox.add(new JLabel("Set a new value for variable: " + variableName));
          promptBox.add(Box.createHorizontalGlue());
          holderPanel.add(new JLabel(" "));

          // The dialog is still built after this warning. UNDEFINED_VAR_TYPE is not null, INT,
          // LOGI or STRING, so it gets the floating point field, and setAction later rejects it as
          // a bad variable type.
          if (variableAttribute == null
        		  || variableAttribute.enVariableType() == SM_VARI_TYPE.UNDEFINED_VAR_TYPE)
          {
        	  holderPanel.add(new JLabel("Unable to find attributes for this variable."));
        	  holderPanel.add(new JLabel("Your connection may be down or unavailable."));
        	  holderPanel.add(new JLabel("Or this may not be a valid variable."));
        	  holderPanel.add(new JLabel(" "));
        	  variableType = SM_VARI_TYPE.UNDEFINED_VAR_TYPE;
          }
          else variableType = variableAttribute.enVariableType();
          
          promptBox = Box.createHorizontalBox();
          holderPanel.add(promptBox);
          promptBox.add(new JLabel("New value: "));
        
          // Now build the field for entering values.
          fieldDefinition = new FieldDefinition();
          // Style 3 is always paired with a field object assigned below. setAction treats a
          // non-logical style 3 field as a value with units.
          fieldDefinition.style = VariableGrid.TEXT;
          fieldDefinition.required = true;
          fieldDefinition.defaultValue = currentValue;
          
          // A null type is handled as real here and as numeric in setAction.
          if (variableType == null)
          {
        	  fieldDefinition.size = 10;
        	  fieldDefinition.tooltip = "Unknown variable type. Assuming real";
        	  fieldDefinition.validator = ValidatorFactory.getDoubleValidator();
          }
          else if (variableType == SM_VARI_TYPE.INT_TYPE)
          {
        	  fieldDefinition.size = 10;
        	  fieldDefinition.tooltip = "Enter an integer value";
        	  fieldDefinition.validator = ValidatorFactory.getIntegerValidator();
          }
          else if (variableType == SM_VARI_TYPE.LOGI_TYPE)
          {
        	  buttonLabels = new String[2];
        	  
        	  // Null, blank or "-" descriptions fall back to generic labels. Index 0 must stay the
        	  // true label, because setAction maps a match on it to 1 and anything else to 0.
        	  buttonLabels[0] = (variableAttribute.trueDesc == null ||
        			  variableAttribute.trueDesc.trim().equals("")
        			  || variableAttribute.trueDesc.trim().equals("-")) ?
        			  "True / On" : variableAttribute.trueDesc;
        	  
        	  buttonLabels[1] = (variableAttribute.falseDesc == null ||
        			  variableAttribute.falseDesc.trim().equals("") ||
        			  variableAttribute.falseDesc.trim().equals("-")) ?
        			  "False / Off" : variableAttribute.falseDesc;
        	  
        	  fieldDefinition.style = VariableGrid.FIELD;
        	  fieldDefinition.field = new RadioButtonField(buttonLabels);
          }
          else if (variableType == SM_VARI_TYPE.STRING_TYPE)
          {
        	  fieldDefinition.size = 30;
        	  fieldDefinition.tooltip = "Enter a string value";
          }
          else
          {
        	  // Units are chosen in this order: the selected unit first, then the variable's own
        	  // units. Blank and "-" count as no units.
        	  String setUnits = null;
        	  fieldDefinition.size = 10;
        	  fieldDefinition.tooltip = "Enter a floating point value";
        	  fieldDefinition.validator = ValidatorFactory.getDoubleValidator();
        	  
        	  if (selectedUnit != null && !selectedUnit.trim().equals("") &&
        			  !selectedUnit.trim().equals("-"))
        		  setUnits = selectedUnit;
        	  else if (variableAttribute != null && variableAttribute.units != null && !variableAttribute.units.trim().equals("") &&
        			  !variableAttribute.units.trim().equals("-"))
        		  setUnits = variableAttribute.units;
        	  
        	  // With units, a ConstantField replaces the validated text field. The default value
        	  // carries the units, so currentValue "12.5" with units "rpm" gives "12.5[rpm]".
        	  if (setUnits != null)
        	  {
        		  fieldDefinition.style = VariableGrid.FIELD;
        		  fieldDefinition.validator = null;
        		  ConstantField constantField = new ConstantField();
        		  constantField.setDefaultUnits(setUnits);
        		  fieldDefinition.field = constantField;
        		  fieldDefinition.defaultValue = currentValue + "[" + setUnits + "]";
        	  }
          }
          
          fieldComponent = VariableGrid.createFieldComponent(fieldDefinition, 0, mediator);
          fieldComponent.setToolTipText(fieldDefinition.tooltip);
          promptBox.add(fieldComponent);
          promptBox.add(Box.createHorizontalGlue());
          VariableGrid.setFieldValue(fieldComponent, fieldDefinition, currentValue);
          
          holderPanel.add(new JLabel(" "));
          // The checkbox is always created because setAction may query it. It is only added to the
          // panel when overrides are enabled.
          overrideRequest = new JCheckBox("Set value as override");

          if (globalOverrideEnabled)
          {
             holderPanel.add(overrideRequest);
             
             // A nonzero return code leaves the box unchecked. The output is lowercased before
             // searching for "on", so the match ignores case.
             ShellResult overrideStatus = mediator.getFacade().executeShell("override_status " +
                                                                            variableName, true);

             if (overrideStatus.returnValue == 0)
             { // If the status reports "on", an override is active.
               String status = overrideStatus.standardOut;
               status = status.toLowerCase();
               
               if (status.indexOf("on") >= 0)
                 overrideRequest.setSelected(true);
             }

             holderPanel.add(new JLabel(" "));
          }
          
          JButton setButton = new JButton("Set");
          JButton cancelButton = new JButton("Cancel");
          JButton helpButton = new JButton("Help");
          holderPanel.add(CyflexLib.createSaveCancelHelpBox(setButton, cancelButton, helpButton));
    
          setButton.addActionListener(new ActionListener()
                { public void actionPerformed(ActionEvent actionEvent)
                  {
                    setAction();
                  }
                } );
          
	  // Make the set button the default button.
	  getRootPane().setDefaultButton(setButton);
	  
	  cancelButton.addActionListener(new ActionListener()
	    { public void actionPerformed(ActionEvent actionEvent)
		  {
		    dispose();
                  }
              } );

	  helpButton.addActionListener(new ActionListener()
            { public void actionPerformed(ActionEvent actionEvent)
              {
                CUILib.showHelpFile("SetVariableDialog.html", "Set Variable Value");
              }
            } );

            // pack runs after every component is added. The constructor shows the dialog itself,
            // so callers do not call setVisible.
            CyflexLib.positionDialog(this, parent);
            pack();    
	    setVisible(true);
    } // end of SetVariableDialog constructor.

    /**
     * Failures go only to standard output. The user sees just the general failure message shown
     * later.
     */
    private void displayProblem(ShellResult shellResult)
    {
      System.out.println(shellResult);
    } // End of displayProblem(ShellResult).

    /**
     * Sets the value according to the variable type. The dialog stays open on any problem and is
     * disposed only on success.
     */
    private void setAction()
    {
      boolean success = false;

      if (globalOverrideEnabled == true)
      {
    	// An unchecked box turns off any existing override. This runs before confirmation, so it
    	// takes effect even if the user then declines.
    	if (!overrideRequest.isSelected())
    	{
    		// Turn off any override for this variable.
    		ShellResult result = mediator.getFacade().executeShell("sovr " +
    				variables[0] + " -off", true);

    		if (result.returnValue != 0) displayProblem(result);
    	}
      }

      String stringValue = VariableGrid.getFieldValue(fieldDefinition, fieldComponent);
      
      // Declining returns with the dialog still open.
      if (confirmValueToSet && !isSetConfirmed(stringValue))
      {
        return ;
      }
      
      // Logical variables go through the numeric path as 1 or 0. A null type is treated as real.
      if (variableType == null || variableType == SM_VARI_TYPE.INT_TYPE ||
    		  variableType == SM_VARI_TYPE.REAL_TYPE || variableType == SM_VARI_TYPE.LOGI_TYPE)
      {
    	  double[] values = new double[1];
    	  // Default units, replaced when units are parsed out of the field.
    	  String[] unitValues = units;
    	  
	      if (variableType == SM_VARI_TYPE.LOGI_TYPE)
	      {
    		  // Null means no radio button is selected.
    		  if (stringValue == null)
    		  {
    			  CyflexLib.showMessage("No Selection", "Please make a selection first.");
    			  return;
    		  }
	    		  
	    	  values[0] = (stringValue.equals(buttonLabels[0])) ? 1 : 0;
	      }
	      else
	      {
		      if (fieldDefinition.style == VariableGrid.FIELD)
		      { // Separate the units and the value out of the unified value component.
		    	// Index 0 is taken as the value and index 1 as the units.
		    	String nameUnits[] = CyflexLib.parseNameUnits(stringValue);
		        unitValues = new String[1];
		        unitValues[0] = nameUnits[1];
		        stringValue = nameUnits[0];
		      }
		      
	    	  // An unparsable number keeps the dialog open for correction.
	    	  try
	    	  {
	              // Parse the double value and then set it with the units.
	              values[0] = Double.parseDouble(stringValue);
	    	  }
	    	  catch (NumberFormatException nfe)
	    	  {
	    		  CyflexLib.showMessage("Bad Number", "Please enter a valid number.");
	    		  return;
	    	  }
	      }
		  
	      // Units are appended in brackets unless they are "-". The double is printed by Java, so
	      // value 3 with units "rpm" sends "sovr name 3.0[rpm]".
	      if (globalOverrideEnabled == true && overrideRequest.isSelected())
	      { // User wishes to require overrides.
	 	    ShellResult result = mediator.getFacade().executeShell("sovr"
	                           + " " + variables[0] + " " + values[0] + 
	                           (unitValues[0].equals("-") ? "" : "[" + unitValues[0] + "]"), true);
	    
	        if (result.returnValue != 0) displayProblem(result);
	    
	        success = result.returnValue == 0;
	       }
	       else // Set the variable though normal means, leave overrides alone.
	       {
	         // This path leaves any existing override in place.
	         success = mediator.getFacade().setValues(variables, values, unitValues);
	       }
      }
      else if (variableType == SM_VARI_TYPE.STRING_TYPE)
      {
    	  String[] values = new String[1];
    	  values[0] = stringValue;
    	  success = mediator.getFacade().setValues(variables, values);
      }
      else // Unknown data type
      {
    	  CyflexLib.showMessage("Bad Variable Type", "The program encountered a bad variable type: " + 
    			  variableType + "\nIt is unable to set this value.");
    	  return;
      }
	    
      // On failure the dialog stays open for a retry. On success it is disposed before the
      // optional success message.
      if (!success)
    	CyflexLib.showMessage("Failure", "Setting this variable's value failed.");
      else
      {
        dispose();
        if (providePositiveFeedback)
          CyflexLib.showMessage("Success", "Setting this variable's value succeeded.");
      }
    } // End of setAction()

	/**
	 * @param terseDescription The value about to be set.
	 * @return True if the continue value was selected.
	 */
	private boolean isSetConfirmed(String terseDescription)
	{
      // The text is the raw field value, including bracketed units for a field with units.
      final String displayValue = "Preparing to set " + variables[0] + "\nto a value of "
      + terseDescription + ".\n\nProceed?";

	  int userSelection = CyflexLib.confirmMessage("Change Value?", displayValue,
			  fieldComponent);

	  return userSelection == JOptionPane.YES_OPTION;
	} // End of isSetConfirmed(String)

} // end of class SetVariableDialog

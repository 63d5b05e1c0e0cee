/*
 * An editable expression field made of a text field and a Set button that opens a
 * CyflexExpressionDialog. When the text field loses focus, the text is checked and a warning is
 * shown if it is invalid, and the listener is then notified. Set hands the current text, field
 * definition, mediator, related field and variable list to the dialog, shows it, and copies the
 * shared expression's value back into the text field. Checks parse the text through that same
 * CyflexExpression. getComponent must run before setEnabled, getValue or setValue, because it
 * creates the text field and button those use.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.VariableList;
import com.sytaria.cyflex.utilities.Variables;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextField;

public class CyflexExpressionField extends Field {
    /**
     * Built by setFieldDefinition, or created by checkExpression with a default definition; the
     * same object is handed to the dialog, and its value is read back after the dialog is shown.
     */
    CyflexExpression expression;
    private JButton setButton;
    private JTextField textField;
    private VariableList variableList;
    
    public CyflexExpressionField() {
    	// Starts as the global variable list; setVariableList can swap it before Set is pressed.
    	variableList = Variables.getVariableList();
    }
    
    @Override
    public void setFieldDefinition(FieldDefinition fd) {
    	super.setFieldDefinition(fd);
    	expression = new CyflexExpression(fd);
    }
    
    @Override
    public JComponent getComponent() {
    	Box box = Box.createHorizontalBox();
        textField = new JTextField(40);
        textField.setName("expression text field");
        Dimension size = textField.getMaximumSize(); // restore to preferred size (vertically) 
        size.height = textField.getPreferredSize().height;
        // Capping the maximum height at the preferred height stops the horizontal Box from
        // stretching the text field to fill the row vertically, while its width can still grow.
        textField.setMaximumSize(size);
        box.add(textField);
        
        textField.addFocusListener(new FocusAdapter() {
            // Skip validation when focus moves to the Set button, which opens the editing dialog
        	@Override
            public void focusLost(FocusEvent e) {
            	if ( e.getOppositeComponent() == setButton) return;
            	processFocusLost();
            }            
        }
        );
        
        setButton = new JButton("Set");
        setButton.setName("expression set button");
        box.add(CyflexLib.createHorizontalArea(10));
        box.add(setButton);
        setButton.addActionListener(new ActionListener() {
        	@Override
            public void actionPerformed (ActionEvent e) {
        		setAction();
        	}            
        }
        );
        
		box.add(Box.createHorizontalGlue());
        return box;
    }
    
    private void setAction() {
		// Makes sure the dialog receives a non-null expression even when no field definition was
		// ever set.
		checkExpression();
		CyflexExpressionDialog dialog = new CyflexExpressionDialog(expression);
		dialog.setVariableList(variableList);
		dialog.setFieldDefinition(fieldDefinition);
		dialog.setMediator(mediator);
		dialog.setRelatedField(relatedField);
		dialog.setValue(textField.getText());

		JDialog jDialog = dialog.getComponent();
		CyflexLib.positionDialog(jDialog, textField);
		jDialog.setVisible(true);
		// The text field is overwritten with whatever value the expression holds once setVisible
		// returns, so text typed earlier survives only if the dialog left it in the expression.
		textField.setText(expression.getValue());

        // The listener is notified after every Set press, whether or not the value changed.
        fireListener();
    }
    
    /**
     * Creates a default expression if no field definition has supplied one.
     */
    protected void checkExpression() {
    	if (expression == null) {
    		FieldDefinition fd = new FieldDefinition( "Expression", "", false, 20, VariableGrid.TEXT, null );
    		expression = new CyflexExpression(fd);
    	}
    }
    
    /**
     * Invalid text only produces a warning; it stays in the field, and the listener is still
     * notified.
     */
    private void processFocusLost() {
        if ( !valid(textField.getText()) ) {
        	CyflexLib.showMessage("Invalid Expression", "The expression you entered is not valid.");
        }
        fireListener();
    }    
    
    /**
     * l comes from Field; the event uses this field as source, id 0 and command "Value changed".
     */
    private void fireListener() {
        if (l != null) {
            l.actionPerformed(new ActionEvent(this, 0, "Value changed"));
        }
    }    
    
    @Override
    public void setEnabled(boolean enabled) {
        textField.setEnabled(enabled);
        setButton.setEnabled(enabled);
    }
    
    @Override
    public String getValue() {
        return textField.getText();
    }
    
    @Override
    public void setValue(String value) {
        textField.setText(value);
    }     
    
    @Override
    public boolean valid(String inString) {
        checkExpression();
        if ((fieldDefinition != null) && (fieldDefinition.defaultValue != null) && (fieldDefinition.defaultValue.equals("-"))
                && (inString.trim().equals("-"))) { // a lone "-" is accepted when the default value is "-"
            return true;
        }
        CyflexExpression.ValueType valueType;
        // Text quoted at either end is parsed as is; otherwise quotes are added, so speed is
        // parsed as "speed", while "speed (opening quote only) goes through unchanged.
        if (inString.startsWith("\"") || inString.endsWith("\"")) {
            valueType = expression.parseValue(inString);
        } else {
        	valueType = expression.parseValue("\"" + inString + "\"");// wrap in quotes when neither end is quoted
        }
        // message is set only on the invalid path, for callers that read it through getMessage.
        if (valueType == CyflexExpression.ValueType.INVALID) message = "Invalid expression.";
        return ( valueType!=CyflexExpression.ValueType.INVALID );
    }
    
    /*
     * Allow for a different vector of variables and parameters to be used in this dialog.
     */
    public void setVariableList(VariableList variableList) {
        // Only affects dialogs opened by later Set presses.
        this.variableList = variableList;
    }

}

package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * This buys the user some "wiggle room" when updating an object_type.
 * <p>
 * Since objects under an object type may be impacted by attribute changes 
 * this dialog gives the user some options on how to proceed.
 * <p>
 * A default value field is added when an attribute is being added.
 */
public class AttributeChangeDialog extends JDialog {
	
	private static final String[] options = {"Confirm", "Cancel"};
	
	/**
	 * CANCEL is also the starting result, so closing the window without Accept leaves CANCEL.
	 */
	static final int CANCEL = 0;
	static final int GOING_FORWARD = 1;
	static final int CURRENT_INSTANCES = 2;
	static final int HISTORICAL = 3;
	
	private ObjectTypeAttribute typeAttribute;
	private boolean addAttribute;
	private int result = CANCEL; 	// default result.
	private ButtonGroup bg;
	private JTextField defaultValueField;
	
	private String baseMessage = 
			"<html><body>There are existing instances for this object type.<br>"
		  + "The attribute change you are making may impact this<br>"
		  + "data is some way. Please select how you would prefer<br>"
		  + "this be done.</body></html>";
	private String defaultValueMessage = 
			"<html><body>When establishing a required attribute with existing<br>"
		  + "instances and if existing data is to be modified,<br>"
		  + "(Current / Historical instances), then a default value<br>"
		  + "for the attribute to be added is needed.<br></body></html>";
	private JRadioButton button1;
	private JRadioButton button2;
	private JRadioButton button3;
	private JRadioButton button4;

	/**
	 * The attribute parameter is the one being added or changed.
	 * @param typeAttribute
	 * @param addAttribute true if we are adding an attribute (a default value
	 * field is shown), false otherwise.
	 */
	public AttributeChangeDialog(ObjectTypeAttribute typeAttribute, 
			boolean addAttribute) {
		// Modal, so showing the dialog blocks the caller until dispose(). getResult() is read
		// after that.
		super(CyflexLib.getFrame(),"Attribute Change Options",true);
		this.typeAttribute = typeAttribute;
		this.addAttribute = addAttribute;
		
		// Layout.
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
		add(panel);
		
		// Comments.
		panel.add(new JLabel(baseMessage));
		panel.add(Box.createVerticalStrut(15));
		
		// Options
		bg = new ButtonGroup();
		button1 = new JRadioButton("Going forward only");     
		bg.add(button1);
		panel.add(button1);
		button2 = new JRadioButton("Current instances + going foward");
		bg.add(button2);
		panel.add(button2);
		button3 = new JRadioButton("Historical  instances + current instances + going foward");
		bg.add(button3);
		panel.add(button3);
		
		// If we have none of the above, then none should be considered selected.
		// We'll do that with a dummy button in the button group.
		button4 = new JRadioButton("dummy button");
		bg.add(button4);
		button4.setSelected(true);
		
		// add default field if needed.
		if (addAttribute) {
			panel.add(Box.createVerticalStrut(15));
			panel.add(new JLabel(defaultValueMessage));
			panel.add(Box.createVerticalStrut(5));
			defaultValueField = new JTextField(15);
			Box smallPanel = Box.createHorizontalBox();
			smallPanel.add(Box.createHorizontalGlue());
			smallPanel.add(new JLabel("Default value:  "));
			smallPanel.add(defaultValueField);
			smallPanel.add(Box.createHorizontalGlue());
			CyflexLib.setFixedHeight(smallPanel);
			panel.add(smallPanel);
		}
		
		// Standard buttons.
		panel.add(Box.createVerticalStrut(15));
		
		JButton acceptButton = new JButton("Accept");
		acceptButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				acceptAction();			
			}		
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = CANCEL;
				dispose();
			}		
		});
		panel.add(CyflexLib.createSaveCancelBox(acceptButton,cancelButton));
		pack();
	}

	private void acceptAction() {
		
		// Reset first, so an attempt that returns early leaves CANCEL while the dialog stays open.
		result = CANCEL;
		
		if (bg.isSelected(button1.getModel())) {
			result = GOING_FORWARD;
		}
		else if (bg.isSelected(button2.getModel())) {
			result = CURRENT_INSTANCES;
		}
		else if (bg.isSelected(button3.getModel())) {
			int response = JOptionPane.showOptionDialog(
					this,
					"Selecting this option is STRONGLY discouraged.\n" +
					"Doing so could change historical data.  This\n" +
					"should only be done with great caution.  Do\n" +
					"you still wish to proceed?", 
					"Discouraged Choice", 
					JOptionPane.YES_NO_OPTION, 
					JOptionPane.QUESTION_MESSAGE,
					null,options,"Cancel");
			// Only index 0 ("Confirm") proceeds. "Cancel" (1) and closing the box (CLOSED_OPTION,
			// -1) both leave the dialog open with CANCEL.
			if (response != 0) {  // they cancelled.
				return;
			}
			result = HISTORICAL;
		}
		else if (bg.isSelected(button4.getModel())) {
			CyflexLib.showMessage(
					"No Selection", 
					"Please select one of the 3\n" +
					"choices and try again.", 
					this);
			return;
		}
		else {
			// The result stays CANCEL, but execution still falls through to dispose().
			System.out.println("Unexpected button selected.");
		}
		
		// If adding a mandatory attribute we need default data for the going-back 
		// choices.
		if (addAttribute && (result == CURRENT_INSTANCES || result == HISTORICAL)) {
			String defaultValue = defaultValueField.getText();
			if (defaultValue == null || defaultValue.trim().length() == 0) {
				CyflexLib.showMessage(
						"Default Value Required", 
						"For Current or Historical instance updating\n" +
						"a default value is required.", 
						this);
				result = CANCEL;
				return;
			}
			// A null message means the value suits the attribute's data type.
			String message = TTLib.validateAttributeTypeValue(
					typeAttribute.getAttributeId(), defaultValue);
			if (message != null) {
				CyflexLib.showMessage(
						"Invalid Default Value",
						"The default value you entered is not valid\n" +
						"for the object's data type:\n" + message,
						this);
				result = CANCEL;
				return;
			}
		}		
		this.dispose();
	}

	/**
	 * The results:  CANCEL, GOING_FORWARD, CURRENT_INSTANCES, HISTORICAL
	 */
	public int getResult() {
		return result;
	}

	/**
	 * The default value entered by the user.
	 * <br>Only available when the dialog was created for adding an attribute.
	 */
	String getDefaultValue() {
		return defaultValueField.getText();
	}

}

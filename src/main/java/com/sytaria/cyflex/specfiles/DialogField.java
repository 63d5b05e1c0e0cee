/*
 * A read-only text field with a button that hands editing to a Dialog. The button passes the
 * current text to the dialog, shows its component over the window that holds the field, and copies
 * a non-null result back through setValue. setValue also notifies the listener, using the value as
 * the command. Validation, message and default string are all forwarded to the dialog.
 * setModelessDialog adds a path where a "save" result from the dialog copies the value back.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * 
 * 
 * @see Field
 * 
 * 
 */
public class DialogField extends Field {
	/**
	 * setMediator, setFieldDefinition, valid, getMessage and setDefaultString all call this; the
	 * no-argument constructor leaves it null.
	 */
	Dialog dialog;
	int size;
	JButton select;
	protected JTextField text;
	String buttonText;
	
	public DialogField() {
		
	}

	public DialogField(Dialog dialog, int size, String buttonText) {
		this.dialog = dialog;
		this.dialog.setMediator(mediator);
		this.size = size;
		this.buttonText = buttonText;
	}
	  
    public void setMediator(Mediator mediator) {
        super.setMediator(mediator);
        dialog.setMediator(mediator);
    }
	
	public void setFieldDefinition(FieldDefinition fd) {
		super.setFieldDefinition(fd);
		dialog.setFieldDefinition(fd);
	}
	
	public Dialog getDialog() {
		return dialog;
	}
	
	public JComponent getComponent() {
		Box mainBox = Box.createHorizontalBox();
		text = new JTextField(size);		
		// Not editable, so the text changes only through the dialog or setValue.
		text.setEditable(false);
		mainBox.add(text);
		mainBox.add(CyflexLib.createHorizontalArea(5));
		
		select = new JButton(buttonText);
		select.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.setValue(text.getText());
				// Using the window that holds the text field as parent lets the dialog nest inside
				// another JDialog as well as a frame.
				JDialog displayDialog = dialog.getComponent(SwingUtilities.getWindowAncestor(text));
				if (displayDialog != null) {
				    CyflexLib.positionDialog(displayDialog);
			        displayDialog.setVisible(true);				    
				}
				// Read after setVisible returns; a null result leaves the text as it was, while
				// any non-null result is set and fires an event even if unchanged.
				String value = dialog.getValue();
				if (value != null) {
				    setValue(value);
				}
			}
		});
		mainBox.add(select);
		
		return mainBox;
	}
	
	public void setEnabled(boolean enabled) {
		select.setEnabled(enabled);
	}	
	
	/* Note we are pragmatic in this special purpose field...the value is a valid value, nothing else (processValue)
	 */
	public String getValue() {
		return text.getText();
	}	
	
	public void setValue(String value) {
		text.setText(value);
		// Every setValue fires the event, including the one made after the button's dialog closes.
		generateEvent(value);
	}    
    
    private void generateEvent(String value) {
        if (l != null) {
            ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, value);
            l.actionPerformed(e);
        }
    }    
    
    /**
     * Just complete the validation by having the dialog perform validation.
     * 
     */
    public boolean valid(String inString) {
    	return dialog.valid(inString);
    }
    
    public String getMessage() {
    	return dialog.getMessage();
    }	  
    
    public void setDefaultString(String defaultString) {
    	dialog.setDefaultString(defaultString);
    }

    /**
     * Installs a listener only when a dialog is present; it forwards each result command to
     * dialogFinished.
     */
    public void setModelessDialog(boolean modeless) {
    	if (dialog != null) {
    		dialog.setModelessListener( new ActionListener() {
    			public void actionPerformed(ActionEvent e) {
    				dialogFinished(e.getActionCommand());
    			}
    		});
    	}
    }
    
    protected void dialogFinished(String result) {
    	// Only the "save" result copies the dialog's value into the field; any other result is
    	// ignored.
    	if (result.equals("save")) {
    		setValue(dialog.getValue());
    	}
    }
}

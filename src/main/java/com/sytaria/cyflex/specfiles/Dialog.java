package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Validator;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * 
 * 
 * @see Validator
 * 
 * 
 */
public abstract class Dialog implements Validator {
	
	protected FieldDefinition fd;
	protected JDialog dialog;
	protected String title;
	protected String value;
	protected String defaultString = null;
	protected String message = null;
	protected ActionListener modelessListener = null; // if set, a modeless listener is in play
	protected Mediator mediator;
	
	public Dialog() {
		title = null;
	}
	
	public Dialog (Mediator mediator) {
		this.mediator = mediator;
	}
	
	public void setMediator(Mediator mediator) {
		this.mediator = mediator;
	}
	
	public Dialog(String title) {
		this.title = title;
	}
	
	public void setFieldDefinition(FieldDefinition fd) {
		this.fd = fd;
	}
	
	public FieldDefinition getFieldDefinition() {
		return fd;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
	
	public JDialog getComponent() {
		// Each getComponent call builds a new modal JDialog and stores it before createDialog
		// runs, because subclasses fill and return that dialog.
		dialog = new JDialog(CyflexLib.getFrame(), true);
		return createDialog();
	}
	
	public JDialog getComponent(JFrame frame) {
		dialog = new JDialog(frame, true);
		return createDialog();
	}
	
	public JDialog getComponent (Window window ) {
		// Any other window type, or null, falls back to the application frame as owner.
		if (window instanceof JFrame)
			dialog = new JDialog((JFrame)window, true);
		else if (window instanceof JDialog)
			dialog = new JDialog((JDialog)window, true);
		else
			dialog = new JDialog(CyflexLib.getFrame(), true);
		return createDialog();
	}
	
	public JDialog getComponent(JDialog dialogIn) {
		dialog = new JDialog(dialogIn, true);
		return createDialog();
	}
	
	protected abstract  JDialog createDialog();
	
	/**
	 * Accepts everything unless a subclass overrides it.
	 */
	public boolean valid(String inString) {
		return true;
	}
	
    public String getMessage() {
        return message;
    }
    
    public void setDefaultString(String string) {
        defaultString = string;
    }

    /**
     * Set to activate a Modeless Dialog. This notifies a caller the
     * Dialog has a result. Because ActionEvent is used here, identical strings
     * could occur to those used in dialogDone() by mistake.
     */
    public void setModelessListener(ActionListener listener) {
    	modelessListener = listener;
    }
    
    /**
     * If a Modeless dialog is in play, notify controller of the action.
     * @param result
     */
    protected void dialogDone(String result) {
    	// Without a modeless listener this does nothing. The result becomes the action command,
    	// for example "save" in DialogField.dialogFinished.
    	if (modelessListener != null) {
    		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, result);
    		modelessListener.actionPerformed(e);
    	}
    }

}

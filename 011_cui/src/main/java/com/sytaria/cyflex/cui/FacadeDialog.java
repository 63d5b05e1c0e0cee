package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * A dialog for choosing which facade will be used for connecting to
 * CyFlex.
 */
public class FacadeDialog extends JDialog
	implements ActionListener
{
	Mediator mediator;
	
	/**
	 * For choosing among the radio buttons.
	 */
	ButtonGroup buttonGroup;
	
	/**
	 * Where the user enters the host name. */
	JTextField hostNameField;
	
	/**
	 * Sets up the layout, preselects the current connection and shows the dialog.
	 */
	public FacadeDialog(Mediator med)
	{
		super(CyflexLib.getFrame(), "Select a Connection", true);
		mediator = med;
		
		//Set up frame:
		setResizable(false);
		JPanel panel = new JPanel();
		add(panel);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		buttonGroup = new ButtonGroup();
		
		//Set up options:
		Box hBox;
		JRadioButton beanCyFlexButton;
		
		// The Local option exists only on a CyFlex system; elsewhere a stored "local" string
		// matches no button and appears as a host name.
		if(CyflexLib.isCyflexSystem())
		{
			hBox = Box.createHorizontalBox();
			panel.add(hBox);
			beanCyFlexButton = new JRadioButton("Local");
			hBox.add(beanCyFlexButton);
			beanCyFlexButton.addActionListener(this);
			buttonGroup.add(beanCyFlexButton);
			beanCyFlexButton.setActionCommand("local");
			hBox.add(Box.createHorizontalGlue());
		}

		hBox = Box.createHorizontalBox();
		panel.add(hBox);
		beanCyFlexButton = new JRadioButton("Simulator");
		hBox.add(beanCyFlexButton);
		buttonGroup.add(beanCyFlexButton);
		beanCyFlexButton.addActionListener(this);
		beanCyFlexButton.setActionCommand("simulator");
		hBox.add(Box.createHorizontalGlue());
		
		hBox = Box.createHorizontalBox();
		panel.add(hBox);
		beanCyFlexButton = new JRadioButton("Host name: ");
		hBox.add(beanCyFlexButton);
		buttonGroup.add(beanCyFlexButton);
		beanCyFlexButton.addActionListener(this);
		beanCyFlexButton.setActionCommand("hostname");
		
		hostNameField = new JTextField(20);
		hBox.add(hostNameField);
		hostNameField.setEnabled(false);
		hBox.add(Box.createHorizontalGlue());
		
		JButton selectButton = new JButton(CUILib.getUIDisplay("cui.ui.select"));
		JButton cancelButton = new JButton(CUILib.getUIDisplay("cui.ui.cancel"));
		
		panel.add(CyflexLib.createSaveCancelBox(selectButton, cancelButton));
		
		selectButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					selectAction();
				}
			});

		cancelButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					dispose();
				}
			});
			
		// Enter in the dialog triggers Select.
		getRootPane().setDefaultButton(selectButton);
		
		//Set up user display:
		String facadeConnectString = mediator.getFacadeConnectString();
		String command;
		boolean found = false;
		
		//Try to find matching button:
		Enumeration<AbstractButton> e = buttonGroup.getElements();
		while(e.hasMoreElements())
		{
			AbstractButton b = e.nextElement();
			command = b.getActionCommand();
			if(command.equals(facadeConnectString))
			{
				found = true;
				buttonGroup.setSelected(b.getModel(), true);
			}
		}
		//No match: treat the connect string as a host name
		if(!found)
		{
			// beanCyFlexButton now holds the last button created, the host name button, so any
			// unmatched connect string is shown as host name text.
			buttonGroup.setSelected(beanCyFlexButton.getModel(), true);
			hostNameField.setText(facadeConnectString);
		}
		
		//Set display:
		CyflexLib.positionDialog(this);
		pack();
		// The dialog is modal, so this call blocks until it is disposed and the constructor only
		// returns after the user closes it; it must come after pack and the preselection.
		setVisible(true);
	}
	
	private void selectAction()
	{
		ButtonModel buttonModel;
		CyFlexInterface facade;
		String result;
		
		buttonModel = buttonGroup.getSelection();
		if(buttonModel == null)
		{
			CyflexLib.showMessage("No Selection", "Please select/enter a choice.");
			return;
		}
		String selection = buttonModel.getActionCommand();

		if(selection.equals("hostname"))
		{
			// A blank or whitespace-only entry is rejected; otherwise ":rmi" is appended unless
			// already present, e.g. "cell1" becomes "cell1:rmi".
			selection = hostNameField.getText().trim();
			if(selection.equals(""))
			{
				CyflexLib.showMessage("No Host Name",
					"You must enter a host name.");
				return;
			}
			else if(!selection.endsWith(":rmi"))
				selection += ":rmi";
		}
		
		facade = FacadeFactory.getFacade(selection);
		// A null message is read as success; it must be fetched after getFacade.
		result = FacadeFactory.getMessage();
		
		if(result == null)
		{
			// The stored string for a host is "name:rmi", which matches no action command, so
			// reopening the dialog puts it back in the host field.
			mediator.setFacade(facade, selection);
			this.dispose();
			CyflexLib.showMessage("Connection Set",
				"Connection was successfully set.");
		}
		else
		{
			CyflexLib.showMessage("Failed To Create Connection",
				"Requested connection could not be set:\n" + result);
		}
	}
	
	/**
	 * For user changing one of the buttons.
	 * Enables the text field for a host name, otherwise disables and clears it.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(e.getActionCommand().equals("hostname"))
		{
			hostNameField.setEnabled(true);
		}
		else
		{
			hostNameField.setEnabled(false);
			// Clearing keeps stale host text from showing once another option is chosen.
			hostNameField.setText("");
		}
	}
	
}

package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/** This dialog lets the user select a list of variables. */
public class MultiSelectionDialog extends JDialog {
  private Mediator mediator;
  private MultiSelectionPanel selectionPanel;
  /**
   * Stays null until Accept or Cancel is pressed. Closing the window any other way leaves it null.
   */
  private String[] results=null;

  /** Construct the dialog.
      @param mediator The mediator between windows. */
  public MultiSelectionDialog(Mediator mediator) {
    // The dialog is modal, so setVisible(true) blocks until doneAction or cancelAction disposes
    // it.
    super(CyflexLib.getFrame(),"Select Channels",true);
    this.initialize(mediator,null,false);
  }

  /** Construct the dialog with a pre-determined subtype.
      @param mediator The mediator between windows.
      @param subtype The variable subtype that we will display.
      @param displayBlankButton Whether the blank button is shown. */
  public MultiSelectionDialog(Mediator mediator,String subtype,boolean displayBlankButton) {
    super(CyflexLib.getFrame(),"Select Channels",true);
    this.initialize(mediator,subtype,displayBlankButton);
  }

  /** This method builds the contents of the dialog.
      @param mediator The mediator between windows.
      @param subtype The variable subtype that we will display.
      @param displayBlankButton Whether the blank button is shown. */
  private void initialize(Mediator mediator,String subtype,boolean displayBlankButton) {
    this.mediator=mediator;
    // Set up the panel.
    JPanel panel=new JPanel();
    this.add(panel);
    panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
    // Setup up the selection panel, from which we get all the layout options.
    selectionPanel=new MultiSelectionPanel();
    // The subtype and the blank-button flag must be set before getPanel(), which reads them while
    // building the components.
    selectionPanel.setSubtype(subtype);
    selectionPanel.setDisplayBlankButton(displayBlankButton);
    panel.add(selectionPanel.getPanel());
    // Set up the buttons.
    JButton button;
    button=new JButton("Accept");
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        doneAction();
      } 
    });
    // Set up the cancel button.
    JButton cancelButton=new JButton("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelAction();
      } 
    });
    panel.add(CyflexLib.createSaveCancelBox(button,cancelButton));
    pack();
  }  

  /** This method is called when the user accepts the dialog.  The selected names are stored as the results. */
  private void doneAction() {
    results=selectionPanel.getNames();
    dispose();
  }

  /** This method is called when the user cancels the dialog.  The results are set to an empty array. */
  private void cancelAction() {
    // An empty array, not null, marks a cancel, so callers can tell it apart from a window close.
    results=new String[0];
    dispose();
  }

  /** This method returns the results from the edited panel.  An empty array is returned when the user cancelled the dialog, and null if the dialog was closed otherwise. */
  public String[] getNames() {
    return results;
  }

}

package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexErrorMessage;
import com.sytaria.cyflex.utilities.CyflexEvent;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 *  The <code>ErrorLogManager</code> implements a component to retrieve,
 *  display, and clear the last error messages.
 */
public class ErrorLogManager implements CyflexListener, Runnable, Serializable {
   /**
    * Number of entries the combo box keeps and the count requested from the error log when the
    * panel is built.
    */
   static final int MAXIMUM_ITEMS = 5;
   /**
    * All state is transient, so a deserialized instance has every field null.
    */
   transient JComboBox<String> messageComboBox;
   /**
    * Error descriptions received off the event thread and waiting to be posted. Access is guarded
    * by this Vector's own monitor.
    */
   transient Vector<String> newMessages;
   transient Mediator mediator;
   transient ErrorLogRetrieval errorLogRetrieval = null;

   /**
    *  Creates an <code>ErrorLogManager</code> object.
    */
   public ErrorLogManager() {
      // mediator stays null here. getComponent and searchAction both dereference it.
      this.mediator = null;
      newMessages = new Vector<String>(1, 1);
   }

   /**
    *  Creates an <code>ErrorLogManager</code> object.
    *
    * @param mediator mediator for interface components
    */
   public ErrorLogManager(Mediator mediator) {
      this.mediator = mediator;
      newMessages = new Vector<String>(1, 1);
   }

   /**
    *  Generates the user interface for this error log management component.
    *
    *  @return  error log panel
    */
   public JPanel getComponent() {
      JPanel panel = new JPanel();

      // Lay out the components horizontally.
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
      panel.add(Box.createHorizontalGlue());

      panel.add(new JLabel("Errors: "));

      // Create a combo-box able to display up to MAXIMUM_ITEMS most
      // recent errors.
      messageComboBox = new JComboBox<String>();
      panel.add(messageComboBox);

      // Ensure an adequate width
      messageComboBox.setPrototypeDisplayValue(
         "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM");

      // Add a button to show the error log retrieval application
      panel.add(CyflexLib.createHorizontalArea(20));
      JButton button = new JButton("Search");
      panel.add(button);
      button.addActionListener(
         new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               searchAction();
            }
         }
      );
      panel.add(Box.createHorizontalGlue());

      // Retrieve at most MAXIMUM_ITEMS most recent entries.
      CyflexErrorMessage currentMessages[] =
         mediator.getFacade().getErrorLog((short)MAXIMUM_ITEMS);

      // Each message is inserted at the top of the list.
      for (int i = 0; i < currentMessages.length; i++) {
         // Each entry goes to index 0, so the last array element ends up at the top. Null entries
         // show as empty strings.
         messageComboBox.insertItemAt(
            (currentMessages[i] == null) ? ""
                                         : currentMessages[i].description, 0);
      }

      // Ensure the first message in the list is selected.
      if (messageComboBox.getItemCount() > 0) {
         messageComboBox.setSelectedIndex(0);
      }

      return panel;
   }

   /**
    *  Performs the initial generation of an instance of an error log
    *  retrieval application.
    */
   protected void searchAction() {
      // Each Search opens a new retrieval window with its own mediator copy. This local variable
      // shadows the field, which is set only through setErrorLogRetrieval.
      Mediator localMediator = new Mediator(mediator);
      ErrorLogRetrieval errorLogRetrieval =
         new ErrorLogRetrieval(new String[]{ "-internal" }, localMediator);
      mediator.activate(
         new ActivatedApplication(
            errorLogRetrieval, "Error Log Retrieval",
            localMediator.getWindow(), null));

      // Make the frame appear as large as possible.
      try {
         // The maximize request can be vetoed, in which case the frame keeps its size.
         localMediator.getWindow().getInternalFrame().setMaximum(true);
      } catch (PropertyVetoException ex) {
         // The frame stays at its current size.
      }
   }

   /**
    *  Processes notification of a CyFlex <code>CyFlexEvent</code>.
    *
    * @param event  CyFlex event object containing notification information
    */
   public void eventOccurred(CyflexEvent event) {
      // ClearErrors queues no message. The clearing itself runs on the event thread.
      if (event.getEventName().equals("ClearErrors")) {
         SwingUtilities.invokeLater(
            new Runnable() {

               public void run() {
                  clearErrors();
               }
            });

         return;
      }

      // Error message object.
      synchronized (newMessages) {
         // Locking the Vector matches run, which drains it on the event thread.
         newMessages.addElement(event.getErrorMessage().getDescription());
      }

      // If there is a retrieval window, send it the event
      if (errorLogRetrieval != null) {
         // Forwarded on the calling thread, not through invokeLater.
         errorLogRetrieval.addMessage(event.getErrorMessage());

      }

      // Post the new messages to the combo-box in the AWT thread.
      SwingUtilities.invokeLater(this);
   }

   /**
    *  Clears all items and text from the user interface components
    *  associated with this application.
    */
   private void clearErrors() {
      // The combo box is null until getComponent has run.
      if (messageComboBox != null) {
         messageComboBox.removeAllItems();
      }
      if (errorLogRetrieval != null) {
         errorLogRetrieval.clearDisplay();
      }
   }

   /**
    *  Adds any error message strings in the <code>newMessages</code>
    *  <code>Vector</code> to the top of the list in the combo-box in
    *  the user interface for this component.
    */
   public void run() {
      // The lock is held from posting through removeAllElements, so a message added meanwhile
      // cannot be cleared without being shown.
      synchronized (newMessages) {

         // Check whether the panel exists. The panel may not exist
         // because the main panel is not visible.

         if (messageComboBox == null) {
            // Returning here leaves the queue intact, so messages accumulate until the panel
            // exists.
            return;
         }

         // Iterate through all unposted messages, adding each message to the
         // beginning of the combo-box list

         for (int i = 0; i < newMessages.size(); i++) {

            // Don't allow more items than space available; Oldest message
            // at the bottom of the list is first to go.

            int size = messageComboBox.getItemCount();
            if (size >= MAXIMUM_ITEMS) {
               // size is re-read for each message. When the box already holds 5 items, each new
               // message removes index 4 before inserting at the top, keeping the count at 5.
               messageComboBox.removeItemAt(size - 1);
            }
            messageComboBox.insertItemAt(newMessages.elementAt(i), 0);
         }

         // Ensure the first item in the list is the item selected.

         if (messageComboBox.getItemCount() > 0) {
            messageComboBox.setSelectedIndex(0);
         }

         // Clear out the newMessages Vector.

         newMessages.removeAllElements();
      }
   }

   /**
    *  @param errorLogRetrieval The errorLogRetrieval to be set.
    */
   void setErrorLogRetrieval(ErrorLogRetrieval errorLogRetrieval) {
      // The registered window receives every new error and is cleared on ClearErrors.
      this.errorLogRetrieval = errorLogRetrieval;
   }
}

/*
 * Tree and menu action for an operator display entry, offering launch inside this application,
 * launch as a separate process, or removal from the list. The element's "classname" attribute
 * selects the internal display class and its "command" attribute names the external program.
 * getText supplies the display file that both launch paths use.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.cui.display.OperatorDisplay;
import com.sytaria.cyflex.utilities.CyflexApplication;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.GenericPopupListener;

import java.awt.event.MouseEvent;

import org.w3c.dom.Element;

public class OperatorInterfaceAction extends ActionItemAdapter {
  public static final String LAUNCH = "Launch";
  public static final String LAUNCH_STANDALONE = "Launch in new window";
  /**
   * Popup entries in display order; performAction compares the chosen command against these same
   * strings, so a label changed here must also change in the matching branch.
   */
  private static final String[] actionList = {LAUNCH, LAUNCH_STANDALONE, "Remove item from this list"};

  /** Creates a new instance of OperatorInterfaceAction */
  public OperatorInterfaceAction(Element element, Mediator mediator) {
    super(element, mediator);
  }

  public OperatorInterfaceAction(Element element, Mediator mediator, Manager manager) {
    super(element, mediator, manager);
  }

  public OperatorInterfaceAction createNewInstance(Element element) {
    return new OperatorInterfaceAction(element, mediator, manager);
  }

  public void doubleClickAction() {
    performAction(LAUNCH);
  }

  public String toString() {
    return getText();
  }

  public void rightClickAction(MouseEvent e) {
    GenericPopupListener popup = new GenericPopupListener(actionList) {
      public void actionSelected(String command) {
        performAction(command);
      }
    };
    popup.display(e.getComponent(), e.getX(), e.getY());
  }

  public void performAction(String command) {
    performAction(command, false);
  }

  public void performAction(String command, boolean testMode) {
    if (command.equals(LAUNCH)) {
      launchInternal();
    } else if (command.equals(LAUNCH_STANDALONE) ) {
      if (mediator.getFacade() == null) {
        // Without a facade there is no connection to pass on, so the command gets only the display
        // file name, and that argument is dropped when the text is empty.
        String[] args = (getText() == null || getText().equals(""))? new String[1] : new String[2];
        args[0] = element.getAttribute("command");
        if (args.length > 1)
          args[1] = getText();
        CUILib.execute(args, false, true, null);
      } else {
        // With a facade the process is told how to connect: command, file, "-connection" and the
        // connection description, plus "test" in test mode, giving 5 arguments instead of 4.
        String[] args = testMode? new String[5] : new String[4];
        args[0] = element.getAttribute("command");
        args[1] = getText();
        args[2] = "-connection";
        args[3] = mediator.getFacade().getConnectionDescription();
        if (testMode) args[4] = "test";
        CUILib.execute(args, false, true, null);
      }
    } else if (command.equals("Remove item from this list")) {
      removeItem();
    } else {
      CyflexLib.nullAction();
    }
  }

  private void launchInternal() {
    CyflexLib.setWaitCursor();
    CyflexApplication application = createApplication(element.getAttribute("classname"), new String[0], "");
    OperatorDisplay operatorDisplay = (OperatorDisplay) application;
    // The display gets its own Mediator built from the current one rather than the shared
    // instance.
    Mediator localMediator = new Mediator(mediator);
    operatorDisplay.setMediator(localMediator);
    // A null result from readFile means success; any other result skips generating and showing the
    // display, though the cursor is still restored.
    String results = operatorDisplay.readFile(getText());
    if (results == null) {
      operatorDisplay.generateDisplay();
      activateApplication(application, "Operator Display - " + getText(), false);
    }
    CyflexLib.setStandardCursor();
  }
}

/*
 * Turns a list entry backed by an XML element into actions on a display spec file. Double-click
 * and the right-click popup both go through performAction, which dispatches on the chosen label:
 * an in-application view, a separate-window command run through the facade, or removal of the
 * entry.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.cui.display.DsplySpecs;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.GenericPopupListener;

import java.awt.event.MouseEvent;

import org.w3c.dom.Element;

public class DsplySpecAction extends ActionItemAdapter {
  private static final String DISPLAY            = "Display";
  private static final String DISPLAY_STANDALONE = "Display in new window";

  /**
   * Popup labels in menu order; performAction matches these exact strings, so any label change
   * must be made there too.
   */
  private static final String []
      actionList =
          {DISPLAY, DISPLAY_STANDALONE, "Remove item from this list"};

  public DsplySpecAction(Element element, Mediator mediator) {
    super(element, mediator);
  }

  public DsplySpecAction(Element element, Mediator mediator, Manager manager) {
    super(element, mediator, manager);
  }

  public DsplySpecAction createNewInstance(Element element) {
    return new DsplySpecAction(element, mediator, manager);
  }

  public void doubleClickAction() {
    performAction(DISPLAY);
  }

  public void rightClickAction(final MouseEvent e) {
    GenericPopupListener popup = new GenericPopupListener(actionList) {
      public void actionSelected(String command) {
        DsplySpecAction.this.performAction(command);
      }
    };
    popup.display(e.getComponent(), e.getX(), e.getY());
  }

  public void performAction(String command) {
    // A new window runs the element's stored command attribute, adjusted for the facade, instead
    // of building a viewer here.
    if (command.equals(DISPLAY_STANDALONE)) {
      String
          newCommand =
          updateCommandWithFacade(element.getAttribute("command"));
      CUILib.execute(newCommand, false, true, mediator.getFacade());
    }
    else if (command.equals(DISPLAY)) {
      launchInternal();
    }
    else if (command.equals("Remove item from this list")) {
      removeItem();
    }
    else {
      CyflexLib.nullAction();
    }
  }

  private void launchInternal() {
    CyflexLib.setWaitCursor();
    DsplySpecs dsplySpecs = new DsplySpecs(mediator);
    String results = dsplySpecs.setFilename(getText());
    // A non-null result from setFilename is error text; the cursor is reset before returning so it
    // does not stay in the wait state.
    if (results != null) {
      CyflexLib.showMessage("Read Error", "Error reading " + getText() + "\n" + results);
      CyflexLib.setStandardCursor();
      return;
    }
    dsplySpecs.showPages(false);
    activateApplication(dsplySpecs, "dsply_specs: " + getText(), false);
    CyflexLib.setStandardCursor();
  }

}

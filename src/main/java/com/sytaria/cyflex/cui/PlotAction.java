/*
 * Tree and menu action for plot entries, which either edit an existing plot or create a new one. A
 * label or text starting with "Create" marks an entry as create. Double-click and the popup both
 * go through performAction, which runs the element's "command" as a process for the standalone
 * choices. For the in-process choices it builds a plot window by reflection.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexApplication;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.GenericPopupListener;

import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;

import org.w3c.dom.Element;

public class PlotAction extends GenericItemAction {
  private static final String EDIT = "Edit";
  private static final String EDIT_STANDALONE = "Edit in new window";
  private static final String CREATE = "Create new";
  private static final String CREATE_STANDALONE = "Create in new window";
  /**
   * Create entries offer only a standalone launch; edit entries also allow removal from the list.
   */
  private static final String[] newActionList = {CREATE_STANDALONE};
  private static final String[] editActionList = {EDIT_STANDALONE, "Remove item from this list"};

  /** Creates a new instance of PlotAction */
  public PlotAction(Element element, Mediator mediator) {
    super(element, mediator);
  }

  public PlotAction(Element element, Mediator mediator, Manager manager) {
    super(element, mediator, manager);
  }

  public PlotAction createNewInstance(Element element) {
    return new PlotAction(element, mediator, manager);
  }

  public void doubleClickAction() {
    // The label prefix picks the standalone choice, e.g. a label "Create plot" gives
    // CREATE_STANDALONE, while any other label gives EDIT_STANDALONE.
    performAction(element.getAttribute("label").startsWith("Create")? CREATE_STANDALONE : EDIT_STANDALONE);
  }

  public void rightClickAction(MouseEvent e) {
    String[] commands = toString().startsWith("Create")? newActionList : editActionList;
    GenericPopupListener popup = new GenericPopupListener(commands) {
      public void actionSelected(String command) {
        performAction(command);
      }
    };
    popup.display(e.getComponent(), e.getX(), e.getY());
  }

  public void performAction(String command) {
    if (command.equals(EDIT_STANDALONE) || command.equals(CREATE_STANDALONE)) {
      StringBuilder sb = new StringBuilder(80);
      // Splits on runs of spaces and resolves each token starting with "$" through findFileName;
      // e.g. "plot $cfg" becomes "plot " followed by the resolved path. Every token is followed by
      // one space before the facade details are added.
      String[] tokens = element.getAttribute("command").split(" +");
      for (String  token: tokens)
        sb.append(token.startsWith("$")? mediator.findFileName(token) : token).append(" ");
      CUILib.execute(updateCommandWithFacade(sb.toString()), false, true, null);
    } else if (command.equals(EDIT) || command.equals(CREATE)) {
      launchInternal(command);
    } else if (command.equals("Remove item from this list")) {
      removeItem();
    } else {
      System.out.println("Unrecognized command: " + command);
    }
  }

  private void launchInternal(String command) {
    CyflexApplication application = null;
    CyflexLib.setWaitCursor();
    String description;
    String filename;
    if (command.equals(EDIT)) {
        description = "Edit plot " + toString();
        filename = getText();
    } else {
      description = "New plot";
      filename = null;
    }

    // Asks the user to confirm before building the window; declining returns without creating
    // anything.
    if (!confirmOperation()) return;
    CyflexLib.setWaitCursor();
    try {
      // Loaded by name at run time; the class must have a public constructor taking exactly
      // String, Boolean and Mediator, matching the argument array built below.
      Class myClass = Class.forName("com.sytaria.cyflex.stripchart.PlotWindow");
      Class[] constructorClasses = new Class[3];
      constructorClasses[0] = String.class;
      constructorClasses[1] = Boolean.class;
      constructorClasses[2] = Mediator.class;
      Constructor constructor = myClass.getConstructor(constructorClasses);
      Object[] args = new Object[3];
      // The filename is the item's text for an edit and null for a new plot.
      args[0] = filename;
      args[1] = new Boolean(true);
      args[2] = mediator;
      Object object = constructor.newInstance(args);
      application = (CyflexApplication) object;
    } catch (Exception e) {
      System.out.println("Error Constructing PlotWindow." + e);
      e.printStackTrace();
      return;
    }
    activateApplication(application, description, false);
    CyflexLib.setStandardCursor();
  }
}

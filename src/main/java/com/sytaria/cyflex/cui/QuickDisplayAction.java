/*
 * Tree and menu action that creates a new quick display, either inside this application or as a
 * separate process. The in-process path builds a spec-file application from a "classname"
 * attribute, marks it internal and not standalone, and starts it with a quick-display help page.
 * It then shows the application. The standalone path runs the element's "command" with facade
 * details added.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.specfiles.Main;
import com.sytaria.cyflex.specfiles.SpecFile;
import com.sytaria.cyflex.utilities.CyflexApplication;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.GenericPopupListener;

import java.awt.event.MouseEvent;

import org.w3c.dom.Element;

public class QuickDisplayAction extends ActionItemAdapter {
  private static final String CREATE = "Create new";
  private static final String CREATE_STANDALONE = "Create in new window";
  /**
   * Both popup entries create a display; quick displays have no edit or remove option.
   */
  private final static String[] createList = {CREATE, CREATE_STANDALONE};
  /** Creates a new instance of QuickDisplayAction */
  public QuickDisplayAction(Element element, Mediator mediator) {
    super(element, mediator);
  }

  public QuickDisplayAction(Element element, Mediator mediator, Manager manager) {
    super(element, mediator, manager);
  }

  public QuickDisplayAction createNewInstance(Element element) {
    return new QuickDisplayAction(element, mediator, manager);
  }

  public void doubleClickAction() {
    performAction(CREATE);
  }

  public void rightClickAction(MouseEvent e) {
    GenericPopupListener popup = new GenericPopupListener(createList) {
      public void actionSelected(String command) {
        performAction(command);
      }
    };
    popup.display(e.getComponent(), e.getX(), e.getY());
  }

  /**
   * Only the two create commands are handled; any other string is reported as an error naming this
   * method.
   */
  protected void performAction(String command) {
    if (command.equals(CREATE_STANDALONE)) {
      Element parentElement = (Element) element.getParentNode();
      getBaseDirectory(parentElement);
      mediator.findFileName(getText());
      String executionCommand = element.getAttribute("command");
      executionCommand = updateCommandWithFacade(executionCommand);
      CUILib.execute(executionCommand, false, true, null);
    } else if (command.equals(CREATE)) {
      CyflexLib.setWaitCursor();
      Element parentElement = (Element) element.getParentNode();
      // The parent group's classname wins; the item's own attribute is used only when the parent's
      // is empty or blank.
      String classname = parentElement.getAttribute("classname");
      if (classname == null || classname.trim().equals("")) {
        classname = element.getAttribute("classname");
      }
      getBaseDirectory(parentElement);
      // The same "-internal" argument array goes to both the application factory and Main.Main.
      String[] args = new String[1];
      args[0] = "-internal";
      CyflexApplication application = createApplication(classname, args, "New");
      // The created application must be a SpecFile for this cast; its internal and standalone
      // flags are set before Main.Main runs.
      SpecFile specFile = (SpecFile) application;
      specFile.setInternal(true);
      specFile.setStandAlone(false);
      Main.Main(args, specFile, "cui/quick_display.html");
      activateApplication(application, "New quick display", false);
      CyflexLib.setStandardCursor();
    } else {
      CyflexLib.errorOnError("Unrecognized command: " + command, "QuickDisplayAction:performAction");
    }
  }

  /**
   * Climbs parent elements until one is named ActionGroup and returns its baseDirectory attribute;
   * callers must pass an element nested inside an ActionGroup, since the loop has no other stop.
   */
  protected String getBaseDirectory(Element parentElement) {
    while (!parentElement.getNodeName().equals("ActionGroup")) {
      parentElement = (Element) parentElement.getParentNode();
    }
    return parentElement.getAttribute("baseDirectory");
  }
}

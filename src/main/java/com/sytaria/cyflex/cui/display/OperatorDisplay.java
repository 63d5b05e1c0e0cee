/*
 * Standalone application that reads an XML description, builds one OperatorDisplayPage per
 * top-level child element and shows them as pages in one window. main parses its flags, sets up
 * the mediator and facade, then calls setMediator, which creates the window, readFile, which
 * builds the pages, and generateDisplay, in that order. The window must exist before reading
 * because the title is set there, and pages must exist before generateDisplay or getNames.
 * readFile and readString return null on success and an error string on failure.
 */
package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.CUILib;
import com.sytaria.cyflex.cui.DataConsumerCollection;
import com.sytaria.cyflex.cui.DataReceiver;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;

import java.io.File;
import java.io.StringReader;

import javax.swing.JComponent;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class OperatorDisplay extends DataConsumerCollection {
  DataReceiver[] dataReceivers;
  OperatorDisplayPage[] pages;

  DisplayString title;
  boolean external;
  CyflexWindow window;

  boolean test;

  public OperatorDisplay(String[] args) {
    // external is the inverse of an internal request in the arguments and decides the kind of
    // window created later.
    external = !CyflexLib.isInternalRequested(args);
  }

  public void setMediator(Mediator m) {
    // The given mediator is wrapped in a new one, which gets the window before being handed to the
    // superclass.
    Mediator mediator = new Mediator(m);
    setSpecFileListener(mediator);
    setApplicationName("Operator Display");
    window = createApplicationWindow(!external, "Operator Display", mediator);
    mediator.setWindow(window);
    super.setMediator(mediator);
  }

  public String readFile(String fn) {
    // Uses the inherited mediator, so setMediator must have run first; the file is parsed without
    // a schema.
    String translatedFileName = mediator.findFileName(fn);
    Document doc = CUILib.getXMLHelper().getDocument(translatedFileName, null);
    if (doc == null) {
      CyflexLib.showMessage("Unable To Read File", "Unable to read file " +
        fn + "\n" + CUILib.getXMLHelper().getErrors());
      return "ERROR READING FILE";
    }
    NodeList nl = CyflexLib.pathToNodeList("*", doc.getDocumentElement());
    pages = new OperatorDisplayPage[nl.getLength()];
    for (int i = 0; i < nl.getLength(); i++) {
      pages[i] = new OperatorDisplayPage(mediator, (Element)nl.item(i), false);
    }
    // Test mode leaves the window title unchanged.
    if (!test) {
      window.setTitle("Operator Display - " + fn);
    }
    return null;
  }
  
  public String readString(String s) {
	  // The string is validated against the operator interface schema; messages and the title use
	  // the inherited filename field.
	  Document doc = CUILib.getXMLHelper().getDocument(new InputSource(new StringReader(s)), "cui/operator_interface.xsd");
	  
	    if (doc == null) {
	      CyflexLib.showMessage("Unable To Read File", "Unable to read file " +
	        filename + "\n" + CUILib.getXMLHelper().getErrors());
	      return "ERROR READING FILE";
	    }
	    
	    NodeList nl = CyflexLib.pathToNodeList("*", doc.getDocumentElement());
	    pages = new OperatorDisplayPage[nl.getLength()];
	    for (int i = 0; i < nl.getLength(); i++) {
	      pages[i] = new OperatorDisplayPage(mediator, (Element)nl.item(i), false);
	    }
	    
	    if (!test) {
	      window.setTitle("Operator Display - " + filename);
	    }
	    return null;
  }

  public void generateDisplay() {
    // Panels and names are parallel arrays in page order.
    JComponent[] panels = new JComponent[pages.length];
    String[] names = new String[pages.length];
    int i = 0;
    for (OperatorDisplayPage page : pages) {
      panels[i] = page.generateDisplay();
      names[i] = page.getName();
      i++;
    }
    showPages(panels, names, pages);
  }

  public String[] getNames(int id) {
    // id is an index into pages in document order.
    return pages[id].getVariables();
  }

  /**
   * Starts the operator display from the command line.
   *
   * @param args The command line arguments.
   */
  public static void main(String[] args) {
    CyflexLib.joinLayer("joperator_display");
    boolean test = false;
    // The debug and test arguments are consumed and blanked out before setExternalArgs processes
    // the rest.
    for (int i=0; i<args.length; i++) {
      if (args[i].equals("debug")) {
        OperatorDisplayPage.debug = true;
        args[i] = null;
      } else if (args[i].equals("test")) {
	test = true;
	args[i] = null;
      }

    }
    args = CyflexLib.setExternalArgs(args);
    OperatorDisplay display = new OperatorDisplay(args);
    display.test = test;
    Mediator mediator = new Mediator();
    CUILib.setStandaloneFacade(args, mediator);
    display.setMediator(mediator);
    // The first remaining argument is the description file; any read error ends the process with
    // status 1.
    if (display.readFile(args[0]) != null) {
      System.exit(1);
    }
    if (test) {
      // In test mode the input file is deleted once read, before the display is built.
      File f = new File(args[0]);
      f.delete();
    }
    display.generateDisplay();
  }
}

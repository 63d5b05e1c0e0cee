/*
 * Shows one fixed operator display page in a panel and subscribes it to live data only while the
 * panel is visible. readFile builds the page from the first display_page of a schema-checked file
 * and copies the main frame's background colour onto it. setVisible and updateDisplay then add or
 * remove the page as a consumer of the data update manager. dataRequested records whether a
 * subscription is open, so setVisible never requests twice or removes one that is absent.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.cui.display.OperatorDisplayPage;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoText;
import com.nwoods.jgo.JGoView;

import java.awt.Color;

import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PermanentDisplayManager extends MainComponent {
  /**
   * True while the page is registered as a data consumer.
   */
  boolean dataRequested = false;
  OperatorDisplayPage page;

  /** Creates a new instance of PermanentDisplayManager */
  public PermanentDisplayManager(Mediator mediator) {
    super(mediator, "permanent_display", "Permanent Display");
    panel = new JPanel();
  }

  public boolean readFile(String filename) {
    if (filename == null || filename.trim().equals("")) return false;
    String xmlFile = mediator.findFileName(filename);
    Document document = CUILib.getXMLHelper().getDocument(xmlFile, "cui/operator_interface.xsd");
    if (document == null) {
      CyflexLib.showMessage("Unable To Read File",
                            "Unable to read file: " + xmlFile);
      System.out.println(CUILib.getXMLHelper().getErrors());
      return false;
    }

    // Only the first display_page in the file is built; later pages are not read.
    Element element = (Element) CyflexLib.pathToNode("//display_page[1]", document);
    page = new OperatorDisplayPage(mediator, element, false);
    panel.add(page.generateDisplay());
    setBackgrounds(page, panel);
    return true;
  }

  // Match the panel, view and text backgrounds to the frame background
  private void setBackgrounds(OperatorDisplayPage page, JPanel panel) {
    // With no main frame there is no colour to copy, so the default backgrounds remain.
    if (CyflexLib.getFrame() == null) return;
    Color background = CyflexLib.getFrame().getBackground();
    panel.setBackground(background);
    JGoView view = page.getJGoView();
    view.setBackground(background);
    JGoDocument document = view.getDocument();
    // Walks every object in the view's document; only text objects take the frame colour, other
    // shapes keep their own.
    for (JGoListPosition pos = document.getFirstObjectPos();
         pos != null; pos = document.getNextObjectPos(pos)) {
      JGoObject obj = document.getObjectAtPos(pos);
      if (obj instanceof JGoText) {
        JGoText text = (JGoText) obj;
        text.setBkColor(background);
      }
    }
  }

  // request data only while the display is visible
  public void setVisible(boolean visible) {
    // Until readFile succeeds there is no page, so visibility changes are ignored entirely.
    if (page == null) return;
    if (visible) {
      if (!dataRequested) {
        mediator.getDataUpdateManager().requestData(page, page.getVariables());
        dataRequested = true;
      }
    }
    // Data is requested before the panel is shown and dropped after it is hidden, so the page
    // stays subscribed for all the time it is on screen.
    super.setVisible(visible);
    if (!visible && dataRequested) {
      mediator.getDataUpdateManager().removeConsumer(page);
      dataRequested = false;
    }
  }

  /**
   * Drops any open subscription and, if visible, requests the page's current variables again, so a
   * changed variable list takes effect.
   */
  public void updateDisplay() {
    if (dataRequested) mediator.getDataUpdateManager().removeConsumer(page);
    if (isVisible()) {
      mediator.getDataUpdateManager().requestData(page, page.getVariables());
      dataRequested = true;
    }
  }
}

/*
 * Holds one line of text as a one-field list item, reading it from the spec file and writing it
 * back unchanged, with no GUI.
 */
package com.sytaria.cyflex.specfiles;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Spec component holding a single line of text.
 */
public class OneLineSpecComponent extends SpecComponent {

  @Override
  public void writeRecord(ListItem li, PrintWriter fOUT) {
    fOUT.println(li.inputValues[0]);
  }

  @Override
  public boolean guiAvailable() {
    return false;
  }

  @Override
  public void readFile(BufferedReader fInRC) {
    RetrievedComments rc = readRecord(fInRC);
    if (rc == null) {
      String name = this.getComponentName();
      String message = name + " expects a line and hit an end of file.";
      addReadError(message);
      // At end of file an error is recorded and the text "NULL" stands in, so values always has
      // the one item that getLine reads.
      rc = new RetrievedComments(new String[0], "NULL");
    }
    ListItem listItem = new ListItem();
    listItem.comments = rc.comments;
    listItem.enabled = true;
    listItem.inputValues = new String[1];
    listItem.inputValues[0] = rc.nextLine;
    values = new Vector<ListItem>(1);
    values.add(listItem);
    if (dollarTerminated) {
      rc = readRecord(fInRC);
      if (!checkForTerminatorLine(rc)) {
        if (rc != null) {
          addReadError("Line encountered: " + rc.nextLine);
        }
        // A line that is not the '$' terminator is pushed back for the next component; the reader
        // must be a BufferedPushbackReader.
        BufferedPushbackReader fOutRC = (BufferedPushbackReader) fInRC;
        fOutRC.pushback(rc);
      }
    }
  }

  public String getLine() {
    return values.elementAt(0).inputValues[0];
  }

}

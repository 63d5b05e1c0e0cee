package com.sytaria.cyflex.specfiles;

import java.io.BufferedReader;
import java.io.PrintWriter;

/** This class reads the number of records that will be stored in the file.  It expects an integer on its own line, preceded by comments. */
public class NSpecComponent extends SpecComponent {
  // The variable may load into this value.
  int n;
  // The comments will be stored here.
  String[] comments;

  /** This method returns the integer that represents the number of records that appear in the associative file. */
  public int getN() { return n; }

  /** This method sets an integer value. */
  public void setN(int n) { this.n=n; }

  /** This method returns false since this component does not use a GUI. */
  public boolean guiAvailable() { return false; }

  /** This method will read an int value from the input file.  Comments will be retained.
      @param inFile The input file with the comments and int value. */
  public void readFile(BufferedReader inFile) {
    RetrievedComments retrievedComments;

    // n is reset first, so a missing or unparsable number leaves 0.
    n=0;
    retrievedComments=readRecord(inFile);
    try {
      // Reaching end of file before the number is not reported as an error; n stays 0.
      if ((retrievedComments!=null)&&(retrievedComments.nextLine!=null)) {
        n=Integer.parseInt(retrievedComments.nextLine.trim());
      }
    } catch(NumberFormatException ex) {
      if ((retrievedComments!=null)&&(retrievedComments.nextLine!=null)) {
        addReadError("Error reading number: "+retrievedComments.nextLine);
      } else {
        addReadError("Error reading number: "+"End-of-file encountered");
      }
    }
    comments=retrievedComments.comments;
  }

  /** This method writes out the comments and integer value.
      @param outFile The output file that receives the comments and int value. */
  public void writeFile(PrintWriter outFile) {
    // Comments are written before the number, the same order readFile() expects, so a read
    // followed by a write keeps the layout.
    printStringArray(comments,outFile);
    outFile.println(""+n);
  }

}

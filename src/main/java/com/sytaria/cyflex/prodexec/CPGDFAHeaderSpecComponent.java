/*
 * Reads and writes the header block of the CPGDFA spec file as one item of four strings:
 * registered task name, DFA file, unit map and MON spec file, each written under a comment and
 * keyword line. readFile fills that single item from keyword/value record pairs until the
 * $Variables keyword, then loads or clears the DFA variables through the cpgdfa_editor. The
 * constructor also wires the second field so its action event runs the same check. The editor must
 * be set with setEditor before a file is read or that field fires, since both paths call into it.
 */
package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.OneItemSpecComponent;
import com.sytaria.cyflex.specfiles.RetrievedComments;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Represents the header for the CPGDFA.smf file.
 */


public class CPGDFAHeaderSpecComponent extends OneItemSpecComponent {

    cpgdfa_editor editor;

    public CPGDFAHeaderSpecComponent(FieldDefinition[] fields) {
        super(fields);
        setupFields();
    }

    void setEditor(cpgdfa_editor editor) {
        this.editor = editor;

    }

    /** Write the cpgdfa.smf header.
     */
    public void writeFile(PrintWriter outFile) {

        // Expects values to hold at least one item with four input values, as readFile creates;
        // results[0] to results[3] follow the same keyword order that readFile reads.
        String [] results = values.elementAt(0).inputValues;

        
        outFile.println("\n# Registered task name\n@REG_NAME");
        outFile.println(results[0] );

        outFile.println("\n# DFA/LPC file provied by CPG passed to DFAinfo task\n$DFAfile");
        outFile.println(results[1] );

        outFile.println("\n# Map units in DFA file to PAM units, passed to DFAinfo task\n$UnitMap");
        outFile.println(results[2] );

        outFile.println("\n# Devcom style MON2 spec file\n$MONSpecs");
        outFile.println(results[3] );


    }


    public void readFile(BufferedReader inFile) {

        // Replaces any earlier content so a reread starts from four empty strings, and a keyword
        // missing from the file leaves its slot empty rather than null.
        values = new Vector<ListItem>(1);
        ListItem listItem = new ListItem(4);
        values.addElement(listItem);

        for (int i=0; i<4; i++) {
            listItem.inputValues[i] = "";
        }
        RetrievedComments inputRecord = readRecord(inFile);
        boolean failure = false;

        while (inputRecord != null) {
            if (inputRecord.nextLine.equals("@REG_NAME")) {
                // Each keyword record is followed by one value record; getNextLine consumes it, so
                // the next readRecord in the loop sees the following keyword.
                failure = getNextLine(0,inFile);
            } else if (inputRecord.nextLine.equals("$DFAfile")) {
                failure = getNextLine (1,inFile);
            } else if (inputRecord.nextLine.equals("$UnitMap")) {
                failure = getNextLine (2,inFile);
            } else if (inputRecord.nextLine.equals("$MONSpecs")) {
                failure = getNextLine (3,inFile);
            } else if (inputRecord.nextLine.equals("$Variables")) {
                // $Variables ends the header, so the loop stops without reading any further
                // records.
                break;
            } else {
                System.out.println("Unrecognized entry: " + inputRecord.nextLine);
            }
            if (failure) {
                // End of input right after a keyword leaves that slot empty and skips the DFA
                // check below.
                return;
            }

            inputRecord = readRecord(inFile);
        }

        checkForDFAFile(values.elementAt(0).inputValues[1]);

    }

    
    private void checkForDFAFile(String file) {

        // Reads the stored DFA file slot rather than the argument, so a null or blank name clears
        // the editor's DFA variables and any other name is passed to readDFA.
        String dfaFileName = (values.elementAt(0).inputValues[1]);

        if ((dfaFileName == null) || dfaFileName.trim().equals("")) {
            editor.clearDFAVariables();
            return;
        }  else {
            editor.readDFA(dfaFileName);
            
        }

    }
    
    public void setupFields() {
            fields[1].field.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    checkForDFAFile(fields[1].field.getValue());
                }
            });
    }

    

    // Get the next line from the input record and place it in the structure.
    private boolean getNextLine(int index,BufferedReader inFile) {
        
        RetrievedComments inputRecord = readRecord(inFile);

        // True tells readFile that input ended; false means the slot was filled.
        if (inputRecord == null) {
            return true;
        } else {
            values.elementAt(0).inputValues[index] = inputRecord.nextLine;
            return false;
        }
    }

}

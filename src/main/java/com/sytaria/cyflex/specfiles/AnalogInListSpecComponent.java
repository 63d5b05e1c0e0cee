package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.SimpleTokenizer;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

/**
 * The analog input list of inpt_specs. In the file the analog, frequency, counter and digital
 * input records form one block ended by "$"; the first value of a record, its type, tells them
 * apart: FI records belong to the frequency list, CI records to the counter list, DI records to
 * the digital list and all others to this list. readFile reads the whole block, parsing each record
 * with the layout of its own list (a digital record spans two lines); the editor then hands the
 * other records to their lists.
 */
public class AnalogInListSpecComponent extends InptSpecComponent
{
    private ListSpecComponent frequency;
    private ListSpecComponent counter;
    private ListSpecComponent digital;
    private Vector<ListItem> frequencyValues = new Vector<ListItem>();
    private Vector<ListItem> counterValues = new Vector<ListItem>();
    private Vector<ListItem> digitalValues = new Vector<ListItem>();

    public AnalogInListSpecComponent(FieldDefinition[] fields)
    {
        super(fields);
    }

    public void setFrequency(ListSpecComponent frequency)
    {
        this.frequency = frequency;
    }

    public void setCounter(ListSpecComponent counter)
    {
        this.counter = counter;
    }

    public void setDigital(ListSpecComponent digital)
    {
        this.digital = digital;
    }

    public Vector<ListItem> getFrequencyValues()
    {
        return frequencyValues;
    }

    public Vector<ListItem> getCounterValues()
    {
        return counterValues;
    }

    public Vector<ListItem> getDigitalValues()
    {
        return digitalValues;
    }

    @Override
    public void readFile(BufferedReader inFile)
    {
        // inpt_specs reads this component again on each read without clearing it first.
        clear();
        frequencyValues = new Vector<ListItem>();
        counterValues = new Vector<ListItem>();
        digitalValues = new Vector<ListItem>();
        RetrievedComments retrievedComments = readRecord(inFile);
        while (!checkForTerminatorLine(retrievedComments)) {
            ListSpecComponent target = this;
            Vector<ListItem> list = values;
            String type = recordType(retrievedComments);
            if (type.equalsIgnoreCase("FI") && frequency != null) {
                target = frequency;
                list = frequencyValues;
            } else if (type.equalsIgnoreCase("CI") && counter != null) {
                target = counter;
                list = counterValues;
            } else if (type.equalsIgnoreCase("DI") && digital != null) {
                target = digital;
                list = digitalValues;
                joinSecondLine(retrievedComments, inFile);
            }
            ListItem listItem = target.parseRetrievedComments(retrievedComments);
            listItem.enabled = retrievedComments.isEnabled();
            list.add(listItem);
            Vector<String> errors = target.validate(listItem, target.getValidator());
            if (errors.size() > 0) {
                target.addReadError("Error(s) on line: " + retrievedComments.nextLine);
                for (String error : errors) {
                    target.addReadError(error);
                }
                listItem.setValid(false);
            } else {
                listItem.saveOriginalValues(false);
            }
            retrievedComments = readRecord(inFile);
        }
        specFile.componentUpdated(this);
    }

    /**
     * A digital input record is written on two lines, the first holding type, channel, invert and
     * alarm state; the second line is appended to the first.
     */
    private void joinSecondLine(RetrievedComments retrievedComments, BufferedReader inFile)
    {
        String line = retrievedComments.isEnabled() ? retrievedComments.nextLine : retrievedComments.nextLine.substring(2);
        SimpleTokenizer st = new SimpleTokenizer(line);
        int count = 0;
        while (st.nextToken() != null) {
            count++;
        }
        if (count > 4) {
            return;
        }
        try {
            String second = inFile.readLine();
            if (second == null) {
                return;
            }
            second = second.trim();
            if (!retrievedComments.isEnabled() && second.startsWith("#~")) {
                second = second.substring(2);
            }
            retrievedComments.nextLine = retrievedComments.nextLine + " " + second;
        } catch (IOException e) {
            CyflexLib.errorOnException(e, "AnalogInListSpecComponent:joinSecondLine");
        }
    }

    /**
     * The first value of the record, without the "#~" of a disabled record; "" if there is none.
     */
    private static String recordType(RetrievedComments retrievedComments)
    {
        String line = retrievedComments.nextLine;
        SimpleTokenizer st = new SimpleTokenizer(retrievedComments.isEnabled() ? line : line.substring(2));
        String type = st.nextToken();
        return type == null ? "" : type;
    }
}

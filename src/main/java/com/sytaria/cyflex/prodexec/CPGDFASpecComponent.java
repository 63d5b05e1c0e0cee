package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.ListSpecComponent;

import java.io.PrintWriter;

/**
 * List specification component holding the variables section of the CPGDFA spec file.
 */
public class CPGDFASpecComponent extends ListSpecComponent {

    /**
     * One width per column in output order. An item with more than 8 inputs would index past this
     * array.
     */
    private static final int [] fieldSizes = { 16, 30, 16, 10, 8, 16, 12, 12};
    
    /** Constructs an CPGDFASpecComponent. */
    public CPGDFASpecComponent(FieldDefinition[] fields) {
        super(fields);
    }

    
    /** Write the variables section of the CPGDFA spec file from the input array.
     * @param outFile the print writer to be used for creating the file
     */
    public void writeFile(PrintWriter outFile)
    {
        outFile.println("$Variables");
        outFile.println("\n# CyFlex Var     DFA Variable                   Event/rate       In/Out     Type     Units            Scaling      Offset");

        for (ListItem item:values)
        {

            String [] inputs = item.inputValues;
            StringBuilder sb = new StringBuilder(150);
            
            for (int i=0; i<inputs.length; i++) {
                sb.append(format(inputs[i], fieldSizes[i], i== (inputs.length-1)));
            }
            outFile.println(sb.toString());
        }

        outFile.println("$");

        // Notifies the list after the whole section is written.
        this.specList.dataChanged();

    }

    // Pads the value to the column width, adding a comma separator except after the last column.
    private String format(String input, int fieldSize, boolean lastTime) {

        StringBuilder sb = new StringBuilder(fieldSize);
        sb.append(input);
        if (!lastTime) {
            sb.append(",");
        }
        // Pads to width+1 so the comma fits, and never truncates. For example, "ABC" at width 16
        // becomes "ABC," plus 13 spaces, 17 characters.
        while (sb.length() < fieldSize+1) {
            sb.append(" ");
        }
        return sb.toString();
    }

}

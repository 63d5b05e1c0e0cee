package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.UpperCaseTextField;

import java.awt.Dimension;

/**
 * <p>Description: <B>TextField</B> whose content will be automatically converted
 * to upper case.
 */
public class UpperTextField extends TextField {
/**
 * Default constructor creates with a size of 15 columns.
 */
    public UpperTextField() {
        // The default width is 15 columns.
        this(15);
    }

/**
 * Create an upper-cased-text field in the GUI.
 * @param size <tt>int</tt> number of columns for size of field.
 */
    public UpperTextField(int size) {
        super(size);
        //Keep the maximum size of the text field created by the superclass.
        Dimension d = text.getMaximumSize();
        text = new UpperCaseTextField(size);
        text.setMaximumSize(d);
    }
 }

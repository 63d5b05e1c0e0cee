package com.sytaria.cyflex.utilities;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A text field that turns everything typed or pasted into upper case.
 */
public class UpperCaseTextField extends JTextField
{
    public UpperCaseTextField(int columns)
    {
        super(columns);
    }

    @Override
    protected Document createDefaultModel()
    {
        return new UpperCaseDocument();
    }

    /**
     * Document that stores inserted text in upper case.
     */
    public static class UpperCaseDocument extends PlainDocument
    {
        @Override
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
        {
            if (str == null) {
                return;
            }
            super.insertString(offs, str.toUpperCase(), a);
        }
    }
}

package com.sytaria.cyflex.specfiles;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * A label in a monospaced font, so labels padded with blanks line up in columns.
 */
public class JLabelMonospaced extends JLabel
{
    public JLabelMonospaced(String text)
    {
        super(text);
        setFont(new Font(Font.MONOSPACED, Font.PLAIN, getFont().getSize()));
    }
}

/*
 * Gives the TextField behaviour a masked JPasswordField whose maximum width follows the requested
 * column count.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Dimension;

import javax.swing.JPasswordField;

/**************************************************************************************************
Presents a box to input a password.
***************************************************************************************************/
public class PasswordField extends TextField {

  public PasswordField( int size ){
    text = new JPasswordField( size );
    Dimension dNew = text.getPreferredSize();
    // For size 10 the maximum width is twelve default character widths; the preferred height is
    // kept.
    dNew.setSize( CyflexLib.getDefaultWidth() * ( size + 2 ), dNew.getHeight() );
    text.setMaximumSize( dNew );
  }
}

package com.sytaria.cyflex.utilities;

import javax.swing.JTextField;

/**
 * A JTextField limited to a maximum length, inputs beyond that length are
 * dropped and a beep sounded. The length can be reset after construction. The
 * length may be set to '-1' for no limit.
 *  
 */

public class MaximumLengthTextField extends JTextField
{
   private MaximumLengthTextDocument document;

   public MaximumLengthTextField(int cols, int maxLength)
   {
      super(new MaximumLengthTextDocument(maxLength), "", cols);
      document = ((MaximumLengthTextDocument)getDocument());
   }

   /**
    * Supply a new maximum length, or '-1' for no limit
    */

   public void setMaximumLength(int s)
   {
      document.setMaximumLength(s);
   }
}

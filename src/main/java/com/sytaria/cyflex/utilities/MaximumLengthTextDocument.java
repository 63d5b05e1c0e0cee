package com.sytaria.cyflex.utilities;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class MaximumLengthTextDocument extends PlainDocument
{
private int maxLength;

public MaximumLengthTextDocument(int max)
{
   maxLength = -1;
   maxLength = max;
}

public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
{
   if (str == null)
      return;

   // Allow anything if no maximum length
   if (maxLength <= 0)
   {
      super.insertString(offs, str, a);
      return;
   }

   int length = getLength();
   int newLength = str.length();

   // Emit string if maximum length not exceeded
   if (length + newLength <= maxLength)
   {
      super.insertString(offs, str, a);
      return;
   }

   // Trim text that exceeded the maximum length
   if (length > maxLength)
   {
      remove(maxLength, length - maxLength);
   }
   else
   {
      int delta = maxLength - length;
      String s = str.substring(0, delta);
      super.insertString(offs, s, a);
   }
   // Kindly notify the operator that the maximum length has been exceeded
   Toolkit.getDefaultToolkit().beep();
}

/**
 * Supply a new maximum length, or '-1' for no limit
 */

public void setMaximumLength(int s)
{
   maxLength = s;
}
}

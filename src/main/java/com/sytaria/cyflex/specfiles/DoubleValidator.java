/*
 * Checks that trimmed text parses as a double and stores the result in dvalue for subclasses. The
 * default value and the empty string pass without parsing. A parse failure sets message and leaves
 * dvalue at -99.
 */
package com.sytaria.cyflex.specfiles;

public class DoubleValidator extends ValidatorBase
{
   protected double dvalue;
   public DoubleValidator(String defaultString)
   {
      super(defaultString);
   }

   public DoubleValidator()
   {
   }

   public boolean valid(String inValue)
   {
      if (isDefault(inValue)){
         message = null;
         return true;
      }
      if (inValue.equals("")) {
         message = null;
         return true;
      }
      dvalue = 0;
      // Trimming lets surrounding spaces through, so " 2.5 " gives 2.5.
      try {dvalue = Double.parseDouble(inValue.trim());} catch (NumberFormatException e){
         message = "Invalid Double value";
         dvalue = -99;
         return false;
      }
      message = null;
      return true;
   }


}

/*
 * Adds optional lower and upper bounds to double validation. Each bound is inclusive by default
 * and becomes exclusive when its strict flag is set. valid accepts the default value outright,
 * lets the superclass parse the text into dvalue, and then compares dvalue against whichever
 * limits are set. message describes the first bound that fails.
 */
package com.sytaria.cyflex.specfiles;

public class DoubleRangeValidator extends DoubleValidator
{
   /**
    * A null limit leaves that side unbounded.
    */
   private Double lowerLimit, upperLimit;
   private boolean strictLower = false;
   private boolean strictUpper = false;

   public DoubleRangeValidator(){
      lowerLimit = null;
      upperLimit = null;
   }

   public DoubleRangeValidator(String defaultString){
      super(defaultString);
      lowerLimit = null;
      upperLimit = null;
   }

   public DoubleRangeValidator(double low, double high){
      lowerLimit = low;
      upperLimit = high;
   }

   public void setLowerLimit(double low){
      lowerLimit = low;
   }

   public void setUpperLimit(double high){
      upperLimit = high;
   }

   public void setStrictLower(boolean strictLower){
      this.strictLower = strictLower;
   }

   public void setStrictUpper(boolean strictUpper){
      this.strictUpper = strictUpper;
   }

   public boolean valid(String inValue){
      if (isDefault(inValue)) {
         message = null;
         return true;
      }
      if (!super.valid(inValue)) return false;
      if (strictLower){
         // For example, with limits 0 to 10, "0" fails when strictLower is set and passes when it
         // is not.
         if (lowerLimit != null && dvalue <= lowerLimit){
            message = "Double value less than or equal lower limit of " + lowerLimit;
            return false;
         }
      } else {
         if (lowerLimit != null && dvalue < lowerLimit){
            message = "Double value less than lower limit of " + lowerLimit;
            return false;
         }
      }
      if (strictUpper){
         // With upperLimit 10, "10" fails only when strictUpper is set, and "10.5" fails in both
         // cases.
         if (upperLimit != null && dvalue >= upperLimit){
            message = "Double value greater than or equal upper limit of " + upperLimit;
            return false;
         }
      } else {
         if (upperLimit != null && dvalue > upperLimit){
            message = "Double value greater than upper limit of " + upperLimit;
            return false;
         }
      }
      return true;
   }
}

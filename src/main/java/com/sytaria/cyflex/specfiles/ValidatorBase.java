package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.Validator;

/**
 * <p>Description: Base class for providing validation of objects.
 */
public abstract class ValidatorBase implements Validator {

  /**
   *  Flag for case sensitive compares
   */
  boolean caseInsensitive = false;

  /**
   *  Optional message describing reason for invalid data
   */
  protected String message = null;

  /**
   *  Default string to compare against. If no string is provided, then everything
   *  compares as false.
  */
  String defaultString = null;

/**
 * Default constructor
 */
  public ValidatorBase() {
  }

/**
 * Constructor with default string
 * @param  defaultString  Default string to use to represent a no selected value.
 */
  public ValidatorBase(String defaultString) {
    // The default is trimmed, and isDefault trims its input too, so " NONE " matches the default
    // "NONE".
    this.defaultString = (defaultString != null ? defaultString.trim() : null);
  }

/**
 * See if there's a default, and if so was it provided to the test? Null values
 * are never default.
 * @param inValue String being tested
 * @return True if inValue is equal to the default string.
 */
  protected boolean isDefault(String inValue) {
          // With no default, no value counts as the default.
          if (defaultString == null) {
                  return false;
          }
          if (inValue == null) {
                  return false;
          }
          // The case flag decides between an exact match and a match that ignores case.
          if (caseInsensitive) {
                  return (defaultString.equalsIgnoreCase(inValue.trim()));
          }
          return (defaultString.equals(inValue.trim()));
  }

/**
 * Tests validity of the String
 * @param inTest String contaning value under test
 * @return True if test is valid or else false
 */
   @Override
   public abstract boolean valid(String  inTest);

/**
 * Set the string to compare against to determine whether the field is empty or
 * not
 * @param defaultString String to use by default.
 */
   @Override
   public void setDefaultString(String defaultString) {
          // The default is trimmed here as well, matching the constructor.
          this.defaultString = (defaultString != null ? defaultString.trim() : null);
  }

/**
 * Access method for defaultString
 * @return defaultString
 */
   public String getDefaultString() {
          return defaultString;
  }

/**
 * Optional message that describes the reason for not validating
 * @return String containg message explaining the reason why objects are invalid,
 *  if present.
 */
    @Override
    public String getMessage() {
             return message;
     }

/**
 * Return flag indicating case insensitive string compares
 * @return boolean flag to indicate caseInsensitive comparisons.
 */
   public boolean getCaseInsensitive() {
          return caseInsensitive;
  }


/**
 * Specify whether case is important or not in string matches
 * @param ci boolean flag to indicate caseInsensitive comparisons.
 */
  public void setCaseInsensitive(boolean ci) {
          caseInsensitive = ci;
  }
}

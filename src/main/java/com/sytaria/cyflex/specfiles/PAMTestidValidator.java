package com.sytaria.cyflex.specfiles;

/**************************************************************************************************
 Validates a test index name.
***************************************************************************************************/
public class PAMTestidValidator extends ValidatorBase{

 /**************************************************************************************************
 Determines if the value is valid.
 The value must contain only alpha-numeric (determined by the Character
class isLetterOrDigit method), period, colon, underscore or hyphen.

 @param inValue The value to be validated.
 @return True if the value is valid, false otherwise.
***************************************************************************************************/
  @Override
  public boolean valid( String inValue ){
    // A default value clears any earlier message.
    if ( isDefault(inValue) ){
      message = null;
      return true;
    }

    if ( inValue.trim().equals("") )
      return true;

    // Every character is checked, including leading and trailing ones. For example, "T1:run-2.a_b"
    // passes and "T 1" fails.
    for ( int i = 0; i < inValue.length(); ++i ){
      int currentChar = inValue.charAt( i );

      if ( ( Character.isLetterOrDigit( currentChar ) ) || currentChar == '.' || currentChar == ':' || currentChar == '_' || currentChar == '-' ) continue;

      message = "Must only contain alpha-numeric, . : _ or -.";
      return false;
    }

    return true;
  }
}

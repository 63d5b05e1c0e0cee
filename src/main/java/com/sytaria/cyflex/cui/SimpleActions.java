package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexLib;

/** Simple actions that CUI can invoke with a single string argument,
 *  using the mediator's facade to communicate with the background application.
 */

public class SimpleActions
{
  Mediator mediator;
  
  public SimpleActions(Mediator mediator)
  {
    this.mediator = mediator;
  } // End of SimpleActions(Mediator)
  
  /** Sets a variable to the given value.
   *  @param  executionInformation A string denoting what should be done. It must
   *          come in a format of (in Backus Naur form):
   *          Variable ';' Value
   */
  public void setLogicalVariable(String executionInformation)
  {
    if (executionInformation == null)
    {
      System.out.println("Invalid setLogicalVariable: null executionInformation string.");
      return;
    }
    
    // The input must split into exactly two parts. "a;b;c" is rejected, and so is "a;", because
    // split drops trailing empty strings and leaves one part.
    String[] information = executionInformation.split(";");
    
    if (information.length != 2)
    {
      System.out.println("Invalid setLogicalVariable: " + executionInformation);
      return;
    }
    
    // Without a facade nothing is set and nothing is reported.
    if (mediator.getFacade() != null)
    {
      String[] variable = {information[0]};
      String[] value = {information[1]};
      
      // The value is sent as text, not converted to a number.
      if (!mediator.getFacade().setValues(variable, value))
      {
    	CyflexLib.showMessage("Value Not Set", "Setting " + information[0] +
    			" to the value\n" + information[1] + " failed.");
      }
    }
  } // End of setLogicalVariable(String)

  public void openURLinBrowser(String urlString)
  {
    CyflexLib.openURLinBrowser(urlString);
  } // End of openURLinBrowser(String)

} // End of class SimpleActions

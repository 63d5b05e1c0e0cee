package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Validator;

import java.awt.Component;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Swing input verifier that checks either a text field's text or a Field's value with a Validator.
 * It keeps the validator's message after a failure and null after a success. On failure
 * shouldYieldFocus shows that message in a dialog, yet it always lets focus move.
 */
public class ComponentInputVerifier 
   extends InputVerifier
{
   Field         field;
   JTextField    text;
   String        message;
   Validator     validator;
   Component     component;
   
   private ComponentInputVerifier()
   {}
   
   public ComponentInputVerifier(Field field, Validator validator, Component component)
   {
      this.field = field;
      this.text  = null;
      this.validator = validator;
      this.component = component;
   }
   
   public ComponentInputVerifier(JTextField text, Validator validator, Component component)
   {
      this.field = null;
      this.text  = text;
      this.validator = validator;
      this.component = component;
   }
   
   public String getMessage()
   { 
      return message;
   }
   
   /**
    * Takes this verifier off the component while the dialog is shown and puts it back afterwards,
    * so verification is not set off again while the dialog is up.
    */
   public boolean shouldYieldFocus(JComponent input, JComponent target)
   {
      if (verify(input))
         return true;
      
      InputVerifier iv = input.getInputVerifier();
      input.setInputVerifier( null );
      CyflexLib.showMessage("Invalid Input", this.message, component);
      input.setInputVerifier( iv );
      return true;
   }
   
   public boolean verify(JComponent input)
   {
      boolean answer;
      
      
      // The text field is used when it is set; otherwise the Field constructor was used and the
      // field's value is checked.
      if (text != null)
         answer = validator.valid(text.getText());
      else
         answer = validator.valid(field.getValue());
      
      if (! answer)
         message = validator.getMessage();
      else
         message = null;
      
      return answer;
   }
}

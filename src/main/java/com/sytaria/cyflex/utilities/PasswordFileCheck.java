package com.sytaria.cyflex.utilities;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.PasswordField;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.specfiles.VariableGridDialogAdapter;

import java.awt.Component;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Create and check a password file. The password is encrypted and then
 * serialized to disk.
 * 
 *  In general when writing a file the code looks like this:
 *    try {
 *       ObjectOutputStream oos =
 *           new ObjectOutputStream( new FileOutputStream( "tmp.bin" ) ) ;
 *       oos.writeObject( Date ) ;
 *       oos.close() ;
 *    } catch ( Exception e )
 *       { e.printStackTrace() ; 
 *       }
 * 
 * Reading back looks like this:
 *    try {
 *       ObjectInputStream ios = 
 *          new ObjectInputStream( new FileInputStream( "tmp.bin"  ) );
 *       Object o = ios.readObject() ;
 *       ios.close();
 *    } catch (Exception e) {
 *       e.printStackTrace();
 *    }
 *             
 * The main method only generates the file.
 * 
 *
 */

public class PasswordFileCheck
{

   /**
    * Creates a standard cell password file
    * @param name Password to be stored
    * @param path Name of the file to be written
    * @throws Exception
    */

   private static void generate(String name, String path) throws Exception
   {
      // Encrypt the password
      String cipherPassword = Encryption.encrypt(name); 
      // Write encrypted password to a serialized file
      ObjectOutputStream oos = 
         new ObjectOutputStream( new FileOutputStream( path ) );
      oos.writeObject(cipherPassword);
      oos.close();
   }
   /**
    * Compares a file containing an encrypted password to the name parameter.
    * 
    * @param name Password to be checked
    * @param fileName Name of the password file
    * @return Does the password in the file match the parameter name.
    */

   public static boolean test(String name, String fileName)
   {
      try
      {
         // Inverse of writing a file
         String cipherPassword;
         try ( FileInputStream fis = new FileInputStream( fileName );
               ObjectInputStream ios = new ObjectInputStream( fis ) )
         {
            cipherPassword = (String)ios.readObject() ;
         }

         // Decrypt the stored password
         String result = Encryption.decrypt(cipherPassword);

         return (result.equals(name));
      } catch ( Exception e )
      {
         e.printStackTrace() ;
         return false;
      }
   }


/**
 * Prompt for a password and check it against a password file.
 * @param c Component serves as parent for modal dialog.
 * @param mediator Specfile mediator for the dialog
 * @param fileSpecification Password file to check against.
 * @param title Title of dialog box
 * @param passwordLabel Prompt
 * @returns true if passed, else false.
 */

public static boolean getAndTest(Component c, com.sytaria.cyflex.specfiles.Mediator mediator, String fileSpecification, String title,
      String passwordLabel)
{
   // Prompt for the password
   CheckPasswordDialog checkPasswordDialog = new CheckPasswordDialog(fileSpecification, mediator, title, passwordLabel);
   CyflexLib.positionDialog(checkPasswordDialog, c);
   checkPasswordDialog.setVisible(true);

   return checkPasswordDialog.isDataSaved();
}

static class CheckPasswordDialog extends VariableGridDialogAdapter
{
   private com.sytaria.cyflex.specfiles.Mediator mediator;
   private String filename;

   CheckPasswordDialog(String filename, com.sytaria.cyflex.specfiles.Mediator mediator, String title, String passwordLabel)
   {
      super(title, null, null, mediator);
      this.mediator = mediator;
      this.filename = filename;

      if (passwordLabel != null)
         setLabel(passwordLabel);

      FieldDefinition[] fda = new FieldDefinition[1];
      fda[0] = new FieldDefinition("Password", "", true, 12, VariableGrid.FIELD, null);
      fda[0].field = new PasswordField(12);
      setFieldDefinitions(fda);
      setValue(new ListItem(1));
      pack();
   }

   protected void saveAction()
   {
   // Real work actually done in basicSaveAction which is subclassed to test password
   }

   protected boolean basicSaveAction()
   {
      if ( !super.basicSaveAction())
      {
         dataSaved = false;
         return false;
      }
      ListItem item = variableGrid.getListItemValues();
      if ( !PasswordFileCheck.test(item.inputValues[0], filename))
      {
         CyflexLib.showMessage("Incorrect Password", "The password you entered is incorrect.\nPlease try again or 'Cancel'.", this ); 
         dataSaved = false;
         return false;
      }
      return true;
   }
}

public static void main(String[] args)
{
   com.sytaria.cyflex.utilities.CyflexLib.joinLayer("utilities_password_file_check"); 
   String file = "password.bin";
   if (args.length != 1)
   {
      System.out.println("Invoke this with one command line arguments.");
      System.exit(7);
   }
   try
   {
      generate(args[0], file);
   }
   catch (Exception e)
   {
      e.printStackTrace();
      System.exit(7);
   }
   System.out.println("File '" + file + "' created.");
   System.exit(0);
}
}

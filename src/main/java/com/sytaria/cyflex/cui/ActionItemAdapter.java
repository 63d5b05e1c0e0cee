package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.specfiles.Main;
import com.sytaria.cyflex.specfiles.SpecFile;
import com.sytaria.cyflex.utilities.CyflexApplication;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;

import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.File;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;

/**
 * An action item backed by an XML element, able to launch applications
 * and external commands.
 */
public class ActionItemAdapter
   {
   /** When at least MAXIMUM_FILENAME_LENGTH then show only the end of the filename. */
   private static final int MAXIMUM_FILENAME_LENGTH = 30 ;
   /**
    * Menu text used for removing an item from its list.
    */
   protected static final String REMOVE = "Remove item from this list" ;
   
   protected Element element ;
   protected Manager manager ;
   protected Mediator mediator ;
   
   
   /**
    * Initializes:
    * <UL><LI>this.element to the element.</LI>
    *     <LI>this.mediator to the mediator.</LI>
    * </UL>
    * @param element The element.
    * @param mediator The mediator.
    */
   public ActionItemAdapter (Element element, Mediator mediator)
      {
      this(element, mediator, null) ;
      }

   /**
    * Initializes:
    * <UL><LI>this.element to the element.</LI>
    *     <LI>this.mediator to the mediator.</LI>
    *     <LI>this.manager to the manager.</LI>
    * </UL>
    * @param element The element.
    * @param mediator The mediator.
    * @param manager The manager (possibly null).
    */
   public ActionItemAdapter (Element element, Mediator mediator, Manager manager)
      {
      this.element = element ;
      if (element != null)
         {
         // Warns when a command has facadeRequired "false" and no command_local. A missing
         // attribute reads as "", so only the literal "false" triggers this.
         if (! element.getAttribute("command").equals(""))
            if (element.getAttribute("facadeRequired").equals("false") &&
                  (element.getAttribute("command_local").equals("")))
               System.out.println("WARNING: Command: " + element.getAttribute("command") +
                     CyflexLib.lineSeparator + " has facadeRequired false " +
                     "and command_local false." + CyflexLib.lineSeparator +
                     "It can not be executed.") ;
         }
      this.mediator = mediator ;
      this.manager = manager ;
      }

   /**
    * Simply create a copy of the object, with a different element.
    * @param element The element.
    */
   public ActionItemAdapter createNewInstance (Element element)
      {
      // Keeps this item's mediator and manager and uses only the new element.
      return new ActionItemAdapter(element, this.mediator, this.manager) ;
      }

   /**
      Set the manager.
    */
   public void setManager (Manager manager)
      {
      this.manager = manager ;
      }

   /**
     An action carried out if the item is double-clicked.
    */
   public void doubleClickAction ()
      {
      }

 
   /**
     An action carried out if the item is right-clicked.
    */
   public void rightClickAction (MouseEvent e)
      {
      }

 
   /**
    * Sets <code>this.mediator</code> to the mediator.
    * @param mediator The mediator.
    */
   public void setMediator (Mediator mediator)
      {
      this.mediator = mediator ;
      }


   /**
    * @return the tool tip.
    */
   public String getTooltip ()
      {
      return element.getAttribute("tooltip");
      }

   /**
    * @return The name of the icon.
    */
   public String getIconName ()
      {
      return element.getAttribute("iconname") ;
      }

   /**
    * @return true if the item should be enabled, else false.
    */
   public boolean isEnabled ()
      {
      // Only the literal "false" disables; a missing attribute leaves the item enabled.
      return !element.getAttribute("enabled").equals("false") ;
      }
   
   public String toString ()
      {
      return element.getAttribute("label") ;
      }

   /**
    * @return the text.
    */
   public String getText ()
      {
      // Surrounding whitespace in the element text is dropped, so the value can be used directly
      // as a name or key.
      return element.getTextContent().trim() ;
      }
   
   /**
   * Change a full file name into an abbreviated name (If needed).
   * @param filename The file name.
   * @return the abbreviated name.
   */
  public static String convertFileToShortName (String filename)
     {
     // Names of 30 characters or more keep only the part after the last separator. For example, a
     // 40 character path ending in spec.xml becomes ".../spec.xml". With no separator, index is -1
     // and the whole name follows "...".
     if (filename.length() < MAXIMUM_FILENAME_LENGTH)
        return filename ;
     int index = filename.lastIndexOf(File.separator) ;
     return "..." + File.separator + filename.substring(index + 1) ;
     }
 
 /**
   This executes a CyflexApplication after the operation is confirmed.
   * @param classname The class to execute.
   * @param args The arguments to pass to the class.
   * @param startingStatus The status to use to start the program.
   * @param description The description of what it is doing (or has done).
   * @param maximized true if it is to be maximized, false otherwise.
   */
  protected void launchApplication (String classname, String[] args,
              String startingStatus, String description, boolean maximized)
     {
     if(!confirmOperation())     // If confirm message attribute was set.
        return ;

     // The cursor is restored on both the failure and the success path.
     CyflexLib.setWaitCursor() ;
     CyflexApplication application = createApplication(classname, args, startingStatus) ;
     if (application == null)
        {
        CyflexLib.setStandardCursor() ;
        return ;
        }
     activateApplication(application, description, maximized) ;
     CyflexLib.setStandardCursor() ;
     }
  
  /**
   Create the application.  If the arguments are null it calls
   CyflexLib.constructObject (classname),  otherwise it calls
   CUILib.constructObject (classname, args, mediator).
   * @param classname The class to execute.
   * @param args The arguments to pass to the class.
   * @param startingStatus The status to use to start the program.
   */
  protected CyflexApplication createApplication  (String classname, 
        String[] args, String startingStatus)
      {
     // Entries starting with "$" are replaced in the caller's own array with the name
     // mediator.findFileName returns.
     if (args != null)
         for (int i = 0 ; i < args.length ; i++)
            if (args[i] != null)
               if (args[i].startsWith("$"))     // Substitute filename if requested.
                  args[i] = mediator.findFileName(args[i]) ;
      // With null args the class is built without arguments or mediator; otherwise CUILib builds
      // it with both.
      Object object = 
            args == null ?
                  CyflexLib.constructObject(classname) :
                  CUILib.constructObject(classname, args, mediator) ;
      if (object == null)
         {
         CyflexLib.showMessage("Start Error",
               "Unable to start this application.\nSee error messages for details.");
         // Callers must check for null; the user has already been told.
         return null ;
         }
      CyflexApplication application = (CyflexApplication) object ;
      application.setStartingStatus(startingStatus) ;
      application.setSpecFileListener(mediator);
      return application ;
      }

  /**
   Activate a running application.  The facade is supplied to it if
   applicable, and it is placed on the desktop.
   * @param application The running application.
   * @param description The description of what it is doing (or has done).
   * @param maximized true if it is to be maximized, false otherwise.
   */
  protected void activateApplication (CyflexApplication application,
                String description, boolean maximized)
      {
      // Only applications whose mediator is a specfiles Mediator can receive the facade, and only
      // when this mediator has one.
      if (application.getMediator() instanceof com.sytaria.cyflex.specfiles.Mediator)
         {
         com.sytaria.cyflex.specfiles.Mediator localMediator =
               (com.sytaria.cyflex.specfiles.Mediator)
               application.getMediator() ;
         if (element.getAttribute("facadeRequired").equals("true")
               && mediator.getFacade() == null)
            CyflexLib.showMessage("No Connection", 
                  "No connection to a system has been set up.\n" +
                  "But this task requires it.  This task will\n" +
                  "not function correctly.") ;
         else if (mediator.getFacade() != null)
            localMediator.setFacade(mediator.getFacade());   // Supply facade - if applicable
         }
      CyflexWindow window = application.getMediator().getWindow() ;
      mediator.activate(
            new ActivatedApplication(
                  application,
                  description,
                  window,
                  manager),
            !element.getAttribute("repeatable").equals("false")) ;
      if (maximized)
         try
            {
            // A vetoed maximize is ignored and the window keeps its normal size.
            window.getInternalFrame().setMaximum(true) ;
            }
         catch (PropertyVetoException e)
            {}
      CyflexLib.joinLayer(application.getApplicationName()) ;
      }

  /**
    If a connection should be automatically set up (which it should by default)
    the connection is added at the end of the command.
    * @param command The command to work on.
    */
   protected String updateCommandWithFacade (String command)
      {
      // The connection is appended only when facadeRequired is "true", supplyConnection is not
      // "false" and the connect string is non-empty. For example, "prog -x" with connect string
      // "abc" becomes "prog -x -connection abc".
      if (element.getAttribute("facadeRequired").equals("true") &&
            ! element.getAttribute("supplyConnection").equals("false"))
         {
         String connectString = mediator.getFacadeConnectString() ;
         if (connectString != null && connectString.length() != 0)
            command = command + " -connection " + connectString ;
         }
      return command ;
      }

  /**
    Launch an external command, updating it with the connectString
   (If requested).
   * @param command The command to execute.
   * @param local If local, then run this on the user's machine.
   * @param wait If wait is true, then wait for the process to terminate.
   * @param outputMode The output mode.
   */
  protected void launchExternal (String command, boolean local, boolean wait,
        String outputMode)
     {
     if(!confirmOperation())     // If confirm message attribute was set.
        return ;

     // A connect string of "local" forces a local run whatever the item requested.
     if (mediator.getFacadeConnectString().equals("local"))
        local = true ;

     command = updateCommandWithFacade(command) ;
     CUILib.launchExternal(command, local, wait, outputMode, mediator.getFacade()) ;
     }
  
  
  /**
    Remove the item from its manager.
    */
   protected void removeItem ()
      {
      // Items are identified to the manager by their trimmed text.
      if (manager == null)
         System.out.println("No manager to remove item from: " + getText()) ;
      else
         manager.removeItem(getText()) ;
      }

  /**
    Put up a dialog requesting confirmation.  The message to show is
   taken from the confirm_message attribute. If that attribute was not
   set, then it returns true.
   */
   protected boolean confirmOperation ()
      {
      String message = element.getAttribute("confirm_message") ;
      // With no confirm_message the operation proceeds without asking.
      if (message == null ||
            message.equals(""))
         return true ;
      
      int choice = JOptionPane.showConfirmDialog(mediator.getDesktopPane(),
            message, "Confirm To Proceed",
            JOptionPane.YES_NO_OPTION);
      // Only Yes proceeds; No or closing the dialog cancels.
      return choice == JOptionPane.YES_OPTION ;
      }
   
   /**
    * Invoke the SpecFile application with an editing or a new file.
    * @param edit true if editing, false if creating.
    */
   protected void launchSpecFile (boolean edit)
      {
      String helpFile = null;    //  Always use the built in help
      CyflexLib.setWaitCursor() ;
      // The class to create is taken from the classname attribute
      String classname = element.getAttribute("classname") ;
      String startingStatus;
      String description;
      String[] args;
      if (edit)
         {
         startingStatus = "Edit" ;
         description = "Edit spec file " + toString() ;
         args = new String[1] ;
         // The item's text is resolved to a file name through the mediator.
         args[0] = mediator.findFileName(getText());
         }
      else
         {
         startingStatus = "New" ;
         description = "Creating new file" ;
         // An empty array starts the spec file application without a file.
         args = new String[0] ;
         }
      // The application is built without arguments; the file argument goes to Main.Main instead.
      CyflexApplication application = createApplication(classname, null, startingStatus) ;
      if (application == null)
         {
         CyflexLib.setStandardCursor() ;
         return ;
         }
      SpecFile specFile = (SpecFile) application ;
      // Marked as internal and not stand-alone before Main.Main runs, so it starts inside this
      // desktop.
      specFile.setInternal(true) ;
      specFile.setStandAlone(false) ;
      Main.Main(args, specFile, helpFile) ;
      activateApplication(application, description, false) ;
      CyflexLib.setStandardCursor() ;
      }

   }

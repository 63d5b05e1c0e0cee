package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.ShellResult;
import com.sytaria.cyflex.utilities.XMLHelper;

import java.awt.event.InputEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import mazz.i18n.annotation.I18NMessage;
import mazz.i18n.annotation.I18NResourceBundle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@I18NResourceBundle(baseName = "CUIFirewalls")
public class CUILib
{
   private static String[] variableAccessList;
   public enum VariableAccessType {READONLY, WRITEONLY, READWRITE};

   private static PropertyResourceBundle uiResourceBundle       = null;
   private static PropertyResourceBundle siteResourceBundle     = null;
   
   @I18NMessage("Bad class name, {0} in constructing an object: {1}")
   public static final String CONSTRUCT_OBJECT_BAD_CLASS        =  "CUILib.constructObject.badClass";
   
   private static XMLHelper helper = null;
   
   static public XMLHelper getXMLHelper()
   {
      // The xmlBase property is read only when the helper is first created; later changes to it
      // are not applied.
      if (helper == null)
      {
         String base = CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase");
         
         helper = new XMLHelper();
         
         if (CyflexLib.configurationDebug)
            System.out.println("xmlBase: " + base);
         
         XMLHelper.setXMLBase(base);
      }
      return helper;
   }
   
   /***************************************************************************************
    * Will return an Object of the specified class.  It is assumed that the class has a
    * single public constructor with one of three possible signatures:  no arguments, one
    * for command line, two for command line and mediator.
    * 
    * Arguments:
    * clazz - The class name to make a new object from
    * commandLine - The command line arguments for this object
    * mediator - A link to the mediator for this object
    * 
    * Returns: A new object constructed
    ***************************************************************************************/
   static public Object constructObject(String clazz, String[] commandLine, Mediator mediator)
   {
      Class c = null;
      Constructor con = null;
      int n = 0;
      Object o = null;
      
      try
      {
         c = Class.forName(clazz);
      }
      catch (ClassNotFoundException e)
      {
         CUILib.firewall("CUIFirewalls", CONSTRUCT_OBJECT_BAD_CLASS, clazz, e);
         e.printStackTrace();
         return null;
      }
      Constructor cons[] = c.getConstructors();
      // getConstructors lists public constructors only. A class with none, or with several, is
      // rejected rather than guessed at.
      if (cons.length != 1)
      {
         System.out.println("Unexpected constructors: " + clazz);
         return null;
      }

      con = cons[0];
      n = con.getParameterTypes().length;

      try
      {
         // Arguments are filled by position only: the first parameter gets commandLine and the
         // second gets mediator. Any further slots stay null.
         Object[] args = new Object[n];
         if (n > 0)
            args[0] = commandLine;
         if (n > 1)
            args[1] = mediator;

         o = con.newInstance(args);
      }
      catch (InstantiationException e)
      {
         System.out.println("Constructing object: " + clazz + "\n" + e);
         e.printStackTrace();
      }
      catch (IllegalAccessException e)
      {
         System.out.println("Constructing object: " + clazz + "\n" + e);
         e.printStackTrace();
      }
      catch (InvocationTargetException e)
      {
         System.out.println("Constructing object: " + clazz + "\n" + e);
         e.printStackTrace();
      }
      catch (Exception e)
      {
         System.out.println("Constructing object: " + clazz + "\n" + e);
         e.printStackTrace();
      }
      // null after any failure, including an exception thrown by the constructor itself, so
      // callers must check.
      return o;
   }

   static public Document transform(String xml, String xsl)
   {
      // The stylesheet name is appended to the xmlBase property with no separator added, so the
      // property must end in one, e.g. "/cyflex/specs/" + "menu.xsl". The XML path is used as
      // given.
      File xslFile = new File(CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase") + xsl);
      File xmlFile = new File(xml);
      if (!xmlFile.canRead())
      {
         System.out.println("Unable to read XML file: " + xml);
         Exception e = new Exception();
         e.printStackTrace();
         return null;
      }

      if (!xslFile.canRead())
      {
         System.out.println("Unable to read XSL file: " + xsl);
         return null;
      }

      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      try
      {
         // Do not resolve external entities in the XML document.
         factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         DocumentBuilder builder = factory.newDocumentBuilder();

         // Read the XML document
         Document doc = builder.parse(xmlFile);

         TransformerFactory tFactory = TransformerFactory.newInstance();

         // Create a new Transformer with an XSL document.
         StreamSource stylesource = new StreamSource(xslFile);

         Transformer transformer = tFactory.newTransformer(stylesource);

         // Now use it to transform XML file.
         DOMSource source = new DOMSource(doc);
         DOMResult result = new DOMResult();

         // Get a DOM tree here ...
         transformer.transform(source, result);
         // With no node supplied to the DOMResult, the transformer builds a new Document, which is
         // what makes this cast hold.
         return (Document) result.getNode();
      }
      catch (Exception e)
      {
         e.printStackTrace();
         return null;
      }
   }

   static public void addNodes(DefaultMutableTreeNode parent, DefaultTreeModel model, Node node,
         ActionItemAdapter itemAdapter)
   {
      NodeList groupList = CyflexLib.pathToNodeList("group", node);
      if (groupList != null)
      {
         // New nodes go after the parent's existing children. With 2 children and 3 groups, the
         // groups land at indexes 2, 3 and 4.
         int base = parent.getChildCount();
         for (int i = 0; i < groupList.getLength(); ++i)
         {
            Element element = (Element) groupList.item(i);

            ActionItemAdapter newItemAdapter = itemAdapter.createNewInstance(element);
            DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(newItemAdapter, true);
            model.insertNodeInto(newNode, parent, i + base);
            // The recursion passes the original itemAdapter, not newItemAdapter, so the same
            // adapter creates the items at every depth.
            addNodes(newNode, model, groupList.item(i), itemAdapter);
         }
      }

      NodeList launchList = CyflexLib.pathToNodeList("launchItem", node);
      if (launchList != null)
      {
         // Recomputed after the groups were added, so launch items always follow all groups; in
         // the example above they start at index 5.
         int base = parent.getChildCount();
         for (int i = 0; i < launchList.getLength(); ++i)
         {
            Element element = (Element) launchList.item(i);

            ActionItemAdapter newItemAdapter = itemAdapter.createNewInstance(element);
            // Launch items are created with allowsChildren false, unlike groups.
            DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(newItemAdapter, false);
            model.insertNodeInto(newNode, parent, i + base);
         }
      }
   }

   static public ShellResult execute(String[] cmdArray, boolean wait, boolean local, CyFlexInterface facade)
   {
      // Elements are joined with single spaces plus a trailing one, e.g. {"ls", "-l"} becomes "ls
      // -l ". The string form then decides how the command is split.
      StringBuilder sb = new StringBuilder(200);

      for (String element : cmdArray)
      {
         sb.append(element);
         sb.append(" ");
      }

      return execute(sb.toString(), wait, local, facade);
   }

   static public ShellResult execute(String cmd, boolean wait, boolean local, CyFlexInterface facade)
   {
      ShellResult result = null;

      // The wait cursor is set on the event thread. From another thread, invokeAndWait makes it
      // visible before the command starts. A failure there is ignored and the command still runs.
      if (SwingUtilities.isEventDispatchThread())
         CyflexLib.setWaitCursor();
      else
         try
         {
            SwingUtilities.invokeAndWait(new Runnable() {

               public void run()
               {
                  CyflexLib.setWaitCursor();
               }
            });
         }
         catch (Exception ex)
         {
         }


      // There are four outcomes. Local without wait starts the process, pauses 3 seconds and
      // returns null. Local with wait returns CyflexLib's result. Remote uses the facade. Remote
      // with no facade shows a message and returns null.
      if (local)
         if (!wait)
         {
            Runtime runTime = Runtime.getRuntime();
            try
            {
               runTime.exec(cmd);
            }
            catch (IOException e)
            {
               System.out.println("IOException: " + e);
            }

            try
            {
               Thread.sleep(3000);
            }
            catch (InterruptedException e)
            {
            }
         }
         else
            result = CyflexLib.executeShell(cmd, wait);
      else
         if (facade == null)
            CyflexLib.showMessage("No Connection Set", "There is no connection set.  Your command\n"
                  + "Can not be executed: " + cmd);
         else
            result = facade.executeShell(cmd, wait);

      // Queued on the event thread whichever branch ran, so the wait cursor set above is undone.
      SwingUtilities.invokeLater(new Runnable() {

         public void run()
         {
            CyflexLib.setStandardCursor();
         }
      });

      return result;
   }
   
   static public void firewall(String baseName, String messageKey, Object ... args)
   {
      // The bundle file is read from disk on every call; nothing is cached here, unlike the UI and
      // site bundles.
      PropertyResourceBundle bundle = getResourceBundle(baseName);
      if (bundle == null)
      {
         System.out.println("Unable to find resource bundle for message key: " + messageKey);
         return;
      }
      String message = null;
      try
      {
         message = bundle.getString(messageKey);
      }
      catch (MissingResourceException e)
      {
      }
      if (message == null)
      {
         System.out.println("Unable to find error message, key: " + messageKey);
         return;
      }

      // args fill the {0}, {1} ... placeholders of the looked-up message.
      System.out.println(MessageFormat.format(message, args));
   }

   static public PropertyResourceBundle getResourceBundle(String baseName)
   {
      // Bundles live in a bundles directory beside the xmlBase path: xmlBase "/cyflex/specs" gives
      // "/cyflex/bundles/CUIFirewalls.properties".
      File file = new File(CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase"));
      File parent = file.getParentFile();

      File f = new File(parent, "bundles" + File.separator + baseName + ".properties");
      try
      {
         return loadBundle(f);
      }
      catch (IOException e)
      {
         System.out.println("Unable to get resource bundle file: " + f);
      }
      return null;
   }

   private static PropertyResourceBundle loadBundle(File f) throws IOException
   {
      BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
      try
      {
         return new PropertyResourceBundle(in);
      }
      finally
      {
         in.close();
      }
   }
   
   static public String getUIDisplay(String displayKey, Object ... args)
   {
      if (uiResourceBundle == null)
         uiResourceBundle = getResourceBundle("CUI_UI");
      if (uiResourceBundle == null)
         return "Unknown";
      
      try
      {
         // Without args the text is returned as stored, so MessageFormat quoting (doubled
         // apostrophes, quoted braces) is interpreted only when args are passed.
         if (args == null || args.length == 0)
            return uiResourceBundle.getString(displayKey);
         else
         {
            String message = uiResourceBundle.getString(displayKey);
            return MessageFormat.format(message, args);
         }
      }
      catch (MissingResourceException e)
      {
         System.out.println("Missing message: " + displayKey);
      }
      // A missing key yields the text "Unknown" instead of an exception.
      return "Unknown";
   }
   
   static public boolean isFacadeAvailable(Mediator m)
   {
      if (m.getFacade() == null)
      {
         CyflexLib.showMessage("No Connection", "No connection has been set.  This operation\n"
               + "can not be performed successfully.");
         return false;
      }
      else
         return true;
   }

   static public StatusResponse processConnectionArgument(String[] cmd, Mediator m)
   {
      int n = 0;

      // Only the first "-connection" counts; null entries are skipped.
      for (; n < cmd.length; ++n)
         if (cmd[n] != null && cmd[n].equals("-connection"))
            break;

      // An absent flag gives success false with no error message. setStandaloneFacade reads that
      // as nothing requested and falls back to the dialog.
      if (n >= cmd.length)
      {
         StatusResponse response = new StatusResponse(false);
         response.errorMessage = null;
         return response;
      }

      // The flag given as the last argument is an error.
      if (n + 1 >= cmd.length)
         return new StatusResponse("-connection command line argument not followed by "
               + "a connection destination.");

      String connection = cmd[n + 1];
      ++n;

      CyFlexInterface f = FacadeFactory.getFacade(connection);
      // The mediator keeps its current facade when the factory returns null. The factory's message
      // is returned either way.
      if (f != null)
         m.setFacade(f, connection);
      
      return new StatusResponse(FacadeFactory.getMessage());
   }
   
   static public String getSiteProperty(String key)
   {
      if (siteResourceBundle == null)
      {
         // site.properties is read from the directory named by cyflex.local_cell.cell. It is
         // cached only after a successful load, so a failed load is retried on the next call.
         File f = new File(CyflexLib.getProperty("cyflex.local_cell.cell") + File.separator + "site.properties");
         try
         {
            siteResourceBundle = loadBundle(f);
         }
         catch (IOException e)
         {
            System.out.println("Unable to get site bundle file: " + f.getAbsolutePath());
            return null;
         }
      }
      if (siteResourceBundle != null)
         try
         {
            return siteResourceBundle.getString(key);
         }
         catch (MissingResourceException e)
         {  return null;
         }
      return null;
   }

   /***********************************************************************************
    * If this is started as a stand-alone CUI, look for the -connection command line
    * argument and set up a facade to that connection.  If no connection is set this
    * way, a facade dialog is shown; if that fails too, the user is told.
    * 
    * Parameters:
    *   args - Command line arguments passed to this application by the user
    *   m - Mediator for shared data
    **********************************************************************************/
   static public void setStandaloneFacade(String[] args, Mediator m)
   {
      boolean connectionSet = false;
      
      StatusResponse result = processConnectionArgument(args, m);
      // A reported error still leads to the dialog, because connectionSet stays false.
      if (result.errorMessage != null)
         CyflexLib.showMessage("Can Not Set Connection", result.errorMessage);
      else
         connectionSet = result.success;
      if (!connectionSet)
      {
         new FacadeDialog(m);
         if (m.getFacade() == null)
            CyflexLib.showMessage("No Connection", "There was an error creating a connection\n" + "to a CyFlex system.");
      }
   }
   
   /**************************************************************************
    * This gets called from an action performed method in a visual application.
    * The commands needs to be run, and something needs to display whatever
    * output and exit status is returned.
    * 
    * Arguments:
    * cmd - Command to be executed.
    * local - True if this is a local command, false if needs to be run remotely.
    * wait - If true, this is a synchronous execution and output will be returned
    *   and displayed.  If false, this is asynchronous execution and there will
    *   be no output.
    * outputMode - The manner in which output should be handled; only used if
    *    wait is true
    * facade - The facade to be used by a remote launch, if needed
    ****************************************************************************/
   static public void launchExternal(String cmd, boolean local, boolean wait, 
         String outputMode, CyFlexInterface facade)
   {
      ShellResult result = CUILib.execute(cmd, wait, local, facade);
      if (wait)
         CUILib.displayResults(outputMode, result);
   }
   
   static public void displayResults(String outputMode, final ShellResult result)
   {
      // An empty mode means STATUS. NONE suppresses everything, including the no-status message.
      if (outputMode.equals(""))
         outputMode = "STATUS";
      
      if (outputMode.equals("NONE"))
         return;
      
      if (result == null)
         CyflexLib.showMessage("No Status", "Execution did not return status information.");
      else
         if (outputMode.equals("ALL") || outputMode.equals("FAILURE_ONLY") && result.returnValue != 0)
         {
            DisplayShellResults dialog = new DisplayShellResults(result);
            CyflexLib.positionDialog(dialog);
            dialog.setVisible(true);
         }
         else
            if (outputMode.equals("STATUS"))
               CyflexLib.showMessage("Execution Result", result.getResultMessage());
            else
               if (!outputMode.equals("FAILURE_ONLY"))
               {
                  CyflexLib.showMessage("Unrecognized Output Mode", "Unrecognized output mode: " + outputMode);
                  CyflexLib.showMessage("Execution Result", result.getResultMessage());
               }
   }
   
   static public void showHelpFile(String file, String windowTitle, boolean isModal)
   {
      // Help files are looked up under the cui/ subdirectory.
      CyflexLib.showHelpFile("cui/" + file, windowTitle, isModal);
   }
   static public void showHelpFile(String file, String windowTitle)
   {
      CyflexLib.showHelpFile("cui/" + file, windowTitle);
   }
   
   static public void addAttribute(StringBuilder str, String key, String value)
   {
      // A null or empty string adds no attribute at all, while the numeric overloads always write
      // one. Each attribute ends with a space, e.g. rate="2.5" followed by a space.
      if (value == null || value.equals(""))
         return;
      str.append(key);
      str.append("=\"");
      str.append(value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"));
      str.append("\" ");
   }
   
   static public void addAttribute(StringBuilder str, String key, double value)
   {
      str.append(key);
      str.append("=\"");
      str.append(value);
      str.append("\" ");
   }
   
   static public void addAttribute(StringBuilder str, String key, int value)
   {
      str.append(key);
      str.append("=\"");
      str.append(value);
      str.append("\" ");
   }
   
   static public void doIndentedNewLine(StringBuilder str, String spacing)
   {
      // Starts a new line indented three spaces deeper than spacing.
      str.append(CyflexLib.lineSeparator);
      str.append(spacing);
      str.append("   ");
   }
   
   static public String[] getVariableAccessList()
   {
      // Built once in enum declaration order: READONLY, WRITEONLY, READWRITE. Every caller gets
      // the same array, so changes to it are seen by later callers.
      if (variableAccessList == null)
      {
         Vector<String> list = new Vector<String>(1,1);
         for (CUILib.VariableAccessType t : CUILib.VariableAccessType.values())
            list.add(t.toString());
         variableAccessList = list.toArray(new String[0]);
      }
      return variableAccessList;
   }
   
   static public boolean isRightClick(int modifiers)
   {
      // True when the button 3 down bit is set.
      return (modifiers & InputEvent.BUTTON3_DOWN_MASK) == InputEvent.BUTTON3_DOWN_MASK;
   }

   /***********************************************************************************
    * Read an XML file using the filename specified, resolved through the mediator.
    * The file is read using the xsd file passed in with the file.  If success,
    * it will return the top level node of the XML file, if failure it will show a
    * message to the user and return null.
    * 
    * Parameters:
    * fileName - the name of the file to read
    * schemaName - the schemaName to use for validating the XML file, if any
    * mediator - used to resolve the file name
    *************************************************************************************/
   static public Element readXMLFile(String fileName, String schemaName, Mediator mediator)
   {
      // The lookup uses the name resolved by the mediator, while the error message shows the name
      // as passed in.
      Document doc = CUILib.getXMLHelper().getDocument(mediator.findFileName(fileName), schemaName);
      if (doc == null)
      {
         CyflexLib.showMessage("Unable To Read File", "Unable to read file " + fileName + "\n" + 
            CUILib.getXMLHelper().getErrors());
         return null;
      }
      return doc.getDocumentElement();
   }
}

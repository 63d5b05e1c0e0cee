/*
 * Edits which CUI components are switched on by reading cui_config.xml, showing one checkbox per
 * component, and writing the ticked ones back as XML on Save. The five components that have their
 * own config file also get a file-name field and a Browse button. The constructor builds the items
 * and the window, loads the file through getAndDisplayData, shows the window, and only then calls
 * finish() on each item to wire the checkboxes and set which fields are enabled. Save, Cancel and
 * closing the window all end in cancelAction, which terminates with this editor's mediator; the
 * ending status becomes "save" only after a write that raised no error.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexApplicationAdapter;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;
import com.sytaria.cyflex.utilities.FileSelector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CUIConfigEditor extends CyflexApplicationAdapter
{
   /**
    * True when internal mode was not requested; it makes the window external and turns on the
    * success message after a save.
    */
   boolean external                             = false;
   ConfigItem configItems[];
   File configFile;
   FileSelector fileSelector;
   Mediator mediator;

   public CUIConfigEditor(String[] args, Mediator m)
   {
      // A new Mediator built from the one passed in is used for the window, for finding the config
      // file and for terminate.
      this.mediator = new Mediator(m);
      setApplicationName("CUI Configuration Editor");

      external = !CyflexLib.isInternalRequested(args);  // If we're in stand-alone mode, we're printing messages.
      CyflexWindow window = createApplicationWindow(!external, "CUI Main Configuration Editor", mediator);
      window.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e)
         {
            cancelAction();
         }
      });
      window.getContainer().setLayout(new BoxLayout(window.getContainer(), BoxLayout.Y_AXIS));

      // Array order sets both the order of the rows on screen and the order of the elements
      // written on save; the boolean marks items that carry a file name.
      configItems = new ConfigItem[8];
      configItems[0] = new ConfigItem("Tool Bar", "tool_bar", true);
      configItems[1] = new ConfigItem("Permanent Display", "permanent_display", true);
      configItems[2] = new ConfigItem("Cyflex Config Tree", "cyflex_config", true);
      configItems[3] = new ConfigItem("Operations Tree", "operations", true);
      configItems[4] = new ConfigItem("Operations Menu", "operations_menu", true);
      configItems[5] = new ConfigItem("Command Line", "command_line", false);
      configItems[6] = new ConfigItem("Status Line", "status_line", false);
      configItems[7] = new ConfigItem("System State", "system_state", false);
      
      JPanel panel = new JPanel();
      window.add(panel);
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      panel.add(new JLabel("Update the basic components making up CUI"));
      panel.add(CyflexLib.createVerticalArea(20));
      for (ConfigItem item : configItems)
         panel.add(item.getComponent());
      
      panel.add(CyflexLib.createVerticalArea(20));
      JButton saveButton = new JButton("Save");
      JButton cancelButton = new JButton("Cancel");
      JButton helpButton = new JButton("?");
      window.add(CyflexLib.createSaveCancelHelpBox(saveButton, cancelButton, helpButton));
      saveButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            saveAction();
         }
      });
      cancelButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            cancelAction();
         }
      });
      helpButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            CUILib.showHelpFile("CUIConfigEditor.html", "CUI Configuration Editor");
         }
      });
      
      // Must run before finish(); otherwise finish() would set the fields' enabled state before
      // the loaded checkbox values are known.
      getAndDisplayData();
      
      fileSelector = new FileSelector("Search For Config File");
      fileSelector.setApproveButtonText("Select");
      window.pack();
      window.setVisible(true);
      
      // setSelected on a JCheckBox fires no ActionEvent, so the checkboxes changed while loading
      // leave their fields enabled. The explicit boxChecked call inside finish() disables and
      // clears the fields of unticked items.
      for (ConfigItem item : configItems)
         item.finish();
      
      // Stays "cancel" unless saveAction reaches its own setEndingStatus call.
      setEndingStatus("cancel");
   }
   
   protected void getAndDisplayData()
   {
      // Kept in the field because saveAction writes to the same file. If the file does not exist,
      // every item keeps its default of ticked, with an empty field.
      configFile = mediator.getConfigurationManager().getConfigurationFile("cui_config.xml");
      if (!configFile.exists())
         return;
      
      String configFileName = configFile.getAbsolutePath();
      Document document = CUILib.getXMLHelper().getDocument(configFileName, null);
      if (document == null)
      {
         CyflexLib.showMessage("Unable To Read File", "unable to read file " + configFileName + "\n" + 
               CUILib.getXMLHelper().getErrors());
         return;
      }
      
      // Everything is cleared first, so only the elements in the file end up ticked. For example,
      // a root holding <tool_bar>a.xml</tool_bar> and <status_line /> ticks just those two items
      // and puts "a.xml" in the tool bar field.
      for (ConfigItem item : configItems)
         item.checkBox.setSelected(false);
      
      NodeList nodeList = CyflexLib.pathToNodeList("*", document.getDocumentElement());
      for (int i = 0 ; i < nodeList.getLength() ; ++i)
      {
         // Each element is matched to the first item with the same tag. Tags with no matching item
         // are ignored, and a repeated tag overwrites the earlier file name.
         Element element = (Element) nodeList.item(i);
         String elementName = element.getTagName();
         
         for (ConfigItem item : configItems)
            if (item.elementName.equals(elementName))
            {
               item.checkBox.setSelected(true);
               if (item.hasConfigFile)
                  item.setConfigFile(element.getTextContent());
               break;
            }
      }
   }
   
   protected void saveAction()
   {
      // If the file cannot be opened, a message is shown and the method returns with the status
      // and the window unchanged.
      PrintWriter pw = null;
      try
      {
         pw = new PrintWriter(new BufferedWriter(new FileWriter(configFile)));
      }
      catch (IOException e)
      {
         CyflexLib.showMessage("Unable To Write File", "Unable to output the config file: " + 
               configFile.getAbsolutePath() + "\n" + e);
         return;
      }
      pw.println("<cui_config>");
      for (ConfigItem item : configItems)
         item.print(pw);
      pw.println("</cui_config>");
      pw.close();
      // PrintWriter swallows write errors, so checkError is the only sign that the output failed.
      if (pw.checkError())
      {
         CyflexLib.showMessage("Unable To Write File", "Unable to output the config file: " + 
               configFile.getAbsolutePath());
         return;
      }
      
      if (external)
         CyflexLib.showMessage("Config Information Saved", "Your configuration information has been successfully saved.");
      
      setEndingStatus("save");
      // A successful save also closes the editor through the same path as Cancel.
      cancelAction();
   }
   
   protected void cancelAction()
   {  terminate(mediator);
   }
   
   public Mediator getMediator()
   {
      return mediator;
   }
   
   /**
    * One component row: a checkbox, and for items with a file also a text field and a Browse
    * button. For file-less items the field and button stay null, so every use of them is guarded
    * by hasConfigFile.
    */
   class ConfigItem
   {
      boolean hasConfigFile;
      JButton browseButton;
      JCheckBox checkBox;
      JTextField configFileNameField;
      String configFileName;
      String displayName;
      String elementName;
      
      ConfigItem(String displayName, String elementName, boolean hasConfigFile)
      {
         this.displayName = displayName;
         this.elementName = elementName;
         this.hasConfigFile = hasConfigFile;
         checkBox = new JCheckBox(displayName);
         checkBox.setSelected(true);
         if (hasConfigFile)
         {
            configFileName = "";
            configFileNameField = new JTextField(30);
            browseButton = new JButton("Browse");
            browseButton.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e)
               {
                  browseAction();
               }
            });
         }
      }
      
      void print(PrintWriter pw)
      {
         // Unticked items are left out of the XML, which is what getAndDisplayData reads as
         // switched off.
         if (!checkBox.isSelected())
            return;
         
         if (hasConfigFile)
         {
            pw.print("   <" + elementName + ">");
            // The ampersand is replaced first so that the entities added after it are not escaped
            // again. For example, "a&b<c" is written as "a&amp;b&lt;c".
            pw.print(configFileNameField.getText().trim().replace("&", "&amp;").replace("<", "&lt;"));
            pw.println("</" + elementName + ">");
         }
         else
            pw.println("   <" + elementName + " />");
      }
      
      private void browseAction()
      {
         // The start directory comes from the last loaded file name, not the current field text.
         // For example, "/x/y/tb.xml" gives the base directory "/x/y".
         if (configFileName != null && !configFileName.trim().equals(""))
         {
            File file = new File(configFileName);
            fileSelector.setBaseDirectory(file.getParent());
         }
         fileSelector.setTitle("Browse for " + displayName + " Config File");
         File file = fileSelector.getFile(configFileNameField);
         // A cancelled dialog returns null and leaves the field as it was.
         if (file == null)
            return;
         
         configFileNameField.setText(file.getAbsolutePath());
      }
      
      JComponent getComponent()
      {
         JPanel panel = new JPanel();
         panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
         
         Box box = Box.createHorizontalBox();
         panel.add(box);
         box.add(checkBox);
         box.add(Box.createHorizontalGlue());
         
         if (hasConfigFile)
         {
            box = Box.createHorizontalBox();
            panel.add(box);
            box.add(CyflexLib.createHorizontalArea(20));
            box.add(configFileNameField);
            box.add(CyflexLib.createHorizontalArea(12));
            box.add(browseButton);
            box.add(Box.createHorizontalGlue());
         }
         
         return panel;
      }
      
      /**
       * Only called for items with hasConfigFile, since the field is null otherwise.
       */
      void setConfigFile(String filename)
      {
         configFileName = filename;
         configFileNameField.setText(filename);
      }
      
      void finish()
      {
         if (hasConfigFile)
         {
            checkBox.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e)
               {
                  boxChecked();
               }
            });
            boxChecked();
         }
      }
      
      private void boxChecked()
      {
         // Unticking clears the field, and ticking again restores configFileName, so any text
         // typed before unticking is lost.
         boolean t = checkBox.isSelected();
         configFileNameField.setEnabled(t);
         browseButton.setEnabled(t);
         configFileNameField.setText(t ? configFileName : "");
      }
   }
   
   public static void main(String[] args)
   {
      // Stand-alone entry point: a fresh Mediator is created, and the arguments are adjusted by
      // setExternalArgs before the editor is built.
      Mediator m = new Mediator();
      args = CyflexLib.setExternalArgs(args);
      new CUIConfigEditor(args, m);
   }
}

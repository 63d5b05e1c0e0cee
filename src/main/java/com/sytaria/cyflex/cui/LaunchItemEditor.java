/*
 * Lets the user edit the attributes of a launchItem XML element through a grid of nine field
 * definitions, one per Fields constant. The constructor builds the grid, the Test button and the
 * button bar. setElement loads the element's attributes into listItem and the grid; saveAction
 * writes the grid values back through saveToElement, so setElement must be called before
 * saveAction. Test runs the current grid values against a throwaway element, and the static
 * helpers build a default element and write one out as an indented text tag.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.cui.display.DisplayObjectAdapter;
import com.sytaria.cyflex.specfiles.CheckBoxField;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.StringsValidator;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;

import javax.swing.Box;
import javax.swing.JButton;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
**      This is a dialog for editing what happens when an action item from
**  the ToolActions window is executed.
****/

public class LaunchItemEditor extends DialogAdapter
{
   /**
   ***   Enumerate the subscripts of the call field descriptors within the elements for  
   ***  the DialogAdapter.
   ****/
   enum Fields
   {     LABEL,
         DESCRIPTION,
         HOT_KEY,
         COMMAND,
         COMMAND_LOCAL,
         COMMAND_WAIT,
         COMMAND_OUTPUT,
         ICON,
         CONFIRM_MESSAGE,
         /**
          * Sentinel, not a field: its ordinal (9) is the number of real fields and sizes listItem
          * and fieldDefinitions.
          */
         END_OF_LIST
   }

   
   /**
   **   Indicates this launch item should allow setting a hotkey.
   **/
   boolean hotkeyAvailable;
   
   /**
   ***   The XML element to edit.
   ****/
   Element element;
   
   /**
   ***   Constructor for LaunchItemEditor.
   ****/
   
   public LaunchItemEditor( Mediator mediator, DisplayObjectAdapter dialogOwner )
   {
      // Default dialog: modal, with an apply button, and with the hotkey and icon rows hidden.
      this(mediator,"Action Editor","cui/LaunchItemEditor.html",true,dialogOwner,true,false,false);
   }
   
   /**
   ***   Constructor for LaunchItemEditor.
   ****/
   
   public LaunchItemEditor( Mediator mediator, String title, String helpName, boolean modal, 
                            DisplayObjectAdapter dialogOwner, boolean includeApply,
                            boolean hotkeyAvailable, boolean iconAvailable )
   {  super(mediator,title,helpName,modal,dialogOwner,includeApply);
      this.hotkeyAvailable = hotkeyAvailable;
      
      // Each slot of listItem.inputValues and fieldDefinitions is addressed by a Fields ordinal,
      // so the enum order and these arrays must stay in step.
      listItem = new ListItem(Fields.END_OF_LIST.ordinal());
      fieldDefinitions = new FieldDefinition[Fields.END_OF_LIST.ordinal()];
      
      fieldDefinitions[Fields.LABEL.ordinal()] = new FieldDefinition("Label","",true,16,VariableGrid.TEXT,null,
            "Enter a short name to identify this action.");
            
      fieldDefinitions[Fields.DESCRIPTION.ordinal()] = new FieldDefinition("Description / Tooltip","",true,40,VariableGrid.TEXT,null,
            "Enter a longer description of this action.");
            
      fieldDefinitions[Fields.HOT_KEY.ordinal()] = new FieldDefinition("Hotkey","",false,40,VariableGrid.FIELD,null,
            "Set a hotkey for this action..");
            
      // FIELD rows take their editor from the field member, so the hotkey editor replaces the
      // default component here.
      fieldDefinitions[Fields.HOT_KEY.ordinal()].field = new HotkeyField();
            
      fieldDefinitions[Fields.COMMAND.ordinal()] = new FieldDefinition("Command","",true,40,VariableGrid.TEXT,null,
            "Enter the command to be executed.");
            
      fieldDefinitions[Fields.COMMAND_LOCAL.ordinal()] = new FieldDefinition("Local execution","",false,40,VariableGrid.FIELD,null,
            "Should this command be executed on the local machine.");
      // The check boxes are created here, but their label and checked/unchecked strings are set
      // only after the grid is generated.
      CheckBoxField cb;
      cb = new CheckBoxField();
      fieldDefinitions[Fields.COMMAND_LOCAL.ordinal()].field = cb;
            
      fieldDefinitions[Fields.COMMAND_WAIT.ordinal()] = new FieldDefinition("Wait","",false,40,VariableGrid.FIELD,null,
            "Should the program wait for this command to complete executing.");
      cb = new CheckBoxField();
      fieldDefinitions[Fields.COMMAND_WAIT.ordinal()].field = cb;      
      
      // Limits the Output level list to the strings in CommandLineBase.outputStrings[0]; "NONE" is
      // the default value for that row.
      StringsValidator vs = new StringsValidator(true,CommandLineBase.outputStrings[0]);
      
      fieldDefinitions[Fields.COMMAND_OUTPUT.ordinal()] = new FieldDefinition("Output level","NONE",true,40,VariableGrid.VLIST,vs,
            "How much output should be displayed.");
            

      fieldDefinitions[Fields.ICON.ordinal()] = new FieldDefinition("Icon","",false,40,VariableGrid.FIELD,null,
            "Icon to be displayed for this command.");
            
      fieldDefinitions[Fields.ICON.ordinal()].field = new IconField();
            
      fieldDefinitions[Fields.CONFIRM_MESSAGE.ordinal()] = new FieldDefinition("Confirm before executing","",false,40,VariableGrid.TEXT,null,
            "Should the program confirm with the user before executing this command.");

      // Must run after every fieldDefinitions slot is filled, because the grid is built from them
      // and getFullComponent looks rows up by the same ordinals.
      generateVariableGrid();
      
      // Rows are hidden, not removed, so the ordinals still line up and hidden values are still
      // loaded and saved.
      if (!hotkeyAvailable)
      {   variableGrid.getFullComponent(Fields.HOT_KEY.ordinal()).setVisible(false);
      }
      if (!iconAvailable)
      {  variableGrid.getFullComponent(Fields.ICON.ordinal()).setVisible(false);
      }
   
      // The Test button and its spacing are added to the panel before generateButtonBar.
      panel.add(Box.createVerticalStrut(20));
      JButton button = new JButton("Test");
      panel.add(button);
      button.addActionListener(new ActionListener()
      {   public void actionPerformed(ActionEvent e)
          {   testAction();
          }
      });
   
      panel.add(Box.createVerticalStrut(20));
      
      generateButtonBar();
      variableGrid.setEnabled(true);
      
      // The check boxes then store "true" or "false" as text, the same strings
      // createDefaultElement uses for command_local and command_wait.
      cb = (CheckBoxField)(fieldDefinitions[Fields.COMMAND_LOCAL.ordinal()]).field;
      cb.setSubtype("label:Local execution;checked:true;unchecked:false");
      
      cb = (CheckBoxField)(fieldDefinitions[Fields.COMMAND_WAIT.ordinal()]).field;
      cb.setSubtype("label:Wait for execution to complete;checked:true;unchecked:false");

      position();
      pack();
   }
   
   /**
   ***   Set the element.
   ****/   
   
   public void setElement(Element the_element)
   {  element = the_element;
      // A DOM getAttribute returns "" for an absent attribute, so a missing attribute loads as an
      // empty value rather than null.
      listItem.inputValues[Fields.LABEL.ordinal()] = element.getAttribute("label");
      listItem.inputValues[Fields.DESCRIPTION.ordinal()] = element.getAttribute("tooltip");
      listItem.inputValues[Fields.HOT_KEY.ordinal()] = element.getAttribute("hotkey");
      listItem.inputValues[Fields.COMMAND.ordinal()] = element.getAttribute("command");
      listItem.inputValues[Fields.COMMAND_LOCAL.ordinal()] = element.getAttribute("command_local");
      listItem.inputValues[Fields.COMMAND_WAIT.ordinal()] = element.getAttribute("command_wait");
      listItem.inputValues[Fields.COMMAND_OUTPUT.ordinal()] = element.getAttribute("command_output");
      // An element with no command_output shows "NONE", the same as the field's default.
      if (listItem.inputValues[Fields.COMMAND_OUTPUT.ordinal()].equals(""))
      {  listItem.inputValues[Fields.COMMAND_OUTPUT.ordinal()] = "NONE";
      }
      listItem.inputValues[Fields.ICON.ordinal()] = element.getAttribute("icon");
      listItem.inputValues[Fields.CONFIRM_MESSAGE.ordinal()] = element.getAttribute("confirm_message");
      
      variableGrid.setValue(listItem);      
   }
   
   /**
   ***   Save the data into the element.
   ***   @param the_element The element that this data should be stored into.
   ****/
   
   private void saveToElement( Element the_element )
   {   // Remove all current attributes from the element (the map is live, so go backwards):
       // Clearing everything first also drops any attribute outside the nine fields, such as
       // classname, methodname or executionInformation, which save can write.
       NamedNodeMap nodeMap = the_element.getAttributes();
       for (int count = nodeMap.getLength() - 1; count >= 0; count--)
       {   Node n = nodeMap.item(count);
           the_element.removeAttribute(n.getNodeName());
       }
       // Replaces listItem with the grid's current values, so later reads see what the user typed.
       listItem = variableGrid.getListItemValues();
       the_element.setAttribute("label",listItem.inputValues[Fields.LABEL.ordinal()]);
       the_element.setAttribute("tooltip",listItem.inputValues[Fields.DESCRIPTION.ordinal()]);
       the_element.setAttribute("hotkey",listItem.inputValues[Fields.HOT_KEY.ordinal()]);
       the_element.setAttribute("command",listItem.inputValues[Fields.COMMAND.ordinal()]);
       the_element.setAttribute("command_local",listItem.inputValues[Fields.COMMAND_LOCAL.ordinal()]);
       the_element.setAttribute("command_wait",listItem.inputValues[Fields.COMMAND_WAIT.ordinal()]);
       the_element.setAttribute("command_output",listItem.inputValues[Fields.COMMAND_OUTPUT.ordinal()]);
       the_element.setAttribute("confirm_message",listItem.inputValues[Fields.CONFIRM_MESSAGE.ordinal()]);
       the_element.setAttribute("icon",listItem.inputValues[Fields.ICON.ordinal()]);
   }
   
   /**
   ***   Test the action in the edit dialog.
   ****/
   
   private void testAction()
   {   Element el = CyflexLib.createNewDocument().createElement("launchItem");
       // Saved first so the check below sees the current command; a command of only spaces counts
       // as empty after trim.
       saveToElement(el);
       // Check that there is a command:
       if (el.getAttribute("command").trim().equals(""))
       {   CyflexLib.showMessage("No Command","Please enter a command first.");
           return;
       }
       // The test element is run as if the item had been double-clicked, with the shell results
       // shown modally.
       GenericItemAction a = new GenericItemAction(el,mediator);
       a.setShellResultsModal(true);
       a.doubleClickAction();
   }
   
   /**
   ***   Store this dialog's data into the element being edited.
   ***   @return Always true.
   ****/
   
   protected boolean saveAction()
   {   saveToElement(element);
       // Writes into the element given to setElement.
       return true;
   }
   
   /**
   ***   Create a default element to be edited by this dialog.
   ***   @param document The XML document that this element will be added to.
   ****/
   
   public static Element createDefaultElement(Document document)
   {   Element e = document.createElement("launchItem");
       // No hotkey attribute is set, so setElement loads it as "".
       e.setAttribute("label","label");
       e.setAttribute("tooltip","description");
       e.setAttribute("command","");
       e.setAttribute("command_local","false");
       e.setAttribute("command_wait","true");
       e.setAttribute("command_output","ALL");
       e.setAttribute("confirm_message","");
       e.setAttribute("icon","");
       return e;
   }
   
   /**
   ***   Save a Launch Item element to a text file.
   ***   @param pw The writer to send the data to.
   ***   @param indent The indent to use for this element.
   ***   @param element The element to save.
   ***   @param element_node_name Should be either group or launchItem.  Used for groups that need a closing tag.
   ****/
   
   public static void save(PrintWriter pw, String indent, Element element, String element_node_name)
   {  if (!element_node_name.equals("group") && !element_node_name.equals("launchItem"))
      {   throw(new IllegalArgumentException("In LaunchItemEditor.save the tagName argument must be "+
                                             "group or launchItem: "+element_node_name));
      }
      // Writes a single start tag with the twelve attributes, each after a newline indented three
      // spaces deeper than indent. For example, with indent "  " and "launchItem", the line starts
      // "  <launchItem " and ends with "/>".
      StringBuilder sb = new StringBuilder(200);
       
       sb.append(indent);
       sb.append("<").append(element_node_name).append(" ");
       
       CUILib.addAttribute(sb,"label",element.getAttribute("label"));
       CUILib.doIndentedNewLine(sb,indent+"   ");   
       CUILib.addAttribute(sb,"tooltip",element.getAttribute("tooltip"));
       CUILib.doIndentedNewLine(sb,indent+"   ");   
       CUILib.addAttribute(sb,"command",element.getAttribute("command"));
       CUILib.doIndentedNewLine(sb,indent+"   ");   
       CUILib.addAttribute(sb,"command_local",element.getAttribute("command_local"));
       CUILib.doIndentedNewLine(sb,indent+"   ");   
       CUILib.addAttribute(sb,"command_wait",element.getAttribute("command_wait"));
       CUILib.doIndentedNewLine(sb,indent+"   ");   
       CUILib.addAttribute(sb,"command_output",element.getAttribute("command_output"));
       CUILib.doIndentedNewLine(sb,indent+"   ");   
       CUILib.addAttribute(sb,"confirm_message",element.getAttribute("confirm_message"));
       CUILib.doIndentedNewLine(sb,indent+"   ");
       CUILib.addAttribute(sb,"hotkey",element.getAttribute("hotkey"));
       CUILib.doIndentedNewLine(sb,indent+"   ");
       CUILib.addAttribute(sb,"icon",element.getAttribute("icon"));
       CUILib.doIndentedNewLine(sb,indent+"   ");
       CUILib.addAttribute(sb,"classname",element.getAttribute("classname"));
       CUILib.doIndentedNewLine(sb,indent+"   ");
       CUILib.addAttribute(sb,"methodname",element.getAttribute("methodname"));
       CUILib.doIndentedNewLine(sb,indent+"   ");
       CUILib.addAttribute(sb,"executionInformation",element.getAttribute("executionInformation"));
       
       // A group tag is left open, so the caller must write the matching closing tag; a launchItem
       // tag closes itself.
       sb.append(element_node_name.equals("group") ? ">" : "/>");

       pw.println(sb.toString());
   }
   
}

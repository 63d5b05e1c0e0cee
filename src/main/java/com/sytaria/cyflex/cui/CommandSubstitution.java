/*
 * Scans a command for ${NAME} placeholders, shows a modal dialog with one input field per distinct
 * name, and on Accept builds the new command with every placeholder replaced by the entered value.
 * The constructor does all of this. It collects the names and builds a field definition for each,
 * from the element's dialog/FieldDefinition children or from a plain text default. It then calls
 * generateDisplay, which returns only after the dialog is disposed. acceptAction or cancelAction
 * sets newCommand before disposing, so getCommand is read after construction returns.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.w3c.dom.Element;

  /**
  * This class takes a command string and prompts the user for parameters to
  * use to substitute into the command string for fields that begin with ${
  * and end with }.
  */
public class CommandSubstitution
{
  FieldDefinition[] fieldDefinitions;
  JDialog dialog;
  /**
   * The reluctant .+? stops at the first closing brace, so "${a}${b}" yields two matches; "${}" is
   * not matched because at least one character is required between the braces.
   */
  public static Pattern pattern = Pattern.compile("(\\$\\{.+?\\})");
  Matcher matcher;
  String command, newCommand;
  VariableGrid variableGrid;
  /**
   * Distinct placeholder names in first-seen order; index i here is also the index of the field
   * definition and of the entered value used in acceptAction.
   */
  Vector<String> names;

  public CommandSubstitution(String command, Element element,
    Mediator mediator)
  {
    newCommand = command;
    this.command = command;
    matcher = pattern.matcher(command);
    names = new Vector<String>(1, 1);
    while (matcher.find())
    {
      String locatedName = matcher.group();
      // Strips the leading "${" and the trailing "}", so "${count}" becomes "count". Repeats are
      // skipped below, so "run ${f} ${n} ${f}" gives the names f and n.
      locatedName = locatedName.substring(2, locatedName.length() - 1);
      boolean found = false;
      for (String name : names)
        if (name.equals(locatedName))
        {
          found = true;
          break;
        }
      if (!found) names.addElement(locatedName);
    }
    fieldDefinitions = new FieldDefinition[names.size()];
    for (int i = 0; i < fieldDefinitions.length; i++)
    {
      String locatedName = names.elementAt(i);
      // The placeholder name is matched against the label attribute of a FieldDefinition under the
      // element's dialog child; when none matches, a text definition is made whose prompt reads
      // "Enter a value for NAME".
      Element fieldElement =
         (Element)CyflexLib.pathToNode("dialog/FieldDefinition[@label=\"" +
        locatedName + "\"]", element);
      if (fieldElement == null)
        fieldDefinitions[i] = new FieldDefinition(locatedName, "", true, 15, VariableGrid.TEXT,
          null, "Enter a value for " + locatedName);
      else fieldDefinitions[i] = new FieldDefinition(fieldElement);
    }
    for (int i = 0; i < fieldDefinitions.length; i++)
    {
      if (fieldDefinitions[i] == null) System.out.println("null definition: "+i);
      if (fieldDefinitions[i].label == null) 
        System.out.println("null label: "+i);
    }
    variableGrid = new VariableGrid(fieldDefinitions, mediator);
    variableGrid.setNoCommentsOrEnabling(true);
    // This will block until the user chooses to accept or cancel.
    generateDisplay(variableGrid, element, fieldDefinitions, mediator);
  }

  private void generateDisplay(VariableGrid variableGrid, Element element,
    FieldDefinition[] fieldDefinitions, Mediator mediator)
  {
    // The element must have a dialog child; its title and heading attributes supply the window
    // title and the label text, with fixed wording when they are missing or empty.
    Element dialogElement = (Element)CyflexLib.pathToNode("dialog", element);
    // Get the title, if any.
    String text = dialogElement.getAttribute("title");
    if (text == null || text.equals("")) text = "Enter Parameters";
    // The dialog is modal, so setVisible(true) at the end blocks the constructor until
    // acceptAction or cancelAction disposes it.
    dialog = new JDialog(CyflexLib.getFrame(), text, true);
    dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    dialog.setResizable(false);
    // Closing the window goes through cancelAction, so newCommand is null just as with the Cancel
    // button.
    dialog.addWindowListener(new WindowAdapter(){
      public void windowClosing(WindowEvent e)
      {
        cancelAction();
      }
    });
    JPanel panel = new JPanel();
    dialog.add(panel);
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    // Get the heading, if any.
    text = dialogElement.getAttribute("heading");
    if (text == null || text.equals(""))
      text = "Enter parameters needed for this action.";
    panel.add(new JLabel(text));
    panel.add(variableGrid.getPanel());
    JButton acceptButton = new JButton("Accept");
    acceptButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        acceptAction();
      }
    });
    dialog.getRootPane().setDefaultButton(acceptButton);
    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        cancelAction();
      }
    });
    panel.add(CyflexLib.createSaveCancelBox(acceptButton, cancelButton));
    // Setup the variable grid.
    ListItem listItem = new ListItem(fieldDefinitions.length);
    for (int i = 0; i < fieldDefinitions.length; i++)
    {
      // A default written as {...}, such as {variable:speed:integer}, is replaced by the current
      // value from substituteDefault before it is shown.
      listItem.inputValues[i] = fieldDefinitions[i].defaultValue;
      if (listItem.inputValues[i].startsWith("{") && 
        listItem.inputValues[i].endsWith("}"))
        listItem.inputValues[i] = substituteDefault(listItem.inputValues[i],
          mediator);
    }
    variableGrid.clearValues();
    variableGrid.setValue(listItem);
    variableGrid.setEnabled(true);
    Point p;
    // Place the dialog near the desktop pane, if there is one.
    if (mediator.getDesktopPane() == null) p = new Point(100, 100);
    else
    {
      // The desktop pane's location is converted into the frame's coordinates and shifted 40
      // pixels right and down; without a desktop pane the dialog goes to (100, 100).
      p = SwingUtilities.convertPoint(mediator.getDesktopPane(),
        mediator.getDesktopPane().getLocation(), CyflexLib.getFrame());
      p.translate(40, 40);
    }
    dialog.setLocation(p);
    dialog.pack();
    dialog.setVisible(true);
  }

  /**
   * Accepted forms are {variable:NAME}, {variable:NAME:integer} and {variable:NAME:string}. Plain
   * doubles are cut, not rounded, to 7 characters: 1234.56789 gives "1234.56"; text with an
   * exponent is kept whole. The integer form rounds, so 2.5 gives "3". Any other form prints a
   * message and yields "".
   */
  private String substituteDefault(String valueIn, Mediator mediator)
  {
    // Remove the braces and split the string into tokens separated by colons.
    String workString = valueIn.substring(1, valueIn.length() - 1);
    String[] tokens = workString.split(":");
    if (tokens[0].equals("variable"))
    {
      if (tokens.length < 2)
      {
        System.out.println("Invalid substitution: " + valueIn);
        return "";
      }
      String[] names = new String[1];
      names[0] = tokens[1];
      // Only the string form asks the facade for text; every other form reads a double, and a null
      // array from either call gives "".
      if (tokens.length > 2 && tokens[2].equals("string"))
      {
        String[] strings = mediator.getFacade().getValuesString(names);
        if (strings == null) return "";
        return strings[0];
      }
      double[] values = mediator.getFacade().getValuesDouble(names);
      if (values == null) return "";
      if (tokens.length < 3)
      {
        String result = Double.toString(values[0]);
        if (result.indexOf('E') >= 0) return result;
        return result.substring(0, Math.min(7, result.length()));
      }
      if (tokens[2].equals("integer"))
        return Integer.toString((int)Math.round(values[0]));
      System.out.println("Unrecognized substitution: " + valueIn);
      return "";
    }
    System.out.println("Unrecognized default substitution: " + valueIn);
    return "";
  }

  private void acceptAction()
  {
    ListItem listItem = variableGrid.getValue();
    StringBuilder sb = new StringBuilder(80);
    int i;
    for (i = 0; i < fieldDefinitions.length; i++)
    {
      // validate yields null for an acceptable entry and a message otherwise; all messages are
      // gathered so the user sees every error at once while the dialog stays open.
      String result = fieldDefinitions[i].validate(listItem.inputValues[i]);
      if (result != null) sb.append("\n" + result);
    }
    if (sb.length() > 0)
    {
      CyflexLib.showMessage("Entry(s) Not Correct",
        "There are errors in your input:\n" + sb.toString());
      return;
    }
    // Reaching here means sb is still empty, so it is reused to build the new command.
    int position = 0;
    // The constructor ran the matcher to its end, so it must be reset to scan the command again.
    matcher.reset();
    while (matcher.find())
    {
      String locatedName = matcher.group();
      locatedName = locatedName.substring(2, locatedName.length() - 1);
      // Each occurrence, repeats included, gets the value entered for its name. For "cp ${src}
      // ${dst}" with src=a and dst=b the builder receives "cp ", "a", " ", "b", and position ends
      // at the command's length.
      for (i = 0; i < names.size(); i++)
        if (names.elementAt(i).equals(locatedName))
        {
          int start = matcher.start();
          int end = matcher.end();
          sb.append(command.substring(position, start));
          sb.append(listItem.inputValues[i]);
          position = end;
          break;
        }
    }
    // Text after the last placeholder is appended; when the command ends with a placeholder,
    // position equals its length and nothing is added.
    if (position >= 0 && position < command.length())
      sb.append(command.substring(position));
    newCommand = sb.toString();
    dialog.dispose();
  }

  private void cancelAction()
  {
    newCommand = null;
    dialog.dispose();
  }

  /**
    * Returns the new command, after replacing all parameters.  Returns null
    * if the user aborted.
    */
  public String getCommand()
  {
    return newCommand;
  }
}

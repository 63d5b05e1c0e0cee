package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Dialog to display a message and supply choices to be selected
 * by an operator.
 * 
 */
public class DialogDisplay extends JDialog
    implements ActionListener
{
    // dialog definition to be used for text & choices
    DialogDef dialogDef;
    
    // text area for text entered by user
    JTextArea textArea;
    
    // mediator object for getting context and database information
    Mediator mediator;
        
    // choice selected by user
    String choice;
    
    // text entered by user
    String textEntry = null;
    
    // listener to notify when operator selects a choice
    ActionListener actionListener;
    
    /**
     * Constructor for dialog which displays a message and choice buttons.
     * Only 1 button listener is specified, which is responsible for
     * any action for any of the choices.
     * @param mediator The mediator object (context).
     * @param dialogDef The dialog definition object (database).
     * @param actionListener The listener to notify when operator selects
     * a choice.
     */
    public DialogDisplay(Mediator mediator, DialogDef dialogDef, 
        ActionListener actionListener)
    {
        // The third argument makes the dialog modal over the application frame.
        super(CyflexLib.getFrame(), dialogDef.getDialogTitle(), true);
        this.dialogDef = dialogDef;
        this.mediator = mediator;
        this.actionListener = actionListener;

        // The window close control does nothing, so the dialog only ends through a choice button
        // and the listener always gets a choice.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

       JPanel panel = new JPanel();
       add(panel);

       // layout message text from dialog definition.
       panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
       // Display text must not be null; displayText calls startsWith on it.
       panel.add(displayText(dialogDef.getDialogTextDisplay()));
       
       // if text entry is allowed ...
       String text = dialogDef.getDialogTextEntryLabel();
       // A null label means no text area; textArea and textEntry then stay null.
       if (text != null)
       {
          // add spacer and label
           panel.add(new JLabel(" "));
           panel.add(displayText(text));
           
           // add text area for entering data
           textArea = new JTextArea(5, 50);
           panel.add(textArea);
       }
       
        // layout one button for each choice.
       panel.add(new JLabel(" "));
       // Choices must not be null; createButtons throws IllegalArgumentException.
       panel.add(createButtons(dialogDef.getDialogChoices()));
       
       // add space at bottom
       panel.add(Box.createVerticalStrut(10));
       
       // Sizes the dialog to fit its text, optional text area and buttons.
       pack();
    }
    
    /**
     * Create horizontal list of choice buttons.
     * @param choices Choices from dialog definition.
     */
    private JComponent createButtons(String choices)
    {
        // Without choices there would be no button, and the dialog could never close.
        if (choices == null)
            throw new IllegalArgumentException("Null choices");
        
        // split choices
        String[] tokens = choices.split("\\|");
        
        // add all components to this.
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(Box.createHorizontalGlue());
       
        // create one button for each choice.
        for (String t: tokens)
        {
            // The label doubles as the action command, so the chosen text is what listeners
            // receive. For example, "Pass|Fail" gives two buttons. split drops trailing empty
            // tokens, but "A||B" yields an empty middle button.
            JButton button =  new JButton(t);
            panel.add(button);
            button.addActionListener(this);
            // Glue after every button, plus the leading glue, spreads the buttons evenly across
            // the row.
            panel.add(Box.createHorizontalGlue());
        }
        return panel;
    }
    
    /**
     * Creates a multi-line label from a text choice.
     */
    private JComponent displayText(String text)
    {
        // check for HTML text
        if (text.startsWith("<html>"))
        {
            // JLabel renders HTML itself, including its own line breaks, so HTML text stays in a
            // single label.
            Box box = Box.createHorizontalBox();
            box.add(new JLabel(text));
            box.add(Box.createHorizontalGlue());
            return box;
        }

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        // A plain JLabel does not break on '\n', so each line gets its own label. For example,
        // "a\nb" gives two rows.
        String lines[] = text.split("\n");

        // add one line to panel for each line of text.
        for (String l: lines)
        {
            panel.add(new JLabel(l));
        }
        return panel;
    }
    
    /**
     * Creates an action event to notify action listener of selection.
     */
    private ActionEvent createActionEvent()
    {
        // Id 0 is passed; the chosen button text is the action command.
        return new ActionEvent(this, 0, choice);
    }
    
    /**
     * Called when an operator selects a choice using one of the buttons.
     */
    public void actionPerformed(ActionEvent e)
    {
        // get text name of button.
        JButton button = (JButton)e.getSource();
        // Choice and text are captured before the listener is notified, so the listener can call
        // getChoice() and getTextEntry().
        choice = button.getActionCommand();
          
        // get text entry if allowed
        if (textArea != null)
            textEntry = textArea.getText();
        
        // notify listener
        actionListener.actionPerformed(createActionEvent());
        
        // close dialog
        super.dispose();
    }

    /**
     * Returns choice selected for this dialog..
     * @return The choice selected.
     */
    public String getChoice()
    {
        // Null until a button is pressed.
        return choice;
    }
    /**
     * Returns text entered for this dialog..
     * @return The text entered or null if not allowed.
     */
    public String getTextEntry()
    {
        // Null when the definition has no text-entry label.
        return textEntry;
    }
}

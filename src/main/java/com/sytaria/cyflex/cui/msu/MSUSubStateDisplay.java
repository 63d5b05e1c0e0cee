package com.sytaria.cyflex.cui.msu;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/*
 *  One of these displays on the screen for each MSU sub state.
 *  It can display as active, inactive, enabled, or disabled and interacts with
 *  MSUEdit.  While editing is false, clicks and selections are ignored.
 *  The display is figured, then editing is set to true and the
 *  screen reacts to clicks (i.e. is enabled).
 */

public class MSUSubStateDisplay {
	/**
	 * The constructor clears this before wiring listeners, so no event reaches the editor until
	 * construction ends.
	 */
	private boolean editing = true;
	private Box bigBox; //Contains everything.
	private CardLayout priorityLayout;
	private CardLayout criticalLayout;
	private JPanel emptyPriorityPanel;
	private JPanel emptyCriticalPanel;
	private JPanel priorityPanel;
	private JPanel criticalPanel;
	private JCheckBox checkBox; //Active check box.
	private JLabel label; //First line of the sub state description.
	private JComboBox<String> prioritySelection; //Priority selection.
	private JLabel criticalLabel; //Critical path display.
	private MSUEdit editor; //Tells the editor something changed.
	private MSUSubStateData subStateData; //Associated data.
	private String currentPriority; //Priority now so we can revert changes.

	public MSUSubStateDisplay(MSUSubStateData stateData, MSUEdit editor) {
		// Setting up the combo box and check box must not send change requests to the editor.
		editing = false; //Not editing until we're done building this.
		subStateData = stateData; //Recall state data (name, etc.)
		this.editor = editor; //Recall editor we work with.
		//These panels with card layouts will fix the position of their 
		//children and swap between the empty panel or the label they should
		//display.
		//The critial path panel.
		criticalPanel = new JPanel();
		criticalPanel.setBackground(Color.white);
		//Panel for priority display and change.
		priorityPanel = new JPanel();
		priorityPanel.setBackground(Color.white);
		//Set their layout.
		priorityLayout = new CardLayout();
		criticalLayout = new CardLayout();
		criticalPanel.setLayout(criticalLayout);
		priorityPanel.setLayout(priorityLayout);
		//The whitespace we display for empty fields.
		emptyCriticalPanel = new JPanel();
		emptyCriticalPanel.setBackground(Color.white);
		emptyPriorityPanel = new JPanel();
		emptyPriorityPanel.setBackground(Color.white);
		//Add to their panels.
		criticalPanel.add("empty", emptyCriticalPanel);
		priorityPanel.add("empty", emptyPriorityPanel);
		//TODO Internationalize.
		//Make a box to contain stuff on this line.
		bigBox = Box.createVerticalBox();
		Box box = Box.createHorizontalBox();
		bigBox.add(box);
		box.setOpaque(true);
		box.setBackground(Color.white);
		//Create the check box.
		checkBox = new JCheckBox();
		box.add(checkBox);
		checkBox.setBackground(Color.white);
		checkBox.setToolTipText("Change state");
		checkBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				checkBoxClicked(); //Handle click.
			}
		});
		//We need to split the description into several lines if needed.
        String[] labels = wrapLine(stateData.subStateDesc, 25).split("\\n");
        List<String> labelList = new ArrayList<String>(labels.length);
        for (String l : labels) {
        		//Don't add blank lines.
            if (!l.trim().isEmpty()) labelList.add(l);
        }
		//Create the label for the short description line.
		label = new JLabel((labelList.isEmpty() ? "" : labelList.get(0)) + " ");
		label.setOpaque(true);
		label.setBackground(Color.white);
		label.setToolTipText(subStateData.subStateDesc);
		box.add(label);
		//The label is missing spacing on the right.  Make space.
		box.add(Box.createHorizontalStrut(2));
		//TODO Internationalize.
		//Critical path column.
		criticalLabel = new JLabel("!");
		criticalLabel.setToolTipText("Critical path state");
		criticalPanel.add("display", criticalLabel);
		box.add(criticalPanel);
		//Add spacing.
		box.add(Box.createHorizontalStrut(2));
		//The priority to display by default.
		prioritySelection = 
				new JComboBox<String>(new String[]{"1", "2", "3"});
		prioritySelection.setToolTipText(" ");
		priorityPanel.add("display", prioritySelection);
		box.add(priorityPanel);
		//Adjust line settings.
		prioritySelection.setBackground(Color.white);
		// A one-digit prototype sizes the combo box for "1" to "3". The maximum size is pinned so
		// the horizontal box cannot stretch it.
		prioritySelection.setPrototypeDisplayValue("2");
		prioritySelection.setMaximumSize
		(prioritySelection.getPreferredSize());
		//Handle selection from pick list.
		prioritySelection.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				prioritySelected(); //Handle selection.
			}
		});
		//We want a tool tip for each priority.
		prioritySelection.setRenderer(new DefaultListCellRenderer(){
			public Component getListCellRendererComponent
			(JList list, Object value, int index, boolean isSelected, 
					boolean cellHasFocus)	{
				//Default rendering
				JComponent c = (JComponent)super.getListCellRendererComponent
						(list, value, index, isSelected, cellHasFocus);
				String priority = (String)value;
				//We know the tool tip text so just set it.
				c.setToolTipText(MSULib.findPriority(priority).getToolTip());
				return c;
			}
		});
		//No selected priority yet.
		currentPriority = "";
		//Finish the panel with glue.
		Component c = Box.createHorizontalGlue();
		c.setBackground(Color.white);
		box.add(c);
		//Add as many descriptions as needed below the line.
		for (int i = 1; i < labelList.size(); i++) {
			//Another line.
			box = Box.createHorizontalBox();
			bigBox.add(box);
			//Strut to squeeze in the check box.
			box.add(Box.createHorizontalStrut
					(checkBox.getPreferredSize().width));
			//The next line.
			box.add(new JLabel(labelList.get(i)));
			box.add(Box.createHorizontalGlue());
		}
		//Enable editing once built.
		editing = true;
	}
	
	//A priority is selected.
	private void prioritySelected() {
		if	(!editing) return; //We are not displaying yet.
		//The priority selected.
		int index = prioritySelection.getSelectedIndex();
		String selectedPriority = prioritySelection.getItemAt(index);
		// This check also ends the re-entry caused by setSelectedItem below. That call fires
		// another action event, which now finds currentPriority selected and returns.
		if (selectedPriority.equals(currentPriority)) return;
		//Different.  Reset the priority back.
		prioritySelection.setSelectedItem(currentPriority);
		//Tell the MSU editor that a change was requested.
		editor.changeRequested(subStateData, selectedPriority);
	}
	
	//The check box is clicked.
	private void checkBoxClicked() {
		if	(!editing) return; //We are not displaying yet.
		//Our checkbox was clicked.
		checkBox.setSelected(!checkBox.isSelected());
		//Now the check box is in the new state.  Notify the MSU editor.
		editor.changeRequested(subStateData, null);
	}
	
	public JComponent getDisplay() {
		return bigBox; //Our display.
	}

	//The MSU associated with this editor has changed, update our display
	//to the new show.
	public void updateDisplay(MSUSubStateData stateData) {
		//Turn off editing so changes (like call prioritySelected) don't 
		//cause changes.
		editing = false;
		//Display the right setting for the check box.
		checkBox.setSelected(stateData.active);
		checkBox.setBackground(Color.white);
		//Set the color of the text segment.
		label.setForeground(MSULib.isSubStateEnabled(stateData) ? 
				Color.black : Color.gray);
		//We should have a priority already.
		String p = stateData.priority == null ? " " : stateData.priority.trim();
		// A priority is shown only when the sub state is active and its priority is exactly "1",
		// "2" or "3" after trimming.
		if	((stateData.active && (p.equals("1") || p.equals("2") || 
				p.equals("3")))) {
			//We have a priority so display it and display the panel
			//containing it.
			priorityLayout.show(priorityPanel, "display");
			prioritySelection.setSelectedItem(p);
			prioritySelection.setToolTipText
			(MSULib.findPriority(p).getToolTip());
		} else {
			//Nothing to display so just show the panel with the whitespace.
			priorityLayout.show(priorityPanel, "empty");
			prioritySelection.setSelectedItem("");
			prioritySelection.setToolTipText("No priority set.");
		}
		//The priority now.  Save for change back if a new one isn't selected.
		int index = prioritySelection.getSelectedIndex();
		currentPriority = prioritySelection.getItemAt(index);
		//Show the critical path indicator if needed.
		if	((stateData.criticalPath != null) && 
				(stateData.criticalPath.equals("Y")))
			criticalLayout.show(criticalPanel, "display");
		else	criticalLayout.show(criticalPanel, "empty");
		//Set all our settings so we can handle the priority selected message.
		editing = true;
	}

	/**
     * Break a line into two or more lines if needed for our GUI.
     * Returns the line with new lines inserted where it was split.
     * If the line is too long, the last space within wrapLength characters
     * is the splitting position.  Otherwise, we split after wrapLength
     * characters.
     * @param inputLine the line to word wrap.
     * @param wrapLength the longest line to allow us to return.
     * @return the word wrapped line.
     */
    private static String wrapLine
        (String inputLine, int wrapLength) {
        int inputLength = inputLine.length(); //Length of input description.
        if (inputLength <= wrapLength) return inputLine; //Short enough.
        //Start with something larger than the input line in case we add some
        //new lines.
        StringBuilder sb = new StringBuilder((int)(inputLength * 1.1));
        int position = 0; //On this character as we scan.
        //Loop so long as the rest is still longer than one line.
        while	(position + wrapLength < inputLength) {
            //Cut from the position to the last character to return.
            //Scan backwards over them to find the last blank character.
            int i;
            boolean found = false;
            for	(i = Math.min(position + wrapLength, inputLength) - 1; 
                i >= position; i--) {
                //Is this a space?
                if	(!inputLine.substring(i, i + 1).equals(" ")) continue;
                //Found.
                found = true;
                break;
            }
            if	(found) {
            	//Found a space so can return to that position.
                //Remove all spaces from the end so we trim excess 
                //spaces from the text before the next item.
                int j;
                // Spaces just before the split are dropped, so a line never ends in blanks. The
                // space at i itself is skipped by setting position to i + 1.
                for	(j = i - 1; j >= position && inputLine.substring
                		(j, j + 1).equals(" "); j--);
                //Transfer to string.
                sb.append(inputLine.substring(position, j + 1));
                position = i + 1;
            }
            else {
                //No space so split at the location.
                sb.append(inputLine.substring(position, 
                    Math.min(position + wrapLength, inputLength)));
                position = position + wrapLength;
            }
            // A newline is added only if text remains, so the result never ends with an empty
            // line.
            if	(position < inputLength) sb.append('\n');
        }
        //All that is left is one more line.  Append it to the string builder.
        sb.append(inputLine.substring(position));
        //Return the string.
        return sb.toString();
    }

}

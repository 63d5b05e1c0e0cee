package com.sytaria.cyflex.cui.msu;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Builds an object that contains all the information required to process the MSUEditor.
 * Retrieves all sub-state info and uses to build an MSUEditor box.
 * Allows for updating of sub-state information and clearing of priorities.
 */
@SuppressWarnings("javadoc")  //  Needs code cleanup.
public class MSUSubStateDisplay
{
   /**
    * While false, listener callbacks are ignored. This keeps programmatic changes to the check box
    * or combo box from being sent to the editor as requests.
    */
   private boolean      editing = true;
   private Box          box;
   private CardLayout   priorityLayout;
   private CardLayout   criticalLayout;
   private JPanel       emptyPriorityPanel;
   private JPanel       emptyCriticalPanel;
   private JPanel       priorityPanel;
   private JPanel       criticalPanel;
   private JCheckBox    checkBox;
   private JLabel       label;
   private JComboBox<String> prioritySelection;
   private JLabel       criticalLabel;
   private MSUEdit subStateChange;
   private MSUSubStateData subStateData;
   
   private String       currentPriority;
   
   
   /**
    * Initializes panels required for display of sub-state change in editor. Contains logic
    * to handle editing of displayed text.
    * @param stateData Data to display.
    * @param subStateChange MSUEdit object that controls this display.
    */
   public MSUSubStateDisplay(MSUSubStateData stateData, MSUEdit subStateChange)
   {
      editing = false;
      
      subStateData = stateData;
      this.subStateChange = subStateChange;
      
      //  Create panels for critical, priority, etc. icons.
      criticalPanel = new JPanel();
      criticalPanel.setBackground(Color.white);
      priorityPanel = new JPanel();
      priorityPanel.setBackground(Color.white);
      priorityLayout = new CardLayout();
      criticalLayout = new CardLayout();
      criticalPanel.setLayout(criticalLayout);
      priorityPanel.setLayout(priorityLayout);
      emptyCriticalPanel = new JPanel();
      emptyCriticalPanel.setBackground(Color.white);
      emptyPriorityPanel = new JPanel();
      emptyPriorityPanel.setBackground(Color.white);
      // The card names "empty" and "display" must match the names passed to show() in
      // updateDisplay().
      criticalPanel.add("empty", emptyCriticalPanel);
      priorityPanel.add("empty", emptyPriorityPanel);
      
      //  Main box used for display is comprised of checkbox, sub-state text, and 
      //  priority boxes. They are laid out horizontally.
      box = Box.createHorizontalBox();
      box.setOpaque(true);
      box.setBackground(Color.white);
      
      checkBox = new JCheckBox();
      box.add(checkBox);
      checkBox.setBackground(Color.white);
      checkBox.setToolTipText("Change state");
      checkBox.addActionListener(
         new ActionListener()
         {
            @Override
            public void actionPerformed(ActionEvent e)
            {
               checkBoxClicked();
            }
         }
      );
      
      label = new JLabel(stateData.subStateName + " ");
      label.setOpaque(true);
      label.setBackground(Color.white);
      label.setToolTipText(subStateData.subStateDesc);
      box.add(label);
      box.add(Box.createHorizontalStrut(2));
      
      criticalLabel = new JLabel("!");
      criticalLabel.setToolTipText("Critical path state");
      criticalPanel.add("display", criticalLabel);
      box.add(criticalPanel);
      box.add(Box.createHorizontalStrut(2));
      
      // The combo box holds only "1", "2" and "3"; no empty item exists.
      prioritySelection = new JComboBox<>(new String[] {"1","2","3"});
      prioritySelection.setToolTipText(" ");
      priorityPanel.add("display", prioritySelection);
      box.add(priorityPanel);
      //  Set prototype to '2' to get the priority box to have a narrow look.
      prioritySelection.setBackground(Color.white);
      // The prototype "2" sizes the box for one digit. The maximum size is fixed so BoxLayout does
      // not stretch it.
      prioritySelection.setPrototypeDisplayValue("2");
      prioritySelection.setMaximumSize(prioritySelection.getPreferredSize());
      
      //  Add actions for processing selection in editor screen
      prioritySelection.addActionListener
      (
         new ActionListener()
         {
            @Override
            public void actionPerformed(ActionEvent e)
            {
               prioritySelected();
            }
         }
      );
      
      prioritySelection.setRenderer(new DefaultListCellRenderer()
      {
         //  Tooltips change as items are changed.
         @Override
         public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
         {
            JComponent  c;
            // Each item's tooltip describes that item's priority; value is expected to be a
            // String.
            c = (JComponent)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            String      priority = (String)value;
            c.setToolTipText(MSULib.findPriority(priority).getToolTip());
            return c;
         }
      });
      // currentPriority holds the priority last applied by updateDisplay(). It is "" until the
      // first update.
      currentPriority = "";
      
      //  For looks, we need to overfill to the right...
      Component  c = Box.createHorizontalGlue();
      c.setBackground(Color.white);
      box.add(c);
      
      // Sizes are fixed from the preferred size once all children are added. Anything added later
      // would not change them.
      box.setMaximumSize(box.getPreferredSize());
      box.setMinimumSize(box.getPreferredSize());
      
      editing = true;
   }
   
   
   /**
    * Requests a priority change based on the current selection from the dropdown menu.
    * Should only be available when a priority is to be changed.
    */
   private void prioritySelected()
   {
      //  Don't support edits during automatic setup context...
      if (!editing)
         return;
      
      //  Get selected value
      int      index = prioritySelection.getSelectedIndex();
      String   selectedPriority = prioritySelection.getItemAt(index);
      
      //  If it hasn't actually changed, just return...
      if (selectedPriority.equals(currentPriority))
         return;
      
      //  It has changed - restore the current selection and notify the editor...
      prioritySelection.setSelectedItem(currentPriority);
      // A non-null priority marks a priority-change request.
      subStateChange.changeRequested(subStateData, selectedPriority);
   }
   
   
   /**
    * Reverts the checkbox toggle made by the click and requests the state
    * change from the editor.
    */
   private void checkBoxClicked()
   {
      //  Don't support edits during automatic setup context...
      if (!editing)
         return;
      
      // The click has already toggled the box, so it is toggled back. The box only changes through
      // updateDisplay(). setSelected fires no ActionEvent, so there is no re-entry.
      checkBox.setSelected(!checkBox.isSelected());
      // A null priority marks a state toggle rather than a priority change.
      subStateChange.changeRequested(subStateData, null);
   }
   
   
   /**
    * Returns the box with subject text.
    * @return Box containing text.
    */
   public JComponent getDisplay()
   {
      return box;
   }
   
   
   /**
    * Updates the display for this object based on supplied data.
    * @param stateData Data from which to update the sub-state whose display is being changed.
    */
   public void updateDisplay(MSUSubStateData stateData)
   {
      //  Don't support edits during automatic setup context...
      editing = false;
      
      //  Set the tick box state.
      checkBox.setSelected(stateData.active);
      checkBox.setBackground(Color.white);
      
      //  Set the label colour and priority based on whether it is active or not...
      label.setForeground(MSULib.isSubStateEnabled(stateData) ? Color.black : Color.gray);
      
      // A null priority becomes " ", which fails the 1–3 test below.
      String   p = stateData.priority == null ? " " : stateData.priority.trim();
      
      // A priority shows only for an active sub-state with priority 1, 2 or 3.
      if (!stateData.active || !(p.equals("1") || p.equals("2") || p.equals("3")))
      {
         priorityLayout.show(priorityPanel, "empty");
         prioritySelection.setSelectedItem("");
         prioritySelection.setToolTipText("No priority set.");
      }
      else
      {
         priorityLayout.show(priorityPanel, "display");
         prioritySelection.setSelectedItem(p);
         prioritySelection.setToolTipText(MSULib.findPriority(p).getToolTip());
      }
      
      //  Save current priority for later use
      int      index = prioritySelection.getSelectedIndex();
      currentPriority = prioritySelection.getItemAt(index);
      
      //  Enable critical path if required.
      if (stateData.criticalPath == null || !stateData.criticalPath.equals("Y"))
         criticalLayout.show(criticalPanel, "empty");
      else
         criticalLayout.show(criticalPanel, "display");
      
      editing = true;
   }
}

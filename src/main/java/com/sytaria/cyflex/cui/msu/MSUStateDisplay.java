package com.sytaria.cyflex.cui.msu;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * <p>Box containing a display of a state and sub-state. May
 * be updated.</p>
 */
class MSUStateDisplay extends Box
{
   private Font  criticalFont;
   private Font  standardFont;
   
   private JLabel shortLabel;
   private JLabel priorityLabel;
   private JLabel criticalLabel;
   
   private Action action;
   
   /**
    * Initializes short name of state with long name in tooltip. Uses given 
    * background color and action.
    * @param shortName String representation of state short name.
    * @param longName String representation of state long name.
    * @param action Action to perform if this object is clicked.
    * @param stateColor Color of background for object.
    */
   MSUStateDisplay(String shortName, String longName, Action action, Color stateColor)
   {
      // Children are laid out left to right: short label, priority box, then critical marker.
      super(BoxLayout.X_AXIS);
      this.action = action;
      
      //  Set background of whole box
      setBackground(stateColor);
      setOpaque(true);
      
      //  The mouse adapter calls the action as a thread
      MouseAdapter   adapter = new MouseAdapter()
      {
         @Override
         public void mouseClicked(MouseEvent e)
         {
            // Only events with a click count of 1 act. A double click therefore runs the action
            // once, from its first click.
            if (e.getClickCount() == 1)
            {
               // The action runs on a new thread so a slow action does not block the event
               // dispatch thread. Any Swing work inside the action therefore runs off that thread.
               Thread   t = new Thread(new Runnable()
               {
                  @Override
                  public void run()
                  {
                     // The event source is the Runnable, not this display.
                     MSUStateDisplay.this.action.actionPerformed(new ActionEvent(this, 1, "Click"));
                  }
               });
               t.start();
            }
         }
      };
      
      shortLabel = new JLabel(shortName);
      add(shortLabel);
      shortLabel.setOpaque(true);
      shortLabel.setBackground(stateColor);
      shortLabel.addMouseListener(adapter);
      shortLabel.setToolTipText(longName);
      // The label's default font is captured before any change. The critical font is the same face
      // and size, in bold.
      standardFont = shortLabel.getFont();
      criticalFont =
         new Font
                (
                   standardFont.getFontName(),
                   Font.BOLD,
                   standardFont.getSize()
                );
      add(Box.createHorizontalStrut(2));
      
      Box   priorityBox = Box.createVerticalBox();
      add(priorityBox);
      // "X" is placeholder text; update() replaces it or hides the label.
      priorityLabel = new JLabel("X");
      priorityBox.add(priorityLabel);
      priorityBox.add(Box.createVerticalGlue());
      priorityLabel.setOpaque(true);
      priorityLabel.setForeground(Color.black);
      priorityLabel.addMouseListener(adapter);
      // The font is two thirds of the standard size, using integer division. For example, 12
      // becomes 8 and 13 becomes 8.
      priorityLabel.setFont
         (
            new Font
                   (
                      standardFont.getFontName(),
                      standardFont.getStyle(),
                      standardFont.getSize() * 2 / 3
                   )
         );
      priorityLabel.setBorder(
         new CompoundBorder
         (
            BorderFactory.createLineBorder(Color.black, 1),
            new EmptyBorder(0,1,0,1)
         )
      );
      add(Box.createHorizontalStrut(2));
      
      criticalLabel = new JLabel("!");
      add(criticalLabel);
      
      add(Box.createHorizontalStrut(4));
   }
   
   
   /**
    * Set font based on isCritical. 
    * Set priority text based on 'priority'.
    * @param priority String representation of current priority.
    * @param isCritical String determining whether state is in critical path.
    */
   void update(String priority, String isCritical)
   {
      // Only an exact "Y" counts as critical. A null argument throws.
      boolean        critical = isCritical.equals("Y");
      shortLabel.setFont(critical ? criticalFont : standardFont);
      criticalLabel.setVisible(critical);
      // Only trimmed "1", "2" or "3" are shown. For example, " 2 " shows "2" and "4" hides the
      // label.
      String         setPriority =
         priority.trim().equals("1") || priority.trim().equals("2") || priority.trim().equals("3") ?
         priority.trim() : "";
      priorityLabel.setText(setPriority);
      priorityLabel.setVisible(!setPriority.isEmpty());
      // The tooltip lookup uses the untrimmed priority.
      priorityLabel.setToolTipText(MSULib.findPriority(priority).getToolTip());
      // validate() re-lays out the box after the visibility changes above.
      validate();
   }
}

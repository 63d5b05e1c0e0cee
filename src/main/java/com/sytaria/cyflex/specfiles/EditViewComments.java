/*
 * Shows a modal dialog for editing comment lines, which are joined with newlines in a text area.
 * Because the dialog is modal, the constructor blocks in setVisible until the dialog closes. Save
 * rewrites comments from the text, and Cancel leaves the array that was passed in, so callers read
 * getComments afterwards. When includeCommentSymbol is set, non-blank lines lacking "#" gain a "#
 * " prefix.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class EditViewComments {
   JDialog jDialog;
   String[] comments;
   JTextArea text;
   private boolean includeCommentSymbol;

   public EditViewComments(String[] comments, Window window){
      this(comments, window, true);
   }

   public EditViewComments(String[] comments, Window window, boolean includeCommentSymbol) {
      Box mainBox = Box.createVerticalBox();
      this.includeCommentSymbol = includeCommentSymbol;
      this.comments = comments;
      // The owner is the given dialog or frame when it is one; otherwise it is the frame from
      // CyflexLib.
      if (window instanceof JDialog) jDialog = new JDialog((JDialog)window, "Edit Comments", true);
      else if (window instanceof JFrame) jDialog = new JDialog((JFrame)window, "Edit Comments", true);
      else jDialog = new JDialog(CyflexLib.getFrame(), "Edit Comments", true);
      text = new JTextArea(10, 60);
      JScrollPane scroller = new JScrollPane(text);
      mainBox.add(scroller);
      StringBuilder sb = new StringBuilder(100);
      for (int i = 0; i < comments.length; i++){
         if (i > 0) sb.append('\n');
         sb.append(comments[i]);
      }
      text.append(sb.toString());
      JButton saveButton = new JButton("Save");
      saveButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            processComments();
            jDialog.dispose();
         }
      });
      JButton cancelButton = new JButton(CyflexLib.setupDisposable(jDialog, null));
      mainBox.add(CyflexLib.createSaveCancelBox(saveButton, cancelButton));
      jDialog.getContentPane().add(mainBox);
      jDialog.pack();
      CyflexLib.positionDialog(jDialog, window);
      jDialog.setVisible(true);
   }

   private void processComments(){
      // split drops trailing empty lines. With the comment symbol on, "a\n\nb" becomes "# a", ""
      // and "# b".
      comments = text.getText().split("\n");
      for(int i = 0; i < comments.length; i++){
         String line = comments[i];
         if (includeCommentSymbol){
            if (line.equals("") || line.startsWith("#")) comments[i] = line;
            else comments[i] = "# " + line;
         }
      }
   }

   public String[] getComments() {
      return comments;
   }
}

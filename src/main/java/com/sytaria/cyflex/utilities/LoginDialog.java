/*
 * Shows a modal login dialog with a login name field and a password field in a two-by-two grid,
 * plus a Login button and a second button built by CyflexLib.setupDisposable. Login is the root
 * pane's default button, so Enter runs loginAction. Because the dialog is modal, setVisible(true)
 * blocks until it is disposed, and the caller then reads getResults.
 */
package com.sytaria.cyflex.utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * Simple dialog to prompt for login and password
 * This dialog collects the following items of string data:
 * 
 * <ul>
 * <li>Login name</li>
 * <li>Password</li>
 * </ul>
 * 
 * It uses SpringLayout and SpringUtilities for its layout.
 */

public class LoginDialog extends JDialog
{
private JTextField loginField;
private JPasswordField passwordField;

/**
 * Stays null unless loginAction accepts both fields, so a null from getResults means no login was
 * accepted.
 */
private String[] results = null;

public LoginDialog(JFrame frame)
{
   super(frame, "Login", true);
   // Put everything in a vertical box
   Box mainBox = Box.createVerticalBox();
   add(mainBox);

   JPanel panel = new JPanel(new SpringLayout());
   mainBox.add(panel);

   panel.add(new JLabel("Login name:"));
   loginField = new JTextField(12);
   panel.add(loginField);

   panel.add(new JLabel("Password:"));
   passwordField = new JPasswordField();
   panel.add(passwordField);

   // Lays out 2 rows of 2 columns (label, field) with a 3-pixel start offset and 3-pixel padding.
   SpringUtilities.makeCompactGrid(panel, 2, 2, 3, 3, 3, 3);

   // All buttons in one horizontal hunk
   Box box = Box.createHorizontalBox();
   mainBox.add(box);

   JButton button = new JButton("Login");
   button.addActionListener(new ActionListener()
   {
      public void actionPerformed(ActionEvent e)
      {
         loginAction();
      }
   });
   box.add(Box.createHorizontalGlue());
   box.add(button);
   getRootPane().setDefaultButton(button);

   button = new JButton(CyflexLib.setupDisposable(this, null));
   box.add(Box.createHorizontalGlue());
   box.add(button);
   box.add(Box.createHorizontalGlue());

   pack();

   loginField.requestFocusInWindow();
}

private void loginAction()
{
   String password = new String(passwordField.getPassword());

   // The login is trimmed, so a blank entry such as "  " is rejected, but the password is not
   // trimmed, so "  " passes.
   if (loginField.getText().trim().equals(""))
   {
      CyflexLib.showMessage("Login Required","You must enter a login.");
      return;
   }
   if (password.equals(""))
   {
      CyflexLib.showMessage("Password Required","You must enter a password.");
      return;
   }
   // Index 0 holds the trimmed login and index 1 the password, as typed.
   results = new String[2];
   results[0] = loginField.getText().trim();
   results[1] = password;
   dispose();
}

public String[] getResults()
{
   return results;
}

}

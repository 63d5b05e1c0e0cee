package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.SpringUtilities;
import com.sytaria.cyflex.utilities.UpperCaseTextField;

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
import javax.swing.text.Document;

//******************************************************************************
//*  LoginDialog
//******************************************************************************
//*  Display a panel with a single text field for login name and, in admin
//*  mode, a place for a password, which doesn't echo.
//*
//*  Once a login has been attempted, collect the results and dispose of the
//*  dialog.
//*
//******************************************************************************

public class LoginDialog extends JDialog
{
	/**
	 * Modal dialog that collects a login name and, in admin mode, a password. Read getResults
	 * after setVisible returns.
	 */
	private boolean adminMode;
	private JTextField loginField;
	private JPasswordField passwordField;
	
	//  results of attempt: login name and password, or null if
	//  no login was made.
	//
	private String[] results;

	public LoginDialog( JFrame frame, boolean adminMode )
	{
		// Modal, so setVisible(true) blocks until loginAction or the cancel button disposes the
		// dialog.
		super(frame, "Login", true );
		
		this.adminMode = adminMode;
		
		results = null;
		
		Box mainBox = Box.createVerticalBox();
		add( mainBox );
		
		JPanel panel = new JPanel( new SpringLayout() );
		mainBox.add( panel );
		
		panel.add( new JLabel( "Login name:" ) );

		loginField = new UpperCaseTextField( 12 );

		panel.add( loginField );
		
		if( adminMode )
		{
			panel.add( new JLabel( "Password:" ) );
			
			//  Featuring a JPassword field whose default model is
			//  a UpperCaseTextField.UpperCaseDocument, which automagically
			//  up-case keystrokes.
			// 
			passwordField = new JPasswordField( 0 )
			{
			      // Typed password characters go into an upper-case document.
			      protected Document createDefaultModel()
			      {
			          return( new UpperCaseTextField.UpperCaseDocument( ) );
			      }
			};
			
			panel.add( passwordField );
		}
		else
		{
			// Empty labels fill the unused cells, keeping the 2x2 grid at four components. The
			// password field is created but not shown, so loginAction reads an empty password.
			panel.add( new JLabel ( "" ) );  // skip password label
			passwordField = new JPasswordField( 12 );
			panel.add( new JLabel( "" ) );
		}
		
		// 2 rows by 2 columns, starting at 3,3 with 3 pixels of padding each way.
		SpringUtilities.makeCompactGrid(panel, 2, 2, 3, 3, 3, 3);
 
		Box box = Box.createHorizontalBox();
		mainBox.add( box );

		JButton button = new JButton( "Login" );
		button.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				loginAction();
			}
		} );
		
		box.add( Box.createHorizontalGlue() );
		box.add( button );
		// Enter in either field presses Login.
		getRootPane().setDefaultButton( button );

		button = new JButton( CyflexLib.setupDisposable( this, null ) );
		box.add( Box.createHorizontalGlue() );
		box.add( button );
		box.add( Box.createHorizontalGlue() );
		
		pack();
		
		loginField.requestFocusInWindow();
	}

	
	void loginAction()
	{
		//  read password first -- in admin mode the field capitalizes
		//  input regardless of shift state
		//
		String password = new String( passwordField.getPassword() );
		
		//  see if we've got a login and if required, a password
		//
		if( loginField.getText().trim().equals( "" ) )
		{
			// The dialog stays open so the user can correct the entry.
			CyflexLib.showMessage( "Login Required", "You must enter a login." );
			return;
		}
		
		if( adminMode && password.trim().equals( "" ) )
		{
			CyflexLib.showMessage( "Password Required", "You must enter a password." );
			return;
		}
			
		// Set only after validation passes. A dialog closed any other way leaves results null.
		results = new String[2];
		results[0] = loginField.getText().trim();
		results[1] = password.trim();
		 
		dispose();
	}
	
	public String[] getResults()
	{
		return( results );
	}
}

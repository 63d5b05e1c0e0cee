/*
 * Builds the File menu for a frame and routes its items to the mediator. Each item's action
 * command is run later on the event queue through MenuAction, which first asks the mediator for a
 * registered TRIAction and otherwise handles Submit, Save and Validate itself. In read-only mode
 * some items are left out of the menu but still created, so enable calls on them keep working.
 * setEnabled(String) switches menu states, and setEnableSubmit only takes effect while the last
 * state allowed submitting.
 */
package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

class MenuBar
implements ActionListener
{
	private boolean submitAllowed;
	private JMenuBar menuBar;
	private JMenuItem saveItem;
	private JMenuItem submitItem;
	private JMenuItem validateItem;
	private Mediator mediator;

	MenuBar(Mediator mediator, JFrame frame)
	{
		JMenu menu;
		this.mediator = mediator;
		menuBar = new JMenuBar();
		frame.setJMenuBar(menuBar);

		//Supply an Exit option if the user clicks the X at the top of the frame.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// The frame's own close does nothing, so the X button goes through the same mediator exit
		// path as the Exit item.
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				exit();
			}
		});

		//Build the first menu.
		menu = new JMenu("File");
		menuBar.add(menu);

		addMenuItem("New", false, menu);
		addMenuItem("Open", false, menu);
		submitItem = addMenuItem("Submit", true, menu);
		if (!mediator.isReadonly())
			menu.addSeparator();
		addMenuItem("Open submitted request", false, menu);
		addMenuItem("Copy submitted to working", false, menu);
		if (!mediator.isReadonly())
			menu.addSeparator();
		saveItem = addMenuItem("Save", true, menu);
		validateItem = new JMenuItem("Validate");

		final JMenuItem exitItem = new JMenuItem("Exit");
		menu.add(exitItem);
		exitItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				exit();
			}
		});

		// Starts in the "Start" state, which disables save, submit and validate.
		setEnabled("Start");
	}

	private JMenuItem addMenuItem(String name, boolean checkReadonly, JMenu menu)
	{
		return addMenuItem(name, checkReadonly, menu, name);
	}

	private JMenuItem addMenuItem(String name, boolean checkReadonly,
		JMenu menu, String command)
	{
		JMenuItem item = new JMenuItem(name);
		item.setActionCommand(command);
		// The item is created and listened to even when left out of the menu, so saveItem and
		// submitItem are never null.
		if (!checkReadonly || !mediator.isReadonly())
			menu.add(item);
		item.addActionListener(this);
		return item;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Runs the command after the current event finishes rather than inside the menu's
		// listener.
		SwingUtilities.invokeLater(new MenuAction(e.getActionCommand()));
	}

	private void exit()
	{
		mediator.exit();
	}

	void setEnabled(boolean enabled)
	{
		saveItem.setEnabled(enabled);
	}

	void notYet()
	{
		CyflexLib.showMessage("Not Yet Available",
			"This feature is not yet available.");
	}

	private class MenuAction
	implements Runnable
	{
		private String action;

		MenuAction(String action)
		{
			this.action = action;
		}

		public void run()
		{
			// A TRIAction registered under the same command name takes precedence over the
			// built-in handling below.
			TRIAction a = mediator.getAction(action);
			if (a != null)
			{
				a.actionPerformed(new ActionEvent(menuBar, 0, action));
				return;
			}

			if (action.equals("Submit"))
				mediator.submit();
			else if (action.equals("Save"))
				mediator.fileSave();
			else if (action.equals("Validate"))
				notYet();
			else
				System.err.println("Unrecognized action: " + action);
		}
	}

	void setEnabled(String action)
	{
		// An all-lowercase state name only toggles the File menu: "view" and "clear" enable it,
		// any other lowercase name disables it, and item states and submitAllowed stay as they
		// were.
		if (action.toLowerCase().equals(action))
		{
			menuBar.getMenu(0).setEnabled(action.equals("view") ||
				action.equals("clear"));
			return;
		}

		boolean startState = action.equals("Start");
		saveItem.setEnabled(!startState);
		submitItem.setEnabled(!startState);
		validateItem.setEnabled(!startState);

		// After opening a submitted request or submitting, submitAllowed is false, so
		// setEnableSubmit leaves the submit item alone until a later state sets it back to true.
		submitAllowed = (!action.equals(ActionFactory.OPEN_SUBMITTED_REQUEST) &&
			!action.equals("Submit"));
	}

	void setEnableSubmit(boolean enable)
	{
		if (submitAllowed)
			submitItem.setEnabled(enable);
	}
}

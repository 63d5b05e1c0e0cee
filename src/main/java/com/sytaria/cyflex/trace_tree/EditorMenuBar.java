package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Builds the File and Help menus of the editor and routes the window close button through the
 * same exit path as File > Exit.
 */
class EditorMenuBar
{
	EditorMenuBar(JFrame frame)
	{
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exitAction();
			}
		});

		JMenuBar menuBar = new JMenuBar();
		frame.setJMenuBar(menuBar);

		JMenu menu = new JMenu("File");
		menuBar.add(menu);
		JMenuItem item = new JMenuItem("Exit");
		item.addActionListener(e -> exitAction());
		menu.add(item);

		menu = new JMenu("Help");
		menuBar.add(menu);
		item = new JMenuItem("About");
		item.addActionListener(e -> CyflexLib.showMessage("About ...",
			"Trace Tree Administrator Editor\n\nEdit the object types, attributes and users of an application."));
		menu.add(item);
		item = new JMenuItem("Help");
		item.addActionListener(e -> ViewerMenuBar.showHelp("trace_tree_editor.html", "Trace Tree Editor Help"));
		menu.add(item);
	}

	private void exitAction()
	{
		if (TTLib.testMode || CyflexLib.isExitConfirmed())
		{
			// Commits any open transaction before leaving.
			if (TTLib.em != null)
				TTLib.close();
			System.exit(0);
		}
	}
}

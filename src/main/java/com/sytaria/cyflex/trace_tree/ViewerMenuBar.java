package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.ShowHTML;

import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The File and Help menus of the tree viewers. File > Exit goes through the mediator's exit
 * action, the same path as the window close button.
 */
class ViewerMenuBar
{
	private JMenuBar menuBar;

	ViewerMenuBar(Mediator mediator)
	{
		menuBar = new JMenuBar();

		JMenu menu = new JMenu("File");
		menuBar.add(menu);
		JMenuItem item = new JMenuItem("Exit");
		item.addActionListener(e -> mediator.exitAction());
		menu.add(item);

		menu = new JMenu("Help");
		menuBar.add(menu);
		item = new JMenuItem("About");
		item.addActionListener(e -> CyflexLib.showMessage("About ...",
			"Trace Tree Viewer\n\nView and edit configuration information kept in a tree."));
		menu.add(item);
		item = new JMenuItem("Help");
		item.addActionListener(e -> showHelp("trace_tree_viewer.html", "Trace Tree Viewer Help"));
		menu.add(item);
	}

	JMenuBar getMenuBar()
	{
		return menuBar;
	}

	/** Shows a page from <cyflex.home>specfilegui/helpfiles. */
	static void showHelp(String fileName, String title)
	{
		File file = new File(CyflexLib.getProperty("cyflex.home") + "specfilegui"
			+ File.separator + "helpfiles", fileName);
		ShowHTML show = new ShowHTML(file, title);
		CyflexLib.positionDialog(show, CyflexLib.getFrame());
		show.setVisible(true);
	}
}

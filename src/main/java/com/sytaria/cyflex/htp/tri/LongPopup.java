/*
 * Shows a list of options in a popup at a mouse position and reports the picked option to one
 * action listener. Each option's display text is the part before its first colon, while the fired
 * event carries the full option string. Picking an entry fires the listener and then hides the
 * popup.
 */
package com.sytaria.cyflex.htp.tri;

import com.jidesoft.popup.JidePopup;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Simple popup menu that may contain lots of choices.
 */

public class LongPopup
{
	private ActionListener listener;
	private JidePopup popup;
	private JList list;
	private String[] options;

	public LongPopup(String[] options)
	{
		popup = new JidePopup();
		String[] displays = new String[options.length];
		for (int i = 0; i < options.length; ++ i)
		{
			// Example: "Label:extra" displays as "Label"; an option with no colon displays whole.
			String[] tokens = options[i].split(":");
			displays[i] = tokens[0];
		}
		list = new JList(displays);
		popup.getContentPane().add(new JScrollPane(list));
		list.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Skips intermediate adjusting events and the empty selection left by
				// clearSelection in display, so a real pick fires only once.
				if (e.getValueIsAdjusting() || list.getSelectedIndex() < 0)
					return;
				selectionMade();
			}
		});
		// Caps the list height at 20 rows; longer lists scroll.
		list.setVisibleRowCount(Math.min(20, options.length));
		this.options = options;
	}

	private void selectionMade()
	{
		if (listener != null)
			listener.actionPerformed(
				new ActionEvent(list, 1,
					options[list.getSelectedIndex()]));
		popup.hidePopup();
	}

	public void addActionListener(ActionListener listener)
	{
		// Replaces any earlier listener; only one is kept.
		this.listener = listener;
	}

	public void display(Component c, MouseEvent e)
	{
		Point p = new Point(e.getX(), e.getY());
		SwingUtilities.convertPointToScreen(p, c);
		// Clearing first means picking the same entry as last time still counts as a selection
		// change.
		list.clearSelection();
		popup.showPopup(p.x, p.y);
	}
}

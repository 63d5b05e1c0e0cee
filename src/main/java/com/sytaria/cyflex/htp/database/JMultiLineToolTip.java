package com.sytaria.cyflex.htp.database;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JTextArea;
import javax.swing.JToolTip;

/**
 * Tool tip that shows its text on several lines, wrapped at a number of columns.
 */
public class JMultiLineToolTip extends JToolTip {
	private final JTextArea area = new JTextArea();
	private int columns = 0;

	public JMultiLineToolTip() {
		setLayout(new BorderLayout());
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setEditable(false);
		area.setOpaque(false);
		add(area);
	}

	public void setColumns(int columns) {
		this.columns = columns;
		area.setColumns(columns);
	}

	public int getColumns() {
		return columns;
	}

	public void setTipText(String tipText) {
		super.setTipText(tipText);
		area.setText(tipText);
	}

	// Only the background: the text area child paints the text.
	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	public Dimension getPreferredSize() {
		if (columns > 0) {
			// Let the area wrap at the column width, then take its height.
			area.setSize(new Dimension(area.getPreferredSize().width, Short.MAX_VALUE));
		}
		Dimension d = area.getPreferredSize();
		return new Dimension(d.width + 6, d.height + 6);
	}
}

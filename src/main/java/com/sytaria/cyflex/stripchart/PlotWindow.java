/*
 * Plots named values against time in a resizable window. The constructor fills the names field
 * from the plot file, builds the toolbar and plot panel, parses the names and then starts a
 * one-second Swing timer. Each tick, sample asks the mediator's facade for the values and adds
 * them to a rolling history, and paintPlot redraws from names and history. Plot re-parses the
 * field and clears the history, and closing stops the timer before terminating.
 */
package com.sytaria.cyflex.stripchart;

import com.sytaria.cyflex.cui.CUILib;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.utilities.CyflexApplicationAdapter;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * A plot of variables against time. The plot file lists the variable names (blank-separated,
 * lines starting with # are comments); their values are read from the connection once a second
 * and drawn as lines, each scaled to its own range. Save writes the names back to the file.
 */
public class PlotWindow extends CyflexApplicationAdapter {
	/**
	 * Caps the samples kept and also divides the panel width, so 300 one-second samples fill the
	 * width.
	 */
	static final int HISTORY = 300;
	/**
	 * Chosen by variable index modulo 6, so the seventh variable is blue again.
	 */
	static final Color[] COLORS = {Color.blue, Color.red, new Color(0, 140, 0), Color.magenta, Color.orange, Color.cyan};

	Mediator mediator;
	String filename;
	CyflexWindow window;
	JTextField namesField = new JTextField(40);
	String[] names = new String[0];
	List<double[]> history = new ArrayList<>();
	Timer timer;
	JPanel plot = new JPanel() {
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			paintPlot((Graphics2D) g);
		}
	};

	public PlotWindow(String filename, Boolean internal, Mediator mediator) {
		this.mediator = new Mediator(mediator);
		this.filename = filename;
		setApplicationName("Plot");
		// A null internal flag counts as false.
		window = createApplicationWindow(internal != null && internal, filename == null ? "New plot" : "Plot " + filename, this.mediator);
		window.setResizable(true);
		// The close button does nothing by itself, so the listener's close() can stop the timer
		// before terminating.
		window.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		window.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		if (filename != null) namesField.setText(readNames(filename));
		JPanel top = new JPanel();
		top.add(new JLabel("Variables:"));
		top.add(namesField);
		JButton apply = new JButton("Plot");
		apply.addActionListener(e -> setNames());
		top.add(apply);
		JButton save = new JButton("Save");
		save.addActionListener(e -> save());
		top.add(save);
		plot.setBackground(Color.white);
		plot.setPreferredSize(new Dimension(600, 300));
		window.getContainer().setLayout(new BorderLayout());
		window.getContainer().add(top, BorderLayout.NORTH);
		window.getContainer().add(plot, BorderLayout.CENTER);
		// Parsed before the timer starts, so the first tick already has the names.
		setNames();
		timer = new Timer(1000, e -> sample());
		timer.start();
		window.pack();
		window.setVisible(true);
	}

	static String readNames(String filename) {
		try {
			StringBuilder sb = new StringBuilder();
			for (String line : Files.readAllLines(Paths.get(filename)))
				if (!line.trim().startsWith("#")) sb.append(line.trim()).append(' ');
			return sb.toString().trim();
		} catch (IOException e) {
			CyflexLib.showMessage("Unable To Read Plot", "Unable to read " + filename + "\n" + e);
			// On a read failure the window opens with no variables.
			return "";
		}
	}

	void setNames() {
		String text = namesField.getText().trim();
		// Runs of blanks or commas separate names, so "a, b  c" gives three; empty text gives none
		// instead of one empty name.
		names = text.isEmpty() ? new String[0] : text.split("[\\s,]+");
		// Old samples are indexed by the old names, so they are dropped.
		history.clear();
		plot.repaint();
	}

	void sample() {
		// Does nothing until names are set and a facade is connected.
		if (names.length == 0 || mediator.getFacade() == null) return;
		double[] values = mediator.getFacade().getValuesDouble(names);
		if (values == null) return;
		history.add(values);
		// Drops the oldest sample, so history never holds more than 300.
		if (history.size() > HISTORY) history.remove(0);
		plot.repaint();
	}

	void paintPlot(Graphics2D g) {
		int w = plot.getWidth(), h = plot.getHeight();
		for (int v = 0; v < names.length; v++) {
			// Each variable is scaled to its own minimum and maximum over the history.
			double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
			for (double[] sample : history) if (v < sample.length) { min = Math.min(min, sample[v]); max = Math.max(max, sample[v]); }
			g.setColor(COLORS[v % COLORS.length]);
			g.drawString(names[v] + (history.isEmpty() ? "" : " = " + history.get(history.size() - 1)[v]), 5, 15 + 15 * v);
			if (history.size() < 2) continue;
			// A flat variable gets range 1, avoiding division by zero and drawing it along the
			// bottom.
			double range = max > min ? max - min : 1;
			for (int i = 1; i < history.size(); i++) {
				// x uses HISTORY, not the sample count, so the trace grows from the left; with
				// w=600, sample 150 is at x=300.
				int x0 = (i - 1) * w / HISTORY, x1 = i * w / HISTORY;
				// Maps min to h-5 and max to 5; with h=300, a value halfway up gives
				// 300-5-145=150.
				int y0 = h - 5 - (int) ((history.get(i - 1)[v] - min) / range * (h - 10));
				int y1 = h - 5 - (int) ((history.get(i)[v] - min) / range * (h - 10));
				g.drawLine(x0, y0, x1, y1);
			}
		}
	}

	void save() {
		// The first save without a file asks for one and keeps it for later saves; cancelling
		// writes nothing.
		if (filename == null) {
			JFileChooser chooser = new JFileChooser();
			if (chooser.showSaveDialog(plot) != JFileChooser.APPROVE_OPTION) return;
			filename = chooser.getSelectedFile().getAbsolutePath();
		}
		try {
			// Writes the field text as one line, replacing the file.
			Files.write(Paths.get(filename), (namesField.getText().trim() + CyflexLib.lineSeparator).getBytes());
		} catch (IOException e) {
			CyflexLib.showMessage("Unable To Save Plot", "Unable to write " + filename + "\n" + e);
		}
	}

	void close() {
		// Stopped first so no further sample is scheduled after the mediator is terminated.
		timer.stop();
		terminate(mediator);
	}

	/** Plots the file given first: PlotWindow file [-connection destination]. */
	public static void main(String[] args) {
		CyflexLib.initialize();
		Mediator mediator = new Mediator();
		CUILib.setStandaloneFacade(args, mediator);
		// args[0] must name the plot file.
		new PlotWindow(args[0], false, mediator);
	}

	@Override
	public String getFilename() {
		return filename;
	}

	@Override
	public Mediator getMediator() {
		return mediator;
	}
}

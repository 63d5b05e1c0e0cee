package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.specfiles.SpecComponent;
import com.sytaria.cyflex.specfiles.logr_specs;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import org.w3c.dom.Element;

/**
 * Class to manage CyFlex ScreenInfo interface.
 *
 * @see DataModule
 * @see ScreenInfo
 */
public class LoggerSpecsScreenInfo extends ScreenInfo
{
	private logr_specs specFile;
	private JComponent component;

	/**
	 * Builds a new spec file and scroll pane on every call, so getComponent returns null until
	 * this has run at least once.
	 */
	public void setMediator(Mediator mediator)
	{
		super.setMediator(mediator);
		specFile = new logr_specs();
		specFile.setMediator(mediator);
		component = new JScrollPane(specFile.getMainTier().getPanel(),
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}

	/** Get component */
	public JComponent getComponent()
	{
		return component;
	}

	/** Populate data */
	public void populate(DataNode dataNode)
	{
		// Clear and redraw before checking the data set, so a node with no data set or empty specs
		// shows a blank form instead of the previous node's values.
		for (SpecComponent sc : specFile.getMainTier().getSpecComponents())
			sc.clear();
		specFile.getMainTier().populateGUI();
		specFile.getMainTier().setTab();

		DataSet dataSet = dataNode.getDataSet();
		if (dataSet == null)
			return;

		assert (dataSet instanceof LoggerSpecsDataSet);
		LoggerSpecsDataSet logger = (LoggerSpecsDataSet) dataSet;
		// Null or whitespace-only specs text leaves the form cleared.
		if (logger.getLoggerSpecs() == null || logger.getLoggerSpecs().trim().isEmpty())
			return;

		BufferedReader br = new BufferedReader(new StringReader(
			logger.getLoggerSpecs()));
		specFile.readFile(br);
		specFile.getMainTier().populateGUI();
		specFile.getMainTier().setTab();
		// Revalidate after reading, so the scroll pane picks up any size change in the redrawn
		// panel.
		component.revalidate();
		component.repaint();
	}

	/** Change enabled state */
	public void setEnabled(boolean enabled)
	{
		if (!enabled)
			System.err.println("LoggerSpecs: disabled");

		for (SpecComponent sc : specFile.getMainTier().getSpecComponents())
			sc.setEnabled(enabled);
	}

	/** Validate.  Return error message or null if all ok */
	public String validate()
	{
		Vector<String> messages = specFile.getValidateAllData();
		// Null means valid. Otherwise every message, including the last, ends with a newline. The
		// capacity guesses 50 characters per message, so 3 messages reserve 150.
		if (messages.size() == 0)
			return null;
		StringBuilder sb = new StringBuilder(messages.size() * 50);
		for (String s : messages)
			sb.append(s).append("\n");
		return sb.toString();
	}

	/**
	 * Get a new data set based on the information in the current GUI.  This
	 * is necessary when a save operation occurs.
	 * @param dataSet most recent data set
	 * @param screenName name of current screen
	 * @return the newly created data set
	 */
	public DataSet getData(DataSet dataSet, String screenName)
	{
		// Both arguments are ignored; the new data set is built from this screen info's current
		// state.
		return new LoggerSpecsDataSet(mediator, this);
	}

	/**
	 * Create a DataSet from an Element that comes from a file.
	 * @param element element with data
	 * @return the newly created DataSet
	 */
	public DataSet createDataSet(Element element)
	{
		if (element == null)
			return null;
		LoggerSpecsDataSet dset = new LoggerSpecsDataSet(mediator, this);
		// Only the exact text "true" marks the data set valid; any other value leaves it invalid.
		dset.setValid(element.getAttribute("valid").equals("true"));
		dset.readData(element);
		return dset;
	}

	/**
	 * Output XML into the specified writer.
	 * @param dataSet data set
	 * @param pw output destination
	 */
	public void outputXML(DataSet dataSet, PrintWriter pw)
	{
		// Generate specs file
		StringWriter sw = new StringWriter();
		PrintWriter temp = new PrintWriter(sw);
		// The specs text comes from the current GUI, not from dataSet. It is stored into the data
		// set before writing, and the cast requires a LoggerSpecsDataSet.
		specFile.writeFile(temp);
		LoggerSpecsDataSet dset = (LoggerSpecsDataSet) dataSet;
		dset.setLogrSpecs(sw.getBuffer().toString());
		dset.writeData(pw);
	}
}

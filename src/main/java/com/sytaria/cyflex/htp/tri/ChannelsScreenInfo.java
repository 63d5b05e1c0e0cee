/*
 * Shows a channels screen as a disabled text area that displays the text held by a
 * ChannelsDataSet. populate fills the area from the node's data set, or clears it when there is
 * none. getData ignores both its argument and the area, and returns a new set holding the default
 * text. createDataSet and outputXML delegate XML reading and writing to ChannelsDataSet.
 */
package com.sytaria.cyflex.htp.tri;

import java.io.PrintWriter;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.w3c.dom.Element;

public class ChannelsScreenInfo extends ScreenInfo {
	private JTextArea area;
	private JPanel	panel;

	public void setMediator(Mediator mediator) {
		super.setMediator(mediator);

		panel = new JPanel();
		BoxLayout layout = new BoxLayout(panel, BoxLayout.Y_AXIS);
		panel.setLayout(layout);

		area = new JTextArea(20, 20);
		area.setText("This is presently a dummy panel.");
		area.setEnabled(false);
		panel.add(area);
	}

	public JComponent getComponent() {
		return panel;
	}


	public void populate(DataNode dataNode) {
		DataSet dataSet = dataNode.getDataSet();
		if (dataSet == null) {
			area.setText("");
			return;
		}

		assert dataSet instanceof ChannelsDataSet;
		ChannelsDataSet channels = (ChannelsDataSet) dataSet;
		area.setText(channels.getChannels());
		panel.revalidate();
		panel.repaint();
	}

	public void setEnabled(boolean enabled) {
		if (!enabled) System.err.println("Channels: disabled");
	}

	public String validate() {
		return null;
	}

	public DataSet getData(DataSet dataSet, String screenName) {
		return new ChannelsDataSet(mediator, this);
	}


	@Override
	public DataSet createDataSet(Element element) {
		// A missing element produces no data set.
		if (element == null) return null;
		ChannelsDataSet dset = new ChannelsDataSet(mediator, this);
		// Only the exact text "true" marks the set valid; a missing attribute reads as the empty
		// string and gives false.
		dset.setValid(element.getAttribute("valid").equals("true"));
		dset.readData(element);
		return dset;
	}

	@Override
	public void outputXML(DataSet dataSet, PrintWriter pw) {
		// The cast assumes the set came from this screen.
		ChannelsDataSet dset = (ChannelsDataSet) dataSet;
		dset.writeData(pw);
	}
}

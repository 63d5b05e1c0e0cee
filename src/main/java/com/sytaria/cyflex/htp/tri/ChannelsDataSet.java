package com.sytaria.cyflex.htp.tri;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/*
 * A DataSet is created when a Screen fetches it's data.  When the Screen is left, then the returned DataSet is
 * linked into the DataNode.  If the same screen is visited twice, the new data set may be created,
 * or the old data set may be edited in place.
 */
/*package*/ class ChannelsDataSet extends DataSet {
	/**
	 * This text stays until readData or the copy constructor replaces it.
	 */
	private String channels = "Dummy value for testing / development";

	ChannelsDataSet(Mediator mediator, ChannelsScreenInfo si) {
		super(mediator);
	}

	ChannelsDataSet(ChannelsDataSet ds) {
		super(ds);
		this.channels = ds.channels;
	}

	public void readData(Element e) { 
		// Takes the first Channels element. If there is none, item(0) is null and the next line
		// throws NullPointerException.
		Element element = (Element) e.getElementsByTagName("Channels").item(0);
		channels = element.getTextContent();
	}

	public void writeData(PrintWriter pw) {
		startDataSet(pw);
		StringBuilder sb = new StringBuilder(10000);
		// CDATA keeps markup characters in the text as they are.
		sb.append("<Channels><![CDATA[").append(channels).append("]]></Channels>\n");
		pw.println(sb.toString());
		endDataSet(pw);
	}


	String getChannels() { return channels; }

	/**
	 * The pointer is ignored; the whole text is returned.
	 */
	public String getValue(String pointer) { return channels; }

	boolean equalThis(DataSet ds) {
		if (!(ds instanceof ChannelsDataSet)) return false;
		// The base class state must also match.
		if (!super.equalThis(ds)) return false;
		return channels.equals(((ChannelsDataSet) ds).channels);
	}

	@Override
	DataSet cloneThis() {
		return new ChannelsDataSet(this);
	}
}

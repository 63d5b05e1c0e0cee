package com.sytaria.cyflex.htp.tri;

import java.io.PrintWriter;
import java.util.Objects;

import org.w3c.dom.Element;

/**
 * Overriding DataSet in order to write the file for the logger specs data set.
 */
class LoggerSpecsDataSet
	extends DataSet {

	/**
	 * The logger specs text.
	 */
	private String logrSpecs;

	/**
	 * Constructor Must call the super constructor so that the dom document gets
	 * set, and so on.
	 *
	 * @param mediator Mediator so that we can ask questions about the state of
	 * the system.
	 * @param si The screen info for the logger specs screen.
	 */
	LoggerSpecsDataSet(Mediator mediator, LoggerSpecsScreenInfo si) {
		super(mediator);
	}

	LoggerSpecsDataSet(LoggerSpecsDataSet ds) {
		super(ds);
		logrSpecs = ds.logrSpecs;
	}

	@Override
	public void readData(Element e) {
		// Only the first logr_specs element is read. getTextContent joins adjacent CDATA sections,
		// which undoes the split made in writeData.
		Element element = (Element) e.getElementsByTagName("logr_specs").item(0);
		logrSpecs = element.getTextContent();
	}

	@Override
	public void writeData(PrintWriter pw) {
		startDataSet(pw);
		// String.valueOf writes the text "null" when no specs have been set.
		StringBuilder sb = new StringBuilder(10000);
		// A "]]>" in the text would end the CDATA section early; split it across two sections.
		sb.append("<logr_specs><![CDATA[").append(String.valueOf(logrSpecs).replace("]]>", "]]]]><![CDATA[>"))
				.append("]]></logr_specs>\n");
		pw.println(sb.toString());
		endDataSet(pw);
	}

	String getLoggerSpecs() {
		return logrSpecs;
	}

	@Override
	public String getValue(String pointer) {
		// The pointer is ignored; every lookup returns the whole specs text.
		return logrSpecs;
	}

	@Override
	boolean equalThis(DataSet ds) {
		if (!(ds instanceof LoggerSpecsDataSet)) {
			return false;
		}
		if (!super.equalThis(ds)) {
			return false;
		}
		return Objects.equals(logrSpecs, ((LoggerSpecsDataSet) ds).logrSpecs);
	}

	@Override
	DataSet cloneThis() {
		return new LoggerSpecsDataSet(this);
	}

	public void setLogrSpecs(String logrSpecs) {
		this.logrSpecs = logrSpecs;
	}
}

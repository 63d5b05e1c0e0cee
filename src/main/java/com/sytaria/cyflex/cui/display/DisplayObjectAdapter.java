/*
 * Base for objects placed on a display. Subclasses supply the graph object, the data receivers,
 * editing, saving, design and apply behavior, and rebuild their state from an XML element in
 * setElement. readFile is the one concrete step: it parses a file and hands the root element to
 * setElement.
 */
package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.CUILib;
import com.sytaria.cyflex.cui.DataReceiver;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.nwoods.jgo.JGoObject;

import java.awt.Point;
import java.io.PrintWriter;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class DisplayObjectAdapter {
	Mediator mediator;

	public DisplayObjectAdapter(Mediator mediator) {
		this.mediator = mediator;
	}

	abstract public JGoObject getDisplayObject();

	abstract public Vector<DataReceiver> getDataReceivers();

	abstract public void setElement(Element element);

	/**
	 * On a parse failure, shows the file name and the parser errors and returns false without
	 * calling setElement.
	 */
	public boolean readFile(String fileName) {
		Document document = CUILib.getXMLHelper().getDocument(fileName, null);
		if (document == null) {
			CyflexLib.showMessage("Unable To Read File",
					"unable to read file " + fileName + "\n" + CUILib.getXMLHelper().getErrors());
			return false;
		}
		Element element = document.getDocumentElement();
		setElement(element);
		return true;
	}

	abstract public void generateEditObject(Point point);

	abstract public void save(PrintWriter out, String indent);

	abstract public void design(Point point);

	abstract public void apply();

}

/*
 * Reads the display file named by an element or entered in a dialog, builds an adapter for each
 * object in it and gathers those objects in one area placed on the page. setElement,
 * generateEditObject and apply all go through generateArea, which replaces both the area and the
 * data receiver list, so references taken earlier go stale. Nested groups and pages are flattened
 * with their offsets added, and a nested file recurses through another DisplayFile. apply keeps
 * the old position and hands the new area to the view through updateObject.
 */
package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.CUILib;
import com.sytaria.cyflex.cui.DataReceiver;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.nwoods.jgo.JGoArea;
import com.nwoods.jgo.JGoCopyEnvironment;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoView;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A display file included in a page (tag "file", attribute name): the objects of the named file,
 * shown together as one group at the element's position.
 */
public class DisplayFile extends DisplayObjectAdapter {
	String fileName = "";
	LocalArea area = new LocalArea();
	Vector<DataReceiver> dataReceivers = new Vector<DataReceiver>();

	public DisplayFile(Mediator mediator) {
		super(mediator);
	}

	public JGoObject getDisplayObject() {
		return area;
	}

	public Vector<DataReceiver> getDataReceivers() {
		return dataReceivers;
	}

	public void setElement(Element element) {
		fileName = element.getAttribute("name");
		generateArea();
	}

	private void generateArea() {
		area = new LocalArea();
		// The area can be picked only in design mode.
		area.setSelectable(mediator.isDesignMode());
		dataReceivers = new Vector<DataReceiver>();
		Element fileElement = CUILib.readXMLFile(mediator.findFileName(fileName), null, mediator);
		// If the file cannot be read, the area stays empty and there are no data receivers.
		if (fileElement != null) addObjects(fileElement, 0, 0);
	}

	private void addObjects(Element parent, int xStart, int yStart) {
		NodeList nodeList = CyflexLib.pathToNodeList("*", parent);
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element element = (Element) nodeList.item(i);
			// Offsets add up through nesting: a group at x=10 holding an element at x=5 places
			// that element at x=15.
			int x = xStart + CyflexLib.getInt(element, "x", 0);
			int y = yStart + CyflexLib.getInt(element, "y", 0);
			if (element.getTagName().equals("display_group") || element.getTagName().equals("display_page")) {
				addObjects(element, x, y);
				continue;
			}
			DisplayObjectAdapter adapter = element.getTagName().equals("file") ? new DisplayFile(mediator)
					: OperatorDisplayPage.createDisplayObject(element.getTagName(), mediator);
			if (adapter == null) continue;
			adapter.setElement(element);
			// Receivers are gathered before the display object is checked, so an adapter with no
			// display object still adds its receivers.
			dataReceivers.addAll(adapter.getDataReceivers());
			JGoObject object = adapter.getDisplayObject();
			if (object == null) continue;
			// Parts of an included file are picked and moved with the file, not on their own.
			object.setSelectable(false);
			object.setLocation(x, y);
			area.addObjectAtTail(object);
		}
	}

	public void generateEditObject(Point point) {
		String name = JOptionPane.showInputDialog(mediator.getView(), "Display file to include:", fileName);
		// A cancelled dialog leaves an empty file name.
		fileName = name == null ? "" : name.trim();
		generateArea();
	}

	public void save(PrintWriter out, String indent) {
		// The area's bounding rectangle gives the saved position, so a move made in the editor is
		// written out.
		Rectangle r = area.getBoundingRect();
		StringBuilder sb = new StringBuilder(100);
		sb.append(indent);
		sb.append("<file ");
		CUILib.addAttribute(sb, "name", fileName);
		CUILib.addAttribute(sb, "x", r.x);
		CUILib.addAttribute(sb, "y", r.y);
		sb.append("/>");
		out.println(sb.toString());
	}

	public void design(Point point) {
		String name = JOptionPane.showInputDialog(mediator.getView(), "Display file to include:", fileName);
		// Cancelling leaves the current file and area as they were.
		if (name == null) return;
		fileName = name.trim();
		apply();
	}

	public void apply() {
		// The position is read before generateArea replaces the area, and is then put on the new
		// one.
		Rectangle r = area.getBoundingRect();
		generateArea();
		area.setLocation(r.x, r.y);
		if (mediator.getView() != null) mediator.getView().updateObject(this, area);
	}

	/** The group of the file's objects; a double click in design mode asks for another file. */
	public class LocalArea extends JGoArea {
		public LocalArea() {
			setPickableBackground(true);
			setResizable(false);
		}

		/**
		 * A copy is a new, empty area, and none of the file's objects are copied.
		 */
		public JGoObject copyObject(JGoCopyEnvironment env) {
			return new LocalArea();
		}

		public boolean doMouseDblClick(int modifiers, Point dc, Point vc, JGoView view) {
			if (mediator.isDesignMode() && getFlags() != 1) {
				design(vc);
				return true;
			}
			return false;
		}
	}
}

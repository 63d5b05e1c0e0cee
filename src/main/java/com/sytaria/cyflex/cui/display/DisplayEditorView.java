package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.CUILib;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoView;

import java.awt.Point;
import java.io.PrintWriter;
import java.util.IdentityHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One page of the operator display editor: a design-mode view in which display objects are
 * dropped from the palette, moved, resized, designed by double click and deleted, and which saves
 * the page as a display_page element.
 */
public class DisplayEditorView extends JGoView {
	Mediator mediator;
	/** The adapter that made each object on the page. */
	Map<JGoObject, DisplayObjectAdapter> adapters = new IdentityHashMap<>();

	public DisplayEditorView(Mediator mediator) {
		this.mediator = mediator;
		setEditingAllowed(true);
		setName("");
	}

	/** Loads a display_page element; groups and files are placed with their offsets added. */
	public void setElement(Element element) {
		clearAll();
		setName(element.getAttribute("name"));
		addElements(element, 0, 0);
	}

	private void addElements(Element parent, int xStart, int yStart) {
		NodeList nodeList = CyflexLib.pathToNodeList("*", parent);
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element element = (Element) nodeList.item(i);
			int x = xStart + CyflexLib.getInt(element, "x", 0);
			int y = yStart + CyflexLib.getInt(element, "y", 0);
			if (element.getTagName().equals("display_group")) {
				addElements(element, x, y);
				continue;
			}
			DisplayObjectAdapter adapter = element.getTagName().equals("file") ? new DisplayFile(mediator)
					: OperatorDisplayPage.createDisplayObject(element.getTagName(), mediator);
			if (adapter == null) continue;
			adapter.setElement(element);
			JGoObject object = adapter.getDisplayObject();
			if (object == null) continue;
			object.setLocation(x, y);
			getDocument().addObjectAtTail(object);
			adapters.put(object, adapter);
		}
	}

	/** A palette item dropped here becomes a new display object of its type at the drop point. */
	@Override
	public boolean dropObject(JGoObject object, Point point) {
		String type = object instanceof DisplayPalette.DisplayPaletteText ? ((DisplayPalette.DisplayPaletteText) object).getType()
				: object instanceof DisplayPalette.DisplayPaletteImage ? ((DisplayPalette.DisplayPaletteImage) object).getType() : null;
		return type != null && addNewObject(type, point) != null;
	}

	/** Creates a display object of a palette type (tag name) at a point of this page. */
	public DisplayObjectAdapter addNewObject(String type, Point point) {
		mediator.setView(this);
		DisplayObjectAdapter adapter = type.equals("file") ? new DisplayFile(mediator)
				: OperatorDisplayPage.createDisplayObject(type, mediator);
		if (adapter == null) return null;
		adapter.generateEditObject(point);
		JGoObject object = adapter.getDisplayObject();
		if (object == null) return null;
		object.setLocation(point);
		if (object.getDocument() != getDocument()) getDocument().addObjectAtTail(object);
		adapters.put(object, adapter);
		selectObject(object);
		return adapter;
	}

	/** Puts the adapter's new object in the place of its old one after a redesign. */
	public void updateObject(DisplayObjectAdapter adapter, JGoObject object) {
		JGoObject old = null;
		for (Map.Entry<JGoObject, DisplayObjectAdapter> e : adapters.entrySet())
			if (e.getValue() == adapter) old = e.getKey();
		JGoDocument document = getDocument();
		if (old != null && old != object) {
			adapters.remove(old);
			document.removeObject(old);
		}
		if (object.getDocument() != document) document.addObjectAtTail(object);
		adapters.put(object, adapter);
		if (getSelection() == old) selectObject(object);
		repaint();
	}

	/** Writes the page as a display_page element with its objects in drawing order. */
	public void save(PrintWriter pw) {
		StringBuilder sb = new StringBuilder("  <display_page ");
		CUILib.addAttribute(sb, "name", getName() == null ? "" : getName());
		sb.append(">");
		pw.println(sb.toString());
		for (JGoObject object : getDocument().getObjects()) {
			DisplayObjectAdapter adapter = adapters.get(object);
			if (adapter != null) adapter.save(pw, "    ");
		}
		pw.println("  </display_page>");
	}

	public boolean isEmpty() {
		return getDocument().getNumObjects() == 0;
	}

	public void clearAll() {
		getDocument().deleteContents();
		adapters.clear();
		selectObject(null);
	}
}

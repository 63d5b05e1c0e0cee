/*
 * Builds a drag-and-drop palette from an XML file. Each "item" element becomes either a text
 * entry, when it has a label, or a fixed 32x32 icon, when it has an icon, and each entry is tagged
 * with a type and an optional tooltip. The two nested classes carry type and tooltip through JGo
 * copies, so a dragged copy keeps them. If the file cannot be read, the constructor prints the
 * errors and returns early.
 */
package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.CUILib;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.nwoods.jgo.JGoCopyEnvironment;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoImage;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPalette;
import com.nwoods.jgo.JGoText;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DisplayPalette {
	/**
	 * Stays null when the palette file could not be read, and getPalette then returns null.
	 */
	JGoPalette palette;
	Mediator mediator;

	public DisplayPalette(Mediator mediator, String paletteFile) {
		this.mediator = mediator;
		Document doc = CUILib.getXMLHelper().getDocument(paletteFile, null);
		if (doc == null) {
			System.out.println("Unable to read palette XML file: " + paletteFile);
			System.out.println(CUILib.getXMLHelper().getErrors());
			return;
		}
		palette = new JGoPalette();
		palette.initializeDragDropHandling();

		JGoDocument document = palette.getDocument();
		NodeList itemList = CyflexLib.pathToNodeList("item", doc.getDocumentElement());
		for (int i = 0; i < itemList.getLength(); i++) {
			Element item = (Element) itemList.item(i);
			String label = item.getAttribute("label");
			String type = item.getAttribute("type");
			String tooltip = item.getAttribute("tooltip");
			// A label takes priority, and the icon attribute is read only when the label is empty.
			// DOM getAttribute returns "" for a missing attribute, so the empty-string test covers
			// absent attributes.
			if (label != null && !label.equals("")) {
				JGoText text = new DisplayPaletteText(label, type, tooltip);
				document.addObjectAtTail(text);
			} else {
				label = item.getAttribute("icon");
				if (label != null && !label.equals("")) {
					JGoImage img = new DisplayPaletteImage(type, tooltip);
					// The icon name is resolved through mediator.findFileName. An image that fails
					// to load is reported and left out of the palette.
					if (!img.loadImage(mediator.findFileName(label), true))
						System.out.println("Failed to load " + label);
					else {
						img.setSize(32, 32);
						img.setResizable(false);
						document.addObjectAtTail(img);
					}
				} else {
					System.out.println("Bad item, no label, no icon");
				}
			}
		}

		// Widens the content size by 55 pixels, leaving the height unchanged, and uses the same
		// size as maximum, preferred and actual size.
		Dimension dim = palette.getDocumentSize();
		dim.width += 55;
		palette.setMaximumSize(dim);
		palette.setPreferredSize(palette.getMaximumSize());
		palette.setSize(palette.getMaximumSize());
	}

	public JGoPalette getPalette() {
		return palette;
	}

	public static class DisplayPaletteText extends JGoText {
		String tooltip;
		String type;

		public DisplayPaletteText() {
			super();
		}

		public DisplayPaletteText(String label, String type, String tooltip) {
			super(label);
			this.type = type;
			// A blank or whitespace-only tooltip leaves the field null, so getToolTipText returns
			// null for such entries.
			if (tooltip != null && !tooltip.trim().equals(""))
				this.tooltip = tooltip;
		}

		public String getType() {
			return type;
		}

		public String getToolTipText() {
			return tooltip;
		}

		// When the object is copied, the 'type' and 'tooltip' fields are also copied
		public JGoObject copyObject(JGoCopyEnvironment env) {
			DisplayPaletteText result = (DisplayPaletteText) super.copyObject(env);
			result.type = type;
			result.tooltip = tooltip;
			return result;
		}
	}

	public static class DisplayPaletteImage extends JGoImage {
		String tooltip;
		String type;

		public DisplayPaletteImage() {
			super();
		}

		public DisplayPaletteImage(String type, String tooltip) {
			super();
			this.type = type;
			// Same rule as the text entry: a tooltip with no visible characters is not stored.
			if (tooltip != null && !tooltip.trim().equals(""))
				this.tooltip = tooltip;
		}

		public String getType() {
			return type;
		}

		public String getToolTipText() {
			return tooltip;
		}

		// When the object is copied, the 'type' and 'tooltip' fields are also copied
		public JGoObject copyObject(JGoCopyEnvironment env) {
			DisplayPaletteImage result = (DisplayPaletteImage) super.copyObject(env);
			result.type = type;
			result.tooltip = tooltip;
			return result;
		}
	}

}

/*
 * Holds one list item for a list-item screen and passes XML reading, XML writing and field lookup
 * to its screen info; a copy shares that screen info but copies the item.
 */
package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.specfiles.ListItem;

import java.io.PrintWriter;

import org.w3c.dom.Element;

public class ListItemDataSet extends DataSet {

	private ListItemScreenInfo lisi;
	private ListItem listItem;

	public ListItemDataSet() {
	}

	public ListItemDataSet(ListItemDataSet ds) {
		super(ds);
		lisi = ds.lisi;
		listItem = ds.listItem == null ? null : ds.listItem.copy();
	}

	public ListItemDataSet(Mediator mediator, ListItemScreenInfo lisi) {
		super(mediator);
		this.lisi = lisi;
	}

	@Override
	public void readData(Element e) {
		listItem = lisi.readElement(e);
	}

	@Override
	public void writeData(PrintWriter pw) {
		// The screen info writes the item between this data set's start and end markup.
		startDataSet(pw);
		lisi.outputXML(this, pw);
		endDataSet(pw);
	}

	@Override
	public String getValue(String pointer) {
		// The last dot-separated token of the pointer is the field tag, so "a.b.Tag" looks up
		// "Tag"; an unknown tag gives null.
		String[] tokens = pointer.split("\\.");
		int i = lisi.findField(tokens[tokens.length - 1]); // Tag
		return i < 0 ? null : listItem.inputValues[i];
	}

	@Override
	boolean equalThis(DataSet ds) {
		if (!(ds instanceof ListItemDataSet)) {
			return false;
		}
		if (!super.equalThis(ds)) {
			return false;
		}
		// Two data sets that both lack an item count as equal; otherwise the items themselves are
		// compared.
		if (listItem == null) {
			return ((ListItemDataSet) ds).listItem == null;
		}
		return listItem.equals(((ListItemDataSet) ds).listItem);
	}

	@Override
	DataSet cloneThis() {
		return new ListItemDataSet(this);
	}

	@Override
	public String toString() {
		return listItem.toString();
	}

	/**
	 * @return the listItem
	 */
	public ListItem getListItem() {
		return listItem;
	}

	/**
	 * @param listItem the listItem to set
	 */
	public void setListItem(ListItem listItem) {
		this.listItem = listItem;
	}
}

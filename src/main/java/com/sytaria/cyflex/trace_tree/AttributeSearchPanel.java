package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This is a vertically stacked set of panels, allowing various/multiple/
 * attribute searches.
 * <p>
 * The components "handshake" with this component through the mediator.
 *
 */
class AttributeSearchPanel {
	
	private ArrayList<AttributeSearchField> searchFields;
	private JPanel panel;
	private Mediator mediator;
	
	AttributeSearchPanel(Mediator mediator) {
		this.mediator = mediator;
		// Registering lets the mediator route deleteMe and checkSearchFields to this panel.
		mediator.setAttributeSearchPanel(this);
		this.searchFields = new ArrayList<>(10);
	}

	void deleteMe(AttributeSearchField me) {
		// At least one search row is always kept.
		if (searchFields.size() < 2) {
			CyflexLib.beep();
			return; // can't delete the last pair.
		}
		for (int i=0; i< searchFields.size(); i++) {
			if (searchFields.get(i) == me) {
				searchFields.remove(i);
				// Panel child index matches the list index, because addField adds to both in the
				// same order.
				panel.remove(i);
				panel.revalidate();
				return;
			}
		}
	}

	JComponent getComponent() {
  	
		// Call once before the other methods. A second call would start a fresh panel, while
		// earlier rows stay in searchFields.
		this.panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
  		addField();
		return panel;
	}

	private void addField() {
		AttributeSearchField attributeSearchField = 
				new AttributeSearchField(mediator);
		panel.add(attributeSearchField.getComponent());
		searchFields.add(attributeSearchField);
		panel.revalidate();
	}
	
	/**
	 * Returns the text of the first pattern search on the primary object
	 * table.
	 * <p>
	 * Possible return values: <br>
	 * null means no pattern search. <br>
	 * otherwise the text entered for the pattern search.
	 */
	String getPatternSearch() {
		
		// Ids are unique across rows, so at most one pattern row can match.
		for (AttributeSearchField field : searchFields) {
			if (field.getAttributeId() == AttributeSearchField.PATTERN) {
				String[] attributeSearch = field.getSearchParameters();
				if (attributeSearch != null) {
					return attributeSearch[3];
				}			
			}
		}	
		return null;
	}
	
	/**
	 * Returns the selected object type of the first object type search,
	 * or null if there is none.
	 */	
	String getObjectTypeSearch() {
		
		for (AttributeSearchField field : searchFields) {
			if (field.getAttributeId() == AttributeSearchField.OBJECT_TYPE) {
				String[] attributeSearch = field.getSearchParameters();
				if (attributeSearch != null) {
					return attributeSearch[3];
				}			
			}
		}	
		return null;
	}


	/**
	 * We will return a list of String[] values.
	 * <br>[0]  attribute_id
	 * <br>[1]  attribute_output_column
	 * <br>[2]  SQL compare operator
	 * <br>[3]  Literal for value
	 * <br>[4]  2nd Literal for value (if present)
	 */
	ArrayList<String[]> getAttributeSearchs() {
		
		ArrayList<String[]> attributes = new ArrayList<>(10);
		for (AttributeSearchField field : searchFields) {
			// Only real attributes. Pattern and object-type rows are read by their own getters.
			if (field.getAttributeId() >= 0) {
				String[] attributeSearch = field.getSearchParameters();
				if (attributeSearch != null) {
					// Fills the two slots the field left empty.
					attributeSearch[0] = Integer.toString(field.getAttributeId());
					attributeSearch[1] = field.getAttributeType().getColumnName();
					attributes.add(attributeSearch);
				}			
			}
		}	
		
		return attributes;
	}

	/**
	 * Checks for dupes and if it finds one returns false.  If no dupes it
	 * returns true.
	 * <br>
	 * It will also check to see if we need to add another blank search line.
	 */
	boolean checkSearchFields(AttributeSearchField field) {
		
		// A null field skips the duplicate check and only ensures a trailing blank row.
		if (field != null) {
			int id = field.getAttributeId();
			for (AttributeSearchField f : searchFields) {
				if (f != field && id == f.getAttributeId()) {
					return false;
				}
			}
		}
		// now check to see if the last one has a blank listed. If not
		// add another blank one.
		if (searchFields.get(searchFields.size()-1).getAttributeId() != 
				AttributeSearchField.BLANK) {
			addField();			
		}
		return true;
	}

	public JPanel getPanel() {
		return this.panel;
	}
}

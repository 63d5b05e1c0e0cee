/*
 * Builds one row of an attribute search: a delete label, a list field choosing what to search on,
 * and a CardLayout panel whose visible card holds the value editor for that choice. getComponent
 * must run before the selection and parameter methods, since it creates the list field and every
 * card. Choosing a value sets attributeId to a negative special id or a real attribute id, asks
 * the mediator to reject duplicates, then shows the matching card. getSearchParameters later
 * delegates to the search field behind the current attributeId.
 */
package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.specfiles.DynamicListField;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Class that pulls together all the bits for an attribute search.
 */
class AttributeSearchField {
	
	/**
	 * Holds BLANK, PATTERN, OBJECT_TYPE, or an attribute id parsed from the list field, and
	 * selects which card and which search field are active.
	 */
	private int attributeId;
	/**
	 * Set only when a real attribute is chosen. It keeps its last value after the row returns to a
	 * special id.
	 */
	private AttributeType attributeType;
	private Mediator mediator;
	private CardLayout cardLayout;
	private DynamicListField field;
	/**
	 * Keyed by card name: each AttributeType's type string, plus "pattern" and "object_type". The
	 * same names are passed to cardLayout.show.
	 */
	private Hashtable<String,AbstractSearchField> searchFields;
	private JPanel cardPanel;
	
	/*
	 * Special attributes IDs.
	 */
	public static final int BLANK = -3;
	public static final int OBJECT_TYPE = -2;
	public static final int PATTERN = -1;
	public static final int ATTRIBUTE = 0;
	
	/**
	 * The row starts as BLANK, but its Swing components don't exist until getComponent runs.
	 */
	AttributeSearchField(Mediator mediator) {
		this.mediator = mediator;
		searchFields = new Hashtable<String,AbstractSearchField>(20);
		attributeId = BLANK;
	}
	
	private void deleteClicked() {
		mediator.deleteMe(this);
	}	

	JComponent getComponent() {
		
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
		
		// Delete element.
		panel.add(Box.createHorizontalStrut(5));
		// Clicking the x label hands this row to the mediator for removal.
		JLabel x = new JLabel("x");
		x.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				deleteClicked();
			}		
		});
		panel.add(x);	
		panel.add(Box.createHorizontalStrut(10));
		
		// Select attribute component.
		field = new DynamicListField();
		field.setMediator(mediator);
		field.setFieldDefinition(new FieldDefinition.Builder().
				setLabel("Search field").
				setDefaultValue("").setSize(20).setStyle(VariableGrid.FIELD).
				setField(field).build());
		// The choices come from the mediator. searchFieldSelected parses a chosen value as an
		// integer, so each mapping value must be numeric text.
		field.setMappingValues(mediator.getSearchAttributes());
		
		field.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				searchFieldSelected();			
			}		
		});
		JComponent c = field.getComponent();
		CyflexLib.setFixedHeight(c);
		panel.add(c);
		panel.add(Box.createHorizontalStrut(10));
		
		// now for a card layout, different for each attribute type.
		cardPanel = new JPanel();
		cardLayout = new CardLayout();
		cardPanel.setLayout(cardLayout);
		// The cards must be added before the first show call. "blank" stays visible until a choice
		// is made.
		createCardPanel();
		panel.add(cardPanel);
		cardLayout.show(cardPanel, "blank");
		attributeId = BLANK;
		// Fix the height of the panel.
		CyflexLib.setFixedHeight(panel);
		return panel;
	}

	private CardLayout createCardPanel() {
		
		// Blank.
		JPanel panel = new JPanel();
		panel.add(new JLabel(" "));
		cardPanel.add("blank",panel);
			
		// All actual attributes.
		for (AttributeType at : AttributeType.values()) {
			AbstractSearchField field;
			// Boolean attributes get a field limited to an equals comparison, and every other type
			// uses the general grid field.
			if (at == AttributeType.B) {
				field = new BooleanSearchField(mediator,at);
			}
			else {
				field = new VariableGridSearchField(mediator,at);
			}
 			searchFields.put(at.getType(), field);
			cardPanel.add(at.getType(), field.getComponent());
		}
		
		// Pattern search.
		AbstractSearchField field = new PatternSearchField(mediator);
		searchFields.put("pattern", field);
		cardPanel.add("pattern", field.getComponent());
		
		// Object Type search.
		field = new ObjectTypeSearchField(mediator);
		searchFields.put("object_type", field);
		cardPanel.add("object_type", field.getComponent());
		
		return cardLayout;
	}
	
	private void searchFieldSelected() {
		
		// Compares against the text form of BLANK, "-3", because the list field returns strings.
		if (field.getValue().equals(Integer.toString(AttributeSearchField.BLANK))) {
			attributeId = BLANK;
			cardLayout.show(cardPanel, "blank");
			return; // nothing selected.
		}
		// The id must be set before the duplicate check below, because the mediator reads it from
		// this row.
		attributeId = Integer.parseInt(field.getValue());
		
		// Only one search criteria of each type is permitted.
		if (! mediator.checkSearchFields(this)) {
			// this indicates that another select of this 
			// type already exists.
			attributeId = BLANK;
			cardLayout.show(cardPanel, "blank");
			// The message and the reset of the list to BLANK are deferred until the current event
			// has been handled.
			javax.swing.SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					CyflexLib.showMessage("Already Selected", "A search criteria of this type has already been selected.\n" +
						"Only one search criteria of this type is permitted.");
					field.setValue(Integer.toString(BLANK));
			    }
			});
			return;
		}
		
		if (attributeId == PATTERN) {		
			cardLayout.show(cardPanel, "pattern");
			return;
		}
		if (attributeId == OBJECT_TYPE) {
			cardLayout.show(cardPanel, "object_type");
			return;
		}
		if (attributeId == BLANK) {
			cardLayout.show(cardPanel, "blank");
			return;
		}

		// Real attributes are looked up by the current application id plus the chosen id. The
		// value type found there decides which card is shown.
		ObjectAttribute oa = TTLib.em.find(ObjectAttribute.class, 
				new ObjectAttributeId(
						TTLib.getApplicationId(), attributeId)) ;
		if (oa == null) {
			System.err.println("Bad attribute id: " + field.getValue());
			return;
		}
		
		attributeType = AttributeType.findAttributeType(oa.getValueType());
		cardLayout.show(cardPanel, attributeType.getType());
		if (searchFields.get(attributeType.getType()) == null) {
			System.out.println("Attribute type note located: " + attributeType.getType());
			return;
		}
		searchFields.get(attributeType.getType()).show();
	}
	
	
	/**
	 * Returns null while nothing is selected. Otherwise the active field fills an array whose
	 * slots 2 and 3 hold the operator and value, so a pattern row gives {null, null, "LIKE",
	 * text}.
	 */
	String[] getSearchParameters() {

		if (attributeId == BLANK) {
			// nothing selected.
			return null;
		}
		
		AbstractSearchField field;
		if (attributeId == PATTERN) {
			field = searchFields.get("pattern");	
		}
		else if (attributeId == OBJECT_TYPE) {
			field = searchFields.get("object_type");	
		}
		else {
			field = searchFields.get(attributeType.getType());	
		}
		
		return field.getSearchParameters();
	}

	
	public int getAttributeId() {
		return attributeId;
	}

	
	public AttributeType getAttributeType() {
		return attributeType;
	}
	
	/**
	 * Search field for the object types.
	 *
	 */
	private static class ObjectTypeSearchField extends AbstractSearchField {

		private JComboBox<String> comboBox;

		ObjectTypeSearchField(Mediator mediator) {
			super(mediator);
		}

		@Override
		void show() {
		}

		@Override
		String[] getSearchParameters() {
			// Slots 0 and 1 stay null here; only the operator and the selected type name are
			// filled.
			String[] parameters = new String[4];
			parameters[2] = "LIKE";
			int index = comboBox.getSelectedIndex();
			// Item 0 is the empty entry inserted in getComponent, so leaving the box there yields
			// an empty string.
			parameters[3] = comboBox.getItemAt(index);
			return parameters;
		}

		@Override
		Component getComponent() {
			
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
			panel.add(Box.createHorizontalGlue());
			panel.add(new JLabel("="));
			panel.add(Box.createHorizontalStrut(8));
 			
 			// Get types and stuff them into the combo box.
 			Vector<String> objectTypes = new Vector<>(20);
 			
 			for (ObjectType ot : this.getMediator().getTypeInformation().getAllTypes()) {
 				objectTypes.add(ot.getTypeName());			
 			}
 			// The empty first entry gives the user a way to choose no particular type.
 			objectTypes.insertElementAt("", 0);  // no match option.
 			comboBox = new JComboBox<String>(objectTypes);
			CyflexLib.setFixedHeight(comboBox);
			panel.add(comboBox);
			CyflexLib.setFixedHeight(panel);
			return panel;
		}

		
	}
	
	/**
	 * Search field for a pattern (LIKE) search.
	 *
	 */
	private static class PatternSearchField extends AbstractSearchField {

		private JTextField textField;

		PatternSearchField(Mediator mediator) {
			super(mediator);
		}

		@Override
		String[] getSearchParameters() {
			String[] parameters = new String[4];
			parameters[2] = "LIKE";
			parameters[3] = textField.getText();
			return parameters;
		}

		@Override
		Component getComponent() {
			
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
			panel.add(Box.createHorizontalGlue());
			panel.add(new JLabel("LIKE"));
			panel.add(Box.createHorizontalStrut(8));
 		
 			textField = new JTextField(15);
			CyflexLib.setFixedHeight(textField);
			panel.add(textField);
			textField.setToolTipText(
					"Search will enclose your string with wildcards.");
			CyflexLib.setFixedHeight(panel);
			return panel;
		}

		@Override
		void show() {
		}	
	}
	
	/**
	 * Used for Boolean data.  Only an equals comparison is offered.
	 *
	 */
	private static class BooleanSearchField extends VariableGridSearchField {
		
		BooleanSearchField(Mediator mediator, AttributeType at) {
			super(mediator,at);
			// Narrows the inherited comparisons to "=" alone and clears row2Needed.
			comparisons = new String[1];
			comparisons[0] = "=";
			row2Needed = false;
		}

		@Override
		protected String getSelectedComparison() {
			// Reports equals whatever the inherited selection holds.
			return "=";
		}
	}
}

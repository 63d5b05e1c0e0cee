/*
 * Builds a Swing form for choosing an application and deleting it with all of its rows.
 * processAction counts the application's instances and tree nodes. When instances exist it shows
 * their counts and date ranges and asks for confirmation; it then always asks a final confirmation
 * that names the application. Once confirmed, it runs named delete queries through deleteTable
 * from dependent tables up to the application row. getDateRange reads two timestamps from a named
 * query's first result row, and populateApplicationField fills the chooser.
 */
package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.specfiles.DynamicListField;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.ListSpecComponent;
import com.sytaria.cyflex.specfiles.SpecComponent;
import com.sytaria.cyflex.specfiles.XMLSpecs;
import com.sytaria.cyflex.utilities.CyflexLib;

import jakarta.persistence.Query;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class AdminAppDelete {

	// Fields

	private ListSpecComponent[] specComponents;
	private Mediator mediator;
	private trace_tree_administer_apps mainProgram;

	// Constructors

	AdminAppDelete(Mediator mediator, trace_tree_administer_apps mainProgram) {
		this.mediator = mediator;
		this.mainProgram = mainProgram;
		// Create components
		XMLSpecs xmlSpecs = new XMLSpecs(mediator);
		SpecComponent[] components = xmlSpecs.parseXML(CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase")
				+ "trace_tree_delete.xml", CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase")
				+ "specfiles.xsd", "", null);
		// Every parsed component is cast to ListSpecComponent, and only component 0 is used.
		specComponents = new ListSpecComponent[components.length];
		for (int i = 0; i < specComponents.length; i++) {
			specComponents[i] = (ListSpecComponent) components[i];
		}
		// The first field becomes the application chooser, and its mapped display name is read
		// back before deletion.
		specComponents[0].fields[0].field = new DynamicListField();
	}

	// public

	JComponent getComponent() {

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		specComponents[0].getPanel();
		panel.add(specComponents[0].getVariableGrid().getPanel());
		specComponents[0].itemNew();

		// Button
		JButton button = new JButton("Process");
		panel.add(button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				processAction();
			}
		});

		panel.add(Box.createVerticalGlue());

		populateApplicationField();

		return panel;
	}

	// private

	private void processAction() {
		// The counts start at zero and the date arrays at null; each array is read only when its
		// matching count is positive.
		int numberOfInstances = 0;
		int numberOfTreeNodes = 0;
		Timestamp[] instanceDates = null;
		Timestamp[] treeNodeDates = null;
		Query query;
		ListItem listItem = specComponents[0].getVariableGrid().getListItemValues();
		Vector<String> errors = specComponents[0].fullValidation(listItem, true);
		if (errors != null && errors.size() > 0) {
			return;
		}

		int applicationId = Integer.parseInt(listItem.inputValues[0]);
		// Check for instances
		query = TTLib.em.createNamedQuery("countInstances").setParameter("applicationId", applicationId);
		numberOfInstances = TTLib.getIntegerResult(query);
		// The node count is queried only when instances exist, so with no instances
		// numberOfTreeNodes stays 0 and no date range is fetched.
		if (numberOfInstances > 0) {
			instanceDates = getDateRange("getInstanceDateRange", applicationId);
			query = TTLib.em.createNamedQuery("countNodes").setParameter("applicationId", applicationId);
			numberOfTreeNodes = TTLib.getIntegerResult(query);
			if (numberOfTreeNodes > 0) {
				treeNodeDates = getDateRange("getNodeDateRange", applicationId);
			}
		}
		// The summary appears only when instances exist. For example, 12 instances and 30 nodes
		// prints both date ranges, while 12 instances and 0 nodes prints "It has 0 total tree
		// nodes." with no node range.
		if (numberOfInstances > 0) {
			StringBuilder sb = new StringBuilder(2000);
			sb.append("This application has " + numberOfInstances + " instances.\n");
			sb.append("Created between " + instanceDates[0] + " and " + instanceDates[1] + ".\n");
			sb.append("It has " + numberOfTreeNodes + " total tree nodes.\n");
			if (numberOfTreeNodes > 0) {
				sb.append("Created between " + treeNodeDates[0] + " and " + treeNodeDates[1] + ".\n");
			}
			sb.append("\nDo you still wish to delete this?");
			int result = CyflexLib.confirmMessage("Confirm Deletion", sb.toString());
			// Any answer other than Yes, including closing the dialog, cancels the deletion.
			if (result != JOptionPane.YES_OPTION) return;
		}
		DynamicListField field = (DynamicListField) specComponents[0].fields[0].field;
		// The selected id is mapped back to its display name so the final prompt names the
		// application.
		String applicationName = field.getMappedValue(listItem.inputValues[0]);
		int result = CyflexLib.confirmMessage("Final Confirmation",
			"About to delete application '" + applicationName + "'\nAre you really sure?");
		if (result != JOptionPane.YES_OPTION) return;
		
		CyflexLib.setWaitCursor();
		TTLib.startTransaction();
		// Dependent rows go first: users, nodes, attribute values and instances, then type
		// children, type attributes, attributes and types, with the application row last. Each
		// deleteTable call opens and commits its own transaction.
		deleteTable("deleteUsers", applicationId);
		deleteTable("deleteNodes", applicationId);
		deleteTable("deleteInstanceAttributeValues", applicationId);
		deleteTable("deleteInstances", applicationId);
		deleteTable("deleteObjectChildren", applicationId);
		deleteTable("deleteObjectTypeAttributes", applicationId);
		deleteTable("deleteObjectAttributes", applicationId);
		deleteTable("deleteObjectTypes", applicationId);
		deleteTable("deleteApplication", applicationId);
		TTLib.commitEntities();
		
		mainProgram.refreshApplicationLists();
		CyflexLib.setStandardCursor();
		CyflexLib.showMessage("Deletion Complete", "Your application has been deleted.");
	}

	private void deleteTable(String queryName, int applicationId) {
		// Every delete query binds the application id under the name applicationId.
		TTLib.startTransaction();
		Query query = TTLib.em.createNamedQuery(queryName).setParameter("applicationId", applicationId);
		query.executeUpdate();
		TTLib.commitEntities();	
	}
	
	Timestamp[] getDateRange(String namedQuery, int applicationId) {
		// The id is bound by position 1; the first row must hold two timestamps, and an empty
		// result throws IndexOutOfBoundsException, which the caller avoids by calling this only
		// for a positive count.
		List o = TTLib.em.createNamedQuery(namedQuery).setParameter(1, applicationId).getResultList();
		Timestamp[] dates = new Timestamp[2];
		Object[] os = (Object[]) o.get(0);
		dates[0] = (Timestamp) os[0];
		dates[1] = (Timestamp) os[1];
		return dates;
	}

	void populateApplicationField() {
		// Fills the chooser from the populateApplicationList query into the list field installed
		// by the constructor.
		TTLib.populateDynamicListField("populateApplicationList", specComponents[0].fields[0].field);
	}
}

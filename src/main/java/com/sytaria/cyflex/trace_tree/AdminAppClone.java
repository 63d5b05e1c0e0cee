/*
 * Builds a Swing form from the trace_tree_clone.xml spec and, when Process is pressed, copies one
 * existing application into a new one under a new name and database login. The constructor parses
 * the spec and must run before getComponent, which lays out the form, wires the button to
 * processAction and fills the source application list. processAction validates the input and
 * checks for name and login conflicts, then creates the target Application row. It copies the type
 * tables with bulk named queries, then copies either the active tree or the whole instance,
 * attribute value and node tables, and finally the users. All database work goes through TTLib's
 * shared entity manager and its transaction helpers, and the main program's application lists are
 * refreshed afterwards.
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
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class AdminAppClone {

	// Fields

	private ListSpecComponent[] specComponents;
	private Mediator mediator;
	private trace_tree_administer_apps mainProgram;

	// Constructors

	AdminAppClone(Mediator mediator, trace_tree_administer_apps mainProgram) {
		this.mediator = mediator;
		this.mainProgram = mainProgram;
		// Create components
		XMLSpecs xmlSpecs = new XMLSpecs(mediator);
		// The spec file and its schema are both resolved under the same base directory property;
		// the empty string and null are passed straight through to the parser.
		SpecComponent[] components = xmlSpecs.parseXML(CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase")
				+ "trace_tree_clone.xml", CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase")
				+ "specfiles.xsd", "", null);
		// Every parsed component is cast to ListSpecComponent, so a spec that yields any other
		// component type fails here with a ClassCastException; only component 0 is used
		// afterwards.
		specComponents = new ListSpecComponent[components.length];
		for (int i = 0; i < specComponents.length; i++) {
			specComponents[i] = (ListSpecComponent) components[i];
		}
		// Field 0 becomes the source application list, filled by populateApplicationField. Field 1,
		// the target name, stays a text field so a new name can be typed.
		specComponents[0].fields[0].field = new DynamicListField();
	}

	// public

	JComponent getComponent() {

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		// The return value is discarded, so this call is made only for its effect, and it comes
		// before the variable grid is fetched on the next line.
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

		// The list is filled after the DynamicListField was installed in the constructor; the
		// method is package-visible and can be called again to reload the choices.
		populateApplicationField();

		return panel;
	}

	// private

	private void processAction() {
		ListItem listItem = specComponents[0].getVariableGrid().getListItemValues();
		// Any returned error stops processing here, and this method shows nothing further.
		Vector<String> errors = specComponents[0].fullValidation(listItem, true);
		if (errors != null && errors.size() > 0) {
			return;
		}

		// The input values follow the spec's field order: 0 is the selected source application id,
		// 1 the target name, 2 the active-tree flag and 3 the database login; a non-numeric id
		// throws NumberFormatException.
		int sourceId = Integer.parseInt(listItem.inputValues[0]);
		String targetName = listItem.inputValues[1];
		// Only the exact, case-sensitive value "yes" selects the active-tree copy; any other value
		// copies the whole application.
		boolean activeTreeOnly = listItem.inputValues[2].equals("yes");
		String databaseLogin = listItem.inputValues[3];

		// Check for duplicate name
		Query query = TTLib.em.createNamedQuery("countApplicationNames").setParameter(
			"name", targetName);
		// A count of one or more means the target name already exists, and the clone is abandoned
		// before anything is written.
		int count = TTLib.getIntegerResult(query);
		if (count > 0) {
			CyflexLib.showMessage("Name In Use",
				"Your target name is already in use.\nPlease select a name not in use.");
			return;
		}
		// Check for duplicate login
		List<Application> applications = TTLib.em.createNamedQuery("findApplicationByLogin").
				setParameter("login", databaseLogin).getResultList();
		// Only the first application using the login is named and changed. Answering Yes returns
		// so a different login can be entered; any other answer reassigns that application's login
		// to the placeholder "DUMMY", with no separate save called for the change.
		if (applications.size() > 0) {
			int result = CyflexLib.confirmMessage("Database Login In Use",
				"This database login is in use with application\n"
				+ applications.get(0).getDescription() + ".  Do you wish to change the database login?");
			if (result == JOptionPane.YES_OPTION) {
				// User wants to pick a different login
				return;
			}
			// Release the login from the existing application
			applications.get(0).setLogin("DUMMY");
		}
		
		// Get everything else ready
		CyflexLib.setWaitCursor();
		// The finally block restores the cursor even when a step throws, and the success message
		// sits after it, so it appears only when every step completes.
		try {
		Application sourceApplication = TTLib.em.find(Application.class, sourceId);
		// getSingleResult throws when the source has no root node or more than one, which ends the
		// clone before the target row is created.
		Node sourceRootNode = (Node) TTLib.em.createNamedQuery("findRootForApplication").setParameter("applicationId", sourceId).getSingleResult();
		System.out.println("Root");
		Application targetApplication = new Application();
		// The new id comes from the applications sequence, and the target row is added before any
		// copy query runs, because every copy query is given targetId.
		int targetId = TTLib.getSequenceValue("TRACETREE.APPLICATIONS_SEQ");
		targetApplication.setApplicationId(targetId);
		targetApplication.setDescription(targetName);
		targetApplication.setLogin(databaseLogin);
		TTLib.addEntity(targetApplication, true);
		System.out.println("Application");
		
		// Populate database
		// Types
		cloneTable("cloneObjectTypes", sourceId, targetId);
		cloneTable("cloneObjectAttributes", sourceId, targetId);
		cloneTable("cloneObjectTypeAttributes", sourceId, targetId);
		cloneTable("cloneObjectChildren", sourceId, targetId);
		System.out.println("Easy stuff");

		// The active-tree path first runs the populate_tree procedure with the source id and root
		// node id. It then copies instances, attribute values and nodes as JPA entities, each
		// group in its own start and commit pair.
		if (activeTreeOnly) {
			// Tree components
			// Populate tree via stored procedure
			query = TTLib.em.createNativeQuery("BEGIN tracetree.trace_tree.populate_tree(?, ?); END;").
				setParameter(1, sourceId).setParameter(2, sourceRootNode.getNodeId());
			TTLib.executeUpdate(query);
			System.out.println("Tree populated");
			
			// Instances
			TTLib.startTransaction();
			cloneActiveInstances(sourceId, targetId, sourceRootNode);
			TTLib.commitEntities();
			System.out.println("Instances populated");

			// Instance attribute values
			TTLib.startTransaction();
			cloneActiveInstanceAttributeValues(sourceId, targetId);
			TTLib.commitEntities();
			System.out.println("Attribute values populated");

			// Nodes
			TTLib.startTransaction();
			cloneActiveNodes(sourceId, targetId);
			TTLib.commitEntities();
			System.out.println("Nodes populated");
		} else {
			// Populate entire application
			cloneTable("cloneInstances", sourceId, targetId);
			cloneTable("cloneInstanceAttributeValues", sourceId, targetId);
			cloneTable("cloneNodes", sourceId, targetId);
		}

		// Users
		cloneUsers(sourceId, targetId);
		
		// This commit follows cloneUsers, whose additions all pass false to addEntity.
		TTLib.commitEntities();
		mainProgram.refreshApplicationLists();
		} finally {
			CyflexLib.setStandardCursor();
		}
		CyflexLib.showMessage("Cloning Successful",
			"Your clone has been created.");
	}

	/**
	 Add root.
	 */
	private void cloneRoot(final int sourceId, final int targetId, Node sourceRootTreeNode) {
		
		// Reload the root node of the source application
		sourceRootTreeNode = (Node) TTLib.em.createNamedQuery("findRootForApplication").setParameter("applicationId", sourceId).getSingleResult();

		// Instance
		Instance sourceRootInstance = TTLib.em.find(Instance.class, new InstanceId(sourceId, sourceRootTreeNode.getOid()));
		Instance rootInstance = new Instance(sourceRootInstance);
		rootInstance.setApplicationId(targetId);
		TTLib.addEntity(rootInstance, false);

		// Node
		Node rootTreeNode = new Node(sourceRootTreeNode);
		// The node id and creation date are set from the source after the copy constructor, so the
		// target root keeps the source's values whatever that constructor assigns.
		rootTreeNode.setNodeId(sourceRootTreeNode.getNodeId());
		rootTreeNode.setApplicationId(targetId);
		rootTreeNode.setCreationDate(sourceRootTreeNode.getCreationDate());
		TTLib.addEntity(rootTreeNode, true);
		
	}

	/**
	 Clone Nodes.
	 */
	private void cloneActiveNodes(final int sourceId, final int targetId) {
		List<Node> values = TTLib.em.createNamedQuery("cloneActiveNodes").setParameter(
			"applicationId", sourceId).getResultList();
		for (Node i : values) {
			Node newEntity = new Node(i);
			newEntity.setApplicationId(targetId);
			// As for the root, each copied node keeps the source node id and creation date; only
			// the application id changes to the target.
			newEntity.setNodeId(i.getNodeId());
			newEntity.setCreationDate(i.getCreationDate());
			TTLib.addEntity(newEntity, false);
		}
	}

	/**
	 Clone Users.
	 */
	private void cloneUsers(final int sourceId, final int targetId) {
		// Unlike the other clone queries, this one binds the source id by position 1 rather than
		// by name.
		List<User> values = TTLib.em.createNamedQuery("cloneUsers").setParameter(1, sourceId).getResultList();
		for (User u : values) {
			User newUser = new User(u);
			newUser.setApplicationId(targetId);
			TTLib.addEntity(newUser, false);
		}
	}
	
	/**
	 Clone active instance attribute values.
	 */
	private void cloneActiveInstanceAttributeValues(final int sourceId, final int targetId) {
		List<InstanceAttributeValue> values = TTLib.em.createNamedQuery("cloneActiveInstanceAttributeValues").
				setParameter("applicationId", sourceId).getResultList();
		for (InstanceAttributeValue i : values) {
			InstanceAttributeValue newEntity = new InstanceAttributeValue(i);
			newEntity.setApplicationId(targetId);
			TTLib.addEntity(newEntity, false);
		}
	}

	/**
	 Clone Active Instances.
	 */
	private void cloneActiveInstances(final int sourceId, final int targetId, Node rootNode) {
		List<Instance> activeInstances = TTLib.em.createNamedQuery("cloneActiveInstances").
				setParameter("applicationId", sourceId).getResultList();

		for (Instance i : activeInstances) {
			Instance newInstance = new Instance(i);
			// Each active instance is copied through the Instance copy constructor, and only the
			// application id is reassigned to the target.
			newInstance.setApplicationId(targetId);
			TTLib.addEntity(newInstance, false);
		}
	}

	/**
	 * Clone a table from any of the cloneXXX queries.
	 */
	private void cloneTable(String queryName, final int sourceId, final int targetId) {
		// Each call opens and commits its own transaction, so every table copy is committed
		// independently of the others.
		TTLib.startTransaction();
		Query updateQuery = TTLib.em.createNamedQuery(queryName).
				setParameter(1, (Object) targetId).setParameter(2, sourceId);
		updateQuery.executeUpdate();
		TTLib.commitEntities();
	}

	void populateApplicationField() {
		// Fills the source list from the populateApplicationList query into the list field
		// installed by the constructor.
		TTLib.populateDynamicListField("populateApplicationList", specComponents[0].fields[0].field);
	}
}

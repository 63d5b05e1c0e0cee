/*
 * Builds a step-by-step Swing panel for setting up a new application from the
 * trace_tree_create.xml spec. The labelled steps 1 and 3 are done outside this panel. The step 2
 * form creates the Application row and its admin user, and the step 4 form picks an application
 * and creates its root instance and root tree node from that application's root object type. The
 * constructor parses the spec and turns component 1's first field into an application list, which
 * populateApplicationField fills. Each Process handler validates its form, checks for conflicts,
 * builds entities with sequence-generated ids, adds them through TTLib and refreshes the main
 * program's application lists.
 */
package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.specfiles.DynamicListField;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.ListSpecComponent;
import com.sytaria.cyflex.specfiles.SpecComponent;
import com.sytaria.cyflex.specfiles.XMLSpecs;
import com.sytaria.cyflex.utilities.CyflexLib;

import jakarta.persistence.NoResultException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

class AdminAppCreate {

	// Fields

	private ListSpecComponent[] specComponents;
	private Mediator mediator;
	private trace_tree_administer_apps mainProgram;

	// Constructors

	AdminAppCreate(Mediator mediator, trace_tree_administer_apps mainProgram) {
		this.mediator = mediator;
		this.mainProgram = mainProgram;
		// Create components
		XMLSpecs xmlSpecs = new XMLSpecs(mediator);
		SpecComponent[] components = xmlSpecs.parseXML(CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase")
				+ "trace_tree_create.xml", CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase")
				+ "specfiles.xsd", "", null);
		// Every parsed component is cast to ListSpecComponent, so the spec must yield at least two
		// list components for the indexes used below.
		specComponents = new ListSpecComponent[components.length];
		for (int i = 0; i < specComponents.length; i++) {
			specComponents[i] = (ListSpecComponent) components[i];
		}
		// Only component 1's first field, the application chooser for step 4, becomes a dynamic
		// list; component 0's fields stay as the spec defines them.
		specComponents[1].fields[0].field = new DynamicListField();
	}

	// public

	JComponent getComponent() {

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		panel.add(new JLabel("Step 1: Create a database login for this application."));
		panel.add(new JLabel(""));
		panel.add(new JLabel(" "));

		panel.add(new JLabel("Step 2: Create base application."));
		specComponents[0].getPanel();
		panel.add(specComponents[0].getVariableGrid().getPanel());
		specComponents[0].itemNew();

		// Button
		JButton button = new JButton("Process");
		panel.add(button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The first Process button runs step1Action, which reads component 0, the form
				// shown under the step 2 label.
				step1Action();
			}
		});

		panel.add(new JLabel(" "));

		panel.add(new JLabel("Step 3: Create a root object type using the editor."));
		panel.add(new JLabel("Create any other object types at this time if you wish."));

		panel.add(new JLabel(" "));

		panel.add(new JLabel("Step 4: Create a base tree."));
		specComponents[1].getPanel();
		panel.add(specComponents[1].getVariableGrid().getPanel());
		specComponents[1].itemNew();

		// Button
		button = new JButton("Process");
		panel.add(button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The second Process button runs step4Action, which reads component 1.
				step4Action();
			}
		});

		// The application list is filled before the panel is returned, so step 4 shows the current
		// applications as soon as it appears.
		populateApplicationField();

		panel.add(Box.createVerticalGlue());

		return panel;
	}

	// private
	
	void populateApplicationField() {
		TTLib.populateDynamicListField("populateApplicationList", specComponents[1].fields[0].field);
	}	

	private void step4Action() {
		ListItem listItem = specComponents[1].getVariableGrid().getListItemValues();
		Vector<String> errors = specComponents[1].fullValidation(listItem, true);
		if (errors != null && errors.size() > 0) {
			return;
		}
		// The chooser's value is the application id, which must parse as an integer.
		int applicationId = Integer.parseInt(listItem.inputValues[0]);

		// Check for duplicates or already initialized
		int count = TTLib.getIntegerResult(TTLib.em.createNamedQuery("countInstances").setParameter("applicationId", applicationId));
		if (count > 0) {
			CyflexLib.showMessage("Already Initialized",
				"This application has already been initialized.");
			return;
		}

		// One timestamp is shared so that the instance and the root node carry identical creation
		// dates.
		Timestamp creationDate = new Timestamp(new Date().getTime());

		// Get root
		ObjectType rootObjectType;
		// When no root type exists, the message asks for one to be created in the editor; a query
		// returning more than one root type would throw NonUniqueResultException instead.
		try {
			rootObjectType = (ObjectType) TTLib.em.createNamedQuery(
					"findApplicationRootType").setParameter("applicationId",
					applicationId).getSingleResult();
		} catch (NoResultException e) {
			CyflexLib.showMessage("No Root Object Type",
				"There is no top level object type.\nCreate one and try again.");
			return;
		}

		// Instance
		Instance instance = new Instance();
		instance.setApplicationId(applicationId);
		// The oid comes from the instances sequence, and the root node below links to the instance
		// through this same oid.
		instance.setOid(TTLib.getSequenceValue("TRACETREE.INSTANCES_SEQ"));
		instance.setTypeId(rootObjectType.getTypeId());
		instance.setCreationDate(creationDate);
		instance.setInstanceName(listItem.inputValues[1]);
		// A new root starts with no previous version and Active status; the instance name is the
		// second field of the step 4 form.
		instance.setPreviousVersion(null);
		instance.setStatus("Active");
		instance.setComments(null);

		// Node
		Node rootTreeNode = new Node();
		rootTreeNode.setApplicationId(applicationId);
		rootTreeNode.setNodeId(TTLib.getSequenceValue("TRACETREE.NODES_SEQ"));
		rootTreeNode.setOid(instance.getOid());
		rootTreeNode.setCreationDate(creationDate);
		// The "Y" flag marks this node as the application's root.
		rootTreeNode.setRootNode("Y");
		rootTreeNode.setComments(null);

		// The instance is added before the node, and only the second call passes true.
		TTLib.addEntity(instance, false);
		TTLib.addEntity(rootTreeNode, true);
		CyflexLib.showMessage("Step 4 Successful",
			"Application and admin user\nsuccessfully created.");
		mainProgram.refreshApplicationLists();
	}

	private void step1Action() {
		ListItem listItem = specComponents[0].getVariableGrid().getListItemValues();
		Vector<String> errors = specComponents[0].fullValidation(listItem, true);
		if (errors != null && errors.size() > 0) {
			return;
		}

		// Check for duplicate name
		int count = TTLib.getNameCount("countApplicationNames", "name", listItem.inputValues[0]);
		if (count > 0) {
			CyflexLib.showMessage("Duplicate Application Name",
				"This application name is in use.\nPlease select a unique name.");
			return;
		}

		Application application = new Application();
		application.setApplicationId(TTLib.getSequenceValue("TRACETREE.APPLICATIONS_SEQ"));
		application.setDescription(listItem.inputValues[0]);
		// The login is stored upper-cased, while the name, user name and password (fields 0, 2 and
		// 3) are stored as typed.
		application.setLogin(listItem.inputValues[1].toUpperCase());

		User user = new User();
		// The user takes the sequence id just assigned to the application, which ties the admin
		// user to it.
		user.setApplicationId(application.getApplicationId());
		user.setName(listItem.inputValues[2]);
		user.setPassword(listItem.inputValues[3]);
		// The first user is created as an active administrator: admin "Y" and inactive "N".
		user.setAdmin("Y");
		user.setInactive("N");

		// The application is added before its user, with true passed only on the second call.
		TTLib.addEntity(application, false);
		TTLib.addEntity(user, true);
		CyflexLib.showMessage("Step 1 Successful",
			"Application and admin user\nsuccessfully created.");
		mainProgram.refreshApplicationLists();
	}
}

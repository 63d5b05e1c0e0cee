package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.htp.Container;
import com.sytaria.cyflex.htp.ScreenReference;
import com.sytaria.cyflex.htp.activity_definition.ActivityDefinition;

import java.math.BigInteger;

/**
 * Class to manage the addition of globals or containers for globals, as well as
 * provide methods to search for one.
 */
public class Globals {
	/**
	 * The globals container never carries an instance name; the constructor clears whatever name
	 * the passed node had, and nothing in this class sets one.
	 */
	private ContainerNode globalsNode;
	private Mediator mediator;

	/**
	 * Constructor.
     * @param globalsNode The container containing the actual globals. Note that instance name IS NOT USED for
     * the container.
	 */
	public Globals(ContainerNode globalsNode, Mediator mediator) {
		this.globalsNode = globalsNode;
		this.globalsNode.setInstanceName(null); // Always null - cannot be modified.
		this.mediator = mediator;
	}

	/**
	 * Add an "action," which is a container or a screen, to the globals node.
	 * Callback.
	 *
	 * @param createName The name of the container or screen to create.
	 * @param containerFlag "true" if the action is the creation of a container;
	 * "false" if the action is a screen.
	 */
	void addAction(String createName, String containerFlag) {
		if (containerFlag.equals("false")) {
			ScreenReference st = null;
			if (st == null) {
				System.err.println("addAction: " + createName + " " + containerFlag); // DEBUG
				Thread.dumpStack();
				return;
			}
			DataNode dataNode = mediator.createDataNode(globalsNode, st);
			globalsNode.addChild(dataNode);
			globalsNode.getModel().nodeStructureChanged(globalsNode);
			dataNode.editing(globalsNode.getTree(), mediator);
			mediator.setDataSaved(false);
			globalsNode.determineValidCreationsAndDrops();
		} else if (containerFlag.equals("true")) {
			Container c = mediator.getContainers().get(createName);
			ContainerNode cn = mediator.createContainerNode(c, globalsNode.getTree());
            mediator.setUniqueName(cn);
			mediator.addScreens(cn, c, false, true);
			mediator.addContainers(cn, c, true, true);
			// Screens and child containers have already been added, so an empty allowed-children
			// list means the definition permits nothing. The new node is then dropped without
			// being attached to the globals node.
			if (cn.getAllowedChildren().size() == 0) {
                System.err.println("No permitted children of this global container: " + createName);
                return; // Can't create an empty container.
			}
			// The order is attach, notify the model, refresh the tree, then recompute creations
			// and drops, so the last step sees the new child.
			globalsNode.addNode(cn);
			globalsNode.getModel().nodeStructureChanged(globalsNode);
			mediator.updateTree(globalsNode.getTree());
			globalsNode.determineValidCreationsAndDrops();
		} else {
			System.err.println(createName);
			Thread.dumpStack();
		}
	}

	/**
	 * Provide a quick method to update the globals from the default programming
	 * model.
	 *
	 * @param ad The activity definition holding the default containers and screens.
	 */
	void updateDefaults(ActivityDefinition ad) {
		// Containers go through addContainer. Screens flagged for global defaults become available
		// children only; no screen node is created here.
		for (Object o : ad.getContainerOrScreenReference()) {
			if (o instanceof Container) {
				addContainer((Container) o);
			} else if (o instanceof ScreenReference) {
				ScreenReference st = (ScreenReference) o;
				if (st.isIncludeInGlobalDefaults() != null && st.isIncludeInGlobalDefaults()) {
					// We've found a global screen. Add it to the list of available children.
					AvailableChild ac = new AvailableChild(st);
					// A missing minimum counts as zero. The maximum is fixed at one, so each
					// global screen type is allowed a single instance.
					int min = st.getMinimumGlobalInstances() == null ? 0 : st.getMinimumGlobalInstances().intValue();
					ac.setMinInstances(min);
					ac.setMaxInstances(BigInteger.ONE);
					globalsNode.addAvailableChild(ac);

					st.getScreenName();
				}
			}
		}
	}

	/**
	 * Add a container included in the global defaults to the globals node,
	 * together with its minimum number of instances. See updateDefaults().
	 *
	 * @param c The Container described in the activity spec.
	 */
	void addContainer(Container c) {
		int count = 0;
		if (c.isIncludeInGlobalDefaults() != null && c.isIncludeInGlobalDefaults()) {
			String containerType = c.getName();
			// We should search to see whether we've got an instance of this container. If so,
			// we must not add one here.
			if (mediator.findContainerByType(globalsNode, containerType) != null) {
				return; // It's already in the collection. We must not reset it or change the minimum number.
			}
			// The definition goes into the shared container map only when the name is new, so an
			// existing entry under that name is kept.
			if (mediator.getContainers().get(containerType) == null) {
				// Add this container to the container list.
				mediator.getContainers().put(containerType, c);
			}
			AvailableChild ac = new AvailableChild(containerType, true,
				c.getMinimumGlobalInstances(), BigInteger.ONE);
			globalsNode.addAvailableChild(ac);

			ContainerNode cn = null;
			// One node is created per required instance, e.g. a minimum of 2 adds two uniquely
			// named containers, each with its screens. A minimum of zero adds none.
			for (int i = 0; i < ac.getMinInstances(); i++) {
				cn = mediator.createContainerNode(c, globalsNode.getTree());
				mediator.setUniqueName(cn);
				globalsNode.addChild(cn);
				mediator.addScreens(cn, c, false);
			}
		}
	}

	/**
	 * See if a DataNode of the same base type as the given node exists in the
	 * globals node. Only nodes in the activity specs tree are looked up.
	 *
	 * @return The matching DataNode, or null if there is none.
	 */
	DataNode findDataNode(DataNode n) {
		// A node from any other tree, such as the library, never matches a global.
		if (n.getTree() != mediator.getActivitySpecs().getTree()) {
			return null;
		}
		return globalsNode.findDataNode(n.getBaseType());
	}

	/**
	 * Adds to count the number of flagged screens under c, recursively. An unflagged container
	 * cuts off its whole subtree, including flagged screens below it. For example, count 0, with c
	 * flagged and holding two flagged screens, gives 2.
	 */
	private int countAvailableScreens(Container c, int count) {
		if (!c.isIncludeInGlobalDefaults()) {
			return count; // Nothing to add: that branch of the subtree is not included among global defaults.
		}
		int counter = count;
		for (Object o : c.getContainerOrScreenReference()) {
			if (o instanceof Container) {
				counter = countAvailableScreens((Container) o, counter);
			} else if (o instanceof ScreenReference) {
				ScreenReference sr = (ScreenReference) o;
				if (sr.isIncludeInGlobalDefaults() != null && sr.isIncludeInGlobalDefaults()) {
					counter++;
				}
			}
		}
		return counter;
	}

	public ContainerNode getGlobalsNode() {
		return globalsNode;
	}

	public void setGlobalsNode(ContainerNode globalsNode) {
		this.globalsNode = globalsNode;
	}

}

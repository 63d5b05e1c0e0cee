package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.facade.DetailedVariableValue;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Polls the values of all active requestors on one timer, one batch per tick. Each tick's values
 * are handed to the consumers on the event dispatch thread.
 */
public class DataUpdateManager implements Runnable {
	static final String[] pseudoChannels = { "isTestArticleRunning",
			"isConnected", "isSystemRunning" };

	/**
	 * When null, the rate comes from the cyflex.cui.update_rate property.
	 */
	private Long updateRate = null;

	class Requestor {
		DataConsumer dataConsumer;
		boolean active = true;

		/** Names of the variables in this requestor */
		String[] variables;
		/** Values for the variables */
		DetailedVariableValue[] values;
		/**
		 * Array of pointers, one for each variable, to the position in the main
		 * array of variables to be requested. A value less than zero means it
		 * is a pseudochannel.
		 */
		int[] pointers;

		/**
		 * Names matching a pseudo-channel are not requested from the facade. They get a negative
		 * pointer and always read as zeroDetailedVariableValue.
		 */
		Requestor(DataConsumer dataConsumer, String[] variables) {
			this.dataConsumer = dataConsumer;

			pointers = new int[variables.length];
			
			Vector<String> realNames = new Vector<String>(variables.length);
			int i;
			for (i = 0; i < variables.length; i++) {
				// Look for pseudoChannel
				boolean found = false;
				int j;
				for (j = 0; j < pseudoChannels.length; j++) {
					if (pseudoChannels[j].equals(variables[i]))
						found = true;
				}
				// Pseudochannels get a negative pointer
				if (found)
					pointers[i] = -(j + 1);
				else
					realNames.addElement(variables[i]);
			}
			this.variables = realNames.toArray(new String[0]);
			
			values = new DetailedVariableValue[variables.length];
			for (i=0; i<values.length; i++)
				values[i] = zeroDetailedVariableValue;
		}
	}

	/** Collection of requestors. */
	Vector<Requestor> requestors;

	/** Array of Names of the pooled variables */
	String[] allVariables;

	Timer timer;

	Mediator mediator;

	/**
	 * Value returned for pseudochannels
	 */
	static DetailedVariableValue zeroDetailedVariableValue;

	/** Used for thread synchronization */
	Object lock;

	/** True when no values were received -- values stay at zero */
	boolean holding;

	public DataUpdateManager(Mediator mediator) {
		super();

		// Static, so each new manager replaces the shared placeholder value, which shows as "-".
		zeroDetailedVariableValue = new DetailedVariableValue();
		zeroDetailedVariableValue.dblValue = 0;
		zeroDetailedVariableValue.strValue = "-";
		zeroDetailedVariableValue.color = 0;

		this.mediator = mediator;

		allVariables = new String[0];

		requestors = new Vector<Requestor>(1, 1);

		timer = null;
		lock = new Object();
		holding = false;
	}

	/**
	 * If the consumer already requested data, does nothing. Otherwise, adds a
	 * new request and rebuilds the variable lists.
	 */
	public void requestData(DataConsumer dataConsumer, String[] names) {
		Requestor requestor;
		boolean found = false;
		// Each consumer has at most one requestor, so a repeated request is ignored.
		for (Enumeration<Requestor> e = requestors.elements(); e
				.hasMoreElements();) {
			requestor = e.nextElement();
			if (dataConsumer == requestor.dataConsumer) {
				found = true;
				break;
			}
		}

		if (found) {
			return;
		}

		requestor = new Requestor(dataConsumer, names);

		synchronized (lock) {
			requestors.addElement(requestor);

			rebuildVariableLists();
		}
	}

	/**
	 * Rebuild the variable lists. If there are no variables, does not activate
	 * the timer.
	 */
	void rebuildVariableLists() {
		// The old timer is always cancelled, and a new timer thread is started only if there are
		// variables to poll.
		if (timer != null) {
			timer.cancel();
		}

		Requestor requestor;
		// Build the big list of variables
		Vector<String> variables = new Vector<String>(5, 5);
		for (Enumeration<Requestor> e = requestors.elements(); e
				.hasMoreElements();) {
			requestor = e.nextElement();

			if (requestor.active) {
				int k = 0;
				for (int i = 0; i < requestor.variables.length; i++, k++) {
					// Skip pseudochannel slots
					while (requestor.pointers[k] < 0)
						k++;
					// Look for name in variables list
					boolean match = false;
					// A name asked for by several requestors is fetched once. Each requestor's
					// pointer refers to that single shared slot.
					for (int j = 0; j < variables.size(); j++) {
						if (requestor.variables[i].equals(variables
								.elementAt(j))) {
							requestor.pointers[k] = j;
							match = true;
							break;
						}
					}
					if (!match) {
						variables.addElement(requestor.variables[i]);
						requestor.pointers[k] = variables.size() - 1;
					}
				}
			}
		}
		
		allVariables = variables.toArray(new String[0]);
		
		// Remember -- if there are no variables, do nothing
		if (allVariables.length > 0) {
			timer = new Timer ("DataUpdateManager");
			// The first tick comes after 100 ms. The rate is read only here, so setUpdateRate
			// takes effect at the next rebuild.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timerAction();
				}
            }, 100, getUpdateRate());
		}
	}

	private long getUpdateRate() {
		if (updateRate != null) {
			return updateRate;
		}

		String p = CyflexLib.getProperty("cyflex.cui.update_rate");
		if ((p == null) || p.isEmpty()) {
			// The rate is in milliseconds. It falls back to 1000 when the property is absent,
			// empty or not a whole number.
			return 1000;
		}
		else {
			try {
				return Long.parseLong(p);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return 1000;
			}
		}
	}

	void timerAction() {
		if(mediator.getFacade() == null) {
			return;
		}
		synchronized (lock) {
			DetailedVariableValue[] detailedValues = mediator.getFacade()
					.getValuesDetailed(allVariables);
			if ((detailedValues == null) || (detailedValues[0] == null)) {
				// Values are zeroed once per outage. holding stays set until a good batch arrives.
				if (!holding) {
					for (Requestor requestor : requestors) {
						if (!requestor.active)
							continue;
						for (int i = 0; i < requestor.pointers.length; i++)
							requestor.values[i] = zeroDetailedVariableValue;
					}
					holding = true;
				}
			} else {
				holding = false;

				for (Requestor requestor : requestors) {
					if (requestor.active) {
						for (int i = 0; i < requestor.pointers.length; i++) {
							requestor.values[i] = (requestor.pointers[i] < 0) ? zeroDetailedVariableValue
									: detailedValues[requestor.pointers[i]];
						}
					}
				}
			}
		}

		// The lock is released before this call. run() takes the same lock on the event thread, so
		// holding it here would block both threads.
		try {
			// Deliver the values on the event dispatch thread and wait for it
			SwingUtilities.invokeAndWait(this);
		} catch (InterruptedException e) {
			/* Do nothing */
		} catch (InvocationTargetException e) {
			/* Do nothing */
		}
	}

	@Override
	public void run() {
		synchronized (lock) {
			for (Requestor requestor : requestors) {
				if (requestor.active) {
					requestor.dataConsumer.dataUpdated(requestor.values, mediator);
				}
			}
		}
	}

	/** Removes consumer from the list, and rebuilds the variable lists */
	public void removeConsumer(DataConsumer dataConsumer) {
		synchronized (lock) {
			boolean status = false;

			// The loop stops right after the removal, since continuing a for-each over the Vector
			// after removing from it would throw.
			for (Requestor requestor : requestors) {
				if (requestor.dataConsumer == dataConsumer) {
					requestor.active = false;
					requestors.remove(requestor);
					status = true;
					break;
				}
			}

			if (status)
				rebuildVariableLists();
			else
				System.out
						.println("Unable to remove consumer from DataUpdateManager.");

		}
	}

	/** Returns a list of all variables */
	public String[] getAllVariables() {
		return allVariables;
	}

	public void replaceRequestor(DataConsumer oldConsumer,
			DataConsumer newConsumer, String[] newConsumerVariables) {
		synchronized (lock) {
			boolean found = false;

			// Search for old consumer
			for (Requestor requestor : requestors) {
				if (requestor.dataConsumer == oldConsumer) {
					requestor.active = false;
					requestors.remove(requestor);
					found = true;
					break;
				}
			}

			if (!found) {
				System.out
						.println("Unable to remove consumer from DataUpdateManager.");
			}

			// Search for new consumer, if not already there
			found = false;
			for (Requestor requestor : requestors) {
				if (newConsumer == requestor.dataConsumer) {
					found = true;
					break;
				}
			}

			// If not already in collection, add to requestor collection
			if (!found) {
				// Create requestor structure
				Requestor newRequestor = new Requestor(newConsumer,
						newConsumerVariables);

				// Add it to the list
				requestors.addElement(newRequestor);
			}

			// Rebuild the list
			rebuildVariableLists();
		}
	}
	
	/**
	 * A null value goes back to using the property.
	 */
	public void setUpdateRate(Long updateRate) {
		this.updateRate = updateRate;
	}
}

/*
 * Holds the static state shared across Prod exec programs: the properties, the JPA entity manager
 * with its single transaction, cached action and status tables, and ids looked up at start.
 * Callers run readProperties, then createEntityManager, then initialize, because initialize reads
 * properties and queries through em. getProperty checks each name against the known and optional
 * lists and warns on others but still returns the value. The action and status lookups load their
 * tables on first use and then scan them linearly. close commits any open transaction before
 * closing the manager and factory.
 */
package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.utilities.CyflexLib;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.EntityTransaction;
import jakarta.persistence.Persistence;
import jakarta.persistence.RollbackException;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class ProdExecLib {

	/**
	 * readProperties reports any of these that the file lacks, and getProperty accepts them
	 * without a warning.
	 */
	private static String validProperties[] =
			{ "prodexec.admin_accelerator",
			  "prodexec.application",
			  "prodexec.building",
			  "prodexec.button_font_size",
			  "prodexec.data_storage",
			  "prodexec.displays",
			  "prodexec.enter_sn_accelerator",
			  "prodexec.extdatman.home",
			  "prodexec.fast_abort_accelerator",
			  "prodexec.gp_tests",
			  "prodexec.handoff_accelerator",
			  "prodexec.login_accelerator",
			  "prodexec.logout_accelerator",
			  "prodexec.manufacturer",
			  "prodexec.mode",
			  "prodexec.operator_needed_in",
			  "prodexec.ProcedureInAbortEvent",
			  "prodexec.procedure_name",
			  "prodexec.ProcedureOutEndEvent",
			  "prodexec.ProcedurePassed",
			  "prodexec.ProcedureRan",
			  "prodexec.ProcedureReturnDiagNotes",
			  "prodexec.ProcedureReturnFaultCode",
			  "prodexec.product_db_avail",
			  "prodexec.r12_connect_string",
			  "prodexec.r12_login",
			  "prodexec.r12_password",
			  "prodexec.r12_retry_interval",
			  "prodexec.r12_retrys",
			  "prodexec.r12_view",
			  "prodexec.room",
			  "prodexec.scripts",
			  "prodexec.SeqStoragePath",
			  "prodexec.sequence_name",
			  "prodexec.sequence_panel_font_size",
			  "prodexec.sequence_status",
			  "prodexec.stand",
			  "prodexec.standardProdExecDisplay",
			  "prodexec.standDisplay",
			  "prodexec.standType",
			  "prodexec.start_accelerator",
			  "prodexec.step_name",
			  "prodexec.step_order",
			  "prodexec.suspend_accelerator",
			  "prodexec.terminate_accelerator",
			  "prodexec.terminate_rule_var",
			  "prodexec.terminate_threshold",
			  "prodexec.time_in_step",
			  "prodexec.user",
			  "prodexec.user_data_name",
			  "prodexec.user_event_name",
			  "prodexec.uut_data_name",
			  "prodexec.uut_event_name",
			  "prodexec.uut.model",
			  "prodexec.uut.serial_number",
			  "prodexec.uut_specs",
			  "prodexec.validate_sequence_accelerator" };

	/**
	 * Accepted by getProperty without a warning but not checked for presence in the file.
	 */
	private static String optionalProperties[] =
			{ "prodexec.fast_abort_estop" };

	private static File displayDirectory;

	public static final int UPDATE_SEQUENCE_RUN_DATA  = 0,
	                        INSERT_STEP_RUN_DATA      = 1,
	                        UPDATE_STEP_RUN_DATA      = 2;

	final static int DEFAULT_FAULT_CODE = 1000000; // default fault code
	final static String DEFAULT_DIAG_NOTES = "At Start: Undefined"; // default diagnostic notes
	
	private static Properties properties;
	private static String standDisplay; // display to use for this stand
	/**
	 * Set only when initialize runs with executorUse true, and otherwise stays 0.
	 */
	private static int standTypeId;

	static int getStandTypeId() {
		return standTypeId;
	}

	/**
	 * Null until the first getAction call or an explicit retrieveAction.
	 */
	static ActionUtil actions[];

	static StatusUtil status[];

	public static EntityManager em;

	static EntityManagerFactory emf;
	
	/**
	 * Obtained from em, and shared by every caller that commits through this class.
	 */
	public static EntityTransaction transaction;

	private static Integer locationId, applicationId;

	public static void readProperties() {
		String propertyFile = "unknown";

		// The file path comes from the -DProdExecProperties system property; without it the
		// program exits with status 7.
		propertyFile = System.getProperty("ProdExecProperties");

		if (propertyFile == null) {
			System.out.println("-DProdExecProperties is not set.  Can not proceed.");
			System.exit(7);
		}
		properties = CyflexLib.readProperties(propertyFile);
		Vector<String> missingProperties = CyflexLib.getMissingProperties(properties, validProperties);
		// Missing properties are only listed on stderr, and startup continues.
		if (missingProperties.size() == 0) {
			return;
		}
		System.err.println("Properties missing from the properties file: ");
		for (String s : missingProperties) {
			System.err.println("   " + s);
		}
	}

	/**
	 * A bad displays directory only shows a message, while a failed application or stand type
	 * lookup propagates the exception thrown by getSingleResult. With executorUse true, the four
	 * script result variable names are passed to ScriptExecution.
	 */
	public static void initialize(boolean executorUse) {
		if (executorUse) {
			StandType standTypeRecord = (StandType) em.
					createNamedQuery("findStandByName").
					setParameter("name", getProperty("prodexec.standType")).
					getSingleResult();
			standTypeId = standTypeRecord.getStandTypeId();
		}
		displayDirectory = new File(getProperty("prodexec.displays"));
		standDisplay = getProperty("prodexec.standDisplay");
		if (!displayDirectory.isDirectory()) {
			CyflexLib.showMessage("Bad Display Directory",
					"A bad 'displays' setting was found in the\n" + "properties file.");
		}

		// Look up the application id from the application name in the properties file:
	    Application application = (Application) 
	    		em.createNamedQuery("findApplicationByName").
					   setParameter("applicationName",
					                getProperty("prodexec.application")).
			   getSingleResult();
	    applicationId = application.getApplicationId();

	    if (executorUse) {
	    	
	    	String faultCodeVariable = getProperty("prodexec.ProcedureReturnFaultCode");
	    	String diagnosticNotesVariable = getProperty("prodexec.ProcedureReturnDiagNotes");
	    	String ranVariable = getProperty("prodexec.ProcedureRan");
	    	String passedVariable = getProperty("prodexec.ProcedurePassed");
	    	ScriptExecution.initialize(faultCodeVariable,
	    			                   diagnosticNotesVariable,
	    			                   ranVariable,
	    			                   passedVariable);
	    }

	}

	/**
	 * With optional true an empty string is placed first, for example three sequences give four
	 * entries.
	 */
	static Vector<String> getSequenceList(boolean optional) {
      List resultList = em.createNamedQuery("populateSequenceList").getResultList();
	  Vector<String> vector = new Vector<String>(resultList.size(), 1);
	  if (optional) {
		  vector.addElement("");
	  }
      for (int i = 0; i < resultList.size(); i++) {
		 vector.addElement((String) resultList.get(i));
	  }
	  return vector;
	}

	/**
	 * Any RuntimeException gives false; a null factory from createEntityManager2 makes the next
	 * call throw, which also ends here.
	 */
	public static boolean createEntityManager(String login, String password) {
		try {
		    emf = createEntityManager2(login, password);
		    em = emf.createEntityManager();
			transaction = em.getTransaction();
		    return true;
		}
		
		catch (RuntimeException e) {
		    e.printStackTrace();
	        return false;
	    }
	}

	/**
	 * A failed commit is only printed, and an IllegalStateException from closing the manager is
	 * ignored so the factory is still closed.
	 */
	public static void close() {
		if (transaction.isActive()) {
			try {
				transaction.commit();
			} catch (RollbackException e) {
				e.printStackTrace();
			}
		}
		try {
			em.close();
		} catch (IllegalStateException e) {
		}
		emf.close();
	}

	/**
	 * Returns null when no action has that id; index must not be null because it is unboxed.
	 */
	static ActionUtil getAction(Integer index) {
		if (actions == null) {
			retrieveAction();
		}
		for (int i = 0; i < actions.length; i++) {
			if (index.intValue() == actions[i].getActionId().intValue()) {
				return actions[i];
			}
		}
		return null;
	}

	/**
	 * A null id returns null once the cache is loaded, and an unknown id is logged and also
	 * returns null.
	 */
	static String getStatus(Integer id) {
		if (status == null) {
			retrieveStatus();
		}
		if (id == null) return null;
		int index = id.intValue();
		for (int i = 0; i < status.length; i++) {
			if (index == status[i].getStatusId().intValue()) {
				return status[i].getStatusName();
			}
		}
		System.out.println("Unrecognized status id: " + index);
		return null;
	}

	/**
	 * Returns -1 for an unknown name; name must not be null.
	 */
	static int getStatus(String name) {
		if (status == null) {
			retrieveStatus();
		}
		for (int i = 0; i < status.length; i++) {
			if (name.equals(status[i].getStatusName())) {
				return status[i].getStatusId();
			}
		}
		System.out.println("Unrecognized status name: " + name);
		return -1;
	}

	/**
	 * Replaces the whole cache with the current table contents each time it runs.
	 */
	static void retrieveAction() {
		List<ActionUtil> list = em.createNamedQuery("allActions").getResultList();
		actions = list.toArray(new ActionUtil[0]);
	}

	static void retrieveStatus() {
		List<StatusUtil> list = em.createNamedQuery("allStatus").getResultList();
		status = list.toArray(new StatusUtil[0]);
	}

	static void setLocationId(Integer locationId) {
		ProdExecLib.locationId = locationId;
	}

	public static Integer getLocationId() {
		return locationId;
	}

	static File getDisplayBase() {
		return displayDirectory;
	}

	static String getStandDisplay() {
		return standDisplay;
	}

	/**
	 * Resolves fileName against the displays directory set by initialize.
	 */
	static File getDisplayFile(String fileName) {
		return new File(displayDirectory, fileName);
	}

	/**
	 * An unknown name triggers a warning with a stack dump but is still looked up, so a name
	 * missing from the file returns null.
	 */
	public static String getProperty(String property) {
		// Check for valid properties:
		boolean found = false;
		for (String s : validProperties) {
			if (s.equals(property)) {
				found = true;
				break;
			}
		}
		if (!found) {
			for (String s : optionalProperties) {
				if (s.equals(property)) {
					found = true;
					break;
				}
			}
		}
		if (!found) {
			System.err.println("Program is referencing an unknown property: " +
					property);
			Thread.dumpStack();
		}
		return properties.getProperty(property);
	}

	static Integer getApplicationId() {
		return applicationId;
	}
	
	/**
	 * The JDBC URL comes from the databaseServer system property, and the login and password come
	 * from the caller; returns null if the factory cannot be created.
	 */
	private static EntityManagerFactory createEntityManager2(String login, String password) {
		HashMap<String, String> hashMap = new HashMap<String, String>(2);
		
		hashMap.put("jakarta.persistence.jdbc.url", System.getProperty("databaseServer"));
		hashMap.put("jakarta.persistence.jdbc.user", login);
		hashMap.put("jakarta.persistence.jdbc.password", password);
		try {
			return Persistence.createEntityManagerFactory("pu1", hashMap);
		}

		catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Returns the model names in the order the allModels query returns them.
	 */
	public static Vector<String> getModels() {
	      List resultList = em.createNamedQuery("allModels").getResultList();
         Vector<String> results = new Vector<String>(resultList.size(), 1);
         for (int i = 0; i < resultList.size(); i++) {
            ModelDef modelDef = (ModelDef) resultList.get(i);
            results.addElement(modelDef.getModelName());
         }
         return results;
	}
}

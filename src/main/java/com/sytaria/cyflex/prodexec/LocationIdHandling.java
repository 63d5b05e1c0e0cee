package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.utilities.CyflexLib;

import jakarta.persistence.NoResultException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * This class implements the logic to deal with finding the correct <code>locationId</code>
 * for an application that uses <code>ProdExecLib</code>.  The <code>locationId</code> is
 * looked up in the location definition table from the <code>site</code>,
 * <code>building</code>, <code>room</code>, and <code>stand</code> values.
 * <p>A user preference is used to record the previous locationId.  If no previous
 * location is recorded or the location differs from the previous one, the user is
 * prompted to confirm that the location information is correct.  If not, then the
 * locationId is removed from the user preferences and the application is aborted.</p>
 * <p>If the locationId is not found, the locationId user preference is
 * removed and the program is terminated.</p> 
 */
public class LocationIdHandling {
	/**
	 * Static, so calling setTestMode on any instance switches every instance to returning null
	 * instead of exiting.
	 */
	protected static boolean testMode = false;
	private static String LOCATION_KEY = "prodexec.previous_location";
	private JFrame frame;
	private Mediator mediator;
	
	public LocationIdHandling(JFrame frame, Mediator mediator) {
		this.frame = frame;
		this.mediator = mediator;
	}
	
	public void setTestMode() {
		testMode = true;
	}
	
	public static String getLocationKey() {
		return LOCATION_KEY;
	}
		
	/**
	 * Returns the locationId and stores it in the user preferences. On an unknown location or a
	 * refused confirmation it exits with status 7, or returns null in test mode.
	 */
	public Integer findLocationId() {
		Integer locationId = null;
		String stand = ProdExecLib.getProperty("prodexec.stand");
		String room = ProdExecLib.getProperty("prodexec.room");
		String building = ProdExecLib.getProperty("prodexec.building");
		String site = mediator.getSite();
		
		try {
			// Only NoResultException is handled; more than one matching row makes getSingleResult
			// throw NonUniqueResultException out of this method.
			locationId = (Integer)ProdExecLib.em.createNamedQuery("findLocationId")  
		   		.setParameter("site", site)
		   		.setParameter("building", building)
		   		.setParameter("room", room)
		   		.setParameter("stand", stand)
		   		.getSingleResult();
		}  catch (NoResultException nre) {
			String message = constructMessage("Unable to determine location for the following.\nProgram will abort.\n",
					site, building, room, stand);
		   	CyflexLib.showMessage("Invalid Location", message, frame);
		   	// Clearing the preference means the next run asks for confirmation again.
		   	CyflexLib.getUserPreferences().remove(LOCATION_KEY);
		   	if (testMode) {
		   		return null;
		   	}
	   		System.exit(7);
		}

		
		/*
		 * This next section is to check to see if this is the same location
		 * as before.  If it is, continue.  If not, put up a confirmation 
		 * popup.
		 */
		Integer oldLocationId = CyflexLib.getUserPreferences().getInt(LOCATION_KEY, -1);
		// -1 is the default when nothing is stored, so a stored id of -1 would also be treated as
		// "no previous location".
		if (oldLocationId.intValue() == -1) {
			// Ask if this is the correct value and go on.
			String message = constructMessage("Please confirm that this is the correct location information.\n" +
					"If not correct the program will abort allowing you\n" +
					"to correct the data and restart this program.\n",
					site, building, room, stand);
			if (CyflexLib.confirmMessage("Confirm Location", message, frame) == JOptionPane.NO_OPTION) {
				CyflexLib.getUserPreferences().remove(LOCATION_KEY);
				if (testMode) {
					return null;
				}
				System.exit(7);
			}
			// Store as new location
			CyflexLib.getUserPreferences().putInt(LOCATION_KEY, locationId);
			return locationId;
		}
		// locationId is non-null here: a failed lookup has already returned or exited.
		if (oldLocationId.intValue() != locationId.intValue()) {
			// Ask if this is the correct value. Don't terminate if user says go.
			String message = constructMessage("This location information is different from the previous location seen.\n" +
					"Please confirm that this is the correct location data.\n" +
					"If not correct the program will abort allowing you\n" +
					"to correct the data and restart this program.\n",
					site, building, room, stand);
			if (CyflexLib.confirmMessage("Confirm Location", message, frame) == JOptionPane.NO_OPTION) {
				CyflexLib.getUserPreferences().remove(LOCATION_KEY);
				if (testMode) {
					return null;
				}
				System.exit(7);
			}
		}
		// Store new values and continue.
		CyflexLib.getUserPreferences().putInt(LOCATION_KEY, locationId);
		return locationId;
	}

	/**
	 * Null values appear as "null" in the dialog text.
	 */
	private String constructMessage(String message, String site, String building, String room, String stand) {
		StringBuilder sb = new StringBuilder(200);
		sb.append(message).append("\n");
		sb.append("Site: ").append(site).append("\n");
		sb.append("Building: ").append(building).append("\n");
		sb.append("Room: ").append(room).append("\n");
		sb.append("Stand: ").append(stand).append("\n");
		return sb.toString();
	}
	

}

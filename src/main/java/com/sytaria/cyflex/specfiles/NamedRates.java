package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexEvent;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexListener;
import com.sytaria.cyflex.utilities.ShellResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Object for managing names for rates.
 *
 * This knows how to get rate names from various sources, and stores it in a canonical internal
 * way.
 *
 */
public class NamedRates
{

    private static final String RATES_PREFERENCES = "cyflex.named_rates";
    private String[] rates;
    private static final String[] knownRates =
    {
	"SLO", "FAS", "MED", "WARP",
	"USR1", "USR2"
    };
    private Mediator mediator;

    /**
     * Constructor.
     *
     * @param mediator the mediator providing the facade.
     */
    public NamedRates(Mediator mediator)
    {
	this.mediator = mediator;
	initialize();
	this.mediator.addFacadeListener(new CyflexListener()
	{

	    @Override
	    public void eventOccurred(CyflexEvent e)
	    {
		initialize();
	    }
	});
    }

    /**
     * The target is tried first and user preferences are the fallback. This also runs on every
     * facade event, so the rates follow the connected system.
     */
    private void initialize()
    {
	boolean ratesSet = false;

	// try to get it from the target
	ratesSet = getSystemProperties();

	if (!ratesSet) {
	    // fall back to the user preferences
	    getPreferences();
	}
    }

    /**
     * returns the current rates. Changing the array will not affect the internal representation.
     *
     * @return the rates.
     */
    public String[] getRates()
    {
	return Arrays.copyOf(rates, rates.length);
    }

    /**
     * List-based accessor.
     *
     * @return a list of the rates.
     */
    public List<String> getRatesList()
    {
	// The list wraps the array held at the time of the call. A later initialize() assigns a new
	// array, so an older list does not follow it.
	return Collections.unmodifiableList(Arrays.asList(rates));
    }

    private void getPreferences()
    {
	// If no preference is stored, the default "SLO,MED,FAS" is used.
	String rateString = CyflexLib.getUserPreferences().get(RATES_PREFERENCES, "SLO,MED,FAS");
	rates = rateString.split(",");
    }

    /**
     * Gets the system properties (from the target).
     *
     * does nothing if the system is not available.
     *
     * @return true if it was able to get the system properties
     */
    private boolean getSystemProperties()
    {
	if (mediator.getFacade() != null && mediator.getFacade().isSystemRunning()) {
	    ShellResult results = mediator.getFacade().executeShell("sin -Pscheduler", true);
	    if (results.returnValue != 0) {
		return false;
	    }
	    // results.getStandardOut() will be something like "SLOABI FASABI MEDABI".
	    if (results.standardOut.isEmpty()) {
		return false;
	    }

	    StringBuilder sb = new StringBuilder(50);
	    String[] ss = results.standardOut.split("\\s+");
	    // Each token is matched by prefix against knownRates, in that array's order. The first
	    // match wins and unmatched tokens are skipped. "SLOABI FASABI MEDABI" gives "SLO,FAS,MED",
	    // and a rate listed twice is kept twice.
	    for (String t : ss) {
		for (int i = 0; i < knownRates.length; i++) {
		    if (t.startsWith(knownRates[i])) {
			if (sb.length() > 0) {
			    sb.append(",");
			}
			sb.append(knownRates[i]);
			break;
		    }
		}
	    }
	    if (sb.length() == 0) {
		return false;
	    }
	    // The target's list is stored so the preference fallback uses the last list read from the
	    // target.
	    CyflexLib.getUserPreferences().put(RATES_PREFERENCES, sb.toString());
	    rates = sb.toString().split(",");
	    return true;
	} else {
	    return false;
	}
    }

}

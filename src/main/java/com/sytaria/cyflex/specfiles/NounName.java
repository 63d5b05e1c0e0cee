/*
 * Gives a channel keyword that is checked either through a PAM Channel object or, when the static
 * usePAM flag is off, against the shared PAMChannels list. The flag is read in the constructor,
 * which creates only the backing it selects, and again on every later call, so setUsePAM must run
 * before instances are made. In list mode keywords are compared after cleanupKeyword has trimmed
 * and upper-cased them.
 */
package com.sytaria.cyflex.specfiles;

import REUSER.PAM.Channel;
import REUSER.reuser;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.UnitsOfMeasure;

import java.io.BufferedReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * class to provide a noun name allowed by PAM.
 *
 * If usePAM is false, it will check against the channel list instead.
 */
public class NounName
{

    /**
     * If true, tries checking against the PAM channels, otherwise is more lenient in looking for
     * names.
     */
    static boolean usePAM = true;

    /**
     * Turning PAM off loads the channel list from the file named by a CyFlex property; units are
     * initialized in both modes.
     */
    public static void setUsePAM(boolean usePAM)
    {
	NounName.usePAM = usePAM;
	CyflexLib.initializeUnits();
	if (!usePAM) {
	    PAMChannels.setFileName(CyflexLib.getProperty(
		    "com.sytaria.cyflex.specfiles.PAMChannels.fileName"));
	    PAMChannels.readFile();
	}
    }

    /**
     * Always switches to list mode and takes the channel list from the given reader instead of a
     * named file.
     */
    public static void setUsePAM(BufferedReader reader)
    {
	NounName.usePAM = false;
	CyflexLib.initializeUnits();
	PAMChannels.readFile(reader);
    }

    public static final int BAD_CODE = -99;
    Channel pamChannel;
    String cyflexKeyword;
    static PAMChannels cyflexChannels;

    public NounName()
    {
	if (usePAM) {
	    pamChannel = new Channel();
	} else {
	    if (cyflexChannels == null) {
		cyflexChannels = new PAMChannels();
	    }
	    cyflexKeyword = null;
	}
    }

    public int setChannel(String keyword)
    {
	final int status;

	if (usePAM) {
	    status = pamChannel.setChannel(keyword);

	    // Any nonzero PAM status is collapsed to BAD_CODE, so callers only need to test for 0.
	    return status == 0 ? 0 : BAD_CODE;
	}

	// Validity is checked on the cleaned keyword, but the keyword as given is stored, so
	// getChannel returns it with its suffix and original case.
	if (cyflexChannels.valid(cleanupKeyword(keyword))) {
	    this.cyflexKeyword = keyword;
	    return 0;
	} else {
	    this.cyflexKeyword = null;
	    return BAD_CODE;
	}
    }

    public String getChannel()
    {
	if (usePAM) {
	    return pamChannel.getChannel();
	} else {
	    return cyflexKeyword;
	}
    }

    public String getDescription()
    {
	if (usePAM) {
	    return pamChannel.getDescription();
	} else {
	    // With no valid keyword stored, cleanupKeyword turns null into "UNRECOGNIZED KEYWORD:
	    // NULL", and that text is what gets looked up.
	    return cyflexChannels.getDescription(cleanupKeyword(cyflexKeyword));
	}
    }

    public static String cleanupKeyword(String keyword)
    {
	if (keyword == null || keyword.isEmpty()) {
	    return "UNRECOGNIZED KEYWORD: " + (keyword == null ? "NULL" : keyword);
	}

	int position;
	String newKeyword;

	position = keyword.indexOf('.');
	if (position < 0) {
	    position = keyword.indexOf('@');
	}
	if (position >= 0) {
	    newKeyword = keyword.substring(0, position);
	} else {
	    newKeyword = keyword;
	}

	return newKeyword.toUpperCase();
    }

    public static Vector<String> search(String searchString, UnitsOfMeasure unitsOfMeasure, boolean eliminateECMs)
    {
	Vector<String> results;

	if (usePAM) {
	    results = new Vector<>(3);
	    try {
		String search = "select keyword from pam_channel where keyword like ? ";
		if (unitsOfMeasure != null && unitsOfMeasure.getTypeCode() != -1) {
		    // Unit codes in the same hundred count as one family: a code of 1234 gives the range
		    // 1200 to 1299.
		    int baseUnitsLow = (unitsOfMeasure.getCode() / 100) * 100;
		    int baseUnitsHigh = baseUnitsLow + 99;
		    search += " and default_english_unit between " + baseUnitsLow
			    + " and " + baseUnitsHigh;
		}
		if (eliminateECMs) {
		    search += " and section_num != 7";
		}
		// The union adds the USER keywords whatever the search text and filters are; in SQL LIKE
		// each '_' matches exactly one character.
		search += " union select keyword from pam_channel where keyword like 'USER_' or keyword like 'USER__'";
		search += " order by keyword";
		try (PreparedStatement stmt = reuser.getConnection().prepareStatement(search)) {
		    // The text is upper-cased and wrapped in '%', so it matches anywhere in the keyword.
		    stmt.setString(1, "%" + searchString.toUpperCase() + "%");
		    try (ResultSet rs = stmt.executeQuery()) {
			while (rs.next()) {
			    results.addElement(rs.getString("keyword"));
			}
		    }
		}
	    } catch (SQLException e) {
		System.out.println("search: " + e);
		System.exit(7);
	    }
	} else {
	    String[] searchResults = PAMChannels.search(searchString,
		    unitsOfMeasure == null ? null : unitsOfMeasure.getKeyword());
	    results = new Vector<>(searchResults.length);
	    for (int i = 0; i < searchResults.length; i++) {
		if (eliminateECMs && searchResults[i].startsWith("ECM_")) {
		    continue;
		}
		results.add(searchResults[i]);
	    }
	}

	return results;
    }

}

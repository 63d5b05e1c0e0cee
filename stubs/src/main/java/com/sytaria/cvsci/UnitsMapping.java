// Stand-in for the cvsci toolkit (another product, not on Maven Central), written from the TRI screens that call it.
package com.sytaria.cvsci;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Maps units keywords to their SI units, read from a toolkit data file of "units si_units" lines. */
public class UnitsMapping {
    private final Map<String, String> map = new HashMap<String, String>();

    public UnitsMapping(String fileName) {
        BufferedReader br = CVSCILib.getResourceReader(fileName);
        if (br == null)
            return;
        try {
            for (String line = br.readLine(); line != null; line = br.readLine()) {
                String[] s = line.trim().split("\\s+");
                if (s.length >= 2 && !s[0].startsWith("#"))
                    map.put(s[0].toUpperCase(), s[1]);
            }
            br.close();
        } catch (IOException e) {
            System.err.println("Unable to read " + fileName + ": " + e.getMessage());
        }
    }

    /** The SI units of the units keyword, or the keyword itself when it has no mapping. */
    public String getSIUnits(String units) {
        String si = units == null ? null : map.get(units.toUpperCase());
        return si == null ? units : si;
    }
}

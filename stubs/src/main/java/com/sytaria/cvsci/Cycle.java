// Stand-in for the cvsci toolkit (another product, not on Maven Central), written from the TRI screens that call it.
package com.sytaria.cvsci;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The test cycles, read once from the toolkit data file cycles.dat ("name value" lines, '#' comments). */
public class Cycle {
    private static List<com.sytaria.cvsci.cycles.Cycle> cycles;

    public static synchronized List<com.sytaria.cvsci.cycles.Cycle> getCycleList() {
        if (cycles == null) {
            cycles = new ArrayList<com.sytaria.cvsci.cycles.Cycle>();
            BufferedReader br = CVSCILib.getResourceReader("cycles.dat");
            if (br != null) {
                try {
                    for (String line = br.readLine(); line != null; line = br.readLine()) {
                        line = line.trim();
                        if (line.isEmpty() || line.startsWith("#"))
                            continue;
                        String[] s = line.split("\\s+", 2);
                        cycles.add(new com.sytaria.cvsci.cycles.Cycle(s[0], s.length > 1 ? s[1] : ""));
                    }
                    br.close();
                } catch (IOException e) {
                    System.err.println("Unable to read cycles.dat: " + e.getMessage());
                }
            }
        }
        return cycles;
    }
}

// Stand-in for the cvsci toolkit (another product, not on Maven Central), written from the TRI screens that call it.
package com.sytaria.cvsci.cycles;

/** One test cycle: its name and its value (description). */
public class Cycle {
    private final String name, value;

    public Cycle(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }
    public String getValue() { return value; }
}

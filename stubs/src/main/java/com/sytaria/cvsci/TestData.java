// Stand-in for the cvsci toolkit (another product, not on Maven Central), written from the TRI screens that call it.
package com.sytaria.cvsci;

/** General test data: the site, optionally the people, and the fuel data. */
public class TestData extends GenericData {
    static final String[] FUEL_NAMES = { "Fuel System Type", "Fuel Description", "Fuel ID", "Fuel Type",
        "Fuel Type Code", "Fuel H/C Ratio", "Fuel O/C Ratio", "Fuel S/C Ratio", "Fuel N/C Ratio", "Total Sulfur",
        "Fuel Comment" };
    private static boolean people = true;

    /** Whether new TestData carry the people variables (test engineer, technician). */
    public static void setPeople(boolean withPeople) {
        people = withPeople;
    }

    public TestData() {
        addVariable(new Variable("Site", null));
        if (people) {
            addVariable(new Variable("Test Engineer", null));
            addVariable(new Variable("Technician", null));
        }
        for (String name : FUEL_NAMES)
            addVariable(new Variable(name, null));
    }
}

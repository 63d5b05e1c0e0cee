// Stand-in for the cvsci toolkit (another product, not on Maven Central), written from the TRI screens that call it.
package com.sytaria.cvsci;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Screens of a TestData; the fuel screen's fields edit the fuel variables directly. */
public class TestDataDialog extends JPanel {
    private final TestData testData;
    private final JPanel fuelScreen = new JPanel(new GridBagLayout());
    private final List<JTextField> fields = new ArrayList<JTextField>();

    public TestDataDialog(TestData testData) {
        this.testData = testData;
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.WEST;
        int row = 0;
        for (String name : TestData.FUEL_NAMES) {
            Variable v = testData.getVariable(name);
            c.gridy = row++;
            c.gridx = 0;
            fuelScreen.add(new JLabel(name), c);
            c.gridx = 1;
            JTextField f = v.createField(name.equals("Fuel Comment") || name.equals("Fuel Description") ? 30 : 12);
            fields.add(f);
            fuelScreen.add(f, c);
        }
        add(fuelScreen);
    }

    public JComponent getFuelDataScreen() { return fuelScreen; }

    public TestData getTestData() { return testData; }

    /** Redisplays the variables (the fields share their values). */
    public void load() {
        fuelScreen.revalidate();
        fuelScreen.repaint();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (JTextField f : fields)
            f.setEnabled(enabled);
    }
}

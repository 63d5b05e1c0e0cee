// Stand-in for the REUSER PAM database library (outside code, not on Maven Central), written from the project's callers.
package REUSER.PAM;

import javax.swing.*;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Modal picker of a PAM unit of measure: a measurement type, then one of its units. After it
 * closes, getUnitsOfMeasure() gives the choice; its keyword is null when cancelled.
 */
public class UnitsOfMeasureDialog extends JDialog {
    private final JComboBox<String> typeBox = new JComboBox<>(UnitsOfMeasure.getMeasurementTypes());
    private final DefaultListModel<UnitsOfMeasure> unitsModel = new DefaultListModel<>();
    private final JList<UnitsOfMeasure> unitsList = new JList<>(unitsModel);
    private UnitsOfMeasure chosen = new UnitsOfMeasure(null, -1, null);

    public UnitsOfMeasureDialog(Frame owner) {
        super(owner, "Select Units of Measure", true);
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        panel.add(typeBox, BorderLayout.NORTH);
        unitsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        unitsList.setVisibleRowCount(10);
        panel.add(new JScrollPane(unitsList), BorderLayout.CENTER);
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        panel.add(buttons, BorderLayout.SOUTH);
        setContentPane(panel);

        typeBox.addActionListener(e -> fillUnits());
        ok.addActionListener(e -> choose());
        cancel.addActionListener(e -> dispose());
        unitsList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) choose();
            }
        });
        getRootPane().setDefaultButton(ok);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        fillUnits();
    }

    private void fillUnits() {
        unitsModel.clear();
        Object type = typeBox.getSelectedItem();
        if (type != null) {
            for (UnitsOfMeasure u : UnitsOfMeasure.getUnits((String) type)) unitsModel.addElement(u);
        }
    }

    private void choose() {
        UnitsOfMeasure u = unitsList.getSelectedValue();
        if (u == null) {
            JOptionPane.showMessageDialog(this, "Select a unit of measure first.");
            return;
        }
        chosen = u;
        dispose();
    }

    public UnitsOfMeasure getUnitsOfMeasure() { return chosen; }
}

/*
 * Checks the two-step set flow: a variable name typed into the set-any dialog opens the set
 * dialog, whose value reaches the connection's setValues. Both setValues overloads of the
 * simulated connection record names and values as text. Because the click opens a second window,
 * the test queues it, polls the open windows until the set dialog shows, and then fills and
 * confirms it on the event thread.
 */
package com.sytaria.cyflex.cui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sytaria.cyflex.facade.SimulatedCyflexInterface;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A variable typed by name is set through the set dialog on the connection, which finds the global override name in cell/logi_specs. */
class SetAnyVariableDialogTest {
    @TempDir
    static Path home;

    /**
     * Takes the declaring class explicitly because the two dialogs declare fields with the same
     * names.
     */
    private static Object field(Class<?> c, Object o, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    void namedVariableIsSet() throws Exception {
        System.setProperty("user.home", home.toString());
        CyflexLib.initialize();
        // Loads the label dump from which the dialog looks up variable names.
        CyflexLib.processStandardOptions(new String[] {"-dump_labels", "cyflex_home/specfilegui/cui/simulator/dump_labels.dat"});
        Dialogs.answer();
        List<String> set = new ArrayList<>();
        Mediator mediator = new Mediator();
        // The text form is "[names]=[values]"; a double array prints as 42.0, so the final
        // assertion shows which overload was called.
        mediator.setFacade(new SimulatedCyflexInterface() {
            public boolean setValues(String[] names, String[] values) {
                set.add(Arrays.toString(names) + "=" + Arrays.toString(values));
                return true;
            }
            public boolean setValues(String[] names, double[] values, String[] units) {
                set.add(Arrays.toString(names) + "=" + Arrays.toString(values));
                return true;
            }
        }, "simulator");
        SetAnyVariableDialog[] dialog = new SetAnyVariableDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new SetAnyVariableDialog(new String[] {"-internal"}, mediator);
            try {
                // Types the variable name "integer" into the dialog's private input field.
                VariableGrid.setFieldValue((JComponent) field(SetAnyVariableDialog.class, dialog[0], "fieldComponent"),
                        (FieldDefinition) field(SetAnyVariableDialog.class, dialog[0], "fieldDefinition"), "integer");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        JButton setButton = CUITest.find(dialog[0].getMediator().getWindow().getInternalFrame(), JButton.class, "Set");
        // Queued with invokeLater so the test thread does not wait for the click's handler and is
        // free to look for the dialog the click opens.
        SwingUtilities.invokeLater(setButton::doClick);
        SetVariableDialog setDialog = null;
        // Polls every 200 ms, up to 50 times, about 10 seconds in all; if no dialog shows, d stays
        // null and the reflection read below fails the test.
        for (int i = 0; i < 50 && setDialog == null; i++) {
            Thread.sleep(200);
            for (Window w : Window.getWindows()) if (w instanceof SetVariableDialog && w.isShowing()) setDialog = (SetVariableDialog) w;
        }
        // Copied into a local variable that does not change, so the lambda can use it.
        SetVariableDialog d = setDialog;
        SwingUtilities.invokeAndWait(() -> {
            try {
                VariableGrid.setFieldValue((JComponent) field(SetVariableDialog.class, d, "fieldComponent"),
                        (FieldDefinition) field(SetVariableDialog.class, d, "fieldDefinition"), "42");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            CUITest.find(d, JButton.class, "Set").doClick();
        });
        // Exactly one set, of "integer" to 42.0, through the double overload.
        assertEquals(Arrays.asList("[integer]=[42.0]"), set);
        assertEquals("logical_false", mediator.getGlobalOverrideName());
    }
}

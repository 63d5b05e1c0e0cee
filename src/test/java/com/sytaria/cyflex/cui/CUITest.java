package com.sytaria.cyflex.cui;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.cui.display.VariableValue;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.nwoods.jgo.JGoArea;
import com.nwoods.jgo.JGoObject;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window on the simulator, with the shipped default configuration (less the MSU system
 * state of part 012): trees, tool bar, status line and permanent display are built; a tool-bar
 * button and a tree item each open their program as an internal window; the error log and the
 * permanent display fill from the simulator; a Plots item opens the plot window. Runs from the
 * repo root under Xvfb with stubs/bin on the PATH.
 */
public class CUITest {
    @TempDir
    static Path home;

    @Test
    void mainWindowLaunchesItsPrograms() throws Exception {
        System.setProperty("user.home", home.toString());
        Path config = Files.createDirectories(home.resolve(".cyflex/Default"));
        Files.write(home.resolve(".cyflex/last_configuration_accessed"), Collections.singletonList("Default"));
        Path defaults = Paths.get("cyflex_home/specfilegui/xmlfiles/cui");
        for (String[] f : new String[][] {{"default_cyflex_config_tree.xml", "cyflex_config_tree.xml"},
                {"default_operations_tree.xml", "operations_tree.xml"}, {"emptygp_tests.xml", "gp_tests.xml"}})
            Files.copy(defaults.resolve(f[0]), config.resolve(f[1]));
        List<String> cuiConfig = new ArrayList<>(Files.readAllLines(defaults.resolve("default_cui_config.xml")));
        cuiConfig.removeIf(l -> l.contains("system_state"));
        Files.write(config.resolve("cui_config.xml"), cuiConfig);

        CyflexLib.initialize();
        CUI cui = new CUI(new String[] {"-connection", "simulator"});
        MainComponent[] components = cui.getMainComponents();
        for (CUI.MAIN_COMPONENTS c : Arrays.asList(CUI.MAIN_COMPONENTS.CYFLEX_CONFIG, CUI.MAIN_COMPONENTS.OPERATIONS,
                CUI.MAIN_COMPONENTS.TOOL_BAR, CUI.MAIN_COMPONENTS.COMMAND_LINE, CUI.MAIN_COMPONENTS.STATUS_LINE,
                CUI.MAIN_COMPONENTS.PERMANENT_DISPLAY, CUI.MAIN_COMPONENTS.OPERATIONS_MENU))
            assertNotNull(components[c.ordinal()], c.name());
        Mediator mediator = cui.getMediator();

        JButton errorLog = find(CyflexLib.getFrame(), JButton.class, "Error Log");
        SwingUtilities.invokeAndWait(errorLog::doClick);
        assertTrue(waitForFrame(mediator, "Error"), "tool bar opened the error log");

        TreeManager operations = (TreeManager) components[CUI.MAIN_COMPONENTS.OPERATIONS.ordinal()];
        ActionItemAdapter elog = item((DefaultMutableTreeNode) operations.getTreeModel().getRoot(), "ELog Entry");
        SwingUtilities.invokeAndWait(elog::doubleClickAction);
        assertTrue(waitForFrame(mediator, "ELog"), "tree item opened the ELog entry");

        // The status line shows the simulator's error log, the permanent display its values.
        assertTrue(mediator.getErrorLogManager().messageComboBox.getItemCount() > 0);
        PermanentDisplayManager permanent = (PermanentDisplayManager) components[CUI.MAIN_COMPONENTS.PERMANENT_DISPLAY.ordinal()];
        JGoArea speed = (JGoArea) permanent.page.getJGoView().getDocument().getObjects().get(0);
        String value = "";
        for (int i = 0; i < 50 && value.isEmpty(); i++) {
            Thread.sleep(200);
            for (JGoObject o : speed.getChildren()) if (o instanceof VariableValue) value = ((VariableValue) o).getText().trim();
        }
        assertTrue(value.matches("\\d+"), "speed shows a simulator value: " + value);

        // A Plots item opens the plot window: its program runs (stubs/bin on the PATH) and stays up.
        TreeManager cyflexConfig = (TreeManager) components[CUI.MAIN_COMPONENTS.CYFLEX_CONFIG.ordinal()];
        ActionItemAdapter plot = item((DefaultMutableTreeNode) cyflexConfig.getTreeModel().getRoot(), "Edit cyflex_home/specs/engine.plot");
        SwingUtilities.invokeAndWait(plot::doubleClickAction);
        assertTrue(childStaysUp("stripchart.PlotWindow cyflex_home/specs/engine.plot -connection simulator"), "plot window opened");
    }

    /** A child process with this in its command line runs and is still up after a few seconds (it is then ended). */
    public static boolean childStaysUp(String commandLine) throws Exception {
        Thread.sleep(3000);
        for (ProcessHandle child : (Iterable<ProcessHandle>) ProcessHandle.current().children()::iterator)
            if (new String(Files.readAllBytes(Paths.get("/proc/" + child.pid() + "/cmdline"))).replace('\0', ' ').contains(commandLine)) {
                child.destroy();
                return true;
            }
        return false;
    }

    private static boolean waitForFrame(Mediator mediator, String title) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            for (JInternalFrame f : mediator.getDesktopPane().getAllFrames()) if (f.getTitle().contains(title)) return true;
            Thread.sleep(200);
        }
        return false;
    }

    private static ActionItemAdapter item(DefaultMutableTreeNode node, String label) {
        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
            if (child.getUserObject() instanceof ActionItemAdapter && child.getUserObject().toString().equals(label))
                return (ActionItemAdapter) child.getUserObject();
            ActionItemAdapter found = item(child, label);
            if (found != null) return found;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || child instanceof JButton && text.equals(((JButton) child).getText()))) return (T) child;
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

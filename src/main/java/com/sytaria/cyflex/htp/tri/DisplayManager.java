/*
 * Builds and manages the main window: a horizontal split with three stacked trees on the left and
 * a swappable right side that shows the blank hint panel, an action list, or the shared
 * ScreenPanel. populateMainScreen must run before the other methods, because it creates menuBar,
 * treePanel and mainSplit. Every change of the right side is queued on the Swing event thread
 * through changeMainScreen. While a change is pending, mainSplitChanging stops the divider
 * listener from storing the location, and afterwards the divider is put back to the stored value.
 * Frame geometry, the divider position and the pane sizes are saved to and restored from user
 * preferences under cyflex.tri.* keys.
 */
package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.jidesoft.swing.JideSplitPane;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 *
 * 
 * This handles the main screen layout.
 *
 */
public class DisplayManager {

    /**
     * True from the call to changeMainScreen until ChangeMainScreen runs. During that time the
     * divider listener skips saving, so a divider move caused by setRightComponent does not
     * overwrite the stored location.
     */
    private boolean mainSplitChanging = false;
    /**
     * One panel is reused for every populated screen. displayScreen checks whether it is the
     * component on display to decide whether the user must confirm before it is replaced.
     */
    private ScreenPanel screenPanel;
    /**
     * Holds only a hint label. It is the first right-hand component of mainSplit and is shown
     * again by clearMainPanel.
     */
    private JPanel blankPanel;
    private JSplitPane mainSplit;
    private MenuBar menuBar;
    /**
     * Holds exactly three panes, in the order populateMainScreen adds them: test requests,
     * activity specs, local library. The save and restore loops over indexes 0 to 2 depend on that
     * count.
     */
    private JideSplitPane treePanel;
    private Mediator mediator;

    public DisplayManager(Mediator mediator) {
        this.mediator = mediator;
        screenPanel = new ScreenPanel(mediator);

        blankPanel = new JPanel();

        blankPanel.setLayout(new BoxLayout(blankPanel, BoxLayout.Y_AXIS));

        Box box = Box.createHorizontalBox();
        blankPanel.add(box);
        box.add(Box.createHorizontalStrut(10));
        box.add(new JLabel(
                "Click or right-click a node in the trees to the left for available actions."));
    }

    /**
     * Needs populateMainScreen to have run first, since mainSplit and treePanel are null until
     * then.
     */
    void saveScreenConfiguration() {
        // save the current CyFlex screen setup
        CyflexLib.getUserPreferences().putInt("cyflex.tri.screen.x", CyflexLib.getFrame().getLocation().x);
        CyflexLib.getUserPreferences().putInt("cyflex.tri.screen.y", CyflexLib.getFrame().getLocation().y);

        CyflexLib.getUserPreferences().putInt("cyflex.tri.screen.height", CyflexLib.getFrame().getSize().height);
        CyflexLib.getUserPreferences().putInt("cyflex.tri.screen.width", CyflexLib.getFrame().getSize().width);

        CyflexLib.getUserPreferences().putInt("cyflex.tri.main_divider", mainSplit.getDividerLocation());

        // Preferred sizes are stored, not the current sizes, to match what
        // restoreScreenConfiguration applies through setPreferredSize.
        for (int i = 0; i < 3; ++i) {
            Dimension size = treePanel.getPaneAt(i).getPreferredSize();
            CyflexLib.getUserPreferences().putInt("cyflex.tri.tree_divider.width." + i, size.width);
            CyflexLib.getUserPreferences().putInt("cyflex.tri.tree_divider.height." + i, size.height);
        }

        Dimension size = treePanel.getPreferredSize();
        CyflexLib.getUserPreferences().putInt("cyflex.tri.tree_panel.width", size.width);
        CyflexLib.getUserPreferences().putInt("cyflex.tri.tree_panel.height", size.height);
    }

    /**
     * A missing key falls back to its default. On a first run this gives a 1200x800 frame at
     * (0,0), a main divider at 200, tree panes of 100x200 and a tree panel of 200x800.
     */
    void restoreScreenConfiguration() {
        // change the screen to where it was
        CyflexLib.getFrame().setLocation(CyflexLib.getUserPreferences().getInt("cyflex.tri.screen.x", 0),
                CyflexLib.getUserPreferences().getInt("cyflex.tri.screen.y", 0));
        CyflexLib.getFrame().setSize(CyflexLib.getUserPreferences().getInt("cyflex.tri.screen.width", 1200),
                CyflexLib.getUserPreferences().getInt("cyflex.tri.screen.height", 800));
        mainSplit.setDividerLocation(CyflexLib.getUserPreferences().getInt("cyflex.tri.main_divider", 200));

        for (int i = 0; i < 3; ++i) {
            Dimension size = new Dimension(
                    CyflexLib.getUserPreferences().getInt("cyflex.tri.tree_divider.width." + i, 100),
                    CyflexLib.getUserPreferences().getInt("cyflex.tri.tree_divider.height." + i, 200));
            treePanel.getPaneAt(i).setPreferredSize(size);
        }

        Dimension size = new Dimension(CyflexLib.getUserPreferences().getInt("cyflex.tri.tree_panel.width", 200),
                CyflexLib.getUserPreferences().getInt("cyflex.tri.tree_panel.height", 800));
        treePanel.setPreferredSize(size);

        // Each call adds another listener. The stored value is the divider location after the
        // change.
        mainSplit.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // JSplitPane reports dividerLocation as a boxed int, hence the Integer cast.
                // Changes made while the right side is being swapped are not stored.
                if (evt.getPropertyName().equals("dividerLocation") && !mainSplitChanging) {
                    CyflexLib.getUserPreferences().putInt("cyflex.tri.main_divider", (Integer) evt.getNewValue());
                }
            }
        });
    }

    /**
     * The layout is set on the frame that is passed in, but mainSplit is added to the content pane
     * of CyflexLib's frame.
     */
    void populateMainScreen(JFrame frame, JTree testRequestTree, ContainerNode testRequestRoot,
            ActivitySpecs activitySpecs, Library localLibrary) {
        menuBar = new MenuBar(mediator, frame);


        frame.setLayout(new BoxLayout(frame.getContentPane(),
                BoxLayout.X_AXIS));

        treePanel = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
        TRITreeCellRenderer renderer = new TRITreeCellRenderer(mediator);

        // Only the test request tree gets the shared TRITreeCellRenderer; this method sets no
        // renderer on the other two trees.
        testRequestRoot.setTree(testRequestTree);
        testRequestTree.setCellRenderer(renderer);
        treePanel.addPane(new JScrollPane(testRequestTree));

        treePanel.addPane(new JScrollPane(activitySpecs.getTree()));

        treePanel.addPane(new JScrollPane(localLibrary.getTree()));

        mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                treePanel, blankPanel);

        CyflexLib.getFrame().getContentPane().add(mainSplit);
    }

    /**
     * Resets the screen panel's state and flags before the blank panel is swapped in.
     */
    void clearMainPanel() {
        screenPanel.setState("clear");
        screenPanel.clearFlags();
        changeMainScreen(blankPanel);
    }

    void setEnabled(boolean enable) {
        menuBar.setEnabled(enable);
    }

    /**
     * An empty list only prints to stderr and leaves the screen as it is.
     */
    void displayScreen(List<TRIAction> actionList, String title, String intro) {
        if (actionList.size() == 0) {
            System.err.println("No actions");
            return;
        }

        // When the screen panel is showing, isContinueWithChange can refuse the change. If it
        // agrees, the running action is cancelled before it is replaced.
        if (mainSplit.getRightComponent() == screenPanel) {
            if (!screenPanel.isContinueWithChange(null)) {
                return;
            }
            screenPanel.cancelAction();
        }

        // The flags are cleared even when the screen panel is not showing.
        screenPanel.clearFlags();

        ActionDisplay ad = new ActionDisplay(actionList, title, intro, mediator);
        JComponent component = ad.getComponent();
        changeMainScreen(component);
    }

    void populate(ScreenInfo screenInfo, DataNode dataNode) {
        screenPanel.populate(screenInfo, dataNode);
        changeMainScreen(screenPanel);
    }

    /**
     * Sets the flag at once so that divider events arriving before the queued swap are ignored.
     */
    private void changeMainScreen(Component component) {
        mainSplitChanging = true;
        SwingUtilities.invokeLater(new ChangeMainScreen(component));
    }

    private class ChangeMainScreen implements Runnable {

        private Component component;

        ChangeMainScreen(Component component) {
            this.component = component;
        }

        @Override
        public void run() {
            mainSplit.setRightComponent(component);
            // The flag is cleared only after setRightComponent, so a divider move caused by the
            // swap itself is not saved.
            mainSplitChanging = false;
            // The divider reset is queued again so it runs after events that are already pending.
            // It reads the location from preferences, which the listener keeps current.
            SwingUtilities.invokeLater(new RestoreDivider());
        }
    }

    private class RestoreDivider implements Runnable {

        @Override
        public void run() {
            mainSplit.setDividerLocation(CyflexLib.getUserPreferences().getInt("cyflex.tri.main_divider", 200));
        }
    }

    public MenuBar getMenuBar() {
        return menuBar;
    }

    public ScreenPanel getScreenPanel() {
        return screenPanel;
    }
}

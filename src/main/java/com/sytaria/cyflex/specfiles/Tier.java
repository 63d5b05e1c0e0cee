package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Color;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>Description: A <B>Tier</B> is a group of <B>SpecComponents</B> that are
 * are presented to the user at the same time.  That is, the user will see a
 * single tab on the folder tab. In implementing the GUI,  a <B>Tier</B>
  *  implements <tt>ChangeListener</tt> so that tab information can be
  *  initialized at startup and updated when the user changes the tab. Listeners
  *  implement the <tt>tabChanged</tt> method. </p>
 */
public class Tier implements ChangeListener {
    /**
     *  Array of spec components
     */
    protected SpecComponent[] specComponents;

    /**
     *  <tt>JTabbedPane</tt> for general tabs
     */
    protected JTabbedPane jtp;

    /**
     *  Current <tt>JTabbedPane</tt>
     */
    protected String selectedPane = null;

    /**
     *  Subtitle to go at top of panel
     */
    protected String subTitle = null;

    /**
     *  Original tab color
     */
    private Color defaultTabColor;

    /**
     *  Maps tab index to component index
     */
    protected int[] tabToComponent;

    /**
     *  List of tab changed listeners
     */
    Vector<TabChangeListener> tabChangeListeners;

/**
 * Default constructor
 */
    public Tier() {
    }

/**
 * Get the <B>SpecComponent</B> for this <B>Tier</B>
 * @return Array of <B>SpecComponent</B>
 */
    public SpecComponent[] getSpecComponents() {
        return specComponents;
    }

/**
 * Set subTitle for panel
 * @param subTitle <tt>String</tt> subtitle for panel
 */
     public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

/**
 * Initialize all <tt>SpecComponent</tt>s
 */
    public void setValues(Vector[] values) {
        // Values are matched to components by position, so there must be exactly one Vector per
        // component; on a mismatch the error is reported and nothing is changed.
        if (values.length != specComponents.length) {
            CyflexLib.errorOnError("Value and Component lengths disagree",
                    "Tier:setValues");
            return;
        }
        for (int i = 0; i < values.length; i++) {
            specComponents[i].setValues(values[i]);
        }
        // The components are populated before the start tab is selected; setTab does nothing when
        // this Tier has no tabbed pane.
        populateGUI();
        setTab();
    }

/**
 * Query <B>SpecComponent</B>for data in edit state
 * @return <tt>String</tt> containing description of unsaved data or else null
 */
    public String proceed() {
        StringBuilder sb = new StringBuilder(80);
        for (int i = 0; i < specComponents.length; i++) {
            String answer = specComponents[i].proceed();
            if (answer != null) {
                sb.append(answer);
                sb.append("<br />");
            }
        }

        if (sb.length() == 0) {
            return null;
        }
        // The header is added only when at least one component reported pending edits; otherwise
        // null is returned.
        sb.insert(0, "There is data in the editing state.<br />");
        return sb.toString();
    }

/**
 * Sets enabled status for all components
 * @param enabled <tt>boolean</tt> true to enable, false to disable
 */
   public void setEnabled(boolean enabled) {
        for (int i = 0; i < specComponents.length; i++) {
            specComponents[i].setEnabled(enabled);
        }
    }

/**
 * Clear contents of SpecComponent
 */
    public void clear() {
        for (int i = 0; i < specComponents.length; i++) {
            specComponents[i].clear();
        }
    }

/**
 * Set the parent <B>SpecFile</B> for the <B>SpecComponent</B>s of this
 * <B>Tier</B>
 * @param specFile Parent <B>SpecFile</B> for this <B>SpecComponent</B>
 * @param specComponents List of <B>SpecComponent</B>s to initialize
 */
    public void initializeSpecComponents(SpecFile specFile,
            SpecComponent[] specComponents) {
        // The array is kept as given, and every component gets the same SpecFile and that file's
        // mediator.
        this.specComponents = specComponents;
        for (int i = 0; i < specComponents.length; i++) {
            specComponents[i].setSpecFile(specFile);
            specComponents[i].setMediator(specFile.getMediator());
        }
     }

/**
 * Add a listener to the list of tab change listeners. The element must
 * implement <tt>tabChanged</tt>.
 */
    public void addTabChangeListener(TabChangeListener tabChangeListener) {
        // The list is created on first use; null means no listeners, which stateChanged checks
        // for.
        if (tabChangeListeners == null) {
            tabChangeListeners = new Vector<TabChangeListener>(1,1);
        }
        tabChangeListeners.add(tabChangeListener);
    }

  /**
  * Return indication of whether all components are valid or not
  */
  public boolean isAllComponentsValid() {
          // An empty component array counts as all valid.
          for (SpecComponent sc: specComponents) {
              if (!sc.isValid()) {
                  return false;
              }
          }
          return true;
  }

/**
 * Set components valid/invalid state
 * @param componentIndex <tt>int</tt> component index
 * @param valid <tt>boolean</tt> set valid status. If true, set valid color or
 * else invalid color
 */
    public void setTabValid(int componentIndex, boolean valid) {
        // This does nothing when there is no tabbed pane (fewer than two displayable components)
        // or when the component has no tab.
        if (jtp != null) {
            if (tabToComponent == null) {
                return;
            }
            int i;
            // This searches the tab-to-component map backwards: for components [A, null, B] the
            // map is [0, 2, -1], so component 2 is tab 1.
            for (i = 0; i < tabToComponent.length; i++) {
                if (componentIndex == tabToComponent[i]) {
                    break;
                }
            }
            if (i >= tabToComponent.length) {
                return;
            }
            // A valid tab gets back the colour read from the first tab in getPanel; an invalid one
            // is shown in red.
            jtp.setForegroundAt(i, valid ? defaultTabColor : Color.red);
        }
    }

/**
 * Implement <tt>ChangeListener</tt> interface
 * @param e
 */
    @Override
    public void stateChanged(ChangeEvent e) {
        int paneIndex = 0;
        // The first event only records the selected title and performs no unsaved-data check.
        if (selectedPane == null) {
            selectedPane = jtp.getTitleAt(jtp.getSelectedIndex());
            return;
        }
        // Tabs are looked up by title, so with duplicate component names the first matching tab is
        // used; an unknown title ends handling.
        paneIndex = jtp.indexOfTab(selectedPane);
        if (paneIndex < 0) {
            return;
        }
        // The component of the tab being left is asked for unsaved edits before the switch is
        // accepted.
        String messages = specComponents[tabToComponent[paneIndex]].proceed();
        if (messages != null) {
            if (messages != null) {
                CyflexLib.showMessage("Data Not Saved",
                        messages.replaceAll("<br />", "\n"));
            }
            // The listener is detached while the old tab is reselected, so the reselection does
            // not re-enter this method and prompt again.
            jtp.removeChangeListener(this);
            jtp.setSelectedIndex(paneIndex);
            jtp.addChangeListener(this);
            return;
        }
        // Listeners are told only when the title really changed, and only after selectedPane holds
        // the new title.
        String oldPane = selectedPane;
        selectedPane = jtp.getTitleAt(jtp.getSelectedIndex());
        if (tabChangeListeners != null &&
                !selectedPane.equals(oldPane)) {
            for (TabChangeListener tabChangeListener : tabChangeListeners) {
                tabChangeListener.tabChanged(oldPane, selectedPane);
            }
        }
    }

/**
 * Return <tt>JPanel</tt> containing GUI for this <B>Tier</B>.
 * @return <tt>JPanel</tt> for this <B>Tier</B>.
 */
    public JPanel getPanel() {
        JPanel panel;
        Box mainBox = Box.createVerticalBox();
        panel = new JPanel();
        panel.add(mainBox);
        int nComponents;
        if (subTitle != null) {
            mainBox.add(new JLabel(subTitle));
        }
        // Null components and components without a GUI are not counted toward the decision to use
        // tabs.
        nComponents = specComponents.length;
        int i;
        for (i = 0; i < specComponents.length; i++) {
            if (specComponents[i] == null) {
                nComponents--;
            } else if (!specComponents[i].guiAvailable()) {
                nComponents--;
            }
        }
        if (nComponents > 1) {
            // The map is sized for all components; slots with no tab keep -1.
            tabToComponent = new int[specComponents.length];
            for (i = 0; i < tabToComponent.length; i++) {
                tabToComponent[i] = -1;
            }
            jtp = new JTabbedPane();
            mainBox.add(jtp);
            int itab = 0;
            JPanel jPanel;
            for (i = 0; i < specComponents.length; i++) {
                if (specComponents[i] != null) {
                    jPanel = specComponents[i].getPanel();
                    // A tab is added only for a non-null panel; itab counts the tabs added, so tab
                    // index itab maps to component i.
                    if (jPanel != null) {
                        jtp.addTab(specComponents[i].getComponentName(), jPanel);
                        tabToComponent[itab] = i;
                        itab++;
                    }
                }
            }
            jtp.addChangeListener(this);
            // The first tab's foreground is saved so that setTabValid can restore it.
            defaultTabColor =  jtp.getForegroundAt(0) ;
        } else if (nComponents > 0) {
            // With a single displayable component, its panel goes straight into the box without
            // tabs, and jtp is not assigned.
            for (i = 0; i < specComponents.length; i++) {
                if (specComponents[i].guiAvailable()) {
                    mainBox.add(specComponents[i].getPanel());
                    break;
                }
            }
        }
        return panel;
    }

/**
 * Final query of user to see if any data would be lost by an exiting
 * @return String describing the pending changes. Null if nothing is pending.
 */
    public String proceedWithExit() {
        StringBuilder sb = new StringBuilder(80);
        for (int i = 0; i < specComponents.length; i++) {
            // Only components with a GUI are asked; answers are joined with "<br>", and null is
            // returned when none have pending changes.
            if (specComponents[i].guiAvailable()) {
                String answer = specComponents[i].proceedWithExit();
                if (answer != null) {
                    sb.append(answer);
                    sb.append("<br>");
                }
            }
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

/**
 * Initialize GUI for all <B>SpecComponent</B>s. Calls the
 * SpecComponent.populateGUI method.
 */
    public void populateGUI() {
        for (int i = 0; i < specComponents.length; i++) {
            // Null components and components without a GUI are skipped.
            if (specComponents[i] != null && specComponents[i].guiAvailable()) {
                specComponents[i].populateGUI();
            }
        }
    }

  /**
    *  Queries SpecFile for the tab to select at startup
  */
  public void setTab() {
          if (jtp == null) {
                  return;
          }
          // The start tab comes from the first component's SpecFile, which
          // initializeSpecComponents gives to every component.
          jtp.setSelectedIndex(specComponents[0].getSpecFile().getEditStartTab());
  }

  /**
    * Access method for private <tt>JtabbedPane</tt>.
    * @return <tt>JTabbedPane</tt>.
  */
  public JTabbedPane getTabbedPane() {
         return jtp;
 }
}

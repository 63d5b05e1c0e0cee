package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.facade.VariableAttributes;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.nwoods.jgo.JGoArea;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoView;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.lang.reflect.Constructor;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Represents one page in a dsply_specs displays collection. Contains all the 
 * widgets necessary to fully structure the display page.
 */
@SuppressWarnings("serial")
public class DsplySpecsPage extends JPanel {
    Mediator mediator;
    DsplySpecsView view;
    
    DsplySpecsPage(final DsplySpecs.Page page, Mediator mediator) {
        this.mediator = mediator;
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        
        // The view will manage all the data consumption for this page's display widgets
        view = new DsplySpecsView(mediator);
        
        // Go through all the data groups for the page in order to construct the display 
        // groups for this page (i.e. top to bottom order)
        DsplySpecsGroup[] dsplySpecsGroups = new DsplySpecsGroup[page.groups.size()];
        // i indexes dsplySpecsGroups in step with page.groups, so both loops must walk the groups
        // in the same order.
        int i = 0;
        int lineCount = 0;
        for (DsplySpecs.Group group : page.groups) {
            DisplaySettings ds = new DisplaySettings();
            group.setDisplaySettings(ds);
            
            // Query variable attributes through the facade
            group.attributes = getAttributes(group.variables);
            // constructGroup returns null when construction fails, and getLineCount below then
            // throws.
            dsplySpecsGroups[i] = constructGroup(group, mediator, ds);
            lineCount += dsplySpecsGroups[i].getLineCount(group);
            i++;
        }
        
        // Adjust the font size based on the number of lines to be displayed
        // and the size of the display window
        DisplaySettings defaultSettings = new DisplaySettings();
        // Runs after every group has counted its lines and before the second loop populates them,
        // so the font sizes it sets are in place when populate runs.
        adjustFontSize(lineCount, defaultSettings, page.groups);
        
        // Iterate again, this time putting the groups in order and wrapping them
        // in JGoViews in the correct order, so they display correctly and allow
        // interaction in design mode
        i = 0;
        for (DsplySpecs.Group group : page.groups) {
            dsplySpecsGroups[i].populate(group);
            view.add(dsplySpecsGroups[i]);

            JGoView jgo = new JGoView();
            jgo.setHidingDisabledScrollbars(true);
            jgo.setHorizontalScrollBar(null);
            jgo.setVerticalScrollBar(null);
            jgo.setBackground(group.displaySettings.backgroundColor);
            
            JGoDocument doc = jgo.getDocument();
            JGoArea area = dsplySpecsGroups[i].getArea();
            doc.addObjectAtTail(area);
            
            Rectangle r = area.getBoundingRect();
            // Adds a 4 pixel margin to the area's far edge. For example, x=2 and width=100 give a
            // preferred width of 106.
            jgo.setPreferredSize(new Dimension(r.width + r.x + 4, r.height + r.y + 4));
            // Capping the maximum at the preferred size keeps the vertical BoxLayout from
            // stretching this view.
            jgo.setMaximumSize(jgo.getPreferredSize());
            
            add(jgo);
            
            i++;
        }
        
        // Add empty space at the bottom
        add(Box.createVerticalGlue());    
    }
    
    /**
     * Check the computed number of lines for this page and compare to the
     * size of the display window. If more lines than can be displayed,
     * reduce the font size until all the lines fit into the available
     * display window.
     * @param lineCount - the total number of lines contained in all the groups
     * for this display page
     * @param defaultSettings - the default display settings
     * @param groups - the collection of groups for this display page
     */
    private void adjustFontSize(int lineCount, DisplaySettings defaultSettings, Vector<DsplySpecs.Group> groups) {
        // Determine the height of the window or screen area
        int height = mediator.getWindow().getSize().height;
        // A window that is not laid out yet reports height 0, so the screen height is used
        // instead.
        if (height == 0) {
            height = CyflexLib.getScreenDimension().height;
        }
        int heightNeeded = lineCount*defaultSettings.height;
        
        // If everything is fitting on the screen as is, then leave the font sizes as is
        if (heightNeeded < height) {
            return;
        }
        
        // Everything doesn't fit on the screen, so lower the font size until it fits
        int newSize = defaultSettings.fontSize;
        // Size 4 is the floor. If no larger size fits, the loop exits with newSize 4, and 4
        // is applied to every group.
        while (newSize > 4) {
            defaultSettings.setFontSize(newSize);
            heightNeeded = lineCount*defaultSettings.height;
            if (heightNeeded < height) {
                break;
            }
            newSize--;
        }
        
        // Change all the FontSizes so that they all end up the same
        for (DsplySpecs.Group group : groups) {
            // Every group gets the same size, whatever its own setting was. This only happens when
            // the default size did not fit.
            group.displaySettings.setFontSize(newSize);
        }
    }

    /**
     * Create the appropriate type of group based on the format name given in the
     * dsply_specs file.
     */
    private DsplySpecsGroup constructGroup(final DsplySpecs.Group group, Mediator mediator, DisplaySettings displaySettings) {
        DsplySpecsGroup dsplySpecsGroup = null;
        try {
            // The format name from the file must equal a class name in this package, e.g. "FRM2"
            // loads com.sytaria.cyflex.cui.display.FRM2.
            Class thisClass = Class.forName("com.sytaria.cyflex.cui.display." + group.format);
            Constructor[] constructors = thisClass.getConstructors();
            
            Constructor constructor = null;
            int nParameters = 0;
            
            // Use the constructor taking the mediator and the display settings
            for (Constructor c : constructors) {
                // The first public constructor with two parameters is taken. It is called with the
                // mediator first and the display settings second.
                nParameters = c.getParameterTypes().length;
                if (nParameters == 2) {
                    constructor = c;
                    break;
                }
            }
            Object[] constructorArgs = new Object[nParameters];
            constructorArgs[0] = mediator;
            constructorArgs[1] = displaySettings;
            dsplySpecsGroup = (DsplySpecsGroup) constructor.newInstance(constructorArgs);
        } catch (Exception e) {
            System.out.println("Failure in Group construction: " + e);
            e.printStackTrace();
        }
        return dsplySpecsGroup;
    }

    /**
     * Returns the view for this pages data.
     */
    public DsplySpecsView getView() {
        return view;
    }
    
    /**
     * Retrieve the variable information from the model for the collection of 
     * variables in this page.
     */
    protected VariableAttributes[] getAttributes(Vector<DsplySpecsVariable> variables) {
        // Get the set of VariableAttributes from the model
        Vector<String> names = new Vector<String>(variables.size());
        for (int i = 0 ; i < variables.size() ; i++) {
            DsplySpecsVariable variable = variables.elementAt(i);
            // Blank or unnamed entries are skipped, so the result can hold fewer entries than
            // variables.
            if (variable.isNameUseable()) {
                names.addElement(variable.name);
            }
        }
        CyFlexInterface facade = mediator.getFacade();
        // Returns null when the mediator has no facade.
        return (facade == null ? null : facade.getVariableAttributes(names.toArray(new String[0])));
    }
}

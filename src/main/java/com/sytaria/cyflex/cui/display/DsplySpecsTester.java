package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.utilities.CyflexWindow;

import java.awt.event.WindowListener;

import javax.swing.JFrame;

/**
 * A variation of the DsplySpecs reader that shows its pages in a separate
 * testing frame.
 */
public class DsplySpecsTester extends DsplySpecs {
    
    /**
     * The top-level constructor for the parser.
     */
    public DsplySpecsTester(Mediator mediator) {
        super(mediator);
    }

    /**
     * Create the window and pages to hold all the interactable elements of the
     * custom display within a frame.
     */
    @Override
    public void showPages(boolean external) {
        // Make a window
        JFrame frame = new JFrame("dsply_specs Testing");    
        window = new CyflexWindow(frame);
        // The window must be set before the pages are built, because DsplySpecsPage reads
        // mediator.getWindow() to fit its font size.
        mediator.setWindow(window);

        // Make a collection of pages to hold the groups
        int i = 0;
        String[] pageNames = new String[pages.size()];
        DsplySpecsPage[] specsPages = new DsplySpecsPage[pages.size()];
        views = new DsplySpecsView[pages.size()];
        for (final Page page : pages) {
            specsPages[i] = new DsplySpecsPage(page, mediator);
            pageNames[i] = page.name;
            views[i] = specsPages[i].getView(); 
            i++;
        }
        
        // Calls the inherited overload that lays the built pages into the window.
        showPages(specsPages, pageNames, views);

        
        // Remove all window listeners from the frame
        for (WindowListener listener: frame.getWindowListeners()) {
            // Every listener present at this point is removed, so closing the test frame only
            // disposes it.
            frame.removeWindowListener(listener);
        }
        
        // Dispose the frame on close
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }
}

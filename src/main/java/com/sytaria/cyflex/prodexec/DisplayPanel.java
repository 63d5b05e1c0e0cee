package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.cui.DataConsumer;
import com.sytaria.cyflex.cui.display.OperatorDisplay;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Color;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel to display a Cyflex file for control of a model.
 * 
 */
public class DisplayPanel extends JPanel
{
    /**
     * Null when no display is loaded; turnOff() resets it to null.
     */
    Display operatorDisplay;
    
    // mediator to allow communication with controller and database.
    Mediator mediator;
    
    /**
     * Construct a display panel object.
     */
    public DisplayPanel(Mediator mediator)
    {
        setBorder(BorderFactory.createLineBorder(Color.black));
        this.mediator = mediator;
        
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }
    
    /**
     * Safe to call repeatedly; the display is iconified once and then the reference is dropped.
     */
    void turnOff()
    {
        if (operatorDisplay != null)
        {
            operatorDisplay.turnOff();
            operatorDisplay = null;
        }
    }
    
    /**
     * Reads a CYDIS file and formats it for control of
     * a model.
     * @param displayFile The file containing the model's CYDIS.
     */
    void displayFile(File displayFile)
    {
        // validate access to the file.
        if (!displayFile.canRead())
        {
            // Logged to the console as well as shown to the operator.
            System.out.println(
                "Unreadable display file: "+displayFile.getAbsolutePath());
            CyflexLib.showMessage("Unreadable File", 
                "Can not read "+displayFile.getAbsolutePath());
            return;
        }
        
        // read display file into object.
        CyflexLib.setWaitCursor();
        
        // run the operator display in internal mode.
        String[] args = new String[1];
        // Runs the operator display in internal mode so it is hosted inside this panel.
        args[0] = "-internal";
        
        // Replaces any earlier display reference.
        operatorDisplay = new Display(args);
        
        // create new mediator specifically for this operator display.
        Mediator localMediator = new Mediator(mediator);
        
        operatorDisplay.setMediator(localMediator);
        // A null result means the file read cleanly. Any other result skips generation, and the
        // panel keeps its previous contents.
        String results = operatorDisplay.readFile(displayFile.getAbsolutePath());
        if (results == null)
            // generate if successful
            operatorDisplay.generateDisplay();
       
        // The wait cursor is restored whether or not generation ran.
        CyflexLib.setStandardCursor();

        // Children were replaced by showPages, so layout must be redone. The minimum size is then
        // pinned to the new preferred size.
        revalidate();
        setMinimumSize(getPreferredSize());
    }
    
    /**
     * Operator display object that replaces the standard
     * methods with methods to fit into a child panel.
     */
     class Display extends OperatorDisplay
     {
         /**
         * Creates the display with the given arguments.
         */
        public Display(String[] args)
        {
            super(args);
        }
        
         /**
          * Iconifies instead of disposing the display.
          */
         public void turnOff()
         {
             // iconify the display.
             super.setIconified(true);
         }
         
         
        /**
         * Creates and displays tab panel with specified components
         * for a CYDIS file.
         */
        public void showPages(JComponent[] components,
            String[] pageNames, DataConsumer[] dataConsumers)
        {
            // clear current contents.
            DisplayPanel.this.removeAll();
    
            // Stores into inherited fields that requestData() and tabChanged() read.
            this.dataConsumers = dataConsumers;
            currentView = 0;
    
            // if single component display without tabs.
            if (components.length == 1)
            {
                // A single page is added directly, without tabs, and no change listener is needed.
                DisplayPanel.this.add(components[0]);
    
                // tell operator display to get first set of data
                requestData();
                return;
            }
    
            // create tabbed pane fill with individual components.
            tabbedPane = new JTabbedPane();
            DisplayPanel.this.add(tabbedPane);
    
            for (int i = 0; i < components.length; i++)
            {
                // pageNames may be null; if it is given, it needs at least components.length
                // entries.
                tabbedPane.addTab(createTabName(pageNames != null ? 
                        pageNames[i] : null, i), components[i]);
            }
            
    
            // assign mnemonics to tab names.
            assignMnemonics(tabbedPane);
            
            // tell operator display to get first set of data
            requestData();
    
            // add change listener to tab pane
            tabbedPane.addChangeListener(new ChangeListener()
                {
                    // The listener is added only after all tabs exist and the first data request
                    // is made, so the selection changes from addTab do not call tabChanged().
                    public void stateChanged(ChangeEvent e)
                    {
                        // refresh display with new view
                        tabChanged();
                    }
                });
        }
    }
}

/*
 * Base for dialogs that let the user pick a value for one named system variable from database
 * query results. The constructor requires a running facade and a reachable database. It then shows
 * the variable's current value and a list filled from getQueryString. A double click or Accept
 * writes the selected row to the variable and terminates; Cancel or closing the window terminates
 * without writing. Subclasses supply the description, variable name and query. Standalone runs
 * call abstractInitialization first, which sets the static external flag and builds a mediator
 * with a standalone facade.
 */
package com.sytaria.cyflex.cui.msu;

import com.sytaria.cyflex.cui.CUILib;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.utilities.ConnectionHandling;
import com.sytaria.cyflex.utilities.CyflexApplicationAdapter;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Implements selection in a list.
 *
 */

abstract class AbstractSelect extends CyflexApplicationAdapter {

    /**
     * Set only by abstractInitialization; passed negated to createApplicationWindow.
     */
    private static boolean external = false;

    private CyflexWindow window;
    private JList<String> list;
    private Mediator mediator;
    
    /**
     * Constructor
     */
    
    AbstractSelect(String[] args, Mediator med) {

        //  Proceed only if we have a running CyFlex connection and the MSU database is reachable.

        mediator =  new Mediator(med);

        // A null facade or a system that is not running shows a message instead of the window.
        if (mediator.getFacade() != null && mediator.getFacade().isSystemRunning()) {

            // An unreachable database returns early, leaving window and list null.
            if (!MSULib.checkMSUConnection()) {
                MSULib.displayDatabaseUnavailable();
                return;
            }
        
            //  Create initial window and add a couple of constructs for making it look good.

            window = createApplicationWindow(!external, "Select " + getDescription(), mediator);
            setApplicationName(getDescription());
            window.setResizable(false);
            // Closing the window acts like Cancel: no value is written.
            window.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    terminate(mediator);
                }
            });
            
            JPanel panel = new JPanel();
            window.add(panel);

            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

            panel.add(new JLabel(" "));

            Box box = Box.createHorizontalBox();
            panel.add(box);
            // The current value is read once here and shows "unknown" if the facade returns
            // nothing.
            box.add(new JLabel("Current selection for " + getDescription() + ": " + getStringValue()));
            box.add(Box.createHorizontalGlue());

            panel.add(new JLabel(" "));

            // The query runs once while building; after an SQL error the list is empty.
            list = new JList<String>(getSelections());
            panel.add(new JScrollPane(list));

            list.addMouseListener(new MouseAdapter() {

                public void mouseClicked(MouseEvent e) {

                    // A double click behaves the same as Accept.
                    if (e.getClickCount() == 2)
                        acceptAction();
                }
            });

            panel.add(new JLabel(" "));

            JButton accept = new JButton("Accept");
            accept.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {

                    acceptAction();
                }
            });

            JButton cancel = new JButton("Cancel");
            cancel.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    terminate(mediator);
                }
            });

            panel.add(CyflexLib.createSaveCancelBox(accept, cancel));
            
            window.pack();
            window.setVisible(true);

            // The READONLY connection is closed once the list is filled; getSelections runs before
            // this in the constructor.
            ConnectionHandling.closeConnection("READONLY");

        } else {

            CyflexLib.showMessage("No CyFlex Connection", "This application is not presently connected to\nto CyFlex.  Therefore setting the " + getDescription() +
                " is\nnot possible.");
        }
    }

    /**
     * Handle the accept action.
     */
    
    private void acceptAction() {

        // Null when nothing is selected; the message then leaves the window open for another try.
        String value = list.getSelectedValue();

        if (value == null) {

            CyflexLib.showMessage("No Selection", "Please select an item first.\nThen 'Accept' again.");

        } else {

            // Writes, then terminates; a failed write shows a message but still terminates.
            setStringValue(value);
            terminate(mediator);
        }
    }

    /**
     * To be implemented by derived class: Get description that can be
     * used for GUI prompts.
     */

    abstract String getDescription();

    /**
     * To be implemented by derived class: Name of the CyFlex variable.
     */

    abstract String getVariableName();

    /**
     * To be implemented by derived class: The query string that will
     * return desired list of selections.
     */

    abstract String getQueryString();

    /**
     * Return our mediator.
     */

    @Override
    public Mediator getMediator() {
        return mediator;
    }

    /**
     * Get string value of a CyFlex variable.
     */

    private String getStringValue() {

        // The facade works on parallel arrays, so values[0] pairs with variables[0].
        String[] values = new String[1];
        String[] variables = new String[1];
        variables[0] = getVariableName();
        values = mediator.getFacade().getValuesString(variables);        
        // A null array or a null entry both give "unknown".
        return (values != null && values[0] != null) ? values[0] : "unknown";
    }

    protected void setStringValue(String value) {

        String[] values = new String[1];
        values[0] = value;
        String[] variables = new String[1];
        variables[0] = getVariableName();

        // The facade returns false when the write fails.
        if (!mediator.getFacade().setValues(variables, values))
            CyflexLib.showMessage("Failed To Set Variable", "Failed to set CyFlex variable.");
    }

    /**
     * Execute query to return all items.
     */

    protected Vector<String> getSelections() {

        Vector<String> results = new Vector<String>(10, 3);
        
        try (Statement stmt = ConnectionHandling.getConnection("READONLY").createStatement();
             ResultSet rs = stmt.executeQuery(getQueryString())) {

            // Only the first column of each row is kept, in query order.
            while (rs.next())
                results.addElement(rs.getString(1));

        } catch (SQLException e) {
            
            CyflexLib.showMessage("Database Retrieval Error", "There was an error retrieving " + getDescription() +
                "\ninformation from the database."); 
            e.printStackTrace();
        }

        return results;
    }

    /**
     * This method just provides a common point used by derived classes
     * at startup.
     */

     static protected Mediator abstractInitialization(String[] args) {

         // Must run before the constructor for the external flag to take effect.
         external = true;

         // Connection properties are created before the connection is checked.
         MSULib.createMSUConnectionProperties();

         if (!MSULib.checkMSUConnection()) {
             MSULib.displayDatabaseUnavailable();
             // Null on an unreachable database; callers must check for it.
             return null;
         }

         Mediator mediator =  new Mediator();
         CUILib.setStandaloneFacade(args, mediator);

         return mediator;
    }
}

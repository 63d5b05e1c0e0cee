package com.sytaria.cyflex.htp.tri;

import com.sytaria.cvsci.StarterPanel;
import com.sytaria.cvsci.Variable;
import com.sytaria.cyflex.specfiles.ListItem;

import javax.swing.JComponent;

/**
 * A StartingScreenInfo is a ScreenInfo that implements the Starting specs
 */
public class StartingScreenInfo extends ListItemScreenInfo {
    private StarterPanel starterPanel;
    private Variable[] variables;

    /**
     * In addition to the call to super, it defines all variables
     *
     * @param m - The mediator to be used
     */
    @Override
    public void setMediator(Mediator m) {
        super.setMediator(m);
        // The array order is the inputValues index used by both populate and getData.
        variables = new Variable[5];
        variables[0] = new Variable("Cranking Speed", "RPM");
        variables[1] = new Variable("Time To Reach Cranking Speed", "S");
        variables[2] = new Variable("Maximum Cranking Time", "S");
        variables[3] = new Variable("Self Firing Speed", "RPM");
        variables[4] = new Variable("Self Firing Time", "S");
        starterPanel = new StarterPanel(variables);
    }

    /**
     * Constructs the component
     * @return the starter panel
     */
    @Override
    public JComponent getComponent() {
        // The superclass component is built only while lsc is null; the starter panel is what gets
        // returned.
        if(lsc == null) super.getComponent();
        return starterPanel;
    }

    /**
     * Decodes the saved values for Starting into the variables.
     * @param dataNode - The DataNode to be used
     */
    @Override
    public void populate(DataNode dataNode) {
        DataSet ds = dataNode.getDataSet();
        // A node without data leaves the variables holding whatever values they had before.
        if(ds == null) return;
        assert ds instanceof ListItemDataSet;
        ListItem listItem = ((ListItemDataSet) ds).getListItem();
        for(int i = 0; i < variables.length; i++) {
            // The saved ListItem must have at least five input values.
            variables[i].setValue(listItem.inputValues[i]);
        }
        starterPanel.revalidate();
        starterPanel.repaint();
    }

    /**
     * Enables/disables all areas
     * @param enabled - whether the panel is enabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if(!enabled) System.err.println("Starting: disabled");
        starterPanel.setEnabled(enabled);
    }

    /**
     * Always returns valid
     * @return null 
     */
    @Override
    public String validate() {
        // No errors are ever reported, so saving this screen never asks for confirmation.
        return null;
    }

    /**
     * Stores the variables' values into the DataSet's ListItem, creating the
     * DataSet and ListItem when needed.
     * @param ds - the DataSet to be either used or created
     * @param screenName - The screenName to assign to the returned DataSet
     * @return - The DataSet holding the values
     */
    @Override
    public DataSet getData(DataSet ds, String screenName) {
        if(ds == null) {
            // A new data set is created when the node has none yet.
            ds = new ListItemDataSet(mediator, this);
        }
        assert ds instanceof ListItemDataSet;
        ListItemDataSet lids = (ListItemDataSet) ds;
        ListItem listItem = lids.getListItem();
        if(listItem == null) {
            // The item is sized to the five variables.
            listItem = new ListItem(variables.length);
            lids.setListItem(listItem);
        }
        for(int i = 0; i < variables.length; i++) {
            listItem.inputValues[i] = variables[i].getValue();
        }
        return ds;
    }
    
}

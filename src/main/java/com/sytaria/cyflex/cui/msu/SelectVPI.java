/*
 * Offers a choice of VPI phase for the mediator's site, listed in the table's sortOrder rather
 * than alphabetically. Before the pick is stored in VPI_milestone, setStringValue translates it
 * through MSULib using state data for this site and test cell.
 */
package com.sytaria.cyflex.cui.msu;

import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.utilities.ConnectionHandling;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.sql.SQLException;

public class SelectVPI extends AbstractSelect {
    public SelectVPI(String[] args, Mediator med) {
        super(args, med);
    }
    @Override
	public String getDescription() {
        return "VPI phase";
    }
    @Override
	public String getVariableName() {
        return "VPI_milestone";
    }
    @Override
	public String getQueryString() {
        return
        "select vpiPhaseDesc from Cellutil.VPI_Phases where siteid = '"
            + getMediator().getSite().toUpperCase() + "' order by sortOrder";
    }
    @Override
    protected void setStringValue(String value) {
        try {
            String site = getMediator().getSite().toUpperCase();
            String testCell = getMediator().getTestCellName();
            String entityName = MSULib.getEntityName(testCell);
			MSULib.initialize();
            MSULib.getStateData(site, entityName);
        	String phase = MSULib.findVPIPhase(value);
        	
            ConnectionHandling.closeConnection("READONLY");

            super.setStringValue(phase);
        } catch (SQLException e) {
            CyflexLib.showMessage("Database Retrieval Error",
                "There was an error retrieving VPI phase \n"
                + "information from the database.");
            e.printStackTrace();
        }
    }
    public static void main (String[] args) {
		Mediator mediator = abstractInitialization(args);
        if (mediator == null) {
            return;
        }
        new SelectVPI(args, mediator);
    }
}

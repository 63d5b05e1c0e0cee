/*
 * Offers the user a choice of engine group and stores the pick in the variable engine_group. The
 * choices are the program group descriptions for the mediator's site.
 */
package com.sytaria.cyflex.cui.msu;

import com.sytaria.cyflex.cui.Mediator;

public class SelectEngineGroup extends AbstractSelect {
    public SelectEngineGroup(String[] args, Mediator med) {
        super(args, med);
    }
    @Override
	public String getDescription() {
        return "Engine group";
    }
    @Override
	public String getVariableName() {
        return "engine_group";
    }
    @Override
	public String getQueryString() {
        return
        "select programGrpDesc from Cellutil.Program_Groups where siteid = '"
            + getMediator().getSite().toUpperCase() + "' order by 1";
    }
    public static void main (String[] args) {
		Mediator mediator = abstractInitialization(args);
        // A null mediator means initialization did not succeed, so no selection window is created.
        if (mediator == null) {
            return;
        }
        new SelectEngineGroup(args, mediator);
    }
}

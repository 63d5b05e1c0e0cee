/*
 * Offers a choice of test type, stored in the variable TestType. The choices are the test type
 * descriptions for the mediator's site, sorted alphabetically.
 */
package com.sytaria.cyflex.cui.msu;

import com.sytaria.cyflex.cui.Mediator;

public class SelectTestType extends AbstractSelect {
    public SelectTestType(String[] args, Mediator med) {
        super(args, med);
    }
    @Override
	public String getDescription() {
        return "Test Type";
    }
    @Override
	public String getVariableName() {
        return "TestType";
    }
    @Override
	public String getQueryString() {
        return "select testTypeDesc from Cellutil.Test_Types where siteid = '" +
            getMediator().getSite().toUpperCase() + "' order by 1";
    }
    public static void main (String[] args) {
		Mediator mediator = abstractInitialization(args);
        // Without a mediator from initialization the program returns before any selection is
        // built.
        if (mediator == null) {
            return;
        }
        new SelectTestType(args, mediator);
    }
}

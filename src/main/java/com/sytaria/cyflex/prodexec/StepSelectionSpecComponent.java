/*
 * Lists every step definition returned by the allSteps named query in a selection component, and
 * turns each StepDef into a two-column row of name and description.
 */
package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;

/**
 * Specialized class to browse and select step definitions.
 * @see StepDef
 */
public class StepSelectionSpecComponent extends SelectionSpecComponent<StepDef>
{
    public StepSelectionSpecComponent()
    {
        super();
    }

    public StepSelectionSpecComponent(FieldDefinition[] fields)
    {
        super(fields);
    }

    public void populateForm()
    {
        populateForm(ProdExecLib.em.createNamedQuery("allSteps").getResultList(), null);
    }

    protected ListItem makeListItem(StepDef step)
    {
        ListItem listItem = new ListItem(2);

        listItem.inputValues[0] = step.getStepName();
        String temp = step.getStepDescription();

        // A null description shows as an empty cell rather than as null.
        listItem.inputValues[1] = temp == null ? "" : temp;
        return  listItem;
    }
}

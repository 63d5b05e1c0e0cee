/*
 * Handles the standard mode of the analog-output editor, matching the channel, its units and the
 * physical channel to each other, and checking channel units and then physical units in
 * validation. Compared with AIStandardActions, it defaults no filter time constant and shows no
 * warning when no physical channel matches.
 */
package com.sytaria.cyflex.cyrius;

class AOStandardActions extends AnalogActions
{
    AOStandardActions(CMAIAOSpecComponent c)
    {
        super("Standard", c, 2, 3, 5, 7, 8, 6, 1, 5);
    }

    /**
     * Deactivation does nothing here.
     */
    public void setActive(boolean active)
    {
        if (active)
        {
            // Inside this branch active is true, so !active is false and grid component 9 is
            // hidden. The aux cal and linear modes reveal it.
            specComponent.getVariableGrid().getFullComponent(9).setVisible(!active);
            refresh();
        }
    }

    public void channelNameChanged()
    {
        if (editing)
            return;
        getAllValues();
        matchUnitsToChannel();
        matchPhysicalToChannel();
        editing = false;
    }

    public void unitsChanged()
    {
        if (editing)
            return;
        getAllValues();
        matchChannelToUnits();
        matchPhysicalToUnits();
        editing = false;
    }

    public void physicalNameChanged()
    {
        if (editing)
            return;
        getAllValues();
        matchChannelToPhysical();
        matchUnitsToPhysical();
        editing = false;
    }

    public void auxCalTableChanged()
    {
    }

    /**
     * Checks physical units only after the channel units check passes.
     */
    public String supplementalValidations()
    {
        getAllValues();
        String results = checkChannelUnits();
        if (results != null)
        {
            return results;
        }

        results = checkPhysicalUnits();
        editing = false;
        return results;
    }
}

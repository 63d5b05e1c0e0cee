/*
 * Handles the standard mode of the analog-input editor, where the channel, its units and the
 * physical channel are matched to each other and no extra rows are shown. Each change handler
 * matches the other two selections to the one that changed. A physical channel change also
 * defaults the filter time constant. Validation checks channel units and then physical units,
 * returning the first message.
 */
package com.sytaria.cyflex.cyrius;

class AIStandardActions extends AnalogActions
{
    AIStandardActions(CMAIAOSpecComponent c)
    {
        super("Standard", c, 2, 3, 5, 12, 13, 8, 1, 7);
    }

    /**
     * Only refreshes on activation. The linear and aux cal modes hide their own rows when they are
     * deactivated.
     */
    public void setActive(boolean active)
    {
        if (active)
            refresh();
    }

    public void channelNameChanged()
    {
        if (editing)
            return;
        getAllValues();
        matchUnitsToChannel();
        matchPhysicalToChannel();
        // Warns when matching to the channel left the physical-name list with no entries.
        if (physicalNameField.getModel().getSize() == 0)
        {
            com.sytaria.cyflex.utilities.CyflexLib.showMessage("No Physical Channels",
                    "No physical channels have units which\nmatch the channel you selected.");
        }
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
        defaultFilterTimeConstant();
        editing = false;
    }

    public void auxCalTableChanged()
    {
    }


    /**
     * Returns the channel units message if there is one, and checks physical units only when that
     * passes.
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

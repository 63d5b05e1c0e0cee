/*
 * Handles the linear expression mode of the analog-output editor, with the unit roles reversed
 * from AILinearActions. Slope and intercept take the selected physical record's units, while the
 * slope's other units take the channel's engineering units. So channel and units edits update the
 * other units, and physical channel edits update the slope and intercept units. setActive shows
 * and requires the slope, intercept and update interval rows, reveals grid component 9, and either
 * defaults or clears their values. Validation runs only the channel units check.
 */
package com.sytaria.cyflex.cyrius;

class AOLinearActions extends AnalogActions
{
    private String intercept;
    private String slope;

    AOLinearActions(CMAIAOSpecComponent c)
    {
        super("Linear Expression", c, 2, 3, 5, 7, 8, 6, 1, 5);
    }

    public void setActive(boolean active)
    {
        specComponent.getVariableGrid().getFullComponent(slopeIndex).setVisible(active);
        specComponent.getVariableGrid().getFullComponent(interceptIndex).setVisible(active);
        if (active)
        {
            specComponent.getVariableGrid().getFullComponent(9).setVisible(active);
        }
        specComponent.getVariableGrid().getFullComponent(updateIntervalIndex).setVisible(active);
        specComponent.getVariableGrid().setRequired(slopeIndex, active);
        specComponent.getVariableGrid().setRequired(interceptIndex, active);
        specComponent.getVariableGrid().setRequired(updateIntervalIndex, active);

        // This method itself makes no getAllValues call before the valueSet tests. Slope,
        // intercept and updateInterval are whatever the last getAllValues call cached.
        if (active)
        {
            refresh();

            if (!valueSet(updateInterval))
            {
                updateIntervalField.setValue("FAS");
            }
            if (!valueSet(slope))
            {
                // A new expression starts at slope 1 and intercept 0, with units "unknown".
                slopeField.setValue("1");
                slopeField.setUnits("unknown");
                slopeField.setOtherUnits("unknown");
            }
            if (!valueSet(intercept))
            {
                interceptField.setValue("0");
                interceptField.setUnits("unknown");
            }
            // Runs after the defaults, so known selections replace the "unknown" units. The
            // channel sets the other units, and the physical channel sets the slope and intercept
            // units.
            if (valueSet(channelName))
            {
                setOtherUnits();
            }
            if (valueSet(physicalName))
            {
                setSlopeInterceptUnits();
            }
        }
        else
        {
            // Deactivating blanks the values and units of all three rows.
            updateIntervalField.setValue("");
            slopeField.setValue("");
            slopeField.setOtherUnits("");
            slopeField.setUnits("");
            interceptField.setUnits("");
            interceptField.setValue("");
        }
    }

    public void channelNameChanged()
    {
        if (editing)
            return;
        getAllValues();
        matchUnitsToChannel();
        setOtherUnits();
        editing = false;
    }

    private void setOtherUnits()
    {
        // Falls back to "unknown" whenever valueSet rejects the cached units.
        String unitsToSet = valueSet(units) ? units : "unknown";
        slopeField.setOtherUnits(unitsToSet);
    }

    public void unitsChanged()
    {
        if (editing)
            return;
        getAllValues();
        matchChannelToUnits();
        setOtherUnits();
        editing = false;
    }

    public void physicalNameChanged()
    {
        if (editing)
            return;
        getAllValues();
        setSlopeInterceptUnits();
        editing = false;
    }

    private void setSlopeInterceptUnits()
    {
        // Reads the units entry of the selected physical record, or uses "unknown" when none is
        // selected.
        String unitsToSet = physicalRecord == null ? "unknown" : physicalRecord.inputValues[physicalRecordUnitsIndex];
        slopeField.setUnits(unitsToSet);
        interceptField.setUnits(unitsToSet);
    }

    public void auxCalTableChanged()
    {

    }


    /**
     * Extends the base snapshot with slope and intercept, which setActive tests.
     */
    protected void getAllValues()
    {
        super.getAllValues();
        slope = slopeField.getValue();
        intercept = interceptField.getValue();
    }

    public String supplementalValidations()
    {
        getAllValues();
        String results = checkChannelUnits();
        editing = false;
        return results;
    }
}

/*
 * Handles the linear expression mode of the analog-input editor, where slope and intercept rows
 * are used instead of a cal table. getAllValues caches slope and intercept alongside the base
 * values. Slope and intercept carry the channel's engineering units, and the slope's other units
 * come from the selected physical record. So channel and units edits refresh the first, and
 * physical channel edits refresh the second. Validation runs only the channel units check.
 */
package com.sytaria.cyflex.cyrius;

class AILinearActions extends AnalogActions
{
    private String intercept;
    private String slope;

    AILinearActions(CMAIAOSpecComponent c)
    {
        super("Linear Expression", c, 2, 3, 5, 12, 13, 8, 1, 7);
    }

    public void setActive(boolean active)
    {
        // Read first, so that the valueSet tests below see the field contents as they were before
        // refresh.
        getAllValues();
        specComponent.getVariableGrid().getFullComponent(slopeIndex).setVisible(active);
        specComponent.getVariableGrid().getFullComponent(interceptIndex).setVisible(active);
        specComponent.getVariableGrid().getFullComponent(updateIntervalIndex).setVisible(active);
        specComponent.getVariableGrid().setRequired(slopeIndex, active);
        specComponent.getVariableGrid().setRequired(interceptIndex, active);
        specComponent.getVariableGrid().setRequired(updateIntervalIndex, active);

        if (active)
        {
            refresh();

            if (!valueSet(updateInterval))
            {
                updateIntervalField.setValue("FAS");
            }
            if (!valueSet(slope))
            {
                // A new expression starts at slope 1 and intercept 0, with units "unknown" until a
                // channel or physical channel supplies them.
                slopeField.setValue("1");
                slopeField.setUnits("unknown");
                slopeField.setOtherUnits("unknown");
            }
            if (!valueSet(intercept))
            {
                interceptField.setValue("0");
                interceptField.setUnits("unknown");
            }
            // Runs after the defaults, so a chosen channel or physical channel replaces the
            // "unknown" units just set.
            if (valueSet(channelName))
            {
                setSlopeInterceptUnits();
            }
            if (valueSet(physicalName))
            {
                setOtherUnits();
            }
        }
        else
        {
            // Deactivating blanks the values and units of all three rows.
            updateIntervalField.setValue("");
            slopeField.setValue("");
            slopeField.setUnits("");
            slopeField.setOtherUnits("");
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
        setSlopeInterceptUnits();
        editing = false;
    }

    public void unitsChanged()
    {
        if (editing)
            return;
        getAllValues();
        matchChannelToUnits();
        setSlopeInterceptUnits();
        editing = false;
    }

    private void setSlopeInterceptUnits()
    {
        // Falls back to "unknown" whenever valueSet rejects the cached units.
        String unitsToSet = valueSet(units) ? units : "unknown";

        slopeField.setUnits(unitsToSet);
        interceptField.setUnits(unitsToSet);
    }

    private void setOtherUnits()
    {
        // Without a physical record, the slope's other units become "unknown".
        slopeField.setOtherUnits(physicalRecord == null ? "unknown" :
                physicalRecord.inputValues[physicalRecordUnitsIndex]);
    }

    public void physicalNameChanged()
    {
        if (editing)
            return;
        getAllValues();
        setOtherUnits();
        defaultFilterTimeConstant();
        editing = false;
    }

    /**
     * Left empty because this mode has no cal table to match.
     */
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

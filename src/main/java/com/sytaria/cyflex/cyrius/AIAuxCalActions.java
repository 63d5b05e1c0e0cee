/*
 * Drives the analog-input editor while the aux cal table mode is selected, keeping the channel,
 * its units, the physical channel and the cal table consistent. setActive shows or hides the aux
 * table and update interval rows and fills in defaults. Each change handler re-reads all field
 * values and then matches the other selections to the one that changed. The table's engineering
 * units pair with the channel and its units, and its raw units pair with the physical channel.
 * supplementalValidations applies the same pairing as a final check.
 */
package com.sytaria.cyflex.cyrius;

class AIAuxCalActions extends AnalogActions
{
    AIAuxCalActions(CMAIAOSpecComponent c)
    {
        // All three AI action classes pass this same set of eight indices; the AO action classes
        // pass a different set.
        super("Aux Cal Table", c, 2, 3, 5, 12, 13, 8, 1, 7);
    }

    public void setActive(boolean active)
    {
        specComponent.getVariableGrid().getFullComponent(auxCalTableIndex).setVisible(active);
        specComponent.getVariableGrid().getFullComponent(updateIntervalIndex).setVisible(active);
        specComponent.getVariableGrid().setRequired(auxCalTableIndex, active);
        specComponent.getVariableGrid().setRequired(updateIntervalIndex, active);

        // Deactivating blanks both fields, so nothing from this mode is left in the form.
        if (!active)
        {
            auxCalTableField.setValue("");
            updateIntervalField.setValue("");
        }
        else
        {
            refresh();

            if (!valueSet(updateInterval))
            {
                updateIntervalField.setValue("FAS");
                // Also updates the cached copy so that it agrees with the field.
                updateInterval = "FAS";
            }
            // Runs after the FAS default, so it leaves any value already in the field alone and
            // only fills an empty one.
            defaultUpdateInterval();
        }
    }

    public void channelNameChanged()
    {
        // Does nothing while the editing flag is set. Otherwise it matches from freshly read
        // values and clears the flag on the way out.
        if (editing)
            return;
        getAllValues();
        matchUnitsToChannel();
        matchAuxCalEngineeringToChannel();
        editing = false;
    }

    public void unitsChanged()
    {
        if (editing)
            return;
        getAllValues();
        matchChannelToUnits();
        matchAuxCalEngineeringToUnits();
        editing = false;
    }

    public void physicalNameChanged()
    {
        if (editing)
            return;
        getAllValues();
        matchAuxCalRawToPhysical();
        defaultFilterTimeConstant();
        editing = false;
    }

    public void auxCalTableChanged()
    {
        if (editing)
            return;
        getAllValues();
        // With no table selected, each match step receives null. Otherwise the engineering units
        // type drives the channel and units, and the raw units type drives the physical channel.
        matchChannel(calTable == null ? null : com.sytaria.cyflex.utilities.Units.unitsToUnitsType(
                calTable.getEngineeringUnits()));
        matchUnits(calTable == null ? null : com.sytaria.cyflex.utilities.Units.unitsToUnitsType(
                calTable.getEngineeringUnits()));
        matchPhysical(calTable == null ? null : com.sytaria.cyflex.utilities.Units.unitsToUnitsType(
                calTable.getRawUnits()));
        editing = false;
    }

    /**
     * Fills the update interval only when the field is empty and a physical record is selected,
     * copying that record's inputValues[2].
     */
    private void defaultUpdateInterval()
    {
        String rateString = updateIntervalField.getValue();
        if (!valueSet(rateString))
            if (physicalRecord != null)
                updateIntervalField.setValue(physicalRecord.inputValues[2]);
    }

    /**
     * Returns the first failing check's message, or null when all pass. The channel units check
     * comes first, then the table's engineering units against unitsType, then its raw units
     * against physicalUnitsType.
     */
    public String supplementalValidations()
    {
        getAllValues();
        String results = checkChannelUnits();
        if (results != null)
        {
            return results;
        }
        if (calTable != null)
        {
            String auxUnitsType = com.sytaria.cyflex.utilities.Units.unitsToUnitsType(
                    calTable.getEngineeringUnits());
            if (!auxUnitsType.equals(unitsType))
            {
                return "Aux engineering units & Units not compatible";
            }
            auxUnitsType = com.sytaria.cyflex.utilities.Units.unitsToUnitsType(calTable.getRawUnits());
            if (!auxUnitsType.equals(physicalUnitsType))
            {
                return "Aux raw units & physical channel units not compatible";
            }
        }
        editing = false;
        return null;
    }
}

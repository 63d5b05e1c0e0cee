/*
 * Handles the aux cal table mode of the analog-output editor, mirroring AIAuxCalActions with the
 * table's directions swapped. Here the table's raw units pair with the channel and its units, and
 * its engineering units pair with the physical channel. This pairing holds in both the change
 * handlers and supplementalValidations. setActive also reveals grid component 9, which
 * AOStandardActions hides again. Unlike the AI version, it takes no update interval from the
 * physical record, and a physical channel change defaults no filter time constant.
 */
package com.sytaria.cyflex.cyrius;

class AOAuxCalActions extends AnalogActions
{
    AOAuxCalActions(CMAIAOSpecComponent c)
    {
        // All three AO action classes share this index set.
        super("Aux Cal Table", c, 2, 3, 5, 7, 8, 6, 1, 5);
    }

    public void setActive(boolean active)
    {
        specComponent.getVariableGrid().getFullComponent(auxCalTableIndex).setVisible(active);
        specComponent.getVariableGrid().getFullComponent(updateIntervalIndex).setVisible(active);
        if (active)
        {
            // Shown only on activation; deactivating leaves it as it is.
            specComponent.getVariableGrid().getFullComponent(9).setVisible(active);
        }
        specComponent.getVariableGrid().setRequired(auxCalTableIndex, active);
        specComponent.getVariableGrid().setRequired(updateIntervalIndex, active);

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
                // Keeps the cached copy in agreement with the field.
                updateInterval = "FAS";
            }
        }
    }

    public void channelNameChanged()
    {
        if (editing)
            return;
        getAllValues();
        matchUnitsToChannel();
        matchAuxCalRawToChannel();
        editing = false;
    }

    public void unitsChanged()
    {
        if (editing)
            return;
        getAllValues();
        matchChannelToUnits();
        matchAuxCalRawToUnits();
        editing = false;
    }

    public void physicalNameChanged()
    {
        if (editing)
            return;
        getAllValues();
        matchAuxCalEngineeringToPhysical();
        editing = false;
    }

    public void auxCalTableChanged()
    {
        if (editing)
            return;
        getAllValues();
        // With no table selected, each match step receives null. Otherwise the raw units type
        // drives the channel and units, and the engineering units type drives the physical
        // channel.
        matchChannel(calTable == null ? null : com.sytaria.cyflex.utilities.Units.unitsToUnitsType(
                calTable.getRawUnits()));
        matchUnits(calTable == null ? null : com.sytaria.cyflex.utilities.Units.unitsToUnitsType(
                calTable.getRawUnits()));
        matchPhysical(calTable == null ? null : com.sytaria.cyflex.utilities.Units.unitsToUnitsType(
                calTable.getEngineeringUnits()));
        editing = false;
    }

    /**
     * The checks run in order: channel units, then the table's raw units against unitsType, then
     * its engineering units against physicalUnitsType. The first failure's message is returned.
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
            String auxUnitsType = com.sytaria.cyflex.utilities.Units.unitsToUnitsType(calTable.getRawUnits());
            if (!auxUnitsType.equals(unitsType))
            {
                return "Aux output units & units of measure not compatible";
            }
            auxUnitsType = com.sytaria.cyflex.utilities.Units.unitsToUnitsType(calTable.getEngineeringUnits());
            if (!auxUnitsType.equals(physicalUnitsType))
            {
                return "Aux input units & physical channel units not compatible";
            }
        }
        editing = false;
        return null;
    }
}

/*
 * Builds the analog-output channel editor on CMAIAOSpecComponent. Both constructors put a
 * dialog-backed interval/event field into slot 6. setupFields configures the channel field from
 * the AO properties and installs the standard, linear and aux cal actions in slots 0 to 2 before
 * the base setup runs.
 */
package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.specfiles.DialogField;
import com.sytaria.cyflex.specfiles.FieldDefinition;

public class AOChannelSpecComponent extends CMAIAOSpecComponent
{
    public AOChannelSpecComponent()
    {
        super(CMChannelType.AO);
        finishBuilding();
    }

    public AOChannelSpecComponent(FieldDefinition[] fields)
    {
        super(CMChannelType.AO, fields);
        finishBuilding();
    }

    public String[][] getChannelListData(ChannelSetInfo info)
    {
        // Supplies the list rows from the set's AO channels under the set's prefix.
        return getAnalogData(info.getPrefix(), info.getChannelSet().getAOChannel());
    }

    private void finishBuilding()
    {
        setValidateAllData(true);
        (fields[6]).field = new DialogField(new com.sytaria.cyflex.specfiles.IntervalEventDialog(
                "Real Variable Interval/Event"), 15, "Select");
    }

    public void setupFields()
    {
        setupChannelField("cyflex.chan_man_editor.ao.file", "cyflex.chan_man_editor.ao.editable");
        analogActions[0] = new AOStandardActions(this);
        analogActions[1] = new AOLinearActions(this);
        analogActions[2] = new AOAuxCalActions(this);
        setupFields(0, 1);
    }

    /**
     * The AO component passes 5 here, where the AI component passes 7.
     */
    protected String getPhysicalUnitsType(String name)
    {
        return getPhysicalUnitsType(name, 5);
    }
}

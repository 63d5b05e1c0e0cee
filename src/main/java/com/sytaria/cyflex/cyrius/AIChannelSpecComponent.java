/*
 * Builds the analog-input channel editor on CMAIAOSpecComponent and wires its AI-specific
 * behaviour. Both constructors end by putting a dialog-backed interval/event field into slot 8.
 * setupFields configures the channel field and sets millisecond default units on field 9. It then
 * hooks the low and high range fields so that a range edit can derive a tolerance. Last, it
 * installs the standard, linear and aux cal actions in slots 0 to 2 before the base setup runs.
 */
package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.specfiles.ConstantForUnitsField;
import com.sytaria.cyflex.specfiles.DialogField;
import com.sytaria.cyflex.specfiles.Field;
import com.sytaria.cyflex.specfiles.FieldDefinition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AIChannelSpecComponent extends CMAIAOSpecComponent
{
    private RangeField aiLowRangeField;
    private RangeField aiHighRangeField;
    private Field aiToleranceField;

    public AIChannelSpecComponent()
    {
        super(CMChannelType.AI);
        finishBuilding();
    }

    public AIChannelSpecComponent(FieldDefinition[] fields)
    {
        super(CMChannelType.AI, fields);
        finishBuilding();
    }

    /**
     * Shared by both constructors, so the field array built by the superclass gets the same slot 8
     * replacement whichever constructor was used.
     */
    private void finishBuilding()
    {
        setValidateAllData(true);
        (fields[8]).field = new DialogField(new com.sytaria.cyflex.specfiles.IntervalEventDialog(
                "Real Variable Interval/Event"), 15, "Select");
    }

    public void setupFields()
    {
        setupChannelField("cyflex.chan_man_editor.ai.file", "cyflex.chan_man_editor.ai.editable");
        // Field 9 must hold a ConstantForUnitsField, or this cast throws ClassCastException.
        ConstantForUnitsField c = (ConstantForUnitsField) (fields[9]).field;
        c.setDefaultUnits("ms");
        aiLowRangeField = (RangeField) (fields[6]).field;
        aiLowRangeField.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        rangeChanged();
                    }
                }
        );
        aiHighRangeField = (RangeField) (fields[7]).field;
        aiHighRangeField.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        rangeChanged();
                    }
                }
        );
        // Kept so that rangeChanged can read the tolerance and overwrite it.
        aiToleranceField = (fields[11]).field;
        // AOChannelSpecComponent fills the same three slots in the same order.
        analogActions[0] = new AIStandardActions(this);
        analogActions[1] = new AILinearActions(this);
        analogActions[2] = new AIAuxCalActions(this);
        super.setupFields(0, 1);
    }

    /**
     * Supplies the list rows from the set's AI channels under the set's prefix.
     */
    public String[][] getChannelListData(ChannelSetInfo info)
    {
        return getAnalogData(info.getPrefix(), info.getChannelSet().getAIChannel());
    }

    /**
     * Derives the tolerance as one five-hundredth of the span between the low and high range
     * values. It stops quietly if either bound is null or blank.
     */
    private void rangeChanged()
    {
        // Only derive the tolerance from the range while it is unset or still at its default
        String value = aiToleranceField.getValue();
        // Only null or the exact text "1.0" lets the update through. "1", "1.00" or an empty
        // string all stop it.
        if (value != null && !value.equals("1.0"))
        {
            return;
        }
        value = aiLowRangeField.getValue();
        if (value == null || value.trim().isEmpty())
        {
            return;
        }
        // Text that is not numeric makes parseDouble throw NumberFormatException.
        double low = Double.parseDouble(value);
        value = aiHighRangeField.getValue();
        if (value == null || value.trim().isEmpty())
        {
            return;
        }
        double high = Double.parseDouble(value);
        // For example, low 0 and high 100 give 0.2, stored as "0.2". Low 10 and high 0 give -0.02.
        // Once the tolerance is set, later range edits no longer change it unless the result was
        // exactly "1.0", as with a span of 500.
        double tolerance = (high - low) / 500.0;
        aiToleranceField.setValue("" + tolerance);
    }

    /**
     * The AI component passes 7 here, where the AO component passes 5.
     */
    protected String getPhysicalUnitsType(String name)
    {
        return getPhysicalUnitsType(name, 7);
    }
}

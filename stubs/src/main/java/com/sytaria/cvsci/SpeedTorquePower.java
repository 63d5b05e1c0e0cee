// Stand-in for the cvsci toolkit (another product, not on Maven Central), written from the TRI screens that call it.
package com.sytaria.cvsci;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Component;

/**
 * Keeps speed, torque and power consistent: power [HP] = speed [RPM] * torque [LB_FT] / 5252. The
 * field edited and one other fix the third; values in other units are converted through the units table.
 */
public class SpeedTorquePower {
    private static final double RPM_LB_FT_PER_HP = 5252.0;
    private final VariableDialog speed, torque, power;

    public SpeedTorquePower(VariableDialog speed, VariableDialog torque, VariableDialog power) {
        this.speed = speed;
        this.torque = torque;
        this.power = power;
    }

    /**
     * Recomputes from the field edited: speed or torque edited gives the power (or, without a torque,
     * the torque from the power); power edited gives the torque. False if the field is none of the three.
     */
    public boolean matches(Component edited) {
        Double s = get(speed, "RPM"), t = get(torque, "LB_FT"), p = get(power, "HP");
        if (edited == power.getField()) {
            if (p != null && s != null && s != 0)
                set(torque, "LB_FT", p * RPM_LB_FT_PER_HP / s);
        } else if (edited == speed.getField() || edited == torque.getField()) {
            if (s != null && t != null)
                set(power, "HP", s * t / RPM_LB_FT_PER_HP);
            else if (s != null && p != null && s != 0)
                set(torque, "LB_FT", p * RPM_LB_FT_PER_HP / s);
        } else {
            return false;
        }
        return true;
    }

    private static Double get(VariableDialog d, String units) {
        try {
            double v = Double.parseDouble(d.getField().getText().trim());
            String u = d.getVariable().getUnits();
            return (u == null || u.equalsIgnoreCase(units)) ? v : CyflexLib.convert(v, u, units);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void set(VariableDialog d, String units, double v) {
        String u = d.getVariable().getUnits();
        if (u != null && !u.equalsIgnoreCase(units))
            v = CyflexLib.convert(v, units, u);
        String text = String.format("%.1f", v);
        d.getField().setText(text);
        d.getVariable().setValue(text);
    }
}

/*
 * Screen info for ECM communications. It creates ECMCommunicationsDataSet objects for its data,
 * and each time its component is built it sets an ECMNumberValidator on the first field.
 */
package com.sytaria.cyflex.htp.tri;

import javax.swing.JComponent;

public class ECMCommunicationsScreenInfo extends ListItemScreenInfo {

    public ECMCommunicationsScreenInfo() {
    }

    @Override
    protected ListItemDataSet instantiateDataSet() {
        return new ECMCommunicationsDataSet(mediator, this);
    }

    @Override
    public JComponent getComponent() {
        JComponent c = super.getComponent();

        vg.getFields()[0].validator = new ECMNumberValidator();

        return c;
    }
}

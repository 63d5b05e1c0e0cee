/*
 * A list item data set that hands the item's fourth input value (index 3) to the mediator as the
 * ECM file. It does so whenever the item is read from XML and whenever it is set directly, so the
 * mediator stays in step with either path.
 */
package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.specfiles.ListItem;

import org.w3c.dom.Element;

/**
 * The ECMCommunicationsDataSet has the model the user selects
 * in the Input Values
 *
 *
 */
public class ECMCommunicationsDataSet extends ListItemDataSet {

    public ECMCommunicationsDataSet(Mediator mediator, ListItemScreenInfo lisi) {
        super(mediator, lisi);
    }

    @Override
    public void readData(Element element) {
        super.readData(element);
        getMediator().setECMFile(getListItem().inputValues[3]);
    }

    @Override
    public void setListItem(ListItem listItem) {
        super.setListItem(listItem);
        getMediator().setECMFile(getListItem().inputValues[3]);
    }
}

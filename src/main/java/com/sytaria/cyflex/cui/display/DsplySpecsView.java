package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.DataConsumer;
import com.sytaria.cyflex.cui.DataReceiver;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.facade.DetailedVariableValue;

import java.util.Vector;

/**
 * This object is used to manage the data consumption for the display widgets on
 * a dsply_specs page. It can be thought of as a cover over the entire page.
 */
public class DsplySpecsView implements DataConsumer {
    Mediator mediator;
    Vector<DataReceiver> displayItems;
    Vector<String> names;
    
    /**
     * Constructor sets up initial condition for the class.
     */
    DsplySpecsView(Mediator mediator) {
        this.mediator = mediator;
        displayItems = new Vector<DataReceiver>(1,1);
        names = new Vector<String>(5,5);
    }
    
    /**
     * @see DataConsumer#dataUpdated(DetailedVariableValue[], Mediator)
     */
    public void dataUpdated(DetailedVariableValue[] values, Mediator mediator) {
        
        // values[i] goes to displayItems[i], so values must come in the same order as the items.
        // More values than items throws ArrayIndexOutOfBoundsException.
        for (int i=0; i < values.length; i++) {
            DataReceiver dataReceiver = displayItems.elementAt(i);
            dataReceiver.setValue(values[i]);
        }
    }
    
    /**
     * Add a display item to the group.
     */
    public void add(OperatorInterfaceItem item) {
        Vector<ValueDisplay> items = item.getValueDisplays();
        displayItems.addAll(items);
        
        // Recompute names whenever a new display is added to this group
        names = new Vector<String>(displayItems.size());
        for (DataReceiver valueDisplay : displayItems) {
            String name = valueDisplay.getName();
            // Only the exact lower-case "blank" is excluded here.
            if (name != null && !name.equals("") && !name.equals("blank")) {
                names.addElement(name);
            }
        }
    }
    
    /**
     * Get the list of variables whose values will be displayed on this page.
     */
    Vector<String> getNames() {
        // This returns the live vector. The next add replaces it with a new one.
        return names; 
    }
}

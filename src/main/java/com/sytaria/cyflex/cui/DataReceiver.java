/*
 * Declares a receiver that takes detailed variable values and reports a name.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.facade.DetailedVariableValue;

public interface DataReceiver {
    void setValue(DetailedVariableValue value);
        
    String getName();
}

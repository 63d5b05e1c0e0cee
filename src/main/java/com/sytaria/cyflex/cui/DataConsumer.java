package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.facade.DetailedVariableValue;

/**
 * Implementers read values by the position of the names they passed to requestData.
 */
public interface DataConsumer
{
  /**
    * A request for a variable value to be updated has been completed.
    */
  public void dataUpdated(DetailedVariableValue[] values, Mediator mediator);
}

/*
 * Wraps a list of Maximo work orders as one request body under the workOrders key.
 */
package com.sytaria.cyflex.cui.msu.maximo;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.beans.ConstructorProperties;
import java.util.List;

@Data
@NoArgsConstructor
public class CreateMaximoWorkOrdersRequest {
    private List<MaximoWorkOrder> workOrders;

    /**
     * Jackson can bind this constructor argument by its listed name.
     */
    @ConstructorProperties("workOrders")
    public CreateMaximoWorkOrdersRequest(List<MaximoWorkOrder> workOrders) {
        this.workOrders = workOrders;
    }

}

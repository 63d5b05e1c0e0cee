/*
 * Holds the work orders for one creation request; Lombok generates accessors, equality and an
 * empty constructor leaving the list null.
 */
package com.sytaria.cyflex.cui.msu.maximo;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Work order creation request.
 */
@Data
@NoArgsConstructor(force = true)
public class CreateMaximoWorkOrdersRequest {

    private List<MaximoWorkOrder> workOrders;

    public CreateMaximoWorkOrdersRequest(List<MaximoWorkOrder> workOrders) {
        this.workOrders = workOrders;
    }
}

/*
 * Carries the reply to a work order creation call, filled from JSON by Jackson, which skips
 * unknown keys. The capitalized fields bind to their exact JSON keys through @JsonProperty, while
 * the four camel-case fields at the end bind through the property names of Lombok's generated
 * accessors.
 */
package com.sytaria.cyflex.cui.msu.maximo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Response from the Create WOs endpoint
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@AllArgsConstructor
@Data
@ToString
@NoArgsConstructor(force = true)
public class CreateMaximoWorkOrdersResponse {

    @JsonProperty("MessageIdentifier")
    private String MessageIdentifier;

    /**
     * BigInteger holds an integer code of any size without overflow.
     */
    @JsonProperty("ReturnCode")
    private BigInteger ReturnCode;

    @JsonProperty("ReturnCodeDescription")
    private String ReturnCodeDescription;

    @JsonProperty("Status")
    private String Status;

    @JsonProperty("Message")
    private String Message;

    @JsonProperty("MessageType")
    private String MessageType;

    @JsonProperty("EHFFlag")
    private String EHFFlag;

    private String siteId;

    private String meterName;

    private String workOrderNumber;

    private String workOrderId;
}

/*
 * Carries the outcome of a work-order creation call. Part of it is a message envelope (identifier,
 * return code, status, message text) and part identifies the work order, meter and site it
 * concerns.
 */
package com.sytaria.cyflex.cui.msu.maximo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.beans.ConstructorProperties;
import java.math.BigInteger;

@Data
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateMaximoWorkOrdersResponse {
    /**
     * Without this annotation, Jackson would derive a lowercase-first name such as
     * messageIdentifier from the Lombok getter; the annotation keeps the capitalized key.
     */
    @JsonProperty("MessageIdentifier")
    private String MessageIdentifier;

    /**
     * BigInteger accepts return codes of any size without overflow.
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

    /**
     * These four fields have no annotation, so they bind under their own camelCase names.
     */
    private String siteId;
    private String meterName;
    private String workOrderNumber;
    private String workOrderId;

    /**
     * The listed names map constructor arguments to JSON keys by position, and must match the
     * capitalized property names above.
     */
    @ConstructorProperties({"MessageIdentifier", "ReturnCode", "ReturnCodeDescription", "Status", "Message", "MessageType",
            "EHFFlag", "siteId", "meterName", "workOrderNumber", "workOrderId"})
    public CreateMaximoWorkOrdersResponse(String messageIdentifier, BigInteger returnCode, String returnCodeDescription, String status,
                                          String message, String messageType, String EHFFlag, String siteId, String meterName,
                                          String workOrderNumber, String workOrderId) {
        this.MessageIdentifier = messageIdentifier;
        this.ReturnCode = returnCode;
        this.ReturnCodeDescription = returnCodeDescription;
        this.Status = status;
        this.Message = message;
        this.MessageType = messageType;
        this.EHFFlag = EHFFlag;
        this.siteId = siteId;
        this.meterName = meterName;
        this.workOrderNumber = workOrderNumber;
        this.workOrderId = workOrderId;
    }
}

/*
 * Creates a single Maximo work order over REST in two steps with a fresh JAX-RS client. It first
 * posts the configured credentials to a token endpoint, then posts the order with the returned
 * authorization string. Outcomes are written as readable text into a caller-supplied StringBuilder
 * and summed up by the boolean result. Endpoint addresses, credentials and the base link are fixed
 * at construction.
 */
package com.sytaria.cyflex.cui.msu.maximo;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;

public class MaximoApi {

    private final String createTokenUri;
    private final String createWorkOrderUri;
    private final String resource;
    private final String clientId;
    private final String clientSecret;
    private final String baseWorkOrderUri;

    public MaximoApi(String createTokenUri, String createWorkOrderUri, String resource, String clientId, String clientSecret, String baseWorkOrderUri) {
        this.createTokenUri = createTokenUri;
        this.createWorkOrderUri = createWorkOrderUri;
        this.resource = resource;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.baseWorkOrderUri = baseWorkOrderUri;
    }

    /**
     * Returns true only when the create call answers 200; every outcome is appended to results
     * without clearing what the caller already put there.
     */
    public boolean createWorkOrder(final StringBuilder results, final MaximoWorkOrder workOrder) {

        // The create request carries a list, so the single order is wrapped in a one-element list.
        List<MaximoWorkOrder> list = new ArrayList<>();
        list.add(workOrder);

        // A new client is made per call and closed in the finally block on every return or
        // exception.
        Client client = ClientBuilder.newClient();
        try {
        Response response = client.target(createTokenUri)
                .request("application/json")
                .post(Entity.entity(new AuthorizationRequest(clientId, clientSecret, resource),
                        "application/json"));
        // Any status other than 200 stops before the create call, and the raw body text is
        // reported as the error message.
        if (response.getStatus() != 200) {
            results.append("Server authentication responded with code ")
                    .append(response.getStatus())
                    .append(" and error message ")
                    .append(response.readEntity(String.class));
            return false;
        }
        // We have obtained the authorization token that allows us to enter our request to Maximo's web service.
        AuthorizationResponse auth = response.readEntity(AuthorizationResponse.class);

        response = client.target(createWorkOrderUri)
                .request("application/json")
                .header("Authorization", auth.getAuthorizationString())
                .header("targetSystem", "Maximo")
                .header("sourceSystem", "CyFlex")
                .post(Entity.entity(new CreateMaximoWorkOrdersRequest(list), "application/json"));

        // A 500 is let through because its body is read below as a structured failure with a
        // message identifier and message, not as plain text.
        if (response.getStatus() != 200 && response.getStatus() != 500) {
            results.append("Work order creation responded with code ")
                    .append(response.getStatus())
                    .append(" and error message ")
                    .append(response.readEntity(String.class));
            return false;
        }
        // If we get here, Maximo either created a work order or encountered an error.
        CreateMaximoWorkOrdersResponse workOrderCreationResponse = response.readEntity(CreateMaximoWorkOrdersResponse.class);
        if (response.getStatus() == 500) {
            results.append("Work order creation failed with the following message:")
                    .append(System.lineSeparator())
                    .append("Message identifier - ")
                    .append(workOrderCreationResponse.getMessageIdentifier())
                    .append(System.lineSeparator())
                    .append("Message - ")
                    .append(workOrderCreationResponse.getMessage());
            return false;
        }
        // We created a work order, so we want to provide a link to it.
        results.append("Work order ")
                .append(workOrderCreationResponse.getWorkOrderNumber())
                .append(" created for site ")
                .append(workOrderCreationResponse.getSiteId())
                .append(" and person group ")
                .append(workOrder.getPersonGroup())
                .append(" at url ")
                .append(getBaseWorkOrderUri())
                .append(workOrderCreationResponse.getWorkOrderNumber());
        // Reaching here means status 200. The link is the base work order URI with the returned
        // number appended directly, so the base must already end with whatever separator the link
        // needs. The person group comes from the submitted order, not from the response.
        return true;
        } finally {
            client.close();
        }
    }

    public String getBaseWorkOrderUri() {
        return baseWorkOrderUri;
    }
}

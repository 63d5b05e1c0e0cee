/*
 * Fetches active gages for one owner from a REST service in two calls on one client: a login POST
 * returns an authorization value, then a filtered, sorted GET sends it in the Authorization
 * header. Stored credentials pass through Encryption.decrypt on each call. Any non-200 reply is
 * read as an ErrorResult and thrown as an Exception carrying its code and message. The client is
 * closed on every path.
 */
package com.sytaria.cyflex.cui.indysoftapi;

import com.sytaria.cyflex.utilities.Encryption;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.core.Response;

public class IndysoftApi {
    private final String loginUri;
    private final String gageQueryUri;
    private final String username;
    private final String password;

    public IndysoftApi(String loginUri, String gageQueryUri, String username, String password) {
        this.loginUri = loginUri;
        this.gageQueryUri = gageQueryUri;
        this.username = username;
        this.password = password;
    }

    public Iterable<Gage> getGages(String gageOwner) throws Exception {
        Client client = ClientBuilder.newClient();
        try {

        Response response = client.target(loginUri)
            .request("application/json")
            .post(Entity.entity(new AuthorizationRequest(Encryption.decrypt(username), Encryption.decrypt(password)), "application/json"));

        if(response.getStatus() != 200) {
            final ErrorResult er = response.readEntity(ErrorResult.class);
            throw new Exception(er.getError().getCode() + " - " + er.getError().getMessage());
        }
        final AuthorizationResult auth = response.readEntity(AuthorizationResult.class);

        // %24 is an encoded $, so the query reads $filter=ISACTIVE eq '1' AND GAGE_OWNER eq
        // '<owner>' with $orderby=GAGE_SN.
        response = client
            .target(gageQueryUri + "?%24filter=ISACTIVE%20eq%20'1'%20AND%20GAGE_OWNER%20eq%20'" + encodeFilterLiteral(gageOwner) + "'&%24orderby=GAGE_SN")
            .request()
            .header("Authorization", auth.getAuthValue())
            .get(Response.class);

        if(response.getStatus() != 200) {
            final ErrorResult er = response.readEntity(ErrorResult.class);
            throw new Exception(er.getError().getCode() + " - " + er.getError().getMessage());
        }

        return response.readEntity(GagesQueryResult.class);
        } finally {
            client.close();
        }
    }

    // Escapes quotes for the filter string literal and percent-encodes it for the query string
    private static String encodeFilterLiteral(String value) {
        // String.valueOf turns a null owner into the text null, and doubling quotes keeps O'Neil
        // as O''Neil inside the quoted filter literal.
        String escaped = String.valueOf(value).replace("'", "''");
        // URLEncoder writes spaces as +, so they are swapped for %20 to match the query string;
        // literal plus signs are already %2B.
        return URLEncoder.encode(escaped, StandardCharsets.UTF_8).replace("+", "%20");
    }
}

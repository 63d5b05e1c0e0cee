/*
 * Holds the OAuth-style token returned by an authorization call and renders the access token as a
 * small JSON-like value string.
 */
package com.sytaria.cyflex.cui.msu.maximo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.beans.ConstructorProperties;

/**
 * Unknown properties in the token response are skipped instead of failing deserialization.
 */
@Data
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthorizationResponse {
    private String token_type;
    private String access_token;

    /**
     * Concatenates the raw token between the braces, so token abc yields {"value": abc}.
     */
    public String getAuthorizationString() {
        return "{\"value\": " + access_token + "}";
    }

    @ConstructorProperties({"token_type", "access_token"})
    public AuthorizationResponse(String token_type, String access_token) {
        this.token_type = token_type;
        this.access_token = access_token;
    }
}

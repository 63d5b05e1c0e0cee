package com.sytaria.cyflex.cui.msu.maximo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Response from the OAuth2 token request.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@AllArgsConstructor
@NoArgsConstructor(force = true)
public class AuthorizationResponse {
    /**
     * Snake-case names let Jackson map the token JSON keys directly. Any other keys in the
     * response are ignored.
     */
    private String token_type;

    private String access_token;

    /**
     * Get an authorization string for passing to REST message,
     * @return {"value": access_token}
     */
    public String getAuthorizationString(){
        return "{\"value\": " + access_token + "}";
    }

}

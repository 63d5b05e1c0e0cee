package com.sytaria.cyflex.cui.msu.maximo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Body of the OAuth2 client-credentials token request; the snake-case names are the JSON keys.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor(force = true)
public class AuthorizationRequest {
    private String client_id;

    private String client_secret;

    private String resource;
}

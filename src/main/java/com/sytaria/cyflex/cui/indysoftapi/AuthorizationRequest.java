package com.sytaria.cyflex.cui.indysoftapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * JSON body of the sign-in request to the gage service.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AuthorizationRequest {
	@JsonProperty("username")
	private String username;
	@JsonProperty("password")
	private String password;
}

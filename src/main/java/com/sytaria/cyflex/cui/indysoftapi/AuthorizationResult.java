package com.sytaria.cyflex.cui.indysoftapi;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Answer to a successful sign-in; authValue goes into the Authorization header of queries.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@NoArgsConstructor
public class AuthorizationResult {
	@JsonProperty("authValue")
	private String authValue;
}

/*
 * Maps the JSON body of a failed request to a nested error with a code and a message; unknown
 * fields are ignored at both levels, so extra fields don't stop parsing.
 */
package com.sytaria.cyflex.cui.indysoftapi;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Body of a failed request: {"error": {"code": ..., "message": ...}}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@NoArgsConstructor
public class ErrorResult {
	@JsonProperty("error")
	private Error error;

	@JsonIgnoreProperties(ignoreUnknown = true)
	@Data
	@NoArgsConstructor
	public static class Error {
		@JsonProperty("code")
		private String code;
		@JsonProperty("message")
		private String message;
	}
}

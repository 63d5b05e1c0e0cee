/*
 * Holds one gage record read from JSON, binding the GAGE_SN property to serialNumber and ignoring
 * any other properties in the payload.
 */
package com.sytaria.cyflex.cui.indysoftapi;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.NoArgsConstructor;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@NoArgsConstructor
public class Gage {
	@JsonProperty("GAGE_SN")
	private String serialNumber;

    public Gage(String serialNumber) {
		this.serialNumber = serialNumber;
	}
}

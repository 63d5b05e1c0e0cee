package com.sytaria.cyflex.cui.indysoftapi;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Answer to a gage query: the gages found, in the "value" list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@NoArgsConstructor
public class GagesQueryResult implements Iterable<Gage> {
	@JsonProperty("value")
	private List<Gage> value = new ArrayList<>();

	@Override
	public Iterator<Gage> iterator() {
		return value.iterator();
	}
}

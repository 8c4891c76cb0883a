package com.syvitra.sdp.config;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the maker's SDP configuration model: the values of one configuration key.
 */
public class SimpleConfiguration implements Serializable {

	private final List<String> values;

	public SimpleConfiguration(List<String> values) {
		this.values = values;
	}

	public List<String> getValues() {
		return values;
	}
}

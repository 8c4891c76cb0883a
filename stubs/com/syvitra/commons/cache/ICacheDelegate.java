package com.syvitra.commons.cache;

/**
 * Stand-in for the maker's cache library: reads and writes one cache by key.
 */
public interface ICacheDelegate {

	Object getValue(String key);

	void putValue(String key, Object value);
}

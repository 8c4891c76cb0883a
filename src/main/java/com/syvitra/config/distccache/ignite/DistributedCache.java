/*
 * Minimal key-value cache: get looks up an object by string key, and set stores one.
 */
package com.syvitra.config.distccache.ignite;

public interface DistributedCache {

	Object get(String key);

	void set(String key, Object value);
}

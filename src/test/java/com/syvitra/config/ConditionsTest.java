/*
 * Checks that the two conditions always disagree and follow only the cache-name system property:
 * "ignite" in any case selects Ignite, while unset or any other value selects the config database.
 */
package com.syvitra.config;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class ConditionsTest {

	private static final String CACHE_NAME = "com.syvitra.core.cache.CacheName";

	@After
	public void clear() {
		System.clearProperty(CACHE_NAME);
	}

	private static String matches() {
		return new ConfigDbEnvironmentCondition().matches(null, null) + "/" + new IgniteEnvironmentCondition().matches(null, null);
	}

	@Test
	public void onlyIgniteInAnyCaseSwitchesFromTheDatabaseToIgnite() {
		assertEquals("true/false", matches());
		System.setProperty(CACHE_NAME, "IgNite");
		assertEquals("false/true", matches());
		System.setProperty(CACHE_NAME, "redis");
		assertEquals("true/false", matches());
	}
}

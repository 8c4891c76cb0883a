/*
 * Matches only when the JVM system property com.syvitra.core.cache.CacheName is not "ignite" in
 * any letter case; an unset property also matches, because the comparison is null-safe.
 */
package com.syvitra.config;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class ConfigDbEnvironmentCondition implements Condition {
	@Override
	public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
		String cache = System.getProperty("com.syvitra.core.cache.CacheName");
		return !"ignite".equalsIgnoreCase(cache);
	}
}

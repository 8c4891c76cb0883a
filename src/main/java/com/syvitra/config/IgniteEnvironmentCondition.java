package com.syvitra.config;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * Matches only when the system property com.syvitra.core.cache.CacheName equals "ignite" in any
 * case. An unset property gives false.
 */
public class IgniteEnvironmentCondition implements Condition {

	@Override
	public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
		String cache = System.getProperty("com.syvitra.core.cache.CacheName");
		return "ignite".equalsIgnoreCase(cache);
	}
}

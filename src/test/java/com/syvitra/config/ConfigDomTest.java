/*
 * Refreshes a context holding only ConfigDom over the example properties pointed at an Oracle URL
 * with no pool type, and checks the Oracle data source it builds.
 */
package com.syvitra.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import oracle.jdbc.pool.OracleDataSource;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class ConfigDomTest {

	@Test
	public void oraclePoolIsTheDefaultAndGetsTheConfiguredCache() throws Exception {
		AnnotationConfigApplicationContext context = ConfigContexts.withProperties(
				"config.db.driver", "oracle.jdbc.OracleDriver", "config.db.url", "jdbc:oracle:thin:@//127.0.0.1:1521/CONFIG",
				"config.db.max.connections", "8", "config.hibernate.dialect", "org.hibernate.dialect.Oracle10gDialect",
				"config.hibernate.temp.use_jdbc_metadata_defaults", "false");
		((Properties) context.getEnvironment().getPropertySources().get("test").getSource()).remove("config.db.pooltype");
		// Registering ConfigDom alone, with no scan, keeps the service beans out;
		// config.db.pooltype was removed from the live Properties just above so the default pool
		// applies.
		context.register(ConfigDom.class);
		context.refresh();
		try {
			OracleDataSource dataSource = context.getBean("configDataSource", OracleDataSource.class);
			assertEquals("jdbc:oracle:thin:@//127.0.0.1:1521/CONFIG", dataSource.getURL());
			assertEquals("sa", dataSource.getUser());
			assertTrue(dataSource.getConnectionCachingEnabled());
			assertEquals(30, dataSource.getLoginTimeout());
			Properties cache = dataSource.getConnectionCacheProperties();
			// MaxLimit follows config.db.max.connections, set to 8 above.
			assertEquals("8", cache.getProperty("MaxLimit"));
			assertEquals("2", cache.getProperty("MinLimit"));
			assertEquals("2", cache.getProperty("InitialLimit"));
		} finally {
			// Closed in finally so a failed assertion still shuts the context down.
			context.close();
		}
	}
}

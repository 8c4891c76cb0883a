package com.syvitra.config;

import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import org.h2.tools.RunScript;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.env.PropertiesPropertySource;

/**
 * Starts contexts the way the calling application does, with the example's properties over a new
 * in-memory config database that holds the example's data.
 */
final class ConfigContexts {

	private static int databases;

	static AnnotationConfigApplicationContext start(String... overrides) throws Exception {
		AnnotationConfigApplicationContext context = withProperties(overrides);
		context.scan("com.syvitra.config");
		context.refresh();
		return context;
	}

	/** A context not yet refreshed, holding the properties, each override given as name then value. */
	static AnnotationConfigApplicationContext withProperties(String... overrides) throws Exception {
		String url = "jdbc:h2:mem:config" + (++databases) + ";DB_CLOSE_DELAY=-1";
		try (Connection connection = DriverManager.getConnection(url, "sa", "")) {
			RunScript.execute(connection, new FileReader("src/main/resources/config-schema.sql"));
			RunScript.execute(connection, new FileReader("example/config-data.sql"));
		}
		Properties properties = new Properties();
		try (FileReader reader = new FileReader("example/db.properties")) {
			properties.load(reader);
		}
		properties.setProperty("config.db.url", url);
		for (int i = 0; i < overrides.length; i += 2) {
			properties.setProperty(overrides[i], overrides[i + 1]);
		}
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
		context.getEnvironment().getPropertySources().addFirst(new PropertiesPropertySource("test", properties));
		context.register(PropertySourcesPlaceholderConfigurer.class);
		return context;
	}
}

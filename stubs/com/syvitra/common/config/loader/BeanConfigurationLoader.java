package com.syvitra.common.config.loader;

import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.core.io.FileSystemResource;

/**
 * Stand-in for the maker's configuration loader: reads a Spring XML bean-definition file through
 * Spring's XML application context and hands out its beans.
 */
public class BeanConfigurationLoader {

	private GenericXmlApplicationContext context;

	public void load(String file) {
		this.context = new GenericXmlApplicationContext(new FileSystemResource(file));
	}

	public Object getBean(String name) {
		return this.context.getBean(name);
	}
}

/*
 * Starts a loopback Ignite server node, stores an instance configuration for test-component in its
 * mainCache and sets the system properties that select Ignite, all before the one shared context
 * is started, so its ConfigService builds its group map from the stored tree. The tests check the
 * group numbering and lookups, a DistributedCache round trip, startup failure without the
 * config-file property, and the client configuration SyvitraIgniteConfiguration builds. stop
 * clears the properties so later test classes get the database path.
 */
package com.syvitra.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syvitra.config.distccache.ignite.DistributedCache;
import com.syvitra.config.distccache.ignite.SyvitraIgniteConfiguration;
import com.syvitra.sdp.config.ComponentConfig;
import com.syvitra.sdp.config.InstanceConfiguration;
import com.syvitra.sdp.config.ModuleConfig;
import com.syvitra.sdp.config.SimpleConfiguration;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.ignite.Ignite;
import org.apache.ignite.Ignition;
import org.apache.ignite.configuration.IgniteConfiguration;
import org.apache.ignite.spi.discovery.tcp.TcpDiscoverySpi;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class IgniteConfigServiceTest {

	private static Ignite server;
	private static AnnotationConfigApplicationContext context;
	private static ConfigServiceImpl configService;

	/**
	 * With no submodules the varargs give an empty list, not null.
	 */
	private static ModuleConfig module(String name, String key, String value, ModuleConfig... subModules) {
		return new ModuleConfig(name, Map.of(key, new SimpleConfiguration(List.of(value))), Arrays.asList(subModules));
	}

	@BeforeClass
	public static void start() throws Exception {
		SyvitraIgniteConfiguration settings = new SyvitraIgniteConfiguration();
		settings.setClusterIpConfig("127.0.0.1:47500..47509");
		IgniteConfiguration configuration = settings.getConfiguration();
		// getConfiguration gives a client node, as the last test checks, so this node is switched
		// to server mode to hold the cache.
		configuration.setClientMode(false);
		configuration.setIgniteInstanceName("test-cluster");
		server = Ignition.start(configuration);
		ModuleConfig dbPool = module("DBPOOL", "COM.SYVITRA.DBPOOL.CONNECTION_POOL_TYPE", "C3P0",
				module("DB", "COM.SYVITRA.DB.CONTENT_DB", "true"), module("DB", "COM.SYVITRA.DB.ID", "ycc"));
		// The tree is CORE with DBPOOL, which has two DB submodules, then CACHE; the numbering
		// checked below follows this order.
		ModuleConfig core = module("CORE", "COM.SYVITRA.CORE.LOG_LEVEL", "DEBUG", dbPool, module("CACHE", "COM.SYVITRA.CACHE.SIZE", "64"));
		server.getOrCreateCache("mainCache").put("ConfigKeysCache.instanceConfiguration",
				new InstanceConfiguration(List.of(new ComponentConfig("test-component", Map.of("CORE", core))), Collections.emptyList()));
		System.setProperty("com.syvitra.core.cache.CacheName", "ignite");
		System.setProperty("com.syvitra.sdp.componentName", "test-component");
		System.setProperty("syvitra.ignite.config", "example/ignite-config.xml");
		context = ConfigContexts.start();
		configService = (ConfigServiceImpl) context.getBean("ConfigService");
	}

	@AfterClass
	public static void stop() {
		context.close();
		Ignition.stopAll(true);
		System.clearProperty("com.syvitra.core.cache.CacheName");
		System.clearProperty("com.syvitra.sdp.componentName");
		System.clearProperty("syvitra.ignite.config");
	}

	@Test
	public void startupBuildsTheMapFromTheStoredInstanceConfiguration() {
		assertTrue(configService instanceof IgniteConfigServiceImpl);
		// Numbering is depth-first from 1: CORE 1, DBPOOL 2, its two DBs 3 and 4, CACHE 5; each
		// module name also gets a default group 0.
		assertEquals(new HashSet<>(Arrays.asList("CORE_0", "CORE_1", "DBPOOL_0", "DBPOOL_2", "DB_0", "DB_3", "DB_4", "CACHE_0", "CACHE_5")),
				configService.getConfigMap().keySet());
		assertEquals("DEBUG", configService.getConfigKevalueByName("CORE", 1L, "COM.SYVITRA.CORE.LOG_LEVEL"));
		assertEquals("C3P0", configService.getConfigKevalueByName("DBPOOL", 2L, "COM.SYVITRA.DBPOOL.CONNECTION_POOL_TYPE"));
		assertEquals(Arrays.asList(2L), configService.getGroupId(1L, "DBPOOL"));
		assertEquals("true", configService.getContentDBDetails().get(0).getValue());
	}

	@Test
	public void submodulesAreNumberedDepthFirstAndOneNameKeepsAllItsIds() {
		// Both DB submodules share one name, so the DB key keeps both ids as multi-values instead
		// of the later replacing the earlier.
		assertEquals(Arrays.asList("3", "4"), configService.getConfigMap().get("DBPOOL_2").get("DB").getMultivalues());
		// CACHE appears once under CORE, so its reference is the single value 5.
		assertEquals("5", configService.getConfigKevalueByName("CORE", 1L, "CACHE"));
		assertEquals(2, configService.getConfigKeys("CORE", 1L, "DBPOOL").size());
	}

	@Test
	public void distributedCacheSetThenGetGoesThroughTheCluster() {
		DistributedCache cache = context.getBean(DistributedCache.class);
		cache.set("test.key", "test value");
		// Reading on the server node shows the write reached the cluster cache.
		assertEquals("test value", server.cache("mainCache").get("test.key"));
		assertEquals("test value", cache.get("test.key"));
	}

	@Test
	public void startupFailsWithoutTheIgniteConfigFile() throws Exception {
		System.clearProperty("syvitra.ignite.config");
		try {
			// If startup unexpectedly succeeds, the context is closed before fail reports it.
			ConfigContexts.start().close();
			fail("started without syvitra.ignite.config");
		} catch (BeanCreationException e) {
			assertTrue(e.getMostSpecificCause() instanceof IllegalStateException);
		} finally {
			// Restored in finally so later tests that start contexts still find the file.
			System.setProperty("syvitra.ignite.config", "example/ignite-config.xml");
		}
	}

	@Test
	public void igniteConfigurationIsAClientDiscoveringItsCommaSeparatedAddresses() {
		SyvitraIgniteConfiguration settings = new SyvitraIgniteConfiguration();
		// The spaces around the comma are trimmed, so both addresses are registered.
		settings.setClusterIpConfig("127.0.0.1:47500 , 127.0.0.1:47501");
		IgniteConfiguration configuration = settings.getConfiguration();
		assertTrue(configuration.isClientMode());
		assertEquals(new HashSet<>(Arrays.asList(new InetSocketAddress("127.0.0.1", 47500), new InetSocketAddress("127.0.0.1", 47501))),
				new HashSet<>(((TcpDiscoverySpi) configuration.getDiscoverySpi()).getIpFinder().getRegisteredAddresses()));
	}
}

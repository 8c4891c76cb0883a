/*
 * Tests the database-backed service over the in-memory H2 data that ConfigContexts loads. One
 * context started for the whole class serves the read-only tests; tests that change data or
 * properties start and close their own, each on a new database. Two tests build
 * DbConfigServiceImpl directly, one over a hand-made group map and one with
 * populateConfigGroupDetails overridden to count overlapping reloads, and the last runs the
 * class's main in another JVM.
 */
package com.syvitra.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class DbConfigServiceTest {

	private static AnnotationConfigApplicationContext context;
	private static ConfigServiceImpl configService;

	@BeforeClass
	public static void start() throws Exception {
		context = ConfigContexts.start();
		configService = (ConfigServiceImpl) context.getBean("ConfigService");
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	private static Set<String> keys(List<NVPair> pairs) {
		return pairs.stream().map(NVPair::getKey).collect(Collectors.toSet());
	}

	@Test
	public void startupLoadsTheCoreGroupAndTheGroupsItRefersTo() {
		assertTrue(configService instanceof DbConfigServiceImpl);
		assertEquals(Long.valueOf(10), configService.getCoreGroupId());
		// Keys are module name, underscore and group id. Group 10 is the machine's core group and
		// each module also has its default group 0; DBPOOL_20 is reached from CORE_10's DBPOOL
		// key, and DB_30 and DB_31 from DBPOOL_20's DB values.
		assertEquals(new HashSet<>(Arrays.asList("CORE_0", "CORE_10", "DBPOOL_0", "DBPOOL_20", "DB_30", "DB_31")),
				configService.getConfigMap().keySet());
	}

	@Test
	public void lookupsAnswerFromTheCoreGroupOverTheDefaults() {
		assertEquals("1", configService.getInstanceId());
		assertEquals("example-host", configService.getMachineId());
		assertEquals("DEBUG", configService.getConfigKevalueByName("CORE", 10L, "COM.SYVITRA.CORE.LOG_LEVEL"));
		assertEquals("INFO", configService.getConfigKevalueByName("CORE", 0L, "COM.SYVITRA.CORE.LOG_LEVEL"));
		assertEquals("30", configService.getConfigKevalueByName("CORE", 10L, "COM.SYVITRA.CORE.TIMEOUT"));
		assertNull(configService.getConfigKevalueByName("CORE", 99L, "COM.SYVITRA.CORE.TIMEOUT"));
		assertEquals(Arrays.asList(20L), configService.getGroupId(10L, "DBPOOL"));
		assertEquals(5, configService.getConfigKeys("CORE", "10").size());
		// These are DBPOOL_20's keys, reached through CORE_10, including its DB reference key.
		assertEquals(new HashSet<>(Arrays.asList("COM.SYVITRA.DB.ORACLE_SCAN_ENABLED", "COM.SYVITRA.DBPOOL.CONNECTION_POOL_TYPE", "DB")),
				keys(configService.getConfigKeys("CORE", 10L, "DBPOOL")));
		// assertSame proves the multi-value lookup returns the map held in the config map itself,
		// not a copy.
		assertSame(configService.getConfigMap().get("DBPOOL_20"), configService.getConfigKeysForMultivalue("CORE", 10L, "DBPOOL"));
	}

	@Test
	public void multiValuesFallBackToTheDefaults() {
		NVPair languages = configService.getConfigMap().get("CORE_10").get("COM.SYVITRA.CORE.LANGUAGES");
		assertEquals(Arrays.asList("de", "it"), languages.getMultivalues());
		assertEquals(Arrays.asList("en", "fr"), languages.getDefaultmultivalues());
		NVPair currencies = configService.getConfigMap().get("CORE_10").get("COM.SYVITRA.CORE.CURRENCIES");
		// A key with no value of its own in group 10 keeps null, not an empty list, beside its
		// default list.
		assertNull(currencies.getMultivalues());
		assertEquals(Arrays.asList("USD"), currencies.getDefaultmultivalues());
		// DBPOOL group 20 was loaded as a default, so its DB references are default multi-values.
		assertEquals(5, configService.getConfigKeys("DBPOOL", 20L, "DB").size());
	}

	@Test
	public void dbPoolLookupsFindTheScanFlagPoolTypeAndDatabases() {
		assertTrue(configService.isScanDBEnabled());
		assertEquals("C3P0", configService.getConnectionPoolType());
		assertTrue(keys(configService.getContentDBDetails()).contains("COM.SYVITRA.DB.CONTENT_DB"));
		assertEquals(new HashSet<>(Arrays.asList("COM.SYVITRA.DB.TYPE", "COM.SYVITRA.DB.ID", "COM.SYVITRA.DB.URL")),
				keys(configService.getYccDBDetails()));
	}

	/**
	 * Takes key then value in turn; an odd count throws ArrayIndexOutOfBoundsException and a
	 * repeated key replaces the earlier pair.
	 */
	private static HashMap<String, NVPair> group(String... keysAndValues) {
		HashMap<String, NVPair> group = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			NVPair pair = new NVPair();
			pair.setKey(keysAndValues[i]);
			pair.setValue(keysAndValues[i + 1]);
			group.put(pair.getKey(), pair);
		}
		return group;
	}

	@Test
	public void contentAndYccLookupsJudgeEachDbGroupOnItsOwn() {
		HashMap<String, HashMap<String, NVPair>> configMap = new HashMap<>();
		configMap.put("CORE_10", group("DBPOOL", "20"));
		// DBPOOL_20 refers to its databases by a multi-valued DB key, 30 and 31.
		HashMap<String, NVPair> dbPool = group("DB", null);
		dbPool.get("DB").setType(NVPair.MULTI_VALUE);
		dbPool.get("DB").setMultivalues(Arrays.asList("30", "31"));
		configMap.put("DBPOOL_20", dbPool);
		configMap.put("DB_30", group("COM.SYVITRA.DB.ACH_DB", "true", "COM.SYVITRA.DB.TYPE", "ycc", "COM.SYVITRA.DB.ID", "ach"));
		configMap.put("DB_31", group("COM.SYVITRA.DB.TYPE", "oracle", "COM.SYVITRA.DB.ID", "ycc"));
		// Building the service straight from this map lets each DB group's flags be set freely.
		DbConfigServiceImpl service = new DbConfigServiceImpl(configMap, 10L, "example-host", "CORE,DBPOOL,DB", "1");
		// group 30 is the ACH database, so group 31, which sets neither flag, is the content database
		assertEquals(new HashSet<>(configMap.get("DB_31").values()), new HashSet<>(service.getContentDBDetails()));
		// no group has both TYPE and ID ycc
		assertEquals(Arrays.asList(dbPool.get("DB")), service.getYccDBDetails());
	}

	@Test
	public void reloadsRunOneAtATime() throws Exception {
		AtomicInteger inside = new AtomicInteger();
		AtomicInteger most = new AtomicInteger();
		DbConfigServiceImpl service = new DbConfigServiceImpl(new HashMap<>(), 10L, "example-host", "CORE", "1") {
			@Override
			public void populateConfigGroupDetails(EntityManager em, String moduleName, Long groupId, boolean isDefaultGroup) {
				// accumulateAndGet with Math::max keeps the highest number of callers seen inside
				// at once.
				most.accumulateAndGet(inside.incrementAndGet(), Math::max);
				try {
					// The sleep keeps each call inside long enough for the other thread's call to
					// overlap it if reloads were not serialised.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				inside.decrementAndGet();
			}
		};
		Thread other = new Thread(() -> {
			try {
				service.rePopulateConfigGroupDetails(null, "CORE", 10L);
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
		});
		other.start();
		service.rePopulateConfigGroupDetails(null, "CORE", 10L);
		other.join();
		// A peak of 1 means the second reload waited for the first to finish.
		assertEquals(1, most.get());
	}

	@Test
	public void reloadReadsTheCoreGroupAgainWithoutRepeatingMultiValues() throws Exception {
		AnnotationConfigApplicationContext reloaded = ConfigContexts.start();
		try {
			ConfigServiceImpl service = (ConfigServiceImpl) reloaded.getBean("ConfigService");
			// The row is changed directly through the context's data source, so only the reload
			// can bring the new value into the service.
			try (Connection connection = reloaded.getBean("configDataSource", DataSource.class).getConnection();
					PreparedStatement update = connection.prepareStatement(
							"UPDATE DB_CONFIG_INFO SET CONFIG_VALUE = ? WHERE CONFIG_KEY = ? AND CONFIG_GROUP_ID = ?")) {
				update.setString(1, "WARN");
				update.setString(2, "COM.SYVITRA.CORE.LOG_LEVEL");
				update.setLong(3, 10L);
				update.executeUpdate();
			}
			service.rePopulateConfigGroupDetails(null, "CORE", 10L);
			assertEquals("WARN", service.getConfigKevalueByName("CORE", 10L, "COM.SYVITRA.CORE.LOG_LEVEL"));
			// Reading group 10 again must replace its multi-values, not append to them, so the
			// list is still exactly de and it.
			assertEquals(Arrays.asList("de", "it"), service.getConfigMap().get("CORE_10").get("COM.SYVITRA.CORE.LANGUAGES").getMultivalues());
		} finally {
			reloaded.close();
		}
	}

	@Test
	public void moduleNotInConfigModulesIsSkipped() throws Exception {
		// With config.modules set to CORE only, the DBPOOL reference is not followed and no DBPOOL
		// or DB group is loaded.
		AnnotationConfigApplicationContext other = ConfigContexts.start("config.modules", "CORE");
		try {
			assertEquals(new HashSet<>(Arrays.asList("CORE_0", "CORE_10")),
					((ConfigServiceImpl) other.getBean("ConfigService")).getConfigMap().keySet());
		} finally {
			other.close();
		}
	}

	@Test
	public void coreGroupFallsBackToTheDefaultGroupWhenNoMachineRowMatches() throws Exception {
		// No machine row matches other-host, so the default group 0 becomes the core group and its
		// LOG_LEVEL, INFO, is the answer.
		AnnotationConfigApplicationContext other = ConfigContexts.start("config.machine.id", "other-host");
		try {
			ConfigServiceImpl service = (ConfigServiceImpl) other.getBean("ConfigService");
			assertEquals(Long.valueOf(0), service.getCoreGroupId());
			assertEquals("INFO", service.getConfigKevalueByName("CORE", service.getCoreGroupId(), "COM.SYVITRA.CORE.LOG_LEVEL"));
		} finally {
			other.close();
		}
	}

	@Test
	public void configDbPersistenceUnitOpens() throws Exception {
		// main runs in its own JVM: Hibernate reads the connection system properties once per JVM.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "@jvm.options",
				"-cp", System.getProperty("java.class.path"),
				"-Dhibernate.connection.url=jdbc:h2:mem:configdbpu", "-Dhibernate.connection.username=sa",
				DbConfigServiceImpl.class.getName()).inheritIO().start();
		// @jvm.options makes the launcher read further options from the file jvm.options in the
		// working directory; inheritIO shows the child's output here, and any nonzero exit fails
		// the test.
		assertEquals(0, process.waitFor());
	}
}

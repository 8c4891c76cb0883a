/*
 * Starts a Spring context as a calling application would and prints each lookup of the
 * ConfigService bean. Every system property is set before refresh, because the conditions pick and
 * load the service beans during refresh, so the cluster must already hold the instance
 * configuration by then. The properties file is added first among property sources, so its values
 * win over system properties of the same name. The run ends by closing the context, then stopping
 * every Ignite node in this JVM.
 */
import com.syvitra.config.ConfigServiceImpl;
import com.syvitra.config.distccache.ignite.DistributedCache;
import com.syvitra.config.distccache.ignite.SyvitraIgniteConfiguration;
import com.syvitra.sdp.config.ComponentConfig;
import com.syvitra.sdp.config.InstanceConfiguration;
import com.syvitra.sdp.config.ModuleConfig;
import com.syvitra.sdp.config.SimpleConfiguration;

import java.util.List;
import java.util.Map;

import org.apache.ignite.Ignite;
import org.apache.ignite.Ignition;
import org.apache.ignite.configuration.IgniteConfiguration;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.support.ResourcePropertySource;

/**
 * Plays the calling application: scans com.syvitra.config with the given properties file and
 * prints what the "ConfigService" bean answers. Run with "ignite" as second argument, it first
 * starts an Ignite server node on this machine and stores an InstanceConfiguration in its cache.
 */
public class ConfigServiceExample {

	public static void main(String[] args) throws Exception {
		// args[0] must always name the properties file; only an exact, case-sensitive "ignite" in
		// the second argument takes the cluster path, so a one-argument run uses the config
		// database.
		boolean ignite = args.length > 1 && "ignite".equals(args[1]);
		if (ignite) {
			startCluster();
			// The conditions read this property and pick Ignite for "ignite" in any case; the
			// component name set below must match the one startCluster stores.
			System.setProperty("com.syvitra.core.cache.CacheName", "ignite");
			System.setProperty("syvitra.ignite.config", "example/ignite-config.xml");
			System.setProperty("com.syvitra.sdp.componentName", "example-component");
		}
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
		context.getEnvironment().getPropertySources().addFirst(new ResourcePropertySource(new FileSystemResource(args[0])));
		context.register(PropertySourcesPlaceholderConfigurer.class);
		context.scan("com.syvitra.config");
		context.refresh();

		ConfigServiceImpl configService = (ConfigServiceImpl) context.getBean("ConfigService");
		Long coreGroupId = configService.getCoreGroupId();
		System.out.println("getCoreGroupId: " + coreGroupId);
		System.out.println("getInstanceId: " + configService.getInstanceId());
		System.out.println("getMachineId: " + configService.getMachineId());
		System.out.println("getConfigKeys(CORE, " + coreGroupId + ", DBPOOL): " + configService.getConfigKeys("CORE", coreGroupId, "DBPOOL"));
		System.out.println("getConfigKeysForMultivalue(CORE, " + coreGroupId + ", DBPOOL): " + configService.getConfigKeysForMultivalue("CORE", coreGroupId, "DBPOOL"));
		// This overload takes the group id as a String, so the Long is concatenated; a null id
		// would become "null".
		System.out.println("getConfigKeys(CORE, " + coreGroupId + "): " + configService.getConfigKeys("CORE", "" + coreGroupId));
		System.out.println("getConfigKevalueByName(CORE, " + coreGroupId + ", COM.SYVITRA.CORE.LOG_LEVEL): " + configService.getConfigKevalueByName("CORE", coreGroupId, "COM.SYVITRA.CORE.LOG_LEVEL"));
		System.out.println("getGroupId(" + coreGroupId + ", DBPOOL): " + configService.getGroupId(coreGroupId, "DBPOOL"));
		System.out.println("isScanDBEnabled: " + configService.isScanDBEnabled());
		System.out.println("getConnectionPoolType: " + configService.getConnectionPoolType());
		System.out.println("getContentDBDetails: " + configService.getContentDBDetails());
		System.out.println("getYccDBDetails: " + configService.getYccDBDetails());
		if (ignite) {
			DistributedCache cache = context.getBean(DistributedCache.class);
			cache.set("example.greeting", "hello from the example");
			System.out.println("DistributedCache get(example.greeting): " + cache.get("example.greeting"));
		} else {
			configService.rePopulateConfigGroupDetails(null, "CORE", coreGroupId);
			System.out.println("after rePopulateConfigGroupDetails: " + configService.getConfigMap().keySet());
		}
		context.close();
		// Closing the context first lets its beans shut down before the nodes stop; true cancels
		// any running jobs on the server node and on any other node in this JVM.
		Ignition.stopAll(true);
	}

	/**
	 * The cluster's part: a server node on loopback holding the instance configuration.
	 */
	private static void startCluster() {
		SyvitraIgniteConfiguration settings = new SyvitraIgniteConfiguration();
		settings.setClusterIpConfig("127.0.0.1:47500..47509");
		IgniteConfiguration configuration = settings.getConfiguration();
		// SyvitraIgniteConfiguration builds a client configuration, as IgniteConfigServiceTest
		// checks, so this node is switched to server mode to hold the cache data.
		configuration.setClientMode(false);
		// A name of its own keeps this node apart from the one the context starts in the same JVM,
		// since Ignite refuses to start two nodes with one name.
		configuration.setIgniteInstanceName("example-cluster");
		Ignite server = Ignition.start(configuration);

		ModuleConfig contentDb = new ModuleConfig("DB", Map.of("COM.SYVITRA.DB.CONTENT_DB", values("true")), null);
		ModuleConfig yccDb = new ModuleConfig("DB", Map.of("COM.SYVITRA.DB.TYPE", values("ycc"), "COM.SYVITRA.DB.ID", values("ycc")), null);
		ModuleConfig dbPool = new ModuleConfig("DBPOOL", Map.of("COM.SYVITRA.DBPOOL.CONNECTION_POOL_TYPE", values("C3P0"),
				"COM.SYVITRA.DB.ORACLE_SCAN_ENABLED", values("true")), List.of(contentDb, yccDb));
		ModuleConfig core = new ModuleConfig("CORE", Map.of("COM.SYVITRA.CORE.LOG_LEVEL", values("DEBUG"),
				"COM.SYVITRA.CORE.LANGUAGES", values("en", "de")), List.of(dbPool));
		ModuleConfig logging = new ModuleConfig("LOGGING", Map.of("COM.SYVITRA.LOGGING.DIR", values("/var/log/syvitra")), null);
		InstanceConfiguration instance = new InstanceConfiguration(
				List.of(new ComponentConfig("example-component", Map.of("CORE", core))), List.of(logging));
		// The service reads the instance configuration from this key of mainCache; the tree is
		// numbered depth-first from 1, so CORE becomes group 1 and DBPOOL group 2.
		server.getOrCreateCache("mainCache").put("ConfigKeysCache.instanceConfiguration", instance);
	}

	private static SimpleConfiguration values(String... values) {
		return new SimpleConfiguration(List.of(values));
	}
}

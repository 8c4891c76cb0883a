/*
 * Holds settings for an Ignite client node and turns them into an IgniteConfiguration.
 * getConfiguration rebuilds that object from the current field values on every call. Setters
 * therefore take effect on the next call, and each call returns a new instance. Of the fields,
 * only peerClassLoading and clusterIpConfig feed the build. The node always runs in client mode
 * with TCP communication.
 */
package com.syvitra.config.distccache.ignite;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Arrays;

import org.apache.ignite.configuration.IgniteConfiguration;
import org.apache.ignite.spi.communication.tcp.TcpCommunicationSpi;
import org.apache.ignite.spi.discovery.tcp.TcpDiscoverySpi;
import org.apache.ignite.spi.discovery.tcp.ipfinder.vm.TcpDiscoveryVmIpFinder;

public class SyvitraIgniteConfiguration {

	private IgniteConfiguration configuration;
	private int nearByCacheSize;
	private String cacheName;
	private boolean trackObjectSize;
	private String clusterIpConfig;
	private int bufferChunkSize;
	private boolean peerClassLoading = false;
	private boolean jsonEncoding = false;

	public String getCacheName() {
		return cacheName;
	}

	public void setCacheName(String cacheName) {
		this.cacheName = cacheName;
	}

	/**
	 * Excluded from JSON, so serializing this object neither triggers a build nor includes the
	 * Ignite object.
	 */
	@JsonIgnore
	public IgniteConfiguration getConfiguration() {
		buildConfigurations();
		return this.configuration;
	}

	public int getNearByCacheSize() {
		return nearByCacheSize;
	}

	public void setNearByCacheSize(int nearByCacheSize) {
		this.nearByCacheSize = nearByCacheSize;
	}

	public boolean isTrackObjectSize() {
		return trackObjectSize;
	}

	public void setTrackObjectSize(boolean trackObjectSize) {
		this.trackObjectSize = trackObjectSize;
	}

	private void buildConfigurations() {
		// A fresh object on each call, so configurations returned earlier are not altered.
		this.configuration = new IgniteConfiguration();

		this.configuration.setPeerClassLoadingEnabled(this.peerClassLoading);
		
		// Client mode: the node joins an existing cluster as a client rather than as a server
		// node.
		this.configuration.setClientMode(true);

		System.out.println("Using TCP Communication SPI..........");
		this.configuration.setCommunicationSpi(new TcpCommunicationSpi());

		// set cluster address
		if (clusterIpConfig != null) {
			// comma-separated list of discovery addresses
			String[] entries = clusterIpConfig.split("\\s*\\,\\s*");
			// The split pattern trims spaces around each comma, so "hostA:47500 , hostB" yields
			// [hostA:47500, hostB]. Spaces before or after the whole string are kept. Without
			// clusterIpConfig no discovery SPI is set here.
			TcpDiscoverySpi spi = new TcpDiscoverySpi();

			TcpDiscoveryVmIpFinder ipFinder = new TcpDiscoveryVmIpFinder();
			ipFinder.setAddresses(Arrays.asList(entries));

			spi.setIpFinder(ipFinder);
			// 120000 milliseconds, which is two minutes.
			spi.setSocketTimeout(120000L);
			this.configuration.setDiscoverySpi(spi);
		}
	}

	public String getClusterIpConfig() {
		return clusterIpConfig;
	}

	public void setClusterIpConfig(String clusterIpConfig) {
		this.clusterIpConfig = clusterIpConfig;
	}

	public int getBufferChunkSize() {
		return bufferChunkSize;
	}

	public void setBufferChunkSize(int bufferChunkSize) {
		this.bufferChunkSize = bufferChunkSize;
	}

	public boolean isPeerClassLoading() {
		return peerClassLoading;
	}

	public void setPeerClassLoading(boolean peerClassLoading) {
		this.peerClassLoading = peerClassLoading;
	}

	public boolean isJsonEncoding() {
		return jsonEncoding;
	}

	public void setJsonEncoding(boolean jsonEncoding) {
		this.jsonEncoding = jsonEncoding;
	}
}

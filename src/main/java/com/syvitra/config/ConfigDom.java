/*
 * Spring configuration that builds the JPA stack for the "config" persistence unit from config.*
 * properties. It creates a pooled data source, a Hibernate entity manager factory that scans
 * com.syvitra.config.entities, a JPA transaction manager and exception translation. dataSource
 * chooses C3P0 or the Oracle driver's connection cache from config.db.pooltype. getDataSource then
 * sets the URL, credentials and pool limits. The entity manager factory and the transaction
 * manager call dataSource() directly, and Spring's @Configuration proxying resolves those calls to
 * the single registered bean.
 */
package com.syvitra.config;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.beans.PropertyVetoException;
import java.sql.SQLException;
import java.util.Properties;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import oracle.jdbc.pool.OracleDataSource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.dao.annotation.PersistenceExceptionTranslationPostProcessor;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.JpaVendorAdapter;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaDialect;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement
public class ConfigDom {
	
	@Value("${config.db.driver}")
	private String driverName;
	
	@Value("${config.db.url}")
	private String configDBUrl;
	
	@Value("${config.db.user}")
	private String userName;
	
	@Value("${config.db.password}")
	private String password;
	
	@Value("${config.hibernate.hbm2ddl.auto}")
	private String hbm2ddl;
	
	@Value("${config.hibernate.dialect}")
	private String dialect;
	
	@Value("${config.hibernate.temp.use_jdbc_metadata_defaults}")
	private String metatdata;
	
	@Value("${config.hibernate.show_sql}")
	private String showsql;
	
	@Value("${config.hibernate.format_sql}")
	private String formatsql;
	
	@Value("${config.hibernate.generate_statistics}")
	private String statistics;
	
	/**
	 * Only the value "C3P0", in any letter case, selects C3P0. Every other value, including the
	 * default "oracle", selects OracleDataSource.
	 */
	@Value("${config.db.pooltype:oracle}")
	private String dbPoolType;
	
	/**
	 * Kept as a String because the Oracle path passes it through unchanged. The C3P0 path parses
	 * it with Integer.parseInt, so a non-numeric value throws NumberFormatException there.
	 */
	@Value("${config.db.max.connections:5}")
	private String maxConnections;
	
	/**
	 * Read only on the Oracle path, where it sets both MinLimit and InitialLimit. With the
	 * defaults, the cache opens 2 connections and grows to at most 5.
	 */
	@Value("${config.db.min.connections:2}")
	private String minConnections;
	
	@Bean(name = "configEntityManagerFactory")
    public LocalContainerEntityManagerFactoryBean entityManagerFactoryBean(){
 
		System.out.println("Entity Manager factory bean --- Config");
		LocalContainerEntityManagerFactoryBean em = new LocalContainerEntityManagerFactoryBean();
        
        // The unit name separates this factory from any other persistence unit in the same
        // context.
        em.setPersistenceUnitName("config");
        em.setDataSource(dataSource());
        em.setPackagesToScan("com.syvitra.config.entities");
            
        JpaVendorAdapter vendorAdapter = new HibernateJpaVendorAdapter();
        em.setJpaVendorAdapter(vendorAdapter);
        em.setJpaProperties(additionalProperties());
        em.setJpaDialect(new HibernateJpaDialect());
 
        return em;
    }
 
	/**
	 * Returns null when the driver class cannot be loaded or a SQLException occurs. The error is
	 * only printed, so the failure shows up later in whichever bean uses the data source.
	 */
	@Bean(name = "configDataSource")
	public DataSource dataSource(){
		DataSource devcpds = null;
		
		try{
			if(dbPoolType.equalsIgnoreCase("C3P0"))
				devcpds = new ComboPooledDataSource();
			else
				devcpds = new OracleDataSource();
			// Runs after the data source object is created, so a missing driver class falls
			// through to the null return.
			Class.forName(driverName);
			return getDataSource(devcpds);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private DataSource getDataSource(DataSource devcpds) {
		
		if(devcpds instanceof ComboPooledDataSource){
			ComboPooledDataSource c3p0 = (ComboPooledDataSource)devcpds;
			try {
				c3p0.setDriverClass(driverName);
			} catch (PropertyVetoException e) {
				e.printStackTrace();
			} 	
		
			// C3P0 has no minimum pool size set here, so minConnections has no effect on this
			// path.
			c3p0.setJdbcUrl(configDBUrl);
	        c3p0.setUser(userName);
	        c3p0.setPassword(password);
	        
	        c3p0.setMaxPoolSize(Integer.parseInt(maxConnections));	        
	        // The checkout timeout is in milliseconds, so callers wait at most 30 seconds for a
	        // free connection. The statement cache holds up to 50 prepared statements.
	        c3p0.setCheckoutTimeout(30000);
	        c3p0.setMaxStatements(50);
	        c3p0.setIdleConnectionTestPeriod(3000);
		
			return c3p0;
		}
		else{
			try {
				OracleDataSource oracleDataSource = (OracleDataSource)devcpds;
				Properties cacheProperties = new Properties();
				// These are Oracle implicit connection cache keys. They take effect only because
				// caching is enabled below, before the properties are applied.
				cacheProperties.setProperty("MaxLimit", maxConnections);
		        cacheProperties.setProperty("MinLimit", minConnections);
		        cacheProperties.setProperty("InitialLimit", minConnections);
		        cacheProperties.setProperty("InactivityTimeout", "3000");
		        
		        oracleDataSource.setUser(userName);
		        oracleDataSource.setPassword(password);
		        oracleDataSource.setConnectionCachingEnabled(true);
		        // JDBC login timeouts are given in seconds.
		        oracleDataSource.setLoginTimeout(30);
		        oracleDataSource.setURL(configDBUrl);
		        oracleDataSource.setConnectionCacheProperties(cacheProperties);
		        
		        return oracleDataSource;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return null;
		
	}
	
	
	@Bean(name = "configTransactionManager")
	public PlatformTransactionManager transactionManager() {
		// getObject() returns the EntityManagerFactory produced by the factory bean that Spring
		// resolves through the proxied call.
		EntityManagerFactory emf = entityManagerFactoryBean().getObject();
		JpaTransactionManager transactionManager = new JpaTransactionManager();
		transactionManager.setEntityManagerFactory(emf);
		transactionManager.setDataSource(dataSource());
		return transactionManager;
	}
	
	@Bean(name = "configExceptionTranslation")
	public PersistenceExceptionTranslationPostProcessor exceptionTranslation(){
		return new PersistenceExceptionTranslationPostProcessor();
	}
	
	
	/**
	 * Copies the Hibernate settings from config.hibernate.* one to one, with no defaults, so each
	 * of those properties must be defined.
	 */
	Properties additionalProperties() {
		Properties properties = new Properties();
		properties.setProperty("hibernate.hbm2ddl.auto", hbm2ddl);
		properties.setProperty("hibernate.dialect", dialect);
		properties.setProperty("hibernate.temp.use_jdbc_metadata_defaults", metatdata);
		properties.setProperty("hibernate.show_sql", showsql);
		properties.setProperty("hibernate.format_sql", formatsql);
		properties.setProperty("hibernate.generate_statistics", statistics);
		return properties;
	}
	
}

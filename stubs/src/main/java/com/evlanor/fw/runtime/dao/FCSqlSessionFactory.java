/*
 * Stand-in for the framework's runtime library (com.evlanor.fw.runtime), which no registry serves:
 * a small working replacement on MyBatis, with only the members this module calls.
 */
package com.evlanor.fw.runtime.dao;

import java.io.InputStream;
import java.io.Reader;

import org.apache.ibatis.builder.xml.XMLMapperBuilder;
import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;

/**
 * Holds the one SqlSessionFactory built from mybatis-config.xml. System properties override the
 * settings of jdbc.properties, so -Djdbc.url=... points the module at another database.
 */
public class FCSqlSessionFactory {
	public static final String CONFIG = "mybatis-config.xml";

	static FCSqlSessionFactory instance;
	SqlSessionFactory factory;

	public static synchronized FCSqlSessionFactory getInstance() {
		if (instance == null) instance = new FCSqlSessionFactory();
		return instance;
	}

	private FCSqlSessionFactory() {
		factory = build(null);
	}

	public SqlSessionFactory getFactory() {
		return factory;
	}

	/**
	 * Builds the factory anew, so the mapper resource is read again from the classpath even when it
	 * was loaded before. DAO sessions opened after this run its statements.
	 */
	public synchronized void reload(String mapperResource) {
		factory = build(mapperResource);
	}

	private SqlSessionFactory build(String mapperResource) {
		try (Reader reader = Resources.getResourceAsReader(CONFIG)) {
			SqlSessionFactory f = new SqlSessionFactoryBuilder().build(reader, System.getProperties());
			Configuration conf = f.getConfiguration();
			if (mapperResource != null && !conf.isResourceLoaded(mapperResource)) {
				try (InputStream in = Resources.getResourceAsStream(mapperResource)) {
					new XMLMapperBuilder(in, conf, mapperResource, conf.getSqlFragments()).parse();
				}
			}
			return f;
		} catch (Exception e) {
			throw new IllegalStateException("MyBatis configuration " + CONFIG + ": " + e.getMessage(), e);
		}
	}
}

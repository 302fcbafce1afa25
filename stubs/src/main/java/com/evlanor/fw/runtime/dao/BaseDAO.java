/*
 * Stand-in for the framework's runtime library (com.evlanor.fw.runtime), which no registry serves:
 * a small working replacement on MyBatis, with only the members this module calls.
 */
package com.evlanor.fw.runtime.dao;

import java.sql.Connection;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * Runs mapper statements through one SqlSession, opened on first use from the current factory.
 * Each statement commits on its own.
 */
public class BaseDAO {
	SqlSession session;

	protected SqlSession openSession() {
		return FCSqlSessionFactory.getInstance().getFactory().openSession(true);
	}

	protected SqlSession getSession() {
		if (session == null) session = openSession();
		return session;
	}

	public <T> T selectOne(String id, Object p) {
		return getSession().selectOne(id, p);
	}

	public <E> List<E> selectList(String id, Object p) {
		return getSession().selectList(id, p);
	}

	public int insert(String id, Object p) {
		return getSession().insert(id, p);
	}

	public int update(String id, Object p) {
		return getSession().update(id, p);
	}

	public int delete(String id, Object p) {
		return getSession().delete(id, p);
	}

	public Connection getConnection() {
		return getSession().getConnection();
	}
}

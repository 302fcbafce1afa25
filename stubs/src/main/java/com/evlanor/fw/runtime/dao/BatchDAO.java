/*
 * Stand-in for the framework's runtime library (com.evlanor.fw.runtime), which no registry serves:
 * a small working replacement on MyBatis, with only the members this module calls.
 */
package com.evlanor.fw.runtime.dao;

import org.apache.ibatis.session.SqlSession;

/**
 * A DAO whose statements run in one transaction, committed by close.
 */
public class BatchDAO extends BaseDAO {

	protected SqlSession openSession() {
		return FCSqlSessionFactory.getInstance().getFactory().openSession(false);
	}

	public void close() {
		if (session != null) {
			session.commit(true);
			session.close();
			session = null;
		}
	}
}

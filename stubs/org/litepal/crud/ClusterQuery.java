// Stand-in for the LitePal ORM (not served by a registry): the query built by DataSupport.where(...).
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

	private final String[] m_conditions;

	ClusterQuery(String[] conditions) {
		m_conditions = conditions;
	}

	public <T> List<T> find(Class<T> modelClass) {
		return DataSupport.query(modelClass, DataSupport.clause(m_conditions), DataSupport.clauseArgs(m_conditions));
	}

	public int count(Class<?> modelClass) {
		return DataSupport.countRows(modelClass, DataSupport.clause(m_conditions), DataSupport.clauseArgs(m_conditions));
	}
}

/*
 * Oracle 10g Hibernate dialect that also maps JDBC NVARCHAR columns to Hibernate's string type.
 */
package com.ecom.core.component;

import java.sql.Types;

import org.hibernate.dialect.Oracle10gDialect;

/**
 * <p>Description: Hibernate4 oracle的映射</p>
 */
public class OracleDialect extends Oracle10gDialect{

	public OracleDialect() {
		super();
		registerHibernateType(Types.NVARCHAR,"string");
	}
}

/*
 * Jackson ObjectMapper with the Hibernate4Module registered at construction, so Hibernate entities
 * and proxies can be serialized.
 */
package com.ecom.core.component;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.hibernate4.Hibernate4Module;

/**
 * 支持hibernate对象的ObjectMapper
 */

public class HibernateAwareObjectMapper extends ObjectMapper{
	public HibernateAwareObjectMapper() {
		registerModule(new Hibernate4Module());
	}

}

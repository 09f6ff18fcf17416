/*
 * Abstract base for JUnit 4 Spring context tests run under the "test" profile, where each test
 * method runs inside a Spring-managed transaction.
 */
package com.ecom.core.component;

import javax.sql.DataSource;

import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.junit4.AbstractTransactionalJUnit4SpringContextTests;

/**
 * <p>Description: 基于hibernate者派生的测试类提供最基本的spring支持</p>
 *<p>本抽象测试类及其派生类均支持spring方法级别的事物管理
 */
@ActiveProfiles("test")
public abstract class SpringTransactionalTestCase extends AbstractTransactionalJUnit4SpringContextTests{
	protected DataSource dataSource;

}

/*
 * Holds the Spring ApplicationContext in a static field so that code outside the container can
 * look up beans by type or by name.
 */
package com.ecom.core.util;

import org.springframework.context.ApplicationContext;

public class SpringBeanUtils {

	
	/**
	 * Stays null until setApplicationContext is called, which SystemInitUtils does here; until
	 * then each getBean throws a NullPointerException.
	 */
	private static ApplicationContext context = null;

	public static void setApplicationContext(ApplicationContext context) {
		SpringBeanUtils.context = context;
	}

	/**
	 * 取得存储在静态变量中的ApplicationContext.
	 */
	public static ApplicationContext getApplicationContext() {

		return context;
	}

	/**
	 * 从静态变量applicationContext中取得Bean, 自动转型为所赋值对象的类型.
	 */
	public static <T> T getBean (Class<T> claz) {

		return getApplicationContext().getBean(claz);
	}

	/**
	 * 从静态变量applicationContext中按名称取得Bean.
	 */
	public static Object getBean (String beanName) {

		return getApplicationContext().getBean(beanName);
	}
	
	/**
	 * 从静态变量applicationContext中按名称及构造参数取得Bean.
	 * @param beanName
	 * @param obj
	 * @return
	 */
	public static Object getBean(String beanName,Object ... obj){
		return getApplicationContext().getBean(beanName, obj);
	}

}

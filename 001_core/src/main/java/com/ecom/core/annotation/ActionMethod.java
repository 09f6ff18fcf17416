/*
 * Runtime-retained method annotation holding an optional method name and an action-method i18n
 * key, both empty by default.
 */
package com.ecom.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ActionMethod {
	//方法名称
	String name() default "";
	//action方法的国际化key
	String i18nKey() default "";
}

/*
 * Runtime-retained field annotation holding an optional field name and its i18n key, both empty by
 * default.
 */
package com.ecom.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface EntityField {
	//字段名称
	String name() default "";
	//字段名称的国际化key
	String i18nKey() default "";
}

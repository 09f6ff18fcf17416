/*
 * Runtime-retained class annotation holding an optional bean name and an action i18n key, both
 * empty by default.
 */
package com.ecom.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ActionConfig {
	//bean名称
	String name() default "";
	//action配置的国际化key
	String i18nKey() default "";
}

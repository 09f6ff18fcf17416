/*
 * Wraps commons-beanutils with one shared BeanUtilsBean whose converters return null instead of
 * throwing or defaulting to 0, and which turns strings into Date or Timestamp through DateConvert.
 * The static methods read and write bean properties through it. The instance methods only inspect
 * class structure, finding fields across a class and its superclasses.
 */
package com.ecom.core.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.ConvertUtilsBean;
import org.apache.commons.beanutils.PropertyUtilsBean;

/**
 * 实体属性的读写和字段查找
 */
public class BeanUtil {

	private static BeanUtilsBean beanUtils;

	static {
		ConvertUtilsBean convertUtils = new ConvertUtilsBean();
		// 空值转换为null而不是0, 如页面提交的空数值
		convertUtils.register(false, true, 0);
		DateConvert dateConvert = new DateConvert();
		convertUtils.register(dateConvert, Date.class);
		// The same DateConvert is registered for both types, so strings such as 2024-02-10 or
		// 2024-02-10 13:45:30 can be set on Date and Timestamp properties.
		convertUtils.register(dateConvert, Timestamp.class);
		beanUtils = new BeanUtilsBean(convertUtils, new PropertyUtilsBean());
	}

	/**
	 * 设置属性, 值转换为属性的类型
	 */
	public static void setProperty(Object bean, String name, Object value) throws Exception {
		beanUtils.setProperty(bean, name, value);
	}

	/**
	 * 复制一个新对象, 属性为浅复制
	 */
	public static Object cloneObject(Object bean) throws Exception {
		return beanUtils.cloneBean(bean);
	}

	public static Object getSimpleProperty(Object bean, String name) throws Exception {
		// Calls the getter directly, with no conversion and no support for nested or indexed
		// property names.
		return beanUtils.getPropertyUtils().getSimpleProperty(bean, name);
	}

	/**
	 * 类及其父类中声明的非静态字段, 子类的在前
	 */
	public List<Field> getAllClassField(Class clazz) {
		List<Field> fields = new ArrayList<Field>();
		// The walk stops before Object, so its fields are never included, and a null class yields
		// an empty list.
		for (Class c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers())) {
					fields.add(f);
				}
			}
		}
		return fields;
	}

	/**
	 * 在类及其父类中查找字段
	 */
	public Field getField(Class clazz, String name) throws NoSuchFieldException {
		// Unlike getAllClassField, this walk includes Object and static fields; the first match
		// found is returned, so a subclass field shadows a parent field of the same name.
		for (Class c = clazz; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// 继续查找父类
			}
		}
		// Reached only when no class in the chain declares the name.
		throw new NoSuchFieldException(name);
	}

	/**
	 * 字段名到字段的映射, includeSuper为true时包含父类的字段
	 */
	public Map<String, Field> getClassFields(Class clazz, boolean includeSuper) {
		Map<String, Field> map = new HashMap<String, Field>();
		// With includeSuper false the declared fields are used unfiltered, so static fields are
		// included here, unlike the superclass walk.
		List<Field> fields = includeSuper ? getAllClassField(clazz) : Arrays.asList(clazz.getDeclaredFields());
		for (Field f : fields) {
			// The first field seen for a name is kept, so with includeSuper a subclass field hides
			// a same-named parent field.
			if (!map.containsKey(f.getName())) {
				map.put(f.getName(), f);
			}
		}
		return map;
	}
}

/*
 * Turns each row of a Hibernate SQL query into a new bean of the given class, matching column
 * aliases to writable bean properties without regard to case. The constructor builds the lowercase
 * lookup once. transformTuple then resolves each alias and sets the property through BeanUtil, so
 * the column value is converted to the property's type.
 */
package com.ecom.core.component;

import com.ecom.core.util.BeanUtil;

import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.HibernateException;
import org.hibernate.transform.ResultTransformer;

/**
 * <p>sql查询结果转换为bean: 列别名对应bean的属性名, 不区分大小写
 * <p>如 derby 返回的别名为大写, LOGINNAME 对应属性 loginName
 */
public class BeanTransformerAdapter implements ResultTransformer {

	private Class beanClass;

	// 小写属性名 -> 属性名
	private Map<String, String> propertyNames = new HashMap<String, String>();

	public BeanTransformerAdapter(Class beanClass) {
		this.beanClass = beanClass;
		for (PropertyDescriptor pd : PropertyUtils.getPropertyDescriptors(beanClass)) {
			if (pd.getWriteMethod() != null) {
				// If two writable properties differ only in case, the one seen last takes the
				// lowercase key.
				propertyNames.put(pd.getName().toLowerCase(), pd.getName());
			}
		}
	}

	public Object transformTuple(Object[] tuple, String[] aliases) {
		try {
			// The bean class needs an accessible no-argument constructor; this failure and any
			// setter failure are rethrown as HibernateException.
			Object bean = beanClass.newInstance();
			for (int i = 0; i < aliases.length; i++) {
				String name = aliases[i] == null ? null : propertyNames.get(aliases[i].toLowerCase());
				// 没有对应属性的列忽略
				if (name != null) {
					BeanUtil.setProperty(bean, name, tuple[i]);
				}
			}
			return bean;
		} catch (Exception e) {
			throw new HibernateException("could not fill " + beanClass.getName() + " from the row", e);
		}
	}

	/**
	 * Each row is already a bean, so the list is returned unchanged.
	 */
	public List transformList(List collection) {
		return collection;
	}
}

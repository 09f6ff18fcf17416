/*
 * A commons-beanutils Converter that moves between strings and dates through CoreHelper.date:
 * non-blank strings become a Timestamp or Date for those target classes, and dates become
 * date-only text or a Timestamp. Every other pairing returns the value unchanged.
 */
package com.ecom.core.util;

import java.sql.Timestamp;
import java.util.Date;

import org.apache.commons.beanutils.Converter;
import org.apache.commons.lang3.StringUtils;

class DateConvert  implements Converter {

	public Object convert(Class targetClass, Object value) {
		if(value == null) return null;
		if(value instanceof String){
			String v = (String)value;
			if(StringUtils.isBlank(v)) return null;
			if(targetClass ==Timestamp.class){
				// There is no date-only fallback here, so date text with no time part gives null.
				Date time = CoreHelper.date.str2Time(v);
				return time == null ? null : new Timestamp(time.getTime());
			}
			else if(targetClass==Date.class) return CoreHelper.date.str2Date(v);
			else if(targetClass==String.class) return v;
		}
		else if(value instanceof java.util.Date){
			java.util.Date v = (java.util.Date)value;
			if(targetClass ==String.class) return CoreHelper.date.date2Str(v);
			else if(targetClass==Timestamp.class && !(v instanceof Timestamp)) return new Timestamp(v.getTime());
		}
		return value;
	}

}

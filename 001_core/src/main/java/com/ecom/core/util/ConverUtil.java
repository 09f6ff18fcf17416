/*
 * Converts between byte arrays, strings and input streams, and turns text into a value typed after
 * a bean field's declared type. Both stream readers pull one byte at a time until -1 into a
 * ByteArrayOutputStream, and string conversion uses the platform default charset in both
 * directions. convertFieldType(Class, ...) looks up the field's type through CoreHelper.bean, then
 * hands its simple name and value.toString() to the string overload, which picks a parse for that
 * type name and returns null for names it does not know.
 */
package com.ecom.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;

public class ConverUtil {

	public static InputStream converBytes2InputStream(byte[] data) {
		return new ByteArrayInputStream(data);
	}

	public static InputStream converString2InputStream(String value) {
		// Encodes with the platform default charset, as converInputStream2String decodes.
		return new ByteArrayInputStream(value.getBytes());
	}

	/**
	 * Reads to end of stream without closing it, so the caller still owns and must close the
	 * stream.
	 */
	public static String converInputStream2String(InputStream is)
			throws IOException {

		int i = -1;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while ((i = is.read()) != -1) {
			baos.write(i);
		}
		return baos.toString();
	}

	/**
	 * An empty stream gives an empty array, not null; the stream is left open.
	 */
	public static byte[] converInputStream2Bytes(InputStream is) throws IOException{
		int i = -1;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while ((i = is.read()) != -1) {
			baos.write(i);
		}
		return baos.toByteArray();
	}
	
	/**
	 * Dispatches on the field's simple type name; a null value gives null without looking up the
	 * field, and a date, such as a date cell's value, is returned as it is.
	 */
	public Object convertFieldType(Class modelClass, String fieldName, Object value)
			throws SecurityException, NoSuchFieldException {
		if(value == null) return null;
		if(value instanceof java.util.Date) return value;
		 
		return convertFieldType(CoreHelper.bean.getField(
				modelClass, fieldName).getType().getSimpleName(), value.toString());
	}
	
	/**
	 * Timestamp, Date, int, Integer and FormFile must match exactly, while the other names ignore
	 * case, so "long" takes the Long branch; for Long, "" gives null, "12" gives 12L and "abc"
	 * throws NumberFormatException.
	 */
	public Object convertFieldType(String type, String orign) {
		if (orign == null) {
			return null;
		}
		if ("Timestamp".equals(type)) {
			// date and time, else the date alone
			java.util.Date time = CoreHelper.date.str2Time(orign);
			if (time == null) time = CoreHelper.date.str2Date(orign);
			return time == null ? null : new java.sql.Timestamp(time.getTime());
		}
		else if ("Date".equals(type)) {
			if (StringUtils.isBlank(orign)) return null;
			return CoreHelper.date.str2Date(orign);
		} else if ("String".equalsIgnoreCase(type)) {
			if (orign != null) {
				// "  ab " becomes "ab", and whitespace-only text becomes null.
				if (orign.trim().length() == 0)
					return null;
				else
					return orign.trim();
			}
		} else if ("int".equals(type)) {
			// Unlike the Integer branch, an empty string here throws NumberFormatException instead
			// of giving null.
			return Integer.parseInt(orign);
		} else if ("FormFile".equals(type)) {
			return null;
		} else if ("Long".equalsIgnoreCase(type)) {
			if("".equals(orign))return null;
			return Long.valueOf(orign);
		} else if ("Double".equalsIgnoreCase(type)) {
			if("".equals(orign))return null;
			return Double.valueOf(orign);
		} else if ("Integer".equals(type)) {
			if("".equals(orign))return null;
			return Integer.valueOf(orign);
		} else if ("Boolean".equalsIgnoreCase(type)) {
			// Gives true only for "true" in any case; every other text, including "", gives false.
			return new Boolean(orign);
		} else if ("Float".equalsIgnoreCase(type)) {
			// An empty or non-numeric string throws NumberFormatException.
			return new Float(orign);
		}
		return null;
	}
}

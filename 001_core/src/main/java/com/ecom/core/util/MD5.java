/*
 * Returns the MD5 digest of a string as hex, using commons-codec DigestUtils.
 */
package com.ecom.core.util;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * md5 摘要
 */
public class MD5 {

	/**
	 * 返回32位小写十六进制的md5值, 字符串按UTF-8编码
	 */
	public static String getMD5String(String value) {
		return DigestUtils.md5Hex(value);
	}
}

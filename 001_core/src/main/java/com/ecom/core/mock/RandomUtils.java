/*
 * Supplies random values for mock data from one shared Random: lowercase email addresses, digit
 * strings and booleans.
 */
package com.ecom.core.mock;

import java.util.Random;

/**
 * mock数据使用的随机值
 */
public class RandomUtils {

	private static Random random = new Random();

	private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";

	private static final String[] EMAIL_DOMAINS = {"example.com", "example.org", "example.net"};

	public static String getRandomEmail() {
		StringBuilder sb = new StringBuilder();
		// nextInt(6) gives 0 to 5, so the local part has 5 to 10 letters; for example, 5 + 3 gives
		// 8 letters.
		int length = 5 + random.nextInt(6);
		for (int i = 0; i < length; i++) {
			sb.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
		}
		return sb.append("@").append(EMAIL_DOMAINS[random.nextInt(EMAIL_DOMAINS.length)]).toString();
	}

	/**
	 * 指定位数的随机数字串, 首位不为0
	 */
	public static String getRandomNumber(int digits) {
		StringBuilder sb = new StringBuilder();
		// With digits of 0 or less the loop never runs, so a single non-zero digit is still
		// returned.
		sb.append(1 + random.nextInt(9));
		for (int i = 1; i < digits; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	public static Boolean randomBoolean() {
		return random.nextBoolean();
	}
}

/*
 * Keeps SMTP connection settings, test-mail fields and a debug output stream as mutable static
 * fields shared by all callers; each stays null until assigned.
 */
package com.ecom.core;

import java.io.PrintStream;

public class MailConst
{
	public static String SMTP_HOST;
	public static String SMTP_PORT;
	public static String SMTP_USERNAME;
	public static String SMTP_PASSWORD;

	/**
	 * Boxed flags with defaults: auth and debug start on, while sending a test mail starts off.
	 */
	public static Boolean isSmtpAuth = true;
	public static Boolean isSmtpDebug = true;
	public static Boolean isSendTestMail = false;
	
	public static String MAIL_TEST_FROM;
	public static String MAIL_TEST_TO;
	public static String MAIL_TEST_SUBJECT;
	public static String MAIL_TEST_CONTENT;

	public static PrintStream mail_debug_output;
}

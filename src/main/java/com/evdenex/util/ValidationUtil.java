/*
 * Checks e-mail and mobile text against regular expressions. Null always fails, and a mobile
 * number must be 11 digits beginning with 1.
 */
package com.evdenex.util;

public class ValidationUtil {

	public static boolean checkMail(String mail) {
		return mail != null && mail.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	public static boolean checkMobile(String mobile) {
		return mobile != null && mobile.matches("^1\\d{10}$");
	}
}

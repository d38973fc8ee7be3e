package com.evdenex.util;

public class InputUtils {

	/** 6 to 16 letters, digits or underscores. */
	public static boolean isPassword(String password) {
		return password != null && password.matches("^\\w{6,16}$");
	}
}

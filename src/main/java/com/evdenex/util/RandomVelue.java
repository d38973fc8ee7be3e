package com.evdenex.util;

import java.util.Random;

/**
 * Random values for the home page's earnings ticker.
 */
public class RandomVelue {
	private static final Random RANDOM = new Random();
	private static final String[] PREFIX = {"130", "131", "132", "135", "136", "137", "138", "139", "150", "151", "152", "155", "156", "158", "159", "176", "177", "180", "186", "188", "189"};

	/** A number from min to max inclusive. */
	public static int getNum(int min, int max) {
		return min + RANDOM.nextInt(max - min + 1);
	}

	/** An 11 digit phone number; the ticker shows it masked. */
	public static String getTel() {
		StringBuilder sb = new StringBuilder(PREFIX[RANDOM.nextInt(PREFIX.length)]);
		for (int i = 0; i < 8; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}
}

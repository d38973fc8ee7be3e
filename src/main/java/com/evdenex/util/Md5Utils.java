/*
 * Streams a file through MessageDigest in 8 KB chunks and writes the 16-byte digest as 32
 * lowercase hex characters. A missing file or a read error gives null.
 */
package com.evdenex.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {

	/** Hex MD5 of the file, or null when it cannot be read. */
	public static String getFileMD5(String path) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(path);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					md.update(buf, 0, n);
				}
			} finally {
				in.close();
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				// b & 0xff turns the signed byte into 0..255, so a byte of -1 prints as "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}

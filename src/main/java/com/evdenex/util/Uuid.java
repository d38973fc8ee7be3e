/*
 * Builds a device identifier string by hashing the telephony device ID, the SIM serial and the
 * Android ID into one UUID.
 */
package com.evdenex.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class Uuid {

	public String getUuid(Context context) {
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// Prefixing with "" turns a null result into the text "null", so hashCode below never gets
		// null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

		// The Android ID hash forms the high half, and the device and SIM hashes are combined into
		// the low half.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

		return deviceUuid.toString();
	}
}

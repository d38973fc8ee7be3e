package com.evdenex.test;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * OCR of VIN codes and licence plates. An engine answers VIN with {"words_result":[{"words":…}]}
 * and plates with {"words_result":{"number":…}}. No OCR engine is built in, so the listener gets
 * an error JSON on the main thread and the caller asks for manual input.
 */
public class RecognizeService {
	private static final String NO_ENGINE = "{\"error_code\":1,\"error_msg\":\"no OCR engine\"}";

	public interface ServiceListener {
		void onResult(String result);
	}

	public static void recVincode(Context ctx, String imagePath, ServiceListener listener) {
		deliver(listener);
	}

	public static void recLicensePlate(Context ctx, String imagePath, ServiceListener listener) {
		deliver(listener);
	}

	private static void deliver(final ServiceListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onResult(NO_ENGINE);
			}
		});
	}
}

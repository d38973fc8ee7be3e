package com.evdenex.test;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.evdenex.util.ImageUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * OCR of VIN codes and licence plates by the recognition service: the picture goes to it base64 in the
 * form field "image"; it answers VIN with {"words_result":[{"words":…}]} and plates with
 * {"words_result":{"number":…}}. The listener gets the reply on the main thread, or an error JSON when
 * the picture or the request fails, and the caller then asks for a new photo.
 */
public class RecognizeService {
	private static final String OCR_URL = "https://ocr.service.example/ocr/";

	public interface ServiceListener {
		void onResult(String result);
	}

	public static void recVincode(Context ctx, String imagePath, ServiceListener listener) {
		recognize("vin_code", imagePath, listener);
	}

	public static void recLicensePlate(Context ctx, String imagePath, ServiceListener listener) {
		recognize("license_plate", imagePath, listener);
	}

	private static void recognize(String route, String imagePath, final ServiceListener listener) {
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("image", Base64.encodeToString(ImageUtils.getBytes(new File(imagePath)), Base64.NO_WRAP));
		} catch (IOException e) {
			deliver(listener, error(String.valueOf(e.getMessage())));
			return;
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, OCR_URL + route, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				listener.onResult(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				listener.onResult(error(msg));
			}
		});
	}

	private static String error(String msg) {
		return "{\"error_code\":1,\"error_msg\":" + JSONObject.quote(msg) + "}";
	}

	private static void deliver(final ServiceListener listener, final String result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onResult(result);
			}
		});
	}
}

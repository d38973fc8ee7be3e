package com.huawei.hms.api;

import android.content.Context;

/** Stand-in for Huawei HMS 2.x (not served by any registry): HMS is not available, connect() never connects. */
public class HuaweiApiClient {

	public interface ConnectionCallbacks {
		void onConnected();

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public void connect() {
	}

	public boolean isConnected() {
		return false;
	}

	public static class Builder {

		public Builder(Context context) {
		}

		public Builder addApi(Object api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public HuaweiApiClient build() {
			return new HuaweiApiClient();
		}
	}
}

package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;

/** Stand-in for Huawei HMS 2.x (not served by any registry): no token is ever delivered. */
public class HuaweiPushApi {

	public TokenRequest getToken(HuaweiApiClient client) {
		return new TokenRequest();
	}

	public static class TokenRequest {
		public void await() {
		}
	}
}

package com.huawei.hms.support.api.hwid;

/** Stand-in for Huawei HMS 2.x (not served by any registry): sign-in options, unused without HMS. */
public class HuaweiIdSignInOptions {
	public static final HuaweiIdSignInOptions DEFAULT_SIGN_IN = new HuaweiIdSignInOptions();

	public static class Builder {

		public Builder(HuaweiIdSignInOptions options) {
		}

		public HuaweiIdSignInOptions build() {
			return new HuaweiIdSignInOptions();
		}
	}
}

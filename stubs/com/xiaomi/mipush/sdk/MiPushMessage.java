package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Xiaomi push SDK (not served by any registry): a push message; none arrive here. */
public class MiPushMessage {
	private final Map<String, String> extra = new HashMap<String, String>();

	public Map<String, String> getExtra() {
		return extra;
	}

	public String getDescription() {
		return null;
	}

	public String getContent() {
		return null;
	}

	public String getTopic() {
		return null;
	}

	public String getAlias() {
		return null;
	}
}

package com.xiaomi.mipush.sdk;

import java.util.List;

/** Stand-in for the Xiaomi push SDK (not served by any registry): result of a push command; none arrive here. */
public class MiPushCommandMessage {

	public String getCommand() {
		return null;
	}

	public List<String> getCommandArguments() {
		return null;
	}

	public long getResultCode() {
		return -1L;
	}

	public String getReason() {
		return "push not available";
	}
}

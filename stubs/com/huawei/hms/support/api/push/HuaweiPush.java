package com.huawei.hms.support.api.push;

/** Stand-in for Huawei HMS 2.x (not served by any registry): the push API handles. */
public class HuaweiPush {
	public static final Object PUSH_API = new Object();
	public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();
}

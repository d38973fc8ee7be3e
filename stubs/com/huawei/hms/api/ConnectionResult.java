package com.huawei.hms.api;

/** Stand-in for Huawei HMS 2.x (not served by any registry): reason of a failed connection. */
public class ConnectionResult {
}

package com.evdenex.zsx.loginInfo;

import android.content.Context;

public class LoginInfoUploadRequest {
    /**
     * Static entry point; callers need no instance.
     */
    public static void requestLoginInfo(Context ctx) {
    }
}

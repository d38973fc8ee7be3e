package com.evdenex.zsx.loginInfo;

import com.google.gson.reflect.TypeToken;

/**
 * Gson type token that keeps LoginUploadResult's type at runtime despite erasure.
 */
final class LoginInfoUploadRequest$1 extends TypeToken<LoginUploadResult> {
    LoginInfoUploadRequest$1() {
    }
}

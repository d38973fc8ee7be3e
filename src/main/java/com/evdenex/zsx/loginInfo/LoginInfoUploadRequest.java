/*
 * Pairs a Gson type token for LoginUploadResult with an HTTP callback for the login info upload;
 * the callback only logs success or failure and ignores the result, bean and request code.
 */
package com.evdenex.zsx.loginInfo;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.zsx.utils.KLog;

public class LoginInfoUploadRequest {
    public static void requestLoginInfo(Context ctx) {
    }

    /**
     * Subclassing TypeToken keeps the generic type so Gson can build LoginUploadResult.
     */
    static final class ResultType extends TypeToken<LoginUploadResult> {
        ResultType() {
        }
    }

    static final class UploadCallBack implements XxHttpClient.HttpCallBack {
        @Override
        public void onSuccess(String result, ResultBean<?> resultBean,
                              int requestCode) {
            KLog.e("登录信息上传成功");
        }

        @Override
        public void onFailure(HttpException e, String errorInfo, int requestCode) {
            KLog.e("登录信息上传错误");
        }
    }
}

package com.evdenex.zsx.loginInfo;

import com.lidroid.xutils.exception.HttpException;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.zsx.utils.KLog;

/**
 * Both outcomes only write a fixed message to the error log; the results and error details are not
 * passed on.
 */
final class LoginInfoUploadRequest$2 implements XxHttpClient.HttpCallBack {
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

/*
 * Handles a single AMap location result by broadcasting com.evdenex.location_result: 0 for a valid
 * fix, 1 for a missing or failed one. Location updates are stopped in both cases. On a valid fix
 * it also stores the location in the application object. When a phone number is saved in
 * SharePref, it reports that number and the fix's area code to the server.
 */
package com.evdenex.listener;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.EvdenexApplication;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsLastTime;
import com.evdenex.util.SharePref;

public class GJLocationListener implements AMapLocationListener {
    /**
     * Used to send the broadcasts and to build SharePref and the HTTP request.
     */
    private Context context;

    public GJLocationListener(Context context) {
        this.context = context;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null or failed fix is broadcast as location_result 1, so receivers must handle the
        // failure case too.
        if(location == null || location.getErrorCode() != 0){

            Intent intent = new Intent("com.evdenex.location_result");
            intent.putExtra("location_result",1);
            context.sendBroadcast(intent);

            EvdenexApplication.getInstance().stopLocation();
        }else{

            SharePref sp = new SharePref(context);
            String phone = sp.getPhone();
            if(!TextUtils.isEmpty(phone)){
                // The upload is sent with a null loading text, so no dialog appears, and its
                // callbacks only log; the broadcast below does not wait for the reply.
                ParamsLastTime params = new ParamsLastTime(context);
                params.setMoble(phone);
                params.setCity(location.getAdCode());
                XxHttpClient.obtain(context,
                        null,
                        params,
                        new TypeToken<ResultBean<String>>(){}.getType(),
                        new XxHttpClient.HttpCallBack() {
                            @Override
                            public void onSuccess(String resultJson, ResultBean<?> resultBean, int reqCode) {
                                Log.d("resultJson",resultJson);
                            }

                            @Override
                            public void onFailure(HttpException error, String msg, int reqCode) {
                                Log.d("msg",msg);
                            }
                        }).send();
            }

            // Stored before the broadcast so receivers reacting to result 0 can read the new
            // location from the application.
            EvdenexApplication.getInstance().setLocation(location);
            Intent intent = new Intent("com.evdenex.location_result");
            intent.putExtra("location_result",0);
            context.sendBroadcast(intent);
            EvdenexApplication.getInstance().stopLocation();
        }
    }
}

/*
 * Sends asynchronous xUtils HTTP requests described by annotated parameter objects and hands the
 * parsed reply to an HttpCallBack. obtain pops an instance off a static free list or constructs
 * one. send reads the params class's URLMsg for method, path and id and posts its annotated String
 * fields. recycle clears the instance and pushes it back onto the list. The response callbacks
 * read the instance's fields when the reply arrives, so an instance must not be recycled while its
 * request is in flight.
 */
package com.evdenex.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evdenex.EvdenexApplication;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.util.L;
import com.evdenex.util.PubUtils;
import com.evdenex.view.dialog.LoadingDialog;
import com.evdenex.zsx.utils.KLog;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * 链接客户端,事件流程:obtain()→send()<br>
 * 参数类需标注@URLMsg，其字段标注@ParamsField；用完可调用recycle()放回对象池
 */
public class XxHttpClient {
	
	private Object params = null;
	private XxHttpClient next;
	private Context context;
	private Type returnType;
	private HttpCallBack callBack;
	/**
	 * Created in onStart only when the loading text is non-empty and the context is an Activity
	 * that is not finishing.
	 */
	private LoadingDialog loadingDialog;
	private String loadingStr;
	
	private static final int MAX_POOL_SIZE = 15;
    private static final Object sPoolSync = new Object();
    private static XxHttpClient sPool;
    private static int sPoolSize = 0;
    
	public interface HttpCallBack {
		void onSuccess(String result, ResultBean<?> entity, int reqCode);

		void onFailure(HttpException error, String msg, int reqCode);
	}


	public static XxHttpClient obtain(Context context,String loadingStr,Object params,Type returnType,HttpCallBack callBack) {
        synchronized (sPoolSync) {
            // Reuses the head of the free list, which is linked through next and guarded by
            // sPoolSync, and overwrites every request field; an empty pool builds a new instance
            // instead.
            if (sPool != null) {
                XxHttpClient m = sPool;
                m.context = context;
                m.params = params;
                m.callBack = callBack;
                m.returnType = returnType;
                m.loadingStr=loadingStr;
                sPool = m.next;
                m.next = null;
                sPoolSize--;
                return m;
            }
        }
        return new XxHttpClient(context,loadingStr,params,returnType,callBack);
    }

    public void recycle() {
        synchronized (sPoolSync) {
            // Once 15 instances are pooled, further recycled ones are not kept; references are
            // cleared so a pooled instance holds no Context or callback.
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                params = null;
                context=null;
                callBack=null;
                returnType = null;
                loadingStr=null;
                sPool = this;
                sPoolSize++;
            }
        }
    }
	
	private XxHttpClient(Context context,String loadingStr,Object params,Type returnType,HttpCallBack callBack) {
		this.params = params;
		this.context = context;
		this.returnType = returnType;
		this.callBack = callBack;
		this.loadingStr = loadingStr;
	}
    
	public XxHttpClient send() {

		RequestParams reqParams = new RequestParams();
		
		//添加version头
		reqParams.addHeader("version", EvdenexApplication.getInstance().getAppVersionName());
		if (params != null) {
			Class<?> cls = params.getClass();
			final URLMsg urlMsg = cls.getAnnotation(URLMsg.class);
			Field[] fields = cls.getDeclaredFields();
			// Used only for logging. With pNames a and b holding "1" and "2" it grows to ?a=1&b=2&
			// and the substring below cuts the trailing &. With no String values, the lone ? is
			// cut away.
			String paramStr = "?";
			for (Field field : fields) {
				field.setAccessible(true);
				try {
					Object resultObj = field.get(params);
					// Only non-null String values are sent; nulls and other field types are
					// skipped, and any String field with a value must carry @ParamsField or ava is
					// null.
					if (resultObj != null&&resultObj instanceof String) {
						ParamsField ava = field.getAnnotation(ParamsField.class);
						reqParams.addBodyParameter(ava.pName(), (String)resultObj);
						paramStr = paramStr +  ava.pName() +"=" + (String)resultObj + "&";
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			final String paramStrs = paramStr.substring(0, paramStr.length() - 1);
			// urlMsg comes from the params class, so that class must carry @URLMsg; the request
			// runs asynchronously and send returns before any callback.
			XxHttp.getInstance().send(urlMsg.httpMethod(),
					urlMsg.path(), reqParams,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
							KLog.i(getRequestUrl()+paramStrs);
							Activity activity=null;
							// A non-Activity Context fails this cast, leaving activity null so no
							// dialog is shown.
							try{
								 activity = (Activity)context;
							}catch (Exception ex){
								ex.printStackTrace();
							}
							if(!TextUtils.isEmpty(loadingStr)&&activity!=null&&!activity.isFinishing()){
								loadingDialog = new LoadingDialog(context, loadingStr);
								loadingDialog.show();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if(!TextUtils.isEmpty(loadingStr)&&loadingDialog!=null)
									loadingDialog.dismiss();
							if (callBack != null) {
								Gson gson = new Gson(); // 得到gson对象

								ResultBean<?> entity = null;
								try {
									// returnType decides the concrete ResultBean; a parse error or
									// a null entity lands in the catch and reports "系统出错" with
									// reqCode -1.
									entity = gson.fromJson(arg0.result,
											returnType);
									String m = PubUtils.showResultCode(context,
											entity.getResultCode());
									// Only an empty message from showResultCode forwards the reply
									// with the URLMsg id; any other message reports failure with
									// reqCode -1.
									if ("".equals(m)) {
										KLog.i("onSuccess："+arg0.result);
										callBack.onSuccess(arg0.result, entity,
												urlMsg.id());
									} else {
										callBack.onFailure(new HttpException(),
												"请求失败", -1);
									}

								} catch (Exception e) {
									L.d(e.toString());
									callBack.onFailure(new HttpException(), "系统出错", -1);
								}
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							KLog.e("onFailure："+arg1);
							if(!TextUtils.isEmpty(loadingStr)&&loadingDialog!=null)
								loadingDialog.dismiss();
							// Network failures show a tip to the user before the callback, which
							// receives the URLMsg id as reqCode rather than -1.
							PubUtils.popTipOrWarn(context, "网络请求失败，请稍后再试");
							if (callBack != null)
								callBack.onFailure(arg0, arg1, urlMsg.id());
						}

					});
		}else {
			throw new RuntimeException("请先为访问接口定义参数类");
		}
		return this;
	}

}

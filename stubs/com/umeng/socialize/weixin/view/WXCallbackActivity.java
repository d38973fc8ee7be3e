package com.umeng.socialize.weixin.view;

import android.app.Activity;

/** Stand-in for the Umeng share SDK (not served by any registry): base of the WeChat callback screen. */
public class WXCallbackActivity extends Activity {
}

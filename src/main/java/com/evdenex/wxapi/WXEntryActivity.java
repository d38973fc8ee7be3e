package com.evdenex.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * @Description （友盟）
 */
public class WXEntryActivity extends WXCallbackActivity {

}

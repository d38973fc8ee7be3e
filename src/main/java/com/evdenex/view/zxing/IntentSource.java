/*
 * Lists where a scan request came from; NONE means no source.
 */
package com.evdenex.view.zxing;

public enum IntentSource {

  /**
   * 识别二维码，外部应用请求
   */
  NATIVE_APP_INTENT,

  /**
   * 产品搜索，识别结果请求
   */
  PRODUCT_SEARCH_LINK,

  /**
   * ZXING_LINK:有条码和二维码扫描按钮的界面
   */
  ZXING_LINK,

  NONE
}

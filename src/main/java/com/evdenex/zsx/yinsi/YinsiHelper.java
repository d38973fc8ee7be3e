package com.evdenex.zsx.yinsi;

import android.app.Activity;
import android.content.SharedPreferences;

import com.evdenex.activity.LoadingActivity_v2;
import com.evdenex.zsx.ComDialog;

/**
 * Privacy consent on first start. Agreeing stores "1" under "isAgreeYinsi" in prefs "yinsi" and
 * continues the start through the activity's init(); refusing closes it.
 */
public class YinsiHelper {

    public static void showYinsiDialog(final LoadingActivity_v2 activity) {
        ComDialog dialog = new ComDialog(activity);
        dialog.setListener(new ComDialog.OnDialogClickListener() {
            @Override
            public void firstBtnClick() {
                activity.finish();
            }

            @Override
            public void secondBtnClick() {
                SharedPreferences sp = activity.getSharedPreferences("yinsi", Activity.MODE_PRIVATE);
                sp.edit().putString("isAgreeYinsi", "1").commit();
                activity.init();
            }
        });
        dialog.showDialog("隐私政策",
                "感谢您的信任！为了让您领取和执行任务，我们会在您同意后使用定位、相机、存储和网络等权限，收集任务所需的位置、照片和视频信息。详细内容请在“更多-隐私政策”中查看。点击“同意”即表示您已阅读并同意《隐私政策》。",
                new String[]{"不同意", "同意"});
    }
}

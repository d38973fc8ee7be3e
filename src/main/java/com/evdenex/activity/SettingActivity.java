/*
 * Runs the settings screen: logout, two on/off switches, a link to BindListActivity, the version
 * display, an update check and cache clearing. The logout row is hidden when the session has no
 * user id. checkUpdate asks the server for version status and, if an update is flagged, offers a
 * dialog whose confirm button calls downloadApk. The downloaded file reaches installApk only after
 * hasMatchingSignature accepts it; otherwise it is deleted. Cache clearing deletes directories in
 * the click handler, then a Timer thread posts message 132 after two seconds to the handler, which
 * closes the dialog on the main thread.
 */
package com.evdenex.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.bean.AppBean;
import com.evdenex.bean.AppDataBean;
import com.evdenex.util.CommonUtils;
import com.evdenex.util.UserSession;
import com.evdenex.view.CommonDialog;
import com.evdenex.view.dialog.LoadingDialog;
import com.evdenex.view.dialog.DownloadProgressDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class SettingActivity extends BaseActivity implements OnClickListener {

    private ImageView wifiImage, mapImage;

    /**
     * Both start as true on every creation. Only the click handler reads them, to pick the image
     * to show next.
     */
    private Boolean wifiOn = true, mapOn = true;

    LoadingDialog loadingDialog;

    UserSession session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        initViews();
    }

    private void initViews() {
        session = new UserSession(this);
        TextView titleText = (TextView) this.findViewById(R.id.title);
        titleText.setText("设置");
        RelativeLayout logoutLayout = (RelativeLayout) this.findViewById(R.id.left_layout);
        logoutLayout.setOnClickListener(this);

        LinearLayout logoutLayout2 = (LinearLayout) findViewById(R.id.logout_layout);
        logoutLayout2.setOnClickListener(this);
        View lineView = findViewById(R.id.logout_line);
        // TextUtils.isEmpty is true for both null and "", so the logout row and its divider are
        // hidden in either case.
        if (TextUtils.isEmpty(session.getUserId())) {
            logoutLayout2.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }

        LinearLayout slideWifiLayout = (LinearLayout) findViewById(R.id.slide_wifi_layout);
        slideWifiLayout.setOnClickListener(this);
        LinearLayout slideMapLayout = (LinearLayout) findViewById(R.id.slide_map_layout);
        slideMapLayout.setOnClickListener(this);
        wifiImage = (ImageView) findViewById(R.id.slide_wifi_img);
        mapImage = (ImageView) findViewById(R.id.slide_map_img);

        // 认证中心
        LinearLayout authorizeLayout = (LinearLayout) findViewById(R.id.authorize_layout);
        authorizeLayout.setOnClickListener(this);

        // 检查更新
        LinearLayout newVersionLayout = (LinearLayout) findViewById(R.id.new_version);
        newVersionLayout.setOnClickListener(this);
        TextView versionCode = (TextView) findViewById(R.id.version_code);
        // getVersionName returns "" on failure, which shows as empty parentheses.
        versionCode.setText("(" + getVersionName() + ")");

        // 清除缓存
        LinearLayout clearLayout = (LinearLayout) findViewById(R.id.clear_layout);
        clearLayout.setOnClickListener(this);

        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logout_layout:
                logout();
                break;
            case R.id.left_layout:
                finish();
                break;

            case R.id.authorize_layout:
                Intent intent = new Intent(SettingActivity.this, BindListActivity.class);
                startActivity(intent);
                break;

            case R.id.slide_wifi_layout:
            	// The flag and the image change together, so the image always reflects the flag.
            	if (wifiOn) {
            		wifiImage.setImageDrawable(getResources().getDrawable(R.drawable.slide_off));
            		wifiOn = false;
            	} else {
            		wifiImage.setImageDrawable(getResources().getDrawable(R.drawable.slide_on));
            		wifiOn = true;
            	}
                break;
            case R.id.slide_map_layout:
            	if (mapOn) {
            		mapImage.setImageDrawable(getResources().getDrawable(R.drawable.slide_off));
            		mapOn = false;
            	} else {
            		mapImage.setImageDrawable(getResources().getDrawable(R.drawable.slide_on));
            		mapOn = true;
            	}
                break;

            case R.id.new_version:
                checkUpdate();
                break;

            case R.id.clear_layout:
            	loadingDialog.showLoading();
                // Both directories are deleted synchronously on the UI thread, before the timer is
                // scheduled.
                CommonUtils.deleteDir(getCacheDir());
                //清除图片缓存
                CommonUtils.deleteDir(new File(Environment.getExternalStorageDirectory() + "/sampleapp/photo/"));
            	// TimerTask runs on the Timer's own thread and must not touch views, so it only
            	// sends a message to the handler. cancel() ends that thread after this single run.
            	final Timer timer = new Timer();
            	timer.schedule(new TimerTask() {
            		
            		@Override
            		public void run() {
            			Message msg = new Message();
            			msg.what = 132;
            			handler.sendMessage(msg);
            			timer.cancel();
            		}
            	}, 2000);
                break;

            default:
                break;
        }
    }

    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there and may dismiss the dialog. Only code 132 is handled.
     */
    Handler handler = new Handler() {
    	
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
			case 132:
				loadingDialog.dismiss();
				CommonUtils.showToast(SettingActivity.this, "清除成功");
				break;

			default:
				break;
			}
        }
    };

    // 登出
    private void logout() {
        // Sends the session's mobile and token under the keys as written. On success the session
        // is logged out and the screen closes. On failure nothing happens, so the user stays
        // logged in here.
        HttpUtils http = new HttpUtils();
        String url = "https://api.sample-host.example/user/logout/";
        RequestParams params = new RequestParams();
        params.addBodyParameter("moble", session.getMobile());
        params.addBodyParameter("token", session.getToken());

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                session.logout();

                finish();
            }
        });
    }

    /**
     * 获取当前应用的版本号
     */
    public String getVersionName() {
        // Returns "" when the package lookup throws or the version name is null or empty.
        String version = "";
        try {
            // ---get the package info---
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            version = pi.versionName;
            if (version == null || version.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
            version = "";
        }
        return version;
    }

    private void checkUpdate() {
    	loadingDialog.showLoading();
        HttpUtils http = new HttpUtils();
        // Uses the application's shared cookie store and sets a cache expiry of 0, so the version
        // GET is not answered from the library's cache.
        http.configCookieStore(EvdenexApplication.getInstance().getCookieStore());
        http.configDefaultHttpCacheExpiry(0);
        String url = "https://api.sample-host.example/user/version/0";
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
            	loadingDialog.dismiss();
                // A failed request shows the same toast as update_status 0.
                CommonUtils.showToast(SettingActivity.this, "已是最新版");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
            	loadingDialog.dismiss();
            	AppBean appBean = JSON.parseObject(arg0.result, AppBean.class);
            	final AppDataBean data = appBean.getData();
            	int update_status = data.getUpdate_status();
            	// Only 0 means no update; any other value opens the confirm dialog.
            	if (update_status == 0) {
            		CommonUtils.showToast(SettingActivity.this, "已是最新版");
            	} else {
            	CommonDialog dialog = new CommonDialog(SettingActivity.this, "更新", "有新版本需要更新哦", "取消", "确认");
            	dialog.setCallback(new CommonDialog.DialogCallback() {
					
					@Override
					public void onRightClick() {
						// Only the right (confirm) button starts the download; the left button
						// just closes the dialog.
						downloadApk(data.getDownload_url());
					}
					
					@Override
					public void onLeftClick() {
					}
				});
            	dialog.showDialog();
            	}
            }
        });
    }

    public void downloadApk(String downloadUrl) {
    	String sdCardState = Environment.getExternalStorageState();
    	// The download runs only when external storage is mounted, because the target path lives
    	// there.
    	if (sdCardState.equals(Environment.MEDIA_MOUNTED)) {
    		final DownloadProgressDialog dialog = new DownloadProgressDialog();
    		dialog.showDialog(SettingActivity.this);
    		String storePath = Environment.getExternalStorageDirectory() + "/sampleapp/apk/";
    		File file = new File(storePath);
    		// mkdirs also creates the missing "sampleapp" parent folder on first use.
    		if (!file.exists()) {
    			file.mkdirs();
    		}
    		String fileStringUrl = storePath + "sampleapp.apk";
    		HttpUtils httpUtils = new HttpUtils();
    		httpUtils.download(downloadUrl, fileStringUrl, new RequestCallBack<File>() {
    			@Override
    			public void onLoading(long total, long current,
    					boolean isUploading) {
    				// Progress comes only from the download direction; upload progress is ignored.
    				if (!isUploading) {
    					dialog.setProgress(current, total);
    				}
    			}
    			@Override
    			public void onFailure(HttpException arg0, String arg1) {
    				dialog.dismiss();
    				// Shows the library's failure message text as-is.
    				CommonUtils.showToast(SettingActivity.this, arg1);
    			}
    			
    			@Override
    			public void onSuccess(ResponseInfo<File> arg0) {
    				dialog.dismiss();
    				// The file is handed to the installer only if its package name and signatures
    				// match this app; otherwise it is deleted.
    				if (hasMatchingSignature(arg0.result)) {
    					installApk(arg0.result);
    				} else {
    					arg0.result.delete();
    					CommonUtils.showToast(SettingActivity.this, "安装包校验失败");
    				}
    			}
    		});
    	} else {
    		CommonUtils.showToast(this, "请确认已经插入SD卡");
    	}

    }

    /**
     * Returns false for a null file, an archive that cannot be parsed or has no signatures, a
     * different package name, or a failed lookup of the installed package. Arrays.equals compares
     * the signatures element by element in order, so the same signatures in a different order do
     * not match.
     */
    private boolean hasMatchingSignature(File file) {
        if (file == null) {
            return false;
        }
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // ACTION_VIEW with a file Uri and the package-archive MIME type hands the APK to the
        // system installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }
}

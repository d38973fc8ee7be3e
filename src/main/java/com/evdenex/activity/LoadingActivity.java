/*
 * Loading screen that gates start-up on the coarse-location permission. Once the permission is
 * present, it starts location and sends three requests: version, jobs and part-time jobs. Location
 * results arrive as broadcasts, are stored in SharePref, and are reported to the server when a
 * user id is saved. The version response either allows moving on, by setting updateFlag before
 * toNext, or shows an update dialog that downloads an APK, checks that its signatures match this
 * app, and installs it. Moving on waits one second, then opens either the guide page, seeding two
 * messages the first time a version runs, or the home page.
 */
package com.evdenex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.bean.database.MessageDataBean;
import com.evdenex.bean.other.JianzhiDataBean;
import com.evdenex.bean.other.JobsDataBean;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.bean.other.VersionBean;
import com.evdenex.bean.other.VersionNewBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsJianzhi;
import com.evdenex.net.bean.ParamsJobs;
import com.evdenex.net.bean.ParamsLastTime;
import com.evdenex.net.bean.ParamsVersion;
import com.evdenex.util.L;
import com.evdenex.util.LocationUtils;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.dialog.DownDialog;
import com.evdenex.view.dialog.UpdateDialog;
import com.evdenex.zsx.apkFile.ApkInstallHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({"HandlerLeak","SimpleDateFormat"})
public class LoadingActivity extends BaseActivity implements XxHttpClient.HttpCallBack {
	private SharePref pref;
	// xUtils database used only to save the two welcome messages in the handler.
	private DbUtils db;
	/**请求权限的请求码*/
    private static int WRITE_COARSE_LOCATION_REQUEST_CODE = 0;
    // toNext does nothing unless this is true. It is set only on the paths that leave the loading
    // screen.
    private Boolean updateFlag = false;
    /** Set once location and the three queries have been started, so a resume does not repeat them. */
    private boolean started = false;
    /** Set once the settings page has been opened for the location permission. */
    private boolean settingsOpened = false;
	// Filled from the jobs and part-time responses and then handed to the application object.
	private List<JobsDataBean> jobDateList = new ArrayList<JobsDataBean>();
	private List<JianzhiDataBean> jianzhiDateList = new ArrayList<JianzhiDataBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		// The receiver is registered before init starts location, so the listener is in place
		// before any location broadcast can arrive. The priority is set to the maximum allowed.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evdenex.location_result");
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(locationReceiver, filter );
		
		init();
	}

	// With the permission already granted, started is set here, so the onResume that follows
	// onCreate returns early. Without it, settingsOpened keeps that onResume from opening settings
	// a second time.
	private void init() {
		pref = new SharePref(this);
		db = DbUtils.create(LoadingActivity.this);
        //判断有没有定位权限
        int checkCallPhonePermission = ContextCompat.checkSelfPermission(LoadingActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
            //无权限时跳转到应用设置页
        	getAppDetailSettingIntent(LoadingActivity.this);
            Toast.makeText(LoadingActivity.this, "无定位权限不能为您继续服务",Toast.LENGTH_LONG).show();
        }else{
			started = true;
			// Battery-saving mode. Results are picked up by locationReceiver through the
			// location_result broadcast.
			EvdenexApplication.getInstance().startLocation(AMapLocationClientOption.AMapLocationMode.Battery_Saving, true, true, null);
        	queryVersion();
        	queryJobs();
        	queryJianzhi();
        }
	}
	
	@Override
    public void onResume() {
        super.onResume();
        //判断有没有定位权限
        int checkCallPhonePermission = ContextCompat.checkSelfPermission(LoadingActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The check repeats on every resume until the queries have started, so returning from
        // settings with permission granted starts location and the three queries. The settings
        // page itself is opened only once.
        if (started) {
            return;
        }
        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
            //无权限时跳转到应用设置页
        	getAppDetailSettingIntent(LoadingActivity.this);
            Toast.makeText(LoadingActivity.this, "无定位权限不能为您继续服务",Toast.LENGTH_LONG).show();
        }else{
			started = true;
			EvdenexApplication.getInstance().startLocation(AMapLocationClientOption.AMapLocationMode.Battery_Saving, true, true, null);
        	queryVersion();
        	queryJobs();
        	queryJianzhi();
        }
    }
	
	/**启动应用的设置*/
    private void getAppDetailSettingIntent(Context context){
        if (settingsOpened) {
            return;
        }
        settingsOpened = true;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On API 9 and later, the app-details settings action with a package URI is used. Older
        // systems get an explicit settings component with the package name as an extra.
        if(android.os.Build.VERSION.SDK_INT >= 9){
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if(android.os.Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }
	/**
     * 请求权限结果，对应不同的请求码做不同的处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 0 is the value of WRITE_COARSE_LOCATION_REQUEST_CODE. A denial closes
            // the loading screen.
            case 0:
            	if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            		//进入到这里代表权限获取成功
            		started = true;
            		EvdenexApplication.getInstance().startLocation(AMapLocationClientOption.AMapLocationMode.Battery_Saving, true, true, null);
                	queryVersion();
                	queryJobs();
                	queryJianzhi();
                }else{
                	Toast.makeText(LoadingActivity.this, "无定位权限不能为您继续服务",Toast.LENGTH_LONG).show();
                	finish();
                	return;
                }
            	break;
            default:
                break;
        }
    }

	private void queryVersion() {
		ParamsVersion paramsVersion = new ParamsVersion();
		// Sends type "0" and the installed version name. The reply reaches this activity's
		// onSuccess or onFailure, where it is told apart by caseCode.
		paramsVersion.setType("0");
		paramsVersion.setVersion(EvdenexApplication.getInstance().getAppVersionName());
		XxHttpClient.obtain(this, null, paramsVersion, new TypeToken<ResultBean<VersionBean>>() {}.getType(), this).send();
	}
	
	
    private BroadcastReceiver locationReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra defaults to 3, which is only logged as an unknown result.
			final int locationResult = intent.getIntExtra("location_result", 3);
			switch(locationResult){
			case 3:
				L.d("未知定位结果广播");
				break;
			case 0:
				// A successful fix is read from the application object. City code, latitude and
				// longitude (as strings) and address are saved, then reported only when a user id
				// is stored.
				AMapLocation location = EvdenexApplication.getInstance().getLocation();                 
				L.d("定位完成:" + LocationUtils.getLocationStr(LoadingActivity.this,location));
				Double lat = location.getLatitude();
				Double lng = location.getLongitude();
				if ("lbs".equals(location.getProvider())) {
					pref.saveCityCode(location.getAdCode());
				} else {
					pref.saveCityCode(location.getAdCode());
				}
				pref.saveLatLng(String.valueOf(lat), String.valueOf(lng));
				pref.savePosition(location.getAddress());
				if (!TextUtils.isEmpty(pref.getUserId())) {
					lastTime(pref.getCityCode());
				}
				break;
			case 1:
				L.d("开始定位");
				break;
			case 2:
				L.d("停止定位");
				break;
			case -1:
				L.d("定位失败");
				break;
			default:
				L.d("当前定位状态:"+locationResult);
				break;
			}
		}
	};

	// Waits 1000 ms on a Timer thread and then posts an empty message. The handler was created on
	// the main thread, so the page switch runs there.
	public void toNext() {
		if (updateFlag) {
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					handler.sendMessage(msg);
				}
			}, 1000);
		}
	}

	/**
	 * 跳转到引导页或首页
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A saved first-run value that differs from the current version name means this
			// version has not run before. The guide opens, saveFirst is called, and two aim-"9"
			// messages stamped with the current time are saved. Otherwise the guide flag is
			// cleared and home opens.
			if (!pref.getIsFrist().equals(EvdenexApplication.getInstance().getAppVersionName())) {
				Intent intent = new Intent(LoadingActivity.this, GuideActivity.class);
				startActivity(intent);
				pref.saveFirst();
				//入库两条消息
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
				MessageDataBean mdfirst = new MessageDataBean();
				mdfirst.setContent("任务相关的消息通知都可以在这里找到哦。");
				mdfirst.setTime(formatter.format(new Date()));
				mdfirst.setAim("9");
				try {
					// A failed save is only printed. The guide page has already been started and
					// still shows.
					db.save(mdfirst);
				} catch (DbException e) {
					e.printStackTrace();
				}
				final MessageDataBean mdfirstSecond = new MessageDataBean();
				mdfirstSecond.setContent("左滑消息可以删除。");
				mdfirstSecond.setTime(formatter.format(new Date()));
				mdfirstSecond.setAim("9");
				try {
					db.save(mdfirstSecond);
				} catch (DbException e) {
					e.printStackTrace();
				}
			} else {
				EvdenexApplication.getInstance().setGuideFlag("");
				Intent intent = new Intent(LoadingActivity.this, HomeActivity.class);
				startActivity(intent);
			}
			// The loading screen is left for good, so back does not return to it.
			finish();
		};
	};

	public void downLoadAPk(String apk_url) {
		String SD_PATH;
		// Without mounted external storage, a tip is shown and no download or progress dialog
		// starts.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			SD_PATH = Environment.getExternalStorageDirectory() + ""; // 获取SD卡磁盘目录
		} else {
			PubUtils.popTipOrWarn(LoadingActivity.this, "请确认您开启了存储权限");

			return;
		}
		// The file always goes to /evdenex/apk/evdenex.apk under external storage, replacing any
		// earlier download of the same name.
		String target = SD_PATH + "/evdenex/apk/";
		final DownDialog dialog = new DownDialog();
		dialog.showDialog(this);
		File file = new File(target);
		if (!file.exists()) {
			file.mkdirs();
		}
		HttpUtils http = new HttpUtils();
		// The download target is fixed, so each download writes evdenex.apk into the created
		// directory.
		http.download(apk_url, target + "evdenex.apk",
				new RequestCallBack<File>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						PubUtils.popTipOrWarn(LoadingActivity.this, "下载文件失败");
						dialog.close();
						EvdenexApplication.getInstance().exit();
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						File file = new File(responseInfo.result.getPath());
						// The file is installed only after the signature check. A mismatch deletes
						// it and exits the app.
						if (!isSignedLikeThisApp(file)) {
							file.delete();
							PubUtils.popTipOrWarn(LoadingActivity.this, "下载文件失败");
							dialog.close();
							EvdenexApplication.getInstance().exit();
							return;
						}
						installApk(file);
						dialog.close();
					}
				});

	}

	// Returns true only when the archive parses, has this app's package name, and both it and the
	// installed app have non-empty signature arrays whose sets are equal. Order is ignored, so an
	// archive carrying one extra signature gives false. A lookup failure also gives false.
	private boolean isSignedLikeThisApp(File file) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName)
					|| archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	protected void installApk(File file) {
		ApkInstallHelper.installApk(this, file);

	}
	
	// Sends the saved phone and city code with no callback.
	public void lastTime(String city) {
		ParamsLastTime paramsLastTime = new ParamsLastTime(this);
		paramsLastTime.setMoble(pref.getPhone());
		paramsLastTime.setCity(pref.getCityCode());
		XxHttpClient.obtain(getApplicationContext(), null, paramsLastTime, new TypeToken<ResultBean<String>>(){}.getType(), null).send();
	}
	
	public void queryJobs() {
		ParamsJobs paramsJobs = new ParamsJobs();
		// Passes the application context, so the request does not hold this activity as its
		// context.
		XxHttpClient.obtain(getApplicationContext(), null, paramsJobs, new TypeToken<ResultBean<List<JobsDataBean>>>(){}.getType(), this).send();
	}
	
	private void queryJianzhi() {
		ParamsJianzhi paramsJianzhi = new ParamsJianzhi();
		XxHttpClient.obtain(getApplicationContext(), null, paramsJianzhi, new TypeToken<ResultBean<List<JianzhiDataBean>>>(){}.getType(), this).send();
	}
	
	@Override
	public void onSuccess(String msg, ResultBean<?> data, int caseCode) {
		switch (caseCode) {
		case R.id.params_version:
			VersionBean versionBase = (VersionBean) data.getData();
			if (versionBase != null) {
				String result = versionBase.getResult();
				final VersionNewBean info = versionBase.getInfo();
				// "no_new" moves on. With "new_version", is_force "1" makes cancel exit the app,
				// while any other value lets cancel move on. Any other result, or null data,
				// moves on as "no_new" does.
				if ("no_new".equals(result)) {
					updateFlag = true;
					toNext();
				} else if ("new_version".equals(result)) {
					// is_force "1" opens a dialog passing true whose cancel exits the app. Any
					// other value opens one passing false whose cancel sets updateFlag and moves
					// on.
					if ("1".equals(info.getIs_force())) {
						final UpdateDialog dialog = new UpdateDialog();
						dialog.showDialog(this, info.getApp_version(),info.getSize(), info.getDescription(), true);
						dialog.setVersionCommitListener(new UpdateDialog.versionCommitListener() {
							@Override
							public void commit() {
								downLoadAPk(info.getApp_url());
								dialog.close();
							}
							@Override
							public void cancel() {
								EvdenexApplication.getInstance().exit();
							}
						});
					} else {
						final UpdateDialog dialog = new UpdateDialog();
						dialog.showDialog(this, info.getApp_version(),info.getSize(), info.getDescription(), false);
						dialog.setVersionCommitListener(new UpdateDialog.versionCommitListener() {
							@Override
							public void commit() {
								downLoadAPk(info.getApp_url());
								dialog.close();
							}
							@Override
							public void cancel() {
								updateFlag = true;
								dialog.close();
								toNext();
							}
						});
					}
				} else {
					updateFlag = true;
					toNext();
				}
			} else {
				updateFlag = true;
				toNext();
			}
			break;
		case R.id.params_jobs:
			// The cast matches the TypeToken given in queryJobs. A null list leaves the
			// application's job list unset, and the same holds for the part-time branch below.
			List<JobsDataBean> jobsDataBean = (List<JobsDataBean>) data.getData();
			if (jobsDataBean!=null) {
				jobDateList.addAll(jobsDataBean);
				EvdenexApplication.getInstance().setJobDateList(jobDateList);
			}
			break;
		case R.id.params_jianzhi:
			List<JianzhiDataBean> jianzhiBean = (List<JianzhiDataBean>) data.getData();
			if (jianzhiBean!=null) {
				jianzhiDateList.addAll(jianzhiBean);
				EvdenexApplication.getInstance().setParttimeJobsDateList(jianzhiDateList);
			}
			break;
		}
	}
	
	@Override
	public void onFailure(HttpException e, String msg, int caseCode) {
		// A failed version request moves on as with no new version.
		if (caseCode == R.id.params_version) {
			updateFlag = true;
			toNext();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

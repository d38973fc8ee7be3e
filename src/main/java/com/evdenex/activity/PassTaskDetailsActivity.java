/*
 * Shows one task's details fetched from the server, lets the user take photos for it, and submits
 * those photos and then the answer. The intent extras "type" and "taskid" drive everything: "type"
 * picks the title, the money row and the query flag, and "taskid" keys both the request and the
 * local database rows holding photo records. Photo paths returned by CameraActivity fill a
 * six-slot grid and are saved to the database; submit reads them back from there, uploads them,
 * and only on success sends the answer and finishes with RESULT_OK. Leaving the screen deletes the
 * photo directory and this task's rows, so nothing survives the activity.
 */
package com.evdenex.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.activity.camera.CameraActivity;
import com.evdenex.adapter.ImageGridviewAdapter;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.bean.pass.PassReportUploadUtils;
import com.evdenex.bean.pass.PassTaskJianBoData;
import com.evdenex.bean.pass.PassTaskJianBoResult;
import com.evdenex.constant.Constants;
import com.evdenex.data.ReportLocatDataUtils;
import com.evdenex.listener.PermissionsResultListener;
import com.evdenex.net.XxHttpClient;
import com.evdenex.task.report.ReportPhotoViewActivity;
import com.evdenex.task.report.bean.ReportDataBean;
import com.evdenex.util.MapUriUtil;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.dialog.CommitDialog;
import com.evdenex.view.dialog.WifiDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PassTaskDetailsActivity extends BaseSlidingFinishActivity implements View.OnClickListener {

    private TextView name, tx_mtzymc, tx_mtlx, salary;
    /**
     * Static so the static zhuanHuanMap callback can write the reverse-geocoded address into it;
     * onDestroy clears it only while it still points at this instance's view.
     */
    private static TextView tx_dizhi;
    private TextView tx_dwmc, tx_endtime;
    ImageGridviewAdapter imageGridviewAdapter;
    /**
     * Backs the photo grid; it always starts with six empty beans, and a non-empty wzpath in slot
     * 0 is how the back handlers know a photo has been taken.
     */
    List<ReportDataBean> list = new ArrayList<>();
    GridView grid_listimage;
    private LinearLayout linlay_obtain, linlay_money;
    private TextView submit_btn, tx_startpz;

    private SharePref spf;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passtask_details);
        spf = new SharePref(this);
        initView();
    }

    private void initView() {
        linlay_obtain = (LinearLayout) findViewById(R.id.linlay_obtain);
        linlay_obtain.setOnClickListener(this);

        name = (TextView) findViewById(R.id.name);
        tx_dizhi = (TextView) findViewById(R.id.tx_dizhi);
        tx_dwmc = (TextView) findViewById(R.id.tx_dwmc);
        tx_mtzymc = (TextView) findViewById(R.id.tx_mtzymc);
        tx_mtlx = (TextView) findViewById(R.id.tx_mtlx);
        tx_endtime = (TextView) findViewById(R.id.tx_endtime);
        salary = (TextView) findViewById(R.id.salary);

        title = (TextView) findViewById(R.id.title);
        // The intent must carry "type", since equals is called on it directly; "1" selects the
        // first title, and any other value selects the second.
        if (getIntent().getStringExtra("type").equals("1"))
            title.setText("口令任务");
        else
            title.setText("实时监播");

        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);

        RelativeLayout left_layout = (RelativeLayout) findViewById(R.id.left_layout);
        left_layout.setOnClickListener(this);

        grid_listimage = (GridView) findViewById(R.id.gridview);
        tx_startpz = (TextView) findViewById(R.id.tx_startpz);
        tx_startpz.setOnClickListener(this);

        linlay_money = (LinearLayout) findViewById(R.id.linlay_money);

        // The money row is hidden for type "1" and shown for every other type.
        if (getIntent().getStringExtra("type").equals("1"))
            linlay_money.setVisibility(View.GONE);
        else
            linlay_money.setVisibility(View.VISIBLE);

        // Six empty beans give the grid six placeholder cells before any photo exists.
        list.add(new ReportDataBean());
        list.add(new ReportDataBean());
        list.add(new ReportDataBean());
        list.add(new ReportDataBean());
        list.add(new ReportDataBean());
        list.add(new ReportDataBean());
        imageGridviewAdapter = new ImageGridviewAdapter(PassTaskDetailsActivity.this, list);
        grid_listimage.setAdapter(imageGridviewAdapter);
        grid_listimage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!TextUtils.isEmpty(list.get(position).getWzpath())) {
                    Intent intent = new Intent(PassTaskDetailsActivity.this, ReportPhotoViewActivity.class);
                    intent.putExtra("is_new", false);
                    intent.putExtra("url", "file://" + list.get(position).getWzpath());
                    startActivity(intent);
                }
            }
        });

        queryData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.left_layout:
                // A filled first slot means photos are in play, so leaving asks for confirmation
                // through cancelTask; with no photo the screen just closes. The same rule is
                // repeated in onKeyDown.
                if (list != null && list.get(0) != null) {
                    if (!TextUtils.isEmpty(list.get(0).getWzpath())) {
                        cancelTask();
                    } else {
                        this.finish();
                    }
                }
                break;

            case R.id.linlay_obtain:
                // lat stays 0 until queryData succeeds, so navigation is only offered once the
                // task's coordinates have loaded.
                if (lat != 0) {
                    navigation();
                }
                break;

            case R.id.submit_btn:
                // 及时提交
                //先读数据库
                List<ReportDataBean> qq = ReportLocatDataUtils
                        .findAllReportDataBeanUtil(
                                PassTaskDetailsActivity.this,
                                Selector.from(ReportDataBean.class).where("execute_id", "=", getIntent().getStringExtra("taskid")));
                // Submission depends on the database rows written in onActivityResult, not on the
                // grid list, so with no rows for this taskid it stops here with a prompt.
                if(qq==null||qq.size()==0){
                    Toast.makeText(PassTaskDetailsActivity.this, "请按照要求进行拍摄并选择照片提交", Toast.LENGTH_SHORT).show();
                    return;
                }
                WifiDialog wifiDialog = new WifiDialog();
                wifiDialog.setWifiCommitListener(new WifiDialog.wifiCommitListener() {
                    @Override
                    public void commit() {
                        // Each outcome closes the uploader; only success goes on to uploadAnswer,
                        // so the answer is never sent unless the photos went up first.
                        PassReportUploadUtils.UploadResult result = new PassReportUploadUtils.UploadResult() {
                            @Override
                            public void OnSuccess(PassReportUploadUtils f) {
                                // 成功
                                f.close();
                                uploadAnswer();
                            }

                            @Override
                            public void OnFailure(PassReportUploadUtils f) {
                                // 失败
                                Toast.makeText(PassTaskDetailsActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                                f.close();

                            }

                            @Override
                            public void OnCancel(PassReportUploadUtils f) {
                                // 取消
                                Toast.makeText(PassTaskDetailsActivity.this, "取消上传", Toast.LENGTH_SHORT).show();
                                f.close();
                            }
                        };
                        // Building the uploader with the task id and callback is the only step
                        // taken here; progress is reported through the callback above.
                        new PassReportUploadUtils(PassTaskDetailsActivity.this, getIntent().getStringExtra("taskid"), result);
                    }

                    @Override
                    public void cancel() {

                    }
                });
                // The dialog warns that answers cannot be changed after submitting; commit runs
                // only when the user confirms.
                wifiDialog.showDialog(PassTaskDetailsActivity.this, "提示", "提交任务后就不能修改答案了，请问您确定提交吗？", "取消", "确定");
                break;

            case R.id.tx_startpz:
                perMission();
                break;
        }
    }

    /**
     * Navigates from the stored device position to the task location, preferring the Gaode map app
     * and falling back to Baidu Maps, with a toast if neither package is installed.
     */
    public void navigation() {
        // 定义 起点 终点
        endLL = new LatLonPoint(lat, lng);
        // The saved latitude and longitude are strings from SharePref and are parsed with
        // Double.valueOf.
        startLL = new LatLonPoint(Double.valueOf(spf.getLat()), Double.valueOf(spf.getLng()));
        if (startLL != null && endLL != null) {
            if (PubUtils.isMapExist(this, "com.autonavi.minimap")) {
                MapUriUtil.gaodeMap(PassTaskDetailsActivity.this, startLL.getLatitude(), startLL.getLongitude(),
                        endLL.getLatitude(), endLL.getLongitude());
            } else if (PubUtils.isMapExist(this, "com.baidu.BaiduMap")) {
                MapUriUtil.baiduMap(PassTaskDetailsActivity.this, startLL.getLatitude(), startLL.getLongitude(),
                        endLL.getLatitude(), endLL.getLongitude());
            } else
                Toast.makeText(this, R.string.hasnot_map, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, R.string.map_bus_loading, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the answer for this taskid with the user id, token, phone and the stored position,
     * after the photo upload has succeeded.
     */
    public void uploadAnswer() {
        // 图片提交成功以后，提交答案
        PassReportUploadUtils.uploadData(PassTaskDetailsActivity.this, getIntent().getStringExtra("taskid"), spf.getUserId(),
                spf.getToken(), spf.getPhone(), spf.getLat(), spf.getLng(), new PassReportUploadUtils.UploadResultString() {
                    @Override
                    public void onSuccessUpload() {
                        // -1 equals Activity.RESULT_OK, so the caller sees a successful
                        // submission; failure leaves the screen open.
                        setResult(-1);
                        finish();
                        // 成功
                    }

                    @Override
                    public void onFailure() {
                        // 失败
                    }

                    @Override
                    public void onSuccessOther() {

                    }
                });
    }

    /**
     * Task coordinates from the details response; 0 doubles as "not loaded yet" for the navigation
     * click.
     */
    private double lat = 0, lng = 0;
    private LatLonPoint endLL, startLL;

    private void queryData() {
        PassTaskJianBoData data = new PassTaskJianBoData();
        // The flag sent is "1" for type "1" and "0" for every other type.
        if (getIntent().getStringExtra("type").equals("1"))
            data.setIsWithPwd(getIntent().getStringExtra("type"));
        else
            data.setIsWithPwd("0");
        data.setTask_id(getIntent().getStringExtra("taskid"));
        XxHttpClient.obtain(PassTaskDetailsActivity.this, "加载中...", data,
                new TypeToken<ResultBean<PassTaskJianBoResult>>() {
                }.getType(), new XxHttpClient.HttpCallBack() {

                    @Override
                    public void onSuccess(String responseText, ResultBean<?> result, int what) {
                        PassTaskJianBoResult resultBean = (PassTaskJianBoResult) result.getData();
                        // Only a "success" result fills the views; any other result, like a
                        // transport failure, shows the same query-failed tip.
                        if (resultBean.getResult().equals("success")) {
                            name.setText(resultBean.getDetail().getTask_name() + "监播");
                            // Coordinates arrive as strings and feed both the navigation target
                            // and the reverse geocode just below.
                            lat = Double.parseDouble(resultBean.getDetail().getLat());
                            lng = Double.parseDouble(resultBean.getDetail().getLng());

                            zhuanHuanMap(PassTaskDetailsActivity.this, lat, lng);

                            tx_dwmc.setText("点位位置：" + resultBean.getDetail().getPoint_location());
                            tx_mtzymc.setText("媒体资源名称：" + resultBean.getDetail().getPoint_name());
                            tx_mtlx.setText("媒体类型：" + resultBean.getDetail().getS_type());
                            // end_time is parsed as a long timestamp and formatted by
                            // PubUtils.transeTime1.
                            tx_endtime.setText("结束时间：" + PubUtils.transeTime1(Long.parseLong(resultBean.getDetail().getEnd_time())));
                            // "#.##" keeps up to two decimals and drops trailing zeros: a salary
                            // of "3.456" shows as 3.46, "20.00" as 20 and "12.5" as 12.5.
                            DecimalFormat df = new DecimalFormat("#.##");
                            // An empty salary hides the salary view instead of showing a blank or
                            // failing to parse.
                            if (!TextUtils.isEmpty(resultBean.getDetail().getSalary()))
                                salary.setText(df.format(Double.parseDouble(resultBean.getDetail().getSalary())));
                            else
                                salary.setVisibility(View.GONE);
                        } else {
                            PubUtils.popTipOrWarn(PassTaskDetailsActivity.this, "数据查询失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg, int what) {
                        PubUtils.popTipOrWarn(PassTaskDetailsActivity.this, "数据查询失败");

                    }
                }).send();
    }

    /**
     * 转化成具体位置
     */
    public static void zhuanHuanMap(Context context, double lat, double lng) {
        // A new GeocodeSearch is created per call, and the result arrives asynchronously through
        // the listener below.
        GeocodeSearch geocoderSearch;
        geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // The result is written only if a live address view is still registered, since the
                // activity may have been destroyed before the lookup returns.
                if (tx_dizhi != null && result != null && result.getRegeocodeAddress() != null)
                    tx_dizhi.setText(result.getRegeocodeAddress().getFormatAddress());
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {

            }
        });
        LatLonPoint point = new LatLonPoint(lat, lng);
        // Reverse-geocodes within a 200 radius, with the point given in the AMAP coordinate
        // system.
        RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }


    //动态权限
    private void perMission() {
        String content = getString(R.string.permissions_message);
        // Storage, camera and audio are requested together under request code 1; only when they
        // are granted does the camera screen open, under request code 0.
        performRequestPermissions(content, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO}, 1, new PermissionsResultListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent(PassTaskDetailsActivity.this, CameraActivity.class);
                startActivityForResult(intent, 0);
            }

            @Override
            public void onPermissionDenied() {
                Toast.makeText(PassTaskDetailsActivity.this, "拒绝权限将不能执行任务", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK replaces the whole photo set: the grid list and this task's database rows
        // are cleared first, so photos from an earlier session are not kept alongside the new
        // ones.
        if (resultCode == Activity.RESULT_OK) {
            list.clear();
            ReportLocatDataUtils.deleteAllUtil(PassTaskDetailsActivity.this,
                    Selector.from(ReportDataBean.class).where("execute_id", "=", getIntent().getStringExtra("taskid")));
            // The extra "list" holds the photo paths, and each one becomes one bean in the grid
            // and one row in the database.
            for (int i = 0; i < data.getExtras().getStringArrayList("list").size(); i++) {
                ReportDataBean bean = new ReportDataBean();
                bean.setExecute_id(getIntent().getStringExtra("taskid"));
                bean.setPath(Constants.Di2);
                // The filename is the last "/" segment of the path, so "/a/b/img1.jpg" gives
                // "img1.jpg", while wzpath keeps the full path.
                bean.setFilename(data.getExtras().getStringArrayList("list").get(i)
                        .split("/")[data.getExtras().getStringArrayList("list").get(i).split("/").length - 1]);
                // position records the photo's index in the returned list, starting at 0.
                bean.setPosition(String.valueOf(i));
                bean.setWzpath(data.getExtras().getStringArrayList("list").get(i));
                list.add(bean);
                // 提交到数据数据库
                ReportLocatDataUtils.add(PassTaskDetailsActivity.this, bean);
            }
            // The list is padded with empty slots up to six. For example, two photos grow it to
            // 3, 4, 5, 6. If no paths came back, it holds six empty slots.
            while (list.size() < 6) {
                list.add(new ReportDataBean());
            }
            imageGridviewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A later instance may have replaced the static view, so it is cleared only when it still
        // belongs to this activity.
        if (tx_dizhi == findViewById(R.id.tx_dizhi))
            tx_dizhi = null;
        // Removes the photo directory and this task's rows, matching the warning in cancelTask
        // that this kind of task cannot be saved.
        deleteDirectory(Constants.Di2);
        ReportLocatDataUtils.deleteAllUtil(PassTaskDetailsActivity.this,
                Selector.from(ReportDataBean.class).where("execute_id", "=", getIntent().getStringExtra("taskid")));
    }

    /**
     * Asks before discarding the photos; confirming closes the screen with the slide animation,
     * and declining keeps it open.
     */
    public void cancelTask() {
        CommitDialog dialog = new CommitDialog();
        dialog.setCommitListener(new CommitDialog.commitListener() {
            @Override
            public void commit() {
                animFinish();
            }
        });
        dialog.showDialog(PassTaskDetailsActivity.this, "提示", "该类型任务无法保存，退出后将丢失数据，仍然要退出吗？");
    }

    public void animFinish() {
        finish();
        // 0 means no enter animation for the screen revealed below; this one slides out to the
        // right.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    /**
     * Recursively deletes a directory: every plain file goes through deleteFile, subdirectories
     * recurse, and the first failure stops the walk and returns false. The directory itself is
     * removed last, so true means the whole tree is gone.
     */
    public boolean deleteDirectory(String dir) {
        // A trailing separator is appended first, so "x/y" is treated as "x/y/".
        if (!dir.endsWith(File.separator))
            dir = dir + File.separator;
        File dirFile = new File(dir);
        // A missing path, or one that is a file rather than a directory, returns false without
        // deleting anything.
        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
            return false;
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } // 删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag)
            return false;
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed; it follows the same rule as the left header button, confirming
        // when a photo exists and otherwise finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (list != null && list.get(0) != null) {
                if (!TextUtils.isEmpty(list.get(0).getWzpath())) {
                    cancelTask();
                } else {
                    this.finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

}

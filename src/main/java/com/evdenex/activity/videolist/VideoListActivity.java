/*
 * Shows the device's videos in a list, lets the user check one, and queues it for upload by saving
 * an UploadOssBean into shared preferences under the key "list". It then opens
 * MyVideoListActivity. Tapping the right button hashes the chosen file on a worker thread, and a
 * main-thread handler fills the bean from the intent extras and saves it. If the saved list
 * already holds an entry with this intent's execution id, a dialog appears instead. One of its
 * choices deletes the earlier OSS object and, in successData, rewrites that entry. The isJump flag
 * holds back navigation until that delete has succeeded.
 */
package com.evdenex.activity.videolist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.activity.BaseSlidingFinishActivity;
import com.evdenex.oss.UpLoadService;
import com.evdenex.oss.UploadOssBean;
import com.evdenex.util.FileUtil;
import com.evdenex.util.Md5Utils;
import com.evdenex.util.MyVideoThumbLoader;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SPUtils;
import com.evdenex.util.ServiceUtils;
import com.evdenex.view.dialog.LoadingDialog;
import com.evdenex.view.dialog.WifiDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the upload's state between the click handler, the worker threads, the handlers and the
 * OSS callback through fields rather than parameters.
 */
public class VideoListActivity extends BaseSlidingFinishActivity {
    Intent mIntent;
    ListAdapter adapter;
    private ListView list_video;
    List<Video> list;
    /**
     * Starts empty and is only filled when nothing was saved, so saving it replaces "list" with
     * entries added on this screen alone.
     */
    List<UploadOssBean> spList1 = new ArrayList<UploadOssBean>();
    /**
     * Replaced on every right-button click by the list read back from preferences; it is null when
     * nothing has been saved under "list".
     */
    List<UploadOssBean> spList2 = new ArrayList<UploadOssBean>();
    UploadOssBean upossBean;
    UploadOssBean upossBean1;
    private String taskid;
    private String excutid;
    /**
     * Index into list of the video being hashed, kept in a field because the worker thread and the
     * handler read it after the click listener has returned.
     */
    int finalI;
    int finalI1;
    /**
     * The checked video, kept so successData can use its path and size once the asynchronous
     * delete has finished.
     */
    private Video videoUrl;
    /**
     * jump() only navigates while this is true. It is set false when a saved entry for the same
     * execution id is found, and successData sets it back once the old object is deleted.
     */
    private boolean isJump=true;
    /**
     * Once true, the click loop skips queueing a new entry, because the replacement then runs from
     * the dialog instead.
     */
    private boolean isAdd=false;
    private String path;
    public LoadingDialog netLoadingDailog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list);
        // The running check goes by a class name string, so that string must stay equal to
        // UpLoadService's full name or a second start request is sent.
        if(!ServiceUtils.isServiceRunning(this,"com.evdenex.oss.UpLoadService")){
            Intent intent1=new Intent(this, UpLoadService.class);
            startService(intent1);
        }
        initView();
    }

    private void initView() {
        netLoadingDailog =new LoadingDialog(this);
        ((TextView) findViewById(R.id.title)).setText("视频列表");
        ((RelativeLayout) findViewById(R.id.left_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((RelativeLayout) findViewById(R.id.right_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read fresh on each click so the entries saved by the upload screens are seen,
                // not a copy taken when this screen opened.
                spList2=(List<UploadOssBean>) SPUtils.
                        getObjectFromShare(VideoListActivity.this,"list");
                mIntent=new Intent(VideoListActivity.this,MyVideoListActivity.class);
                // The adapter's click handler clears every other row when one is checked, so this
                // loop normally acts on at most one video.
                for(int i=0;i<list.size();i++){
                    if(list.get(i).isCheck()){
                        // The loading dialog shows only while a checked video is being handled.
                        netLoadingDailog.loading();
                        videoUrl=list.get(i);
                        // With nothing saved yet, the bean goes through loadThread, uiHandler and
                        // contextData, which saves spList1 as the new list.
                        if(spList2==null){
                                upossBean=new UploadOssBean();
                                upossBean.setPath(list.get(i).getPath());
                                finalI=i;
                                new loadThread().start();
                        }else{
                            for (int i1=0;i1<spList2.size();i1++){
                                final UploadOssBean spList3 =spList2.get(i1);
                                // This dereferences the intent's "excutid" extra, so the extra
                                // must be present whenever a saved list exists. A match means this
                                // task already has a video queued.
                                if(getIntent().getStringExtra("excutid").equals(spList2.get(i1).getExecute_id())){
                                      isJump=false;
                                      isAdd=true;
                                      // commit() only closes the loading dialog, leaving the saved
                                      // list and the old object untouched; cancel() starts the
                                      // delete-and-replace path.
                                      WifiDialog dialog=new WifiDialog();
                                      dialog.setWifiCommitListener(new WifiDialog.wifiCommitListener() {
                                          @Override
                                          public void commit() {
                                              netLoadingDailog.dismissDialog();
                                          }

                                          @Override
                                          public void cancel() {
                                              netLoadingDailog.loading();
                                              // The saved entry's MD5 value is what deleteOss
                                              // turns into the object key to remove.
                                              path = spList3.getMd5Url();
                                              taskid=getIntent().getStringExtra("taskid");
                                              excutid=getIntent().getStringExtra("excutid");
                                              deleteOss(path,taskid,excutid);
                                          }
                                      });
                                    dialog.showDialog(VideoListActivity.this,"","本次上传视频会覆盖并删除之前该任务上传的视频","确定","取消");
                                }
                            }
                            // Skips hashing and saving a new entry, since a duplicate execution id
                            // is handled entirely through the dialog.
                            if(isAdd){
                                continue;
                            }
                            upossBean1=new UploadOssBean();
                            upossBean1.setPath(list.get(i).getPath());
                            finalI1=i;
                            new loadThread1().start();
                        }
                    }
                }
            }
        });
        // The adapter is given this same list object, so check flags it sets are what the
        // right-button loop reads.
        list = new VideoProvider(VideoListActivity.this).getList();
        adapter=new ListAdapter();
        list_video=(ListView)findViewById(R.id.list_video);
        adapter.setTaskList(list);
        list_video.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Hashes the file off the main thread because reading the whole video would block the UI. On
     * an empty MD5 or an exception no message is sent, so nothing is saved and the loading dialog
     * stays up.
     */
    class loadThread extends Thread{
        @Override
        public void run() {
            try{
                String fileMD5 = Md5Utils.getFileMD5(list.get(finalI).getPath());
                if(!TextUtils.isEmpty(fileMD5)){
                    upossBean.setMd5Url(fileMD5);
                    Message msg = new Message();
                    // what = 1 is the only value uiHandler acts on.
                    msg.what = 1;
                    uiHandler.sendMessage(msg);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as loadThread, but for the path where a saved list exists; it fills upossBean1 and
     * reports to uiHandler1.
     */
    class loadThread1 extends Thread{
        @Override
        public void run() {
            try{
                String fileMD5 = Md5Utils.getFileMD5(list.get(finalI1).getPath());
                if(!TextUtils.isEmpty(fileMD5)){
                    upossBean1.setMd5Url(fileMD5);
                    Message msg = new Message();
                    msg.what = 1;
                    uiHandler1.sendMessage(msg);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Created in a field initializer while the activity is built on the main thread, so
     * handleMessage, and with it contextData, runs on the main thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                contextData();
            }
        }
    };

    /**
     * "0.00MB" as current size, upload false and state "0" mark the entry as not yet started.
     * Saving spList1 overwrites whatever was stored under "list".
     */
    private void contextData(){
        upossBean.setTotalSize(new FileUtil().FormetFileSize(list.get(finalI).getSize()));
        upossBean.setTaskId(getIntent().getStringExtra("taskid"));
        upossBean.setExecute_id(getIntent().getStringExtra("excutid"));
        upossBean.setPostion(getIntent().getStringExtra("postion"));
        upossBean.setName(getIntent().getStringExtra("name"));
        upossBean.setTaskType(getIntent().getStringExtra("tasktype"));
        upossBean.setCurrentSize("0.00MB");
        upossBean.setUpload(false);
        upossBean.setState("0");
        spList1.add(upossBean);
        SPUtils.setObjectToShare(VideoListActivity.this,spList1,"list");
        jump();
    }

    private Handler uiHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                contextData1();
            }
        }
    };

    /**
     * Appends to the list just read from preferences, so earlier queued entries are kept when it
     * is saved back.
     */
    private void contextData1(){
        upossBean1.setTotalSize(new FileUtil().FormetFileSize(list.get(finalI1).getSize()));
        upossBean1.setTaskId(getIntent().getStringExtra("taskid"));
        upossBean1.setExecute_id(getIntent().getStringExtra("excutid"));
        upossBean1.setPostion(getIntent().getStringExtra("postion"));
        upossBean1.setName(getIntent().getStringExtra("name"));
        upossBean1.setTaskType(getIntent().getStringExtra("tasktype"));
        upossBean1.setCurrentSize("0.00MB");
        upossBean1.setUpload(false);
        upossBean1.setState("0");
        spList2.add(upossBean1);
        SPUtils.setObjectToShare(VideoListActivity.this,spList2,"list");
        jump();
    }

    /**
     * Finishing after startActivity removes this screen, so going back from MyVideoListActivity
     * does not return to the picker.
     */
    public void jump(){
        if(isJump){
            netLoadingDailog.dismissDialog();
            startActivity(mIntent);
            finish();
        }

    }

    /**
     * An empty path does nothing. The key appends the path's last four characters after the path,
     * so "abcd1234" gives "answer/android_abcd12341234". A path shorter than four characters makes
     * substring throw.
     */
    public void deleteOss(final String path, final String taskid, final String excutid){
        if(!TextUtils.isEmpty(path)){
            String s = path.substring(path.length() - 4, path.length());
            String upssetObject="android_"+path+s;
            DeleteObjectRequest request = new DeleteObjectRequest("xxplz", "answer/"+upssetObject);
            // asyncDeleteObject returns at once; the result arrives later through one of the two
            // callbacks below.
            EvdenexApplication.getInstance().getOss1().asyncDeleteObject(request, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
                @Override
                public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                    // The SDK calls back on its own thread; the list and the dialog belong to the
                    // main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            successData(taskid,excutid);
                        }
                    });
                }

                @Override
                public void onFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // Request exception
                    if (clientException != null) {
                        // Client exception
                        clientException.printStackTrace();
                    }
                    if (serviceException != null) {
                        // Service exception
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                    }
                    // A failed delete closes the loading dialog and tells the user, who may try
                    // again; the saved list and the old object stay as they were.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            netLoadingDailog.dismissDialog();
                            PubUtils.popTipOrWarn(VideoListActivity.this, "网络请求失败，请稍后再试");
                        }
                    });
                }
            });
        }
    }

    /**
     * Reads "list" again rather than using spList2, so the rebuild works on the latest saved
     * state. The entry whose execution id matches gets the newly chosen video's path and size, the
     * intent extras and reset progress. Every other entry is copied field by field, zt included.
     * Saving and setting isJump lets jump() finally navigate.
     */
    private void successData(String taskid,String excutid) {
        List<UploadOssBean> spList=(List<UploadOssBean>) SPUtils.getObjectFromShare(getApplicationContext(),"list");
        List<UploadOssBean> splist=new ArrayList<UploadOssBean>();
        for(int i=0;i<spList.size();i++){
            // excutid here is the value captured when the dialog's cancel() ran, so it is compared
            // against each saved entry's execution id.
            if(excutid.equals(spList.get(i).getExecute_id())){
                   UploadOssBean bean=new UploadOssBean();
                   bean.setPath(videoUrl.getPath());
                   bean.setMd5Url(spList.get(i).getMd5Url());
                   bean.setTotalSize(new FileUtil().FormetFileSize(videoUrl.getSize()));
                   bean.setTaskId(getIntent().getStringExtra("taskid"));
                   bean.setExecute_id(getIntent().getStringExtra("excutid"));
                   bean.setPostion(getIntent().getStringExtra("postion"));
                   bean.setName(getIntent().getStringExtra("name"));
                   bean.setTaskType(getIntent().getStringExtra("tasktype"));
                   bean.setCurrentSize("0.00MB");
                   bean.setUpload(false);
                   bean.setState("0");
                   splist.add(bean);
            }else{
                UploadOssBean bean=new UploadOssBean();
                bean.setPath(spList.get(i).getPath());
                bean.setMd5Url(spList.get(i).getMd5Url());
                bean.setTotalSize(spList.get(i).getTotalSize());
                bean.setTaskId(spList.get(i).getTaskId());
                bean.setExecute_id(spList.get(i).getExecute_id());
                bean.setPostion(spList.get(i).getPostion());
                bean.setName(spList.get(i).getName());
                bean.setUpload(spList.get(i).isUpload());
                bean.setState(spList.get(i).getState());
                bean.setZt(spList.get(i).getZt());
                bean.setTaskType(spList.get(i).getTaskType());
                bean.setCurrentSize(spList.get(i).getCurrentSize());
                splist.add(bean);
            }
        }
        SPUtils.setObjectToShare(getApplicationContext(),splist,"list");
        isJump=true;
        jump();
    }


    /**
     * Binds the videos to rows with a title, an asynchronously loaded thumbnail and a check box
     * that allows a single selection.
     */
    public class ListAdapter extends BaseAdapter {
        private List<Video> taskList;
        private MyVideoThumbLoader mVideoThumbLoader ;
        public List<Video> getTaskList() {
            return taskList;
        }

        /**
         * A new thumbnail loader is created each time a list is set, so it lives as long as that
         * list.
         */
        public void setTaskList(List<Video> taskList) {
            this.taskList = taskList;
            mVideoThumbLoader = new MyVideoThumbLoader();
        }

        @Override
        public int getCount() {
            return taskList.size();

        }

        @Override
        public Object getItem(int arg0) {
            return taskList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup arg2) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(VideoListActivity.this).inflate(R.layout.
                        video_list_item, null);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.image = (ImageView) view.findViewById(R.id.image);
                holder.imageView = (ImageView) view.findViewById(R.id.imageView);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.name.setText(taskList.get(i).getTitle());
            String path = taskList.get(i).getPath();
            // The image view is tagged with the same path that is handed to the thumbnail loader
            // on the next line.
            holder.image.setTag(path);
            mVideoThumbLoader.showThumbByAsynctack(path, holder.image);
            // The check background is set on every bind because a recycled row still shows the
            // state of the row it last displayed.
            if(taskList.get(i).isCheck()){
                holder.imageView.setBackgroundResource(R.drawable.check_btn_pressed);
            }else{
                holder.imageView.setBackgroundResource(R.drawable.check_btn_normal);
            }

            // Toggles the tapped row and clears all others. With row 0 checked, tapping row 2
            // gives row 0 false and row 2 true, and tapping row 2 again leaves none checked.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(int j=0;j<taskList.size();j++){
                        if(j==i){
                            if(taskList.get(j).isCheck()){
                                taskList.get(j).setCheck(false);
                            }else{
                                taskList.get(j).setCheck(true);
                            }
                        }else{
                            taskList.get(j).setCheck(false);
                        }
                    }
                    // Redraws every visible row so the cleared check boxes update along with the
                    // tapped one.
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }


    /**
     * Caches a row's views so getView avoids repeated findViewById calls on recycled rows.
     */
    public final class ViewHolder {
        public TextView name;
        public ImageView image;
        public ImageView imageView;
    }

    /**
     * Takes a frame thumbnail of the given kind, prints its size, then scales and crops it to
     * width by height. OPTIONS_RECYCLE_INPUT frees the first bitmap once the smaller one exists.
     */
    private Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = null;
// 获取视频的缩略图
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        System.out.println("w" + bitmap.getWidth());
        System.out.println("h" + bitmap.getHeight());
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

}

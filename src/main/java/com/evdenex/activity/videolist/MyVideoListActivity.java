/*
 * Shows the stored upload tasks in two always-expanded groups and refreshes them every 300 ms.
 * initView loads the list saved under "list" and posts it on the default EventBus. Only if that
 * list exists does it start a Timer, whose task sends message 1 to handler1 from the timer thread.
 * handler1 rereads the stored list, splits it by isUpload into not-uploaded and uploaded tasks,
 * hands those to the two group beans and redraws. The same group list is passed to the adapter as
 * both group and child data, and onDestroy cancels the timer.
 */
package com.evdenex.activity.videolist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdenex.R;
import com.evdenex.activity.BaseSlidingFinishActivity;
import com.evdenex.oss.UploadOssBean;
import com.evdenex.util.SPUtils;
import com.evdenex.util.TrafficBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class MyVideoListActivity extends BaseSlidingFinishActivity {
	private static final String TAG = "MyVideoListActivity";
	private ExpandableListView list_video;
	private List<UploadOssBean> spList;
	private List<UploadOssBean> spList1;
	private List<UploadOssBean> spList2;
	private TrafficBean trafficBean;
	private Timer timer;
	private int index = 0;
	private long upSize;

	private MyExpandableAdapter adapter;
	private ArrayList<UploadOssBean> arrayListGroup = new ArrayList<>();
	private Handler handler;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_video_list);
        initView();
    }

	private void initView() {
		spList1 = new ArrayList<>();
		spList2 = new ArrayList<>();

		spList = (List<UploadOssBean>) SPUtils.getObjectFromShare(MyVideoListActivity.this,
				"list");
		if (spList!=null){
			EventBus.getDefault().post(spList);
		}

		TextView title = (TextView) findViewById(R.id.title); 
		title.setText("我的视频"); 
		
		 RelativeLayout  left_layout = (RelativeLayout) findViewById(R.id.left_layout);
	     left_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

         // Without a stored list, no timer, adapter or rows are set up, so handler1 never runs and
         // list_video gets no adapter.
         if (spList!=null){
			 // The timer starts before the adapter exists. Its first message comes after 300 ms
			 // and is handled on the thread running initView, so adapter is set by then.
			 startUI();

			 listGroupInit();
			 adapter = new MyExpandableAdapter(arrayListGroup,arrayListGroup,this);

			 list_video = (ExpandableListView) findViewById(R.id.list_video);
			 list_video.setGroupIndicator(null);
			 list_video.setAdapter(adapter);
			 // getCount is read before any group expands, so it counts only the group rows.
			 int groupCount = list_video.getCount();
			 for (int i=0; i<groupCount; i++) {
				 list_video.expandGroup(i);
			 }
			 list_video.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				 @Override
				 public boolean onGroupClick(ExpandableListView parent, View v,
											 int groupPosition, long id) {
					 // 当点击的时候不让合并
					 v.setClickable(true);
					 // Returning true consumes the click, so groups never collapse.
					 return true;
				 }
			 });

			 spList1.clear();
			 spList2.clear();
			 spList = (List<UploadOssBean>) SPUtils.getObjectFromShare(MyVideoListActivity.this,
					 "list");
			 for (int i = 0; i < spList.size(); i++) {
				 if (!spList.get(i).isUpload()) {
					 spList1.add(spList.get(i));
				 }else {
					 spList2.add(spList.get(i));
				 }
			 }
			 // Group 0 gets the tasks not yet uploaded and group 1 the uploaded ones. handler1
			 // later clears and refills these same list objects in place.
			 arrayListGroup.get(0).setList(spList1);
			 arrayListGroup.get(1).setList(spList2);
			 adapter.notifyDataSetChanged();
		 }



	}

	/**
	 * Appends the two group beans labelled 上传列表 and 已完成. It must run only once, since each call
	 * adds two more groups.
	 */
	private void listGroupInit() {
		UploadOssBean uploadOssBean1 = new UploadOssBean();
		uploadOssBean1.setName("上传列表");
		uploadOssBean1.setList(spList1);
		arrayListGroup.add(uploadOssBean1);

		UploadOssBean uploadOssBean2 = new UploadOssBean();
		uploadOssBean1.setList(spList2);
		uploadOssBean2.setName("已完成");
		arrayListGroup.add(uploadOssBean2);


	}


	/**
	 * The handler is created on the thread that constructs the activity, so handleMessage and its
	 * adapter update run there and not on the timer thread.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					spList1.clear();
					spList2.clear();
					spList = (List<UploadOssBean>) SPUtils.getObjectFromShare(MyVideoListActivity.this,
							"list");
					// A missing stored list is treated as empty, which empties both groups.
					if (spList == null) {
						spList = new ArrayList<>();
					}
					for (int i = 0; i < spList.size(); i++) {
						if (!spList.get(i).isUpload()) {
							spList1.add(spList.get(i));
						}else {
							spList2.add(spList.get(i));
						}
					}

					arrayListGroup.get(0).setList(spList1);
					arrayListGroup.get(1).setList(spList2);
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	};
	
	@Override  
	protected void onDestroy() {
		super.onDestroy();
		cancelTask();
	}

	private void startUI() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler1.sendEmptyMessage(1);
			}
		};
		timer = new Timer();
		// The first tick comes after 300 ms, then one every 300 ms until cancelTask runs.
		timer.schedule(task, 300, 300);
	}

	public void cancelTask() {
		if (null != timer) {
			timer.cancel();
			// Setting the field to null makes later calls do nothing.
			timer = null;
			Log.d("上传处理事件：", "关闭了定时器");
		}
	}
}

/*
 * Records and replays one video answer for a single task_id and cid pair, keeping the answer's
 * file path in the local task-data store. On start it looks up the saved row for that pair to show
 * a thumbnail. Tapping the video area looks the row up again and plays the stored path. Tapping
 * the capture area launches VideoActivity for a result, and the returned path replaces any earlier
 * row for the pair. Both the back control and the system back key go through close(), which hands
 * the stored path back to the caller.
 */
package com.evdenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.evdenex.R;
import com.evdenex.activity.camera.VideoActivity;
import com.evdenex.bean.database.TaskSaveDataBean;
import com.evdenex.data.TaskDataUtils;
import com.evdenex.util.PubUtils;

/**
 * 视频
 */
public class VideoPlayActivity extends Activity {
	private String photoUrl;
	private String filename;
	private Bitmap photo;
	private String cid;
	private String task_id;
	private String topic_id;
	private String option_id;
	private String saveDir;
	private VideoView videoView;
	private MediaController videoController;
	private ImageView video_img;
	private ImageView video_play_img;
	
	private LinearLayout video_layout;
	private String videoSkipto;
	private String videoSort;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_play);
		final Intent intent = getIntent();
		cid = intent.getStringExtra("cid");
		task_id = intent.getStringExtra("task_id");
		topic_id = intent.getStringExtra("topic_id");
		option_id = intent.getStringExtra("option_id");
		videoSkipto = intent.getStringExtra("skipto");
		videoSort = intent.getStringExtra("sort");
		saveDir = Environment.getExternalStorageDirectory()+"/evdenex/answer/";
		videoView = (VideoView) this.findViewById(R.id.video);
		videoController = new MediaController(this);
		video_img = (ImageView) this.findViewById(R.id.video_img);
		video_play_img = (ImageView) this.findViewById(R.id.video_play_img);

		video_layout = (LinearLayout) this.findViewById(R.id.video_layout);
		LinearLayout video_back_layout =  (LinearLayout) this.findViewById(R.id.video_back_layout);
		LinearLayout get_video_layout = (LinearLayout) this.findViewById(R.id.get_video_layout);
		
		//显示视频缩略图
		TaskSaveDataBean data = TaskDataUtils.findFirstTaskSaveBeanUtil(this, Selector.from(TaskSaveDataBean.class).where("task_id", "=",task_id).and("cid", "=", cid));
		// The row is matched on both task_id and cid. When no row exists, the thumbnail view keeps
		// whatever its layout shows.
		if(data != null){
			// The thumbnail is taken from the saved video path at 720x960, using the MICRO_KIND
			// thumbnail type.
			Bitmap photo = PubUtils.getVideoThumbnail(data.getAnswer(), 720, 960, MediaStore.Images.Thumbnails.MICRO_KIND);
			video_img.setImageBitmap(photo);
		}
		
		video_back_layout.setOnClickListener(new View.OnClickListener() {
			 @Override
				public void onClick(View v) {
					VideoPlayActivity.this.close();
					
				}
			});
		
		video_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			 public void onClick(View v) {
				// The store is queried again on every tap instead of reusing the row from
				// onCreate, so a video recorded earlier in this session is the one that plays.
				TaskSaveDataBean data = TaskDataUtils.findFirstTaskSaveBeanUtil(VideoPlayActivity.this, Selector.from(TaskSaveDataBean.class).where("task_id", "=",task_id).and("cid", "=", cid));
				String path = "";
                if(data != null){
                	path  = data.getAnswer();
				}
					
					// An empty or missing path leaves all views as they are, so nothing plays.
					if(TextUtils.isEmpty(path))
					{
						
					}
					else
					{
						// The thumbnail and play icon are hidden before the VideoView is shown, so
						// the player takes their place.
						video_img.setVisibility(View.GONE);
						video_play_img.setVisibility(View.GONE);
						videoView.setVisibility(View.VISIBLE);
						videoView.setVideoPath(path);
						// The view and the controller are linked both ways so the on-screen
						// controls drive this VideoView.
						videoView.setMediaController(videoController);
						videoController.setMediaPlayer(videoView);
						videoView.requestFocus();
						videoView.start();
						
					}
			}
		});
		
		get_video_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getVideoFromCamera();
				
			}
		});
		
		
	}
	
	protected void getVideoFromCamera() {
		// A recording is only started when external storage is mounted. Request code 0 must match
		// the case handled in onActivityResult.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(VideoPlayActivity.this,VideoActivity.class);
			startActivityForResult(intent, 0);
        } else {
            PubUtils.popTipOrWarn(VideoPlayActivity.this, "请确认您开启了存储权限");
        }
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled recording, is ignored, so the
		// earlier answer stays.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// Reads the "path" and "filename" extras returned by VideoActivity.
				photoUrl = data.getExtras().getString("path");
		        filename = data.getExtras().getString("filename");
		        photo = PubUtils.getVideoThumbnail(photoUrl, 720, 960, MediaStore.Images.Thumbnails.MICRO_KIND);
		        saveImage(photo,photoUrl);
				break;

			default:
				break;
			}
		}
	}
	
	public void saveImage(Bitmap bmp,String fileName){
			try {
					String AnswerPath = fileName;
					// Existing rows for this task_id and cid are deleted first, so the insert
					// below replaces any earlier answer for the pair instead of adding another
					// row.
					TaskDataUtils.deleteUtil(this, Selector.from(TaskSaveDataBean.class).where("task_id", "=",task_id).and("cid", "=", cid));
					TaskSaveDataBean taskdata = new TaskSaveDataBean();
					taskdata.setTask_id(task_id);
					taskdata.setTopic_id(topic_id);
					// option_id is only set when the launching intent supplied it.
					if (option_id != null){
						taskdata.setOption_id(option_id);
					}
					
					taskdata.setAnswer(AnswerPath);
					taskdata.setCid(cid);
					taskdata.setFilename(filename);
					// The new answer is stored as type "video" and marked as not yet uploaded.
					taskdata.setUploadFlag(false);
					taskdata.setType("video");
					taskdata.setSkipto(videoSkipto);
					taskdata.setSort(videoSort);
					taskdata.setAnswer_rules("");
					TaskDataUtils.taskSaveUtil(this, taskdata);
					video_img.setImageBitmap(bmp);
					// The player is prepared with the new file but left hidden. The screen goes
					// back to thumbnail plus play icon, and playback waits for a tap.
					videoView.setVideoURI(Uri.parse(AnswerPath));
					videoView.setMediaController(videoController);
					videoController.setMediaPlayer(videoView);
					videoView.setVisibility(View.GONE);
					video_img.setVisibility(View.VISIBLE);
					video_play_img.setVisibility(View.VISIBLE);
					
				} catch (Exception e) {
					// Any failure while saving or updating the views is only printed, so the
					// caller gets no signal that it failed.
					e.printStackTrace();
				}
	}
	
	/**
	 * Returns RESULT_OK with the stored path only when a row exists; otherwise the activity
	 * finishes with the default cancelled result.
	 */
	public void close(){
		 TaskSaveDataBean data = TaskDataUtils.findFirstTaskSaveBeanUtil(VideoPlayActivity.this, Selector.from(TaskSaveDataBean.class).where("task_id", "=",task_id).and("cid", "=", cid));
		 if(data != null){
			Intent intent = new Intent();
			intent.putExtra("path", data.getAnswer());
			setResult(RESULT_OK, intent);   
		}
		finish();
	}
	
	@Override
 	public void onBackPressed() {
		close();
	}

}

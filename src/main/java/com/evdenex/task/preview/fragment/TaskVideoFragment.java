/*
 * Shows one video question, where a tap either plays the recorded video or starts recording a new
 * one. onCreate reads the content and task id from the arguments, and initView draws a thumbnail
 * from the stored video path when a row exists. getVideo chooses its route by whether a stored row
 * exists for this task id and cid. With a row, it opens the player with request code 6; without
 * one, it opens the recorder with request code 5 if external storage is mounted. onActivityResult
 * saves a new row for code 5 and only refreshes the thumbnail for code 6.
 */
package com.evdenex.task.preview.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.evdenex.R;
import com.evdenex.activity.VideoPlayActivity;
import com.evdenex.activity.camera.VideoActivity;
import com.evdenex.bean.database.TaskSaveDataBean;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.data.TaskDataUtils;
import com.evdenex.util.PubUtils;

/**
 * Content and task id arrive through the constructor, which is why ValidFragment is suppressed;
 * they are also kept in the arguments Bundle for a page the system recreates.
 */
@SuppressLint({ "ValidFragment", "SimpleDateFormat" })
public class TaskVideoFragment extends Fragment {
	private View rootView;
	private FrameLayout video_layout;
	// Path of the last recorded video, taken from the recorder's result.
	private String video_photoUrl;
	private Content content;
	private ImageView imageView;
	private String video_filename;
	private String task_id;

	/** Used when the system recreates the page; the values come back from the arguments. */
	public TaskVideoFragment() {
	}

	public TaskVideoFragment(Content content, String task_id) {
		super();
		this.content = content;
		this.task_id = task_id;
		Bundle args = new Bundle();
		args.putSerializable("content", content);
		args.putString("task_id", task_id);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored from the arguments, so a recreated page still knows its question and task.
		content = (Content) getArguments().getSerializable("content");
		task_id = getArguments().getString("task_id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Built only once; a kept view is detached from its old parent before it is reused.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_task_video,
					container, false);
			initView();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView() {
		TextView label = (TextView) rootView.findViewById(R.id.label);
		TextView descript = (TextView) rootView.findViewById(R.id.descript);

		video_layout = (FrameLayout) rootView.findViewById(R.id.video_layout);
		video_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getVideo();
			}
		});

		imageView = (ImageView) rootView.findViewById(R.id.imageView);


		TaskSaveDataBean taskSaveDataBean = TaskDataUtils
				.findFirstTaskSaveBeanUtil(getActivity(),
						Selector.from(TaskSaveDataBean.class)
								.where("task_id", "=", task_id).and("cid", "=",
										content.getCid()));
		
		// A stored row holds the video's file path as its answer; a thumbnail is drawn only when
		// that path is non-empty.
		if (taskSaveDataBean != null) {
			String picPath = taskSaveDataBean.getAnswer();
			if (!TextUtils.isEmpty(picPath)) {
				Bitmap videoThumbnail = PubUtils.getVideoThumbnail(picPath, 720, 960,
						MediaStore.Images.Thumbnails.MICRO_KIND);
				imageView.setImageBitmap(videoThumbnail);
			}
		}
		
		
		TextView required_tv = (TextView) rootView.findViewById(R.id.required_tv);
		if (content.getField_options().getRequired()) {
			required_tv.setBackgroundResource(R.drawable.red_stroke_btn_bg);
			required_tv.setTextColor(Color.parseColor("#ef4156"));
		}

		label.setText(content.getLabel());
		descript.setText(content.getDescript());
	}
	
	// Plays the saved video if there is one, otherwise records a new one
	public void getVideo() {

		TaskSaveDataBean taskSaveDataBean = TaskDataUtils
				.findFirstTaskSaveBeanUtil(
						getActivity(),
						Selector.from(TaskSaveDataBean.class)
								.where("task_id", "=", task_id)
								.and("cid", "=", content.getCid()));

		if (taskSaveDataBean != null) {
			// The player receives the same keys the rows are stored under, along with an empty
			// option id, the sort value and the skip target.
			Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
			intent.putExtra("task_id", task_id);
			intent.putExtra("cid", content.getCid());
			intent.putExtra("topic_id", content.getTopic_id());
			intent.putExtra("option_id", "");
			intent.putExtra("sort", content.getSort());
			intent.putExtra("skipto", content.getField_options().getSkipto());

			startActivityForResult(intent, 6);
		} else {
			getVideoFromCamera();
		}
	}

	protected void getVideoFromCamera() {
		String state = Environment.getExternalStorageState();
		// Recording starts only when external storage is mounted; otherwise a tip is shown and
		// nothing is launched.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			startActivityForResult(
					new Intent(getActivity(), VideoActivity.class),
					5);
		} else {
			PubUtils.popTipOrWarn(getActivity(), "请确认您开启了存储权限");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 5) {
				// The recorder returns the file path and file name as extras named path and
				// filename.
				video_photoUrl = data.getExtras().getString("path");
				video_filename = data.getExtras().getString("filename");
				imageView.setImageBitmap(PubUtils.getVideoThumbnail(
						video_photoUrl, 720, 960,
						MediaStore.Images.Thumbnails.MICRO_KIND));

				TaskSaveDataBean taskSaveDataBean = new TaskSaveDataBean();
				taskSaveDataBean.setTask_id(task_id);
				taskSaveDataBean.setAnswer_rules("");
				taskSaveDataBean.setTopic_id(content.getTopic_id());
				taskSaveDataBean.setOption_id("");
				taskSaveDataBean.setAnswer(video_photoUrl);
				taskSaveDataBean.setCid(content.getCid());
				taskSaveDataBean.setFilename(video_filename);

				// Saved with the upload flag false and the type video, keyed by task id and cid
				// like the rows the other question pages write.
				taskSaveDataBean.setUploadFlag(false);
				taskSaveDataBean.setType("video");
				taskSaveDataBean.setSkipto(content.getField_options()
						.getSkipto());
				taskSaveDataBean.setSort(content.getSort());

				TaskDataUtils.taskSaveUtil(getActivity(), taskSaveDataBean);

			} else if (requestCode == 6) {
				// For the player only the thumbnail is refreshed, from the returned path; no row
				// is written here.
				String picPath = data.getExtras().getString("path");
				Bitmap videoThumbnail = PubUtils.getVideoThumbnail(picPath, 720, 960,
						MediaStore.Images.Thumbnails.MICRO_KIND);

				imageView.setImageBitmap(videoThumbnail);
			}
		}
	}

}

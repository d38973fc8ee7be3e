/*
 * Builds a form item where the user enters a VIN and a chepai value and attaches a photo for each.
 * The constructor copies the Content's ids, type, options, skip target, sort index and required
 * flag into the base layout, then inflates task_vin and wires it in initView. addPicView fills
 * each photo slot and keeps its image view; the host later calls setVinPic or setChePaiPic with a
 * local file path, which is stored and decoded through getLoacalBitmap. Taps on the confirm button
 * and on either photo view go to the OnVinListener, so setListener must be called before the user
 * can tap. Tapping a slot's preview opens TaskPhotoShowActivity with that slot's stored path.
 */
package com.evdenex.view.taskView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdenex.R;
import com.evdenex.activity.TaskPhotoShowActivity;
import com.evdenex.bean.taskshow.Content;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Vin采集的任务界面
 */
public class TaskVinLayout extends TaskBaseLayout {
	private Context context;
	/**
	 * Public so the host can read the typed vin and chepai text directly.
	 */
	public EditText vinEdit, chepaiEdit;
	/**
	 * Set by addPicView; setVinPic and setChePaiPic draw into these, so they must run after the
	 * constructor.
	 */
	private ImageView vinImage, chepaiImage;
	private Button sureBtn;
	private OnVinListener listener;
	/**
	 * Last paths passed to setVinPic and setChePaiPic, read by the preview click; null until set.
	 */
	String vinPath;
	String chepaiPath;
	private Content content;
	private String task_id;
	/**
	 * Tapping these views starts capture through the listener rather than showing the picture.
	 */
	private ImageView vinPhoto;
	private ImageView chepaiPhoto;

	public TaskVinLayout(Context context, Content content, String task_id) {
		super(context);
		this.context = context;
		this.content = content;
		this.task_id = task_id;
		setCid(content.getCid());
		setTopic_id(content.getTopic_id());
		setType(content.getField_type());
		setFieldOption(content.getField_options());
		// getField_options() is dereferenced here and below, so Content must carry field options.
		setSkipto(content.getField_options().getSkipto());// 跳转至哪一个
		// sort is parsed from text; a non-numeric value throws NumberFormatException and the
		// layout is not built.
		setIndex(Integer.valueOf(content.getSort()));
		// A null required value leaves the base layout's default flag in place.
		if (content.getField_options().getRequired() != null) {
			setIsrequired(content.getField_options().getRequired());
		}

		// Inflated without a parent and then attached with addView below.
		View view = LayoutInflater.from(context).inflate(
				R.layout.task_vin, null);

		initView(context, view, content, isIsrequired());
		addView(view);

	}

	private void initView(Context context, View view, Content content,
			Boolean isIsrequired) {
		TextView label = (TextView) view.findViewById(R.id.label);
		TextView descript = (TextView) view.findViewById(R.id.descript);
		TextView required_tv = (TextView) view.findViewById(R.id.required_tv);
		// Only required fields get the stroke background and the colored text; others keep the
		// layout's default look.
		if (isIsrequired) {// 该字段是否是必须回答的字段

			required_tv.setBackgroundResource(R.drawable.red_stroke_btn_bg);
			required_tv.setTextColor(Color.parseColor("#ef4156"));
		}

		label.setText(content.getLabel());
		descript.setText(content.getDescript());

		vinEdit = (EditText) view.findViewById(R.id.vin_edit);
		chepaiEdit = (EditText) view.findViewById(R.id.chepai_edit);
		vinPhoto = (ImageView) view.findViewById(R.id.vin_photo);
		chepaiPhoto = (ImageView) view.findViewById(R.id.chepai_photo);
		LinearLayout vinLayout = (LinearLayout) view
				.findViewById(R.id.vinLayout);
		LinearLayout chepaiLayout = (LinearLayout) view
				.findViewById(R.id.chepaiLayout);

		sureBtn = (Button) view.findViewById(R.id.vin_sure_btn);

		label.setText(content.getLabel());
		descript.setText(content.getDescript());

		// The vin slot is filled before the chepai slot; each call records its own image view.
		addPicView(vinLayout, true);
		addPicView(chepaiLayout, false);
		// 确定按钮点击
		sureBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only forwards the click; the listener must already be set.
				listener.queryVinTie();
			}
		});

		// 点击vin码
		vinPhoto.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// true marks the vin photo; content is passed back so the listener knows which
				// field it is.
				listener.startTakeVin(true, content);
			}
		});

		// 点击车牌
		chepaiPhoto.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// false marks the chepai photo.
				listener.startTakeVin(false, content);
			}
		});

	}

	/**
	 * 添加样式布局
	 */
	private void addPicView(LinearLayout layout, final boolean isVinPic) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.task_photo_item, null);
		FrameLayout photo_layout = (FrameLayout) view
				.findViewById(R.id.photo_layout);
		ImageView photo_img = (ImageView) view.findViewById(R.id.photo_img);
		TextView photo_tv = (TextView) view.findViewById(R.id.photo_tv);
		ImageView photo_status_img = (ImageView) view
				.findViewById(R.id.photo_status_img);
		RelativeLayout preview_layout = (RelativeLayout) view
				.findViewById(R.id.preview_layout);

		// The status icon starts as the camera drawable.
		photo_status_img.setImageDrawable(context.getResources().getDrawable(
				R.drawable.camera));

		photo_tv.setText(isVinPic ? "VIN码照片" : "车牌照片");

		// 点击预览
		preview_layout
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty yz_url is sent with the slot's current path as new_url; if no
						// picture was set yet, new_url is null.
						Intent intent = new Intent(context,
								TaskPhotoShowActivity.class);
						intent.putExtra("yz_url", "");
						intent.putExtra("new_url", isVinPic ? vinPath : chepaiPath);
						context.startActivity(intent);
					}
				});

		// Clearing first keeps exactly one photo item in the container.
		layout.removeAllViews();
		layout.addView(view);

		// Storing the view here lets setVinPic and setChePaiPic update the right slot.
		if (isVinPic)
			vinImage = photo_img;
		else
			chepaiImage = photo_img;
	}

	/**
	 * 设置vin的文字
	 * 
	 * @param text
	 */
	public void setVinText(String text) {
		vinEdit.setText(text);
	}

	/**
	 * 设置车牌的文字
	 * 
	 * @param text
	 */
	public void setChePaiText(String text) {
		chepaiEdit.setText(text);
	}

	/**
	 * 设置vinPic的图片
	 * 
	 * @param vinPath
	 */
	public void setVinPic(String vinPath) {
		// The path is stored before decoding, so preview uses it even when decoding yields null.
		this.vinPath = vinPath;
		Bitmap bitmap = getLoacalBitmap(vinPath);
		// A null bitmap from a missing file clears the image.
		vinImage.setImageBitmap(bitmap);
	}

	/**
	 * 设置chepaiPic的图片
	 * 
	 * @param chepaiPath
	 */
	public void setChePaiPic(String chepaiPath) {
		this.chepaiPath = chepaiPath;
		Bitmap bitmap = getLoacalBitmap(chepaiPath);
		chepaiImage.setImageBitmap(bitmap);
	}

	/**
	 * 设置监听
	 * 
	 * @param listener
	 */
	public void setListener(OnVinListener listener) {
		this.listener = listener;
	}

	/**
	 * 监听接口
	 */
	public interface OnVinListener {
		void queryVinTie();

		/**
		 * var is true for the vin photo and false for the chepai photo.
		 */
		void startTakeVin(boolean var, Content content);
	}

	/**
	 * 加载本地图片
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap getLoacalBitmap(String url) {
		// Opens the path as a stream and decodes it; a missing file gives null, and decodeStream
		// also gives null for data it cannot decode.
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(url);
			return BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			// fis stays null when opening failed, so there is nothing to close; otherwise the
			// stream is closed on both the success and failure paths.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

/*
 * Wraps a PopupWindow that drops down below a reference view. Its content is either a caller's
 * view or the default task_pop layout, which has a text view and a background area v_other. init
 * builds a new PopupWindow and a default slide-down animation each time the content view is set.
 * showPopWin shows the popup and plays the default animation or a supplied one, and a supplied
 * animation then replaces the default for later calls. In the default layout, tapping v_other
 * dismisses the popup and calls the listener, so setOnTaskPopListener must be called first.
 */
package com.evdenex.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdenex.R;

/**
 * 自定义弹出框
 */

public class TaskPopWindow<T> implements View.OnClickListener {
	private onTaskPopListener onTaskPopListener;
	private PopupWindow powWin;
	// 弹出框的内容布局
	private View contentView;
	/**
	 * Only the Activity constructor sets this. It decides whether v_other gets the click handler
	 * and whether the text view or the whole content view is animated.
	 */
	private boolean isDefaultLayout = false;
	private TextView task_pop_tv;
	private View v_other;
	private Animation ani;

	/**
	 * 自定义布局
	 * 
	 * @param v
	 *            弹出框内容布局
	 */
	public TaskPopWindow(View v) {
		this.contentView = v;
		init();
	}

	/**
	 * 默认样式布局
	 */
	public TaskPopWindow(Activity context) {
		this.contentView = View.inflate(context, R.layout.task_pop, null);
		// 显示文字
		task_pop_tv = (TextView) contentView.findViewById(R.id.task_pop_tv);
		v_other = contentView.findViewById(R.id.v_other);
		isDefaultLayout = true;
		init();
	}
	
	/**
	 * 设置显示内容
	 */
	public void setContent(String content) {
		// Works only with the default layout; with a custom view, task_pop_tv is null.
		task_pop_tv.setText(content);
	}

	public void setContentView(View v) {
		this.contentView = v;
		isDefaultLayout = false;
		init();
	}

	/** 获取控件在在屏幕上的相对位置 **/
	private int location[];
	/** 相对位置 **/
	private static final int RELATIVEHEIGHT = 0;

	private void init() {
		location = new int[2];
		ViewGroup.LayoutParams lp = contentView.getLayoutParams();
		// A view inflated without a parent has no layout params, so the popup then fills its
		// parent in both directions.
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		powWin = new PopupWindow(contentView, lp.width, lp.height);
		// 设置可触摸
		powWin.setBackgroundDrawable(new ColorDrawable(0x0));
		// 设置焦点点击外部取消
		powWin.setOutsideTouchable(true);
		// Y runs from -1 to 0 of the view's own height, so the content slides down from one height
		// above its final place.
		ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
				Animation.RELATIVE_TO_SELF, 0f);
	}

	/** 弹出框位置 相对于参考控件 **/
	public void showPopWin(View v, int position, Animation ani) {
		if(isDefaultLayout) {
			v_other.setOnClickListener(this);
		}
		// 获取控件在屏幕上的相对位置
		v.getLocationInWindow(location);
		// position is the vertical offset in pixels below v. The shorter overloads pass
		// RELATIVEHEIGHT, which is 0.
		powWin.showAsDropDown(v, 0, position);
		// A non-null animation is kept in this.ani, so it is also used by later calls that pass
		// null.
		if (ani != null) {
			this.ani = ani;
		}
		if(isDefaultLayout) {
			task_pop_tv.startAnimation(this.ani);
		} else {
			contentView.startAnimation(this.ani);
		}
		
		powWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}
	
	public PopupWindow getPopupWindow() {
		return powWin;
	}

	public void showPopWin(View v, Animation ani) {
		showPopWin(v, RELATIVEHEIGHT, ani);
	}

	public void showPopWin(View v) {
		showPopWin(v, null);
	}

	public interface onTaskPopListener {
		public void dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.v_other:
				if(powWin.isShowing()) {
					powWin.dismiss();
					onTaskPopListener.dismiss();
				}
				break;
		}
	}

	public void setOnTaskPopListener(onTaskPopListener onTaskPopListener) {
		this.onTaskPopListener = onTaskPopListener;
	}
}

/*
 * Shows a drop-down PopupWindow under an anchor view with two actions: one opens HelpActivity and
 * the other opens the dialer with a fixed number. Tapping the surrounding margin closes the window
 * and notifies the onTaskDialogListener. Constructors and setContentView run init, which builds a
 * fresh PopupWindow and resets the slide-in animation. showPopWin shows the window and animates
 * task_pop_layout for the built-in layout, or the whole view otherwise.
 */
package com.evdenex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evdenex.R;
import com.evdenex.activity.HelpActivity;

public class TaskInfoPopWindow<T> implements View.OnClickListener {
	private onTaskDialogListener onTaskDialogListener;
	private Context context;
	private LinearLayout task_info_pop_layout;
	private LinearLayout task_phone_pop_layout;
	private LinearLayout task_pop_layout;
	/**
	 * pop的相对窗口的位置，如果xoff为0，那么pop显示时的左右位置会是在它所点击到的相对于窗口的位置的左右，灵活性大些 可适用于
	 * 随着点击的位置不一样，而相对位置不一样的情况，也可以使用相对于点击控件的相对左右位置
	 */
	private int location[];
	/**
	 * pop的相对Y轴的移动，如果负值的话，则往上增加绝对值大小的平面上去
	 */
	private static final int RELATIVEHEIGHT = 0;
	/**
	 * 默认布局与自定义布局切换标志 true->使用默认布局 false->使用自定义布局
	 */
	private boolean isDefaultLayout=false;
	/**
	 * 父窗口容器对象
	 */
	private PopupWindow powWin;
	/**
	 * 空出来的周围一圈，能够点击关闭本窗口的view
	 */
	private View v_other;
	/**
	 * 默认动画
	 */
	private Animation defaultAnimation;
	/**
	 * 布局container
	 */
	private View contentView;
	/**
	 * 对外接口，初始化显示参数的地方，进行显示数据的设置
	 * @param activity 使用默认布局时的上下文
	 */
	@SuppressWarnings("deprecation")
	public TaskInfoPopWindow(Activity activity) {
		this.context = activity;
		contentView = View.inflate(activity, R.layout.task_info_pop, null);
		task_phone_pop_layout = (LinearLayout) contentView.findViewById(R.id.task_phone_pop_layout);
		task_info_pop_layout = (LinearLayout) contentView.findViewById(R.id.task_info_pop_layout);
		task_pop_layout = (LinearLayout) contentView.findViewById(R.id.task_pop_layout);
		// Both action rows route to this class's onClick, which switches on the view id.
		task_info_pop_layout.setOnClickListener(this);
		task_phone_pop_layout.setOnClickListener(this);
		v_other = contentView.findViewById(R.id.v_other);
		/**
		 * 设置使用默认布局的标志
		 */
		isDefaultLayout=true;
		init();
	}
	public TaskInfoPopWindow(View v) {
		contentView = v;
		init();
	}
	
	/**
	 * isDefaultLayout is left as it was, so after the Activity constructor showPopWin still
	 * animates task_pop_layout and not the new view.
	 */
	public void setContentView(View view) {
		contentView = view;
		init();
	}
	
	@SuppressWarnings("deprecation")
	private void init() {
		location = new int[2];
		ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		powWin = new PopupWindow(contentView, layoutParams.width,layoutParams.height);
		powWin.setBackgroundDrawable(new ColorDrawable(0x00000000));
		powWin.setOutsideTouchable(true);
		defaultAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
	}
	
	/**
	 * pop的显示方法
	 * @param v      显示的平面（父窗口），这里显示到了这里的下面（原本位置附加位置参数）
	 * @param height 根据你所需的Y轴位置进行参数设置，正常偏移高度
	 * @param animation 动画 默认是从上方滑入
	 */
	public void showPopWin(View v,int height, Animation animation) {
		if(isDefaultLayout){
			v_other.setOnClickListener(this);
		}
		v.getLocationInWindow(location);
		// The x offset is RELATIVEHEIGHT (0) and height is the y offset below the anchor; the
		// one-argument overloads pass 0.
		powWin.showAsDropDown(v, RELATIVEHEIGHT, height);//偏移标准位置

		// A non-null animation stays as the default for later shows, until init runs again.
		if(animation!=null){
			defaultAnimation = animation;
		}
		if(isDefaultLayout){
			task_pop_layout.startAnimation(defaultAnimation);
		}else {
			contentView.startAnimation(defaultAnimation);
		}
		powWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			public void onDismiss() {
				
			}
		});
		
	}
	/**
	 * 获取显示的pop实例，方便用来调用pop中的方法
	 */
	public PopupWindow getPopupWindow(){
		return powWin;
	}
	/**
	 * pop的显示方法
	 * @param v      显示的平面（父窗口），这里显示到了这里的下面（原本位置附加位置参数）
	 * @param animation 动画，为null时使用默认动画
	 */
	public void showPopWin(View v, Animation animation) {
		showPopWin(v, 0, animation);
	}
	
	/**
	 * pop的显示方法
	 * @param v      显示的平面（父窗口），这里显示到了这里的下面（原本位置附加位置参数）
	 */
	public void showPopWin(View v) {
		showPopWin(v, null);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.task_info_pop_layout:
			// The window stays open while HelpActivity starts.
			Intent intent = new Intent(context, HelpActivity.class);
			context.startActivity(intent);
			break;
		case R.id.task_phone_pop_layout:
			// ACTION_DIAL only fills in the dialer; the user still places the call.
			Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"000-00000000"));  
			callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(callIntent); 
			break;
		case R.id.v_other:
			if(powWin.isShowing()){
				powWin.dismiss();
				// The listener is notified only when the window was actually showing, and it must
				// be set beforehand.
				onTaskDialogListener.dismiss();
			}
			break;
		default:
			break;
		}
		
	}
	public interface onTaskDialogListener{
		void dismiss();
	}
	public void setOnTaskDialogListener(onTaskDialogListener onTaskDialogListener) {
		this.onTaskDialogListener = onTaskDialogListener;
	}
}

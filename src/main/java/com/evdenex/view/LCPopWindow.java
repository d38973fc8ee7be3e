/*
 * Shows a drop-down PopupWindow below an anchor view, built either from the built-in pop layout or
 * from a view the caller supplies. In the built-in layout, the ListView is filled from the list
 * given to setDates. Each constructor and setContentView runs init, which builds a fresh
 * PopupWindow and resets the slide-in animation, so set the content before showing. showPopWin
 * attaches a new adapter on each show, plays the animation on the list or the custom view, and
 * links dismissal to the OnPopListener. The listener also supplies each row's text and receives
 * item clicks, after which the window closes and the clicked row stays highlighted.
 */
package com.evdenex.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdenex.R;

import java.util.ArrayList;

public class LCPopWindow<T> implements View.OnClickListener {
	/**
	 * 获取文本信息的接口
	 */
	private OnPopListener<T> onPopListener;
	/**
	 * 一些需要显示的默认文本信息
	 */
	private ArrayList<T> dates;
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
	 * 上下文对象
	 */
	private Activity context;

	/**
	 * 默认布局中的列表
	 */
	private ListView lv_pop;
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
	public LCPopWindow(Activity activity) {
		this.context = activity;
		// The built-in layout must contain lv_pop and v_other; the margin view is what closes the
		// window through onClick.
		contentView = View.inflate(activity, R.layout.pop, null);
		lv_pop = (ListView) contentView.findViewById(R.id.lv_pop);
		v_other = contentView.findViewById(R.id.v_other);
		/**
		 * 设置使用默认布局的标志
		 */
		isDefaultLayout=true;
		init();
	}
	public LCPopWindow(View v) {
		contentView = v;
		init();
	}

	/**
	 * Builds a new PopupWindow and resets the animation to the slide-in default. The view is then
	 * shown and animated as a custom layout.
	 */
	public void setContentView(View view) {
		contentView = view;
		isDefaultLayout = false;
		init();
	}

	public void setDates(ArrayList<T> dates){
		this.dates = dates;
	}
	private void init() {
		location = new int[2];
		// A view inflated with a null root has no LayoutParams, so the window then falls back to
		// filling its parent in both directions.
		ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		powWin = new PopupWindow(contentView, layoutParams.width,layoutParams.height);
		// A background drawable is set, together with outside-touchable, so that touches outside
		// the content dismiss the window.
		powWin.setBackgroundDrawable(new ColorDrawable(0x00000000));
		powWin.setOutsideTouchable(true);
		// Y goes from -1 to 0 relative to the view's own height, so the content slides down one
		// full height into place while X stays fixed.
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
			// A new adapter is built on every show, so a list passed to setDates appears the next
			// time the window opens.
			PopAdapter pa = new PopAdapter(context);
			pa.setList(dates);
			lv_pop.setAdapter(pa);
		}
		v.getLocationInWindow(location);
		// The x offset is RELATIVEHEIGHT (0) and height is the y offset below the anchor's bottom
		// edge; for example, height 20 puts the window's top 20 px under the anchor.
		powWin.showAsDropDown(v, RELATIVEHEIGHT, height);//偏移标准位置

		// A non-null animation replaces the default for this and all later shows, until init runs
		// again; null keeps whatever is current.
		if(animation!=null){
			defaultAnimation = animation;
		}
		// In the built-in layout only the list animates, so the surrounding margin appears without
		// moving.
		if(isDefaultLayout){
			lv_pop.startAnimation(defaultAnimation);
		}else {
			contentView.startAnimation(defaultAnimation);
		}
		powWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

			public void onDismiss() {
				onPopListener.dismissPop();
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

	public void setOnPopListener( OnPopListener<T> onPopListener ){
		this.onPopListener = onPopListener;
	}

	public interface OnPopListener<T> {
		void dismissPop();
		void onItemClick(T t, int position);
		void initTextView(TextView tv, T t);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v_other:
			if(powWin.isShowing()){
				powWin.dismiss();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Index of the highlighted row. It starts at 0, so the first row is highlighted until an item
	 * is clicked with a listener set. It persists across shows because each getView reads it.
	 */
	private int showNum;
	class PopAdapter extends ArrayListAdapter<T>{

		public PopAdapter(Activity context) {
			super(context);
		}
		public PopAdapter(Activity context, ListView lv) {
			super(context, lv);
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = View.inflate(context, R.layout.pop_item, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv_item);
			ImageView imgHe = (ImageView) convertView.findViewById(R.id.img_item);
			tv.setTextColor(context.getResources().getColor(R.color.gray));
			imgHe.setBackgroundResource(R.color.pop_line_gray);
			// Colours are first reset to gray because convertView may be a recycled row that was
			// last drawn highlighted.
			if(showNum == position){
				tv.setTextColor(context.getResources().getColor(R.color.blue));
				imgHe.setBackgroundResource(R.color.blue);
			}
			T t = getItem(position);

			// Without a listener the row keeps the text from the pop_item layout.
			if (onPopListener != null)
				onPopListener.initTextView(tv, t);

			convertView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick (View v){
						if(onPopListener!=null){
							onPopListener.onItemClick( getItem(position), position );
							// The highlight moves only when a listener exists; the new index takes
							// effect on rows drawn after this, for example on the next show.
							showNum = position;
						}
						if (powWin.isShowing())
							powWin.dismiss();
					}
				});


			return convertView;
		}
	}
}

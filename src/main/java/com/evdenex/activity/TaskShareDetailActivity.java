/*
 * Shows one share task, passed as a TaskShareBean in the intent extra "share", and lets the user
 * share it. onCreate fills the icon, name, per-click amount and remaining/total click counts from
 * that bean. onClick either opens the share panel or closes the screen. The panel offers the two
 * WEIXIN targets, uses the task name as both title and text, and links to the task url.
 */
package com.evdenex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdenex.R;
import com.evdenex.bean.other.TaskShareBean;
import com.evdenex.util.ImageLoader;
import com.evdenex.util.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享赚任务详情，分享到微信
 */
public class TaskShareDetailActivity extends BaseActivity implements View.OnClickListener {

	private TaskShareBean share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_share_detail);
		// The bean must be present, because every line below dereferences share and onClick reads
		// it again when sharing.
		share = (TaskShareBean) getIntent().getSerializableExtra("share");
		((TextView) findViewById(R.id.title)).setText("任务详情");
		findViewById(R.id.left_layout).setOnClickListener(this);
		findViewById(R.id.share_btn).setOnClickListener(this);
		// The rows after this one render the bean as text; for example, rest 3 of total 10 reads
		// "3/10次".
		new ImageLoader(this).displayImage((ImageView) findViewById(R.id.icon_img), share.getIcon());
		((TextView) findViewById(R.id.task_name)).setText(share.getName());
		((TextView) findViewById(R.id.money_tv)).setText("￥" + share.getEvery_click_salary());
		((TextView) findViewById(R.id.rest_click_tv)).setText(share.getRest_clickable_nums() + "/" + share.getTotal_clickable_nums() + "次");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.share_btn) {
			new ShareUtils(this).show(new UMImage(this, R.drawable.logo_new), null, null,
					new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE },
					share.getName(), share.getName(), share.getUrl(), null);
		} else {
			// Only the back layout and the share button register this listener, so any other id
			// here is the back layout.
			finish();
		}
	}
}

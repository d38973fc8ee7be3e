/*
 * Lets the user apply to close their account. The screen shows the phone number stored in
 * SharePref and has a link to YinsiActivity. The apply button does nothing beyond a toast until
 * the agreement checkbox is ticked. Once it is ticked, a two-button confirm dialog opens, and its
 * first button moves on to AuthConfirmActivity.
 */
package com.evdenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenex.R;
import com.evdenex.util.SharePref;
import com.evdenex.zsx.ComDialog;

/**
 * 申请注销账户
 */
public class LogoffAccountActivity extends BaseActivity implements
		View.OnClickListener {
	private SharePref spf;
	AppCompatCheckBox checkBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logout);
		init();
	}

	TextView accountTv;

	private void init() {
		spf = new SharePref(LogoffAccountActivity.this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("注销账户");
		checkBox = (AppCompatCheckBox)findViewById(R.id.checkbox);
		findViewById(R.id.tv_logoff_accout).setOnClickListener(this);
		findViewById(R.id.btn_apply_logoff).setOnClickListener(this);
		findViewById(R.id.left_layout).setOnClickListener(this);
		accountTv = (TextView)findViewById(R.id.tv_account_id);
		// The account shown is whatever phone number SharePref currently holds for this user.
		accountTv.setText("注销账户：" + spf.getPhone());
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.tv_logoff_accout:
				// The type extra set to logoff is the only data passed to YinsiActivity.
				Intent intent = new Intent(LogoffAccountActivity.this, YinsiActivity.class);
				intent.putExtra("type", "logoff");
				startActivity(intent);
				break;
			case R.id.left_layout:
				this.finish();
				break;
			case R.id.btn_apply_logoff:
				applyLogoff();
				break;

		}
	}

	ComDialog dialog;

	private void applyLogoff() {
		// The dialog is built only after this check, so an unticked box never reaches the
		// confirmation step.
		if (checkBox.isChecked()) {
			dialog = new ComDialog(LogoffAccountActivity.this);
			dialog.showDialog(
					"注销帐号，你将无法再使用本帐号或找回你添加或綁定的任何内容或信息,请确认是否确认注销?"
					, new String[]{"立即注销", "我再想想"});
			dialog.setListener(new ComDialog.OnDialogClickListener() {
				@Override
				public void firstBtnClick() {
					// This screen is not finished here, so it stays in the back stack behind
					// AuthConfirmActivity.
					Intent intent = new Intent(LogoffAccountActivity.this, AuthConfirmActivity.class);
					startActivity(intent);
					dialog.dismission();
				}

				@Override
				public void secondBtnClick() {
					// The second button only closes the dialog; the checkbox stays ticked.
					dialog.dismission();
				}
			});
		} else {
			Toast.makeText(this, "请阅读并接受《用户注销协议》", Toast.LENGTH_LONG).show();

		}

	}

}

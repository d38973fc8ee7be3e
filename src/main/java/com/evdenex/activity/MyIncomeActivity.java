/*
 * Shows the user's income screen. On creation it wires up the title bar, buttons and summary rows,
 * then asks the server for an income overview and fills the total, balance and two amount fields
 * from the reply. The last balance received is kept in allBalance, and the two amounts in
 * zhichuzhong and yizhichu. The click handlers read these cached values to pre-check withdraw and
 * recharge requests and to pass amounts to the detail screens. A successful withdraw or recharge
 * request calls queryIncome again, so the shown figures and the cached balance follow the server.
 */
package com.evdenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.bean.income.IncomeBean;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsBalanceApply;
import com.evdenex.net.bean.ParamsBalanceIncome;
import com.evdenex.net.bean.ParamsBalanceRecharge;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.util.ValidationUtil;
import com.evdenex.view.CenterDialog;
import com.evdenex.view.dialog.LoadingDialog;
import com.evdenex.view.RechargeDialog;

/**
 * @ClassName: MyIncomeActivity
 * @Description: (我的收入界面)
 * 
 */
public class MyIncomeActivity extends BaseSlidingFinishActivity implements
		View.OnClickListener {

	private RelativeLayout right_layout;
	private LoadingDialog netLoadingDailog;
	/**
	 * These amounts go out as the "money" extra to the detail screens, and they stay "0" until the
	 * first income query succeeds.
	 */
	private String zhichuzhong = "0";
	private String yizhichu = "0";
	/**
	 * Latest balance string from the server, null until queryIncome succeeds. While it is null the
	 * local balance check before a withdraw or recharge is skipped, and only the server decides.
	 */
	private String allBalance;
	private SharePref spf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_income);
		init();
		// init must run first, because queryIncome writes into the views and uses the spf and
		// loading dialog that init creates.
		queryIncome();
	}

	/**
	 * @Title: init
	 * @Description: (初始化)
	 */
	private void init() {
		spf = new SharePref(MyIncomeActivity.this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("我的收入");
		((ImageView) findViewById(R.id.right_img))
				.setBackgroundResource(R.drawable.setting);
		((RelativeLayout) findViewById(R.id.left_layout))
				.setOnClickListener(this);
		netLoadingDailog = new LoadingDialog(MyIncomeActivity.this);
		right_layout = (RelativeLayout) findViewById(R.id.right_layout);
		right_layout.setOnClickListener(this);
		((TextView) findViewById(R.id.withdraw_btn)).setOnClickListener(this);
		((TextView) findViewById(R.id.chonghuafei_btn)).setOnClickListener(this);
		yizhichu_money = (TextView) findViewById(R.id.yizhichu_money);
		zhichuzhong_money = (TextView) findViewById(R.id.zhichuzhong_money);
		total_tv = (TextView) findViewById(R.id.total_tv);
		money_tv = (TextView) findViewById(R.id.money_tv);
		zhichuzhong_layout = (LinearLayout) findViewById(R.id.zhichuzhong_layout);
		yizhichu_layout = (LinearLayout) findViewById(R.id.yizhichu_layout);
		zhichuzhong_layout.setOnClickListener(this);
		yizhichu_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.withdraw_btn:
			final CenterDialog dialog = new CenterDialog();
			dialog.setCommitListener(new CenterDialog.commitListener() {

				@Override
				public void commit(String money) {
					// Only whole numbers of at least 10 pass. Input such as "10.5" or "abc" makes
					// parseInt throw and reach the catch, and "5" fails the range test. All three
					// show the same tip and leave the dialog open so the user can correct the
					// amount.
					try {
						int parseInt = Integer.parseInt(money);
						if (parseInt >= 10) {
							// Compared as doubles since the balance may carry decimals. With
							// allBalance "15.5" and money "20", 15.5 < 20 shows the
							// insufficient-balance tip and sends no request.
							if (allBalance != null && Double.valueOf(allBalance) < Double
									.valueOf(money)) {
								PubUtils.popTipOrWarn(MyIncomeActivity.this,
										"余额不足");
							} else {
								balanceApply(money);
							}
							// Dismissed on both the insufficient-balance path and the submitted
							// path, so only an invalid amount keeps the dialog open.
							dialog.dismiss();
						} else {
							PubUtils.popTipOrWarn(MyIncomeActivity.this,
									"请填写大于等于10的整数");
						}
					} catch (NumberFormatException e) {
						PubUtils.popTipOrWarn(MyIncomeActivity.this,
								"请填写大于等于10的整数");
					}
				}
			});
			// The message depends on whether an account is stored: with one, its value is shown,
			// otherwise the text says none is bound. The dialog still opens either way, so a
			// request can be sent, and the server's "no_account" answer is then handled in
			// balanceApply.
			dialog.showDialog(MyIncomeActivity.this, "提现",
					spf.getUserAcount() != null
							&& !TextUtils.isEmpty(spf.getUserAcount()) ? "满10元即可提现，支付宝手续费0.5%/次，最低1元/次，建议余额存多点再提现。\n"
							+ "提现账户（支付宝）："
							+ spf.getUserAcount()
							+ "。\n申请提交后将于5天内到账。"
							: "满10元即可提现，支付宝手续费0.5%/次，最低1元/次，建议余额存多点再提现。\n"
									+ "提现账户（支付宝）：您尚未绑定支付宝，无法提现。\n"
									+ "申请提交后将于5天内到账。", false,
					"请填写大于10的整数金额", "number");
			break;
		case R.id.chonghuafei_btn:
			// The recharge dialog is offered the stored phone number of the logged-in user.
			final RechargeDialog rechargeDialog = new RechargeDialog();
			rechargeDialog.showDialog(MyIncomeActivity.this, spf.getPhone(),
					new RechargeDialog.RechargeListener() {

						@Override
						public void commit(String money, String mobile) {
							// The target number must pass ValidationUtil.checkMobile before the
							// balance test runs. A bad number keeps the dialog open with a tip.
							if (ValidationUtil.checkMobile(mobile)) {
								if (allBalance != null && Double.valueOf(allBalance) < Double
										.valueOf(money)) {
									PubUtils.popTipOrWarn(
											MyIncomeActivity.this, "余额不足");
								} else {
									balanceRecharge(money, mobile);
								}
								rechargeDialog.dismiss();
							} else {
								PubUtils.popTipOrWarn(MyIncomeActivity.this,
										"请填写正确的手机号码");
							}
						}
					});
			break;
		case R.id.left_layout:
			// The caller receives RESULT_OK with an empty intent.
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		case R.id.right_layout:
			Intent changeAccountIntent = new Intent(MyIncomeActivity.this,
					ChangeAccountActivity.class);
			// Request code 1 is shared by all three screens started from this handler.
			startActivityForResult(changeAccountIntent, 1);
			break;
		case R.id.zhichuzhong_layout:
			intent = new Intent(MyIncomeActivity.this,
					IncomeExpenditureActivity.class);
			// Passes the cached amount, which is "0" if the income query has not returned yet.
			intent.putExtra("money", zhichuzhong);
			startActivityForResult(intent, 1);
			break;
		case R.id.yizhichu_layout:
			intent = new Intent(MyIncomeActivity.this,
					IncomeAlreadyExpenseActivity.class);
			intent.putExtra("money", yizhichu);
			startActivityForResult(intent, 1);
			break;
		}
	}

	private TextView yizhichu_money;
	private TextView zhichuzhong_money;
	private TextView total_tv;
	private LinearLayout zhichuzhong_layout;
	private LinearLayout yizhichu_layout;
	private TextView money_tv;

	/**
	 * @Title: queryIncome
	 * @Description: (查询收入)
	 */
	private void queryIncome() {
		// Both callbacks below dismiss this dialog, so it closes on success and on failure alike.
		netLoadingDailog.loading();
		ParamsBalanceIncome params = new ParamsBalanceIncome();
		params.setMoble(spf.getPhone());
		params.setToken(spf.getToken());
		params.setUser_id(spf.getUserId());
		// The TypeToken tells XxHttpClient to parse the reply as ResultBean<IncomeBean>, which is
		// why onSuccess can cast resultBean back to that type.
		XxHttpClient.obtain(MyIncomeActivity.this, "查询中...", params,
				new TypeToken<ResultBean<IncomeBean>>() {
				}.getType(), new XxHttpClient.HttpCallBack() {

					@Override
					public void onSuccess(String message,
							ResultBean<?> resultBean, int what) {
						if (netLoadingDailog != null)
							netLoadingDailog.dismissDialog();
						@SuppressWarnings("unchecked")
						ResultBean<IncomeBean> bean = (ResultBean<IncomeBean>) resultBean;
						IncomeBean incomeBean = bean.getData();
						// An income string such as "0" or "0.00" parses to 0 and shows the
						// no-earnings text instead of the number. Only a positive value is shown
						// as received.
						if (Float.valueOf(incomeBean.getOverview().getIncome()) > 0) {
							total_tv.setText(incomeBean.getOverview()
									.getIncome());
						} else {
							total_tv.setText("暂无收益");
						}
						money_tv.setText(incomeBean.getOverview().getBalance());
						// Cached for the balance pre-checks in onClick.
						allBalance = incomeBean.getOverview().getBalance();
						// These two cached values feed both the labels below and the extras passed
						// to the detail screens.
						zhichuzhong = incomeBean.getOverview().getWithdrawed();
						yizhichu = incomeBean.getOverview().getWithdrawing();
						zhichuzhong_money.setText(zhichuzhong);
						yizhichu_money.setText(yizhichu);
					}

					@Override
					public void onFailure(HttpException e, String message,
							int what) {
						if (netLoadingDailog != null)
							netLoadingDailog.dismissDialog();
						PubUtils.popTipOrWarn(MyIncomeActivity.this,
								"查询我的收入发生未知错误，请稍后再试");
					}
				}).send();
	}

	/**
	 * @Title: balanceApply
	 * @Description: (申请提现)
	 * @param money 提现金额
	 */
	private void balanceApply(String money) {
		ParamsBalanceApply params = new ParamsBalanceApply();
		params.setUser_id(spf.getUserId());
		params.setMoble(spf.getPhone());
		params.setToken(spf.getToken());
		params.setBalance_num(money);
		// The reply data is parsed as a plain String holding a status word.
		XxHttpClient.obtain(MyIncomeActivity.this, "申请提现中...", params,
				new TypeToken<ResultBean<String>>() {
				}.getType(), new XxHttpClient.HttpCallBack() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(String message,
							ResultBean<?> resultBean, int what) {
						ResultBean<String> bean = (ResultBean<String>) resultBean;
						String data = bean.getData();
						// "success" refreshes the overview through queryIncome. "fail",
						// "no_account" and any other value only show a tip, so the shown figures
						// stay as they were.
						if ("success".equals(data)) {
							PubUtils.popTipOrWarn(MyIncomeActivity.this,
									"您的提现申请已提交，请耐心等待通知");
							queryIncome();
						} else if ("fail".equals(data)) {
							PubUtils.popTipOrWarn(MyIncomeActivity.this, "余额不足");
						} else if ("no_account".equals(data)) {
							PubUtils.popTipOrWarn(MyIncomeActivity.this,
									"您尚未绑定支付宝，无法提现。");
							// With no account bound, the user is sent straight to
							// ChangeAccountActivity, started without a request code, unlike the
							// title-bar button.
							Intent changeAccountIntent = new Intent(
									MyIncomeActivity.this,
									ChangeAccountActivity.class);
							startActivity(changeAccountIntent);
						} else {
							PubUtils.popTipOrWarn(MyIncomeActivity.this,
									"申请失败，可能余额不足或操作入库失败。");
						}
					}

					@Override
					public void onFailure(HttpException e, String message,
							int what) {
						// A network failure shows a tip only, with no retry and no refresh.
						PubUtils.popTipOrWarn(MyIncomeActivity.this,
								"申请提现服务失败，网络错误，请稍后再试");
					}
				}).send();
	}

	/**
	 * @Title: balanceRecharge
	 * @Description: (申请充值)
	 * @param money 充值金额
	 * @param mobile 充值手机号
	 */
	private void balanceRecharge(String money, String mobile) {
		ParamsBalanceRecharge params = new ParamsBalanceRecharge();
		params.setUser_id(spf.getUserId());
		params.setMoble(spf.getPhone());
		// Two numbers go out: setMoble carries the logged-in user's stored phone, and
		// setCharge_moble carries the number typed in the dialog that receives the top-up.
		params.setCharge_moble(mobile);
		params.setToken(spf.getToken());
		params.setBalance_num(money);
		XxHttpClient.obtain(MyIncomeActivity.this, "申请充值中...", params,
				new TypeToken<ResultBean<String>>() {
				}.getType(), new XxHttpClient.HttpCallBack() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(String message,
							ResultBean<?> resultBean, int what) {
						ResultBean<String> bean = (ResultBean<String>) resultBean;
						String data = bean.getData();
						// Same status strings as balanceApply, but "no_account" here shows a tip
						// only and opens no screen.
						if ("success".equals(data)) {
							PubUtils.popTipOrWarn(MyIncomeActivity.this,
									"您的充值申请已提交，请耐心等待通知");
							queryIncome();
						} else if ("fail".equals(data)) {
							PubUtils.popTipOrWarn(MyIncomeActivity.this, "余额不足");
						} else if ("no_account".equals(data)) {
							PubUtils.popTipOrWarn(MyIncomeActivity.this,
									"您尚未绑定手机号，无法提现。");
						} else {
							PubUtils.popTipOrWarn(MyIncomeActivity.this,
									"申请失败，可能余额不足或操作入库失败。");
						}
					}

					@Override
					public void onFailure(HttpException e, String message,
							int what) {
						PubUtils.popTipOrWarn(MyIncomeActivity.this,
								"申请充值服务失败，网络错误，请稍后再试");
					}
				}).send();
	}
}

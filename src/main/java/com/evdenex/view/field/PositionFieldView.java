/*
 * Shows a location question with longitude, latitude and address fields whose hints are the task's
 * own place. Tapping get checks that location services are on, starts the application's location
 * client with this view as listener and shows a GPS dialog. onLocationChanged then stops the
 * client and either records the fix or shows a failure dialog.
 */
package com.evdenex.view.field;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.evdenex.EvdenexApplication;
import com.evdenex.R;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.dialog.GPSDialog;
import com.evdenex.view.dialog.ShowDialog;

/**
 * Location step, rendered as TaskPostionLayout does: "get" locates through the application's AMap
 * client and saves "lng,lat" with the address as the "position" row; "下一步" calls the listener.
 * The task's own place is shown as a hint until a fix arrives.
 */
public class PositionFieldView extends BaseFieldView implements View.OnClickListener, AMapLocationListener {

	private final TextView lngText;
	private final TextView latText;
	private final TextView positionText;
	private AMapLocation location;
	private GPSDialog gpsDialog;
	private ShowDialog showDialog;

	public PositionFieldView(Context context, Content content, String taskId, String location, String lat, String lng) {
		super(context, content, taskId, R.layout.task_position);
		lngText = (TextView) view.findViewById(R.id.lng_tv);
		latText = (TextView) view.findViewById(R.id.lat_tv);
		positionText = (TextView) view.findViewById(R.id.position_tv);
		lngText.setHint(lng);
		latText.setHint(lat);
		positionText.setHint(location);
		view.findViewById(R.id.get_btn).setOnClickListener(this);
		addNextButton();
	}

	@Override
	public void onClick(View v) {
		// With location services off the user is sent to the system settings; the result goes to
		// the hosting Activity under request code 2, so the context must be an Activity.
		if (!PubUtils.isOPen(getContext())) {
			PubUtils.popTipOrWarn(getContext(), "大侠，必须开启定位服务才能继续任务哦");
			((Activity) getContext()).startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 2);
			return;
		}
		EvdenexApplication.getInstance().startLocation(AMapLocationClientOption.AMapLocationMode.Battery_Saving,
				true, true, this);
		gpsDialog = new GPSDialog();
		gpsDialog.showDialog(getContext());
	}

	@Override
	public void onLocationChanged(AMapLocation loc) {
		// An error code of 0 marks a usable fix; anything else, or null, counts as a failure.
		if (loc != null && loc.getErrorCode() == 0) {
			EvdenexApplication.getInstance().stopLocation();
			gpsDialog.close();
			if (showDialog != null) {
				showDialog.close();
			}
			location = loc;
			// Preferences get latitude first, then longitude, the reverse of the saved answer
			// below.
			new SharePref(getContext()).saveLatLng(String.valueOf(loc.getLatitude()), String.valueOf(loc.getLongitude()));
			EvdenexApplication.getInstance().setLocation(loc);
			lngText.setText(String.valueOf(loc.getLongitude()));
			latText.setText(String.valueOf(loc.getLatitude()));
			positionText.setText(loc.getAddress());
			// Position -1 replaces every earlier position row of this question with one row:
			// answer "lng,lat" and the address as its path.
			saveAnswer("position", -1, loc.getLongitude() + "," + loc.getLatitude(), loc.getAddress());
			// Once a fix is saved the step no longer counts as required.
			setIsrequired(false);
		} else {
			EvdenexApplication.getInstance().stopLocation();
			gpsDialog.close();
			// The failure dialog is created only once, so repeated failures do not stack dialogs;
			// a later success closes it.
			if (showDialog == null) {
				showDialog = new ShowDialog();
				showDialog.showDialog(getContext(), "提示",
						"获取失败，请检查\"位置信息\"设置及系统是否赋予本应用\"位置服务\"相关权限。");
			}
		}
	}

	/** The fix saved as the answer; null until one arrives. */
	public AMapLocation getLocation() {
		return location;
	}

	public void setSkipListener(OnSuccessSkip listener) {
		this.listener = listener;
	}

	/**
	 * Both overloads set the listener field that next() dispatches on.
	 */
	public void setSkipListener(OnSkipListener listener) {
		this.listener = listener;
	}
}

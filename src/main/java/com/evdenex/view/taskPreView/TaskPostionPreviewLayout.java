/*
 * Renders a read-only preview of a location task field. The constructor sets the base field
 * properties, inflates task_pre_position and calls initView, which shows the label and the
 * required marker. When a stored answer exists, initView splits it into longitude and latitude and
 * shows both. It then starts an asynchronous AMap reverse-geocode, whose callback writes the
 * nearest POI title into the address text.
 */
package com.evdenex.view.taskPreView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.evdenex.R;
import com.evdenex.bean.other.ContentValue;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.view.taskView.TaskBaseLayout;

import java.util.List;

/**
 * 说明       : 地图定位预览样式
 */

public class TaskPostionPreviewLayout extends TaskBaseLayout {

    public TaskPostionPreviewLayout(Context context, Content content, String hive_id, String longitude, String latitude, String execute_id) {
        super(context);
        setCid(content.getCid());
        setSkipto(content.getField_options().getSkipto());
        // Integer.valueOf requires sort to be a numeric string.
        setIndex(Integer.valueOf(content.getSort()));
        if (content.getField_options().getRequired() != null) {
            setIsrequired(content.getField_options().getRequired());
        }
        View view = LayoutInflater.from(context).inflate(R.layout.task_pre_position, null);
        initView(context, view, content, isIsrequired());
        addView(view);
    }

    private void initView(Context context, View view, Content content, Boolean required) {
        TextView label = (TextView) view.findViewById(R.id.label);
        TextView descript = (TextView) view.findViewById(R.id.descript);
        final TextView task_address_tv = (TextView) view.findViewById(R.id.task_address_tv);
        // This placeholder stays when there is no stored answer or the answer is empty, since no
        // lookup is started then.
        task_address_tv.setText("点击底部按钮获取位置");
        TextView requiredtv = (TextView) view.findViewById(R.id.required_tv);
        if (required) {
            requiredtv.setBackgroundResource(R.drawable.red_stroke_btn_bg);
            requiredtv.setTextColor(Color.parseColor("#ef4156"));
        }
        label.setText(content.getLabel());
        descript.setText(content.getDescript());
        TextView lng_tv = (TextView) view.findViewById(R.id.lng_tv);
        TextView lat_tv = (TextView) view.findViewById(R.id.lat_tv);
        LinearLayout zz_layout = (LinearLayout) view.findViewById(R.id.zz_layout);
        // The overlay turns transparent whenever an answer list is present, even when its first
        // value is empty.
        zz_layout.setAlpha(1);
        if (content.getValue() != null && content.getValue().size() != 0) {
            zz_layout.setAlpha(0);
            if (!TextUtils.isEmpty(content.getValue().get(0).getValue())) {
                // The answer is read as "longitude,latitude". For "120.1,30.2", lng_tv shows 120.1
                // and lat_tv shows 30.2. A value without a comma makes lnglat[1] throw
                // ArrayIndexOutOfBoundsException.
                String lnglat[] = content.getValue().get(0).getValue().split("\\,");
                lng_tv.setText(lnglat[0]);
                lat_tv.setText(lnglat[1]);
                GeocodeSearch geocoderSearch = new GeocodeSearch(context);
                // LatLonPoint takes latitude first, so the two parts are passed in the reverse of
                // their stored order.
                LatLonPoint latLonPoint = new LatLonPoint(Double.valueOf(lnglat[1]), Double.valueOf(lnglat[0]));
                // 逆地理编码查询位置
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                // The query searches a radius of 200 around the point in the AMap coordinate
                // system. The listener is registered before getFromLocationAsyn starts the
                // request.
                geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                        // Only result code 1000 reads the POIs. Any other code, and a result with
                        // no POIs, shows 未知.
                        if (rCode == 1000) {
                            List<PoiItem> data = result.getRegeocodeAddress().getPois();
                            if (data == null || data.size() == 0) {
                                task_address_tv.setText("未知");
                            } else {
                                // Only the first POI's title is shown.
                                task_address_tv.setText(data.get(0).getTitle());
                            }
                        } else {
                            task_address_tv.setText("未知");
                        }
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
                    }
                });
                geocoderSearch.getFromLocationAsyn(query);
            }
        }
    }
}

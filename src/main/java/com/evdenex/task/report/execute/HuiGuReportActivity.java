/*
 * Shows a read-only review of one executed report task. onCreate reads the execute_id extra, and
 * queryDetail sends it through XxHttpClient together with the user id, token and phone from
 * SharePref. On a "success" result the callback fills the name, position, task type and salary
 * views. It then builds a six-slot ReportDataBean list whose image URLs come from the
 * comma-separated answer string. ImageAdapter draws that list in the GridView, and the item click
 * listener reads the same list to open a slot's photo or, for an empty slot, show a toast; the
 * back key and the left header layout both leave through animFinish.
 */
package com.evdenex.task.report.execute;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdenex.R;
import com.evdenex.activity.BaseActivity;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsReportHuiGuTaskList;
import com.evdenex.task.report.ReportPhotoViewActivity;
import com.evdenex.task.report.bean.ReportBean;
import com.evdenex.task.report.bean.ReportDataBean;
import com.evdenex.task.report.bean.ReportHuiGuResultBean;
import com.evdenex.util.HelpUtil;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 执行回顾页面 <br/>
 */
public class HuiGuReportActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Source of the user id, token and phone that queryDetail puts into every request.
     */
    private SharePref spf;
    private GridView gridView;
    private ImageAdapter adapter;

    TextView title_tv;
    TextView name_tv;
    TextView position_tv;
    TextView task_type_name_tv;
    TextView salary_tv;
    TextView salary_mark;
    /**
     * Created anew on each successful response and shared by reference with ImageAdapter, so a
     * grid position and a list index always name the same slot.
     */
    private List<ReportDataBean> reportDataBeanLists;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_huigu);
        spf = new SharePref(this);
        // Must run before queryDetail, because the response callback writes straight into the
        // views that initView looks up.
        initView();

        String filePaths = getIntent().getStringExtra("execute_id");
        queryDetail(filePaths);

    }

    public void initView() {
        title_tv = (TextView) super.findViewById(R.id.title);
        title_tv.setText("执行回顾");

        name_tv = (TextView) super.findViewById(R.id.name);
        position_tv = (TextView) super.findViewById(R.id.position);
        task_type_name_tv = (TextView) super.findViewById(R.id.task_type_name);
        salary_tv = (TextView) super.findViewById(R.id.salary);
        salary_mark = (TextView) super.findViewById(R.id.salary_mark);

        gridView = (GridView) super.findViewById(R.id.gridview);

        RelativeLayout left_layout = (RelativeLayout) super.findViewById(R.id.left_layout);
        left_layout.setOnClickListener(this);
    }


    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                animFinish();
                break;
            default:
                break;
        }
    }


    /**
     * Consumes only the back key's ACTION_DOWN, so leaving by back uses the same slide-out exit as
     * the header button; every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            animFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * overridePendingTransition is called after finish so that this closing uses no enter
     * animation and slides this screen out to the right.
     */
    public void animFinish() {
        finish();
        this.overridePendingTransition(0, R.anim.base_slide_right_out);
    }


    /**
     * Sends one detail request for execute_id and builds the whole screen inside the success
     * callback; nothing is drawn until the response arrives.
     */
    public void queryDetail(String execute_id) {
        // 组装参数
        ParamsReportHuiGuTaskList params = new ParamsReportHuiGuTaskList();
        params.setUser_id(spf.getUserId());
        params.setToken(spf.getToken());
        params.setMoble(spf.getPhone());
        params.setExecute_id(execute_id);

        // 发送请求
        Type type = new TypeToken<ResultBean<ReportHuiGuResultBean>>() {
        }.getType();
        XxHttpClient.obtain(this, "加载中...", params, type, new XxHttpClient.HttpCallBack() {
            @Override
            public void onSuccess(String tag, ResultBean<?> result, int state) {
                ReportHuiGuResultBean nativeResult = (ReportHuiGuResultBean) result.getData();
                // When the result is anything other than "success", the views keep their layout
                // defaults and no grid is built.
                if (nativeResult.getResult().equals("success")) {
                    ReportBean nativeBean = nativeResult.getDetail();

                    name_tv.setText(nativeBean.getName());
                    position_tv.setText(nativeBean.getPosition());
                    task_type_name_tv.setText(nativeBean.getTask_type_name());
                    // Salary and its mark are hidden for an empty value or the literal "0.00"; a
                    // value such as "12.50" is shown with both views made visible again.
                    if (TextUtils.isEmpty(nativeBean.getSalary()) || nativeBean.getSalary().equals("0.00")) {
                        salary_tv.setVisibility(View.GONE);
                        salary_mark.setVisibility(View.GONE);
                    } else {
                        salary_tv.setText(nativeBean.getSalary());
                        salary_tv.setVisibility(View.VISIBLE);
                        salary_mark.setVisibility(View.VISIBLE);
                    }

                    // Six empty slots are created first, so the grid always shows six cells
                    // whether or not each has a photo.
                    reportDataBeanLists = new ArrayList<ReportDataBean>();
                    reportDataBeanLists.add(new ReportDataBean());
                    reportDataBeanLists.add(new ReportDataBean());
                    reportDataBeanLists.add(new ReportDataBean());
                    reportDataBeanLists.add(new ReportDataBean());
                    reportDataBeanLists.add(new ReportDataBean());
                    reportDataBeanLists.add(new ReportDataBean());

                    // URLs fill the slots in order: an answer of "a.jpg,b.jpg" sets slots 0 and 1,
                    // and slots 2 to 5 keep no URL and later show the default photo.
                    String[] img_urls = nativeBean.getAnswer().split(",");
                    for (int i = 0; i < img_urls.length; i++) {
                        reportDataBeanLists.get(i).setImg_url(img_urls[i]);
                    }

                    adapter = new ImageAdapter(HuiGuReportActivity.this, reportDataBeanLists);
                    gridView.setAdapter(adapter);
                    HelpUtil.setGridViewHeightBasedOnChildren(gridView);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String url = reportDataBeanLists.get(position).getImg_url();
                            // Slots that have a URL open the full photo in view-only mode (is_new
                            // false); empty slots only show a toast that the task can be reviewed
                            // but not edited again.
                            if(!TextUtils.isEmpty(url)){
                                Intent intent = new Intent(HuiGuReportActivity.this, ReportPhotoViewActivity.class);
                                intent.putExtra("is_new", false);
                                intent.putExtra("url", url);
                                startActivity(intent);
                            }else{
                                Toast.makeText(HuiGuReportActivity.this, "只可回顾，不可再次进行该任务编辑。", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpException error, String msg, int statusCode) {
                // Any network failure shows a single fixed message, and the screen stays without
                // data.
                PubUtils.popTipOrWarn(HuiGuReportActivity.this, "查询任务详情失败，网络错误，请稍后再试");
            }
        }).send();
    }

    /**
     * Read-only adapter over the six-slot list, with one image cell per slot.
     */
    private class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private List<ReportDataBean> reportDataBeanLists;

        public ImageAdapter(Context c, List<ReportDataBean> reportDataBeanLists) {
            mContext = c;
            this.reportDataBeanLists = reportDataBeanLists;
        }

        @Override
        public int getCount() {
            return reportDataBeanLists.size();
        }

        @Override
        public Object getItem(int position) {
            return reportDataBeanLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, so the click handling identifies slots only by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view;

            // A new row is inflated only when there is no recycled view; its child views are
            // cached in a ViewHolder kept as the view's tag, so reused rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(R.layout.report_photo_item, null);
                holder.photo_layout = (RelativeLayout) view.findViewById(R.id.photo_layout);
                holder.photo_img = (ImageView) view.findViewById(R.id.photo_img);
                holder.xulie_text = (TextView) view.findViewById(R.id.xulie_text);

                view.setTag(holder);

            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // Serial label for the cell: position 0 gives "01" and position 5 gives "06".
            holder.xulie_text.setText("0" + (position + 1));
            ReportDataBean bean = reportDataBeanLists.get(position);
            if (!TextUtils.isEmpty(bean.getImg_url())) {
                ImageLoader.getInstance().displayImage(bean.getImg_url(), holder.photo_img);
            } else {
                // Resetting to the default drawable matters for recycled views, because otherwise
                // a reused cell would keep the previous slot's photo.
                holder.photo_img.setImageResource(R.drawable.report_default_photo);
            }

            return view;
        }

    }

    /**
     * Holds the child views of one grid cell so that getView can rebind a recycled cell without
     * looking them up again.
     */
    public final class ViewHolder {
        public RelativeLayout photo_layout;
        public ImageView photo_img;
        public TextView xulie_text;
    }

}

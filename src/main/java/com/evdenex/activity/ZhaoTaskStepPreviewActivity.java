/*
 * Shows a read-only, page-per-question preview of a task's steps in a ViewPager. onCreate sets up
 * the layout and an HTTP client, initViews reads the task id and title from the launching Intent
 * and wires the pager, pickers and progress bar, and then loadTopics posts the id to the topics
 * endpoint. On success the callback turns each returned Content of a known field type into a
 * preview view, stores it in pageViews and attaches the adapter, which serves pages straight from
 * that list. Picker selections jump the pager to a page, and each page change records currentStep
 * and redraws the progress bar as position + 1 of the page count.
 */
package com.evdenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.bean.taskshow.TestShowResultBean;
import com.evdenex.util.CommonUtils;
import com.evdenex.util.PersistentCookieStore;
import com.evdenex.view.ArrowProgressBar;
import com.evdenex.view.ItemPicker;
import com.evdenex.view.OptionPicker;
import com.evdenex.view.taskPreView.TaskBarPreviewLayout;
import com.evdenex.view.taskPreView.TaskCheckPreviewLayout;
import com.evdenex.view.taskPreView.TaskPhotoPreviewLayout;
import com.evdenex.view.taskPreView.TaskPostionPreviewLayout;
import com.evdenex.view.taskPreView.TaskQrPreviewLayout;
import com.evdenex.view.taskPreView.TaskRadioPreviewLayout;
import com.evdenex.view.taskPreView.TaskTextPreviewLayout;
import com.evdenex.view.taskPreView.TaskVideoPreviewLayout;

import java.util.ArrayList;
import java.util.List;

public class ZhaoTaskStepPreviewActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Filled from the "task_id" extra in initViews; sent as media_id and handed to every preview
	 * view built in the callback.
	 */
	String taskId;
	ViewPager viewPager;
	/**
	 * Zero-based index of the page on screen, written only by PageChangeListener.
	 */
	int currentStep;
	/**
	 * Accumulates the contents of every successful response; the callback walks this whole list,
	 * not just the newly added items.
	 */
	List<Content> contents = new ArrayList<Content>();
	/**
	 * Created at field initialisation but attached to the pager only after the pages are built, so
	 * its count is never read while pageViews is still null.
	 */
	PagerAdapter pagerAdapter = new TaskStepPagerAdapter(this);
	ArrowProgressBar progressBar;
	/**
	 * One view per recognised question; a view's index here is both its pager position and the
	 * position the pickers pass to setCurrentItem.
	 */
	ArrayList<View> pageViews;
	ItemPicker<String> stepPopup;
    private OptionPicker<String> infoPopup;
	ImageView backImage;
	private HttpUtils httpUtils;
	private RelativeLayout infoLayout;
    private String title;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_step);
        // Shares the application's persistent cookie store with this client.
        httpUtils=new HttpUtils();
        PersistentCookieStore store = EvdenexApplication.getInstance().getCookieStore();
        httpUtils.configCookieStore(store);
		// initViews must run first because loadTopics reads taskId, which initViews sets.
		initViews();
		loadTopics();
    }
	
	protected void loadTopics() {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();    	
    	params.addBodyParameter("media_id", taskId);
    	http.send(HttpRequest.HttpMethod.POST, "https://api.app.example/task/outdoors/media/topics/", params, new TopicsRequestCallback(this));
	}
	
	public void initViews() {		
		Intent intent=this.getIntent();
		taskId = intent.getStringExtra("task_id");
        title =  intent.getStringExtra("title");
		RelativeLayout leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        leftLayout.setOnClickListener(this);
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText(title);

        progressBar = (ArrowProgressBar) findViewById(R.id.task_progress);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        
        pageViews = new ArrayList<View>();
        stepPopup = new ItemPicker<String>(this);
        stepPopup.setOnItemSelectedListener(new OptionSelectListener(this));
        
        infoPopup = new OptionPicker<String>(this);
        infoPopup.setOnItemSelectedListener(new SortSelectListener(this));
        infoLayout = (RelativeLayout) findViewById(R.id.info_layout);
        // Hidden from the start; nothing in this class makes it visible again.
        infoLayout.setVisibility(View.GONE);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}

	@Override
    public void onClick(View v) {
        switch (v.getId()) {  		
            case R.id.left_layout:
                this.closeActivity();
                break;
            default:
            	break;
        }
    }

    @Override
    public void onBackPressed() {
        this.closeActivity();
    }

    public void closeActivity() {
        finish();
        // Closes with no enter animation (0) and the slide-right exit animation; both the back key
        // and the left header button end up here.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    static class TaskStepPagerAdapter extends PagerAdapter {
        final ZhaoTaskStepPreviewActivity a;

        TaskStepPagerAdapter(ZhaoTaskStepPreviewActivity a) {
            this.a = a;
        }

        @Override
        public int getCount() {
            // Reads pageViews live, so the adapter must be set, or notified, after the list
            // changes.
            return a.pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, so an identity check is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored view into the container; destroyItem removes it again, so a page has
            // no parent when the pager asks for it a second time.
            container.addView(a.pageViews.get(position));
            return a.pageViews.get(position);
        }
    }

    /** 每道题生成一页预览，与HuiGuActivity相同 */
    static class TopicsRequestCallback extends RequestCallBack<String> {
        final ZhaoTaskStepPreviewActivity a;

        TopicsRequestCallback(ZhaoTaskStepPreviewActivity a) {
            this.a = a;
        }

        @Override
        public void onSuccess(ResponseInfo<String> info) {
            // A non-empty message from CommonUtils.getResultMessage counts as failure, as do
            // missing data or contents; then no pages are built and the adapter is never attached.
            TestShowResultBean bean = new Gson().fromJson(info.result, TestShowResultBean.class);
            if (!"".equals(CommonUtils.getResultMessage(a, bean.getResultCode())) || bean.getData() == null
                    || bean.getData().getContents() == null) {
                return;
            }
            a.contents.addAll(bean.getData().getContents());
            // Unrecognised field types get no page, so the page count can be smaller than
            // contents: [radio, map, text] gives two pages, with the text question at pager index
            // 1.
            for (Content content : a.contents) {
                String type = content.getField_type();
                if ("radio".equals(type)) {
                    a.pageViews.add(new TaskRadioPreviewLayout(a, content, a.taskId));
                } else if ("photo".equals(type)) {
                    a.pageViews.add(new TaskPhotoPreviewLayout(a, content, a.taskId, null));
                } else if ("position".equals(type)) {
                    a.pageViews.add(new TaskPostionPreviewLayout(a, content, a.taskId, null, null, null));
                } else if ("text".equals(type)) {
                    a.pageViews.add(new TaskTextPreviewLayout(a, content, a.taskId));
                } else if ("video".equals(type)) {
                    a.pageViews.add(new TaskVideoPreviewLayout(a, content, a.taskId));
                } else if ("checkboxes".equals(type)) {
                    a.pageViews.add(new TaskCheckPreviewLayout(a, content, a.taskId));
                } else if ("barcode".equals(type)) {
                    a.pageViews.add(new TaskBarPreviewLayout(a, content, a.taskId));
                } else if ("qrcode".equals(type)) {
                    a.pageViews.add(new TaskQrPreviewLayout(a, content, a.taskId));
                }
            }
            // Attached only after pageViews is filled, so getCount sees the final size.
            a.viewPager.setAdapter(a.pagerAdapter);
            // Skips the progress update when no page was built, so it is never drawn with a total
            // of zero; otherwise it shows step 1 of N.
            if (a.pageViews.size() > 0) {
                a.progressBar.updateProgress(1, a.pageViews.size(), a);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Failure only shows a toast; the pager stays empty and no retry is made.
            CommonUtils.showToast(a, "网络连接失败，请稍后重试");
        }
    }

    /** 选择步骤后跳到该页 */
    static class OptionSelectListener implements ItemPicker.OnItemSelectedListener<String> {
        final ZhaoTaskStepPreviewActivity a;

        OptionSelectListener(ZhaoTaskStepPreviewActivity a) {
            this.a = a;
        }

        @Override
        public void onItemSelected(int position, String item) {
            // The picker position is used directly as the page index, and the animated move fires
            // onPageSelected, which updates the progress bar.
            a.viewPager.setCurrentItem(position, true);
        }
    }

    static class SortSelectListener implements OptionPicker.OnItemSelectedListener<String> {
        final ZhaoTaskStepPreviewActivity a;

        SortSelectListener(ZhaoTaskStepPreviewActivity a) {
            this.a = a;
        }

        @Override
        public void onItemSelected(int position, String item) {
            a.viewPager.setCurrentItem(position, true);
        }
    }

    /** 翻页时更新进度条 */
    static class PageChangeListener implements ViewPager.OnPageChangeListener {
        final ZhaoTaskStepPreviewActivity a;

        PageChangeListener(ZhaoTaskStepPreviewActivity a) {
            this.a = a;
        }

        @Override
        public void onPageSelected(int position) {
            a.currentStep = position;
            // Converts the zero-based page to a one-based step: on the third of five pages,
            // position 2 shows 3 of 5.
            a.progressBar.updateProgress(position + 1, a.pageViews.size(), a);
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}

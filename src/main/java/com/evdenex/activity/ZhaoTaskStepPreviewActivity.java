package com.evdenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.util.PersistentCookieStore;
import com.evdenex.view.ArrowProgressBar;
import com.evdenex.view.ItemPicker;
import com.evdenex.view.OptionPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Previews the steps of the task whose id and title arrive in the launching intent. The steps are
 * paged in a ViewPager, alongside a progress bar and two pickers.
 */
public class ZhaoTaskStepPreviewActivity extends BaseActivity implements View.OnClickListener {
	
	String taskId;
	ViewPager viewPager;
	int currentStep;
	List<Content> contents = new ArrayList<Content>();
	PagerAdapter pagerAdapter = new TaskStepPagerAdapter(this);
	ArrowProgressBar progressBar;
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
        // Uses the application-wide cookie store, so requests made with httpUtils carry the
        // session cookies.
        httpUtils=new HttpUtils();
        PersistentCookieStore store = EvdenexApplication.getInstance().getCookieStore();
        httpUtils.configCookieStore(store);
		// initViews must run before loadTopics, because it reads task_id from the intent and
		// loadTopics sends that value as media_id.
		initViews();
		loadTopics();
    }
	
	private void loadTopics() {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();    	
    	params.addBodyParameter("media_id", taskId);
    	// Sends the task id as media_id. TopicsRequestCallback holds a reference to this activity.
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
        // Must follow finish(). The 0 means the screen underneath gets no enter animation.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

}

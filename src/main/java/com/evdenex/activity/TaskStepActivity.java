/*
 * Runs a step-by-step questionnaire for one task. It fetches the task's questions, builds one
 * field view per question, and shows them in a ViewPager. The pager's list holds the steps walked
 * so far plus a trailing completion page. Each forward swipe replaces that completion page with
 * the real next step, chosen by the current step's skip target, and records the left step's cid in
 * a local table; a backward swipe removes that record. Photos and videos are stored as
 * TaskSaveBean rows. Submitting posts a submit request, uploads every saved media file, and then
 * posts the answers of the recorded cids as JSON. The steps share state through fields:
 * currentIndex, stepViews and stepMaps, the pending-capture fields (currentCid, currentPosition,
 * photoView, photoPath), and the uploading flag.
 */
package com.evdenex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.config.AppConfig;
import com.evdenex.bean.database.TaskCidBean;
import com.evdenex.bean.database.TaskSaveBean;
import com.evdenex.bean.database.TaskSubmitBean;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.bean.taskshow.Data;
import com.evdenex.bean.taskshow.FieldOption;
import com.evdenex.bean.taskshow.TestShowResultBean;
import com.evdenex.util.CommonUtils;
import com.evdenex.util.ImageLoader;
import com.evdenex.util.UserSession;
import com.evdenex.view.ArrowProgressBar;
import com.evdenex.view.AnswerDialog;
import com.evdenex.view.ExitDialog;
import com.evdenex.view.OptionPicker;
import com.evdenex.view.PhotoDialog;
import com.evdenex.view.dialog.InfoDialog;
import com.evdenex.view.dialog.LoadingDialog;
import com.evdenex.view.field.BaseFieldView;
import com.evdenex.view.field.CheckboxFieldView;
import com.evdenex.view.field.CompletionFieldView;
import com.evdenex.view.field.PhotoFieldView;
import com.evdenex.view.field.PositionFieldView;
import com.evdenex.view.field.RadioFieldView;
import com.evdenex.view.field.TextFieldView;
import com.evdenex.view.field.VideoFieldView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 任务分步答题页面
 */
public class TaskStepActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout infoLayout;

    private ArrowProgressBar progressBar;

    ViewPager viewPager;
    /**
     * Number of questions returned by the server; used as the denominator of the progress bar and
     * as its value on completion pages.
     */
    private int stepCount;
    RelativeLayout taskFirstLayout;
    RelativeLayout taskTwoLayout;

    int currentIndex = 0; //当前页数，默认是0，直接切换第一个页面
    DbUtils dbUtils;
    private List<Content> contents = new ArrayList<Content>();
    /**
     * One map per supported question, in server order, with keys "skipto", "cid", "index",
     * "isrequired" and "view"; addNextStep and indexOfStepMap look steps up here by cid or by view
     * identity.
     */
    private ArrayList<Map<String, Object>> stepMaps;
    /**
     * Pages currently held by the pager: the path of steps visited so far, ending in a
     * CompletionFieldView; rebuilt in moveToStep and read by stepPagerAdapter.
     */
    ArrayList<View> stepViews;
    private OptionPicker<String> resultLoader;
    private ImageLoader imageLoader;
    private ViewPager tipPager;
    private ArrayList<View> tipViews = new ArrayList<>();
    private Bitmap photoBitmap;
    /**
     * Set to false and finished set to true when a submit succeeds; neither is read elsewhere in
     * this class.
     */
    private Boolean submitting = false;
    private Boolean finished = false;
    private HttpUtils httpUtils;
    /**
     * Full path of the file the camera writes to, set in takePhoto and read when the result
     * arrives with request code 1.
     */
    private String photoPath;
    private String photoFileName;
    InfoDialog infoDialog;
    /**
     * Watermark marker from the task's restrain data; only the value "1" causes a watermark to be
     * drawn on taken photos.
     */
    private String watermarkFlag;
    private String taskTitle;
    private String userTaskId;
    UserSession prefs;
    ImageView photoStatusImage;
    VideoFieldView videoField;
    String aimText;
    LoadingDialog loadingDialog;
    String taskId;
    ImageView photoView;
    /**
     * cid, position and image views of the field that opened the camera or video screen;
     * onActivityResult and savePhoto use them to know which answer the result belongs to.
     */
    String currentCid;
    int currentPosition;
    String dialogQuestion;
    String tag = "TaskStepActivity";

    //答题步骤的适配器
    PagerAdapter stepPagerAdapter = new PagerAdapter() {
        // Page count follows stepViews, so the list must be created before the adapter is attached
        // (initViews does this).
        @Override
        public int getCount() {
            return stepViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // Removes the page object itself rather than looking it up by position, because stepViews
        // may already have been rebuilt and no longer hold that view at that position.
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        // Called after notifyDataSetChanged; views removed from stepViews report POSITION_NONE so
        // the pager destroys them, while kept views report their new index.
        @Override
        public int getItemPosition(Object object) {
            return stepViews.contains(object) ? stepViews.indexOf(object) : POSITION_NONE;
        }

        // Adds the step view stored at this position; the same view object is returned so
        // isViewFromObject can match by identity.
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(stepViews.get(position));
            return stepViews.get(position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // prefs and the other helpers are created before initViews because initViews reads prefs
        // and initViews must set taskId before loadTopics sends it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_step);
        dbUtils = DbUtils.create(this);
        httpUtils = new HttpUtils();
        imageLoader = new ImageLoader(this);
        loadingDialog = new LoadingDialog();
        prefs = new UserSession(this);
        infoDialog = new InfoDialog();
        initViews();
        loadTopics();
    }

    /**
     * 加载问答题目
     */
    private void loadTopics() {
        // Posts the task id as monitor_id; a successful body goes to handleTaskResponse, and a
        // failure leaves the pager empty.
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("monitor_id", taskId);
        http.send(HttpRequest.HttpMethod.POST,
                "https://api.taskapp.example/task/outdoors/monitor/topics/",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        handleTaskResponse(arg0.result);
                    }

                });
    }


    /**
     * 得到返回的结果
     *
     * @param response
     */
    public void handleTaskResponse(String response) {
        //加载数据的逻辑
        Gson gson = new Gson();
        // Parses the JSON reply; CommonUtils.getResultMessage returns an empty string for the
        // result code treated as success, and only then is the data used.
        TestShowResultBean testResultBean = gson.fromJson(response, TestShowResultBean.class);
        String message = CommonUtils.getResultMessage(this, testResultBean.getResultCode());
        if ("".equals(message)) {
            Data task = testResultBean.getData();
            aimText = task.getRestrain().getAim();
            // Turns the aim text into paragraphs, e.g. "a;b:c" becomes "a", a blank line, "b:" and
            // then "c" on its own line.
            aimText = aimText.replace(";","\n\n");
            aimText = aimText.replace(":", ":\n");
            //应用初次操作弹出窗口
            if (!prefs.hasShownTaskAim())
            infoDialog.show(this, aimText);
            if (task != null && task.getContents() != null) {
                //获取是否含有水印标志
                watermarkFlag = task.getRestrain().getWater_marker();
                // Questions are appended to any already in contents, so a second call would add
                // them again.
                contents.addAll(task.getContents());
                if (contents != null && contents.size() > 0) {
                    stepCount = contents.size();
                    // Starts the bar at step 1 of stepCount before any page is shown.
                    progressBar.updateProgress(1, stepCount, this);
                    for (int ii = 0; ii < stepCount; ii++) {

                        Content contentObj = contents.get(ii);
                        if (contentObj != null) {
                            FieldOption fieldOptions = contentObj.getField_options();
                            //保存cid以后写到数据库中去
                            //保存cid的index主要用于回退
                            Map<String, Object> stepMap = new HashMap<String, Object>();
                            // A missing skip target is stored as "", which addNextStep treats as
                            // "go to the next question in order"; "-3" means jump to the final
                            // page.
                            if (fieldOptions.getSkipto() != null) {
                                if ("-3".equals(fieldOptions.getSkipto())) {
                                    stepMap.put("skipto", "-3");
                                } else {
                                    stepMap.put("skipto", fieldOptions.getSkipto());
                                }
                            } else {
                                stepMap.put("skipto", "");
                            }

                            stepMap.put("cid", contentObj.getCid());
                            stepMap.put("index", contentObj.getSort());
                            stepMap.put("isrequired", fieldOptions.getRequired());
                            String fieldType = contentObj.getField_type();
                            // Each supported field type gets its own view; a content of any other
                            // type gets no stepMap entry and so never appears as a step.
                            if ("radio".equals(fieldType)) {
                                final RadioFieldView radioFieldView = new RadioFieldView(this, contentObj, taskId);
                                radioFieldView.setRadioSelected(new BaseFieldView.OnRadioSelected() {
                                    @Override
                                    public void onRadioSelected() {
                                        // Radio, position, text and checkbox fields advance the
                                        // pager one page past themselves; that page always exists
                                        // because a completion page follows the current step.
                                        viewPager.setCurrentItem(stepViews.indexOf(radioFieldView) + 1, true);
                                    }
                                });
                                stepMap.put("view", radioFieldView);
                                stepMaps.add(stepMap);

                            } else if ("photo".equals(fieldType)) {
                                PhotoFieldView photoField = new PhotoFieldView(this,
                                        contentObj, taskId);
                                photoField.setPhotoSelected(new BaseFieldView.OnPhotoSelected() {
                                    @Override
                                    public void onPhotoSelected(String cid, int position, String question,
                                            ImageView photoImage, ImageView statusImage) {
                                        // Saves which question opened the camera so the result in
                                        // onActivityResult can be stored against it.
                                        currentCid = cid;
                                        currentPosition = position;
                                        dialogQuestion = question;
                                        photoView = photoImage;
                                        photoStatusImage = statusImage;
                                        openPhotoStep();
                                    }
                                });
                                stepMap.put("view", photoField);
                                stepMaps.add(stepMap);

                            } else if ("position".equals(fieldType)) {
                                final PositionFieldView positionFieldView = new PositionFieldView(this,
                                        contentObj, taskId,task.getRestrain().getLocation(),
                                        task.getRestrain().getLocation_lat(),
                                        task.getRestrain().getLocation_lng());
                                positionFieldView.setSkipListener(new BaseFieldView.OnSuccessSkip() {
                                    @Override
                                    public void onSuccessSkip() {
                                        viewPager.setCurrentItem(stepViews.indexOf(positionFieldView) + 1, true);
                                    }
                                });
                                stepMap.put("view", positionFieldView);
                                stepMaps.add(stepMap);

                            } else if ("text".equals(fieldType)) {
                                final TextFieldView textField = new TextFieldView(this, contentObj, taskId);
                                textField.setType("text");

                                textField.setSkipListener(new BaseFieldView.OnSuccessSkip() {
                                    @Override
                                    public void onSuccessSkip() {
                                        //移动到下一页
                                        viewPager.setCurrentItem(stepViews.indexOf(textField) + 1, true);
                                    }
                                });

                                stepMap.put("view", textField);
                                stepMaps.add(stepMap);

                            } else if ("video".equals(fieldType)) {
                                final VideoFieldView videoField = new VideoFieldView(this,
                                        contentObj, taskId);
                                videoField.setType("video");
                                videoField.setVideoListener(new BaseFieldView.OnVideoListener() {
                                    @Override
                                    public void onVideoSelected(ImageView videoImage) {
                                        // Keeps the tapped video field and its image so
                                        // onActivityResult with request code 0 can update them.
                                        TaskStepActivity.this.videoField = videoField;
                                        currentCid = videoField.getCid();
                                        photoView = videoImage;
                                        playVideo();
                                    }
                                });

                                stepMap.put("view", videoField);
                                stepMaps.add(stepMap);

                            } else if ("checkboxes".equals(fieldType)) {
                                final CheckboxFieldView checkboxFieldView = new CheckboxFieldView(this,
                                        contentObj, taskId);
                                checkboxFieldView.setType("checkboxes");

                                checkboxFieldView.setRadioSelected(new BaseFieldView.OnRadioSelected() {
                                    @Override
                                    public void onRadioSelected() {
                                        viewPager.setCurrentItem(stepViews.indexOf(checkboxFieldView) + 1, true);
                                    }
                                });

                                stepMap.put("view", checkboxFieldView);

                                stepMaps.add(stepMap);

                            }
                        }
                        //取第一步初始化页面
                        if (stepViews.isEmpty() && !stepMaps.isEmpty()) {
                            // Runs inside the loop, but only once: as soon as the first supported
                            // question is added, the pager gets that step plus a completion
                            // placeholder and the adapter is attached.
                            stepViews.add((BaseFieldView) stepMaps.get(0).get("view"));
                            CompletionFieldView completionFieldView = new CompletionFieldView(this, false);
                            completionFieldView.setIndex(-1);
                            completionFieldView.setOnSuccessListener(new CompletionFieldView.OnSuccessFinish() {
                                @Override
                                public void onSuccess(TextView submitView) {
                                    submitTask(submitView);
                                }
                            });
                            stepViews.add(completionFieldView);
                            viewPager.setAdapter(stepPagerAdapter);
                        }

                    }
                }
            }
        }
    }


    /**
     * 根据跳题逻辑添加任务
     *
     * @param currentIndex
     * @param skipToCid
     */
    public void addNextStep(int currentIndex, String skipToCid) {
        // currentIndex here is the new page position, so the view just before it is the step being
        // left. The entry after that view's own entry in stepMaps is the next step in order. For
        // example, a step held in stepMaps.get(2) leads to stepMaps.get(3).
        int nextIndex = indexOfStepMap(stepViews.get(currentIndex - 1)) + 1;
        // The step is found in stepMaps by view identity, so nextIndex is 0 when the left view is
        // not a step from stepMaps (indexOfStepMap returns -1).
        Boolean lastPage = false;
        if (skipToCid != null && !skipToCid.equals("")) {
            //"-3"表示跳到结束页
            if (!skipToCid.equals("-3")) {
                // Every entry whose cid equals the skip target is appended; if none match, only
                // the completion page is added after the step being left.
                for (Map<String, Object> contentObj : stepMaps) {
                    if (contentObj.get("cid").equals(skipToCid)) {
                        BaseFieldView targetView = (BaseFieldView) contentObj.get("view");
                        stepViews.add(targetView);
                    }
                }

            } else {
                lastPage = true;
            }

        } else {
            if (nextIndex < stepMaps.size()) {
                stepViews.add((BaseFieldView) stepMaps.get(nextIndex).get("view"));
            } else {
                // Past the last question the completion page is built with lastPage true.
                lastPage = true;
            }
        }
        // A fresh completion page always closes the list, with index -1 so moveToStep can
        // recognise it as a placeholder.
        CompletionFieldView completionFieldView = new CompletionFieldView(this, lastPage);
        completionFieldView.setIndex(-1);
        completionFieldView.setOnSuccessListener(new CompletionFieldView.OnSuccessFinish() {
            @Override
            public void onSuccess(TextView submitView) {
                submitTask(submitView);
            }
        });
        stepViews.add(completionFieldView);


    }

    /**
     * Returns the stepMaps position of the entry holding exactly this view, or -1 when none does.
     */
    private int indexOfStepMap(View view) {
        for (int i = 0; i < stepMaps.size(); i++) {
            if (stepMaps.get(i).get("view") == view) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Called on each page selection; position is the new page and currentIndex the page being left
     * until it is updated below.
     */
    public void moveToStep(int position) {
        if (currentIndex < position) {
            //设置数据库里面存的cid项
            int pageSize = stepViews.size();
            // In this file only completion pages get an index below zero, so reaching one means
            // the real next step must be built: the tail from position is dropped and addNextStep
            // appends the step and a new completion page.
            if (((BaseFieldView) stepViews.get(position)).getIndex() < 0) {
                for (int i = position; i < pageSize; i++) {
                    // Removing at the same position each time shifts the list down, so the loop
                    // deletes everything from position to the end.
                    stepViews.remove(position);
                }
                addNextStep(position, ((BaseFieldView) stepViews.get(currentIndex)).getSkipto());
            } else {

                // When moving onto an existing step whose cid differs from the left step's
                // non-empty skip target, the tail is rebuilt so the path follows the current skip
                // rule.
                if (!((BaseFieldView) stepViews.get(position)).getCid().equals(((BaseFieldView) stepViews.get(currentIndex)).getSkipto())
                        && !"".equals(((BaseFieldView) stepViews.get(currentIndex)).getSkipto())) {
                    //当前页面的数目
                    for (int i = position; i < pageSize; i++) {
                        //移走逻辑不配套的控件
                        stepViews.remove(position);
                    }
                    //依据当前控件跳转逻辑,重新添加跳转逻辑
                    addNextStep(position, ((BaseFieldView) stepViews.get(currentIndex)).getSkipto());
                }
            }
            try {
                // Records the cid of the step just left, once per task and cid; submitAnswers
                // later sends answers only for recorded cids.
                TaskCidBean taskCid = dbUtils.findFirst(Selector.from(TaskCidBean.class)
                        .where("task_id", "=", taskId).and("cid", "=", ((BaseFieldView) stepViews.get(currentIndex)).getCid()));
                if (taskCid == null) {
                    TaskCidBean taskCidBean = new TaskCidBean();
                    taskCidBean.setCid(((BaseFieldView) stepViews.get(currentIndex)).getCid());
                    taskCidBean.setTask_id(taskId);
                    dbUtils.save(taskCidBean);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }


        } else {
            try {
                //删除提交过的cid
                TaskCidBean taskCidBean = dbUtils.findFirst(Selector.from(TaskCidBean.class)
                        .where("task_id", "=", taskId).and("cid", "=", ((BaseFieldView) stepViews.get(currentIndex)).getCid()));
                if (taskCidBean != null) {
                    dbUtils.delete(taskCidBean);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }

        }
        // Updated only after the database work, which still needs the old page index.
        currentIndex = position;
        //放到最后一页显示52/52
        if (((BaseFieldView) stepViews.get(position)).getIndex() == -1) {
            // A completion page shows a full bar, e.g. 5 of 5 when stepCount is 5.
            progressBar.updateProgress(stepCount, stepCount, this);

        } else {
            // Otherwise the bar shows the 1-based step number out of the total number of steps.
            progressBar.updateProgress(((BaseFieldView) stepViews.get(position)).getIndex() + 1, stepCount, this);
        }

    }

    /**
     * 初始化控件
     */
    public void initViews() {
        //接收传过来的intent
        Intent intent = getIntent();
        // The three extras must be present before any network call; taskId keys every database
        // query in this class.
        taskId = intent.getStringExtra("task_id");
        taskTitle = intent.getStringExtra("title");
        userTaskId = intent.getStringExtra("user_task_id");


        findViewById(R.id.left_layout).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(taskTitle);

        //圈圈进度条
        progressBar = (ArrowProgressBar) findViewById(R.id.task_progress);
        //导览图
        taskFirstLayout = (RelativeLayout) findViewById(R.id.task_first_layout);
        taskTwoLayout = (RelativeLayout) findViewById(R.id.task_two_layout);

        //taskTwoLayout的关闭按钮事件
        findViewById(R.id.tip_close_layout).setOnClickListener(this);

        // The guide overlay is shown only when prefs says so; it is checked before
        // markTaskGuideShown runs at the end of this method.
        if (prefs.shouldShowTaskGuide())
            taskFirstLayout.setVisibility(View.VISIBLE);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Both lists are created here, before loadTopics fills them and before the adapter reads
        // them.
        stepViews = new ArrayList<>();

        stepMaps = new ArrayList<>();
        //pager滑的监听
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // moveToStep may rebuild stepViews, so the adapter is told to refresh right after
                // it.
                moveToStep(position);
                stepPagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        /**
         * 答案选择框
         */
        resultLoader = new OptionPicker<>(this);
        // The picker's type changes are received but not acted on here.
        resultLoader.setOnClickTypeListener(new OptionPicker.OnClickTypeListener() {
            @Override
            public void onTypeChanged(String type) {
            }
        });


        infoLayout = (RelativeLayout) findViewById(R.id.info_layout);
        infoLayout.setOnClickListener(this);

        View tipFirstView = LayoutInflater.from(this).inflate(R.layout.task_tip_first_view, null);
        View tipSecondView = LayoutInflater.from(this).inflate(R.layout.task_tip_second_page, null);
        LinearLayout enterLayout = (LinearLayout) tipSecondView.findViewById(R.id.enter_layout);
        enterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping enter on the second tip page hides the whole guide overlay.
                taskFirstLayout.setVisibility(View.GONE);
                prefs.markTaskGuideShown();

            }
        });
        tipViews.add(tipFirstView);
        tipViews.add(tipSecondView);
        tipPager = (ViewPager) findViewById(R.id.tip_viewPage);
        // Two fixed tip pages; the adapter reads them from tipViews.
        tipPager.setAdapter(new TipPagerAdapter());
        tipPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Marks the guide as shown every time the screen opens, after the visibility check above.
        prefs.markTaskGuideShown();
    }

    /**
     * 提示页的pageradapter
     */
    private class TipPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Fixed at 2, matching the two views added to tipViews in initViews.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(tipViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(tipViews.get(position), 0);
            return tipViews.get(position);
        }
    }

    /**
     * task中的点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Back arrow opens the exit dialog, the info area shows the aim text again, and the tip
        // close button hides the second guide layout.
        switch (v.getId()) {
            case R.id.left_layout:
                showExitDialog();
                break;
            case R.id.info_layout:
                infoDialog.show(this, aimText);
                break;

            case R.id.tip_close_layout:
                taskTwoLayout.setVisibility(View.GONE);
                prefs.markTaskGuideShown();
                break;

        }
    }


    /**
     * 返回键弹出退出对话框
     */
    @Override
    public void onBackPressed() {
        // The back key opens the same exit dialog as the back arrow instead of closing directly.
        showExitDialog();
    }

    public void showExitDialog() {
        ExitDialog exitDialog = new ExitDialog();
        exitDialog.show(this);
        exitDialog.setOnExitTaskListener(new ExitDialog.OnExitTaskListener() {
            @Override
            public void onExitTaskListener(Boolean deleted) {
                // Whatever flag the dialog passes, saved answers for this task are deleted and the
                // screen closes.
                deleteSavedData();
                closeWithAnimation();
            }
        });

    }

    /**
     * 动画
     */
    public void closeWithAnimation() {
        finish();
        // Replaces the default exit transition with a slide-out to the right.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    /**
     * 删除保存的数据
     */
    public void deleteSavedData() {
        // Deletes only TaskSaveBean rows of this task; TaskCidBean records are left as they are.
        List<TaskSaveBean> TaskSaveBeans = null;
        try {
            TaskSaveBeans = dbUtils.findAll(Selector.from(TaskSaveBean.class).where("task_id", "=", taskId));
            if (TaskSaveBeans != null) {
                dbUtils.deleteAll(TaskSaveBeans);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否上传照片
     */
    public void openPhotoStep() {
        TaskSaveBean taskSaveBean = null;
        try {
            // A saved photo row is matched on task, position, type "photo" and cid, the same key
            // savePhoto uses when replacing a row.
            taskSaveBean = dbUtils.findFirst(Selector.from(TaskSaveBean.class)
                    .where("task_id", "=", taskId).and("position",
                            "=", currentPosition).and("type", "=", "photo")
                    .and("cid", "=", currentCid));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // With no photo yet the user is asked to take one; otherwise the saved path is shown in an
        // answer dialog.
        if (taskSaveBean == null) {
            PhotoDialog photoDialog = new PhotoDialog();
            photoDialog.show(this, dialogQuestion);
            photoDialog.setOnPhotoListener(new PhotoDialog.OnPhotoListener() {
                @Override
                public void onPhoto() {
                    takePhoto();
                }
            });

        } else {
            //进入查看图片详情
            showAnswerDialog(taskSaveBean.getAnswer());
        }
    }

    /**
     * 显示答案对话框
     * @param answerPath
     */
    public void showAnswerDialog(String answerPath) {
        AnswerDialog answerDialog = new AnswerDialog();
        // Shows the current question together with the saved answer file.
        answerDialog.show(this, dialogQuestion, answerPath);
        answerDialog.setOnResultListener(new AnswerDialog.OnResultListener() {
            @Override
            public void onResultListener() {

            }
        });

    }

    /**
     * 点击拍照
     */
    protected void takePhoto() {
        //判断是否有SD卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The target folder is created on demand before the camera is asked to write into it.
            File filePath = new File(AppConfig.PHOTO_DIR
            );
            if (!filePath.exists()) {
                filePath.mkdirs();
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            // The file name comes from the current time down to milliseconds, passed through
            // CommonUtils.encodeFileName, with ".jpg" appended.
            photoFileName = "" + CommonUtils.encodeFileName(dateFormat.format(new Date()))
                    + ".jpg";
            photoPath = AppConfig.PHOTO_DIR +  photoFileName;
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to photoPath rather than returning a thumbnail;
            // request code 1 marks this as a photo result.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                    .fromFile(new File(photoPath)));
            startActivityForResult(cameraIntent, 1);
        } else {
            CommonUtils.showToast(this, "请确认已经插入SD卡");
        }
    }

    public void playVideo(){
        // Opens the video screen for this task and cid; request code 0 routes its result to the
        // video branch of onActivityResult.
        Intent intent = new Intent(this, VideoPlayActivity.class);
        intent.putExtra("task_id", taskId);
        intent.putExtra("cid",currentCid);
        startActivityForResult(intent, 0);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                //拍摄视频的处理
                videoField.setIsrequired(false);
                // The video screen returns the recorded file path in the "path" extra; a thumbnail
                // of it replaces the field's image.
                String videoPath = data.getExtras().getString("path");
                Bitmap bitmap = CommonUtils.getVideoThumbnail(videoPath, 720, 960, 3);
                photoView.setImageBitmap(bitmap);
            } else if (requestCode == 1) {
                // Loads the photo the camera wrote to photoPath.
                photoBitmap = CommonUtils.decodeBitmap(photoPath);
                //如果带有水印的标记
                if ("1".equals(watermarkFlag)) {
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // The watermark text holds a label, the current time and the last stored
                    // latitude and longitude.
                    String address = "TaskApp   " + sDateFormat.format(new Date()) + "  " + prefs.getLatitude()
                            + "," + prefs.getLongitude();
                    photoBitmap = CommonUtils.addWatermark(this, photoBitmap, address);
                }

                if (photoBitmap != null) {
                    savePhoto(photoBitmap);
                    // The bitmap is recycled only after savePhoto has written it, since the file
                    // is the only copy still needed.
                    photoBitmap.recycle();
                }
            }
        }
    }

    /**
     * 保存图片
     * @param bitmap
     */
    public void savePhoto(Bitmap bitmap) {
        // Rewrites photoPath with a JPEG at quality 30, replacing the camera's file, then shows it
        // and marks the field as photographed.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(photoPath));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
            imageLoader.displayImage(photoView, photoPath);
            //设置已拍
            photoStatusImage.setImageDrawable(getResources().getDrawable(R.drawable.task_photo_finish));
            // An earlier photo row for the same task, position and cid is deleted so each photo
            // slot has at most one row.
            TaskSaveBean taskSaveBean = dbUtils.findFirst(Selector.from(TaskSaveBean.class)
                    .where("task_id", "=", taskId).and("position",
                            "=", currentPosition).and("type", "=", "photo")
                    .and("cid", "=", currentCid));
            if (taskSaveBean != null) {
                dbUtils.delete(taskSaveBean);
            }

            TaskSaveBean taskSave = new TaskSaveBean();
            taskSave.setTask_id(taskId);
            taskSave.setCid(currentCid);
            // answer holds the full local path used for upload, filename becomes the object key
            // suffix, and uploadFlag starts false.
            taskSave.setAnswer(AppConfig.PHOTO_DIR+photoFileName);
            taskSave.setPosition(currentPosition);
            taskSave.setType("photo");
            taskSave.setFilename(photoFileName);
            taskSave.setPath(AppConfig.PHOTO_DIR);
            taskSave.setUploadFlag(false);
            try {
                dbUtils.save(taskSave);
            } catch (DbException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Any failure here, such as the file not opening, skips the database write as well, so
            // the photo is not recorded.
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Uploads one local file to the OSS bucket under "answer/" plus its file name; each upload
     * gets its own UploadFinishCallback.
     */
    public void uploadFile(String savePath, String filename, Boolean uploadFlag, int position, String currentCid, String type) {
        PutObjectRequest uploadfile1 = new PutObjectRequest("xxplz", "answer/" + filename, savePath);
        ObjectMetadata metadata = new ObjectMetadata();
        if ("video".equals(type)) {
            // Video content type is guessed from the file extension and left unset when no type is
            // known; photos are always sent as image/jpeg.
            String videoType = URLConnection.guessContentTypeFromName(filename);
            if (videoType != null) {
                metadata.setContentType(videoType);
            }
        } else {
            metadata.setContentType("image/jpeg");
        }
        uploadfile1.setMetadata(metadata);
        // The upload is asynchronous; this method returns at once and the callback reports
        // completion or failure.
        EvdenexApplication.getInstance().getOss().asyncPutObject(uploadfile1, new UploadFinishCallback(this, type, position, currentCid));
    }

    /**
     * Set while the answers request is in flight. It is cleared when the request ends or is not sent.
     */
    Boolean uploading = false;

    /**
     * 提交任务
     *
     * @param titleView
     */
    public void submitTask(TextView titleView) {
        //将结果提交到后台
        RequestParams params = new RequestParams();
        // The submit request carries the login token, the mobile number and the user task id; only
        // on success does the media upload and answer post begin.
        params.addBodyParameter("token", prefs.getToken());
        params.addBodyParameter("moble", prefs.getMobile());
        params.addBodyParameter("my_monitor_id", userTaskId);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.taskapp.example/task/outdoors/monitor/submit/",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // Media upload starts only after the server accepts the submit; a failed
                        // submit shows nothing and the user can press submit again.
                        uploadMedia();
                        submitting = false;
                        finished = true;
                    }

                });
    }

    /**
     * 视频或者图片准备上传的逻辑处理
     * 等进度条
     */
    final void uploadMedia() {
        // The loading dialog stays up until submitAnswers finishes its request or finds no answered cids.
        loadingDialog.show(this);

        // Both media types are read for this task regardless of which cids are recorded; every
        // saved file is uploaded.
        List<TaskSaveBean> photos = null;
        List<TaskSaveBean> videoList = null;
        try {
            photos = dbUtils.findAll(Selector.from(TaskSaveBean.class).where("task_id", "=", taskId)
                    .and("type", "=", "photo"));
            videoList = dbUtils.findAll(Selector.from(TaskSaveBean.class)
                    .where("task_id", "=", taskId).and("type", "=", "video"));

            // With media present, submitAnswers is left to the upload callback; with none, answers
            // are posted right away.
            if ((photos != null && photos.size() > 0) || (videoList != null &&
                    videoList.size() > 0)) {

                if (photos != null && photos.size() > 0) {
                    for (int i = 0, length = photos.size(); i < length; i++) {
                        TaskSaveBean masterBean = photos.get(i);
                        uploadFile(masterBean.getAnswer(), masterBean.getFilename(),
                                masterBean.getUploadFlag(), masterBean.getPosition(),
                                masterBean.getCid(), "photo");
                    }
                }

                if (videoList != null && videoList.size() > 0) {
                    for (int i = 0, length = videoList.size(); i < length; i++) {
                        TaskSaveBean masterBean = videoList.get(i);
                        uploadFile(masterBean.getAnswer(), masterBean.getFilename(),
                                masterBean.getUploadFlag(), 0, masterBean.getCid(),
                                "video");
                    }
                }
            } else {
                submitAnswers();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交答案完毕
     */
    final void submitAnswers() {
        //放在uploading中防止多次提交
        if (uploading)
            return;
        // Set before any work so a second call from another upload callback returns early while
        // this request runs.
        uploading = true;
        List<TaskSubmitBean> taskSubmitList = new ArrayList<TaskSubmitBean>();

        Gson gson = new Gson();
        String answers = "";
        String[] cids = null;
        try {


            // Only cids recorded by moveToStep as passed on forward moves are sent, so answers on
            // steps the path skipped are left out.
            List<TaskCidBean> taskCidList = dbUtils.findAll(Selector.from(TaskCidBean.class)
                    .where("task_id", "=", taskId));
            if (taskCidList != null && taskCidList.size() > 0) {
                cids = new String[taskCidList.size()];
                for (int i = 0, length = taskCidList.size(); i < length; i++) {
                    cids[i] = taskCidList.get(i).getCid();
                }
            } else {
                // With no recorded cids, no request is sent. The dialog is closed and the flag cleared.
                CommonUtils.showToast(this, "您上传的内容不存在。");
                loadingDialog.dismiss();
                uploading = false;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (cids != null) {
            try {
                //已答题目中保存的数据
                List<TaskSaveBean> taskSaves = dbUtils.findAll(Selector.from(TaskSaveBean.class)
                        .where("task_id", "=", taskId).and("cid", "in", cids));

                if (taskSaves != null && taskSaves.size() > 0) {
                    for (int i = 0, length = taskSaves.size(); i < length; i++) {
                        String type = taskSaves.get(i).getType();
                        // Plain answers such as text or radio values are sent as stored; photo,
                        // video and check rows are handled separately below.
                        if (!"photo".equals(type) && !"video".equals(type) && !"check".equals(type)) {
                            TaskSubmitBean taskSubmit = new TaskSubmitBean();
                            TaskSaveBean taskSave = taskSaves.get(i);
                            taskSubmit.setCid(taskSave.getCid());
                            taskSubmit.setAnswer(taskSave.getAnswer());
                            taskSubmitList.add(taskSubmit);
                        }
                        if ("video".equals(taskSaves.get(i).getType())) {
                            TaskSubmitBean taskSubmit = new TaskSubmitBean();
                            TaskSaveBean taskSaveBean = taskSaves.get(i);
                            taskSubmit.setCid(taskSaveBean.getCid());
                            // Videos are sent as a remote URL built from a fixed prefix plus the
                            // uploaded file name, matching the "answer/" key used by uploadFile.
                            taskSubmit.setAnswer("http://img.taskapp.example/answer/" + taskSaveBean.getFilename());
                            taskSubmitList.add(taskSubmit);
                        }
                    }
                }
                //处理为图片类型的数据
                List<TaskSaveBean> photoSaves = null;
                // This query takes photos for the task limited to the answered cids.
                photoSaves = dbUtils.findAll(Selector.from(TaskSaveBean.class)
                        .where("task_id", "=", taskId).and("type", "=", "photo").and("cid", "in", cids));
                // Keyed by cid; the first photo row of a cid is kept and later rows append their
                // URL to its answer, in memory only.
                Map<String, TaskSaveBean> videoAnswerMap = new HashMap<>();
                for (int i = 0, length = photoSaves.size(); i < length; i++) {
                    //同一题的多张图片用逗号拼接
                    TaskSaveBean groupSaveBean = videoAnswerMap.get(photoSaves.get(i).getCid());
                    if (groupSaveBean != null) {
                        // For example two photos a.jpg and b.jpg under one cid produce one answer
                        // "<prefix>a.jpg,<prefix>b.jpg".
                        groupSaveBean.setAnswer(groupSaveBean.getAnswer() + "," + "http://img.taskapp.example/"
                                + "answer/" + photoSaves.get(i).getFilename());
                    } else {
                        photoSaves.get(i).setAnswer("http://img.taskapp.example/answer/" + photoSaves.get(i).getFilename());
                        videoAnswerMap.put(photoSaves.get(i).getCid(), photoSaves.get(i));
                    }
                }
                //写到taskBean中去,遍历组成submitbean
                Set<String> cidSets = videoAnswerMap.keySet();
                TaskSubmitBean taskSubmitBean;
                // One submit entry per photo cid, in the map's iteration order.
                for (String cid : cidSets) {
                    taskSubmitBean = new TaskSubmitBean();
                    taskSubmitBean.setCid(videoAnswerMap.get(cid).getCid());
                    taskSubmitBean.setAnswer(videoAnswerMap.get(cid).getAnswer());
                    taskSubmitList.add(taskSubmitBean);
                }

                //处理多选题的,遍历组成SubmitBean
                List<TaskSaveBean> checkSaves = dbUtils.findAll(Selector.from(TaskSaveBean.class)
                        .where("task_id", "=", taskId).and("type", "=", "check").and("cid", "in", cids));
                Map<String, TaskSaveBean> checkAnswerMap = new HashMap<>();
                for (int i = 0, length = checkSaves.size(); i < length; i++) {
                    TaskSaveBean groupSaveBean = checkAnswerMap.get(checkSaves.get(i).getCid());
                    if (groupSaveBean != null) {
                        // Checkbox choices under one cid are joined the same way, e.g. rows "1"
                        // and "3" become "1,3".
                        groupSaveBean.setAnswer(groupSaveBean.getAnswer() + "," + checkSaves.get(i).getAnswer());
                    } else {
                        checkAnswerMap.put(checkSaves.get(i).getCid(), checkSaves.get(i));
                    }
                }
                cidSets = checkAnswerMap.keySet();
                for (String cid : cidSets) {
                    taskSubmitBean = new TaskSubmitBean();
                    taskSubmitBean.setCid(checkAnswerMap.get(cid).getCid());
                    taskSubmitBean.setAnswer(checkAnswerMap.get(cid).getAnswer());
                    taskSubmitList.add(taskSubmitBean);
                }

                //多选题处理完毕

                answers = gson.toJson(taskSubmitList);
            } catch (DbException e) {
                e.printStackTrace();
            }

            RequestParams params = new RequestParams();
            params.addBodyParameter("moble", prefs.getMobile());
            params.addBodyParameter("my_monitor_id", userTaskId);
            params.addBodyParameter("token", prefs.getToken());
            params.addBodyParameter("answers", answers);
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    "https://api.taskapp.example/task/outdoors/monitor/upload/",
                    params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            // On failure the dialog closes and the flag is cleared, so a later
                            // call can post again.
                            loadingDialog.dismiss();
                            uploading = false;
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            //如果上传数据成功以后

                            loadingDialog.dismiss();
                            // All three flags are reset on success. A failed request clears
                            // uploading so that a later call can submit again.
                            uploading = false;
                            submitting = false;
                            finished = true;
                            //清除数据库
                            deleteSavedData();
                            sendRefreshBroadcast();
                            closeWithAnimation();
                        }

                    });
        }
    }

    /**
     * 上传完毕，发送broadcast更新我的任务
     */
    public void sendRefreshBroadcast() {
        Intent intent = new Intent();
        // Receivers registered for this action refresh the task list; no extras are sent.
        intent.setAction("com.evdenex.taskFragment.refresh");
        sendBroadcast(intent);
    }

    /** 一个文件上传完毕：记录已上传，全部上传后提交答案 */
    static class UploadFinishCallback extends TaskSaveUploadCallback<TaskStepActivity> {
        /**
         * Hands the activity's database and task id to the shared upload callback along with this
         * file's type, position and cid.
         */
        UploadFinishCallback(TaskStepActivity a, String type, int position, String cid) {
            super(a, a.dbUtils, a.taskId, type, position, cid);
        }

        @Override
        void allUploaded() {
            // When every file has been reported uploaded, the answers are posted; the uploading
            // flag keeps repeated calls from posting twice.
            a.submitAnswers();
        }

        @Override
        void failed() {
            // A failed upload only closes the loading dialog; answers are not posted and the saved
            // rows remain for another attempt.
            a.loadingDialog.dismiss();
        }
    }
}

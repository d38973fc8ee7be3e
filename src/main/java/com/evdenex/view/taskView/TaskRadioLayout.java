/*
 * Shows a single-choice question as a text list, or as an image grid when any option has an image
 * URL, and saves the pick to the local task database. The constructor copies the question's
 * metadata into the base layout, then initView picks the widget and wires its click handler. A
 * click replaces the stored row for this task_id and cid with one whose answer is the tapped
 * position. It then records selectItem, redraws, and passes the option's skipto to the listener
 * set through setRadioSelected. Each adapter row re-reads the stored row, so a saved answer is
 * highlighted again whenever the view is rebuilt.
 */
package com.evdenex.view.taskView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdenex.R;
import com.evdenex.bean.database.TaskSaveDataBean;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.bean.taskshow.FieldOption;
import com.evdenex.bean.taskshow.TaskOption;
import com.evdenex.data.TaskDataUtils;
import com.evdenex.util.HelpUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskRadioLayout extends TaskBaseLayout implements View.OnClickListener {
    private TaskRadioAdapter adapter;
    /**
     * Holds the question's options in their original order, so a position in either adapter is
     * also the index into content's option list.
     */
    private List<TaskOption> taskList;
    /**
     * Must be set through setRadioSelected before the first tap in either mode, and before the
     * grid draws a stored answer, because both call it directly.
     */
    private onSkiptoListener radioSelected;
    /**
     * Holds the position tapped in this session. The value -1 means no tap yet; no row matches it,
     * so only a stored answer can highlight a row then.
     */
    private int selectItem = -1;
    private String task_id;
    private ImageAdapter imageAdapter;
    private LinearLayout gridview_layout;

    public TaskRadioLayout(Context context, Content myContent, String task_id) {
        super(context);
        this.task_id = task_id;
        setTopic_id(myContent.getTopic_id());
        setCid(myContent.getCid());
        setSkipto(myContent.getField_options().getSkipto());
        setIndex(Integer.valueOf(myContent.getSort()));
        setType(myContent.getField_type());
        setFieldOption(myContent.getField_options());
        if (myContent.getField_options().getRequired() != null) {
            setIsrequired(myContent.getField_options().getRequired());
        }
        View identify_layout = LayoutInflater.from(context).inflate(R.layout.task_radio, null);
        initView(context, identify_layout, myContent, isIsrequired());
        addView(identify_layout);
    }

    /**
     * Makes whichever adapter is attached redraw its rows, which also re-reads the stored answer
     * from the database.
     */
    @Override
    public void genxinyixia() {

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
    }

    private void initView(final Context context, View identify_layout, final Content content, Boolean required) {
        TextView label_tv = (TextView) identify_layout.findViewById(R.id.label);
        TextView descript_tv = (TextView) identify_layout.findViewById(R.id.descript);
        ListView radio_list = (ListView) identify_layout.findViewById(R.id.radio_list);
        // Both adapters are always created, but only one is attached below, depending on whether
        // any option carries an image.
        adapter = new TaskRadioAdapter(context);
        GridView gridview = (GridView) identify_layout.findViewById(R.id.gridview);
        imageAdapter = new ImageAdapter(context);
        gridview_layout = (LinearLayout) identify_layout.findViewById(R.id.gridview_layout);
        TextView required_tv = (TextView) identify_layout.findViewById(R.id.required_tv);
        if (required) {
            required_tv.setBackgroundResource(R.drawable.red_stroke_btn_bg);
            required_tv.setTextColor(Color.parseColor("#ef4156"));
        }
        taskList = new ArrayList<TaskOption>();
        label_tv.setText(content.getLabel());
        descript_tv.setText(content.getDescript());
        FieldOption field_options = content.getField_options();
        if (field_options != null && field_options.getOptions() != null) {
            taskList.addAll(field_options.getOptions());
            // kongFlag stays true only if every option has an empty image URL. For example, three
            // options with no URLs give the text list, while one URL among three switches to the
            // grid.
            Boolean kongFlag = true;
            for (TaskOption taskOption : taskList) {
                if (!TextUtils.isEmpty(taskOption.getImg_url())) {
                    kongFlag = false;
                }
            }
            if (kongFlag) {
                adapter.setTaskList(taskList);
                radio_list.setAdapter(adapter);
                radio_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Deleting every saved row for this task_id and cid first keeps at most
                        // one answer per question, so a second tap replaces the first instead of
                        // adding to it.
                        TaskDataUtils.deleteAllUtil(context, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", getCid()));
                        TaskSaveDataBean data = new TaskSaveDataBean();
                        data.setTask_id(task_id);
                        data.setCid(getCid());
                        data.setTopic_id(getTopic_id());
                        data.setType("radio");
                        // The answer is the row index as text; tapping the third option stores
                        // "2". The adapters compare it with row positions through Integer.valueOf.
                        data.setAnswer(String.valueOf(position));
                        data.setOption_id(content.getField_options().getOptions().get(position).getOption_id());
                        data.setSort(content.getSort());
                        // A question-level skipto takes priority; the tapped option's own skipto
                        // is saved only when the question-level value is empty.
                        if (TextUtils.isEmpty(content.getField_options().getSkipto())) {
                            data.setSkipto(content.getField_options().getOptions().get(position).getSkipto());
                        } else {
                            data.setSkipto(content.getField_options().getSkipto());
                        }
                        TaskDataUtils.taskSaveUtil(context, data);
                        // selectItem is set after the save, so on redraw the session pick and the
                        // stored answer point at the same row.
                        selectItem = position;
                        adapter.notifyDataSetInvalidated();
                        // The listener receives the option's own skipto from taskList, not the
                        // value saved above, so the two differ when a question-level skipto is
                        // set.
                        radioSelected.skipto(taskList.get(position).getSkipto());
                        // Clears the base layout's required flag once an option has been chosen.
                        setIsrequired(false);
                    }
                });
                HelpUtil.setListViewHeightBasedOnChildren(radio_list);
            } else {
                // Grid mode hides the list and shows the grid container in its place.
                radio_list.setVisibility(GONE);
                gridview_layout.setVisibility(View.VISIBLE);
                imageAdapter.setTaskList(taskList);
                gridview.setAdapter(imageAdapter);
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Same save sequence as the text-list handler; any change to what is
                        // stored must be made in both handlers.
                        TaskDataUtils.deleteAllUtil(context, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", getCid()));
                        TaskSaveDataBean data = new TaskSaveDataBean();
                        data.setTask_id(task_id);
                        data.setCid(getCid());
                        data.setTopic_id(getTopic_id());
                        data.setType("radio");
                        data.setAnswer(String.valueOf(position));
                        data.setOption_id(content.getField_options().getOptions().get(position).getOption_id());
                        data.setSort(content.getSort());
                        if (TextUtils.isEmpty(content.getField_options().getSkipto())) {
                            data.setSkipto(content.getField_options().getOptions().get(position).getSkipto());
                        } else {
                            data.setSkipto(content.getField_options().getSkipto());
                        }
                        TaskDataUtils.taskSaveUtil(context, data);
                        selectItem = position;
                        imageAdapter.notifyDataSetInvalidated();
                        radioSelected.skipto(taskList.get(position).getSkipto());
                        setIsrequired(false);
                    }
                });
                HelpUtil.setGridViewHeightBasedOnChildren(gridview);
            }


        }


    }

    public void setRadioSelected(onSkiptoListener radioSelected) {
        this.radioSelected = radioSelected;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * adapter 仅文字
     */
    public class TaskRadioAdapter extends BaseAdapter {

        private Context mContext;
        private List<TaskOption> taskList;

        public TaskRadioAdapter(Context context) {
            mContext = context;
        }

        public List<TaskOption> getTaskList() {
            return taskList;
        }

        public void setTaskList(List<TaskOption> taskList) {
            this.taskList = taskList;
        }

        @Override
        public int getCount() {
            return taskList.size();
        }

        @Override
        public Object getItem(int position) {
            return taskList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handlers work from position, not from item ids.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the visual state below is reset before the selection checks
            // run.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.task_radio_item, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.task_radio_content);
            ImageView imgUrl = (ImageView) convertView.findViewById(R.id.task_radio_img);


            // Resets the row to the unselected look first, so a recycled row that was highlighted
            // does not keep its blue colour or pressed icon.
            title.setTextColor(Color.parseColor("#414243"));
            imgUrl.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_normal));
            title.setText(taskList.get(position).getOption_title());
            if (selectItem == position) {
                title.setTextColor(Color.parseColor("#44a8ee"));
                imgUrl.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_pressed));
            } else {
                title.setTextColor(Color.parseColor("#414243"));
                imgUrl.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_normal));
            }
            // Each row queries the database for this question's stored answer, so a saved choice
            // survives rebuilding the form. For example, a stored answer "1" highlights row 1 even
            // while selectItem is still -1.
            TaskSaveDataBean data = TaskDataUtils.findFirstTaskSaveBeanUtil(mContext, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", getCid()));
            if (data != null && !TextUtils.isEmpty(data.getAnswer())) {
                if (position == Integer.valueOf(data.getAnswer())) {
                    title.setTextColor(Color.parseColor("#44a8ee"));
                    imgUrl.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_pressed));
                    // A highlighted stored answer also pushes its option's skipto into the base
                    // layout, but only when that skipto is non-empty.
                    if (!TextUtils.isEmpty(taskList.get(position).getSkipto())) {
                        setSkipto(taskList.get(position).getSkipto());
                    }
                    // Drawing a stored answer counts as answered, so the required flag is cleared
                    // again after a rebuild.
                    setIsrequired(false);
                }
            }
            return convertView;
        }
    }

    /**
     * adapter 有图
     */
    private class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private List<TaskOption> taskList;


        public ImageAdapter(Context mContext) {
            this.mContext = mContext;
        }

        public void setTaskList(List<TaskOption> taskList) {
            this.taskList = taskList;
        }

        @Override
        public int getCount() {
            return taskList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null; nothing in this layout reads items through the adapter, because the
            // handlers use position and taskList.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.task_radio_img_item, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.radio_url_tv);
            ImageView imgUrl = (ImageView) convertView.findViewById(R.id.radio_url_img);
            ImageView cImg = (ImageView) convertView.findViewById(R.id.radio_img);
            // Same reset-then-apply order as the text adapter, needed for the same row recycling.
            title.setTextColor(Color.parseColor("#414243"));
            imgUrl.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_normal));
            TaskOption taskOption = taskList.get(position);
            title.setText(taskOption.getOption_title());
            // Universal Image Loader fills cImg asynchronously with the option's picture.
            ImageLoader.getInstance().displayImage(taskOption.getImg_url(), cImg);
            if (selectItem == position) {
                title.setTextColor(Color.parseColor("#44a8ee"));
                imgUrl.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_pressed));
            } else {
                title.setTextColor(Color.parseColor("#414243"));
                imgUrl.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_normal));
            }

            TaskSaveDataBean data = TaskDataUtils.findFirstTaskSaveBeanUtil(mContext, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", getCid()));
            if (data != null && !TextUtils.isEmpty(data.getAnswer())) {
                if (position == Integer.valueOf(data.getAnswer())) {
                    title.setTextColor(Color.parseColor("#44a8ee"));
                    imgUrl.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_pressed));
                    // Unlike the text adapter, the grid reports a stored answer's skipto straight
                    // to the listener, so radioSelected must already be set when the grid is first
                    // drawn.
                    if (!TextUtils.isEmpty(taskList.get(position).getSkipto())) {
                        radioSelected.skipto(taskList.get(position).getSkipto());
                    }
                    setIsrequired(false);
                }
            }
            return convertView;
        }
    }

}

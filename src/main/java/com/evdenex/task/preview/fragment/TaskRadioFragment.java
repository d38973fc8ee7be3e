/*
 * Shows one single-choice question and stores the option the user picks. onCreate reads the
 * question's Content and task id from the arguments, and onCreateView inflates the layout once and
 * lets initView fill the label and description and choose between a text list and an image grid.
 * Each tap clears the stored rows for this task id and cid, saves one row whose answer is the
 * tapped index, records that index in selectItem and redraws the adapter. Both adapters read
 * selectItem and the stored row, so an earlier choice is highlighted again when the page is
 * rebuilt.
 */
package com.evdenex.task.preview.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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

/**
 * Content and task id arrive through the constructor, so the lint check for that is silenced;
 * they are also kept in the arguments Bundle for a page the system recreates.
 */
@SuppressLint("ValidFragment")
public class TaskRadioFragment extends Fragment{

	private Content content;
	private View rootView;
    private List<TaskOption> taskList;
    /**
     * Index of the option tapped on this page, shared by both adapters; -1 means nothing has been
     * tapped yet, so only a stored answer can highlight a row.
     */
    private int selectItem = -1; 
    private TaskRadioAdapter adapter;
    private ImageAdapter imageAdapter;
    private String task_id;
    private LinearLayout gridview_layout;
    

	/** Used when the system recreates the page; the values come back from the arguments. */
	public TaskRadioFragment() {
	}

	public TaskRadioFragment(Content content, String task_id) {
		super();
		this.content = content;
		this.task_id = task_id;
		Bundle args = new Bundle();
		args.putSerializable("content", content);
		args.putString("task_id", task_id);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read from the arguments rather than from the fields, so a page rebuilt through the empty
		// constructor gets the same content and task id.
		content = (Content) getArguments().getSerializable("content");
		task_id = getArguments().getString("task_id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation, so initView and its listeners run once
		// per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_task_radio, container,false);
			initView();
		}
		// A kept view may still be attached to the previous container, and a view can have only
		// one parent, so it is detached before it is handed back.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView() {
		
		
		TextView label = (TextView) rootView.findViewById(R.id.label);
        TextView descript = (TextView) rootView.findViewById(R.id.descript);
        
		ListView listView = (ListView) rootView.findViewById(R.id.radio_list);
		adapter = new TaskRadioAdapter(getActivity());
		
		GridView gridview = (GridView) rootView.findViewById(R.id.gridview);
		imageAdapter = new ImageAdapter(getActivity());
		
		gridview_layout = (LinearLayout) rootView.findViewById(R.id.gridview_layout);
		
		TextView required_tv = (TextView) rootView.findViewById(R.id.required_tv);
		// Required questions get the red outline and red text on their marker.
		if(content.getField_options().getRequired()){
			required_tv.setBackgroundResource(R.drawable.red_stroke_btn_bg);
			required_tv.setTextColor(Color.parseColor("#ef4156"));
		}
		
	    // Options are copied into one list, which is shared with whichever adapter ends up in use.
	    taskList = new ArrayList<TaskOption>();
		label.setText(content.getLabel());
		descript.setText(content.getDescript());
		
		FieldOption field_options =  content.getField_options();
		if(field_options!=null){
			if(field_options.getOptions()!=null){
				taskList.addAll(field_options.getOptions());
				
				// Options without images are shown as a plain list, otherwise as an image grid
				Boolean isSmall = true;
				// A single option with a non-empty image URL switches the whole question to the
				// grid; options with images missing, present and missing still give the grid.
				for(TaskOption taskOption:taskList){
					if(!TextUtils.isEmpty(taskOption.getImg_url())){
						isSmall = false;
					}
				}
				
				if(isSmall){
					adapter.setTaskList(taskList);
					listView.setAdapter(adapter);
					
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							
							// The rows matching this task id and cid are cleared first, so only
							// the newest choice stays stored.
							TaskDataUtils.deleteAllUtil(getActivity(), Selector.from(TaskSaveDataBean.class).where("task_id", "=",task_id).and("cid","=",content.getCid()));
							
							
								TaskSaveDataBean taskSaveDataBean = new TaskSaveDataBean();
								taskSaveDataBean.setTask_id(task_id);
								taskSaveDataBean.setCid(content.getCid());
								taskSaveDataBean.setTopic_id(content.getTopic_id());
								taskSaveDataBean.setType("radio");
								// The answer is the position as text: tapping the third row stores
								// "2", which getView later parses back and compares with each row.
								taskSaveDataBean.setAnswer(String.valueOf(position));
								taskSaveDataBean.setOption_id(content.getField_options().getOptions().get(position).getOption_id());
								taskSaveDataBean.setSort(content.getSort());
								// A skip target set on the question takes priority; the tapped
								// option's own skip target is used only when the question's is
								// empty.
								if(TextUtils.isEmpty(content.getField_options().getSkipto())){
									taskSaveDataBean.setSkipto(content.getField_options().getOptions().get(position).getSkipto());
								}else{
									taskSaveDataBean.setSkipto(content.getField_options().getSkipto());
								}
								
								TaskDataUtils.taskSaveUtil(getActivity(), taskSaveDataBean);
							
							selectItem = position;
							// Makes the list redraw its rows, which picks up the new selectItem
							// and the new stored row.
							adapter.notifyDataSetInvalidated();
						}
					});
					
					HelpUtil.setListViewHeightBasedOnChildren(listView);
				}else{
					// The list is removed from the layout and the grid's container is shown in its
					// place.
					listView.setVisibility(View.GONE);
					gridview_layout.setVisibility(View.VISIBLE);
					imageAdapter.setTaskList(taskList);
					gridview.setAdapter(imageAdapter);
					
					gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							
							// Same save path as the list: clear the rows for this task id and cid,
							// then store the tapped index with its option id and skip target.
							TaskDataUtils.deleteAllUtil(getActivity(), Selector.from(TaskSaveDataBean.class).where("task_id", "=",task_id).and("cid","=",content.getCid()));

							TaskSaveDataBean taskSaveDataBean = new TaskSaveDataBean();
							taskSaveDataBean.setTask_id(task_id);
							taskSaveDataBean.setCid(content.getCid());
							taskSaveDataBean.setTopic_id(content.getTopic_id());
							taskSaveDataBean.setType("radio");
							taskSaveDataBean.setAnswer(String.valueOf(position));
							taskSaveDataBean.setOption_id(content.getField_options().getOptions().get(position).getOption_id());
							taskSaveDataBean.setSort(content.getSort());
							if(TextUtils.isEmpty(content.getField_options().getSkipto())){
								taskSaveDataBean.setSkipto(content.getField_options().getOptions().get(position).getSkipto());
							}else{
								taskSaveDataBean.setSkipto(content.getField_options().getSkipto());
							}
							
							TaskDataUtils.taskSaveUtil(getActivity(), taskSaveDataBean);
							
							selectItem = position;
							imageAdapter.notifyDataSetInvalidated();
						}
					});
					
					HelpUtil.setGridViewHeightBasedOnChildren(gridview);
				}
			}
		}	
	}
	
	/**
	 * Adapter for the text-only list; it reads the fragment's selectItem, task_id and content, so
	 * it relies on initView having set them.
	 */
	public class TaskRadioAdapter extends BaseAdapter{
		private List<TaskOption> taskList;
		private Context mContext;
		
		
		public TaskRadioAdapter(Context context) {
			super();
			this.mContext = context;
		}

		public List<TaskOption> getTaskList() {
			return taskList;
		}


		public void setTaskList(List<TaskOption> taskList) {
			this.taskList = taskList;
		}


		@Override
		public int getCount() {
			// setTaskList must be called before the list asks for a count, or there is no list to
			// measure.
			return taskList.size();
		}

		@Override
		public Object getItem(int position) {
			return taskList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the text colour and the marker are set explicitly on every
			// call instead of relying on the inflated defaults.
			if(convertView==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.task_radio_item, null);
			}
			
			TextView radio_tv = (TextView) convertView.findViewById(R.id.task_radio_content);
			ImageView radio_img  = (ImageView) convertView.findViewById(R.id.task_radio_img);
			
			radio_tv.setTextColor(Color.parseColor("#414243"));
			radio_img.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_normal));
			
			
			radio_tv.setText(taskList.get(position).getOption_title());
			
			// A row tapped in this session is drawn in the pressed style.
			if(selectItem == position){
				radio_tv.setTextColor(Color.parseColor("#44a8ee"));
				radio_img.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_pressed));
			}else{
				radio_tv.setTextColor(Color.parseColor("#414243"));
				radio_img.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_normal));
			}
			
			// A saved answer holds the index of the chosen option
			TaskSaveDataBean taskSaveDataBean = TaskDataUtils.findFirstTaskSaveBeanUtil(mContext,Selector.from(TaskSaveDataBean.class).where("task_id","=",task_id).and("cid","=",content.getCid()));
			
			// Besides selectItem, the stored answer also marks its row, so a choice saved on an
			// earlier visit shows as pressed while selectItem is still -1; the lookup runs for
			// every row drawn.
			if(taskSaveDataBean!=null && !TextUtils.isEmpty(taskSaveDataBean.getAnswer())){
				// The stored text is parsed as an int; "2" highlights only position 2.
				int num = Integer.valueOf(taskSaveDataBean.getAnswer());
				
				if(position == num){
					radio_tv.setTextColor(Color.parseColor("#44a8ee"));
					radio_img.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_pressed));
				}
			}
			
			return convertView;
		}
		
	}
	
	/**
	 * Grid adapter for options that carry images, with the same selection rules as
	 * TaskRadioAdapter plus an image loaded from each option's URL.
	 */
	private class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private List<TaskOption> taskList;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            return taskList.size();
        }

        public void setTaskList(List<TaskOption> taskList) {
			this.taskList = taskList;
		}

		public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

    
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.task_radio_img_item, null);
            }
            TextView radio_url_tv = (TextView) convertView.findViewById(R.id.radio_url_tv);
    		ImageView radio_url_img  = (ImageView) convertView.findViewById(R.id.radio_url_img);
    		ImageView image = (ImageView) convertView.findViewById(R.id.radio_img);
    		
    		radio_url_tv.setTextColor(Color.parseColor("#414243"));
    		radio_url_img.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_normal));
    		
    		TaskOption taskOption = taskList.get(position);
    		radio_url_tv.setText(taskOption.getOption_title());
    		// Universal Image Loader fills the cell's ImageView asynchronously from the option's
    		// URL.
    		ImageLoader.getInstance().displayImage(taskOption.getImg_url(), image);

			if(selectItem == position){
				radio_url_tv.setTextColor(Color.parseColor("#44a8ee"));
				radio_url_img.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_pressed));
			}else{
				radio_url_tv.setTextColor(Color.parseColor("#414243"));
				radio_url_img.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_normal));
			}
			
			// As in the list, the stored index also marks its cell, so an answer saved earlier
			// survives a rebuild.
			TaskSaveDataBean taskSaveDataBean = TaskDataUtils.findFirstTaskSaveBeanUtil(mContext,Selector.from(TaskSaveDataBean.class).where("task_id","=",task_id).and("cid","=",content.getCid()));
			
			if(taskSaveDataBean!=null && !TextUtils.isEmpty(taskSaveDataBean.getAnswer())){
				int num = Integer.valueOf(taskSaveDataBean.getAnswer());
				
				if(position == num){
					radio_url_tv.setTextColor(Color.parseColor("#44a8ee"));
					radio_url_img.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_pressed));
				}
			}
			
            return convertView;
        }

    }
	
	
}

/*
 * Lists outdoor ad tasks with a type filter, a sort choice, pull-to-refresh and load-more paging.
 * onCreate builds the views, seeds the type list with an "all" entry of id "0" and requests the
 * types; onResume and each popup selection call loadTasks(true) to reload from offset zero, while
 * load-more calls loadTasks(false) to append from startIndex. canLoad lets only one task request
 * run at a time: loadTasks clears it and returns early while it is false, and both callback paths
 * set it back. typeId, orderId and startIndex are read when the request is built and written by
 * the popup listeners and the task callback. Tapping a row opens the task detail unless the
 * out-of-city or history flag is set.
 */
package com.evdenex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.bean.TaskTypesBean;
import com.evdenex.bean.other.TaskTypeDataBean;
import com.evdenex.bean.other.ZhaoTaskBean;
import com.evdenex.util.CommonUtils;
import com.evdenex.util.UserSession;
import com.evdenex.view.DropdownPopup;
import com.evdenex.view.dialog.LoadingDialog;
import com.evdenex.view.xListView.XListView;

import java.util.ArrayList;
import java.util.List;

public class ZhaoguanggaoActivity extends BaseActivity implements View.OnClickListener, XListView.OnXListViewListener {	

    LinearLayout noLocalLayout;
    /**
     * Names shown in the type popup, rebuilt from typeList by both TypesRequestCallback paths.
     */
    ArrayList<String> unusedOptions;
    TextView typeText;
    TextView smartText;
    ImageView typeArrow;
    ImageView smartArrow;
    ImageView typeImage;
    ImageView smartImage;
    DropdownPopup<String> typePopup;
    private DropdownPopup<String> smartPopup;
    private RelativeLayout typeLayout;
    private RelativeLayout smartLayout;
    
    private String pendingKeyword;
    private UserSession session;
    /**
     * Index 0 is newest, index 1 is highest reward; SmartPopupListener maps the chosen index to
     * orderId and to the header label.
     */
    private ArrayList<String> sortOptions;
    XListView listView;
    TaskAdapter taskAdapter;
    /**
     * The same list instance is given to the adapter, so clearing or appending here changes what
     * the list shows once notifyDataSetChanged runs.
     */
    List<ZhaoTaskBean> tasks = new ArrayList<ZhaoTaskBean>();
    
    /**
     * True while no task request is running; loadTasks is a no-op while it is false.
     */
    Boolean canLoad = true;
    /**
     * Offset sent as "start"; reset to 0 on a fresh load and set to the list size after each
     * successful response.
     */
    int startIndex = 0;
    /**
     * "0" matches the "all" entry seeded in initViews.
     */
    String typeId = "0";
    String orderId = "0";
    LoadingDialog loadingDialog;
    /**
     * Which popup togglePopup treats as open: 0 none, 2 type, 3 sort.
     */
    int selectedPopup = 0; // 0, 2, 3
    /**
     * True means the next click on the type header will draw it in its highlighted, open look.
     */
    boolean typeOpen = true;
    boolean smartOpen = true;
    /**
     * Index 0 is the "all" entry and server types follow, so positions match the type popup's
     * items.
     */
    List<TaskTypeDataBean> typeList = new ArrayList<TaskTypeDataBean>();
    /**
     * When true, both header clicks show a toast and return without opening a popup.
     */
    Boolean filterDisabled = false;
    /**
     * When above zero (alone or with historyFlag), rows are drawn grey, row 0 shows a banner and
     * row clicks are ignored.
     */
    int outCityFlag = 0;
    int historyFlag = 0;
    
    Boolean unusedTrue = true;
    Boolean unusedFalse = false;
    int unusedFlag = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paiguanggao);
        initViews();
        loadTypes();
    }
    @Override
	public void onResume() {
		super.onResume();
		// Reloads from the start on every resume, including the first one right after onCreate.
		loadTasks(true);
	}

    
    private void initViews() {
    	// Supplies the user id and region code sent with every task request.
    	session = new UserSession(this);
    	TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText("找广告");
        loadingDialog = new LoadingDialog(this);
        RelativeLayout leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        leftLayout.setOnClickListener(this);
        
        noLocalLayout = (LinearLayout) findViewById(R.id.no_local_layout);
        
        typeText = (TextView) findViewById(R.id.type_tx);
        smartText = (TextView) findViewById(R.id.smart_tx);
        
        typeImage = (ImageView) findViewById(R.id.type_img);
        smartImage = (ImageView) findViewById(R.id.smart_img);
        
        
        typeArrow = (ImageView) findViewById(R.id.type_arrow);
        smartArrow = (ImageView) findViewById(R.id.smart_arrow);
        

        sortOptions = new ArrayList<String>();
        sortOptions.add("最新发布");
        sortOptions.add("奖金最高");
        
        typePopup = new DropdownPopup<String>(this);
        smartPopup = new DropdownPopup<String>(this);

        // The sort popup gets fixed items now; the type popup gets its items only when the types
        // request completes.
        smartPopup.setItems(sortOptions);

        typePopup.setOnItemSelectedListener(new TypePopupListener(this));
        smartPopup.setOnItemSelectedListener(new SmartPopupListener(this));
        
        typeLayout = (RelativeLayout) findViewById(R.id.type_layout);
        smartLayout = (RelativeLayout) findViewById(R.id.smart_layout);

        typeLayout.setOnClickListener(this);
        smartLayout.setOnClickListener(this);
        
        TaskTypeDataBean all = new TaskTypeDataBean();
        all.setName("全部分类");
        all.setType_id("0");
        // Seeded before the types request so "all" stays at index 0 whatever the server returns.
        typeList.add(all);

        listView = (XListView) findViewById(R.id.task_list);
	    listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
        taskAdapter = new TaskAdapter();
        taskAdapter.setTasks(tasks);
        listView.setAdapter(taskAdapter);
        // With auto-load off, further pages are fetched only through onLoadMore.
        listView.setAutoLoadEnable(false);

        // 列表点击监听器
        listView.setOnItemClickListener(new TaskItemClickListener(this));
    }

    /**
     * 获取广告分类
     */
    private void loadTypes() {
        HttpUtils http = new HttpUtils();
        // The response is handled by TypesRequestCallback, which fills the type popup.
        http.send(HttpRequest.HttpMethod.GET, "https://api.app.example/task/outdoors/monitor/types/", new TypesRequestCallback(this));
    }

    /** popup点击 */
    private void togglePopup(int index, DropdownPopup<String> popup, RelativeLayout anchor) {
        // Clicking the same header twice closes its popup: the first type click moves
        // selectedPopup from 0 to 2 and shows it, and the second moves it from 2 back to 0 and
        // dismisses it.
        if(selectedPopup == index) {
        	popup.getPopupWindow().dismiss();
            selectedPopup = 0;
        } else {
            selectedPopup = index;
            popup.showBelow(anchor);
        }
    }
    
    /** 监听器 */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.type_layout:
            	if(filterDisabled) {
            		CommonUtils.showToast(this, "该列表不支持筛选");
            		return;
            	}

            	// The first click highlights the header and clears typeOpen; the next click only
            	// sets the flag back, since togglePopup dismisses the popup then.
            	if(typeOpen) {
            		typeImage.setBackgroundResource(R.drawable.pop_up);
                	typeText.setTextColor(getResources().getColor(R.color.blue));
                	typeArrow.setVisibility(View.VISIBLE);
            		typeOpen = false;
            	} else {
	            	typeOpen = true;
            	}
            	
            	// Resets the sort header to its closed look so that only one header appears
            	// highlighted.
            	smartOpen = true;
            	smartArrow.setVisibility(View.GONE);
            	smartImage.setBackgroundResource(R.drawable.pop_down);
            	smartText.setTextColor(getResources().getColor(R.color.gray));
            	
            	togglePopup(2, typePopup, typeLayout);
            	break;
            case R.id.smart_layout:
            	if(filterDisabled) {
            		CommonUtils.showToast(this, "该列表不支持筛选");
            		return;
            	}
            	
            	if(smartOpen) {
            		smartImage.setBackgroundResource(R.drawable.pop_up);
                	smartText.setTextColor(getResources().getColor(R.color.blue));
                	smartArrow.setVisibility(View.VISIBLE);
            		smartOpen = false;
            	} else {
	            	smartOpen = true;
            	}
            	
            	// Resets the type header to its closed look.
            	typeOpen = true;
            	typeArrow.setVisibility(View.GONE);
            	typeImage.setBackgroundResource(R.drawable.pop_down);
            	typeText.setTextColor(getResources().getColor(R.color.gray));

            	togglePopup(3, smartPopup, smartLayout);
            	break;
            default:
            	break;
        }
    }

    /**
  	 * 加载广告
  	 */
  	final void loadTasks(boolean fresh) {
  		
  		
  		// A call while a request is running is dropped, not queued: a pull-to-refresh during a
  		// load does nothing.
  		if (!canLoad) {
  			return;
  		}
  		
  		loadingDialog.showLoading();
  		// Cleared before sending and set back in both onSuccess and onFailure of
  		// TasksRequestCallback.
  		canLoad = false;
  		
  		if (fresh) {
  			// Only the offset is reset here; the old rows are cleared in the callback once the new
  			// page arrives.
  			startIndex = 0;
  		}
  		
  		HttpUtils http = new HttpUtils();
  		RequestParams params = new RequestParams();  
  		
  		params.addBodyParameter("user_id", session.getUserId());
  		params.addBodyParameter("region_code", session.getRegionCode());
  		params.addBodyParameter("type", typeId);
  		params.addBodyParameter("order", orderId);
  		params.addBodyParameter("start", String.valueOf(startIndex));
  		params.addBodyParameter("rows", "0");
  		// fresh travels with the callback so the response knows whether to replace or append.
  		http.send(HttpRequest.HttpMethod.POST, "https://api.app.example/task/outdoors/media/", params, new TasksRequestCallback(this, fresh));
  	}

 	private void refreshList() {
 		// Runs right after the request is sent, so the list's indicators stop before data arrives
 		// while the loading dialog covers the wait.
 		listView.stopRefresh();
 		listView.stopLoadMore();
 		listView.setRefreshTime("刚刚");
 	}

 	@Override
 	public void onRefresh() {
 		loadTasks(true);
 		refreshList();
 	}

 	@Override
 	public void onLoadMore() {
 		loadTasks(false);
 		refreshList();
 	}
    public class TaskAdapter extends BaseAdapter {
    	
    	private List<ZhaoTaskBean> tasks;

		public List<ZhaoTaskBean> getTasks() {
			return tasks;
		}

		public void setTasks(List<ZhaoTaskBean> tasks) {
			this.tasks = tasks;
		}

		@Override
		public int getCount() {
            return this.tasks.size();
        }

		@Override
        public Object getItem(int position) {
            return this.tasks.get(position);
        }
        
		@Override
        public long getItemId(int position) {
            // Every row reports id 0; clicks are resolved by position instead.
            return 0;
        }

		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates a row and caches its child views in a ViewHolder the first time; recycled
            // rows reuse the cached holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ZhaoguanggaoActivity.this).inflate(R.layout.zhao_list_item, null);
   
                holder.titleText = (TextView) convertView.findViewById(R.id.home_list_adapter_title);
                holder.numImage = (ImageView) convertView.findViewById(R.id.num_img);
                holder.typeImage = (ImageView) convertView.findViewById(R.id.type_img);
                holder.priceText = (TextView) convertView.findViewById(R.id.home_list_adapter_price);
                holder.totalNumText = (TextView) convertView.findViewById(R.id.total_num_tv);
                holder.restNumText = (TextView) convertView.findViewById(R.id.rest_num_tv);
                holder.typeText = (TextView) convertView.findViewById(R.id.type_tv);
                
                holder.remainText = (TextView) convertView.findViewById(R.id.shenyu_tv);
                
                holder.outCityLayout = (LinearLayout) convertView.findViewById(R.id.out_city_layout);
                holder.historyLayout = (LinearLayout) convertView.findViewById(R.id.history_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ZhaoTaskBean task = this.tasks.get(position);
            
            // Resets visibility, icons and colours on every bind, because a recycled row may still
            // carry the banner or grey style from an earlier position.
            holder.outCityLayout.setVisibility(View.GONE);
            holder.historyLayout.setVisibility(View.GONE);
            holder.numImage.setImageResource(R.drawable.person_num_pressed);
            holder.typeImage.setImageResource(R.drawable.task_type);
            
            holder.titleText.setTextColor(Color.parseColor("#414243"));
            holder.totalNumText.setTextColor(Color.parseColor("#414243"));
            holder.restNumText.setTextColor(Color.parseColor("#414243"));
            holder.typeText.setTextColor(Color.parseColor("#414243"));
            holder.priceText.setTextColor(Color.parseColor("#ef4156"));
            holder.typeText.setText(task.getType_name());
            
            // Marks the bound bean as "local" each time its row is drawn, changing the shared item
            // in tasks.
            task.setTask_type("local");
            holder.totalNumText.setText(String.valueOf(task.getTotal_executable_times()) + "次");
            holder.restNumText.setText(task.getRest_executable_times());

            
            // The banner appears only on row 0, and only while the flag is above zero.
            if(outCityFlag > 0 && position == 0) {
            	holder.outCityLayout.setVisibility(View.VISIBLE);
        		holder.outCityLayout.setOnClickListener(null);
            }
            
            if(historyFlag > 0 && position == 0) {
            	holder.historyLayout.setVisibility(View.VISIBLE);
        		holder.historyLayout.setOnClickListener(null);
            }

            // Either flag greys out every row, overriding the default colours set above.
            if(historyFlag > 0 || outCityFlag > 0) {
            	holder.numImage.setImageResource(R.drawable.person_num);
                holder.typeImage.setImageResource(R.drawable.task_out_type);
                
                holder.titleText.setTextColor(Color.parseColor("#85888a"));
                holder.totalNumText.setTextColor(Color.parseColor("#85888a"));
                holder.restNumText.setTextColor(Color.parseColor("#85888a"));
                holder.typeText.setTextColor(Color.parseColor("#85888a"));
                holder.priceText.setTextColor(Color.parseColor("#85888a"));
                holder.remainText.setTextColor(Color.parseColor("#85888a"));
            }

            holder.titleText.setText(task.getName());
            holder.priceText.setText("￥" + task.getSalary());
            
            return convertView;
        }

    }

    public final class ViewHolder {
    	public LinearLayout outCityLayout;
        public LinearLayout historyLayout;
        public TextView titleText;
        public ImageView numImage;
        public ImageView typeImage;
        public TextView totalNumText;
        public TextView restNumText;
        public TextView priceText;
        public TextView typeText;
        public TextView remainText;        
    }
    static class TypePopupListener implements DropdownPopup.OnSelectListener {
        final ZhaoguanggaoActivity a;

        TypePopupListener(ZhaoguanggaoActivity a) {
            this.a = a;
        }

        @Override
        public void onSelect(int position, Object value) {
            // position indexes typeList, which lines up with the popup items because both are
            // built from typeList in the same order.
            a.typeId = a.typeList.get(position).getType_id();
            // This reload is dropped if a task request is still running, though the header text
            // below still changes.
            a.loadTasks(true);
            a.typeImage.setBackgroundResource(R.drawable.pop_down);
            a.typeArrow.setVisibility(View.GONE);
            a.typeText.setTextColor(a.getResources().getColor(R.color.gray));
            a.typeText.setText(a.typeList.get(position).getName());
        }
    }

    static class SmartPopupListener implements DropdownPopup.OnSelectListener {
        final ZhaoguanggaoActivity a;

        SmartPopupListener(ZhaoguanggaoActivity a) {
            this.a = a;
        }

        @Override
        public void onSelect(int position, Object value) {
            // Index 0 sends order "0" and any other index sends "1": picking "奖金最高" at index 1
            // gives "1".
            a.orderId = position == 0 ? "0" : "1";
            a.loadTasks(true);
            a.smartImage.setBackgroundResource(R.drawable.pop_down);
            a.smartArrow.setVisibility(View.GONE);
            a.smartText.setTextColor(a.getResources().getColor(R.color.gray));
            a.smartText.setText(a.sortOptions.get(position));
        }
    }

    static class TaskItemClickListener implements AdapterView.OnItemClickListener {
        final ZhaoguanggaoActivity a;

        TaskItemClickListener(ZhaoguanggaoActivity a) {
            this.a = a;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With either flag set, rows are not clickable.
            if (a.outCityFlag > 0 || a.historyFlag > 0) {
                return;
            }
            Intent intent = new Intent(a, ZhaoTaskDetailActivity.class);
            // Subtracts one to turn the list position into a tasks index, treating position 0 as a
            // non-task row: tapping position 1 opens tasks.get(0).
            intent.putExtra("id", a.tasks.get(position - 1).getTask_id());
            a.startActivity(intent);
        }
    }

    /** 广告分类，"全部分类"之后追加 */
    static class TypesRequestCallback extends RequestCallBack<String> {
        final ZhaoguanggaoActivity a;

        TypesRequestCallback(ZhaoguanggaoActivity a) {
            this.a = a;
        }

        @Override
        public void onSuccess(ResponseInfo<String> info) {
            // Appends the server types after the "all" entry, then rebuilds the popup names from
            // the whole list.
            a.typeList.addAll(JSON.parseObject(info.result, TaskTypesBean.class).getData());
            a.unusedOptions = new ArrayList<String>();
            for (TaskTypeDataBean bean : a.typeList) {
                a.unusedOptions.add(bean.getName());
            }
            a.typePopup.setItems(a.unusedOptions);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // On failure the popup still gets names from typeList, which then holds only the "all"
            // entry.
            a.unusedOptions = new ArrayList<String>();
            for (TaskTypeDataBean bean : a.typeList) {
                a.unusedOptions.add(bean.getName());
            }
            a.typePopup.setItems(a.unusedOptions);
        }
    }

    static class TasksRequestCallback extends RequestCallBack<String> {
        final ZhaoguanggaoActivity a;
        final boolean fresh;

        TasksRequestCallback(ZhaoguanggaoActivity a, boolean fresh) {
            this.a = a;
            this.fresh = fresh;
        }

        @Override
        public void onSuccess(ResponseInfo<String> info) {
            // Dismisses the dialog and re-enables loading before parsing, so canLoad is already
            // true even if the parsing below throws.
            a.loadingDialog.dismiss();
            a.canLoad = true;
            List<ZhaoTaskBean> list = JSON.parseObject(info.result).getJSONArray("data").toJavaList(ZhaoTaskBean.class);
            if (fresh) {
                a.tasks.clear();
            }
            a.tasks.addAll(list);
            // The next offset is the running total: a fresh load of 15 gives 15, and a following
            // page of 10 gives 25.
            a.startIndex = a.tasks.size();
            a.listView.hideMore(true);
            // An empty page sets the "all loaded" footer text.
            if (list.isEmpty()) {
                a.listView.setFootText(a.getResources().getString(R.string.xlistview_footer_hint_all));
            }
            // Fewer than 15 tasks in total, such as a fresh load of 8, calls hideMore(false) after
            // the hideMore(true) above.
            if (a.tasks.size() < 15) {
                a.listView.hideMore(false);
            }
            a.taskAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            a.loadingDialog.dismiss();
            a.canLoad = true;
            // tasks and startIndex are left as they were, so the next load-more asks for the same
            // offset again.
            CommonUtils.showToast(a, "加载失败，请点击重试");
        }
    }
}

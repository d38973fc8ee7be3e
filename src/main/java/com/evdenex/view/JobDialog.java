/*
 * Shows a full-width bottom sheet of JobsDataBean names and reports the tapped job's key and name
 * to an onJobListener. showDialog attaches the inner JobAdapter to the list. The adapter inflates
 * rows with the Context saved in the outer field, so it works only after showDialog has set it. A
 * tap notifies the listener and then dismisses; cancel only dismisses. An empty list shows
 * nothing.
 */
package com.evdenex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenex.R;
import com.evdenex.bean.other.JobsDataBean;
import com.evdenex.util.Density;

import java.util.List;

public class JobDialog {

	private onJobListener onJobListener;
	/**
	 * Set by showDialog and read by JobAdapter.getView when it inflates rows.
	 */
	private Context context;
	private Dialog dialog;
	
	public void showDialog(Context context,final List<JobsDataBean> jobList){
		this.context=context;
		View view = LayoutInflater.from(context).inflate(R.layout.job_dialog, null);
		TextView cancel=(TextView) view.findViewById(R.id.tv_dialog_cancel);
		ListView lv=(ListView) view.findViewById(R.id.job_list);
		// With no jobs no dialog is created, so nothing appears and the listener never fires.
		if(jobList.size()>0){
			JobAdapter adapter=new JobAdapter();
			adapter.setJobList(jobList);
			lv.setAdapter(adapter);
			// 对话框
			dialog = new Dialog(context, R.style.call_dialog);// 创建Dialog并设置样式主题
			dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
			dialog.setContentView(view);

			WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();//获得window窗口的属性  
			// Full screen width here plus bottom gravity below makes the dialog sit along the
			// bottom edge of the screen.
			layoutParams.width = Density.getSceenWidth(context); 
			dialog.getWindow().setAttributes(layoutParams);
			
			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setWindowAnimations(R.style.dialog_anim);
			
			dialog.show();
			
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// arg2 is the tapped row position, which indexes jobList directly because the
					// adapter shows the list in order. The listener is called with no null check,
					// so it must be set before the user taps.
					JobsDataBean job=jobList.get(arg2);
					onJobListener.jobChoose(job.getKey(), job.getName());
					dialog.dismiss();
				}
			});
		}
	}
	public com.evdenex.view.JobDialog.onJobListener getOnJobListener() {
		return onJobListener;
	}

	public void setOnJobListener(
			com.evdenex.view.JobDialog.onJobListener onJobListener) {
		this.onJobListener = onJobListener;
	}

	/**
	 * A non-static inner class, so getView can use the outer context field.
	 */
	public class JobAdapter extends BaseAdapter{
		private List<JobsDataBean> jobList;
		
		public void setJobList(List<JobsDataBean> jobList) {
			this.jobList = jobList;
		}

		@Override
		public int getCount() {
			return jobList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return jobList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0; the click handler uses the position instead.
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View item=arg1;
			ViewHolder holder;
			// A non-null arg1 is a recycled row whose ViewHolder tag avoids another findViewById.
			// Only the text is rebound on each call.
			if(arg1==null){
				holder=new ViewHolder();
				LayoutInflater inflater=LayoutInflater.from(context);
				item=inflater.inflate(R.layout.job_dialog_item, null);
				holder.job_tv=(TextView) item.findViewById(R.id.job_tv);
				item.setTag(holder);
			}else{
				holder=(ViewHolder) item.getTag();
			}
			holder.job_tv.setText(jobList.get(arg0).getName());
			return item;
		}
		
	}
	
	/**
	 * Holds a row's TextView and is attached to that row as its tag.
	 */
	public final class ViewHolder{
		public TextView job_tv;
	}
	
	public interface onJobListener {
		void jobChoose(String key,String name);
	}
}

/*
 * Shows a centered multi-select grid of JianzhiDataBean items and reports the chosen keys and
 * names as comma-joined strings. showDialog seeds resultKey and resultName from the
 * comma-separated default keys. Each grid tap toggles a checkbox, records it in
 * JianzhiDialogAdapter's static selection map, and rebuilds both strings from that map. Commit
 * hands the strings to the listener, trimming one trailing comma, and leaves the dialog open until
 * dismiss() is called. With an empty list nothing is shown.
 */
package com.evdenex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evdenex.R;
import com.evdenex.adapter.JianzhiDialogAdapter;
import com.evdenex.bean.other.JianzhiDataBean;

import java.util.HashMap;
import java.util.List;

public class JianzhiDialog {

	private onJianZhiListener onJianZhiListener;

	private Context context;
	private Dialog dialog;
	/**
	 * Comma-joined keys and names of the current selection; reset on every showDialog call and
	 * rebuilt on every tap.
	 */
	private String resultKey="";
	private String resultName="";

	public void showDialog(Context context, String deftindex,
			final List<JianzhiDataBean> jianzhiList,
			final onJianZhiListener onJianZhiListener) {
		this.context = context;
		this.onJianZhiListener = onJianZhiListener;
		resultKey=deftindex;
		resultName="";

		// Example: deftindex "2,5" with items keyed 2→A and 5→B gives resultName "A,B," before the
		// trim below. Keys with no matching item are skipped, and the order follows deftindex.
		String[] result=deftindex.split("\\,");
		for (String deft : result) {
			for (int j = 0; j < jianzhiList.size(); j++) {
				if (deft.equals(jianzhiList.get(j).getKey())) {
					resultName = resultName
							+ jianzhiList.get(j).getName().concat(",");
				}
			}
		}

		// Drops the trailing comma from the names only; resultKey stays exactly as the caller
		// passed it.
		if(resultName.length()!=0) {
			resultName = resultName.substring(0, resultName.length() - 1);
		}

		View view = LayoutInflater.from(context).inflate(R.layout.jianzhi_dialog, null);
		TextView cancel = (TextView) view.findViewById(R.id.cancel_tv);
		TextView commit = (TextView) view.findViewById(R.id.commit_tv);
		final GridView gridview = (GridView) view.findViewById(R.id.jianzhi_list);

		// With no items, no Dialog is created, so a later dismiss() has nothing to close.
		if(jianzhiList.size()>0) {
			JianzhiDialogAdapter adapter = new JianzhiDialogAdapter(jianzhiList, deftindex, context);
			gridview.setAdapter(adapter);
			// 对话框
			dialog = new Dialog(context, R.style.call_dialog);// 创建Dialog并设置样式主题
			dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
			dialog.setContentView(view);

			Window window = dialog.getWindow();
			window.setGravity(Gravity.CENTER);

			Window dialogWindow = dialog.getWindow();
			dialogWindow.setWindowAnimations(R.style.dialog_anim);

			dialog.show();

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			commit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// An empty resultKey, for example after every box is unchecked, reports two
					// empty strings.
					if(resultKey.length()!=0) {
						// A trailing comma on resultKey marks strings rebuilt by a tap, where
						// resultName also ends in a comma, so both lose their last character.
						String k = resultKey.substring(resultKey.length() - 1, resultKey.length());
						if (k.equals(",")) {
							onJianZhiListener.jianzhiChoose(resultKey.substring(0, resultKey.length() - 1), resultName.substring(0, resultName.length() - 1));
						} else {
							onJianZhiListener.jianzhiChoose(resultKey, resultName);
						}
					}else{
						onJianZhiListener.jianzhiChoose("","");
					}
				}
			});
			// gridview的点击事件
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int position, long arg3) {

					JianzhiDialogAdapter.ViewHolder vHollder = (JianzhiDialogAdapter.ViewHolder) arg1.getTag();
					// 改变CheckBox的状态
					vHollder.cb.toggle();
					// 记录该项CheckBox的选中状态
					JianzhiDialogAdapter.getIsSelected().put(position, vHollder.cb.isChecked());

					resultKey="";
					resultName="";
					HashMap<Integer, Boolean> isSelected=JianzhiDialogAdapter.getIsSelected();
					// Rebuilds both strings from every checked entry, in the map's iteration order
					// rather than tap order. Example: checked positions 0 and 3 give keys "k0,k3,"
					// and names "n0,n3,".
					for(int key:isSelected.keySet()){
						if(isSelected.get(key)){
							resultKey=resultKey+jianzhiList.get(key).getKey()+",";
							resultName=resultName+jianzhiList.get(key).getName()+",";
						}
					}
				}
			});
		}
	}
	/**
	 * Requires a dialog created by showDialog; with an empty list none exists.
	 */
	public void dismiss(){
		dialog.dismiss();
	}

	public interface onJianZhiListener {
		void jianzhiChoose(String key,String name);
	}
}

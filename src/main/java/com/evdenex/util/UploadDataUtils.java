/*
 * Works out which question ids of a task to upload, in display order, by following the question
 * flow of the task's content list. It loads the task's stored cid records, then the saved answers
 * for those cids. Next it walks the content list from the first entry, following skip targets and
 * radio-option jumps. It returns the cids on that path that have a saved answer, or shows a tip
 * and returns null when the task has no cid records.
 */
package com.evdenex.util;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.evdenex.bean.database.TaskCidDataBean;
import com.evdenex.bean.database.TaskDataBean;
import com.evdenex.bean.database.TaskSaveDataBean;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.bean.taskshow.TaskOption;
import com.evdenex.data.TaskDataUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadDataUtils {

	/**
	 * 根据数据结构确定，显示顺序和内容的一致性，只上传需要显示的内容，并且各条语句的顺序基本按照
	 * 显示的内容的数据来排列
	 */
	public static String[] taskDataCids(Context context, TaskDataBean bean,
			String task_id) {
		String[] float_cid = null;
		List<TaskCidDataBean> taskCidDataBeans;
		taskCidDataBeans = TaskDataUtils.findAllTaskCidBeanUtil(context,
				Selector.from(TaskCidDataBean.class).where("task_id", "=",
						task_id));

		if (taskCidDataBeans == null || taskCidDataBeans.size() <= 0) {
			PubUtils.popTipOrWarn(context, "您上传的内容不存在。");
			return null;
		}
		float_cid = new String[taskCidDataBeans.size()];
		for (int x = 0; x < float_cid.length; x++) {
			float_cid[x] = taskCidDataBeans.get(x).getCid();
		}

		// The saved answers, limited to this task's known cids, drive both the radio jumps and the
		// final filter.
		List<TaskSaveDataBean> taskDataBeans = TaskDataUtils
				.findAllTaskSaveBeanUtil(context, Selector
						.from(TaskSaveDataBean.class)
						.where("task_id", "=", task_id)
						.and("cid", "in", float_cid));
		List<String> new_cids = new ArrayList<String>();
		String next_cid = ((Content) bean.getContent().get(0)).getCid();

		// 按显示顺序沿跳转路径收集需要上传的 cid
		for (int i = 0; i < bean.getContent().size(); i++) {
			Content content = (Content) bean.getContent().get(i);
			// Only the current target is kept; entries before it are passed over. Because the walk
			// only moves forward, a skip target earlier in the list is never reached. For example,
			// with A, B, C where A skips to C, the path is A then C.
			if (!next_cid.equals(content.getCid())) {
				continue;
			}

			new_cids.add(content.getCid());
			if (!TextUtils.isEmpty(content.getField_options().getSkipto())) {
				
				next_cid = content.getField_options().getSkipto();
				continue;
			}

			// For a radio question, the saved answer is read as an option index, and that option's
			// skip target becomes the next cid.
			if (content.getField_type().equals("radio")) {
				// 单选题按所选选项的跳转目标继续
				for (TaskSaveDataBean taskData : taskDataBeans) {
					if (taskData.getCid().equals(next_cid)) {
						next_cid = ((TaskOption) content.getField_options()
								.getOptions()
								.get(Integer.valueOf(taskData.getAnswer())))
								.getSkipto();
					}
				}
				continue;
			}

			// Otherwise the path goes on to the next entry; on the last entry the target is left
			// unchanged, so the walk ends.
			if ((i + 1) < bean.getContent().size()) {
				
				next_cid = ((Content) bean.getContent().get((i + 1))).getCid();
				continue;
			}
		}
		String[] result = new String[new_cids.size()];
		int index = 0;
		for (String cid : new_cids) {
			for (int x = 0; x < taskDataBeans.size(); x++) {
				TaskSaveDataBean taskData = taskDataBeans.get(x);
				if (taskData.getCid().equals(cid)) {
					result[index] = taskData.getCid();
				}
			}
			// The index moves on for every path cid, so a path cid with no saved answer leaves a
			// null slot.
			index++;
		}
		return result;
	}

	private static boolean haveCid(String cid, List<String> new_cids) {
		for (String new_cid : new_cids) {
			if (new_cid.equals(cid)) {
				return true;
			}
		}
		return false;
	}
}

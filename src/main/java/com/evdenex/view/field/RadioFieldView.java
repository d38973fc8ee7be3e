/*
 * Shows a single-choice question as a text list, or as an image grid when any option has an image
 * URL; both use one adapter over the options. The constructor restores the picked positions from
 * saved rows, and the adapter colours and marks each row from that set. A tap saves the position
 * as the answer and makes it the only checked entry. It then redraws, chooses the skip target and
 * advances. Subclasses pass their own id set and save type through the protected constructor.
 */
package com.evdenex.view.field;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdenex.R;
import com.evdenex.bean.database.TaskSaveBean;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.bean.taskshow.TaskOption;
import com.evdenex.util.HelpUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Single-choice step, rendered as TaskRadioLayout does: a text list, or an image grid when any
 * option has an image. A pick replaces the saved "radio" row (answer = option position) and calls
 * the listener.
 */
public class RadioFieldView extends BaseFieldView {

	/** layout, list, grid container, list row, row text, row mark, grid cell, cell text, cell mark, cell image */
	private static final int[] RADIO = {R.layout.task_radio, R.id.radio_list, R.id.gridview_layout,
			R.layout.task_radio_item, R.id.task_radio_content, R.id.task_radio_img,
			R.layout.task_radio_img_item, R.id.radio_url_tv, R.id.radio_url_img, R.id.radio_img};

	/**
	 * Copied from the question's option list. An adapter position is an index into this list, and
	 * that index is what gets saved as the answer.
	 */
	protected final List<TaskOption> options = new ArrayList<TaskOption>();
	/**
	 * Positions drawn as picked. It is filled from the saved rows, then reduced to the clicked
	 * position on each pick.
	 */
	protected final Set<Integer> checked = new HashSet<Integer>();
	protected BaseAdapter adapter;

	public RadioFieldView(Context context, Content content, String taskId) {
		this(context, content, taskId, RADIO, "radio");
	}

	/**
	 * ids must follow the RADIO order (ten entries). saveType names the saved rows to restore.
	 */
	protected RadioFieldView(Context context, Content content, String taskId, final int[] ids, String saveType) {
		super(context, content, taskId, ids[0]);
		if (content.getField_options().getOptions() != null) {
			options.addAll(content.getField_options().getOptions());
		}
		List<TaskSaveBean> saved = findSaved(saveType);
		if (saved != null) {
			for (TaskSaveBean row : saved) {
				// Each saved answer must be a decimal option position, as onOptionClick writes it;
				// Integer.valueOf throws on anything else.
				checked.add(Integer.valueOf(row.getAnswer()));
			}
		}
		// One option with a non-empty image URL is enough to switch every option to grid cells.
		boolean withImages = false;
		for (TaskOption option : options) {
			if (!TextUtils.isEmpty(option.getImg_url())) {
				withImages = true;
			}
		}
		final boolean grid = withImages;
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return options.size();
			}

			@Override
			public Object getItem(int position) {
				return options.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// Selects the id triple from ids. 3 gives list row, text and mark (entries 3 to
				// 5); 6 gives grid cell, text and mark (entries 6 to 8).
				int offset = grid ? 6 : 3;
				if (convertView == null) {
					// Rows are inflated once and then recycled, so every following step rebinds
					// all state, including the click listener.
					convertView = LayoutInflater.from(getContext()).inflate(ids[offset], null);
				}
				TaskOption option = options.get(position);
				TextView title = (TextView) convertView.findViewById(ids[offset + 1]);
				View mark = convertView.findViewById(ids[offset + 2]);
				title.setText(option.getOption_title());
				if (grid) {
					ImageLoader.getInstance().displayImage(option.getImg_url(),
							(ImageView) convertView.findViewById(ids[9]));
				}
				// Both colour and mark come from the checked set, so notifyDataSetChanged after a
				// pick redraws the whole selection.
				boolean on = checked.contains(position);
				title.setTextColor(Color.parseColor(on ? "#44a8ee" : "#414243"));
				if (mark instanceof CheckBox) {
					// A CheckBox mark is made non-clickable and non-focusable so the tap reaches
					// the row's own click listener instead of toggling the box.
					mark.setClickable(false);
					mark.setFocusable(false);
					((CheckBox) mark).setChecked(on);
				} else {
					((ImageView) mark).setImageResource(on ? R.drawable.radio_btn_pressed : R.drawable.radio_btn_normal);
				}
				// Set on every bind so a recycled row reports its current position, not the one it
				// was first inflated for.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onOptionClick(position);
					}
				});
				return convertView;
			}
		};
		ListView list = (ListView) view.findViewById(ids[1]);
		GridView gridView = (GridView) view.findViewById(R.id.gridview);
		// Only one container is shown: in grid mode the list is hidden and the grid container
		// revealed.
		if (grid) {
			list.setVisibility(GONE);
			view.findViewById(ids[2]).setVisibility(VISIBLE);
			gridView.setAdapter(adapter);
			HelpUtil.setGridViewHeightBasedOnChildren(gridView);
		} else {
			list.setAdapter(adapter);
			HelpUtil.setListViewHeightBasedOnChildren(list);
		}
	}

	/**
	 * Saves the pick and takes the option's skipto unless the question has its own, as
	 * TaskRadioLayout saves it.
	 */
	protected void onOptionClick(int position) {
		// The position is stored as the answer text, so picking the third option saves "2"; the
		// constructor reads it back with Integer.valueOf.
		saveAnswer("radio", -1, String.valueOf(position), null);
		// Clearing first makes the pick exclusive.
		checked.clear();
		checked.add(position);
		adapter.notifyDataSetChanged();
		String questionSkipto = content.getField_options().getSkipto();
		// A question-level skipto overrides every option's. For example, with an empty question
		// skipto, picking option 1 uses option 1's skipto.
		setSkipto(TextUtils.isEmpty(questionSkipto) ? options.get(position).getSkipto() : questionSkipto);
		// Once a pick exists the step no longer counts as required, and next() moves on.
		setIsrequired(false);
		next();
	}

	/**
	 * True once any position is checked, whether it was restored or clicked.
	 */
	public boolean ismIsSelected() {
		return !checked.isEmpty();
	}

	public void setRadioSelected(OnRadioSelected listener) {
		this.listener = listener;
	}

	public void setRadioSelected(OnRadioSelectedListener listener) {
		this.listener = listener;
	}
}

package com.evdenex.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.math.BigDecimal;

public class HelpUtil {

	/** Gives a ListView inside a ScrollView the full height of its rows. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/** Gives a GridView inside a ScrollView the full height of its rows. */
	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int columns = Math.max(gridView.getNumColumns(), 1);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i += columns) {
			View item = adapter.getView(i, null, gridView);
			item.measure(0, 0);
			height += item.getMeasuredHeight() + gridView.getVerticalSpacing();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = height;
		gridView.setLayoutParams(params);
	}

	/** part / total in percent with scale decimals, e.g. accuracy(1, 3, 1) = "33.3". */
	public static String accuracy(double part, double total, int scale) {
		if (total == 0) {
			return "0";
		}
		return new BigDecimal(part * 100 / total).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
	}
}

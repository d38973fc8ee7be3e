/*
 * Handles one page of a list response. It parses the data array from the JSON body into T,
 * replaces the list on the first page and appends to it otherwise, refreshes the adapter and shows
 * noListLayout only when the list is empty. Subclasses say whether the request was for the first
 * page and how to end the loading state, and finishLoading is called on every path.
 */
package com.evdenex.activity;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.evdenex.util.CommonUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

/** 收入/提现记录的一页：第0页先清空，追加后刷新列表和空列表提示 */
abstract class IncomePageCallBack<A extends Activity, T> extends RequestCallBack<String> {
	final A a;
	final Class<T> type;
	final List<T> items;
	final BaseAdapter adapter;
	final View noListLayout;

	IncomePageCallBack(A a, Class<T> type, List<T> items, BaseAdapter adapter, View noListLayout) {
		this.a = a;
		this.type = type;
		this.items = items;
		this.adapter = adapter;
		this.noListLayout = noListLayout;
	}

	abstract boolean firstPage();

	abstract void finishLoading();

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		// A response without a data array leaves the list and the empty-state view untouched.
		JSONArray data = JSON.parseObject(info.result).getJSONArray("data");
		if (data == null) {
			finishLoading();
			return;
		}
		List<T> list = data.toJavaList(type);
		if (firstPage()) {
			// Clearing only on the first page is what makes later pages append, e.g. 10 items
			// followed by a 5-item second page gives 15.
			items.clear();
		}
		items.addAll(list);
		adapter.notifyDataSetChanged();
		noListLayout.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		finishLoading();
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		CommonUtils.showToast(a, "网络连接失败，请稍后重试");
		finishLoading();
	}
}

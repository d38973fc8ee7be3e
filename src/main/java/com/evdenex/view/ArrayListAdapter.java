/*
 * Backs a ListView with an ArrayList. setList keeps the caller's list object itself and refreshes
 * the view, and subclasses draw rows from mList, mContext and, when given, mListView.
 */
package com.evdenex.view;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * BaseAdapter over an ArrayList; subclasses only write getView.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {
    protected ArrayList<T> mList;
    protected Activity mContext;
    protected ListView mListView;

    public ArrayListAdapter(Activity context) {
        mContext = context;
    }

    public ArrayListAdapter(Activity context, ListView listView) {
        mContext = context;
        mListView = listView;
    }

    public void setList(ArrayList<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no list set, the adapter reports zero rows. getItem has no such check and needs
        // setList to have given a list that covers position.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions, so they shift when rows are inserted or removed.
        return position;
    }
}

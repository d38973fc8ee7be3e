package com.evdenex.view.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdenex.view.swipe.interfaces.SwipeAdapterInterface;

/**
 * Adapter for SwipeLayout rows: each position gets a row generated (and bound) for it, then filled.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeAdapterInterface {

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = generateView(position, parent);
        fillValues(position, v);
        return v;
    }
}

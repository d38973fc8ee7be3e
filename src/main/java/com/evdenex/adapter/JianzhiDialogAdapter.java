/*
 * Shows one check box per JianzhiDataBean and preselects those whose key appears in a
 * comma-separated string. The checked states live in a static map keyed by position and shared
 * through getIsSelected. Each new adapter replaces that map. getView sets every box from the map,
 * so a state that is not written to the map is lost when the row is redrawn.
 */
package com.evdenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.evdenex.R;
import com.evdenex.bean.other.JianzhiDataBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Check-box grid of part-time job kinds; the checked state per position lives in a static map.
 */
public class JianzhiDialogAdapter extends BaseAdapter {
    private static HashMap<Integer, Boolean> isSelected;
    private final List<JianzhiDataBean> list;
    private final Context context;

    public JianzhiDialogAdapter(List<JianzhiDataBean> list, String defaultKeys, Context context) {
        this.list = list;
        this.context = context;
        // Splits on commas; "2,5" preselects the rows whose key is "2" or "5".
        List<String> keys = Arrays.asList(defaultKeys.split("\\,"));
        // A fresh map per adapter, filled for every position, so getView always finds an entry for
        // the list's size at construction.
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, keys.contains(list.get(i).getKey()));
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.jianzhi_dialog_item, null);
            holder = new ViewHolder();
            holder.cb = (CheckBox) convertView.findViewById(R.id.jianzhi_cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.cb.setText(list.get(position).getName());
        // Unboxing the stored Boolean needs an entry for this position, which the constructor
        // provides.
        holder.cb.setChecked(isSelected.get(position));
        return convertView;
    }

    public static class ViewHolder {
        public CheckBox cb;
    }
}

/*
 * One grid cell per string, loaded through the shared ImageLoader; an empty or null string leaves
 * the cell blank.
 */
package com.evdenex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdenex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Photo grid of a finished live-play task: each cell loads its url, a blank url is an empty cell.
 */
public class MyJianBoDetailsGridviewAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> list;

    public MyJianBoDetailsGridviewAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.image_gridview_item, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.grid_image);
        // Cancels any load started for a previous row on this recycled view and clears its image,
        // so blank cells stay blank.
        if (TextUtils.isEmpty(list.get(position))) {
            ImageLoader.getInstance().cancelDisplayTask(image);
            image.setImageDrawable(null);
        } else {
            // The string is passed unchanged, so it must already carry a scheme the loader
            // accepts, such as http or file.
            ImageLoader.getInstance().displayImage(list.get(position), image);
        }
        return convertView;
    }
}

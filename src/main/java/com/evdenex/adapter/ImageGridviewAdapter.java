/*
 * Backs a grid with one cell per ReportDataBean and shows the image at its local getWzpath through
 * the shared ImageLoader. The list is held by reference, so the owner calls notifyDataSetChanged
 * after changing it.
 */
package com.evdenex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdenex.R;
import com.evdenex.task.report.bean.ReportDataBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Photo grid of the pass-code task: a cell shows the local photo of its row, or stays blank.
 */
public class ImageGridviewAdapter extends BaseAdapter {
    private final Context context;
    private final List<ReportDataBean> list;

    public ImageGridviewAdapter(Context context, List<ReportDataBean> list) {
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
        String path = list.get(position).getWzpath();
        // A recycled cell may still have a pending load or a bitmap from another row; cancelling
        // and clearing keeps an empty row blank.
        if (TextUtils.isEmpty(path)) {
            ImageLoader.getInstance().cancelDisplayTask(image);
            image.setImageDrawable(null);
        } else {
            ImageLoader.getInstance().displayImage("file://" + path, image);
        }
        return convertView;
    }
}

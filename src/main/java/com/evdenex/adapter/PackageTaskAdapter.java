/*
 * Lists TaskPackage names and opens HomePackageListActivity with the tapped package serialized
 * under "taskPackage". Each getView sets a fresh click listener on the row, so a recycled view
 * never keeps the listener of an earlier package.
 */
package com.evdenex.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdenex.R;
import com.evdenex.activity.HomePackageListActivity;
import com.evdenex.bean.taskpackage.TaskPackage;

import java.util.List;

/**
 * Task packages of the home list; a row opens the package's task list.
 */
public class PackageTaskAdapter extends BaseAdapter {
    private final Context context;
    private final List<TaskPackage> taskPackages;

    public PackageTaskAdapter(Context context, List<TaskPackage> taskPackages) {
        this.context = context;
        this.taskPackages = taskPackages;
    }

    @Override
    public int getCount() {
        return taskPackages.size();
    }

    @Override
    public Object getItem(int position) {
        return taskPackages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.package_task_item, null);
        }
        // Declared final so the click listener below captures this row's package.
        final TaskPackage taskPackage = taskPackages.get(position);
        ((TextView) convertView.findViewById(R.id.package_name)).setText(taskPackage.getName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HomePackageListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("taskPackage", taskPackage);
                intent.putExtras(bundle);
                // Starts the activity with the context given to the adapter.
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}

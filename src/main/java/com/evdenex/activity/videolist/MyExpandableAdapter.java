/*
 * Feeds an ExpandableListView with group rows and upload-task rows built from UploadOssBean
 * objects, and lets the user change a task's state by tapping its status icon. gData gives each
 * group's label, and iData, indexed by the same group position, gives that group's task list.
 * getChildView picks the icon, text and click action from the task's zt value. Each click handler
 * rewrites the list stored under the key "list" through SPUtils, posts it on the default EventBus
 * and asks for a redraw. Those handlers leave the adapter's own lists untouched, so new states
 * appear only after the lists are reloaded from storage.
 */
package com.evdenex.activity.videolist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdenex.R;
import com.evdenex.oss.UploadOssBean;
import com.evdenex.util.MyVideoThumbLoader;
import com.evdenex.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Group rows: each entry's name is the label shown, and the list's size is the group count.
     */
    private ArrayList<UploadOssBean> gData;
    /**
     * Per-group data at the same positions as gData. Each entry's getList() holds that group's
     * task rows, and its getName() decides whether the current-size text is shown. It needs at
     * least as many entries as gData, or lookups for the last groups go out of range.
     */
    private ArrayList<UploadOssBean> iData;

    private Context mContext;


    /**
     * One thumbnail loader, created with the adapter and shared by every child row.
     */
    private final MyVideoThumbLoader mVideoThumbLoader;

    /**
     * Both lists are kept by reference, not copied, so changes the caller makes to them show up on
     * the next notifyDataSetChanged.
     */
    public MyExpandableAdapter(ArrayList<UploadOssBean> gData, ArrayList<UploadOssBean> iData, Context mContext) {
        super();
        this.gData = gData;
        this.iData = iData;
        this.mContext = mContext;
        this.mVideoThumbLoader = new MyVideoThumbLoader();

    }

    @Override
    public int getGroupCount() {
        return gData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose list is null counts as having no children instead of throwing.
        if (iData.get(groupPosition).getList()==null){
            return 0;
        }else {
            return iData.get(groupPosition).getList().size();
        }

    }

    @Override
    public UploadOssBean getGroup(int groupPosition) {
        return gData.get(groupPosition);
    }

    @Override
    public UploadOssBean getChild(int groupPosition, int childPosition) {

        // Returns null for a group with no list; with a list, an out-of-range childPosition throws
        // from List.get.
        if (iData.get(groupPosition).getList()==null){
            return null;
        }else {
            return iData.get(groupPosition).getList()
                    .get(childPosition);
        }




    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they change when rows move; for that reason hasStableIds
        // reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        ViewHolderGroup holderGroup = null;
        // On first use of a row, the layout is inflated and its views are cached in a holder
        // stored as the view's tag. Recycled rows take the holder back instead of calling
        // findViewById again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_exlist_group, parent, false);
            holderGroup = new ViewHolderGroup();
            holderGroup.tv_group_name = ((TextView) convertView
                    .findViewById(R.id.tv_group_name));
            holderGroup.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holderGroup);

        } else {
            holderGroup = (ViewHolderGroup) convertView.getTag();
        }
        holderGroup.tv_group_name.setText(gData.get(groupPosition).getName());

        // The extra title shows only on the group named 上传列表. Both branches set visibility because
        // a recycled row may still carry the other group's setting. A null group name would throw
        // here.
        if (gData.get(groupPosition).getName().equals("上传列表")) {
            holderGroup.tv_title.setVisibility(View.VISIBLE);
        }else {
            holderGroup.tv_title.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolderItem holderItem = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.my_video_list_item, parent, false);
            holderItem = new ViewHolderItem();
            holderItem.name = (TextView) convertView.findViewById(R.id.name);
            holderItem.tx_allsize = (TextView) convertView.findViewById(R.id.tx_allsize);
            holderItem.tx_ms = (TextView) convertView.findViewById(R.id.tx_ms);
            holderItem.image = (ImageView) convertView.findViewById(R.id.image);
            holderItem.tx_upsize = (TextView) convertView.findViewById(R.id.tx_upsize);
            holderItem.image_zt = (ImageView) convertView.findViewById(R.id.image_zt);
            convertView.setTag(holderItem);
        } else {
            holderItem = (ViewHolderItem) convertView.getTag();
        }

        // The task is looked up again in iData each time the row is bound. A group with a null
        // list reports zero children, so this line is not reached for it.
        String path = iData.get(groupPosition).getList()
                .get(childPosition).getPath();
        // The path is set as the ImageView's tag before the thumbnail load for that same path
        // starts.
        holderItem.image.setTag(path);
        mVideoThumbLoader.showThumbByAsynctack(path, holderItem.image);

        // Rows in the group named 已完成 hide the current-size text, leaving only the total size.
        if (iData.get(groupPosition).getName().equals("已完成")) {
            holderItem.tx_upsize.setVisibility(View.GONE);
        }else {
            holderItem.tx_upsize.setVisibility(View.VISIBLE);
        }

        // zt sets the status icon and the tap action. Null or empty shows the waiting icon with no
        // tap action. "0" also shows waiting, and a tap calls isUploadFalse1, which moves the task
        // to "1". "1" shows the zt icon with the task's getMs() text, and a tap calls
        // isUploadFalse, which moves it to "2". "2" shows the ks icon with 已暂停, and a tap calls
        // isUploadTure, which moves it back to "0". Any other value hides both icon and text.
        if (TextUtils.isEmpty(iData.get(groupPosition).getList()
                .get(childPosition).getZt())) {
            holderItem.image_zt.setVisibility(View.VISIBLE);
            holderItem.image_zt.setBackgroundResource(R.drawable.dd);
            holderItem.tx_ms.setVisibility(View.VISIBLE);
            holderItem.tx_ms.setText("等待中");
            // The listener is cleared because the row may be a recycled view that still holds a
            // tap action from another state.
            holderItem.image_zt.setOnClickListener(null);
        } else if (iData.get(groupPosition).getList()
                .get(childPosition).getZt().equals("0")) {
            holderItem.image_zt.setVisibility(View.VISIBLE);
            holderItem.image_zt.setBackgroundResource(R.drawable.dd);
            holderItem.tx_ms.setVisibility(View.VISIBLE);
            holderItem.tx_ms.setText("等待中");
            // The final positions let the listener capture this row's place. A new listener
            // replaces the old one each time the row is bound.
            holderItem.image_zt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isUploadFalse1(groupPosition,childPosition);
                }
            });
        } else if (iData.get(groupPosition).getList()
                .get(childPosition).getZt().equals("1")) {
            holderItem.image_zt.setVisibility(View.VISIBLE);
            holderItem.image_zt.setBackgroundResource(R.drawable.zt);

            holderItem.tx_ms.setVisibility(View.VISIBLE);
            holderItem.tx_ms.setText(iData.get(groupPosition).getList()
                    .get(childPosition).getMs());

            holderItem.image_zt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isUploadFalse(groupPosition,childPosition);
                }
            });
        } else if (iData.get(groupPosition).getList()
                .get(childPosition).getZt().equals("2")) {
            holderItem.image_zt.setVisibility(View.VISIBLE);
            holderItem.image_zt.setBackgroundResource(R.drawable.ks);
            holderItem.tx_ms.setVisibility(View.VISIBLE);
            holderItem.tx_ms.setText("已暂停");
            holderItem.image_zt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isUploadTure(groupPosition,childPosition);
                }
            });
        } else {
            holderItem.image_zt.setVisibility(View.GONE);
            holderItem.tx_ms.setVisibility(View.GONE);
        }


        // The visible name is the execute id and the name joined with no separator, e.g. id "7"
        // and name "a.mp4" give "7a.mp4".
        holderItem.name.setText(iData.get(groupPosition).getList()
                .get(childPosition).getExecute_id()+iData.get(groupPosition).getList()
                .get(childPosition).getName());
        // Together with tx_allsize, this reads as current/total, e.g. "12/" beside "40".
        holderItem.tx_upsize.setText(iData.get(groupPosition).getList()
                .get(childPosition).getCurrentSize() + "/");
        holderItem.tx_allsize.setText(iData.get(groupPosition).getList()
                .get(childPosition).getTotalSize());

        return convertView;
    }


    /**
     * Caches the group row's two text views and is stored as that row's tag.
     */
    private static class ViewHolderGroup {
        private TextView tv_group_name;
        private TextView tv_title;

    }

    /**
     * Caches the child row's views so recycled rows skip findViewById.
     */
    private static class ViewHolderItem {
        public ImageView image, image_zt;
        public TextView name, tx_allsize, tx_upsize,tx_ms;
    }

    /**
     * Sets zt to "0" on every stored entry whose execute id matches the tapped row and copies all
     * other entries unchanged. Each entry is rebuilt as a new UploadOssBean, and only the fields
     * set below are carried over; anything else keeps what a fresh bean holds.
     */
    public void isUploadTure(int groupPosition,int childPosition) {
        // A stored list under "list" is required here, because size() is called on it directly.
        // The activity only builds rows when that list exists.
        List<UploadOssBean> spList = (List<UploadOssBean>) SPUtils.getObjectFromShare(mContext,
                "list");
        List<UploadOssBean> spList_copy = new ArrayList<>();

        for(int i= 0;i<spList.size();i++){
            // Entries are matched by execute id, because childPosition indexes the group's list
            // and not the stored one. Every entry sharing the id is changed, and the tapped row's
            // id must be non-null.
            if (iData.get(groupPosition).getList()
                    .get(childPosition).getExecute_id().equals(spList.get(i).getExecute_id())) {
                UploadOssBean uploadOssBean = new UploadOssBean();
                uploadOssBean.setPath(spList.get(i).getPath());
                uploadOssBean.setMd5Url(spList.get(i).getMd5Url());
                uploadOssBean.setTotalSize(spList.get(i).getTotalSize());
                uploadOssBean.setTaskId(spList.get(i).getTaskId());
                uploadOssBean.setExecute_id(spList.get(i).getExecute_id());
                uploadOssBean.setPostion(spList.get(i).getPostion());
                uploadOssBean.setName(spList.get(i).getName());
                uploadOssBean.setUpload(spList.get(i).isUpload());
                uploadOssBean.setTaskType(spList.get(i).getTaskType());
                uploadOssBean.setCurrentSize(spList.get(i).getCurrentSize());
                uploadOssBean.setState(spList.get(i).getState());
                uploadOssBean.setZt("0");
                spList_copy.add(uploadOssBean);
            }else {
                UploadOssBean uploadOssBean = new UploadOssBean();
                uploadOssBean.setPath(spList.get(i).getPath());
                uploadOssBean.setMd5Url(spList.get(i).getMd5Url());
                uploadOssBean.setTotalSize(spList.get(i).getTotalSize());
                uploadOssBean.setTaskId(spList.get(i).getTaskId());
                uploadOssBean.setExecute_id(spList.get(i).getExecute_id());
                uploadOssBean.setPostion(spList.get(i).getPostion());
                uploadOssBean.setName(spList.get(i).getName());
                uploadOssBean.setTaskType(spList.get(i).getTaskType());
                uploadOssBean.setCurrentSize(spList.get(i).getCurrentSize());
                uploadOssBean.setZt(spList.get(i).getZt());
                uploadOssBean.setUpload(spList.get(i).isUpload());
                uploadOssBean.setState(spList.get(i).getState());

                spList_copy.add(uploadOssBean);
            }
        }
        // The order is: save first, then post the new list to EventBus subscribers, then redraw.
        // notifyDataSetChanged redraws from iData, which this method does not change.
        SPUtils.setObjectToShare(mContext, spList_copy,
                "list");
        EventBus
                .getDefault()
                .post(spList_copy);

        notifyDataSetChanged();

    }

    /**
     * Sets zt to "2" on entries matching the tapped row's execute id and copies every other entry
     * unchanged. It then saves, posts and redraws in the same order as isUploadTure.
     */
    public void isUploadFalse(int groupPosition,int childPosition) {
        List<UploadOssBean> spList = (List<UploadOssBean>) SPUtils.getObjectFromShare(mContext,
                "list");
        List<UploadOssBean> spList_copy = new ArrayList<>();

        for(int i= 0;i<spList.size();i++){
            if (iData.get(groupPosition).getList()
                    .get(childPosition).getExecute_id().equals(spList.get(i).getExecute_id())) {
                UploadOssBean uploadOssBean = new UploadOssBean();
                uploadOssBean.setPath(spList.get(i).getPath());
                uploadOssBean.setMd5Url(spList.get(i).getMd5Url());
                uploadOssBean.setTotalSize(spList.get(i).getTotalSize());
                uploadOssBean.setTaskId(spList.get(i).getTaskId());
                uploadOssBean.setExecute_id(spList.get(i).getExecute_id());
                uploadOssBean.setPostion(spList.get(i).getPostion());
                uploadOssBean.setName(spList.get(i).getName());
                uploadOssBean.setUpload(spList.get(i).isUpload());
                uploadOssBean.setCurrentSize(spList.get(i).getCurrentSize());
                uploadOssBean.setState(spList.get(i).getState());
                uploadOssBean.setTaskType(spList.get(i).getTaskType());
                uploadOssBean.setZt("2");
                spList_copy.add(uploadOssBean);
            }else {
                UploadOssBean uploadOssBean = new UploadOssBean();
                uploadOssBean.setPath(spList.get(i).getPath());
                uploadOssBean.setMd5Url(spList.get(i).getMd5Url());
                uploadOssBean.setTotalSize(spList.get(i).getTotalSize());
                uploadOssBean.setTaskId(spList.get(i).getTaskId());
                uploadOssBean.setExecute_id(spList.get(i).getExecute_id());
                uploadOssBean.setPostion(spList.get(i).getPostion());
                uploadOssBean.setName(spList.get(i).getName());
                uploadOssBean.setCurrentSize(spList.get(i).getCurrentSize());
                uploadOssBean.setZt(spList.get(i).getZt());
                uploadOssBean.setUpload(spList.get(i).isUpload());
                uploadOssBean.setState(spList.get(i).getState());
                uploadOssBean.setTaskType(spList.get(i).getTaskType());
                spList_copy.add(uploadOssBean);
            }
        }
        SPUtils.setObjectToShare(mContext, spList_copy,
                "list");
        EventBus
                .getDefault()
                .post(spList_copy);

        notifyDataSetChanged();
    }

    /**
     * Sets zt to "1" on the tapped task and moves any other entry already at "1" to "2", so that,
     * barring duplicate execute ids, only the tapped task holds "1". Example: stored states
     * "1","0","2" with the second one tapped become "2","1","2".
     */
    public void isUploadFalse1(int groupPosition,int childPosition) {
        List<UploadOssBean> spList = (List<UploadOssBean>) SPUtils.getObjectFromShare(mContext,
                "list");
        List<UploadOssBean> spList_copy = new ArrayList<>();

        for(int i= 0;i<spList.size();i++){
            if (iData.get(groupPosition).getList()
                    .get(childPosition).getExecute_id().equals(spList.get(i).getExecute_id())) {
                UploadOssBean uploadOssBean = new UploadOssBean();
                uploadOssBean.setPath(spList.get(i).getPath());
                uploadOssBean.setMd5Url(spList.get(i).getMd5Url());
                uploadOssBean.setTotalSize(spList.get(i).getTotalSize());
                uploadOssBean.setTaskId(spList.get(i).getTaskId());
                uploadOssBean.setExecute_id(spList.get(i).getExecute_id());
                uploadOssBean.setPostion(spList.get(i).getPostion());
                uploadOssBean.setName(spList.get(i).getName());
                uploadOssBean.setUpload(spList.get(i).isUpload());
                uploadOssBean.setTaskType(spList.get(i).getTaskType());
                uploadOssBean.setCurrentSize(spList.get(i).getCurrentSize());
                uploadOssBean.setState(spList.get(i).getState());
                uploadOssBean.setZt("1");
                spList_copy.add(uploadOssBean);
            }else {
                UploadOssBean uploadOssBean = new UploadOssBean();
                uploadOssBean.setPath(spList.get(i).getPath());
                uploadOssBean.setMd5Url(spList.get(i).getMd5Url());
                uploadOssBean.setTotalSize(spList.get(i).getTotalSize());
                uploadOssBean.setTaskId(spList.get(i).getTaskId());
                uploadOssBean.setExecute_id(spList.get(i).getExecute_id());
                uploadOssBean.setPostion(spList.get(i).getPostion());
                uploadOssBean.setName(spList.get(i).getName());
                uploadOssBean.setTaskType(spList.get(i).getTaskType());
                uploadOssBean.setCurrentSize(spList.get(i).getCurrentSize());
                // any other item in state "1" is set to "2"
                if ("1".equals(spList.get(i).getZt())) {
                    uploadOssBean.setZt("2");
                }else {
                    // Every state other than "1", including null, is copied as is. The "1".equals
                    // form above keeps a null zt from throwing.
                    uploadOssBean.setZt(spList.get(i).getZt());
                }
                uploadOssBean.setUpload(spList.get(i).isUpload());
                uploadOssBean.setState(spList.get(i).getState());

                spList_copy.add(uploadOssBean);
            }
        }
        SPUtils.setObjectToShare(mContext, spList_copy,
                "list");
        EventBus
                .getDefault()
                .post(spList_copy);

        notifyDataSetChanged();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report themselves selectable, so the list lets them take clicks.
        return true;
    }
}

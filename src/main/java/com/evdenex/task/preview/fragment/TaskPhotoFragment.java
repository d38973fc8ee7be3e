/*
 * Shows one photo question of a task as a grid of reference images, one per option, and lets the
 * user take or pick a photo for the tapped option. A tap stores the index in selectItem, and
 * getPhoto starts the camera (request code 1) or the album (request code 2). onActivityResult
 * reads or copies the image, watermarks it when restrain is set using the time text that a
 * background SNTP lookup writes into time, and saveImage records a database row keyed by task_id,
 * cid, position and type "photo". ImageAdapter reads those rows back in getView to show each saved
 * photo and a finished icon.
 */
package com.evdenex.task.preview.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdenex.R;
import com.evdenex.activity.TaskPhotoShowActivity;
import com.evdenex.bean.database.TaskSaveDataBean;
import com.evdenex.bean.other.ContentValue;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.bean.taskshow.FieldOption;
import com.evdenex.bean.taskshow.TaskDetails;
import com.evdenex.bean.taskshow.TaskOption;
import com.evdenex.constant.Constants;
import com.evdenex.data.TaskDataUtils;
import com.evdenex.util.HelpUtil;
import com.evdenex.util.ImageUtils;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.BottomDialog;
import com.evdenex.zsx.watermaker.PhotoWaterMakerHelper;

import java.io.File;
import java.lang.ref.SoftReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Arguments arrive through the constructor, which is what the ValidFragment suppression covers,
 * and are also kept in the arguments Bundle for a page the system recreates.
 */
@SuppressLint({"ValidFragment", "SimpleDateFormat"})
public class TaskPhotoFragment extends Fragment {
    // Inflated once and reused, so returning to this page keeps the grid and overlay state instead
    // of rebuilding them.
    private View rootView;
    private String photoUrl;
    // Index of the grid option being photographed; -1 until the first tap. saveImage uses it as
    // the row position and as the index into the options list.
    private int selectItem = -1;
    private ImageAdapter adapter;
    // Name of the file for the pending capture or pick; set before the activity result arrives
    // because saveImage builds the stored path from it.
    private String filename;
    private Content content;
    private String task_id;
    // Formatted "yyyy-MM-dd HH:mm" text from the SNTP thread; stays null until that lookup
    // succeeds.
    public String time;
    private SharePref spf;
    // Supplies the watermark settings; when null, photos are saved without a watermark.
    private TaskDetails restrain;
    private LinearLayout photo_first_layout;
    private List<TaskOption> taskList;

    /** Used when the system recreates the page; the values come back from the arguments. */
    public TaskPhotoFragment() {
    }

    // Keeps the values in fields and in the arguments Bundle, so onCreate finds the same values
    // even after the system rebuilds the page through the no-argument constructor.
    public TaskPhotoFragment(Content content, String task_id, TaskDetails restrain) {
        this.content = content;
        this.task_id = task_id;
        this.restrain = restrain;
        Bundle args = new Bundle();
        args.putSerializable("content", content);
        args.putString("task_id", task_id);
        args.putSerializable("restrain", restrain);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always re-read from the arguments, which covers both the constructor path and a
        // recreated instance whose fields start empty.
        content = (Content) getArguments().getSerializable("content");
        task_id = getArguments().getString("task_id");
        restrain = (TaskDetails) getArguments().getSerializable("restrain");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so initView and its database-backed adapter setup run only
        // once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_task_photo, container, false);
            initView();
        }
        // A cached view may still be attached to the previous container; it must be detached
        // first, because adding a view that already has a parent throws IllegalStateException.
        ViewGroup group = (ViewGroup) rootView.getParent();
        if (group != null) {
            group.removeView(rootView);
        }
        return rootView;
    }

    // An execute_rule of "0" allows the camera only; any other value offers a bottom dialog where
    // the first choice opens the camera and the second opens the album.
    public void getPhoto() {
        if (content.getField_options().getExecute_rule().equals("0")) {
            getImageFromCamera();
        } else {
            BottomDialog dialog = new BottomDialog();
            dialog.setChooseListener(new BottomDialog.chooseListener() {
                @Override
                public void second() {
                    getImageFromAlbums();
                }

                @Override
                public void first() {
                    getImageFromCamera();
                }
            });
            dialog.showDialog(getActivity(), "拍照", "从手机相册选择");
        }
    }

    private void getImageFromAlbums() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 is the album branch in onActivityResult.
        startActivityForResult(intent, 2);
    }


    protected void getImageFromCamera() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // A random UUID name means each capture writes a new file in Constants.Dir rather than
            // overwriting an earlier answer.
            filename = UUID.randomUUID().toString() + ".jpg";
            String imagePath = Constants.Dir;
            photoUrl = imagePath + filename;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri imageUri = Uri.fromFile(new File(photoUrl));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // The camera writes the full image to photoUrl; request code 1 tells onActivityResult
            // to read it back from there.
            startActivityForResult(intent, 1);
        } else {
            // Without mounted external storage there is nowhere to write the capture, so only a
            // tip is shown.
            PubUtils.popTipOrWarn(getActivity(), "请确认您开启了存储权限");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and no row is saved.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                Bitmap img = PubUtils.getBitmap(photoUrl);
                if (img != null) {
                    // The image is turned by -180 when the reported rotation is above 90, and then
                    // turned by the one-argument PubUtils.matixPic when it is taller than wide.
                    float degree = PubUtils.getBitmapDegree(photoUrl);
                    if (degree > 90) {
                        img = PubUtils.matixPic(img, -180);
                    }
                    if (img.getWidth() < img.getHeight()) {
                        img = PubUtils.matixPic(img);
                    }
                    if (restrain != null) {
                        // Watermarking receives spf and time; time may still be null if the SNTP
                        // lookup has not finished.
                        img = PhotoWaterMakerHelper.addWaterMaker(getActivity(), restrain.getWater_marker(), img, spf, time);
                    }
                    saveImage(img);
                    // The bitmap is recycled right after saveImage, which only stores the path in
                    // the database and does not read the bitmap.
                    img.recycle();
                }
            } else if (requestCode == 2) {
                // The picked Uri is resolved to a file path, first by
                // ImageUtils.getAbsolutePathFromNoStandardUri and then through the activity's
                // content resolver helper.
                Uri uri = data.getData();
                try {
                    final String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                    String format = "";
                    String path = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
                    if (TextUtils.isEmpty(path))
                        path = ImageUtils.getAbsoluteImagePath(getActivity(), uri);
                    if (!TextUtils.isEmpty(path))
                        format = path.substring(path.lastIndexOf('.') + 1);
                    else {
                        format = "jpg";
                    }
                    // Album copies are named by the current second, so two picks within the same
                    // second produce the same name.
                    filename = date + "." + format;
                    photoUrl = Constants.Dir + date + "." + format;
                    // The photo is copied into Constants.Dir, so the saved answer points at the
                    // app's own copy and not at the gallery file.
                    if (PubUtils.copyFile(path, photoUrl)) {
                        Bitmap bitmap = PubUtils.getBitmap(photoUrl);
                        if (restrain != null) {
                            bitmap = PhotoWaterMakerHelper.addWaterMaker(getActivity(), restrain.getWater_marker(), bitmap, spf, time);
                        }
                        if (bitmap != null) {
                            saveImage(bitmap);
                            SoftReference<Bitmap> reference = new SoftReference<>(bitmap);
                            if (reference.get() != null && !reference.get().isRecycled()) {
                                saveImage(reference.get());
                                reference.get().recycle();
                                bitmap.recycle();
                            }

                        }
                    }

                } catch (Exception e) {
                    // Any failure in resolving, copying or decoding ends here with a single tip,
                    // and no row is written.
                    PubUtils.popTipOrWarn(getActivity(), "获取出错");
                }

            }
        }
    }

    // Replaces the saved answer for the current option: it deletes any photo row with the same
    // task_id, position and cid, then inserts one whose answer is Constants.Dir plus filename and
    // whose upload flag is false. Any exception is only printed.
    public void saveImage(Bitmap mBitmap) {
        try {
            // getView reads saved rows from the database, so invalidating the adapter makes the
            // grid show the new photo when it next draws.
            adapter.notifyDataSetInvalidated();
            // Deleting first keeps at most one photo row per option slot after each save made
            // here.
            TaskDataUtils.deleteUtil(getActivity(), Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("position", "=", selectItem)
                    .and("type", "=", "photo").and("cid", "=", content.getCid()));
            TaskSaveDataBean taskSaveBean = new TaskSaveDataBean();
            taskSaveBean.setTask_id(task_id);
            taskSaveBean.setCid(content.getCid());
            taskSaveBean.setAnswer(Constants.Dir + filename);
            taskSaveBean.setPosition(selectItem);
            taskSaveBean.setType("photo");
            taskSaveBean.setFilename(filename);
            taskSaveBean.setTopic_id(content.getTopic_id());
            taskSaveBean.setPath(Constants.Dir);
            taskSaveBean.setUploadFlag(false);
            // selectItem must be a valid index into the options; at -1 this get throws, and the
            // catch absorbs it after the delete has already run.
            taskSaveBean.setOption_id(content.getField_options().getOptions().get(selectItem).getOption_id());
            taskSaveBean.setSkipto(content.getField_options().getSkipto());
            taskSaveBean.setSort(content.getSort());
            TaskDataUtils.taskSaveUtil(getActivity(), taskSaveBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Builds the header, the required mark, the first-use overlay and the option grid, then starts
    // the time lookup.
    private void initView() {
        spf = new SharePref(getActivity());
        TextView label = rootView.findViewById(R.id.label);
        TextView descript = rootView.findViewById(R.id.descript);
        adapter = new ImageAdapter(getActivity());
        TextView required_tv = rootView.findViewById(R.id.required_tv);
        photo_first_layout = rootView.findViewById(R.id.photo_first_layout);
        LinearLayout first_income_img = rootView.findViewById(R.id.first_income_img);
        // The overlay is shown when the preference flag is set and the question's sort is not "0";
        // saveFirstPhoto is called at once after it appears.
        if (spf.getIsFristPhoto() && !content.getSort().equals("0")) {
            // 拦截点击，避免穿透到下层视图
            photo_first_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            first_income_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only this inner view hides the overlay; taps anywhere else on it do nothing.
                    photo_first_layout.setVisibility(View.GONE);
                }
            });
            photo_first_layout.setVisibility(View.VISIBLE);
            spf.saveFirstPhoto();
        }
        GridView gridView = rootView.findViewById(R.id.gridview);
        // Boolean.TRUE.equals treats a null required value as not required.
        if (Boolean.TRUE.equals(content.getField_options().getRequired())) {
            required_tv.setBackgroundResource(R.drawable.red_stroke_btn_bg);
            required_tv.setTextColor(Color.parseColor("#ef4156"));
        }
        taskList = new ArrayList<>();
        label.setText(content.getLabel());
        descript.setText(content.getDescript());
        FieldOption field_options = content.getField_options();
        // With no options, the grid gets no adapter and no click handler, so no photo can be taken
        // for this question.
        if (field_options != null && field_options.getOptions() != null && field_options.getOptions().size() > 0) {
            taskList.addAll(field_options.getOptions());
            adapter.setTaskList(taskList);
            gridView.setAdapter(adapter);
            // Sets a fixed grid height from its children so every option is laid out at full size.
            HelpUtil.setGridViewHeightBasedOnChildren(gridView);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // selectItem is set before getPhoto, because the later result and saveImage
                    // both read it.
                    selectItem = position;
                    getPhoto();
                }
            });
        }
        getNewTiem();
    }

    // Runs the SNTP request on a new thread because it does blocking network I/O for up to 30
    // seconds. When the request succeeds, it formats the server time into time; on failure, time
    // keeps its old value.
    private void getNewTiem() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                SntpClient client = new SntpClient();
                if (client.requestTime("cn.pool.ntp.org", 30000)) {
                    long now = client.getNtpTime() + System.currentTimeMillis() / 1000 - client.getNtpTimeReference();
                    Date myDate = new Date(now);
                    // The server time goes through Date.toString and is parsed back with an
                    // English pattern before it is formatted as "yyyy-MM-dd HH:mm".
                    String timeString = new Date(client.getNtpTime()).toString();
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("EEE MMM dd hh:mm:ss z yyyy", Locale.ENGLISH);
                    Date myDate1 = null;
                    try {
                        myDate1 = sDateFormat.parse(timeString);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat sDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    time = sDateFormat1.format(myDate1);
                }
            }
        }.start();
    }

    // Minimal SNTP client: it sends one 48-byte client packet over UDP port 123 and derives the
    // server time from the originate, receive and transmit timestamps at byte offsets 24, 32 and
    // 40.
    class SntpClient {
        private static final int NTP_PORT = 123;
        private static final int NTP_MODE_CLIENT = 3;
        private static final int NTP_VERSION = 3;
        private static final int NTP_PACKET_SIZE = 48;
        private static final int ORIGINATE_TIME_OFFSET = 24;
        private static final int RECEIVE_TIME_OFFSET = 32;
        private static final int TRANSMIT_TIME_OFFSET = 40;
        /**
         * Seconds from the NTP epoch (1900) to the Unix epoch (1970): 70 years of 365 days plus 17
         * leap days, times 86400.
         */
        private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

        /**
         * Server-corrected Unix time in milliseconds at the moment the response arrived.
         */
        private long mNtpTime;
        /**
         * System.nanoTime in milliseconds at that same moment, so later elapsed time can be added
         * to mNtpTime.
         */
        private long mNtpTimeReference;
        private long mRoundTripTime;

        /**
         * Returns true and fills the three fields on success; any exception, including a receive
         * timeout after timeout milliseconds, returns false and leaves the fields unchanged.
         */
        public boolean requestTime(String host, int timeout) {
            DatagramSocket socket = null;
            try {
                socket = new DatagramSocket();
                socket.setSoTimeout(timeout);
                InetAddress address = InetAddress.getByName(host);
                byte[] buffer = new byte[NTP_PACKET_SIZE];
                DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, NTP_PORT);
                // First byte is mode 3 (client) plus version 3 in bits 3 to 5, that is 3 | 24 =
                // 27.
                buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);
                long requestTicks = System.currentTimeMillis();
                // Wall-clock time is placed in the packet, while the monotonic clock measures the
                // round trip so a clock change during the wait does not distort it.
                long requestTime = System.nanoTime() / 1000000L;
                writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTicks);
                socket.send(request);
                // The response reuses the request buffer, so the timestamps are read only after
                // receive has overwritten it.
                DatagramPacket response = new DatagramPacket(buffer, buffer.length);
                socket.receive(response);
                long responseTime = System.nanoTime() / 1000000L;
                long roundTripTime = responseTime - requestTime;
                // Local wall-clock time at arrival, estimated as the send time plus the measured
                // round trip.
                long responseAtSourceTicks = requestTicks + roundTripTime;
                socket.close();
                long originTime = readTimeStamp(buffer, ORIGINATE_TIME_OFFSET);
                long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
                long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);
                // Offset is ((T2 - T1) + (T3 - T4)) / 2. For example, originate 1000, receive
                // 1600, transmit 1610 and local arrival 1020 give (600 + 590) / 2 = 595, so
                // mNtpTime = 1615.
                long clockOffset = ((receiveTime - originTime) + (transmitTime - responseAtSourceTicks)) / 2;
                mNtpTime = responseAtSourceTicks + clockOffset;
                mNtpTimeReference = responseTime;
                // Network delay alone: the round trip minus the time the server spent between
                // receiving and sending.
                mRoundTripTime = roundTripTime - (transmitTime - receiveTime);
                return true;
            } catch (Exception e) {
                return false;
            } finally {
                if (socket != null) {
                    socket.close();
                }
            }
        }

        public long getNtpTime() {
            return mNtpTime;
        }

        public long getNtpTimeReference() {
            return mNtpTimeReference;
        }

        public long getRoundTripTime() {
            return mRoundTripTime;
        }

        /**
         * Reads four big-endian bytes as an unsigned 32-bit value. Each signed byte is lifted into
         * 0 to 255, for example byte -16 (0xF0) becomes 0x70 + 0x80 = 240.
         */
        private long read32(byte[] buffer, int offset) {
            byte b0 = buffer[offset];
            byte b1 = buffer[offset + 1];
            byte b2 = buffer[offset + 2];
            byte b3 = buffer[offset + 3];
            int i0 = ((b0 & 0x80) == 0x80) ? ((b0 & 0x7F) + 0x80) : b0;
            int i1 = ((b1 & 0x80) == 0x80) ? ((b1 & 0x7F) + 0x80) : b1;
            int i2 = ((b2 & 0x80) == 0x80) ? ((b2 & 0x7F) + 0x80) : b2;
            int i3 = ((b3 & 0x80) == 0x80) ? ((b3 & 0x7F) + 0x80) : b3;
            // The shifts are done on long so a top byte of 128 or more does not overflow into a
            // negative int.
            return ((long) i0 << 24) + ((long) i1 << 16) + ((long) i2 << 8) + (long) i3;
        }

        private long readTimeStamp(byte[] buffer, int offset) {
            long seconds = read32(buffer, offset);
            long fraction = read32(buffer, offset + 4);
            // Converts a 1900-based seconds.fraction value to Unix milliseconds; a fraction of
            // 0x80000000 adds 500 ms.
            return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000) / 0x100000000L);
        }

        /**
         * Writes Unix milliseconds as an NTP timestamp. For example, 1500 ms gives seconds 1 plus
         * the epoch offset, and a fraction of 500 * 2^32 / 1000 = 0x80000000.
         */
        private void writeTimeStamp(byte[] buffer, int offset, long time) {
            long seconds = time / 1000L;
            long milliseconds = time - seconds * 1000L;
            seconds += OFFSET_1900_TO_1970;
            buffer[offset++] = (byte) (seconds >> 24);
            buffer[offset++] = (byte) (seconds >> 16);
            buffer[offset++] = (byte) (seconds >> 8);
            buffer[offset++] = (byte) (seconds >> 0);
            long fraction = milliseconds * 0x100000000L / 1000L;
            buffer[offset++] = (byte) (fraction >> 24);
            buffer[offset++] = (byte) (fraction >> 16);
            buffer[offset++] = (byte) (fraction >> 8);
            // The lowest fraction byte is filled with a random value instead of the fraction's own
            // low byte.
            buffer[offset++] = (byte) (Math.random() * 255.0);
        }
    }


    // Grid adapter over the question's options. Each cell shows the option's reference image, or
    // the saved photo for that position when one exists in the database.
    private class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private List<TaskOption> taskList;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        public void setTaskList(List<TaskOption> taskList) {
            this.taskList = taskList;
        }

        public int getCount() {
            return taskList.size();
        }

        public Object getItem(int position) {
            return taskList.get(position);
        }

        public long getItemId(int position) {
            // Every item reports id 0, so nothing here relies on stable ids.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Cell views are recycled through a ViewHolder, so every field below is reset for each
            // position instead of keeping a previous cell's state.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.task_photo_item, null);
                holder = new ViewHolder();
                holder.photo_layout = convertView.findViewById(R.id.photo_layout);
                holder.photo_img = convertView.findViewById(R.id.photo_img);
                holder.photo_tv = convertView.findViewById(R.id.photo_tv);
                holder.photo_status_img = convertView.findViewById(R.id.photo_status_img);
                holder.preview_layout = convertView.findViewById(R.id.preview_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reads the option from content rather than from taskList; both hold the same options,
            // because taskList is filled from them in initView.
            final TaskOption option = content.getField_options().getOptions().get(position);
            ImageLoader.getInstance().displayImage(option.getImg_url(), holder.photo_img);
            holder.photo_status_img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.camera));
            if (!TextUtils.isEmpty(option.getOption_title())) {
                holder.photo_tv.setText(option.getOption_title());
            } else {
                holder.photo_tv.setText("大图预览");
            }
            // The tapped cell is highlighted, and a cell with a saved photo is turned blue again
            // further down.
            if (selectItem == position) {
                holder.photo_layout.setBackgroundColor(getResources().getColor(R.color.blue));
            } else {
                holder.photo_layout.setBackgroundColor(getResources().getColor(R.color.white));
            }
            holder.preview_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), TaskPhotoShowActivity.class);
                    intent.putExtra("yz_url", option.getImg_url());
                    // The preview gets the reference image plus the answer image: first the
                    // locally saved row for this position, else the server value whose option_id
                    // matches, with the last match winning.
                    TaskSaveDataBean findFirstUtil = TaskDataUtils.findFirstTaskSaveBeanUtil(getActivity(), Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id)
                            .and("position", "=", position).and("type", "=", "photo").and("cid", "=", content.getCid()));
                    if (findFirstUtil != null) {
                        intent.putExtra("new_url", findFirstUtil.getAnswer());
                    } else {
                        if (content.getValue() != null) {
                            for (ContentValue contentValue : content.getValue()) {
                                if (contentValue.getOption_id().equals(option.getOption_id())) {
                                    intent.putExtra("new_url", contentValue.getValue());
                                }
                            }

                        }
                    }
                    getActivity().startActivity(intent);
                }
            });
            // Queries all photo rows for this task and cid on every getView call, so the cells
            // always show what the database currently holds.
            List<TaskSaveDataBean> tsList = TaskDataUtils.findAllTaskSaveBeanUtil(mContext, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", content.getCid()));
            if (tsList != null && tsList.size() > 0) {
                for (int i = 0, len = tsList.size(); i < len; i++) {
                    if (position == tsList.get(i).getPosition() && !TextUtils.isEmpty(tsList.get(i).getAnswer())) {
                        if (tsList.get(i).getAnswer().contains("evdenex/answer/")) {
                            ImageLoader.getInstance().displayImage("file://" + tsList.get(i).getAnswer(), holder.photo_img);
                        } else {
                            ImageLoader.getInstance().displayImage(tsList.get(i).getAnswer(), holder.photo_img);
                        }
                        holder.photo_layout.setBackgroundColor(getResources().getColor(R.color.blue));
                        holder.photo_status_img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.task_photo_finish));
                    }
                }
            }
            return convertView;
        }

        class ViewHolder {
            ImageView photo_img;
            ImageView photo_status_img;
            FrameLayout photo_layout;
            RelativeLayout preview_layout;
            TextView photo_tv;
        }
    }
}

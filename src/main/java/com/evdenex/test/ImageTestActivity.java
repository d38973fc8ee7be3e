/*
 * Test screen that asks for the camera permission and launches the system camera. When a picture
 * comes back, it writes the returned bitmap as a timestamped JPEG under the external storage
 * directory and asks the media scanner to index it. Other helpers format dates, write GPS, maker,
 * model and time EXIF tags into an image file, and read and log a set of EXIF tags. One more
 * helper turns a decimal degree value into the degree/minute/second rational string used by the
 * EXIF GPS tags.
 */
package com.evdenex.test;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.evdenex.R;
import com.evdenex.activity.BaseActivity;
import com.evdenex.zsx.utils.KLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageTestActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches to recognise the camera's reply.
     */
    private static final int TAKE_PHOTO = 2048;
    ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_test);
        imageView = findViewById(R.id.select_img);

        findViewById(R.id.select_img_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                builder.detectFileUriExposure();
                String[] permissions = new String[]{Manifest.permission.CAMERA};
                // The camera is started only after the permission callback reports success; a
                // refusal just shows a toast.
                requestPermission(permissions, new PermissionCallBack() {
                    @Override
                    public void permissionSuccess() {
                        // No EXTRA_OUTPUT is supplied, so the camera app returns only a small
                        // bitmap in the "data" extra, which savePhotoImage reads.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent,TAKE_PHOTO);
                    }

                    @Override
                    public void permissionFail() {
                        Toast.makeText(ImageTestActivity.this,"获取相机权限失败",Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

    }

    /**
     * 日期转换成字符串
     *
     * @param date
     * @param format
     * @return str
     */
    public static String date2string(Date date, String format) {
        // A null date yields an empty string instead of an exception; the pattern is applied with
        // the default locale.
        if (date == null)
            return "";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String str = sdf.format(date);
        return str;
    }

    /**
     * Returns early without writing when the result intent or its extras are missing.
     */
    private void savePhotoImage(Intent intent){
        if(intent == null||intent.getExtras()==null){
            Log.e("ImageTest","null");
            return;
        }
        String path = Environment.getExternalStorageDirectory() + "/evdenex/test/";
        // Fourteen-digit year-to-second stamp, so two photos saved within the same second get the
        // same name and the later one replaces the earlier file.
        String name = date2string(new Date(), "yyyyMMddHHmmss");
        name += ".jpg";
        Bitmap bitmap = (Bitmap)intent.getExtras().get("data");
        FileOutputStream fos = null;
        File myCaptureFile = new File(path, name);
        File dir = new File(path);
        // mkdirs creates the missing parent folders before the stream opens the file inside them.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            fos = new FileOutputStream(myCaptureFile);
            // JPEG at quality 100, the highest setting compress accepts.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The finally block still runs on this return; fos is null here, so nothing is closed,
            // and the media scan below is skipped.
            return;
        }finally {
            if (fos!=null){
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        KLog.e(myCaptureFile.getAbsolutePath());
        // 通知图库更新
        MediaScannerConnection.scanFile(this, new String[] { myCaptureFile.getAbsolutePath() },
                null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to the camera request is saved; a cancelled capture is ignored.
        if (requestCode==TAKE_PHOTO && resultCode==RESULT_OK){
            savePhotoImage(data);
        }

    }

    /**
     * Overwrites the GPS position, maker, model and timestamp tags of the file at imgPath and
     * saves them in place; an IO failure is only printed.
     */
    private void writePicExifInfo(String imgPath, Camera camera)
    {
        double latitude = 32.095322;
        double longitude = 118.888781;

        try {
            ExifInterface exif = new ExifInterface(imgPath);
            // Both coordinates go in as unsigned degree/minute/second strings, and the hemisphere
            // is carried only by the "E" and "N" reference tags.
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, gpsInfoConvert(longitude));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, gpsInfoConvert(latitude));
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            exif.setAttribute(ExifInterface.TAG_MAKE, Build.MANUFACTURER);
            exif.setAttribute(ExifInterface.TAG_MODEL, Build.MODEL);
            // EXIF date-time uses colons between the date fields, unlike the file-name stamp.
            exif.setAttribute(ExifInterface.TAG_DATETIME,date2string(new Date(), "yyyy:MM:dd HH:mm:ss"));
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a fixed set of EXIF tags and logs them in one message; tags missing from the file show
     * as "null" in that text.
     */
    private void readPicExifInfo(String imgPath)
    {
        try {
            ExifInterface exif = new ExifInterface(imgPath);

            String FNumber = exif.getAttribute(ExifInterface.TAG_F_NUMBER);//光圈
            String DATETIME = exif.getAttribute(ExifInterface.TAG_DATETIME);//时间
            String EXPOSURE_TIME = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);//曝光时长
            String FOCALLENGTH = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);//焦距
            String IMAGELENGTH = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);//长
            String IMAGEWIDTH = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);//宽
            String MODEL = exif.getAttribute(ExifInterface.TAG_MODEL);//型号
            String MAKE = exif.getAttribute(ExifInterface.TAG_MAKE);//制造商
            String ISOSPEEDRATINGS = exif.getAttribute(ExifInterface.TAG_ISO);//ISO
            String ORIENTATION = exif.getAttribute(ExifInterface.TAG_ORIENTATION);//角度
            String WHITEBALANCE = exif.getAttribute(ExifInterface.TAG_WHITE_BALANCE);//白平衡
            String TAG_GPS_ALTITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF);//海拔参考
            String TAG_GPS_ALTITUDE = exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);//海拔高度
            String TAG_GPS_LATITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);//GPS纬度
            String TAG_GPS_LATITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);//GPS纬度参考
            String TAG_GPS_LONGITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);//GPS经度参考
            String TAG_GPS_LONGITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);//GPS经度
            String TAG_GPS_TIMESTAMP = exif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);//GPS时间戳
            String TAG_GPS_PROCESSING_METHOD = exif.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD);//GPS定位类型

            KLog.e("光圈 = " + FNumber + "\n" +
                    "时间 = " + DATETIME + "\n" +
                    "曝光时长 = " + EXPOSURE_TIME + "\n" +
                    "焦距 = " + FOCALLENGTH + "\n" +
                    "长 = " + IMAGELENGTH + "\n" +
                    "宽 = " + IMAGEWIDTH + "\n" +
                    "型号 = " + MODEL + "\n" +
                    "制造商 = " + MAKE + "\n" +
                    "ISO = " + ISOSPEEDRATINGS + "\n" +
                    "角度 = " + ORIENTATION + "\n" +
                    "白平衡 = " + WHITEBALANCE + "\n" +
                    "海拔参考 = " + TAG_GPS_ALTITUDE_REF + "\n" +
                    "海拔高度 = " + TAG_GPS_ALTITUDE + "\n" +
                    "GPS时间戳 = " + TAG_GPS_TIMESTAMP + "\n" +
                    "GPS定位类型 = " + TAG_GPS_PROCESSING_METHOD + "\n" +
                    "GPS参考纬度 = " + TAG_GPS_LATITUDE_REF + "\n" +
                    "GPS参考经度 = " + TAG_GPS_LONGITUDE_REF + "\n" +
                    "GPS经度 = " + TAG_GPS_LONGITUDE + "\n" +
                    "GPS纬度 = " + TAG_GPS_LATITUDE + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Location.convert with FORMAT_SECONDS yields "deg:min:sec" text with fractional seconds, and
     * the sign is dropped beforehand by abs. For "12:34:56.789" the fractional part is cut off,
     * and the result is "12/1,34/1,56/1".
     */
    private String gpsInfoConvert(double gpsInfo)
    {
        String dms = Location.convert(Math.abs(gpsInfo), Location.FORMAT_SECONDS);
        String[] split = dms.split(":");
        String[] secnds = (split[2]).split("\\.");
        String seconds;

        // When the seconds text has no dot, split returns the whole text as its only element, so
        // the else branch takes it unchanged.
        if (secnds.length == 0)
        {
            seconds = split[2];
        }
        else
        {
            seconds = secnds[0];
        }

        return split[0] + "/1," + split[1] + "/1," + seconds + "/1";
    }
}

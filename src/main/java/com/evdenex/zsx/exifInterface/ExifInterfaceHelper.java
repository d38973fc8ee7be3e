/*
 * Writes GPS coordinates held by the application into a JPEG's EXIF block, copies EXIF tags from
 * one image to another, and logs a picture's EXIF values. backupExifInfo chains the other methods:
 * it writes raw bytes to a time-named temporary file, copies that file's tags plus the stored GPS
 * into the target picture, logs the target's EXIF, then deletes the temporary file. Coordinates
 * come from the application object under LoginInfo keys as strings, and gpsInfoConvert turns them
 * into EXIF degree/minute/second rationals. No state is kept between calls, and I/O failures are
 * logged or swallowed rather than thrown.
 */
package com.evdenex.zsx.exifInterface;

import android.content.Context;
import android.location.Location;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;

import com.evdenex.EvdenexApplication;
import com.evdenex.zsx.loginInfo.LoginInfo;
import com.evdenex.zsx.utils.KLog;
import com.evdenex.zsx.utils.StringHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExifInterfaceHelper {
    /**
     * Opens the picture at picPath, sets the longitude and latitude tags from values stored on the
     * application, and rewrites the file in place with saveAttributes. The file is left untouched
     * if an IOException happens before that call.
     */
    public static void writePicLocationInfo(Context ctx, String picPath) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(picPath);
            // The application context must be a EvdenexApplication and the stored value a String,
            // otherwise the cast throws; only IOException is caught here.
            EvdenexApplication xxApp = (EvdenexApplication) ctx.getApplicationContext();
            String longitude = (String) xxApp.get(LoginInfo.KEY_LONGITUDE);
            // The tags are written only inside this StringHelper.isEmpty branch; a value of
            // exactly zero gets the W ref because the test is strictly greater than zero.
            if (StringHelper.isEmpty(longitude)) {
                // 设置经度
                double longitudeValue = StringHelper.getDouble(longitude);
                // gpsInfoConvert takes the absolute value, so the sign survives only in the E/W
                // ref tag set next.
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,
                        gpsInfoConvert(longitudeValue));
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF,
                        longitudeValue > 0 ? "E" : "W");
            }
            String latitude = (String) xxApp.get(LoginInfo.KEY_LATITUDE);
            if (StringHelper.isEmpty(latitude)) {
                // 设置纬度
                double latitudeValue = StringHelper.getDouble(latitude);
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE,
                        gpsInfoConvert(latitudeValue));
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF,
                        latitudeValue > 0 ? "N" : "S");
            }
            // Nothing reaches the file until this call; without it the attributes set above are
            // lost.
            exif.saveAttributes();
        } catch (IOException e) {
            KLog.e("writePicLocationInfo-exception: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reads a fixed set of camera and GPS tags and logs them as one multi-line message; tags
     * absent from the file come back null and print as the text null.
     */
    public static void readPicExifInfo(String picPath) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(picPath);
            String fNumber = exif.getAttribute(ExifInterface.TAG_F_NUMBER);// 光圈
            String dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);// 时间
            String exposureTime = exif
                    .getAttribute(ExifInterface.TAG_EXPOSURE_TIME);// 曝光时长
            String focalLength = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);// 焦距
            String imageLength = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);// 长
            String imageWidth = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);// 宽
            String model = exif.getAttribute(ExifInterface.TAG_MODEL);// 型号
            String make = exif.getAttribute(ExifInterface.TAG_MAKE);// 制造商
            String iSOSpeedRatings = exif
                    .getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);// ISO
            String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);// 角度
            String whiteBalance = exif
                    .getAttribute(ExifInterface.TAG_WHITE_BALANCE);// 白平衡

            // GPS信息集
            String gPSAltitudeRef = exif
                    .getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF);// 海拔高度参考
            String gPSAltitude = exif
                    .getAttribute(ExifInterface.TAG_GPS_ALTITUDE);// 海拔高度
            String gPSLatitude = exif
                    .getAttribute(ExifInterface.TAG_GPS_LATITUDE);// 纬度
            String gPSLatitudeRef = exif
                    .getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);// 参考纬度
            String gPSLongitudeRef = exif
                    .getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);// 参考经度
            String gPSLongitude = exif
                    .getAttribute(ExifInterface.TAG_GPS_LONGITUDE);// 经度
            String gPSTimeStamp = exif
                    .getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);// GPS时间戳
            String gPSProcessingMethod = exif
                    .getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD);// GPS定位类型

            String msg = "光圈 = " + fNumber + "\n";
            msg += "时间 = " + dateTime + "\n";
            msg += "曝光时长 = " + exposureTime + "\n";
            msg += "焦距 = " + focalLength + "\n";
            msg += "长 = " + imageLength + "\n";
            msg += "宽 = " + imageWidth + "\n";
            msg += "型号 = " + model + "\n";
            msg += "制造商 = " + make + "\n";
            msg += "ISO = " + iSOSpeedRatings + "\n";
            msg += "角度 = " + orientation + "\n";
            msg += "白平衡 = " + whiteBalance + "\n";
            msg += "海拔高度 = " + gPSAltitudeRef + "\n";
            msg += "GPS参考高度 = " + gPSAltitude + "\n";
            msg += "GPS时间戳 = " + gPSTimeStamp + "\n";
            msg += "GPS定位类型 = " + gPSProcessingMethod + "\n";
            msg += "GPS参考经度 = " + gPSLongitudeRef + "\n";
            msg += "GPS参考纬度 = " + gPSLatitudeRef + "\n";
            msg += "GPS经度 = " + gPSLongitude + "\n";
            msg += "GPS纬度 = " + gPSLatitude + "\n";
            KLog.e("readPicExifInfo: " + msg);
        } catch (IOException e) {
            KLog.e("readPicExifInfo-exception: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Takes JPEG bytes whose EXIF should be carried over to picPath. The temporary name uses the
     * current time to the second, so two calls within the same second share one file name.
     */
    public static void backupExifInfo(Context ctx, byte[] data, String picPath) {
        File jpegfile = new File(Environment.getExternalStorageDirectory() + "/evdenex/exif/");
        String fileName = date2string(new Date(), "yyyyMMddHHmmss") + ".jpg";
        ExifInterfaceHelper.byteToFile(data, jpegfile, fileName);
        File fi = new File(jpegfile, fileName);
        // Copying happens before the read, so the log shows picPath after its tags and GPS have
        // been merged in.
        ExifInterfaceHelper.saveExif(ctx, fi.getAbsolutePath(), picPath);
        ExifInterfaceHelper.readPicExifInfo(picPath);
        // The temporary copy is removed whether or not the copy succeeded, since byteToFile and
        // saveExif do not rethrow errors.
        if (fi.exists()) {
            fi.delete();
        }
    }

    /**
     * Copies the byte array to folder/fileName in 1024-byte chunks, replacing any existing file.
     * mkdir creates only the last folder level. Exceptions are printed rather than thrown, so
     * callers cannot tell whether the file was written.
     */
    public static void byteToFile(byte[] bfile, File folder, String fileName) {
        InputStream input = new ByteArrayInputStream(bfile);
        if (!folder.exists()) {
            // 判断目录是否存在
            folder.mkdir();
        }
        File file = new File(folder, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            int len = 0;
            byte[] buffer = new byte[1024];
            while ((len = input.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // fos stays null when the FileOutputStream constructor fails, hence the check before
            // closing.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies every EXIF tag present in old_path into new_path, then overlays the stored GPS
     * coordinates and saves new_path. Any exception, such as a failed cast or an unreadable file,
     * is swallowed and the method returns silently.
     */
    public static void saveExif(Context ctx, String old_path, String new_path) {
        try {
            ExifInterface old_exif = new ExifInterface(old_path);
            ExifInterface new_exif = new ExifInterface(new_path);

            // 遍历Exif信息
            Class<?> cls = ExifInterface.class;
            // Reflection lists the public fields of ExifInterface, and those whose names start
            // with TAG hold tag-name strings, so the copy covers whatever tags the platform class
            // declares.
            Field[] fields = cls.getFields();
            for (int i = 0; i < fields.length; i++) {
                String field_name = fields[i].getName();
                if (!TextUtils.isEmpty(field_name) && field_name.startsWith("TAG")) {
                    // The fields are static, so the object passed to get is ignored, and toString
                    // yields the tag name used as the attribute key.
                    String field_value = fields[i].get(ExifInterface.class)
                            .toString();

                    String value = old_exif.getAttribute(field_value);
                    // Tags missing from the source are skipped, so existing values in the target
                    // are not cleared.
                    if (value != null) {
                        new_exif.setAttribute(field_value, value);
                    }
                }
            }

            EvdenexApplication xxApp = (EvdenexApplication) ctx.getApplicationContext();
            String longitude = (String) xxApp.get(LoginInfo.KEY_LONGITUDE);
            // GPS is applied after the copy, so these values replace any GPS tags taken from
            // old_path.
            if (StringHelper.isEmpty(longitude)) {
                // 设置经度
                double longitudeValue = StringHelper.getDouble(longitude);
                new_exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,
                        gpsInfoConvert(longitudeValue));
                new_exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF,
                        longitudeValue > 0 ? "E" : "W");
            }
            String latitude = (String) xxApp.get(LoginInfo.KEY_LATITUDE);
            if (StringHelper.isEmpty(latitude)) {
                // 设置纬度
                double latitudeValue = StringHelper.getDouble(latitude);
                new_exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE,
                        gpsInfoConvert(latitudeValue));
                new_exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF,
                        latitudeValue > 0 ? "N" : "S");
            }
            new_exif.saveAttributes();
        } catch (Exception ex) {
        }
    }

    /**
     * 功能:将经纬度转成图片参数表的格式
     */
    private static String gpsInfoConvert(double gpsInfo) {
        // 将gps的double类型的信息转成度分秒的格式
        String gpsInfos = Location.convert(Math.abs(gpsInfo), Location.FORMAT_SECONDS);
        // 截取字符填充到对应格式的字符串中
        String gpsInfo1 = "", gpsInfo2 = "", gpsInfo3 = "";
        // 得到度的信息，赋值给定位信息字符串
        int indexOf = gpsInfos.indexOf(":");
        // Location.convert with FORMAT_SECONDS gives degrees:minutes:seconds, e.g. 30.25 becomes
        // 30:15:0; the text before the first colon is the degrees.
        gpsInfo1 = gpsInfos.substring(0, indexOf);
        // 得到分的信息，赋值给定位信息字符串
        String substring = gpsInfos.substring(indexOf + 1, gpsInfos.length());
        int indexOf2 = substring.indexOf(":");
        // The remainder after the first colon is split again: minutes before the second colon,
        // seconds after it.
        gpsInfo2 = substring.substring(0, indexOf2);
        // 得到秒的信息，赋值给定位信息字符串
        gpsInfo3 = substring.substring(indexOf2 + 1, substring.length());

        // 将gpsString按照标准格式组装
        gpsInfo3 = gpsInfo3.split("\\.").length == 0 ? gpsInfo3 : gpsInfo3.split("\\.")[0];
        // Each part becomes a rational over 1, so 30.25 gives 30/1,15/1,0/1; any fraction of a
        // second was dropped by keeping only the text before the first dot.
        String gpsString = gpsInfo1 + "/1," + gpsInfo2 + "/1," + gpsInfo3 + "/1";

        return gpsString;
    }

    /**
     * Formats myDate with the given SimpleDateFormat pattern in the default locale and time zone;
     * a null date gives an empty string.
     */
    private static String date2string(Date myDate, String pattern) {
        if (myDate == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        return sdf.format(myDate);
    }
}

/*
 * Loads images by URL in three tiers: an in-memory cache, a file under the folder given to
 * drawPicture, and finally an HTTP download that is written back to that folder. loadImg answers a
 * memory hit at once; otherwise it queues getBitmap on a shared pool of five threads and delivers
 * the result through a Handler on the calling thread. drawPicture tags the ImageView with the URL,
 * so a late result is applied only if the view still carries that URL. mPhotoPath is shared state
 * reset by every drawPicture call on the single instance, and getSDPath and both file steps read
 * it. A second group of methods reads a local photo's EXIF orientation, decodes it at half size
 * and rewrites it turned upright as JPEG.
 */
package com.evdenex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncBitmapLoader {

    private static final String TAG = "AsyncBitmapLoader";
    private static final int THREAD_NUMBER = 5;
    private static final int PHOTO_QUALITY = 100;

    private static AsyncBitmapLoader sAsyncBitmapLoader;
    /**
     * Static, so every load from any caller shares these five threads; a sixth request waits until
     * a thread is free.
     */
    private static ExecutorService sExcutorService = Executors.newFixedThreadPool(THREAD_NUMBER);

    private MemoryCache memoryCache = new MemoryCache();

    private MessageDigest mDigest;

    private String mPhotoPath;

    /**
     * A platform without MD5 turns into a RuntimeException, so the first getInstance call fails
     * instead of returning an instance.
     */
    private AsyncBitmapLoader() {
        try {
            mDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("No MD5 algorithm.");
        }
    }

    public interface ImageLoaderCallback {
        public void refresh(ImageView headImageView, Bitmap bitmap, String iconUrl);
    }

    /**
     * The instance is created on the first call and that same object is returned on later calls.
     */
    public static AsyncBitmapLoader getInstance() {
        if (sAsyncBitmapLoader == null) {
            synchronized (AsyncBitmapLoader.class) {
                sAsyncBitmapLoader = new AsyncBitmapLoader();
            }
        }
        return sAsyncBitmapLoader;
    }

    /**
     * 异步加载图片，加载完就设置
     * 
     * @param faceurl
     *            图片的网络路径
     * @param iv
     *            要设置的imageview
     * @param imageLoaderCallback
     *            接口回调
     * @param tag
     *            以faceurl作为唯一标识
     */
    public Bitmap loadImg(final String faceurl, final ImageView iv, final ImageLoaderCallback imageLoaderCallback, final String tag, boolean skipLoad) {
        synchronized (this) {
            // On a memory hit the callback runs at once on the caller's thread, and without a null
            // check, so the callback must be non-null here.
            Bitmap bitmap = memoryCache.get(faceurl);
            if (bitmap != null) {
                imageLoaderCallback.refresh(iv, bitmap, tag);
                return bitmap;
            }
        }

        // 只从内存缓存读取
        if (skipLoad) {
            return null;
        }

        // A Handler built without a Looper argument binds to the calling thread's looper, so
        // loadImg must be called on a thread with a Looper, normally the main thread, and refresh
        // runs there.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                Bitmap bitmap = (Bitmap) msg.obj;
                if (imageLoaderCallback != null) {
                    imageLoaderCallback.refresh(iv, bitmap, tag);
                }
            };
        };
        // On a miss the method returns null at once; the bitmap arrives later as message 0 with
        // the bitmap as obj, and it is null when both the file and the download fail.
        sExcutorService.submit(new Runnable() {
            public void run() {
                Bitmap bitmap = getBitmap(faceurl);
                memoryCache.put(faceurl, bitmap);
                Message msg = handler.obtainMessage(0, bitmap);
                handler.sendMessage(msg);
            }
        });

        return null;
    }

    /**
     * 从文件获取bitmap
     */
    private Bitmap lookupFile(String url) {
        Bitmap bitmap = null;
        FileInputStream fin = null;
        if (TextUtils.isEmpty(getSDPath())) {
            L.w(TAG, "SDcard no exists!");
            return bitmap;
        }
        try {
            String imageName = null;
            if (url.lastIndexOf("/") < 0) {
                return bitmap;
            }
            imageName = url.substring(url.lastIndexOf("/"));
            File file = new File(getSDPath() + imageName);
            if (file.isFile() && file.exists()) {
                fin = new FileInputStream(file);
            }
            bitmap = BitmapFactory.decodeStream(fin);
        } catch (FileNotFoundException e) {
            L.e(TAG, "file no exists");
            e.printStackTrace();
        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException e) {
                L.e(TAG, "Could not close file.");
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Nothing is written when the bitmap is null or storage is absent. The file name uses the same
     * last-slash part as lookupFile, and when mPhotoPath is set both build the path as mPhotoPath
     * plus that name, so a written file is found by the next lookupFile for the same URL.
     */
    private void writeFile(String url, Bitmap bitmap, int quality) {
        if (bitmap == null) {
            L.w(TAG, "Can't write file. Bitmap is null.");
            return;
        }
        if (TextUtils.isEmpty(getSDPath())) {
            L.w(TAG, "SDcard no exists!");
            return;
        }
        ByteArrayOutputStream fout = null;
        try {
            File sd = new File(getSDPath());
            if (!sd.exists()) {
                sd.mkdirs();
            }
            String imageName = url.substring(url.lastIndexOf("/"));
            if (TextUtils.isEmpty(mPhotoPath)) {
                mPhotoPath = getSDPath() + "/images";
            }
            String filePath = mPhotoPath + imageName;
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            fout = new ByteArrayOutputStream();
            // The bitmap is first compressed into memory and then written through a buffered file
            // stream; PNG is lossless, so the quality value has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, fout);
            byte[] byteArray = fout.toByteArray();
            FileOutputStream out = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(out);
            bos.write(byteArray);
            fout.close();
            bos.close();
            out.flush();
            out.close();
            L.d(TAG, "Writing file: " + url);
        } catch (IOException e) {
            L.e(TAG, e.getMessage());
        } finally {
            try {
                if (fout != null) {
                    fout.flush();
                    fout.close();
                }
            } catch (IOException e) {
                L.e(TAG, "Could not close file.");
                e.printStackTrace();
            }
        }
    }

    /**
     * 如果图片文件存在，获取本地bitmap，否则从网络下载bitmap
     * 
     * @param url
     *            图片的网络地址
     */
    public Bitmap getBitmap(String url) {
        // A file hit is also stored in the memory cache under the same lock loadImg uses.
        // Otherwise the image is downloaded, decoded and saved to disk; any I/O or URL error is
        // printed and null returned, and the connection is disconnected in every case.
        Bitmap bitmap = lookupFile(url);
        if (bitmap != null) {
            synchronized (this) {
                memoryCache.put(url, bitmap);
                return bitmap;
            }
        }
        URL downloadPicturePath = null;
        HttpURLConnection conn = null;
        try {
            downloadPicturePath = new URL(url);
            conn = (HttpURLConnection) downloadPicturePath
                    .openConnection();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            writeFile(url, bitmap, PHOTO_QUALITY);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * 得到外存的储存路径
     */
    public String getSDPath() {
        String sdDir = null;
        // Returns mPhotoPath only while external storage reports MEDIA_MOUNTED, otherwise null;
        // callers treat null or empty as no storage.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = mPhotoPath;
        }
        return sdDir;
    }

    public void drawPicture(final String photoUrl,
            final ImageView sitePhotoImageView, final String rootFolderPath, final boolean skipLoad) {
        // The tag is set before loading so the callback can tell whether the view still wants this
        // URL, and the folder set here applies to every later load by any caller.
        sitePhotoImageView.setTag(photoUrl);
        this.mPhotoPath = rootFolderPath;
        loadImg(photoUrl, sitePhotoImageView, new ImageLoaderCallback() {
            @Override
            public void refresh(ImageView headImageView, Bitmap bitmap, String iconUrl) {
                if (!TextUtils.isEmpty(iconUrl)) {
                    // For example, a view tagged "u1" is re-tagged "u2" by a second drawPicture;
                    // when the "u1" download finishes, "u1" no longer equals the tag, so the stale
                    // image is dropped.
                    if (iconUrl.equals(headImageView.getTag()) && bitmap != null) {
                        sitePhotoImageView.setImageBitmap(bitmap);
                    }
                }
            }
        }, photoUrl, skipLoad);
    }

    /**
     * 读取照片旋转角度
     * 
     * @param path
     *            照片路径
     * @return 角度
     */
    public int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Orientations other than the three rotations, including normal and mirrored ones, and
            // an unreadable file all give 0.
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 根据路径加载BitMap
     * 
     * @param context
     *            上下文
     * @param path
     *            路径
     * @return 加载的BitMap
     */
    public Bitmap setImage2Roate(Context context, String path) {

        // 从Uri构造Bitmap对象
        Bitmap bitmap = null;
        // 加载图片信息类
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 缩放比，inSampleSize的倍数都是2的次幂
        options.inSampleSize = 1;
        // The decode is at full size in RGB_565, 2 bytes per pixel, so a 4000x3000 photo takes
        // about 24,000,000 bytes. No EXIF rotation is applied to the result.
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inDither = false; // 不进行图片抖动处理
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        byte[] temps = new byte[32767];
        options.inTempStorage = temps;
        InputStream in = null;
        try {
            // Any failure, such as a missing file, is printed and null is returned.
            Uri uri = Uri.fromFile(new File(path));
            in = context.getApplicationContext()
                    .getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 将图片旋转, 并保存至本地
     * 
     * @param context
     *            上下文
     * @param path
     *            图片路径
     */
    public void saveImage2Roate(Context context, String path) {
        int degree = readPictureDegree(path);
        // 从Uri构造Bitmap对象
        Bitmap bitmap = null;
        // 加载图片信息类
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 缩放比，表示新的bitmap的宽高是原始的二分之一，inSampleSize的倍数都是2的次幂
        options.inSampleSize = 2;
        // inSampleSize 2 halves each side, so a 4000x3000 photo decodes to 2000x1500, about
        // 6,000,000 bytes at 2 bytes per pixel.
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inDither = false; // 不进行图片抖动处理
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        byte[] temps = new byte[12288];
        options.inTempStorage = temps;
        InputStream in = null;
        try {
            Uri uri = Uri.fromFile(new File(path));
            in = context.getApplicationContext()
                    .getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // When decoding fails the original file is left untouched.
        if (bitmap == null) {
            return;
        }
        // The rotated image then overwrites the original path as JPEG at quality 100, so the file
        // on disk becomes half-size. Bitmap.compress writes no EXIF data, so the rewritten file no
        // longer carries the old orientation tag.
        Bitmap newBitmap = rotaingImageView(degree, bitmap);
        BufferedOutputStream bos = null;
        try {
            File file = new File(path);
            bos = new BufferedOutputStream(new FileOutputStream(file));
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 将图片压缩到流中
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (newBitmap != null) {
            // The rotated bitmap is recycled after writing and must not be used again.
            newBitmap.recycle();
            System.gc();
            System.gc();
            System.gc();
        }
    }

    /**
     * 旋转图片
     * 
     * @param angle
     *            角度
     * @param bitmap
     *            原图片
     * @return 旋转的图片
     */
    public Bitmap rotaingImageView(int angle, Bitmap bitmap) {

        Matrix matrix = new Matrix();
        // createBitmap turns the image and sizes the result to fit, so a 90-degree turn of
        // 2000x1500 gives 1500x2000; the true flag asks for filtered, smoother pixels.
        matrix.setRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

}

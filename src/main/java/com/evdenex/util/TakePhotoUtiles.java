/*
 * Builds fixed or named temporary file paths for images, audio and text, creating the folder along
 * the way, and uses the fixed image path as the camera's output. takePhoto first deletes the old
 * image at that path and starts the camera with GET_PHOTO_FORM_CAMARA. getImageFromCamara later
 * reads the same path and returns a scaled bitmap, or null when no file was written. The root is
 * external storage when it is mounted, otherwise the app's internal files directory.
 */
package com.evdenex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.evdenex.R;

import java.io.File;

public class TakePhotoUtiles {
	public static final int GET_PHOTO_FROM_SYSTEM = 20;
	public static final int GET_PHOTO_FORM_CAMARA = 30;

	/** 判断SD卡是否可用 */
	public static boolean ExistSDCard() {
		// Only MEDIA_MOUNTED counts; read-only or removed storage sends callers to the internal
		// files directory.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * fileType 0 gives image.jpg, 1 gives record.mp3 and any other value temp.txt, all in one
	 * folder; for package "com.evdenex" with storage mounted the result is the external root plus
	 * "/data/com.example.tempstore/evdenex/image.jpg".
	 */
	public static String getDefaultTempPath(Context context,int fileType) {
		String dirPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String filePath;
		String rootPath;
		String appName = "temp";
		// Without mounted external storage, the path is built under the app's own files directory
		// instead.
		if (!ExistSDCard()) {
			File sdDir = context.getFilesDir();
			dirPath = sdDir.getAbsolutePath() + "/";
		} else {
			// The trailing slash separates this folder from appName, which is appended directly.
			dirPath += "/data/com.example.tempstore/";
		}

		String strPack = context.getPackageName();
		// Takes the last segment of the package name; with no dot, lastIndexOf gives -1 and the
		// whole name is used.
		int nPos = strPack.lastIndexOf(".");
		try{
			appName = strPack.substring(nPos + 1, strPack.length());
		}catch (Exception e){

		}
	        if(fileType == 1)
			{
				rootPath = dirPath + appName;
				//文件夹不存在则创建
				File file = new File(rootPath);
				if (!file.exists()) {
					file.mkdirs();
				}
				filePath = rootPath + "/record.mp3";
			}else if(fileType == 0)
			{
				rootPath = dirPath + appName;
				//文件夹不存在则创建
				File file = new File(rootPath);
				if (!file.exists()) {
					file.mkdirs();
				}
				filePath = rootPath + "/image.jpg";
			}else
			{
				rootPath = dirPath + appName;
				//文件夹不存在则创建
				File file = new File(rootPath);
				if (!file.exists()) {
					file.mkdirs();
				}
				filePath = rootPath + "/temp.txt";
			}

		return filePath;
	}



	public static String getDefaultTempPathByTimer(Context context,int fileType,String fileName) {
		String dirPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String filePath;
		String rootPath;
		String appName = "temp";
		if (!ExistSDCard()) {
			File sdDir = context.getFilesDir();
			dirPath = sdDir.getAbsolutePath() + "/";
		} else {
			// There is no trailing slash here, so appName joins "myimage" directly, e.g.
			// ".../myimageevdenex/" + fileName + ".jpg".
			dirPath += "/data/com.example.tempstore/myimage";
		}

		String strPack = context.getPackageName();
		int nPos = strPack.lastIndexOf(".");
		try{
			appName = strPack.substring(nPos + 1, strPack.length());
		}catch (Exception e){

		}
		if(fileType == 1)
		{
			rootPath = dirPath + appName;
			//文件夹不存在则创建
			File file = new File(rootPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The caller's fileName becomes the whole base name, so distinct names are needed to
			// keep earlier files.
			filePath = rootPath + "/" +fileName+ ".mp3";
		}else if(fileType == 0)
		{
			rootPath = dirPath + appName;
			//文件夹不存在则创建
			File file = new File(rootPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			filePath = rootPath + "/" +fileName+ ".jpg";
		}else
		{
			rootPath = dirPath + appName;
			//文件夹不存在则创建
			File file = new File(rootPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			filePath = rootPath + "/" +fileName+ ".txt";
		}

		return filePath;
	}

	/**
	 * 删除默认临时文件，文件类型 0:图片  1:音频  其他:文本
	 * @param c
	 */
	public static void clearDefaultTempFile(Context c,int fileType) {
		// Calls getDefaultTempPath with the same type, so it deletes exactly the file that path
		// names; that call also creates the folder.
		String path = getDefaultTempPath(c, fileType);
		File file = new File(path);
		if (file.exists())
			file.delete();
	}

	/**
	 * 调用系统相机拍照，照片保存到默认的临时图片路径
	 * @param ctx
	 */
	public static void takePhoto(Activity ctx) {
		// Removing the old image first means a cancelled capture leaves no file, so
		// getImageFromCamara then returns null instead of a stale photo.
		clearDefaultTempFile(ctx,0);
		String defaultTempPath = getDefaultTempPath(ctx,0);
		L.e("takePhoto", "mediaInfo.tempImgPath =" + defaultTempPath);
		Intent intent = new Intent();
		intent.setAction("android.media.action.IMAGE_CAPTURE");
		// 将拍摄的照片保存到指定的uri
		Bundle bd = new Bundle();
		File tempFile = new File(defaultTempPath);
		// "output" is the key the camera reads as MediaStore.EXTRA_OUTPUT, so the full-size photo
		// is written to the temp file.
		bd.putParcelable("output", Uri.fromFile(tempFile));
		intent.putExtras(bd);
		try {
			// If no activity can handle the capture intent, the exception is caught and the
			// no_camera tip is shown instead.
			ctx.startActivityForResult(intent, GET_PHOTO_FORM_CAMARA);
		} catch (Exception e) {
			e.printStackTrace();
			PubUtils.popTipOrWarn(ctx,ctx.getResources().getString(R.string.no_camera));
		}
	}

	public static Bitmap getImageFromCamara(Activity pAct,AsyncBitmapLoader imageLoader) {
		System.gc();
		String strPath = getDefaultTempPath(pAct,0);
		File file = new File(strPath);
		if (file.exists()) {
			// Decodes the saved photo through PicChooseUtil with the bounds 300 and 200.
			return PicChooseUtil.getSmallPicFromPath(pAct, strPath, 300, 200);
		}
		return null;
	}

	public static Bitmap getSmallPicFromPath(Context pCon,AsyncBitmapLoader imageLoader, String path) {
		Bitmap tempbp = imageLoader.setImage2Roate(pCon, path);

		// Makes a fixed 130 by 130 thumbnail of the loaded bitmap; the overload below takes the
		// size from the caller.
		Bitmap bp = MyThumbnailUtils.extractThumbnail(tempbp, 130, 130);
		return bp;
	}

	public static Bitmap getSmallPicFromPath(Context pCon,AsyncBitmapLoader imageLoader, String path,int width, int height) {
		Bitmap tempbp = imageLoader.setImage2Roate(pCon, path);

		Bitmap bp = MyThumbnailUtils.extractThumbnail(tempbp, width, height);
		return bp;
	}

}

package com.evdenex.zsx.watermaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.evdenex.util.SharePref;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Photo watermark: with flag "1" the shooting time and the stored position are drawn in the
 * lower left corner; any other flag leaves the photo as it is.
 */
public class PhotoWaterMakerHelper {

    public static Bitmap addWaterMaker(Context ctx, String flag, Bitmap src, SharePref spf, String time) {
        if (src == null || !"1".equals(flag)) {
            return src;
        }
        if (TextUtils.isEmpty(time)) {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }
        String position = spf.getPosition();
        if (TextUtils.isEmpty(position)) {
            position = spf.getLng() + "," + spf.getLat();
        }
        return addText(src, time, position);
    }

    /** Draws the lines, last one lowest, on a copy of src and returns the copy. */
    public static Bitmap addText(Bitmap src, String... lines) {
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        float size = Math.max(out.getWidth(), out.getHeight()) / 40f;
        paint.setTextSize(size);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        float y = out.getHeight() - size * (lines.length - 1) - size / 2;
        for (String line : lines) {
            canvas.drawText(line, size / 2, y, paint);
            y += size;
        }
        return out;
    }
}

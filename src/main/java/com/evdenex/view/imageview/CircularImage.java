/*
 * Gives MaskedImage its mask bitmap, an opaque, anti-aliased black oval that fills the view's
 * current bounds, so a square view is cut to a circle.
 */
package com.evdenex.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 说明       : 圆形头像控件
 */
public class CircularImage extends MaskedImage {

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
    }

    public CircularImage(Context mContext, AttributeSet attrs, int defStyle) {
        super(mContext, attrs, defStyle);
    }

    @Override
    public Bitmap createMask() {
        // Bitmap.createBitmap rejects a zero width or height, so the mask can only be built after
        // the view has been laid out.
        Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xff000000);
        final float w = getWidth();
        final float h = getHeight();
        RectF rect = new RectF(0, 0, w, h);
        canvas.drawOval(rect, paint);
        return mask;
    }
}

/*
 * Draws an ImageView's drawable through an alpha mask made by the subclass, so only the parts
 * where the mask is opaque stay visible. The mask is built lazily on the first draw and dropped
 * when the size changes. This lets createMask rely on the current width and height.
 */
package com.evdenex.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its drawable through the mask made by createMask (kept while the size stays).
 */
public abstract class MaskedImage extends ImageView {
    private Bitmap mask;
    private final Paint paint = new Paint();

    public MaskedImage(Context context) {
        super(context);
        init();
    }

    public MaskedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint.setFilterBitmap(false);
        // DST_IN keeps the already drawn image only where the mask has alpha, scaled by that
        // alpha. Filtering is off, so mask edges are not smoothed.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public abstract Bitmap createMask();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // With no drawable or a zero size nothing is drawn, and createMask is not called.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // An offscreen layer makes DST_IN compose against this drawable only, not against whatever
        // lies beneath the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        // Stretches the drawable over the whole view; the ImageView scale type plays no part here.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        if (mask == null) {
            mask = createMask();
        }
        canvas.drawBitmap(mask, 0, 0, paint);
        // Restoring the layer composites the masked result onto the canvas.
        canvas.restoreToCount(layer);
    }
}

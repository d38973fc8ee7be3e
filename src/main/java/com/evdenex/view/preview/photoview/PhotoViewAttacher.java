/*
 * Lets a user pinch-zoom, drag and tap an image inside an ImageView by driving its image matrix.
 * Touches go to a tap detector and to ScaleDragDetector, which reports drags and pinches back
 * through OnGestureListener. Each gesture edits suppMatrix; checkBounds then pulls the image back
 * into place, and apply pushes base-then-zoom to the view. After cleanup, update and onTouch
 * return at once.
 */
package com.evdenex.view.preview.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.evdenex.view.preview.gestures.GestureDetector;
import com.evdenex.view.preview.gestures.OnGestureListener;

/**
 * Pinch zoom (1x to 3x), drag and tap on an ImageView through its image matrix.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {
    /**
     * Upper bound of suppMatrix's scale; the lower bound is 1, the fitted size.
     */
    private static final float MAX_SCALE = 3f;
    private ImageView imageView;
    /**
     * Fits the drawable into the view, centred; update rebuilds it.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after baseMatrix.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * baseMatrix followed by suppMatrix. getDisplayRect maps through it, so it must be rebuilt
     * before the rect is read.
     */
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector detector;
    private final android.view.GestureDetector tapDetector;
    private OnPhotoTapListener photoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        // The MATRIX scale type makes the view use setImageMatrix instead of its own fitting.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        detector = new ScaleDragDetector(imageView);
        detector.setOnGestureListener(this);
        tapDetector = new android.view.GestureDetector(imageView.getContext(),
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        RectF rect = getDisplayRect();
                        // Reports the tap as a fraction of the shown image, and ignores taps
                        // outside it. For example, an image rect with left 100 and width 400 and a
                        // tap at x 300 gives 0.5.
                        if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                            photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                                    (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                        }
                        return true;
                    }
                });
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    /** Fits the current drawable to the view again and drops the zoom. */
    public void update() {
        if (imageView == null) {
            return;
        }
        Drawable d = imageView.getDrawable();
        int vw = imageView.getWidth(), vh = imageView.getHeight();
        baseMatrix.reset();
        suppMatrix.reset();
        // Before layout the view width is zero, so the fit is retried via post after layout. The
        // retry runs only if a width has appeared by then.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        } else if (d != null) {
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    if (imageView != null && imageView.getWidth() > 0) {
                        update();
                    }
                }
            });
        }
        // Even without a fit, apply pushes the reset matrices so the old zoom is gone.
        apply();
    }

    public void cleanup() {
        if (imageView != null) {
            imageView.setOnTouchListener(null);
        }
        imageView = null;
        photoTapListener = null;
    }

    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    /** Keeps the image covering the view where it can, and centred where it is smaller. */
    private void checkBounds() {
        // drawMatrix is rebuilt first because getDisplayRect reads it.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int vw = imageView.getWidth(), vh = imageView.getHeight();
        // If the image is narrower than the view, it is centred: with vw 1080, width 800 and left
        // 200, dx is 140 - 200 = -60. If wider, an edge that leaves a gap is pulled back to the
        // view edge; otherwise there is no shift. dy works the same way vertically.
        float dx = rect.width() <= vw ? (vw - rect.width()) / 2 - rect.left
                : rect.left > 0 ? -rect.left : rect.right < vw ? vw - rect.right : 0;
        float dy = rect.height() <= vh ? (vh - rect.height()) / 2 - rect.top
                : rect.top > 0 ? -rect.top : rect.bottom < vh ? vh - rect.bottom : 0;
        suppMatrix.postTranslate(dx, dy);
        apply();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a drawable the event is not consumed and the view behaves normally; otherwise
        // every event is consumed.
        if (imageView == null || imageView.getDrawable() == null) {
            return false;
        }
        // Both detectors see every event, so taps and drags are recognised from the same stream.
        tapDetector.onTouchEvent(event);
        detector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        checkBounds();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Clamps the resulting total scale to 1..MAX_SCALE by shrinking the step. For example, a
        // current 2.5 with factor 1.5 would give 3.75, so the factor becomes 3 / 2.5 = 1.2. Only
        // the X scale is read because the only postScale call scales both axes alike.
        float scale = values[Matrix.MSCALE_X] * scaleFactor;
        if (scale < 1f) {
            scaleFactor = 1f / values[Matrix.MSCALE_X];
        } else if (scale > MAX_SCALE) {
            scaleFactor = MAX_SCALE / values[Matrix.MSCALE_X];
        }
        // Scaling about the finger focus shifts the image, so checkBounds runs afterwards.
        suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        checkBounds();
    }

    /** Drag from single-finger moves, scale from a pinch. */
    private static class ScaleDragDetector implements GestureDetector {
        private final ScaleGestureDetector scaleDetector;
        private final int touchSlop;
        private OnGestureListener listener;
        private float lastX, lastY;
        private boolean dragging;

        ScaleDragDetector(View view) {
            touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
            scaleDetector = new ScaleGestureDetector(view.getContext(),
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector d) {
                            listener.onScale(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                            return true;
                        }
                    });
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            scaleDetector.onTouchEvent(ev);
            // Centre of the fingers that stay down (a lifting finger is left out).
            int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
            int count = ev.getPointerCount() - (skip >= 0 ? 1 : 0);
            float x = 0, y = 0;
            for (int i = 0; i < ev.getPointerCount(); i++) {
                if (i != skip) {
                    x += ev.getX(i) / count;
                    y += ev.getY(i) / count;
                }
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = x - lastX, dy = y - lastY;
                    if (!dragging) {
                        // Until the total move reaches touch slop, the early return keeps lastX at
                        // the press point, so small moves add up. The event that crosses the slop
                        // only starts dragging and moves nothing.
                        dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                        if (!dragging) {
                            return true;
                        }
                    } else if (!isScaling()) {
                        // While a pinch is in progress, centroid changes belong to the scale, so
                        // no drag is sent.
                        listener.onDrag(dx, dy);
                    }
                    break;
            }
            // Every other action, including pointer down and up, stores the new centroid. This way
            // adding or lifting a finger never shows up as a drag step.
            lastX = x;
            lastY = y;
            return true;
        }

        @Override
        public boolean isScaling() {
            return scaleDetector.isInProgress();
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            this.listener = listener;
        }
    }

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}

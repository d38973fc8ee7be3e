/*
 * Package-private callbacks for drag, fling and scale gestures with float offsets, velocities and
 * focus points.
 */
package com.evdenex.zsx.photoView;

interface OnGestureListener {

    public void onDrag(float dx, float dy);

    public void onFling(float startX, float startY, float velocityX,
                        float velocityY);

    public void onScale(float scaleFactor, float focusX, float focusY);

}

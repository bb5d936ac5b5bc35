/*
 * Two gesture detectors share every touch event: the scale detector handles pinches, and the
 * gesture detector handles scrolls, flings and double taps. Zoom and pan are written into the base
 * class's suppMatrix and pushed to the view with setImageMatrix(getImageViewMatrix()). getScale
 * decides which gestures apply: pans only above 1, and flings are reported only at or below it.
 * setScaleEnabled(false) turns all of this off.
 */
package com.brinelin.imageeditlibrary.editimage.view.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Zooms its image with two fingers (never below the fitted size), pans it while zoomed, fits it
 * again on a double tap, and tells a listener of flings when not zoomed.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    public interface OnImageFlingListener {
        void onFlingUp();

        void onFlingDown();

        void onFlingLeft();

        void onFlingRight();
    }

    public interface OnScaleChangeListener {
        void onScaleChanged(float scale);
    }

    private boolean scaleEnabled = true;
    private OnImageFlingListener flingListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps shrinking at the fitted size: at scale 1.25 a pinch factor of 0.5 becomes
                // max(0.5, 0.8) = 0.8, bringing the scale back to 1.
                float factor = Math.max(detector.getScaleFactor(), 1 / getScale());
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(getImageViewMatrix());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1) {
                    // Scroll distances are the previous position minus the new one, so they are
                    // negated to move the image with the finger.
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(getImageViewMatrix());
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Returning false leaves the fling unhandled while zoomed, where drags pan
                // instead.
                if (flingListener == null || getScale() > 1) {
                    return false;
                }
                // The larger velocity picks the axis: (300, -800) is vertical and, being negative,
                // upward.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX > 0) {
                        flingListener.onFlingRight();
                    } else {
                        flingListener.onFlingLeft();
                    }
                } else if (velocityY > 0) {
                    flingListener.onFlingDown();
                } else {
                    flingListener.onFlingUp();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setDisplayType(DisplayType.FIT_TO_SCREEN);
                return true;
            }
        });
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setFlingListener(OnImageFlingListener listener) {
        flingListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to the parent instead.
        if (!scaleEnabled) {
            return false;
        }
        // Both detectors see each event, so a pinch and a scroll can act in the same gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}

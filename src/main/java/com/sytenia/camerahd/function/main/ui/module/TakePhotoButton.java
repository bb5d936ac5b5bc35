package com.sytenia.camerahd.function.main.ui.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * The shutter. A tap reports onShutterClick; holding it past the long-press time reports
 * onHoldStart and, on release, onHoldEnd (burst countdown or short video, as the screen decides);
 * dragging it up zooms. The icon for the photo, video and recording states is set by the screen
 * through ShutterImageListener on press and release.
 */
public class TakePhotoButton extends ImageView {
    /** Upward drag, in dp, that spans the whole zoom range. */
    private static final float ZOOM_DRAG_DP = 300.0f;

    public interface ShutterListener {
        void onShutterClick();
    }

    public interface ShutterImageListener {
        void onPressed();

        void onReleased();
    }

    public interface ShutterStateListener {
        void onHoldStart();

        void onHoldEnd();
    }

    public interface ShutterZoomListener {
        /** @param zoom the share of the zoom range, 0 to 1, that the drag has reached */
        void onZoom(float zoom);

        void onZoomEnd();
    }

    /**
     * The main looper runs holdStart on the same thread as the touch events, so the flags need no
     * locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable holdStart = new Runnable() {
        @Override
        public void run() {
            // holding is set before onHoldStart so that the release reports onHoldEnd instead of a
            // click.
            holding = true;
            if (stateListener != null) {
                stateListener.onHoldStart();
            }
        }
    };
    private ShutterListener shutterListener;
    private ShutterImageListener imageListener;
    private ShutterStateListener stateListener;
    private ShutterZoomListener zoomListener;
    private boolean shutterEnabled = true;
    private boolean pressed;
    private boolean holding;
    private boolean zooming;
    private float downY;

    public TakePhotoButton(Context context) {
        super(context);
    }

    public TakePhotoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShutterListener(ShutterListener listener) {
        shutterListener = listener;
    }

    public void setShutterImageListener(ShutterImageListener listener) {
        imageListener = listener;
    }

    public void setShutterStateListener(ShutterStateListener listener) {
        stateListener = listener;
    }

    public void setShutterZoomListener(ShutterZoomListener listener) {
        zoomListener = listener;
    }

    /** While disabled (the shutter animates between its places) touches are ignored. */
    public void setShutterEnabled(boolean enabled) {
        shutterEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!shutterEnabled) {
                    // Returning false on down means the rest of this gesture is not delivered
                    // here.
                    return false;
                }
                pressed = true;
                // The flags are reset on every press so nothing from the previous gesture carries
                // over.
                holding = false;
                zooming = false;
                downY = event.getY();
                if (imageListener != null) {
                    imageListener.onPressed();
                }
                // holdStart fires unless up, cancel or an upward drag removes it first.
                handler.postDelayed(holdStart, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pressed) {
                    return false;
                }
                // Positive when the finger is above the point where it went down.
                float up = downY - event.getY();
                // Only an upward move past the touch slop starts a zoom. Once started, zooming
                // lasts for the rest of the press even if the finger comes back down.
                if (!zooming && up > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // A drag that begins before the hold is a zoom, not a hold.
                    zooming = true;
                    handler.removeCallbacks(holdStart);
                }
                if (zooming && zoomListener != null) {
                    float range = ZOOM_DRAG_DP * getResources().getDisplayMetrics().density;
                    // Clamped to 0 to 1: a 150 dp drag gives 0.5, and a finger below the start
                    // point gives 0.
                    zoomListener.onZoom(Math.max(0.0f, Math.min(1.0f, up / range)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pressed) {
                    return false;
                }
                pressed = false;
                // Removes a pending hold so that a quick tap never starts one.
                handler.removeCallbacks(holdStart);
                if (imageListener != null) {
                    // onReleased comes before onHoldEnd or the click, so the icon is reset first.
                    imageListener.onReleased();
                }
                if (holding) {
                    holding = false;
                    if (stateListener != null) {
                        stateListener.onHoldEnd();
                    }
                } else if (!zooming && event.getActionMasked() == MotionEvent.ACTION_UP && shutterListener != null) {
                    shutterListener.onShutterClick();
                }
                // The zoom end is reported separately, so a press that both held and zoomed gets
                // onHoldEnd and onZoomEnd.
                if (zooming) {
                    zooming = false;
                    if (zoomListener != null) {
                        zoomListener.onZoomEnd();
                    }
                }
                return true;
            default:
                return false;
        }
    }
}

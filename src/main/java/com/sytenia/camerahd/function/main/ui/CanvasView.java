/*
 * Attaching to a window starts refreshTask, which invalidates the view and posts itself again
 * after FRAME_MS; detaching removes it, so the loop runs only while attached. Drawing is handed to
 * the FocusOverlay held by the controller's uiHelper, and nothing is drawn while that helper is
 * null.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;

import com.sytenia.camerahd.function.main.glessential.CameraController;

/**
 * Transparent view over the preview, sized like it (width over height = aspectRatio), that draws
 * the face boxes and focus rings of the controller's UiHelper and redraws itself every frame
 * while it is shown.
 */
public final class CanvasView extends View {
    /**
     * 20 ms between redraws, about 50 frames per second.
     */
    private static final long FRAME_MS = 20;
    public int aspectWidth;
    public int aspectHeight;
    public double aspectRatio;
    public final Handler handler = new Handler();
    private final CameraController controller;
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public CanvasView(Context context, CameraController controller) {
        super(context);
        this.controller = controller;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(refreshTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(refreshTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // aspectRatio starts at 0, so until it is set the view measures like a plain View.
        if (aspectRatio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width is kept and height derived: a width of 1080 with aspectRatio 0.75 gives a height
        // of 1440.
        setMeasuredDimension(width, (int) Math.round(width / aspectRatio));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (controller.uiHelper == null) {
            return;
        }
        FocusOverlay overlay = controller.uiHelper.overlay;
        // The marks are drawn in this order, so the tap focus mark lies over the ring, and both
        // lie over the face boxes.
        overlay.drawFaceRects(canvas);
        overlay.drawFocusRing(canvas);
        overlay.drawTapFocus(canvas);
    }
}

/*
 * Draws camera focus feedback onto a preview Canvas, reading focus and face state from the
 * activity's CameraController on each call, so the draw methods are meant to run once per frame.
 * drawFocusRing animates a ring around the focus point while focus searches, succeeds or fails. On
 * success it may also draw a shoot icon and record the ring's bounds in four static
 * MainCamActivity fields, which a delayed runnable later sets back to zero. startTapFocus and
 * reset drive a short centred tap animation drawn by drawTapFocus, and drawFaceRects outlines
 * detected faces.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.blankj.utilcode.util.SizeUtils;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.camera.CameraSession;
import com.sytenia.camerahd.function.main.glessential.CameraController;

/**
 * 画对焦效果
 */
public final class FocusOverlay {

    /**
     * Reused for every face in drawFaceRects so the loop does not allocate a RectF per face.
     */
    private final RectF faceRectF = new RectF();
    private Rect faceRect = new Rect();
    private Bitmap faceRectBitmap;
    private Bitmap takePicBitmap;
    public Paint paint;
    public Bitmap smileBitmap;
    public MainCamActivity activity;
    public long duration = 10000;
    public long delay = 0;
    public SharedPreferences preferences;

    /**
     * True while the tap animation runs; drawTapFocus clears it after 700 ms.
     */
    private boolean tapActive;

    private long tapStartTime;


    public FocusOverlay(MainCamActivity activity) {
        this.activity = activity;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        smileBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_smile);
        faceRectBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.face_detection_rect);
        // Covers the whole face bitmap and serves as the source rectangle when it is stretched
        // over each face.
        faceRect = new Rect(0, 0, faceRectBitmap.getWidth(), faceRectBitmap.getHeight());
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        takePicBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_focus_take_pic);
    }

    // 点按聚焦框
    public final void startTapFocus(boolean viewableArea) {
        // The clock starts only on the first call in viewable area; repeated calls while active do
        // not restart the animation.
        if (viewableArea) {
            if (!this.tapActive) {
                this.tapActive = true;
                this.tapStartTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Stops the tap animation at once; drawTapFocus then returns early until startTapFocus runs
     * again.
     */
    public final void reset() {
        this.tapActive = false;
        this.tapStartTime = 0;
    }

    /**
     * 绘制对焦框
     */
    public final void drawFocusRing(Canvas canvas) {
        final float density = activity.getResources().getDisplayMetrics().density;
        final CameraController glController = activity.glController;
        long elapsed = glController.getFocusElapsedTime();

        // Nothing is drawn while the controller is paused.
        if (glController.paused) return;

        if (glController.isFocusSearching() || glController.isFocusSuccess() || glController.isFocusFailed()) {
            if (elapsed <= 0) {
                return; // no focus time yet
            }

            float startRadius = 40 * density + 0.5f;
            float endRadius = 45 * density + 0.5f;
            float radius = startRadius;
            if (elapsed > 0) {
                // Elapsed time is capped at 500 ms and scaled to 0..2, so the radius moves from
                // endRadius through startRadius and below it. With density 2 (start 80.5, end
                // 90.5): 0 ms gives 90.5, 250 ms gives 80.5, and 500 ms or later gives 70.5.
                float x = elapsed / 500.0f;
                if (x > 1) x = 1;
                x *= 2;
                radius = startRadius * x + endRadius * (1 - x);
            }

            if (glController.isFocusSuccess()) {
                paint.setColor(activity.getResources().getColor(R.color.color_focus_success));
            } else if (glController.isFocusFailed()) {
                paint.setColor(activity.getResources().getColor(R.color.color_focus_failed));
            } else {
                paint.setColor(Color.WHITE);
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);

            int centerX;
            int centerY;

            // A locked focus uses the controller's focus point, whose pair values are cast to
            // Integer; otherwise the ring sits at the canvas centre.
            if (glController.focusLocked) {
                Pair focusPoint = glController.getFocusPoint();
                centerX = (Integer) focusPoint.first;
                centerY = (Integer) focusPoint.second;
            } else {
                centerX = canvas.getWidth() / 2;
                centerY = canvas.getHeight() / 2;
            }

            // The clip is padded 10 px beyond the radius so the stroke is not cut. save/restore
            // returns the clip to its earlier state for later draws.
            canvas.save();
            canvas.clipRect(centerX - radius - 10, centerY - radius - 10, centerX + radius + 10, centerY + radius + 10);
            canvas.drawCircle(centerX, centerY, radius, paint);
            canvas.restore();

            if (glController.isFocusSuccess()) {
                //对焦成功时，绘制拍照rect
                if (!activity.videoMode && PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).getBoolean("preference_photo_focus_shoot", true)) {
                    // The shoot icon fills the ring's bounding square, inset by 20 dp on every
                    // side.
                    int cutPx = SizeUtils.dp2px(20.0F);
                    float draw_x = centerX - radius + cutPx;
                    float draw_y = centerY - radius + cutPx;
                    canvas.drawBitmap(takePicBitmap, null, new RectF(draw_x, draw_y, centerX + radius - cutPx, centerY + radius - cutPx), paint);
                    // Stores the padded square's left, top, right and bottom in these four static
                    // fields, in that order; clearFocusRunnable sets them back to zero.
                    MainCamActivity.previewWidth = centerX - radius - 10;
                    MainCamActivity.displayWidth = centerY - radius - 10;
                    MainCamActivity.displayHeight = centerX + radius + 10;
                    MainCamActivity.previewHeight = centerY + radius + 10;

                }
            }

            // paint is shared by all draw methods, so its style goes back to FILL after the
            // stroked ring.
            paint.setStyle(Paint.Style.FILL);

            if (glController.isFocusSuccess()) {
                long delay = 1100;
                // The preference defaults to true when unset. With it on and videoMode false, the
                // area is cleared after 3100 ms instead of 1100 ms.
                if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).getBoolean("preference_photo_focus_shoot", true) && !activity.videoMode) {
                    delay = 100 + 3000;
                }
                // This post happens on every call made in the success state, so each frame queues
                // another clearing run.
                handler.postDelayed(clearFocusRunnable, delay);
            }
        }
    }

    /**
     * 点击后对焦动画框
     */
    public final void drawTapFocus(Canvas canvas) {

        if (activity.isTiltShiftOn() || activity.isTiltLineShift()) {

            return;
        }

        CameraSession session = activity.glController.cameraSession;
        float density = activity.getResources().getDisplayMetrics().density;

        if (session == null || !tapActive) {
            return;
        }

        long now = System.currentTimeMillis();
        long elapsed = now - this.tapStartTime;

        // The tap animation lasts 700 ms; after that the flag clears and later calls draw nothing.
        if (elapsed > 700) {
            this.tapActive = false;
            return;
        }

        float centerX = canvas.getWidth() / 2.0f;
        float centerY = canvas.getHeight() / 2.0f;

        float startRadius = 40 * density + 0.5f;
        float endRadius = 45 * density + 0.5f;
        float x = elapsed / 500.0f;
        if (x > 1) x = 1;
        x *= 2;
        float radius = startRadius * x + endRadius * (1 - x);

        // The ring is white for the first 500 ms, then switches to the success colour for the
        // remaining 200 ms.
        if (elapsed <= 500) {
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(activity.getResources().getColor(R.color.color_focus_success));
        }

        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);

        canvas.save();
        canvas.clipRect(centerX - radius - 10, centerY - radius - 10, centerX + radius + 10, centerY + radius + 10);
        canvas.drawCircle(centerX, centerY, radius, paint);
        canvas.restore();

        paint.setStyle(Paint.Style.FILL);
        return;

    }

    private Handler handler = new Handler();

    // 清除对焦拍照区域
    private Runnable clearFocusRunnable = new Runnable() {
        @Override
        public void run() {
            MainCamActivity.previewWidth = 0f;
            MainCamActivity.displayWidth = 0f;
            MainCamActivity.displayHeight = 0f;
            MainCamActivity.previewHeight = 0f;
        }
    };


    public final void drawFaceRects(Canvas canvas) {
        final CameraController glController = activity.glController;
        final CameraSession.Area[] faces = CameraController.areas;

        // Faces are drawn only when the controller has areas and no sticker is active.
        if (faces != null && !activity.stickerActive) {
            paint.setColor(activity.getResources().getColor(R.color.primary_color));
            paint.setStyle(Paint.Style.STROKE);

            for (CameraSession.Area face : faces) {
                // An exception for one face only skips that face, so the remaining faces are still
                // drawn.
                try {
                    // Areas scoring below 50 are not drawn.
                    if (face.score < 50) {
                        continue;
                    }

                    faceRectF.set(face.bounds);
                    // Face bounds arrive in camera coordinates; the focus matrix is refreshed and
                    // then maps them in place into view coordinates.
                    glController.updateFocusMatrix();
                    glController.focusMatrix.mapRect(faceRectF);

                    canvas.save();
                    canvas.clipRect(faceRectF);
                    canvas.drawBitmap(faceRectBitmap, faceRect, faceRectF, paint);
                    canvas.restore();

                } catch (Exception e) {
                }
            }

            // Restores FILL style for the other users of the shared paint.
            paint.setStyle(Paint.Style.FILL);
        }
    }
}

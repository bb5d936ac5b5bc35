/*
 * Builds a square photo collage from a fixed number of camera frames and saves it. setMode picks
 * the layout and how many frames it needs, and startCapture schedules a timer task that grabs a
 * frame on the GL draw thread on every tick and passes it to addBitmap. addBitmap collects frames
 * in the shared bitmaps list and advances the indicator. The frame that fills the last slot stops
 * the timer and draws all frames into one bitmap with the current mode's compose method. It then
 * clears the list, saves the result to a new file and hands a 100-pixel-wide preview to the
 * renderer. The compose helpers take their sizes from the first frame and assume every frame
 * matches it.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v4.content.LocalBroadcastManager;

import com.sytenia.camerahd.function.main.camera.PhotoCallback;
import com.sytenia.camerahd.function.main.ui.module.CollageIndicatorView;
import com.sytenia.camerahd.function.main.util.FileNamer;
import com.sytenia.camerahd.function.main.util.ImageFileSaver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class CollageComposer {

    /**
     * Layout selector: 1 to 6 pick a compose method in addBitmap, and any other value composes
     * nothing.
     */
    int collageMode = 0;
    CollageIndicatorView indicator;
    MainCamActivity activity;

    /**
     * Number of frames the current layout needs; it stays 0 until setMode picks a known layout.
     */
    private int slotCount = 0;
    // 1 while the timed capture task is scheduled
    private volatile int timerRunning = 0;
    /**
     * A single Timer serves every capture run; startCapture schedules on it and cancelTask cancels
     * only the task, never the timer.
     */
    private final Timer timer = new Timer();
    /**
     * Besides being the scheduled task, a null value here tells frame runnables already queued on
     * the draw thread to drop their frame.
     */
    TimerTask captureTask;

    /**
     * Kept as a field because the save callback reads it after addBitmap has returned.
     */
    File outputFile = null;

    /**
     * Frames in capture order; a frame's index decides its position in the layout.
     */
    List<Bitmap> bitmaps = new ArrayList<>();

    public CollageComposer(MainCamActivity activity, CollageIndicatorView indicator) {
        this.activity = activity;
        this.indicator = indicator;
    }

    /**
     * Frames with free slots after them are only stored; the frame that fills the last slot
     * triggers composition and saving. With mode 3 (slotCount 4), calls one to three store frames
     * and move the indicator to 1, 2 and 3, and the fourth call builds the 2x2 grid.
     */
    public final void addBitmap(Bitmap bitmap) {
        // Comparing with slotCount - 1 sends the frame that will complete the set to the else
        // branch. With slotCount 0, the left side is never below -1, so every call composes.
        if (bitmaps.size() < this.slotCount - 1) {
            bitmaps.add(bitmap);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    indicator.setIndex(bitmaps.size());
                }
            });
        } else {
            // Stops the timer before composing so no further frames are captured for this collage.
            if (isRunning())
                cancelTask();

            bitmaps.add(bitmap);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Index 0 resets the indicator for the next collage.
                    indicator.setIndex(0);
                }
            });

            Bitmap all = null;

            // An unknown mode leaves all null, so the collected frames are discarded by reset and
            // nothing is saved.
            if (collageMode == 1) {
                all = composeSideBySide(this.bitmaps);
            } else if (collageMode == 2) {
                all = composeStacked(this.bitmaps);
            } else if (collageMode == 3) {
                all = composeGrid2x2(this.bitmaps);
            } else if (collageMode == 4) {
                all = composeColumns3(this.bitmaps);
            } else if (collageMode == 5) {
                all = composeRows3(this.bitmaps);
            } else if (collageMode == 6) {
                all = composeGrid3x3(this.bitmaps);
            }
            // Clears the list and stops the timer even if the timer was already stopped, so the
            // next frame starts a fresh collage.
            reset();

            if (all == null)
                return;

            // If the file cannot be created, the composed bitmap is dropped with no save and no
            // message.
            try {
                outputFile = activity.settingsHelper.createFile(FileNamer.createName());
            } catch (IOException e) {
                return;
            } catch (Exception e) {
                return;
            }

            // Reacts only to a successful save, which the null exception signals, and ignores
            // failures.
            PhotoCallback photoCallback = new PhotoCallback() {
                @Override
                public void onSaved(Exception e) {
                    if (e == null) {
                        if (activity != null) {
                            activity.reviewSavedPicture(outputFile.getAbsolutePath());
                        } else {
                            LocalBroadcastManager.getInstance(CameraApplication.getAppContext()).sendBroadcast(new Intent("show_review_picture"));
                        }
                    }
                }
            };

            ImageFileSaver.save(all, outputFile.getAbsolutePath(), photoCallback);
            activity.glController.renderer.registerPhoto(outputFile);

            // Uniform scale to a width of 100 pixels. A 2160x2160 grid gives 100/2160 ≈ 0.046, and
            // because every layout is square the preview comes out about 100x100.
            float scaleWidth = 100.0f / all.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleWidth);

            activity.capturing = true;

            Bitmap preview = Bitmap.createBitmap(all, 0, 0, all.getWidth(), all.getHeight(), matrix, true);
            activity.glController.renderer.publishResult(outputFile.getAbsolutePath(), preview);
            activity.setGalleryHighlight(false);
        }
    }

    /**
     * Two vertical strips, each half the square's side wide and cut from the horizontal centre of
     * a frame. For 1080x1920 frames, half is 960, the strips start at x = 60, and the result is
     * 1920x1920. The crop needs the frame width to be at least half its height.
     */
    private static Bitmap composeSideBySide(List<Bitmap> bitmaps) {
        int width = bitmaps.get(0).getWidth();
        int height = bitmaps.get(0).getHeight();
        Bitmap dest = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);
        Bitmap left = bitmaps.get(0);
        int half = height / 2;
        int xOffset = (width - half) / 2;
        Bitmap resized = Bitmap.createBitmap(left, xOffset, 0, half, height);
        Bitmap right = bitmaps.get(1);
        Bitmap resized2 = Bitmap.createBitmap(right, xOffset, 0, half, height);
        Canvas dc = new Canvas(dest);
        Paint p = new Paint();
        dc.drawBitmap(resized, 0, 0, p);
        dc.drawBitmap(resized2, half, 0, p);
        resized.recycle();
        resized2.recycle();
        return dest;
    }

    /**
     * Two horizontal bands, each half the square's side tall and cut from the vertical centre of a
     * frame; xOffset is used here as a y offset. For 1080x1920 frames, half is 540, the bands
     * start at y = 690, and the result is 1080x1080.
     */
    private static Bitmap composeStacked(List<Bitmap> bitmaps) {
        int width = bitmaps.get(0).getWidth();
        int height = bitmaps.get(0).getHeight();
        Bitmap dest = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Bitmap left = bitmaps.get(0);
        int half = width / 2;
        int xOffset = (height - half) / 2;
        Bitmap resized = Bitmap.createBitmap(left, 0, xOffset, width, half);
        Bitmap right = bitmaps.get(1);
        Bitmap resized2 = Bitmap.createBitmap(right, 0, xOffset, width, half);
        Canvas dc = new Canvas(dest);
        Paint p = new Paint();
        dc.drawBitmap(resized, 0, 0, p);
        dc.drawBitmap(resized2, 0, half, p);
        resized.recycle();
        resized2.recycle();
        return dest;
    }

    /**
     * Four width-sized squares cut from the vertical centre, placed in order top-left, top-right,
     * bottom-left, bottom-right. For 1080x1920 frames, the offset is 420 and the result is
     * 2160x2160. The crop needs height >= width.
     */
    private static Bitmap composeGrid2x2(List<Bitmap> bitmaps) {
        int width = bitmaps.get(0).getWidth();
        int height = bitmaps.get(0).getHeight();
        Bitmap dest = Bitmap.createBitmap(width * 2, width * 2, Bitmap.Config.ARGB_8888);
        Bitmap left = bitmaps.get(0);
        int xOffset = (height - width) / 2;
        Bitmap resized = Bitmap.createBitmap(left, 0, xOffset, width, width);
        Bitmap right = bitmaps.get(1);
        Bitmap resized2 = Bitmap.createBitmap(right, 0, xOffset, width, width);
        Bitmap left2 = bitmaps.get(2);
        Bitmap resized3 = Bitmap.createBitmap(left2, 0, xOffset, width, width);
        Bitmap right2 = bitmaps.get(3);
        Bitmap resized4 = Bitmap.createBitmap(right2, 0, xOffset, width, width);
        Canvas dc = new Canvas(dest);
        Paint p = new Paint();
        dc.drawBitmap(resized, 0, 0, p);
        dc.drawBitmap(resized2, width, 0, p);
        dc.drawBitmap(resized3, 0, width, p);
        dc.drawBitmap(resized4, width, width, p);
        resized.recycle();
        resized2.recycle();
        resized3.recycle();
        resized4.recycle();
        return dest;
    }

    /**
     * Three vertical strips of height/3 width. For a height of 1920, each strip is 640 wide and
     * the strips are drawn at x = 0, 640 and 1280.
     */
    private static Bitmap composeColumns3(List<Bitmap> bitmaps) {
        int width = bitmaps.get(0).getWidth();
        int height = bitmaps.get(0).getHeight();
        Bitmap dest = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);

        Bitmap left = bitmaps.get(0);
        int third = height / 3;
        int xOffset = (width - third) / 2;
        Bitmap resized1 = Bitmap.createBitmap(left, xOffset, 0, third, height);
        Bitmap center = bitmaps.get(1);
        Bitmap resized2 = Bitmap.createBitmap(center, xOffset, 0, third, height);
        Bitmap right = bitmaps.get(2);
        Bitmap resized3 = Bitmap.createBitmap(right, xOffset, 0, third, height);

        Canvas dc = new Canvas(dest);
        Paint p = new Paint();
        dc.drawBitmap(resized1, 0, 0, p);
        dc.drawBitmap(resized2, third, 0, p);
        // height * 2 / 3 matches 2 * third whenever height is a multiple of 3.
        dc.drawBitmap(resized3, height * 2 / 3, 0, p);
        resized1.recycle();
        resized2.recycle();
        resized3.recycle();
        return dest;
    }

    /**
     * Three horizontal bands of width/3 height, cut from the vertical centre. For 1080x1920
     * frames, each band is 360 tall, cut from y = 780, and drawn at y = 0, 360 and 720 in a
     * 1080x1080 result.
     */
    private static Bitmap composeRows3(List<Bitmap> bitmaps) {
        int width = bitmaps.get(0).getWidth();
        int height = bitmaps.get(0).getHeight();
        Bitmap dest = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);

        Bitmap top = bitmaps.get(0);
        int third = width / 3;
        int yOffset = (height - third) / 2;
        Bitmap resized1 = Bitmap.createBitmap(top, 0, yOffset, width, third);
        Bitmap middle = bitmaps.get(1);
        Bitmap resized2 = Bitmap.createBitmap(middle, 0, yOffset, width, third);
        Bitmap bottom = bitmaps.get(2);
        Bitmap resized3 = Bitmap.createBitmap(bottom, 0, yOffset, width, third);

        Canvas dc = new Canvas(dest);
        Paint p = new Paint();
        dc.drawBitmap(resized1, 0, 0, p);
        dc.drawBitmap(resized2, 0, third, p);
        dc.drawBitmap(resized3, 0, width * 2 / 3, p);
        resized1.recycle();
        resized2.recycle();
        resized3.recycle();
        return dest;
    }

    /**
     * Nine width-sized squares cut from the vertical centre; frame i goes to column i % 3 and row
     * i / 3. For a width of 1080, the result is 3240x3240, about 42 MB as ARGB_8888.
     */
    private static Bitmap composeGrid3x3(List<Bitmap> bitmaps) {
        int width = bitmaps.get(0).getWidth();
        int height = bitmaps.get(0).getHeight();
        Bitmap dest = Bitmap.createBitmap(width * 3, width * 3, Bitmap.Config.ARGB_8888);

        Bitmap i00 = bitmaps.get(0);
        int r = (height - width) / 2;
        Bitmap resized00 = Bitmap.createBitmap(i00, 0, r, width, width);
        Bitmap i10 = bitmaps.get(1);
        Bitmap resized10 = Bitmap.createBitmap(i10, 0, r, width, width);
        Bitmap i20 = bitmaps.get(2);
        Bitmap resized20 = Bitmap.createBitmap(i20, 0, r, width, width);
        Bitmap i01 = bitmaps.get(3);
        Bitmap resized01 = Bitmap.createBitmap(i01, 0, r, width, width);
        Bitmap i11 = bitmaps.get(4);
        Bitmap resized11 = Bitmap.createBitmap(i11, 0, r, width, width);
        Bitmap i21 = bitmaps.get(5);
        Bitmap resized21 = Bitmap.createBitmap(i21, 0, r, width, width);
        Bitmap i02 = bitmaps.get(6);
        Bitmap resized02 = Bitmap.createBitmap(i02, 0, r, width, width);
        Bitmap i12 = bitmaps.get(7);
        Bitmap resized12 = Bitmap.createBitmap(i12, 0, r, width, width);
        Bitmap i22 = bitmaps.get(8);
        Bitmap resized22 = Bitmap.createBitmap(i22, 0, r, width, width);

        Canvas dc = new Canvas(dest);
        Paint p = new Paint();
        dc.drawBitmap(resized00, 0, 0, p);
        dc.drawBitmap(resized10, width, 0, p);
        dc.drawBitmap(resized20, width * 2, 0, p);
        dc.drawBitmap(resized01, 0, width, p);
        dc.drawBitmap(resized11, width, width, p);
        dc.drawBitmap(resized21, width * 2, width, p);
        dc.drawBitmap(resized02, 0, width * 2, p);
        dc.drawBitmap(resized12, width, width * 2, p);
        dc.drawBitmap(resized22, width * 2, width * 2, p);
        resized00.recycle();
        resized10.recycle();
        resized20.recycle();
        resized01.recycle();
        resized11.recycle();
        resized21.recycle();
        resized02.recycle();
        resized12.recycle();
        resized22.recycle();
        return dest;
    }

    /**
     * Acts only on a real change; it discards frames already collected and stops any running
     * capture before switching layouts.
     */
    public final void setMode(int curMode) {
        if (collageMode != curMode) {
            collageMode = curMode;
            reset();
            // Any other mode leaves slotCount at its previous value.
            if (collageMode == 1)
                slotCount = 2;
            else if (collageMode == 2)
                slotCount = 2;
            else if (collageMode == 3)
                slotCount = 4;
            else if (collageMode == 4)
                slotCount = 3;
            else if (collageMode == 5)
                slotCount = 3;
            else if (collageMode == 6)
                slotCount = 9;
            indicator.setCollageFlag(curMode);
        }
    }

    /**
     * Called on a mode change and after every composition, so a partly filled collage never
     * carries over.
     */
    public final void reset() {
        bitmaps.clear();
        if (isRunning())
            cancelTask();
    }

    /**
     * Runs the first capture after delay ms and repeats with the same period until the last slot
     * is filled or reset runs. A delay of 0 repeats every millisecond and skips the shutter flash.
     */
    public final void startCapture(final long delay) {
        this.timerRunning = 1;
        class CaptureTask extends TimerTask {
            @Override
            public final void run() {
                // The frame is read on the GL draw thread, so addBitmap also runs there, not on
                // the timer thread.
                activity.glRender.runOnDraw(new Runnable() {
                    @Override
                    public void run() {
                        activity.glRender.prepareFrameBitmap();
                        Bitmap raw = activity.glRender.captureFrame();
                        Bitmap bitmap = activity.glRender.flipBitmap(raw);
                        // Guards against a frame queued before cancelTask and drawn after it,
                        // which would otherwise start the next collage.
                        if (captureTask != null) {
                            if (delay > 0) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Flash failures are swallowed so they never stop the
                                            // frame from being added.
                                            activity.flashShutterEffect();
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                            }
                            addBitmap(bitmap);
                        }
                    }
                });

            }
        }
        captureTask = new CaptureTask();
        // A zero delay captures frame after frame; the timer's period has to be positive.
        timer.schedule(captureTask, delay, Math.max(delay, 1));
    }

    /**
     * Checks the flag, not the task, so a second call after cancelling does nothing. Nulling
     * captureTask makes pending draw-thread runnables skip their frame.
     */
    private void cancelTask() {
        if (isRunning()) {
            if (captureTask != null) {
                captureTask.cancel();
                captureTask = null;
            }
            this.timerRunning = 0;
        }
    }

    /**
     * timerRunning is volatile because it is written where startCapture runs and read on the draw
     * thread through addBitmap.
     */
    private boolean isRunning() {
        return this.timerRunning == 1;
    }

}

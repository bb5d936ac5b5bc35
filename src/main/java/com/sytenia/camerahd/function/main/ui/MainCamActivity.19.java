package com.sytenia.camerahd.function.main.ui;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.SensorEventListener;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.base.common.toast.ToastUtil;
import com.sytenia.camerahd.function.main.billing.BillingHelper.BillingCallback;
import com.sytenia.camerahd.function.main.effects.resource.EffectCatalog;
import com.sytenia.camerahd.function.main.effects.resource.BeautyItem;
import com.sytenia.camerahd.function.main.effects.resource.EffectItem;
import com.sytenia.camerahd.function.main.effects.resource.StickerItem;
import com.sytenia.camerahd.function.main.filter.helper.FilterFactory;
import com.sytenia.camerahd.function.main.filter.render.MultiPassFilter;
import com.sytenia.camerahd.function.main.filter.helper.FilterType;
import com.sytenia.camerahd.function.main.glessential.CameraController;
import com.sytenia.camerahd.function.main.glessential.GLRender;
import com.sytenia.camerahd.function.main.indicator.ModeIndicator;
import com.sytenia.camerahd.function.main.ui.filterview.FilterListView;
import com.sytenia.camerahd.function.main.ui.menu.BottomMenuAdapter;
import com.sytenia.camerahd.function.main.ui.seekbar.BubbleSeekBar;
import com.sytenia.camerahd.function.main.util.BlurUtil;
import com.sytenia.camerahd.function.main.util.ContextUtil;
import com.sytenia.camerahd.function.main.util.SettingsHelper;
import com.image.singleselector.ImgCameraProductionActivity;
import com.image.singleselector.ShowCamProImgActivity;
import com.image.singleselector.entry.Image;
import com.image.singleselector.entry.ImageStore;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TimerTask;

public class MainCamActivity extends AppCompatActivity
        implements SensorEventListener, View.OnClickListener, View.OnTouchListener,
        BillingCallback, MultiPassFilter.FilterListener {

    public static float aspectRatio;
    public static float displayWidth;
    public static float displayHeight;
    static int cameraIdleCount;
    // Recording time
    public long elapsedTime;
    public boolean capturing;
    public boolean capturing2;
    public View rootView;
    SeekBar exposureSeekBar;
    ImageView exposureLowIcon;
    ImageView exposureHighIcon;
    public BottomMenuAdapter adapter;
    boolean flashDisabled;
    public boolean fragmentShowing;
    public double zoomLevel;
    private LinearLayout bottomBar2;
    protected FilterFactory cameraController;
    protected MultiPassFilter cameraController2;
    ImageButton flashButton;
    ImageButton frontFlashButton;
    int beautyLevel;
    int smoothLevel;
    ArrayList<String> imagePaths;
    TimerTask thumbHideTask;
    FrameLayout blurContainer;
    ImageView blurImageOne;
    ImageView blurImageTwo;
    BubbleSeekBar bubbleExposureSeekBar;
    FilterListView renderHolder;
    String currentFilterName;
    FilterType selectedFilter;
    public CameraController glController;
    public ImageButton shutterButton2;
    public CircleImageView galleryThumb;
    public MainCamLayoutManager uiController;
    public FrameLayout previewContainer;
    public SettingsHelper settingsHelper;
    public GLRender glRender;
    FilterType currentFilter = FilterType.NONE;
    EffectItem currentEffect = null;
    StickerItem currentFilterEffect = null;
    BeautyItem currentTiltEffect = null;
    EffectItem backupEffect = null;
    String frontFlashMode = "front_flash_off";
    public boolean captureInProgress = false;
    public boolean recordingVideo = false;
    public boolean thumbTimerActive = false;
    public boolean effectApplied = false;
    long lastFlipTime = 0L;
    int filterLevel = 1;

    /**
     * Sends message 274 from the timer thread. The null check skips it once the handler is gone.
     */
    final class HandlerPingTask extends TimerTask {
        private HandlerPingTask() {}

        @Override
        public final void run() {
            if (MainCamActivity.this.handler != null) {
                MainCamActivity.this.handler.sendEmptyMessage(274);
            }
        }
    }

    /**
     * Sends message 273 from the timer thread on each tick, while msgHandler is set.
     */
    final class CaptureTickTask extends TimerTask {
        private CaptureTickTask() {}

        @Override
        public final void run() {
            if (MainCamActivity.this.msgHandler != null) {
                MainCamActivity.this.msgHandler.sendEmptyMessage(273);
            }
        }
    }

    /**
     * Pages are prebuilt views. Each page is added to and removed from the container as it scrolls
     * in and out.
     */
    final class ViewListPagerAdapter extends PagerAdapter {

        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public final int getCount() {
            return views.size();
        }

        @Override
        public final boolean isViewFromObject(View arg0, Object arg1) {
            // Identity check is enough because instantiateItem returns the page view itself as its
            // key.
            return arg0 == arg1;
        }
    }

    /**
     * Timer tasks run off the main thread, so the view changes are posted to the UI thread.
     */
    final class HideHintTask extends TimerTask {
        private HideHintTask() {}

        @Override
        public final void run() {
            runOnUiThread(() -> {
                // A null collageHideTask means the hide was cancelled before this ran, so nothing
                // is changed.
                if (collageHideTask != null) {
                    hideCollage(MainCamActivity.this);
                    hintText.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    final class HideOverlayTask extends TimerTask {
        private HideOverlayTask() {}

        @Override
        public final void run() {
            runOnUiThread(() -> {
                if (collageHideTask != null) {
                    hideCollage(MainCamActivity.this);
                    hintText.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    final class ClearOverlayTask extends TimerTask {
        private ClearOverlayTask() {}

        @Override
        public final void run() {
            runOnUiThread(() -> {
                if (collageHideTask != null) {
                    hideCollage(MainCamActivity.this);
                    hintText.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    final class ConcealOverlayTask extends TimerTask {
        private ConcealOverlayTask() {}

        @Override
        public final void run() {
            runOnUiThread(() -> {
                if (collageHideTask != null) {
                    hideCollage(MainCamActivity.this);
                    hintText.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Fires the shutter on the UI thread only if autoFocusTask is still set when the delay ends.
     */
    final class DeferredActionTask extends TimerTask {
        @Override
        public final void run() {
            runOnUiThread(() -> {
                if (autoFocusTask != null) {
                    onShutterPressed();
                }
            });
        }
    }

    // Collects the photos and videos of the save folder and opens the viewer,
    // or the empty production screen when there is nothing to show.
    static void openGallery(MainCamActivity activity) {
        activity.prepareLeave();
        activity.releaseTimers();
        try {
            if (ContextUtil.isInvalid(CameraApplication.appContext)) {
                return;
            }
            activity.imagePaths.clear();
            ArrayList<Image> images = new ArrayList<>();
            String path = SettingsHelper.getStorageDir(activity.settingsHelper.getSaveFolder()).getPath();
            // Only the last path segment is used, for example "/storage/emulated/0/DCIM/Camera"
            // gives "Camera". It is matched against the media bucket name, not the full path.
            String folderName = path.substring(path.lastIndexOf(File.separator) + 1);
            // Photos and videos are queried separately and merged into one list, which is then
            // sorted with the Image comparator.
            Cursor cursor = activity.getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "date_added"},
                    "bucket_display_name =?", new String[]{folderName}, "date_added");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String data = cursor.getString(cursor.getColumnIndex("_data"));
                    long dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
                    images.add(new Image(data, dateAdded, null, 0L));
                }
                cursor.close();
            }
            Cursor videoCursor = activity.getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "date_added"},
                    "bucket_display_name =?", new String[]{folderName}, "date_added");
            if (videoCursor != null) {
                while (videoCursor.moveToNext()) {
                    String data = videoCursor.getString(videoCursor.getColumnIndex("_data"));
                    long dateAdded = videoCursor.getLong(videoCursor.getColumnIndex("date_added"));
                    images.add(new Image(data, dateAdded, null, 0L));
                }
                videoCursor.close();
            }
            Collections.sort(images, new Image());
            for (Image image : images) {
                String imagePath = image.path;
                // Media rows without a path, or whose path lacks the folder name, are dropped even
                // though their bucket matched.
                if (imagePath != null && imagePath.contains(folderName)) {
                    activity.imagePaths.add(imagePath);
                }
            }
            // With at least one item the viewer opens at position 0. With none, the empty
            // production screen opens instead.
            if (activity.imagePaths != null && activity.imagePaths.size() > 0) {
                try {
                    // The open count is kept in a static field and also saved to preferences on
                    // every open.
                    cameraIdleCount++;
                    PreferenceManager.getDefaultSharedPreferences(activity).edit()
                            .putInt("enter_production_activity_count", cameraIdleCount).apply();
                    // The path list is handed over through ImageStore rather than the intent
                    // extras.
                    ImageStore.setImagePaths(activity.imagePaths);
                    Intent intent = new Intent(activity, ShowCamProImgActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("select_image_from_where", "select_image_from_main");
                    intent.putExtra("select_position", 0);
                    intent.putExtra("select_image_folder_path", folderName);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(com.sytenia.camerahd.R.anim.activity_in, 0);
                    MobclickAgent.onEvent(activity, "main_click_gallery");
                } catch (Exception e) {
                    ToastUtil.makeText(activity, "Internal error, please reopen the app").show();
                }
            } else {
                try {
                    Intent intent = new Intent(activity, ImgCameraProductionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(com.sytenia.camerahd.R.anim.activity_in, 0);
                } catch (Exception e) {
                    ToastUtil.makeText(activity, "Internal error, please reopen the app").show();
                }
            }
        } catch (SQLiteException e) {
            try {
                Intent intent = new Intent(activity, ImgCameraProductionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activity.overridePendingTransition(com.sytenia.camerahd.R.anim.activity_in, 0);
            } catch (Exception e2) {
                ToastUtil.makeText(activity, "Internal error, please reopen the app").show();
            }
        } catch (Exception e) {
            try {
                Intent intent = new Intent(activity, ImgCameraProductionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activity.overridePendingTransition(com.sytenia.camerahd.R.anim.activity_in, 0);
            } catch (Exception e2) {
                ToastUtil.makeText(activity, "Internal error, please reopen the app").show();
            }
        }
        // Runs after every outcome above, including the early return guard's skip: a pending
        // thumbnail hide is cancelled and the thumbnail is hidden at once.
        if (activity.thumbTimerActive) {
            if (activity.thumbHideTask != null) {
                activity.thumbHideTask.cancel();
                activity.thumbHideTask = null;
            }
            if (activity.galleryThumb != null) {
                activity.galleryThumb.setVisibility(View.INVISIBLE);
            }
        }
    }

    // Shows the unfiltered preview, remembering the current filter.
    static void showOriginal(MainCamActivity activity) {
        // Remembers the active filter type before switching to NONE, so restoreFilter can put it
        // back.
        activity.currentFilter = activity.glRender.currentFilterType;
        activity.glRender.setFilter(FilterType.NONE);
        // Beauty and smooth are zeroed on the renderer, but the activity's beautyLevel and
        // smoothLevel are left untouched for the restore.
        activity.glRender.setBeautyLevel(activity, 0);
        activity.glRender.setSmoothLevel(0);
        // The passthrough effect with id -1 replaces the multi-pass filter. It takes over the
        // previous filter's config, so the view keeps its settings.
        EffectItem effectItem = new EffectItem("none", -1, "none", "passthrough");
        MultiPassFilter filter = createFilter(effectItem.typeId,
                EffectCatalog.getShaderDir() + "/" + effectItem.shaderFile);
        filter.setFilterListener(activity);
        if (activity.renderHolder != null) {
            activity.cameraController2 = filter;
            activity.cameraController2.setConfig(activity.cameraController.getConfig());
            activity.renderHolder.setFilter(activity.cameraController2);
        }
        // The level is capped at 5 before it is pushed to the level control.
        if (activity.filterLevel > 5) {
            activity.filterLevel = 5;
        }
        if (activity.renderHolder != null && activity.renderHolder.levelController != null) {
            activity.renderHolder.levelController.setLevel(activity.filterLevel);
        }
        activity.effectApplied = false;
        activity.showMessage(activity.getResources().getString(com.sytenia.camerahd.R.string.original));
    }

    // Puts back the filter and effect that were active before the original view.
    static void restoreFilter(MainCamActivity activity) {
        TextView view = (TextView) activity.findViewById(com.sytenia.camerahd.R.id.show_message);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        // A named filter wins over the plain filter type, and both its name and its type must be
        // set.
        if (activity.currentFilterName != null && activity.selectedFilter != null) {
            activity.glRender.setNamedFilter(activity.currentFilterName, activity.selectedFilter);
        } else {
            activity.glRender.setFilter(activity.currentFilter);
        }
        // Only one effect kind is restored, in this order: effect, then sticker, then beauty. A
        // backup effect is preferred over the current one.
        if (activity.currentEffect != null) {
            if (activity.backupEffect != null) {
                activity.applyEffect(activity.backupEffect);
                activity.effectApplied = true;
            } else {
                activity.applyEffect(activity.currentEffect);
                activity.effectApplied = true;
            }
        } else if (activity.currentFilterEffect != null) {
            activity.applySticker(activity.currentFilterEffect);
            activity.effectApplied = true;
        } else if (activity.currentTiltEffect != null) {
            activity.applyBeauty(activity.currentTiltEffect);
            activity.effectApplied = true;
        } else {
            activity.effectApplied = false;
        }
        // Zero levels are skipped, which leaves the zero that showOriginal set on the renderer.
        if (activity.beautyLevel != 0) {
            activity.glRender.setBeautyLevel(activity, activity.beautyLevel);
        }
        if (activity.smoothLevel != 0) {
            activity.glRender.setSmoothLevel(activity.smoothLevel);
        }
    }

    // Flips the blur container from the new frame to a blurred, mirrored copy of it.
    static void playBlurFlip(MainCamActivity activity, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(0.1F, -0.1F);
        Bitmap blurred = BlurUtil.blur(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, false), 5);
        activity.blurImageOne.setImageBitmap(bitmap);
        activity.blurImageTwo.setImageBitmap(blurred);
        // A large camera distance, scaled by screen density, keeps the 3D rotation from swelling
        // toward the viewer and getting clipped mid-flip.
        float distance = activity.getResources().getDisplayMetrics().density * 10000.0F;
        activity.blurContainer.setCameraDistance(distance);
        FlipAnimator.Builder builder = new FlipAnimator.Builder(activity.blurContainer);
        builder.frontViewId = com.sytenia.camerahd.R.id.blur_image1;
        builder.backViewId = com.sytenia.camerahd.R.id.blur_image2;
        builder.direction = 1;
        // The builder accepts either a rotation distance or a rotation count. A count is set next,
        // so the distance must still be unset (-1).
        if (builder.rotationDistance != -1.0F) {
            throw new IllegalArgumentException("You cannot specify both distance and count for rotation limitation.");
        }
        builder.rotationCount = 1.0F;
        // Only directions 0, 1 and 2 are accepted. Any other value, including an unset -1, falls
        // through to the exception below.
        if (builder.direction != -1) {
            int direction = builder.direction;
            if (direction == 1 || direction == 2 || direction == 0) {
                FlipAnimator animator = new FlipAnimator(builder, (byte) 0);
                animator.reverse = false;
                // On the first flip only, the container is first turned to 180 degrees so the jump
                // back to 0 starts from a known pose. Later flips skip this.
                if (activity.lastFlipTime == 0L) {
                    animator.rotateTo(180.0F, 0);
                }
                animator.rotateTo(0.0F, 0);
                activity.lastFlipTime = System.currentTimeMillis();
                // Snaps to 0 without animation, then rotates to 180 over 1000 ms so the blurred
                // back face ends up showing.
                animator.rotateTo(180.0F, 1000);
                return;
            }
        }
        throw new IllegalArgumentException("You must specify a direction!");
    }

    // Shows the rear flash button for the back camera and the front flash button for the front camera.
    static void updateFlashButtons(MainCamActivity activity) {
        try {
            // A missing renderer is treated like the front camera. The rear flash is hidden and
            // the front flash button is shown.
            if (activity.glRender != null && !activity.glRender.isFrontCamera) {
                if (activity.flashButton != null) {
                    activity.flashButton.setClickable(true);
                    activity.flashButton.setVisibility(View.VISIBLE);
                }
                if (activity.frontFlashButton != null) {
                    activity.frontFlashButton.setVisibility(View.INVISIBLE);
                }
            } else {
                if (activity.flashButton != null) {
                    activity.flashButton.setClickable(false);
                    activity.flashButton.setVisibility(View.INVISIBLE);
                }
                if (activity.frontFlashButton != null) {
                    // Switching to the front camera always resets front flash to off, unless the
                    // device cannot use a front flash.
                    activity.frontFlashButton.setSelected(false);
                    activity.frontFlashButton.setVisibility(View.VISIBLE);
                    if (activity.isFrontFlashUnsupported()) {
                        activity.frontFlashButton.setClickable(false);
                        activity.frontFlashButton.setImageResource(com.sytenia.camerahd.R.drawable.ic_flash_useless);
                    } else {
                        activity.frontFlashButton.setClickable(true);
                        activity.frontFlashButton.setImageResource(com.sytenia.camerahd.R.drawable.ic_flash_off);
                        activity.frontFlashMode = "front_flash_off";
                    }
                }
            }
            // When flash is disabled, the rear button is shown greyed and unclickable, whatever
            // camera is active.
            if (activity.flashDisabled) {
                if (activity.flashButton != null) {
                    activity.flashButton.setImageResource(com.sytenia.camerahd.R.drawable.ic_flash_useless);
                    activity.flashButton.setClickable(false);
                }
            } else {
                activity.refreshFlashIcon();
            }
        } catch (Exception e) {
        }
    }

    // Configures the exposure seek bar from the camera's exposure compensation range.
    static void setupExposureSeekBar(MainCamActivity activity) {
        int minExposure = activity.glController.minExposureIndex;
        int maxExposure = activity.glController.maxExposureIndex;
        // Indices are scaled by the camera's exposure step. For example, indices -4..4 with step
        // 0.5 give values -2.0..2.0 and a range of 8 sections.
        float minValue = minExposure * activity.glController.exposureStep;
        float maxValue = maxExposure * activity.glController.exposureStep;
        int range = maxExposure - minExposure;
        com.sytenia.camerahd.function.main.ui.seekbar.a configBuilder = activity.bubbleExposureSeekBar.getConfigBuilder();
        configBuilder.a = minValue;
        configBuilder.c = minValue;
        configBuilder.b = maxValue;
        configBuilder.c = 0.0F;
        configBuilder.d = true;
        configBuilder.l = range;
        configBuilder.o = true;
        configBuilder.r = 2;
        configBuilder.n = true;
        BubbleSeekBar bar = configBuilder.I;
        bar.a_4 = configBuilder.a;
        bar.b_3 = configBuilder.b;
        bar.c = configBuilder.c;
        bar.d = configBuilder.d;
        bar.e = configBuilder.e;
        bar.f = configBuilder.f;
        bar.g = configBuilder.g;
        bar.h = configBuilder.h;
        bar.i = configBuilder.i;
        bar.j = configBuilder.j;
        bar.k = configBuilder.k;
        bar.l = configBuilder.l;
        bar.m = configBuilder.m;
        bar.n = configBuilder.n;
        bar.o = configBuilder.o;
        bar.p = configBuilder.p;
        bar.q = configBuilder.q;
        bar.r = configBuilder.r;
        bar.s = configBuilder.s;
        bar.t = configBuilder.t;
        bar.u = configBuilder.u;
        bar.v = configBuilder.v;
        bar.w = configBuilder.w;
        // A negative value falls back to 200 instead of being copied.
        if (configBuilder.x < 0L) {
            bar.A = 200L;
        } else {
            bar.A = configBuilder.x;
        }
        bar.x = configBuilder.y;
        bar.y = configBuilder.z;
        bar.z = configBuilder.A;
        bar.F = configBuilder.B;
        bar.G = configBuilder.C;
        bar.H = configBuilder.D;
        bar.B = configBuilder.E;
        bar.C = configBuilder.F;
        bar.D = configBuilder.G;
        bar.E = configBuilder.H;
        bar.a();
        bar.b();
        if (bar.I != null) {
            BubbleSeekBar.c listener = bar.I;
            bar.getProgress();
            listener.a(bar.getProgressFloat());
            bar.getProgress();
            bar.getProgressFloat();
        }
        bar.J = null;
        bar.requestLayout();
        // Section labels and the progress listener both get range and minExposure, so positions
        // map back to camera exposure indices. They must use the same pair.
        activity.bubbleExposureSeekBar.setCustomSectionTextArray(new ExposureSectionTextArray(activity, range, minExposure));
        activity.bubbleExposureSeekBar.setOnProgressChangedListener(new ExposureProgressListener(activity, range, minExposure));
    }

    static void showCameraModeDelayed(MainCamActivity activity) {
        TextView view = (TextView) activity.findViewById(com.sytenia.camerahd.R.id.tv_camera_mode);
        // The mode hint appears 500 ms later, once the view has laid out.
        view.postDelayed(new CameraModeHintRunnable(activity, view), 500L);
    }

    // Restores the saved flash mode and exposure for the active camera.
    static void restoreFlashAndExposure(MainCamActivity activity) {
        if (activity.glRender != null) {
            if (activity.glRender.isFrontCamera) {
                // The saved front exposure is read every time, but it is applied only in the LED
                // mode below.
                int exposure = PreferenceManager.getDefaultSharedPreferences(activity).getInt("front_camera_exposure", 0);
                activity.frontFlashMode = PreferenceManager.getDefaultSharedPreferences(activity)
                        .getString("preference_front_flash", "front_flash_off");
                if (activity.frontFlashMode.equals("front_flash_off")) {
                    CameraApplication.frontFlashOn = false;
                    // Mode 0 uses its own icon for the off state.
                    if (ModeIndicator.getCurrentMode() == 0) {
                        activity.frontFlashButton.setImageResource(com.sytenia.camerahd.R.drawable.ic_food_flash_off);
                        return;
                    }
                    activity.frontFlashButton.setImageResource(com.sytenia.camerahd.R.drawable.ic_flash_off);
                    return;
                }
                if (activity.frontFlashMode.equals("front_flash_on")) {
                    CameraApplication.frontFlashOn = true;
                    activity.frontFlashButton.setImageResource(com.sytenia.camerahd.R.drawable.ic_flash_on);
                    return;
                }
                if (activity.frontFlashMode.equals("front_led_on")) {
                    CameraApplication.frontFlashOn = false;
                    activity.frontFlashButton.setImageResource(com.sytenia.camerahd.R.drawable.ic_led_on);
                    // Exposure is applied 200 ms later rather than immediately.
                    activity.getWindow().getDecorView().postDelayed(new FrontExposureRunnable(activity, exposure), 200L);
                }
                return;
            }
            int exposure = PreferenceManager.getDefaultSharedPreferences(activity).getInt("rear_camera_exposure", 0);
            // The rear camera has no flash preference here. Only its saved exposure is reapplied,
            // also after 200 ms.
            activity.getWindow().getDecorView().postDelayed(new RearExposureRunnable(activity, exposure), 200L);
        }
    }

    // In the video modes, shows the aspect ratio of the saved video size; the default depends on the device memory.
    static void updateVideoSizeLabel(MainCamActivity activity) {
        // Only modes 4 and 5 show a video ratio. Other modes leave the label as it is.
        if (ModeIndicator.getCurrentMode() == 4
                || ModeIndicator.getCurrentMode() == 5) {
            try {
                if (activity.glRender.isFrontCamera) {
                    String videoSize;
                    // The front camera default is VGA at 1024 MB of total memory or less, and HD
                    // above that.
                    if (CameraApplication.getTotalMemoryMb() <= 1024L) {
                        videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext())
                                .getString("front_camera_video_size", "video_size_vga");
                    } else {
                        videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext())
                                .getString("front_camera_video_size", "video_size_hd");
                    }
                    // UHD, FHD and HD all show "fs". 1:1 shows "1x1" and VGA shows "4x3". Any
                    // other stored value shows nothing.
                    if (!videoSize.equals("video_size_uhd") && !videoSize.equals("video_size_fhd")
                            && !videoSize.equals("video_size_hd")) {
                        if (videoSize.equals("video_size_1_1")) {
                            activity.showVideoRatio("1x1");
                            return;
                        }
                        if (videoSize.equals("video_size_vga")) {
                            activity.showVideoRatio("4x3");
                        }
                        return;
                    }
                    activity.showVideoRatio("fs");
                    return;
                }
                String videoSize;
                // Rear camera defaults: up to 1024 MB gives VGA, 1025 to 2048 MB gives HD, and
                // above 2048 MB gives FHD.
                if (CameraApplication.getTotalMemoryMb() <= 1024L) {
                    videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext())
                            .getString("rear_camera_video_size", "video_size_vga");
                } else if (CameraApplication.getTotalMemoryMb() > 1024L && CameraApplication.getTotalMemoryMb() <= 2048L) {
                    videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext())
                            .getString("rear_camera_video_size", "video_size_hd");
                } else {
                    videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext())
                            .getString("rear_camera_video_size", "video_size_fhd");
                }
                if (!videoSize.equals("video_size_uhd") && !videoSize.equals("video_size_fhd")
                        && !videoSize.equals("video_size_hd")) {
                    if (videoSize.equals("video_size_1_1")) {
                        activity.showVideoRatio("1x1");
                        return;
                    }
                    if (videoSize.equals("video_size_vga")) {
                        activity.showVideoRatio("4x3");
                    }
                    return;
                }
                activity.showVideoRatio("fs");
            } catch (Exception e) {
                activity.showVideoRatio("fs");
            }
        }
    }
}

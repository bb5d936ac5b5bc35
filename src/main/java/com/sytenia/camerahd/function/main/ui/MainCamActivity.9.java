package com.sytenia.camerahd.function.main.ui;

import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import com.base.common.packagecheck.AdEvents;
import com.base.common.toast.ToastUtil;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterCamShopActivity;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.billing.BillingHelper;
import com.sytenia.camerahd.function.main.camera.CameraSession;
import com.sytenia.camerahd.function.main.effects.resource.EffectPaths;
import com.sytenia.camerahd.function.main.effects.resource.BeautyItem;
import com.sytenia.camerahd.function.main.effects.resource.EffectItem;
import com.sytenia.camerahd.function.main.effects.resource.StickerItem;
import com.sytenia.camerahd.function.main.filter.render.MultiPassFilter;
import com.sytenia.camerahd.function.main.filter.helper.FilterFactory;
import com.sytenia.camerahd.function.main.effects.util.cache.FilterCache;
import com.sytenia.camerahd.function.main.filter.helper.FilterType;
import com.sytenia.camerahd.function.main.glessential.CameraController;
import com.sytenia.camerahd.function.main.glessential.GLRender;
import com.sytenia.camerahd.function.main.glessential.GLRootView;
import com.sytenia.camerahd.function.main.indicator.IndicatorScroller;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;
import com.sytenia.camerahd.function.main.live.CamS10PixelActivity;
import com.sytenia.camerahd.function.main.sticker.StickerView;
import com.sytenia.camerahd.function.main.ui.render.FilterListView;
import com.sytenia.camerahd.function.main.util.ScreenUtil;
import com.lzy.okgo.OkGo;
import com.sdkauta.ad.AdManager;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.Map;
import java.util.TimerTask;

import okhttp3.Call;

public class MainCamActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener,
        View.OnTouchListener, BillingHelper.BillingCallback, MultiPassFilter.FilterListener {
    FilterListView renderHolder;
    protected FilterFactory cameraController;
    protected MultiPassFilter cameraController2;
    StickerView stickerView;
    FrameLayout auxLayout;
    FrameLayout beautyPanel;
    FrameLayout cameraContainer;
    DownloadStickerPanel filterAdapter;
    RecyclerView filterRecycler;
    ImageButton filterButton;
    public ImageButton shutterButton2;
    ImageButton beautyIndicator;
    ImageButton flashButton;
    String currentFilterName;
    FilterType currentFilterType;
    int effectLevel = 1;
    EffectItem currentEffect = null;
    StickerItem currentFilterEffect = null;
    BeautyItem currentTiltEffect = null;
    EffectItem backupEffect = null;
    boolean filterActive = false;
    Handler delayHandler;
    Handler mainHandler;
    public GLRootView glRootView;
    public GLRender glRender;
    private BillingHelper billingHelper;
    AnimatorSet fadeInAnimator;
    AnimatorSet fadeOutAnimator;
    AnimatorSet zoomAnimator;
    AnimatorSet fourthAnimatorSet;
    private AnimatorSet animSet11Show;
    private AnimatorSet animSet43Show;
    private AnimatorSet animSet11Hide;
    private AnimatorSet animSet43Hide;
    ScrollView settingsScroll;
    public CameraController glController;
    public static MainCamActivity instance;
    public static float aspectRatio;
    boolean isLoading;
    boolean isReady = true;
    boolean toneSelected = false;
    boolean faceliftSelected = false;
    boolean bigEyesSelected = false;
    public static boolean fullscreenRatio;
    private SensorManager sensorManager;
    public static float previewWidth;
    public static float displayWidth;
    public static float displayHeight;
    public static float previewHeight;
    boolean foodModeOn;
    int displayRotation;
    int beautyLevel;
    String flashMode = "flash_off";
    private double lastLatitude = 0.0D;
    private double lastLongitude = 0.0D;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            com.blankj.utilcode.util.a.a(CamS10PixelActivity.class);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("finish_onepixel_activity"));

            // A second finish broadcast goes out 1.5 s later, so a one-pixel activity that only
            // comes up after the first call is also closed. Any exception in this block is
            // swallowed so focus handling always goes on.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    com.blankj.utilcode.util.a.a(CamS10PixelActivity.class);
                    LocalBroadcastManager.getInstance(MainCamActivity.this)
                            .sendBroadcast(new Intent("finish_onepixel_activity"));
                }
            }, 1500L);
        } catch (Exception ignored) {
        }

        if (hasFocus) {
            // 根据 flag 显示或隐藏权限说明弹窗
            boolean showDialog = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("show_permission_dialog", true);
            if (showDialog) {
                // The dialog is built only while the window still has focus. The flag below is
                // cleared either way, so if focus is lost here the dialog is skipped for good.
                if (MainCamActivity.this.hasWindowFocus()) {
                    // 根据屏幕比例选择布局
                    View dialogLayout;
                    // Screens taller than 1.9:1 get their own layout. For example, a 2220x1080
                    // screen gives about 2.06.
                    if (aspectRatio > 1.9) {
                        dialogLayout = View.inflate(MainCamActivity.this, R.layout.dialog_permission_s8, null);
                    } else {
                        dialogLayout = View.inflate(MainCamActivity.this, R.layout.dialog_permission, null);
                    }

                    final TextView confirmButton = (TextView) dialogLayout.findViewById(R.id.permission_accept);
                    final Dialog permissionDialog = new Dialog(MainCamActivity.this);
                    permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    permissionDialog.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    permissionDialog.setContentView(dialogLayout);
                    permissionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                    // 去除系统默认分隔线
                    View dividerView = permissionDialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                    if (dividerView != null) {
                        dividerView.setBackgroundColor(0);
                    }

                    // 点击按钮后请求权限并关闭弹窗
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainCamActivity.this.requestCameraAndStoragePermission();
                            permissionDialog.dismiss();
                        }
                    });

                    // 按钮触摸效果
                    confirmButton.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Returning true consumes every event, so the click comes only from
                            // performClick on ACTION_UP. UP fires the click even if the finger
                            // slid off the button, while CANCEL only restores the alpha.
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    confirmButton.setAlpha(0.5F);
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                    confirmButton.setAlpha(1.0F);
                                    break;
                                case MotionEvent.ACTION_UP:
                                    confirmButton.setAlpha(1.0F);
                                    confirmButton.performClick();
                                    break;
                            }
                            return true;
                        }
                    });

                    // 显示权限弹窗
                    try {
                        // The size is changed after show() and written back to the window. If show
                        // or any later step throws, the dialog silently stays unshown or keeps its
                        // default size.
                        permissionDialog.show();
                        WindowManager.LayoutParams dialogParams = permissionDialog.getWindow().getAttributes();
                        dialogParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        dialogParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        // The dialog cannot be dismissed by back or by an outside touch, so the
                        // button is the only way to close it.
                        permissionDialog.setCancelable(false);
                        permissionDialog.setCanceledOnTouchOutside(false);
                        permissionDialog.getWindow().setAttributes(dialogParams);
                    } catch (Exception ignored) {
                    }
                }

                // 标记为已展示过弹窗
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putBoolean("show_permission_dialog", false).apply();
            } else {
                // 已展示过，直接请求权限
                requestCameraAndStoragePermission();
            }

            // 延迟后执行的初始化操作
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // This static flag is refreshed on every focus gain and is read just below to
                    // decide on the system bar color.
                    ScreenUtil.isFullScreen = ScreenUtil.checkFullScreen(MainCamActivity.this);

                    // 延迟隐藏相机容器，后置摄像头延迟较短
                    if (cameraContainer != null) {
                        String cameraPref = PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this)
                                .getString("preference_default_camera", "default_rear_camera");
                        // The cover over the preview is hidden after 250 ms for the rear camera
                        // and after 750 ms for any other preference value.
                        if (cameraPref.equals("default_rear_camera")) {
                            cameraContainer.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    cameraContainer.setVisibility(View.GONE);
                                }
                            }, 250L);
                        } else {
                            cameraContainer.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    cameraContainer.setVisibility(View.GONE);
                                }
                            }, 750L);
                        }
                    }

                    // 设置系统栏颜色
                    if (ScreenUtil.isFullScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        com.blankj.utilcode.util.c.a(MainCamActivity.this,
                                MainCamActivity.this.getResources().getColor(R.color.primary_background));
                    }

                    // 若需要打开滤镜面板
                    if (PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this)
                            .getBoolean("open_camera_filter", false)) {
                        // The click opens the filter panel first, so the selection below lands on
                        // a visible list.
                        if (filterButton != null) {
                            filterButton.performClick();
                        }

                        // The static sticker cache, its keys and its count are reset together so
                        // that they stay consistent.
                        if (DownloadStickerPanel.cachedItems.size() > 0) {
                            DownloadStickerPanel.cachedItems.clear();
                            DownloadStickerPanel.cachedKeys.clear();
                            DownloadStickerPanel.cachedCount = 0;
                        }

                        // 查找并选中对应滤镜
                        int filterIndex = filterAdapter.indexOf(FilterCamShopActivity.appliedFilterId);
                        FilterCamShopActivity.appliedFilterId = "";
                        filterAdapter.resetSelection();
                        filterAdapter.setSelectedPosition(filterIndex);
                        filterAdapter.adapter.notifyDataSetChanged();
                        filterRecycler.b_(filterIndex);

                        // 应用滤镜
                        glRender.setFilter(filterAdapter.getFilterName(filterIndex - 95), filterAdapter.getFilterType(filterIndex));
                        currentFilterName = filterAdapter.getFilterName(filterIndex - 95);
                        currentFilterType = filterAdapter.getFilterType(filterIndex);
                        filterActive = true;

                        // 更新UI
                        beautyPanel.setVisibility(View.VISIBLE);
                        auxLayout.setVisibility(View.INVISIBLE);
                        filterButton.setImageResource(R.drawable.selector_filter_slt);
                        beautyIndicator.setVisibility(View.VISIBLE);
                        // The HDR state is refreshed after the filter is applied, because it
                        // depends on filterActive.
                        updateHdrState();

                        // 清除标记
                        PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this).edit()
                                .putBoolean("open_camera_filter", false).apply();
                    }

                    // 评分弹窗逻辑
                    if (!PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this)
                            .getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this)
                            .getBoolean("is_prime_month", false)) {
                        MainCamActivity.this.handleFreeUser();

                        boolean askToRate = PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this)
                                .getBoolean("prime_is_click_btn_to_rate", false);
                        if (askToRate) {
                            long clickTime = PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this)
                                    .getLong("prime_click_btn_to_rate_time", 0L);
                            // This is the time in whole seconds since the rate button was tapped.
                            long elapsed = (System.currentTimeMillis() - clickTime) / 1000L;

                            // Values over 300 s are all reported as "301", so the event has a
                            // capped set of values. For example, 450 s reports "301" and 42 s
                            // reports "42".
                            if (elapsed > 300L) {
                                MobclickAgent.onEvent(MainCamActivity.this, "new_rating_free_prime_click_rate_sec_p", "301");
                            } else {
                                MobclickAgent.onEvent(MainCamActivity.this, "new_rating_free_prime_click_rate_sec_p", String.valueOf(elapsed));
                            }

                            // The rate dialog is requested only when the user came back within 10
                            // s. For example, 8 s sets the flag to true and 11 s sets it to false.
                            // A negative result after a clock change also counts as within 10 s.
                            if (elapsed > 10L) {
                                PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this).edit()
                                        .putBoolean("prime_is_need_to_show_rate_dialog", false).apply();
                            } else {
                                PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this).edit()
                                        .putBoolean("prime_is_need_to_show_rate_dialog", true).apply();
                            }

                            // The tap marker is cleared so that the measurement happens once per
                            // tap.
                            PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this).edit()
                                    .putBoolean("prime_is_click_btn_to_rate", false).apply();
                        }
                    }
                }
            }, 200L);
        }
    }

    /**
     * This reads the saved flash mode and shows its icon at once. It applies the mode to the
     * camera session 700 ms later. Any failure is swallowed.
     */
    final void updateFlashMode() {
        try {
            // 食物模式下不更新闪光灯
            if (foodModeOn) {
                return;
            }

            // 读取用户设置的闪光灯模式
            flashMode = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_flash", "flash_off");

            // 应用闪光灯模式
            if (glController != null && glController.supportsFlashMode(flashMode)) {
                Map<String, Integer> flashIconMap = buildFlashIconMap();
                if (flashButton != null) {
                    // The map must hold an icon for every mode that the controller reports as
                    // supported.
                    flashButton.setImageResource(flashIconMap.get(flashMode));
                }

                // Support is checked again after the delay because the controller or its session
                // may have changed or been released in the meantime.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (glController != null && glController.supportsFlashMode(flashMode)) {
                            CameraSession session = glController.session;
                            if (session != null) {
                                session.setFlashMode(flashMode);
                            }
                        }
                    }
                }, 700L);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order matters. Playback stops before the controller is released, and the GL
        // render holder is released under the renderer lock so a frame in progress cannot use a
        // freed renderer.
        super.onDestroy();

        // 取消广播接收器
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        }

        // 释放相机控制器
        if (glController != null) {
            CameraController controller = glController;

            // 停止渲染器中的播放
            GLRender videoRenderer = controller.glRender;
            // The player is stopped only while it is playing, before controller.release().
            if (videoRenderer.player != null && videoRenderer.player.playing) {
                videoRenderer.player.stop();
            }

            controller.release();
            if (controller.session != null) {
                CameraSession session = controller.session;
                if (session.previewCallback != null) {
                    session.previewCallback = null;
                }
                if (session.pictureCallback != null) {
                    session.pictureCallback = null;
                }
                if (session.helper != null) {
                    session.helper.release();
                }
                if (session.recorder != null) {
                    session.recorder = null;
                }
                if (session.sensorListener != null) {
                    session.sensorListener = null;
                }
                if (session.zoomListener != null) {
                    session.zoomListener = null;
                }
                if (session.focusListener != null) {
                    session.focusListener = null;
                }
                if (session.camera != null) {
                    session.camera.setFaceDetectionListener(null);
                }

                // The static frame size is zeroed so that the next session does not start from
                // this session's dimensions.
                CameraSession.frameWidth = 0;
                CameraSession.frameHeight = 0;
            }
            if (controller.glRender != null) {
                controller.glRender.release();
            }
            if (controller.sessionHelper != null) {
                controller.sessionHelper = null;
            }
            if (controller.gestureHelper != null) {
                controller.gestureHelper = null;
            }
            if (controller.audioHelper != null) {
                controller.audioHelper = null;
            }
            if (controller.recorder != null) {
                controller.recorder = null;
            }
            if (controller.focusHelper != null) {
                controller.focusHelper = null;
            }
            if (controller.zoomHelper != null) {
                controller.zoomHelper = null;
            }
            if (controller.overlayView != null) {
                controller.overlayView = null;
            }
            if (controller.infoView != null) {
                controller.infoView = null;
            }
            if (controller.handler != null) {
                controller.handler.removeMessages(0);
            }
            if (controller.uiState != null) {
                UiState state = controller.uiState;
                if (state.view != null) {
                    state.view = null;
                }
            }
            if (controller.container != null) {
                controller.container.removeAllViews();
                controller.container = null;
            }
        }

        // 释放 cameraController
        if (cameraController != null) {
            FilterFactory filterFactory = cameraController;
            if (filterFactory.enabled) {
                filterFactory.enabled = false;
                // The orientation listener is disabled only if it was enabled, which keeps enabled
                // and the listener state in step.
                filterFactory.orientationListener.disable();
            }
            cameraController = null;
        }

        // 释放渲染 Holder
        if (renderHolder != null) {
            FilterListView filterView = renderHolder;
            GLRender renderer = filterView.glRender;
            // The renderer is released and nulled inside the lock shared with the render thread.
            synchronized (renderer.lock) {
                if (renderer.renderer != null) {
                    renderer.renderer.release();
                    renderer.renderer = null;
                }
            }
            filterView.helper.release();
            renderHolder = null;
        }

        // 清空引用
        cameraController2 = null;
        FilterCache.instance = null;
        lastLatitude = 0.0D;
        lastLongitude = 0.0D;

        // 清除 Handler 消息队列
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }

        // 取消所有网络请求
        OkGo okGo = OkGo.getInstance();
        for (Call call : okGo.getOkHttpClient().dispatcher().queuedCalls()) {
            call.cancel();
        }
        for (Call call : okGo.getOkHttpClient().dispatcher().runningCalls()) {
            call.cancel();
        }

        // 重置状态标志
        isReady = true;
        toneSelected = false;
        faceliftSelected = false;
        bigEyesSelected = false;
        isLoading = false;
        CameraApplication.isCameraStarted = false;
        CameraApplication.isCameraReady = false;
        IndicatorScroller.isScrolling = false;
        IndicatorState.isToneSelected = false;
        IndicatorState.isFaceliftSelected = false;
        IndicatorState.isBigEyesSelected = false;

        // 清除 Handler 和 Sensor 引用
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (sensorManager != null) {
            sensorManager = null;
        }

        // 释放计费资源
        if (billingHelper != null) {
            billingHelper.release();
            billingHelper = null;
        }

        if (glRootView != null) {
            glRootView.setOnSpreadHeightListener(null);
        }

        // 重置静态状态
        AdManager.destroy();
        fullscreenRatio = false;
        previewWidth = 0.0F;
        displayWidth = 0.0F;
        displayHeight = 0.0F;
        previewHeight = 0.0F;
        instance = null;
        AdEvents.adCloseCount = 0;

        // 取消所有动画对象
        cancelAnimators();

        // 建议 GC 回收内存
        System.gc();
        Runtime.getRuntime().gc();
        System.gc();
        Runtime.getRuntime().gc();
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Each animator set is cancelled only if it was created, so this can run at any point in the
     * lifecycle.
     */
    final void cancelAnimators() {
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
        }
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        if (fourthAnimatorSet != null) {
            fourthAnimatorSet.cancel();
        }
        if (animSet11Show != null) {
            animSet11Show.cancel();
        }
        if (animSet43Show != null) {
            animSet43Show.cancel();
        }
        if (animSet11Hide != null) {
            animSet11Hide.cancel();
        }
        if (animSet43Hide != null) {
            animSet43Hide.cancel();
        }
    }

    /**
     * Message 0 posts countdownRunnable on the same handler, so each tick runs on the main thread.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                countdownHandler.post(countdownRunnable);
            }
        }
    };

    /**
     * The timer thread hops to the UI thread. The shutter fires only if autoFocusTask is still
     * set, so clearing that field stops a pending shot.
     */
    final class DeferredActionTask extends TimerTask {
        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // 任务仍存在时执行 onShutterPressed
                    if (MainCamActivity.this.autoFocusTask != null) {
                        MainCamActivity.this.onShutterPressed();
                    }
                }
            });
        }
    }

    /**
     * This only sends message 273 from the timer thread. The handler does the work on its own
     * thread. Nothing is sent once the handler is null.
     */
    final class CaptureTickTask extends TimerTask {
        private CaptureTickTask() {
        }

        @Override
        public final void run() {
            if (hideMessageHandler != null) {
                hideMessageHandler.sendEmptyMessage(273);
            }
        }
    }

    /**
     * The hint is hidden only while collageHideTask is still set. A timer that was already
     * cancelled and cleared does nothing.
     */
    final class HideHintTask extends TimerTask {
        private HideHintTask() {
        }

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // 若 collageHideTask 存在，则停止并隐藏 hintText
                    if (MainCamActivity.this.collageHideTask != null) {
                        MainCamActivity.this.cancelHintTimer();
                        MainCamActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * This sends message 274 from the timer thread, if the handler exists.
     */
    final class HandlerPingTask extends TimerTask {
        private HandlerPingTask() {
        }

        @Override
        public final void run() {
            if (handler != null) {
                handler.sendEmptyMessage(274);
            }
        }
    }

    /**
     * This adapter pages over a fixed list of views. Each page object is the view itself, so
     * identity is the match rule.
     */
    final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public final boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Each view is added to the container here and removed in destroyItem, so one view is
            // never attached twice.
            View child = views.get(position);
            container.addView(child);
            return child;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public final int getCount() {
            return views.size();
        }
    }

    /**
     * This can be called from any thread. The toast is always shown on the UI thread, and errors
     * while showing it are ignored.
     */
    private void showMessageDialog(String message) {
        MainCamActivity.this.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    ToastUtil.makeText(MainCamActivity.this, message).show();
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * 应用选中的效果（EffectItem），非 "none" 时记为 currentEffect。
     *
     * @param item 要应用的效果项
     */
    private void applyFilterSelection(EffectItem item) {
        // Selecting "none" leaves the last real effect in currentEffect. Unlike the other two
        // apply methods, this one keeps backupEffect.
        if (!item.name.equals("none")) {
            currentEffect = item;
        }

        currentFilterEffect = null;
        currentTiltEffect = null;

        // 根据本地效果目录创建滤镜
        MultiPassFilter filter = createFilter(item.type,
                EffectPaths.localEffectDir() + "/" + item.dirName);

        // The listener is set before the filter is installed, so callbacks from its first frames
        // reach this activity.
        filter.setFilterListener(this);

        // 若 renderHolder 存在，则将滤镜设置到其中
        if (renderHolder != null) {
            // The new filter is chained with one from cameraController, so cameraController must
            // not be null whenever renderHolder exists.
            cameraController2 = filter;
            cameraController2.addFilter(cameraController.create());
            renderHolder.setFilter(cameraController2);
        }

        // effectLevel 最大为 5
        if (effectLevel > 5) {
            effectLevel = 5;
        }

        if (renderHolder != null && renderHolder.glRender != null) {
            renderHolder.glRender.setLevel(effectLevel);
        }
    }


    /**
     * 应用选中的效果（BeautyItem），并清空其他效果。
     *
     * @param item 要应用的效果项
     */
    private void applyStickerSelection(BeautyItem item) {
        // A beauty item replaces every other effect, including the backup.
        currentTiltEffect = item;

        currentEffect = null;
        currentFilterEffect = null;
        backupEffect = null;

        // 根据本地效果目录创建滤镜
        MultiPassFilter filter = createFilter(item.type, EffectPaths.localEffectDir() + "/" + item.dirName);

        filter.setFilterListener(this);

        if (renderHolder != null) {
            cameraController2 = filter;
            cameraController2.addFilter(cameraController.create());
            renderHolder.setFilter(cameraController2);
        }

        // effectLevel 最大为 5
        if (effectLevel > 5) {
            effectLevel = 5;
        }

        if (renderHolder != null && renderHolder.glRender != null) {
            renderHolder.glRender.setLevel(effectLevel);
        }
    }

    /**
     * 应用选中的效果（StickerItem），并清空其他效果。
     *
     * @param item 要应用的效果项
     */
    private void applyLutSelection(StickerItem item) {
        // A sticker item replaces every other effect, including the backup.
        currentFilterEffect = item;

        currentEffect = null;
        currentTiltEffect = null;
        backupEffect = null;

        // 根据在线效果目录创建滤镜
        MultiPassFilter filter = createFilter(item.type, EffectPaths.onlineEffectDir() + "/" + item.dirName);

        filter.setFilterListener(this);

        if (renderHolder != null) {
            cameraController2 = filter;
            cameraController2.addFilter(cameraController.create());
            renderHolder.setFilter(cameraController2);
        }

        // effectLevel 最大为 5
        if (effectLevel > 5) {
            effectLevel = 5;
        }

        if (renderHolder != null && renderHolder.glRender != null) {
            renderHolder.glRender.setLevel(effectLevel);
        }
    }

}

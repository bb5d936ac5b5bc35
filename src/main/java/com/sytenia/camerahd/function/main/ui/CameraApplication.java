/*
 * onCreate runs before any activity, storing this instance and the application context in statics
 * and building the effect and beauty lists, so the static getters return null until then. The
 * public static flags are plain fields with no locking, read and written directly by other
 * classes. They start false or 0 with each new process and are not saved.
 */
package com.sytenia.camerahd.function.main.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import com.sytenia.camerahd.function.main.effects.resource.EffectCatalog;

/**
 * 应用入口: 持有全局 Context, 以及拍照页面跨类共享的状态标志.
 *
 */
public class CameraApplication extends Application {
    private static CameraApplication instance;
    public static Context appContext;

    // 相机状态
    public static boolean isCameraStarted;
    public static boolean isCameraReady;
    public static boolean capturing;
    public static boolean fastCapture;
    public static boolean burstActive;
    public static boolean timedCapture;
    public static boolean useCameraForSquare;
    public static boolean noAspectCorrection;
    public static boolean skipFaceDetection;
    public static boolean frontFlashOn;

    // 录像状态
    public static boolean isRecording;
    public static boolean isVideoSaving;
    public static boolean shortVideoEnabled;
    public static boolean isLongClickShutter;

    // 模式状态
    public static int currentMode;
    public static int clickGuardId;
    public static boolean isVideoMode;
    public static boolean sceneEffectActive;
    public static boolean effectEnabled;
    public static boolean stickerSelected;
    public static boolean needsRefresh;
    public static boolean needResetModes;
    public static boolean needResetViews;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The application context lives as long as the process, so keeping it in a static does not
        // hold any activity in memory.
        appContext = getApplicationContext();
        // the built-in effects and beauty packages, listed before the camera screen shows or installs them
        EffectCatalog.initEffectList();
        EffectCatalog.initBeautyList();
    }

    public static CameraApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 设备总内存, 单位 MB.
     */
    public static long getTotalMemoryMb() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Bytes become MB by whole division, so fractions are dropped: 3,000,000,000 bytes gives
        // 2,929,687 KB and then 2861 MB.
        return info.totalMem / 1024 / 1024;
    }
}

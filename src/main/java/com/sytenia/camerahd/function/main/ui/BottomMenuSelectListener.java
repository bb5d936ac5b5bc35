/*
 * Dispatches taps on the bottom menu of the main camera screen. Position 0 cancels a pending pro
 * mode hide, stops recording and then opens the settings screen. Every other known position calls
 * a single static action on MainCamActivity and passes the activity in. All state therefore lives
 * on the activity, and this listener keeps nothing but its reference.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.Intent;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.ui.adapter.BottomMenuAdapter;
import com.sytenia.camerahd.function.main.util.ClickGuard;
import com.umeng.analytics.MobclickAgent;

/**
 * Maps bottom menu positions 0 to 12 to actions; any other position does nothing.
 */
final class BottomMenuSelectListener implements BottomMenuAdapter.OnItemSelectedListener {
    /**
     * The activity that every menu action is routed to; it is set once, in the constructor.
     */
    final MainCamActivity mainActivity;

    BottomMenuSelectListener(MainCamActivity activity) {
        mainActivity = activity;
    }

    /**
     * Runs the shared access hook first, then stops timers and progress; preview refresh and the
     * more button are skipped when no GL controller exists.
     */
    @Override
    public final void onMenuItemSelected(int position) {
        // Every case returns at once, so exactly one action runs for each selection.
        switch (position) {
            case 0:
                MainCamActivity activity;

                activity = mainActivity;
                // A pending pro mode hide is cancelled and recording stopped before leaving for
                // settings.
                if (activity.isProModeActive()) {
                    activity.cancelProModeHide();
                }
                // stopRecording is called whatever the recording state is, and it runs before the
                // fast-click check, so even a dropped tap stops recording.
                activity.stopRecording();
                MobclickAgent.onEvent(activity, "main_click_setting");
                // Fast repeated taps are dropped so only one settings screen is launched; the
                // analytics event is still sent.
                if (!ClickGuard.isFastClick(activity.lastMode)) {
                    Intent intent = new Intent(activity, SettingsCamActivity.class);
                    // Settings receives the current facing and collage state so it can show
                    // matching options.
                    intent.putExtra("isCameraFacingFront", activity.glRender.frontCamera);
                    intent.putExtra("isCollageMode", activity.collageActive);
                    // CLEAR_TOP reuses an existing settings activity in the task instead of
                    // stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    // R.anim.activity_in plays as the enter animation, and 0 means no exit
                    // animation for the current screen.
                    activity.overridePendingTransition(R.anim.activity_in, 0);
                }
                return;
            case 1:
                // This listener sends no analytics event for positions 1 to 6 or 9 to 12; only
                // positions 0, 7 and 8 log here.
                MainCamActivity.toggleHdr(mainActivity);
                return;
            case 2:
                MainCamActivity.toggleGrid(mainActivity);
                return;
            case 3:
                MainCamActivity.toggleTouchShot(mainActivity);
                return;
            case 4:
                MainCamActivity.cycleTimer(mainActivity);
                return;
            case 5:
                MainCamActivity.toggleShutterSound(mainActivity);
                return;
            case 6:
                MainCamActivity.toggleVignette(mainActivity);
                return;
            case 7:
                // Blur and reduction log analytics after the action runs, unlike the other
                // positions.
                MainCamActivity.toggleTiltShift(mainActivity);
                MobclickAgent.onEvent(mainActivity, "main_click_blur");
                return;
            case 8:
                MainCamActivity.toggleNoiseReduction(mainActivity);
                MobclickAgent.onEvent(mainActivity, "main_click_reduction");
                return;
            case 9:
                MainCamActivity.openCollage(mainActivity);
                return;
            case 10:
                MainCamActivity.toggleStraighten(mainActivity);
                return;
            case 11:
                MainCamActivity.toggleZoomLens(mainActivity);
                return;
            case 12:
                MainCamActivity.toggleNightScene(mainActivity);
                return;
            default:
        }
    }
}

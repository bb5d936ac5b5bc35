package com.sytenia.camerahd.function.main.ui;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterCamShopActivity;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.billing.BillingHelper.BillingCallback;
import com.sytenia.camerahd.function.main.filter.render.MultiPassFilter;
import com.sytenia.camerahd.function.main.glessential.CameraController;
import com.sytenia.camerahd.function.main.glessential.GLRender;
import com.sytenia.camerahd.function.main.indicator.IndicatorScroller;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;
import com.sytenia.camerahd.function.main.indicator.IndicatorView;
import com.sytenia.camerahd.function.main.ui.adapter.BottomMenuAdapter;
import com.sytenia.camerahd.function.main.ui.module.CircleProgressBar;
import com.sytenia.camerahd.function.main.ui.widget.FilterListView;
import com.sytenia.camerahd.function.main.util.SettingsHelper;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainCamActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener, View.OnTouchListener, BillingCallback, MultiPassFilter.FilterListener {
   
  
    public static float displayHeight;
    public static float displayWidth;
    public ImageButton shutterButton2;
    public ImageButton moreButton;

    ImageButton flashButton;
    ImageButton flashButton2;

    public AnimatorSet animatorSet;
    public BottomMenuAdapter adapter;
    public CameraController glController;

    CircleProgressBar progressBar;
    public GLRender glRender;
    int displayRotation = 1;
    
    TextView hintText;
   
    private AnimatorSet hintAnimator;
    private TimerTask collageHideTask;
    private Timer focusTimer;
    private TimerTask autoFocusTask;
    private Timer blinkTimer;
    private HandlerPingTask previewTask;
    public boolean capturing = false;
    private int pendingCount;
    private CaptureTickTask captureTask;
    RecyclerView filterRecycler;
    long lastActivityTime;
    public AnimatorSet fadeAnimator;
    boolean exiting = false;
    public SettingsHelper settingsHelper;


    String flashMode = "flash_off";
    List<String> settingStates;
    IndicatorScroller indicatorScroller;
    FilterListView renderHolder;
    RecyclerView stickerRecycler;
    boolean indicatorClickPending = false;
    IndicatorView indicatorView;
    public boolean panelOpen = false;
    public boolean hasGalleryImage;

    /**
     * This cancels the whole timer and removes any queued message 273, so a tick already posted is
     * not handled after the stop. It does nothing unless sleep mode is on.
     */
    static void stopSleepTimer(MainCamActivity activity) {
        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_sleep_mode", false)) {
            if (activity.focusTimer != null) {
                activity.focusTimer.cancel();
                activity.focusTimer = null;
            }
            if (activity.hideMessageHandler != null) {
                activity.hideMessageHandler.removeMessages(273);
            }
            activity.lastActivityTime = System.currentTimeMillis();
        }
    }

    /**
     * The 700 ms follow-up is posted only when the controller accepts the mode. Any exception is
     * ignored, so flash errors never reach the caller.
     */
    static void applyFlashMode(MainCamActivity activity) {
        try {
            if (activity.glController != null && activity.glController.setFlashMode(activity.flashMode)) {
                activity.getWindow().getDecorView().postDelayed(new FlashAppliedRunnable(activity), 700L);
            }
        } catch (Exception e) {
        }
    }

    static void refreshSettingStates(MainCamActivity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        String grid = preferences.getString("preference_grid", "preference_grid_none");
        String timer = preferences.getString("preference_timer", "0");
        String sound = preferences.getBoolean("preference_shutter_sound", false) ? "sound_on" : "sound_off";
        // The list is written at indexes 1, 2, 4 and 5, so it must hold at least six entries once
        // filled.
        if (activity.settingStates != null && activity.settingStates.size() > 0) {
            // strip the "preference_" prefix
            activity.settingStates.set(2, grid.substring(11, grid.length()));
            activity.settingStates.set(4, "timer_" + timer + "s");
            activity.settingStates.set(5, sound);
            // On pages 0, 4 and 5 the HDR entry is always shown as "hdr_useless", whatever the
            // setting.
            if (IndicatorState.getCurrentIndex() == 0
                    || IndicatorState.getCurrentIndex() == 4
                    || IndicatorState.getCurrentIndex() == 5) {
                activity.settingStates.set(1, "hdr_useless");
            }
            activity.adapter.itemAdapter.refresh();
        }
    }

    /**
     * This runs only when sleep mode is enabled. A cancelled Timer cannot take new tasks, so a
     * fresh one is created after stopSleepTimer has nulled it.
     */
    static void startSleepTimer(MainCamActivity activity) {
        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_sleep_mode", false)) {
            if (activity.focusTimer == null) {
                activity.focusTimer = new Timer();
            }
            // The previous tick task is cancelled first, so only one runs at a time. The first
            // tick comes after 1 s, then one every 30 s.
            if (activity.captureTask != null) {
                activity.captureTask.cancel();
            }
            if (activity.focusTimer != null) {
                activity.captureTask = activity.new CaptureTickTask();
                activity.focusTimer.schedule(activity.captureTask, 1000L, 30000L);
            }
            // The time of the last activity is reset on every start and stop, so the idle period
            // is measured from now.
            activity.lastActivityTime = System.currentTimeMillis();
        }
    }

    /**
     * Seconds since the rate button was tapped are reported, with anything over 300 s sent as
     * "301". Returns within 10 s are also flagged with their time. The rate flag is cleared so
     * this is counted only once. The follow-up runnable is posted even when no rate tap was
     * pending.
     */
    static void checkRateReturn(MainCamActivity activity) {
        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_click_btn_to_rate", false)) {
            long seconds = (System.currentTimeMillis()
                    - PreferenceManager.getDefaultSharedPreferences(activity).getLong("click_btn_to_rate_time", 0L))
                    / 1000L;
            if (seconds > 300L) {
                MobclickAgent.onEvent(activity, "new_rating_noad_user_click_rate_sec_p", "301");
            } else {
                MobclickAgent.onEvent(activity, "new_rating_noad_user_click_rate_sec_p", String.valueOf(seconds));
            }
            if (seconds > 10L) {
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putLong("first_record_enter_app_time", System.currentTimeMillis()).apply();
            } else {
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putLong("first_record_enter_app_time", System.currentTimeMillis()).apply();
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putBoolean("click_btn_to_rate_back_time_less_10_s", true).apply();
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putLong("click_btn_to_rate_back_time", System.currentTimeMillis()).apply();
            }
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_click_btn_to_rate", false)
                    .apply();
        }
        activity.getWindow().getDecorView().postDelayed(new RateReturnRunnable(activity), 100L);
    }

    /**
     * This does nothing when the holder or its renderer is absent. Otherwise it resets the
     * renderer and reapplies the current rotation, and errors are ignored.
     */
    static void reloadRenderer(MainCamActivity activity) {
        try {
            if (activity.renderHolder == null) {
                return;
            }
            GLRender render = activity.renderHolder.glRender;
            if (render == null) {
                return;
            }
            render.resetState();
            render.setDisplayRotation(activity.displayRotation);
        } catch (Exception e) {
        }
    }

    /**
     * The padding is read before the image is swapped and set again afterwards, so the placeholder
     * keeps the same insets.
     */
    static void resetGalleryThumbnail(MainCamActivity activity) {
        CircleImageView view = (CircleImageView) activity.findViewById(R.id.civ_gallery);
        int paddingBottom = view.getPaddingBottom();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingLeft = view.getPaddingLeft();
        view.setImageBitmap(null);
        view.setImageResource(R.drawable.ic_gallery_none);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        activity.hasGalleryImage = false;
    }

    static void cancelAnimators(MainCamActivity activity) {
        if (activity.animatorSet != null) {
            activity.animatorSet.cancel();
            activity.animatorSet = null;
        }
        if (activity.hintAnimator != null) {
            activity.hintAnimator.cancel();
            activity.hintAnimator = null;
        }
        if (activity.fadeAnimator != null) {
            activity.fadeAnimator.cancel();
            activity.fadeAnimator = null;
        }
    }

    /**
     * This rounds half up to one decimal place. For example, 2.25 becomes 2.3 and 2.24 becomes
     * 2.2.
     */
    static float roundToOneDecimal(float value) {
        return BigDecimal.valueOf(value).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Request code 3 identifies the result of the filter shop in onActivityResult.
     */
    static void openFilterShop(MainCamActivity activity) {
        activity.startActivityForResult(new Intent(activity, FilterCamShopActivity.class), 3);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_stay_alpha_out);
    }

    static void notifyIfCapturing(MainCamActivity activity) {
        if (activity.capturing) {
            activity.dispatchAction(10004);
        }
    }

    /**
     * The count only ever goes up here. The bar mirrors it when it exists.
     */
    static void incrementProgress(MainCamActivity activity) {
        activity.pendingCount++;
        if (activity.progressBar != null) {
            activity.progressBar.setProgress(activity.pendingCount);
        }
    }

    /**
     * The 150 ms delay is skipped once exiting is set, so no text is shown after leaving.
     */
    static void postDelayedText(MainCamActivity activity, String text) {
        if (!activity.exiting) {
            activity.getWindow().getDecorView().postDelayed(new DelayedTextRunnable(activity, text), 150L);
        }
    }

    /**
     * Only one ping task is ever scheduled. It first runs after 500 ms and then every 100 ms until
     * cancelled.
     */
    static void startPreviewTimer(MainCamActivity activity) {
        if (activity.blinkTimer == null) {
            activity.blinkTimer = new Timer();
        }
        if (activity.previewTask != null) {
            activity.previewTask.cancel();
        }
        if (activity.blinkTimer != null) {
            activity.previewTask = activity.new HandlerPingTask();
            activity.blinkTimer.schedule(activity.previewTask, 500L, 100L);
        }
    }

    static boolean isFeatureAvailable() {
        return false;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Timer tasks run on a background thread, so the hide is moved onto the UI thread before
     * touching views. It acts only while collageHideTask is still set, so a hide that has already
     * been cleared does nothing.
     */
    final class ClearOverlayTask
            extends TimerTask {
        private ClearOverlayTask() {
        }

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (collageHideTask != null) {
                        clearHintState(MainCamActivity.this);
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class ConcealOverlayTask
            extends TimerTask {
        private ConcealOverlayTask() {
        }

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (collageHideTask != null) {
                        clearHintState(MainCamActivity.this);
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class HideTextPollTask
            extends TimerTask {
        private HideTextPollTask() {
        }

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (collageHideTask != null) {
                        clearHintState(MainCamActivity.this);
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class HideTextTickTask
            extends TimerTask {
        private HideTextTickTask() {
        }

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (collageHideTask != null) {
                        clearHintState(MainCamActivity.this);
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class HideHintTask
            extends TimerTask {
        private HideHintTask() {
        }

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (collageHideTask != null) {
                        clearHintState(MainCamActivity.this);
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * This runs on the timer thread and only posts message 274. The UI work happens in the
     * handler.
     */
    final class HandlerPingTask
            extends TimerTask {
        private HandlerPingTask() {
        }

        @Override
        public final void run() {
            if (handler != null) {
                handler.sendEmptyMessage(274);
            }
        }
    }

    final class HideOverlayTask
            extends TimerTask {
        private HideOverlayTask() {
        }

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (collageHideTask != null) {
                        clearHintState(MainCamActivity.this);
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

    }

    /**
     * The shutter fires only if autoFocusTask is still set when the task runs. Clearing that field
     * beforehand cancels the capture.
     */
    final class DeferredActionTask
            extends TimerTask {

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (autoFocusTask != null) {
                        onShutterPressed();
                    }
                }
            });
        }
    }

    /**
     * Each tick only posts message 273. The check for how long the screen has been idle happens
     * where that message is handled.
     */
    final class CaptureTickTask
            extends TimerTask {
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
     * Each view is its own page key, so isViewFromObject compares by identity. A view must not
     * already have a parent when it is added.
     */
    final class ViewListPagerAdapter
            extends PagerAdapter {
        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> arrayList) {
            this.views = arrayList;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public final int getCount() {
            return this.views.size();
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            View view = this.views.get(position);
            container.addView(view);
            return view;
        }


        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(this.views.get(position));
        }
    }

    // 手势滑动
    final class IndicatorGestureListener implements GestureDetector.OnGestureListener {
        // 执行滑动方法,多次滑动时 只执行一次滑动操作
        private boolean first = false;

        @Override
        public final boolean onDown(MotionEvent e) {
            // A new touch clears first, so this gesture may trigger one switch. An open more-menu
            // and the secondary panel are closed before anything else.
            this.first = false;
            if (moreButton.isSelected()) {
                restoreDefaultUi();
            }
            hideSecondaryPanel();

            return true;
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            // Clicks on the scroller are disabled before the tap is matched here, so the scroller
            // does not handle the same tap itself.
            indicatorView.getIndicatorScroller().setIsClickEnable(false);
            float eventX = e.getX();
            float eventY = e.getY();
            // Slot 3 is the child for the current page. A tap that hits no child falls back to 3,
            // and no branch below handles 3, so it does nothing. Each branch selects current +
            // (expected - 3). For example, from page 1 a tap on slot 5 selects page 3.
            int expected = 3;
            int currentPosition = 0;
            int indicatorChildCount = indicatorScroller.getChildCount();

            // 匹配点击索引
            while (currentPosition < indicatorChildCount) {
                View child = indicatorScroller.getChildAt(currentPosition);
                int left = child.getLeft();
                int top = child.getTop();
                int right = child.getRight();
                int bottom = child.getBottom();
                Rect rect = new Rect(left, top, right, bottom);
                if (rect.contains(Math.round(eventX), Math.round(eventY))) {
                    expected = currentPosition;
                    break;
                }
                currentPosition++;
            }

            // Each page handles only the slots that land inside pages 0 to 5. For example, page 0
            // ignores slots 0 to 2, which would be negative.
            if (IndicatorState.getCurrentIndex() == 0) {
                if (expected == 4) {
                    indicatorView.selectIndex(1);
                } else if (expected == 5) {
                    // Leaving page 0 while the render flash is on switches the second flash icon
                    // back to off. Any failure here is ignored so the page change still happens.
                    if (IndicatorState.getCurrentIndex() == 0) {
                        try {
                            if (glRender.flashOn) {
                                flashButton2.setImageResource(R.drawable.ic_flash_off);
                            }
                        } catch (Exception e2) {
                        }
                    }
                    indicatorView.selectIndex(2);
                } else if (expected == 6) {
                    if (IndicatorState.getCurrentIndex() == 0) {
                        try {
                            if (glRender.flashOn) {
                                flashButton2.setImageResource(R.drawable.ic_flash_off);
                            }
                        } catch (Exception e2) {
                        }
                    }
                    indicatorView.selectIndex(3);
                }
            } else if (IndicatorState.getCurrentIndex() == 1) {
                if (expected == 2) {
                    indicatorView.selectIndex(0);
                } else if (expected == 4) {
                    indicatorView.selectIndex(2);
                } else if (expected == 5) {
                    indicatorView.selectIndex(3);
                } else if (expected == 6) {
                    indicatorView.selectIndex(4);
                }

            } else if (IndicatorState.getCurrentIndex() == 2) {
                if (expected == 1) {
                    indicatorView.selectIndex(0);
                } else if (expected == 2) {
                    indicatorView.selectIndex(1);
                } else if (expected == 4) {
                    indicatorView.selectIndex(3);
                } else if (expected == 5) {
                    indicatorView.selectIndex(4);
                } else if (expected == 6) {
                    indicatorView.selectIndex(5);
                }
            } else if (IndicatorState.getCurrentIndex() == 3) {
                if (expected == 0) {
                    indicatorView.selectIndex(0);
                } else if (expected == 1) {
                    indicatorView.selectIndex(1);
                } else if (expected == 2) {
                    indicatorView.selectIndex(2);
                } else if (expected == 4) {
                    indicatorView.selectIndex(4);
                } else if (expected == 5) {
                    indicatorView.selectIndex(5);
                }
            } else if (IndicatorState.getCurrentIndex() == 4) {
                if (expected == 0) {
                    indicatorView.selectIndex(1);
                } else if (expected == 1) {
                    indicatorView.selectIndex(2);
                } else if (expected == 2) {
                    indicatorView.selectIndex(3);
                } else if (expected == 4) {
                    indicatorView.selectIndex(5);
                }
            } else if (IndicatorState.getCurrentIndex() == 5) {
                if (expected == 0) {
                    indicatorView.selectIndex(2);
                } else if (expected == 1) {
                    indicatorView.selectIndex(3);
                } else if (expected == 2) {
                    indicatorView.selectIndex(4);
                }
            }

            return true;
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // 防止双击多次事件
            if (this.first) {
                return false;
            }
            indicatorView.getIndicatorScroller().setIsClickEnable(false);
            long currentTimeMillis = System.currentTimeMillis();

            double atan = Math.atan(
                    Math.abs(e2.getY() - e1.getY()) / Math.abs(e2.getX() - e1.getX()))
                    * 180.0 / Math.PI;
            float x = e2.getX() - e1.getX();


            // The angle is the swipe's slope from horizontal in degrees. A swipe counts only when
            // it moves at least 30 px sideways and stays within 40 degrees. A purely vertical move
            // divides by zero and gives 90 degrees, so it is rejected.
            if (x >= 30.0f && atan <= 40.0D) {  // 向右滑动
                this.first = true;
                // Three windows are measured from the last switch. Between 200 and 1000 ms the
                // swipe is a fast switch with no animation, and indicatorClickPending is set. Over
                // 1000 ms it is a normal animated switch. Under 200 ms nothing switches and
                // lastSwitchTime is left unchanged, yet first is still set, so the rest of this
                // gesture is dropped.
                if (((currentTimeMillis - IndicatorState.lastSwitchTime) >= 200)
                        && (currentTimeMillis - IndicatorState.lastSwitchTime) <= 1000) {
                    // Index 0 is the leftmost page, so there is nothing to move back to.
                    if (IndicatorState.getCurrentIndex() > 0) {
                        if (!panelOpen) {
                            indicatorClickPending = true;
                            prepareIndicatorSwitch(MainCamActivity.this);
                            indicatorView.showPrevious(false);
                            MobclickAgent.onEvent(MainCamActivity.this, "page_fast_switch ");
                        }
                    }
                    IndicatorState.lastSwitchTime = System.currentTimeMillis();

                } else if (currentTimeMillis - IndicatorState.lastSwitchTime > 1000) {

                    if (IndicatorState.getCurrentIndex() > 0) {
                        if (!panelOpen) {
                            indicatorClickPending = false;
                            prepareIndicatorSwitch(MainCamActivity.this);
                            indicatorView.showPrevious(true);
                        }
                    }
                    IndicatorState.lastSwitchTime = System.currentTimeMillis();
                }
            } else if (x <= -30.0f && atan <= 40.0D) {  // 向左滑动
                this.first = true;

                if (((currentTimeMillis - IndicatorState.lastSwitchTime) >= 200)
                        && (currentTimeMillis - IndicatorState.lastSwitchTime) <= 1000) {
                    // Index 5 is the last page, so there is nothing to move forward to.
                    if (IndicatorState.getCurrentIndex() < 5) {
                        if (!panelOpen) {
                            indicatorClickPending = true;
                            prepareIndicatorSwitch(MainCamActivity.this);
                            indicatorView.showNext(false);
                            MobclickAgent.onEvent(MainCamActivity.this, "page_fast_switch ");
                        }
                    }

                    IndicatorState.lastSwitchTime = System.currentTimeMillis();

                } else if (currentTimeMillis - IndicatorState.lastSwitchTime > 1000) {

                    if (IndicatorState.getCurrentIndex() < 5) {
                        if (!panelOpen) {
                            indicatorClickPending = false;
                            prepareIndicatorSwitch(MainCamActivity.this);
                            indicatorView.showNext(true);

                        }
                    }

                    IndicatorState.lastSwitchTime = System.currentTimeMillis();
                }

            }


          return true;
       }

        /**
         * Returning false leaves flings unhandled. Page switching relies only on onScroll.
         */
        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float valocityY) {

          return false;
        }

        @Override
        public final void onLongPress(MotionEvent arg0) {
        }

        @Override
        public final void onShowPress(MotionEvent arg0) {
        }
    }
    
}

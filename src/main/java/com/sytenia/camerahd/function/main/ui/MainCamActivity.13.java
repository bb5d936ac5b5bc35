package com.sytenia.camerahd.function.main.ui;

import android.hardware.SensorEventListener;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.billing.BillingHelper.BillingCallback;
import com.sytenia.camerahd.function.main.effects.BlendController;
import com.sytenia.camerahd.function.main.effects.EffectAdapter;
import com.sytenia.camerahd.function.main.effects.EffectController;
import com.sytenia.camerahd.function.main.effects.EmojiStickerPanel;
import com.sytenia.camerahd.function.main.effects.ExposureController;
import com.sytenia.camerahd.function.main.effects.FilterStickerPanel;
import com.sytenia.camerahd.function.main.effects.MosaicController;
import com.sytenia.camerahd.function.main.effects.OnlineEffectAdapter;
import com.sytenia.camerahd.function.main.effects.resource.EffectCatalog;
import com.sytenia.camerahd.function.main.filter.render.MultiPassFilter.FilterListener;
import com.sytenia.camerahd.function.main.glessential.GLRender;
import com.sytenia.camerahd.function.main.ui.module.CollageIndicatorView;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.TimerTask;

public class MainCamActivity extends AppCompatActivity implements
        SensorEventListener,
        View.OnClickListener,
        View.OnTouchListener,
        BillingCallback,
        FilterListener {

    // =========================================================================
    // BEAUTY / EFFECT state fields
    // =========================================================================

    // 当前选中的特效条目
    EffectCatalog.EffectItem currentEffect = null;
    EffectCatalog.StickerItem currentFilterEffect = null;
    EffectCatalog.BeautyItem currentTiltEffect = null;
    // 是否有特效（含瘦脸/大眼）生效
    public boolean stickerActive = false;
    boolean filterActive = false;
    // 是否开启美肤
    boolean beautyActive = false;

    // 美颜按钮
    ImageButton beautyButton;
    ImageButton autoCollageButton;
    // 贴纸按钮
    ImageButton stickerButton;
    ScrollView settingsScroll;
    // 美颜/特效生效时显示的标记
    ImageButton beautyIndicator;
    // 当前美肤等级
    int beautyLevel;
    // 当前色调等级
    int pendingFilterValue;
    // 拼图小圆点
    CollageIndicatorView collageIndicator;
    // 是否是拼图模式
    boolean collageActive;

    // 各特效面板
    EffectAdapter cameraEffects;
    EmojiStickerPanel emojiStickerPanel;
    FilterStickerPanel filterStickerPanel;
    BlendController blendController;
    ExposureController exposureController;
    EffectController effectController;
    MosaicController mosaicController;
    OnlineEffectAdapter downloadAdapter;

    /**
     * Runs on a timer thread and posts to the UI thread. The collage is hidden only if
     * collageHideTask is still set, so clearing that field first makes an already scheduled run do
     * nothing.
     */
    final class HideHintTask extends TimerTask {

        private HideHintTask() {}

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {

                @Override
                public final void run() {
                    if (MainCamActivity.this.collageHideTask != null) {
                        MainCamActivity.hideCollage(MainCamActivity.this);
                        MainCamActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Runs onShutterPressed on the UI thread, but only while autoFocusTask is still set. Clearing
     * that field first turns a pending run into a no-op.
     */
    final class DeferredActionTask extends TimerTask {

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {

                @Override
                public final void run() {
                    if (MainCamActivity.this.autoFocusTask != null) {
                        MainCamActivity.this.onShutterPressed();
                    }
                }
            });
        }
    }

    final class HandlerPingTask extends TimerTask {

        private HandlerPingTask() {}

        @Override
        public final void run() {
            // Posts message 274 straight from the timer thread. The null check skips the message
            // once handler has been cleared.
            if (MainCamActivity.this.handler != null) {
                MainCamActivity.this.handler.sendEmptyMessage(274);
            }
        }
    }

    // =========================================================================
    // BEAUTY / EFFECT Fields for beauty level panels
    // =========================================================================

    // 美肤“无”按钮容器
    private FrameLayout cameraPreviewFrame;
    // 色调“无”按钮容器
    private FrameLayout overlayFrame;
    // 各项等级非零时显示的标记
    private View focusRingView;
    private View exposureRingView;
    private View faceliftIndicator;
    private View bigEyesIndicator;
    private FrameLayout faceliftNoneFrame;
    private FrameLayout bigEyesNoneFrame;

    private ImageView skinNoneIcon;
    private ImageView blinkIconView;
    private ImageView faceOutlineView;
    private ImageView bigEyesNoneIcon;

    // 各级别文字 TextView
    private TextView batteryText;
    private TextView skinLevel2Text;
    private TextView skinLevel3Text;
    private TextView dateText;
    private TextView resolutionText;
    private TextView faceliftLevel1Text;
    private TextView faceliftLevel2Text;
    private TextView faceliftLevel3Text;
    private TextView faceliftLevel4Text;
    private TextView faceliftLevel5Text;
    private TextView bigEyesLevel1Text;
    private TextView bigEyesLevel2Text;
    private TextView bigEyesLevel3Text;
    private TextView bigEyesLevel4Text;
    private TextView bigEyesLevel5Text;

    private TextView gammaText;
    private TextView noiseText;
    private TextView toneLevel3Text;
    private TextView exposureText;
    private TextView meteringText;
    // 当前是否点击美肤
    boolean isReady = true;
    // 当前是否点击色调
    boolean toneSelected = false;
    // 当前是否点击脸型
    boolean faceliftSelected = false;
    // 当前是否点击放大眼睛
    boolean bigEyesSelected = false;

    public MainCamLayoutManager uiController;
    public GLRender glRender;

    // 高亮当前面板中选中的等级按钮
    private void highlightSelectedLevel(int level) {
        if (this.isReady) {
            this.skinNoneIcon.setImageResource(R.drawable.ic_beauty_none);
            this.cameraPreviewFrame.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            this.batteryText.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            this.skinLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            this.skinLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            this.dateText.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            this.resolutionText.setBackgroundResource(R.drawable.bg_beauty_level_btn);

            this.batteryText.setTextColor(-1);
            this.skinLevel2Text.setTextColor(-1);
            this.skinLevel3Text.setTextColor(-1);
            this.dateText.setTextColor(-1);
            this.resolutionText.setTextColor(-1);
            switch (level) {
                case 0:
                    this.cameraPreviewFrame.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    this.skinNoneIcon.setImageResource(R.drawable.ic_beauty_none_sel);
                    break;
                case 1:
                    this.batteryText.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    this.batteryText.setTextColor(getResources().getColor(R.color.primary_color_blue));
                    break;
                case 2:
                    this.skinLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    this.skinLevel2Text.setTextColor(getResources().getColor(R.color.primary_color_blue));
                    break;
                case 3:
                    this.skinLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    this.skinLevel3Text.setTextColor(getResources().getColor(R.color.primary_color_blue));
                    break;
                case 4:
                    this.dateText.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    this.dateText.setTextColor(getResources().getColor(R.color.primary_color_blue));
                    break;
                case 5:
                    this.resolutionText.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    this.resolutionText.setTextColor(getResources().getColor(R.color.primary_color_blue));
                    break;
                default:
                    break;
            }
            return;
        }
        if (this.toneSelected) {
            this.blinkIconView.setImageResource(R.drawable.ic_beauty_none);
            this.overlayFrame.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            this.gammaText.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            this.noiseText.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            this.toneLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            this.exposureText.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            this.meteringText.setBackgroundResource(R.drawable.bg_beauty_level_btn);

            this.gammaText.setTextColor(-1);
            this.noiseText.setTextColor(-1);
            this.toneLevel3Text.setTextColor(-1);
            this.exposureText.setTextColor(-1);
            this.meteringText.setTextColor(-1);
            switch (level) {
                case 0:
                    this.overlayFrame.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    this.blinkIconView.setImageResource(R.drawable.ic_beauty_none_sel);
                    break;
                case 1:
                    this.gammaText.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    this.gammaText.setTextColor(getResources().getColor(R.color.primary_color_blue));
                    break;
                case 2:
                    this.noiseText.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    this.noiseText.setTextColor(getResources().getColor(R.color.primary_color_blue));
                    break;
                case 3:
                    this.toneLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    this.toneLevel3Text.setTextColor(getResources().getColor(R.color.primary_color_blue));
                    break;
                case 4:
                    this.exposureText.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    this.exposureText.setTextColor(getResources().getColor(R.color.primary_color_blue));
                    break;
                case 5:
                    this.meteringText.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    this.meteringText.setTextColor(getResources().getColor(R.color.primary_color_blue));
                    break;
                default:
                    break;
            }
            return;
        }
        if (this.faceliftSelected) {
            this.faceOutlineView.setImageResource(R.drawable.ic_beauty_none);
            this.faceliftNoneFrame.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            this.faceliftLevel1Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            this.faceliftLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            this.faceliftLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            this.faceliftLevel4Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            this.faceliftLevel5Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);

            this.faceliftLevel1Text.setTextColor(-1);
            this.faceliftLevel2Text.setTextColor(-1);
            this.faceliftLevel3Text.setTextColor(-1);
            this.faceliftLevel4Text.setTextColor(-1);
            this.faceliftLevel5Text.setTextColor(-1);
            switch (level) {
                case 0:
                    this.faceliftNoneFrame.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    this.faceOutlineView.setImageResource(R.drawable.ic_beauty_none_sel);
                    break;
                case 1:
                    this.faceliftLevel1Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    this.faceliftLevel1Text.setTextColor(getResources().getColor(R.color.primary_color_blue));
                    break;
                case 2:
                    this.faceliftLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    this.faceliftLevel2Text.setTextColor(getResources().getColor(R.color.primary_color_blue));
                    break;
                case 3:
                    this.faceliftLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    this.faceliftLevel3Text.setTextColor(getResources().getColor(R.color.primary_color_blue));
                    break;
                case 4:
                    this.faceliftLevel4Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    this.faceliftLevel4Text.setTextColor(getResources().getColor(R.color.primary_color_blue));
                    break;
                case 5:
                    this.faceliftLevel5Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    this.faceliftLevel5Text.setTextColor(getResources().getColor(R.color.primary_color_blue));
                    break;
                default:
                    break;
            }
            return;
        }
        if (this.bigEyesSelected) {
            this.bigEyesNoneIcon.setImageResource(R.drawable.ic_beauty_none);
            this.bigEyesNoneFrame.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            this.bigEyesLevel1Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            this.bigEyesLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            this.bigEyesLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            this.bigEyesLevel4Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            this.bigEyesLevel5Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);

            this.bigEyesLevel1Text.setTextColor(-1);
            this.bigEyesLevel2Text.setTextColor(-1);
            this.bigEyesLevel3Text.setTextColor(-1);
            this.bigEyesLevel4Text.setTextColor(-1);
            this.bigEyesLevel5Text.setTextColor(-1);
            switch (level) {
                case 0:
                    this.bigEyesNoneFrame.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    this.bigEyesNoneIcon.setImageResource(R.drawable.ic_beauty_none_sel);
                    break;
                case 1:
                    this.bigEyesLevel1Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    this.bigEyesLevel1Text.setTextColor(getResources().getColor(R.color.primary_color_blue));
                    break;
                case 2:
                    this.bigEyesLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    this.bigEyesLevel2Text.setTextColor(getResources().getColor(R.color.primary_color_blue));
                    break;
                case 3:
                    this.bigEyesLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    this.bigEyesLevel3Text.setTextColor(getResources().getColor(R.color.primary_color_blue));
                    break;
                case 4:
                    this.bigEyesLevel4Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    this.bigEyesLevel4Text.setTextColor(getResources().getColor(R.color.primary_color_blue));
                    break;
                case 5:
                    this.bigEyesLevel5Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    this.bigEyesLevel5Text.setTextColor(getResources().getColor(R.color.primary_color_blue));
                    break;
                default:
                    break;
            }
        }
    }

    // 保存当前面板选中的等级并重新应用
    private void selectBeautyLevel(int level) {
        this.highlightSelectedLevel(level);
        if (this.isReady) {
            if (this.glRender != null) {
                if (this.glRender.isFrontCamera) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_front_beauty_level", level).apply();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_rear_beauty_level", level).apply();
                }
            }
        } else {
            if (this.toneSelected) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_beauty_tone_level", level).apply();
            } else {
                if (this.faceliftSelected) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_beauty_facelift_level", level).apply();
                } else {
                    if (this.bigEyesSelected) {
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_beauty_bigeyes_level", level).apply();
                    }
                }
            }
        }
        applyBeautySettings();
    }

    // 从偏好设置读取各美颜等级并应用到渲染与界面
    private void applyBeautySettings() {
        int skinLevel = 0;
        if (glRender != null) {
            if (glRender.isFrontCamera) {
                // The front camera defaults to skin level 3 and the rear camera to 0 when nothing
                // has been saved yet, so a fresh install starts with smoothing on for the front
                // camera only.
                skinLevel = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_front_beauty_level", 3);
            } else {
                skinLevel = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_rear_beauty_level", 0);
            }
        }
        int toneLevel = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_tone_level", 0);
        int faceliftLevel = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_facelift_level", 0);
        int bigEyesLevel = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_bigeyes_level", 0);
        if (skinLevel == 0) {
            this.beautyActive = false;
            // The indicator is shared with the filter and sticker features, so it is hidden only
            // when neither of those is also on.
            if (!this.filterActive && !this.stickerActive) {
                this.beautyIndicator.setVisibility(View.INVISIBLE);
            }
            this.beautyLevel = 0;
        } else {
            this.beautyActive = true;
            this.beautyIndicator.setVisibility(View.VISIBLE);
            this.updateHdrState();
            this.beautyLevel = skinLevel;
        }
        // glRender is dereferenced here without a null check, although the lookup above allows for
        // it being null. With a null renderer, skinLevel stays 0 and this call throws.
        this.glRender.setBeautyLevel(this, skinLevel);
        // A nonzero face-slim or big-eye level takes over the sticker slot. Every other effect
        // panel is cleared and the sticker-selected flag is reset, so only one sticker-type effect
        // is live at a time.
        if (faceliftLevel != 0 || bigEyesLevel != 0) {
            this.stickerActive = true;
            this.beautyIndicator.setVisibility(View.VISIBLE);
            // 瘦脸/大眼组合对应的条目 id
            String str = "eyes" + bigEyesLevel + "face" + faceliftLevel;
            int matchIndex = 0;
            for (int i = 0; i < EffectCatalog.BEAUTY_ITEMS.size(); ++i) {
                if (!EffectCatalog.BEAUTY_ITEMS.get(i).id.equals(str)) continue;
                // Keeps scanning after a hit, so the last item whose id matches wins. If no id
                // matches, matchIndex stays 0 and item 0 is applied in place of a failed lookup.
                // With bigEyesLevel 2 and faceliftLevel 3 the id searched for is "eyes2face3".
                matchIndex = i;
            }
            this.applyStickerSelection(EffectCatalog.BEAUTY_ITEMS.get(matchIndex));
            this.cameraEffects.clearSelection();
            this.emojiStickerPanel.clearSelection();
            this.filterStickerPanel.clearSelection();
            this.blendController.clearSelection();
            this.exposureController.clearSelection();
            this.effectController.clearSelection();
            this.mosaicController.clearSelection();
            this.downloadAdapter.clearSelection();
            this.stickerButton.setImageResource(R.drawable.selector_sticker);
            CameraApplication.stickerSelected = false;
        } else {
            // With both face levels at 0, a previously chosen effect is reapplied in priority
            // order: effect, then filter sticker, then beauty item. A leftover beauty item is
            // replaced by catalog item 0 and forgotten.
            if (this.currentEffect != null) {
                this.applyFilterSelection(this.currentEffect);
                this.stickerActive = true;
            } else if (this.currentFilterEffect != null) {
                this.applyLutSelection(this.currentFilterEffect);
                this.stickerActive = true;
            } else if (this.currentTiltEffect != null) {
                this.applyStickerSelection(EffectCatalog.BEAUTY_ITEMS.get(0));
                this.stickerActive = false;
                this.currentTiltEffect = null;
            }
            if (!this.filterActive && !this.beautyActive) {
                this.beautyIndicator.setVisibility(View.INVISIBLE);
            }
            // This runs after the hide check, so an active sticker always wins and keeps the
            // indicator shown.
            if (this.stickerActive) {
                this.beautyIndicator.setVisibility(View.VISIBLE);
            }
        }
        if (toneLevel == 0) {
            if (!this.filterActive && !this.stickerActive && !this.beautyActive) {
                this.beautyIndicator.setVisibility(View.INVISIBLE);
            }
            this.pendingFilterValue = 0;
        } else {
            this.beautyIndicator.setVisibility(View.VISIBLE);
            this.pendingFilterValue = toneLevel;
        }
        this.glRender.setToneLevel(toneLevel);
        // The beauty button shows its selected icon whenever any of the four levels is nonzero.
        if (skinLevel == 0 && toneLevel == 0 && faceliftLevel == 0 && bigEyesLevel == 0) {
            this.beautyButton.setImageResource(R.drawable.selector_beauty);
        } else {
            this.beautyButton.setImageResource(R.drawable.selector_beauty_slt);
        }
        if (skinLevel == 0) {
            this.focusRingView.setVisibility(View.INVISIBLE);
        } else {
            this.focusRingView.setVisibility(View.VISIBLE);
        }
        if (toneLevel == 0) {
            this.exposureRingView.setVisibility(View.INVISIBLE);
        } else {
            this.exposureRingView.setVisibility(View.VISIBLE);
        }
        if(faceliftLevel == 0){
            this.faceliftIndicator.setVisibility(View.INVISIBLE);
        } else {
            this.faceliftIndicator.setVisibility(View.VISIBLE);
        }
        if(bigEyesLevel == 0){
            this.bigEyesIndicator.setVisibility(View.INVISIBLE);
        } else {
            this.bigEyesIndicator.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Zeroes both face-shape levels. The two writes go through separate editors, so each one is
     * applied on its own.
     */
    private void resetFaceliftAndEyesPrefs() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_beauty_facelift_level", 0).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_beauty_bigeyes_level", 0).apply();
    }

    // 统计当前面板的等级点击
    private void reportBeautyClick(int level) {
        if (this.isReady) {
            MobclickAgent.onEvent(this, "beauty_click_skin_para", String.valueOf(level));
        } else {
            if (this.toneSelected) {
                MobclickAgent.onEvent(this, "beauty_click_tone_para", String.valueOf(level));
            } else {
                if (this.faceliftSelected) {
                    MobclickAgent.onEvent(this, "beauty_click_facelift_para", String.valueOf(level));
                } else {
                    if (this.bigEyesSelected) {
                        MobclickAgent.onEvent(this, "beauty_click_enlarge_para", String.valueOf(level));
                    }
                }
            }
        }
    }

    /**
     * Closing the collage background brings the indicator dots back only while collage mode is on.
     */
    public void clickCollageBg(View view) {
        this.findViewById(R.id.rl_collage_bg).setVisibility(View.GONE);
        if (this.collageActive) {
            this.collageIndicator.setVisibility(View.VISIBLE);
        }
    }

    // 后置摄像头是否为 FULL 硬件级别
    final boolean isHardwareLevelFull() {
        boolean full = false;
        // The camera2 API only exists from API level 21, so older devices answer false without
        // touching it.
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        // Lookups on camera id "0" can fail when the camera service is busy or the id is missing.
        // Every Exception and Error is mapped to false so this check never crashes the caller.
        try {
            Integer level = ((CameraManager) this.getSystemService("camera")).getCameraCharacteristics("0").get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            // INFO_SUPPORTED_HARDWARE_LEVEL returns an Integer, and comparing it with 1 unboxes
            // it. If the key is absent on a device, the null unboxing throws, and the catch below
            // turns that into false.
            if (level == 1) {
                full = true;
            }
            return full;
        } catch (Exception exception) {
            return false;
        } catch (Error error) {
            return false;
        }
    }

    /**
     * Pages are the prebuilt views in the given list, so each view can belong to only one pager.
     * instantiateItem adds the view and returns it as its own key, which isViewFromObject checks
     * by identity.
     */
    final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> arrayList) {
            this.views = arrayList;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int position) {
            View view = this.views.get(position);
            viewGroup.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int position, Object object) {
            viewGroup.removeView(this.views.get(position));
        }

        @Override
        public final int getCount() {
            return this.views.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}

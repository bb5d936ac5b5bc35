package com.sytenia.camerahd.function.main.ui;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorEventListener;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.base.common.helper.ScrollHelper;
import com.base.common.packagecheck.StringDecoder;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.billing.BillingHelper.BillingCallback;
import com.sytenia.camerahd.function.main.effects.BlendController;
import com.sytenia.camerahd.function.main.effects.EffectAdapter;
import com.sytenia.camerahd.function.main.effects.EffectController;
import com.sytenia.camerahd.function.main.effects.EmojiStickerPanel;
import com.sytenia.camerahd.function.main.effects.FilterStickerPanel;
import com.sytenia.camerahd.function.main.effects.FrameStickerPanel;
import com.sytenia.camerahd.function.main.effects.MosaicController;
import com.sytenia.camerahd.function.main.effects.OnlineEffectAdapter;
import com.sytenia.camerahd.function.main.effects.resource.EffectCatalog;
import com.sytenia.camerahd.function.main.effects.resource.EffectPaths;
import com.sytenia.camerahd.function.main.filter.render.MultiPassFilter;
import com.sytenia.camerahd.function.main.filter.helper.FilterChecks;
import com.sytenia.camerahd.function.main.filter.helper.FilterType;
import com.sytenia.camerahd.function.main.glessential.GLRender;
import com.sytenia.camerahd.function.main.sticker.StickerView;
import com.sytenia.camerahd.function.main.ui.adapter.BottomMenuAdapter;
import com.sytenia.camerahd.function.main.util.EventLogger;
import com.sytenia.camerahd.function.main.util.MainCamUtil;
import com.image.singleselector.view.CustomViewPager;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class MainCamActivity extends AppCompatActivity implements SensorEventListener,
        View.OnClickListener, View.OnTouchListener, BillingCallback,
        MultiPassFilter.FilterListener {
    public static float previewWidth;
    public static float previewHeight;
    public BottomMenuAdapter adapter;
    public double zoomLevel;
    ImageButton filterButton;
    ImageButton autoCollageButton;
    ImageButton stickerButton;
    TextView countdownText;
    StickerView stickerView;
    DownloadStickerPanel filterAdapter;
    EffectAdapter cameraEffects;
    StickerItemAdapter bottomPanel;
    EmojiStickerPanel emojiStickerPanel;
    StickerTabAdapter emojiDownloader;
    FilterStickerPanel filterStickerPanel;
    BlendController blendController;
    FrameStickerPanel exposureController;
    EffectController effectController;
    MosaicController mosaicController;
    OnlineEffectAdapter downloadAdapter;
    EffectCatalog.EffectItem currentEffect = null;
    EffectCatalog.StickerItem currentFilterEffect = null;
    public boolean gpsReady = false;
    public boolean stickerActive = false;
    boolean filterActive = false;
    boolean beautyActive = false;
    ArrayList<String> stickerPaths = new ArrayList<>();
    ArrayList<String> downloadPaths = new ArrayList<>();
    File outputFile;
    private CameraStaggeredGridLayoutManager stickerLayoutManager;
    private CameraStaggeredGridLayoutManager onlineEffectLayoutManager;
    private LinearLayoutManager ratioLayoutManager;
    private CameraStaggeredGridLayoutManager effectLayoutManager;
    private FrameLayout bottomContainer;
    private FrameLayout filterFirstItemLayout;
    FrameLayout colorTempLayout;
    private LinearLayout beautyBar;
    private LinearLayout lutBar;
    private LinearLayout sizeBar;
    private LinearLayout gridBar;
    CustomViewPager beautyPager;
    private FrameLayout cameraPreviewFrame;
    private FrameLayout overlayFrame;
    RecyclerView filterRecycler;
    RecyclerView effectRecycler;
    RecyclerView onlineEffectRecycler;
    RecyclerView stickerRecycler;
    RecyclerView stickerTabRecycler;
    ScrollView settingsScroll;
    FrameLayout beautyPanel;
    FrameLayout auxLayout;
    ImageButton beautyIndicator;
    String currentFilterName;
    FilterType currentFilterType;
    private ArrayList<View> pageViews = new ArrayList<>();
    private ImageView beautyIcon;
    private ImageView sceneIconView;
    private ImageView beautyIconView;
    private ImageView bigEyesIcon;
    private TextView beautyLabel2;
    private TextView shutterSpeedText;
    private TextView apertureText;
    private TextView bigEyesLabel;
    private View focusRingView;
    private View exposureRingView;
    private View faceliftIndicator;
    private View bigEyesIndicator;
    private View histogramView;
    private View gridLineView;
    private View levelLineView;
    private View horizonView;
    private FrameLayout faceliftNoneFrame;
    private FrameLayout bigEyesNoneFrame;
    private ImageView skinNoneIcon;
    private ImageView blinkIconView;
    private ImageView faceOutlineView;
    private ImageView bigEyesNoneIcon;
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
    public ImageButton shutterButton2;
    public CircleImageView galleryThumb;
    public MainCamLayoutManager uiController;
    public GLRender glRender;

    /**
     * Builds the beauty pager, the filter list, the effect and sticker grids and their tab bar,
     * and wires every selection listener. Each findViewById result is used right away with no null
     * check, so every id must exist in the current layout. The four beauty pages are inflated here
     * and are not part of the activity layout.
     */
    private void initViews() {
        bottomContainer = (FrameLayout) findViewById(R.id.rl_effect);
        colorTempLayout = (FrameLayout) findViewById(R.id.beauty_layout);
        beautyPager = (CustomViewPager) findViewById(R.id.beauty_pager);
        beautyBar = (LinearLayout) findViewById(R.id.smooth);
        lutBar = (LinearLayout) findViewById(R.id.tone);
        sizeBar = (LinearLayout) findViewById(R.id.face_lift);
        gridBar = (LinearLayout) findViewById(R.id.big_eyes);
        histogramView = View.inflate(this, R.layout.skin_btn_layout, null);//美肤
        gridLineView = View.inflate(this, R.layout.tone_btn_layout, null);//色调
        levelLineView = View.inflate(this, R.layout.facelift_btn_layout, null);//瘦脸
        horizonView = View.inflate(this, R.layout.bigeyes_btn_layout, null);//大眼
        //skin_index
        cameraPreviewFrame = (FrameLayout) histogramView.findViewById(R.id.skin_level_none);
        skinNoneIcon = (ImageView) histogramView.findViewById(R.id.skin_none_icon);
        batteryText = (TextView) histogramView.findViewById(R.id.skin_level_1);
        skinLevel2Text = (TextView) histogramView.findViewById(R.id.skin_level_2);
        skinLevel3Text = (TextView) histogramView.findViewById(R.id.skin_level_3);
        dateText = (TextView) histogramView.findViewById(R.id.skin_level_4);
        resolutionText = (TextView) histogramView.findViewById(R.id.skin_level_5);

        //tone_index
        overlayFrame = (FrameLayout) gridLineView.findViewById(R.id.tone_level_none);
        blinkIconView = (ImageView) gridLineView.findViewById(R.id.tone_none_icon);
        gammaText = (TextView) gridLineView.findViewById(R.id.tone_level_1);
        noiseText = (TextView) gridLineView.findViewById(R.id.tone_level_2);
        toneLevel3Text = (TextView) gridLineView.findViewById(R.id.tone_level_3);
        exposureText = (TextView) gridLineView.findViewById(R.id.tone_level_4);
        meteringText = (TextView) gridLineView.findViewById(R.id.tone_level_5);

        //faceLift_index
        faceliftNoneFrame = (FrameLayout) levelLineView.findViewById(R.id.facelift_level_none);
        faceOutlineView = (ImageView) levelLineView.findViewById(R.id.facelift_none_icon);
        faceliftLevel1Text = (TextView) levelLineView.findViewById(R.id.facelift_level_1);
        faceliftLevel2Text = (TextView) levelLineView.findViewById(R.id.facelift_level_2);
        faceliftLevel3Text = (TextView) levelLineView.findViewById(R.id.facelift_level_3);
        faceliftLevel4Text = (TextView) levelLineView.findViewById(R.id.facelift_level_4);
        faceliftLevel5Text = (TextView) levelLineView.findViewById(R.id.facelift_level_5);

        //bigEyes_index
        bigEyesNoneFrame = (FrameLayout) horizonView.findViewById(R.id.bigeyes_level_none);
        bigEyesNoneIcon = (ImageView) horizonView.findViewById(R.id.bigeyes_none_icon);
        bigEyesLevel1Text = (TextView) horizonView.findViewById(R.id.bigeyes_level_1);
        bigEyesLevel2Text = (TextView) horizonView.findViewById(R.id.bigeyes_level_2);
        bigEyesLevel3Text = (TextView) horizonView.findViewById(R.id.bigeyes_level_3);
        bigEyesLevel4Text = (TextView) horizonView.findViewById(R.id.bigeyes_level_4);
        bigEyesLevel5Text = (TextView) horizonView.findViewById(R.id.bigeyes_level_5);

        beautyIcon = (ImageView) findViewById(R.id.smooth_btn);
        sceneIconView = (ImageView) findViewById(R.id.tone_btn);
        beautyIconView = (ImageView) findViewById(R.id.face_lift_btn);
        bigEyesIcon = (ImageView) findViewById(R.id.big_eyes_btn);

        beautyLabel2 = (TextView) findViewById(R.id.smooth_text);
        shutterSpeedText = (TextView) findViewById(R.id.tone_text);
        apertureText = (TextView) findViewById(R.id.face_lift_text);
        bigEyesLabel = (TextView) findViewById(R.id.big_eyes_text);

        focusRingView = findViewById(R.id.smooth_point);
        exposureRingView = findViewById(R.id.tone_point);
        faceliftIndicator = findViewById(R.id.face_lift_point);
        bigEyesIndicator = findViewById(R.id.big_eyes_point);
        this.pageViews.add(histogramView);
        this.pageViews.add(gridLineView);
        this.pageViews.add(levelLineView);
        this.pageViews.add(horizonView);
        beautyPager.setAdapter(new ViewListPagerAdapter(this.pageViews));
        beautyBar.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                beautyPager.setCurrentItem(0);
                beautyIcon.setImageResource(R.drawable.selector_qjj_slt);
                sceneIconView.setImageResource(R.drawable.selector_sd_nor);
                beautyIconView.setImageResource(R.drawable.selector_qjj_nor);
                bigEyesIcon.setImageResource(R.drawable.selector_qrt_nor);
                beautyLabel2.setTextColor(getResources().getColor(R.color.color_ffdc00));
                shutterSpeedText.setTextColor(getResources().getColor(R.color.white));
                apertureText.setTextColor(getResources().getColor(R.color.white));
                bigEyesLabel.setTextColor(getResources().getColor(R.color.white));
                focusRingView.setVisibility(View.VISIBLE);
                exposureRingView.setVisibility(View.INVISIBLE);
                faceliftIndicator.setVisibility(View.INVISIBLE);
                bigEyesIndicator.setVisibility(View.INVISIBLE);
            }
        });
        lutBar.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                beautyPager.setCurrentItem(1);
                beautyIcon.setImageResource(R.drawable.selector_qjj_nor);
                sceneIconView.setImageResource(R.drawable.selector_sd_slt);
                beautyIconView.setImageResource(R.drawable.selector_qjj_nor);
                bigEyesIcon.setImageResource(R.drawable.selector_qrt_nor);
                beautyLabel2.setTextColor(getResources().getColor(R.color.white));
                shutterSpeedText.setTextColor(getResources().getColor(R.color.color_ffdc00));
                apertureText.setTextColor(getResources().getColor(R.color.white));
                bigEyesLabel.setTextColor(getResources().getColor(R.color.white));
                focusRingView.setVisibility(View.INVISIBLE);
                exposureRingView.setVisibility(View.VISIBLE);
                faceliftIndicator.setVisibility(View.INVISIBLE);
                bigEyesIndicator.setVisibility(View.INVISIBLE);
            }
        });
        sizeBar.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                beautyPager.setCurrentItem(2);
                beautyIcon.setImageResource(R.drawable.selector_qjj_nor);
                sceneIconView.setImageResource(R.drawable.selector_sd_nor);
                beautyIconView.setImageResource(R.drawable.selector_qjj_slt);
                bigEyesIcon.setImageResource(R.drawable.selector_qrt_nor);
                beautyLabel2.setTextColor(getResources().getColor(R.color.white));
                shutterSpeedText.setTextColor(getResources().getColor(R.color.white));
                apertureText.setTextColor(getResources().getColor(R.color.color_ffdc00));
                bigEyesLabel.setTextColor(getResources().getColor(R.color.white));
                focusRingView.setVisibility(View.INVISIBLE);
                exposureRingView.setVisibility(View.INVISIBLE);
                faceliftIndicator.setVisibility(View.VISIBLE);
                bigEyesIndicator.setVisibility(View.INVISIBLE);
            }
        });
        gridBar.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                beautyPager.setCurrentItem(3);
                beautyIcon.setImageResource(R.drawable.selector_qjj_nor);
                sceneIconView.setImageResource(R.drawable.selector_sd_nor);
                beautyIconView.setImageResource(R.drawable.selector_qjj_nor);
                bigEyesIcon.setImageResource(R.drawable.selector_qrt_slt);
                beautyLabel2.setTextColor(getResources().getColor(R.color.white));
                shutterSpeedText.setTextColor(getResources().getColor(R.color.white));
                apertureText.setTextColor(getResources().getColor(R.color.white));
                bigEyesLabel.setTextColor(getResources().getColor(R.color.color_ffdc00));
                focusRingView.setVisibility(View.INVISIBLE);
                exposureRingView.setVisibility(View.INVISIBLE);
                faceliftIndicator.setVisibility(View.INVISIBLE);
                bigEyesIndicator.setVisibility(View.VISIBLE);
            }
        });
        // The highlight is also updated while dragging, using the page at the left edge, so the
        // tabs follow the finger before a page is selected.
        beautyPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public final void onPageScrollStateChanged(int arg3) {
            }

            public final void onPageScrolled(int position, float arg5, int arg6) {
                if (position == 0) {
                    beautyIcon.setImageResource(R.drawable.selector_qjj_slt);
                    sceneIconView.setImageResource(R.drawable.selector_sd_nor);
                    beautyIconView.setImageResource(R.drawable.selector_qjj_nor);
                    bigEyesIcon.setImageResource(R.drawable.selector_qrt_nor);
                    beautyLabel2.setTextColor(getResources().getColor(R.color.color_ffdc00));
                    shutterSpeedText.setTextColor(getResources().getColor(R.color.white));
                    apertureText.setTextColor(getResources().getColor(R.color.white));
                    bigEyesLabel.setTextColor(getResources().getColor(R.color.white));
                    focusRingView.setVisibility(View.VISIBLE);
                    exposureRingView.setVisibility(View.INVISIBLE);
                    faceliftIndicator.setVisibility(View.INVISIBLE);
                    bigEyesIndicator.setVisibility(View.INVISIBLE);
                } else if (position == 1) {
                    beautyIcon.setImageResource(R.drawable.selector_qjj_nor);
                    sceneIconView.setImageResource(R.drawable.selector_sd_slt);
                    beautyIconView.setImageResource(R.drawable.selector_qjj_nor);
                    bigEyesIcon.setImageResource(R.drawable.selector_qrt_nor);
                    beautyLabel2.setTextColor(getResources().getColor(R.color.white));
                    shutterSpeedText.setTextColor(getResources().getColor(R.color.color_ffdc00));
                    apertureText.setTextColor(getResources().getColor(R.color.white));
                    bigEyesLabel.setTextColor(getResources().getColor(R.color.white));
                    focusRingView.setVisibility(View.INVISIBLE);
                    exposureRingView.setVisibility(View.VISIBLE);
                    faceliftIndicator.setVisibility(View.INVISIBLE);
                    bigEyesIndicator.setVisibility(View.INVISIBLE);
                } else if (position == 2) {
                    beautyIcon.setImageResource(R.drawable.selector_qjj_nor);
                    sceneIconView.setImageResource(R.drawable.selector_sd_nor);
                    beautyIconView.setImageResource(R.drawable.selector_qjj_slt);
                    bigEyesIcon.setImageResource(R.drawable.selector_qrt_nor);
                    beautyLabel2.setTextColor(getResources().getColor(R.color.white));
                    shutterSpeedText.setTextColor(getResources().getColor(R.color.white));
                    apertureText.setTextColor(getResources().getColor(R.color.color_ffdc00));
                    bigEyesLabel.setTextColor(getResources().getColor(R.color.white));
                    focusRingView.setVisibility(View.INVISIBLE);
                    exposureRingView.setVisibility(View.INVISIBLE);
                    faceliftIndicator.setVisibility(View.VISIBLE);
                    bigEyesIndicator.setVisibility(View.INVISIBLE);
                } else if (position == 3) {
                    beautyIcon.setImageResource(R.drawable.selector_qjj_nor);
                    sceneIconView.setImageResource(R.drawable.selector_sd_nor);
                    beautyIconView.setImageResource(R.drawable.selector_qjj_nor);
                    bigEyesIcon.setImageResource(R.drawable.selector_qrt_slt);
                    beautyLabel2.setTextColor(getResources().getColor(R.color.white));
                    shutterSpeedText.setTextColor(getResources().getColor(R.color.white));
                    apertureText.setTextColor(getResources().getColor(R.color.white));
                    bigEyesLabel.setTextColor(getResources().getColor(R.color.color_ffdc00));
                    focusRingView.setVisibility(View.INVISIBLE);
                    exposureRingView.setVisibility(View.INVISIBLE);
                    faceliftIndicator.setVisibility(View.INVISIBLE);
                    bigEyesIndicator.setVisibility(View.VISIBLE);
                }
            }

            public final void onPageSelected(int paramAnonymousInt) {
                // Each tab has one selected state. Its icon, yellow label and indicator dot are
                // set and the other three are reset.
                if (paramAnonymousInt == 0) {
                    beautyIcon.setImageResource(R.drawable.selector_qjj_slt);
                    sceneIconView.setImageResource(R.drawable.selector_sd_nor);
                    beautyIconView.setImageResource(R.drawable.selector_qjj_nor);
                    bigEyesIcon.setImageResource(R.drawable.selector_qrt_nor);
                    beautyLabel2.setTextColor(getResources().getColor(R.color.color_ffdc00));
                    shutterSpeedText.setTextColor(getResources().getColor(R.color.white));
                    apertureText.setTextColor(getResources().getColor(R.color.white));
                    bigEyesLabel.setTextColor(getResources().getColor(R.color.white));
                    focusRingView.setVisibility(View.VISIBLE);
                    exposureRingView.setVisibility(View.INVISIBLE);
                    faceliftIndicator.setVisibility(View.INVISIBLE);
                    bigEyesIndicator.setVisibility(View.INVISIBLE);
                    return;
                }
                if (paramAnonymousInt == 1) {
                    beautyIcon.setImageResource(R.drawable.selector_qjj_nor);
                    sceneIconView.setImageResource(R.drawable.selector_sd_slt);
                    beautyIconView.setImageResource(R.drawable.selector_qjj_nor);
                    bigEyesIcon.setImageResource(R.drawable.selector_qrt_nor);
                    beautyLabel2.setTextColor(getResources().getColor(R.color.white));
                    shutterSpeedText.setTextColor(getResources().getColor(R.color.color_ffdc00));
                    apertureText.setTextColor(getResources().getColor(R.color.white));
                    bigEyesLabel.setTextColor(getResources().getColor(R.color.white));
                    focusRingView.setVisibility(View.INVISIBLE);
                    exposureRingView.setVisibility(View.VISIBLE);
                    faceliftIndicator.setVisibility(View.INVISIBLE);
                    bigEyesIndicator.setVisibility(View.INVISIBLE);
                    return;
                }
                if (paramAnonymousInt == 2) {
                    beautyIcon.setImageResource(R.drawable.selector_qjj_nor);
                    sceneIconView.setImageResource(R.drawable.selector_sd_nor);
                    beautyIconView.setImageResource(R.drawable.selector_qjj_slt);
                    bigEyesIcon.setImageResource(R.drawable.selector_qrt_nor);
                    beautyLabel2.setTextColor(getResources().getColor(R.color.white));
                    shutterSpeedText.setTextColor(getResources().getColor(R.color.white));
                    apertureText.setTextColor(getResources().getColor(R.color.color_ffdc00));
                    bigEyesLabel.setTextColor(getResources().getColor(R.color.white));
                    focusRingView.setVisibility(View.INVISIBLE);
                    exposureRingView.setVisibility(View.INVISIBLE);
                    faceliftIndicator.setVisibility(View.VISIBLE);
                    bigEyesIndicator.setVisibility(View.INVISIBLE);
                    return;
                }
                if (paramAnonymousInt == 3) {
                    beautyIcon.setImageResource(R.drawable.selector_qjj_nor);
                    sceneIconView.setImageResource(R.drawable.selector_sd_nor);
                    beautyIconView.setImageResource(R.drawable.selector_qjj_nor);
                    bigEyesIcon.setImageResource(R.drawable.selector_qrt_slt);
                    beautyLabel2.setTextColor(getResources().getColor(R.color.white));
                    shutterSpeedText.setTextColor(getResources().getColor(R.color.white));
                    apertureText.setTextColor(getResources().getColor(R.color.white));
                    bigEyesLabel.setTextColor(getResources().getColor(R.color.color_ffdc00));
                    focusRingView.setVisibility(View.INVISIBLE);
                    exposureRingView.setVisibility(View.INVISIBLE);
                    faceliftIndicator.setVisibility(View.INVISIBLE);
                    bigEyesIndicator.setVisibility(View.VISIBLE);
                }
            }
        });
        cameraPreviewFrame.setOnClickListener(this);
        batteryText.setOnClickListener(this);
        skinLevel2Text.setOnClickListener(this);
        skinLevel3Text.setOnClickListener(this);
        dateText.setOnClickListener(this);
        resolutionText.setOnClickListener(this);
        overlayFrame.setOnClickListener(this);
        gammaText.setOnClickListener(this);
        noiseText.setOnClickListener(this);
        toneLevel3Text.setOnClickListener(this);
        exposureText.setOnClickListener(this);
        meteringText.setOnClickListener(this);
        faceliftNoneFrame.setOnClickListener(this);
        faceliftLevel1Text.setOnClickListener(this);
        faceliftLevel2Text.setOnClickListener(this);
        faceliftLevel3Text.setOnClickListener(this);
        faceliftLevel4Text.setOnClickListener(this);
        faceliftLevel5Text.setOnClickListener(this);
        bigEyesNoneFrame.setOnClickListener(this);
        bigEyesLevel1Text.setOnClickListener(this);
        bigEyesLevel2Text.setOnClickListener(this);
        bigEyesLevel3Text.setOnClickListener(this);
        bigEyesLevel4Text.setOnClickListener(this);
        bigEyesLevel5Text.setOnClickListener(this);


        filterFirstItemLayout = (FrameLayout) findViewById(R.id.goto_filter_first_item);
        filterFirstItemLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View paramAnonymousView) {
                // Jumps the filter list back to position 0.
                filterRecycler.b_(0);
            }
        });
        filterRecycler = (RecyclerView) findViewById(R.id.filter_list);
        filterRecycler.setHasFixedSize(true);
        GridLayoutManager filterLayoutManager = new GridLayoutManager();
        filterRecycler.setLayoutManager(filterLayoutManager);

        List<FilterType> filters = new ArrayList<>();
        FilterType.values();
        // only the first 95 filter types are listed
        for (int i = 0; i < 95; ++i) {
            filters.add(FilterType.values()[i]);
        }
        filterAdapter = new DownloadStickerPanel(this, filters);
        filterRecycler.setAdapter(filterAdapter);
        filterRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    // A horizontal move of more than 5 px counts as a real scroll. The pending
                    // flag is cleared before the adapter is notified, so this runs only once per
                    // pending request. Any exception from the adapter is ignored.
                    if (Math.abs(dx) > 5
                            && filterAdapter.scrollPending) {
                        filterAdapter.scrollPending = false;
                        filterAdapter.a_4.a();
                    }
                } catch (Exception ignored) {
                }
            }
        });
        filterAdapter.setOnFilterChangeListener(new DownloadStickerPanel.OnFilterChangeListener() {
            public final void onFilterSelected(int pos, FilterType type) {
                // The STORE entry opens the store and changes no filter state.
                if (type == FilterType.STORE) {
                    openFilterStore();

                } else {
                    // The filter name is looked up again for each use below. The "Oslo" check only
                    // sends an extra analytics event.
                    if (FilterChecks.getFilterName(type).equals("Oslo"))
                        MobclickAgent.onEvent(MainCamActivity.this, "main_click_firstfilter");
                    EventLogger.log(MainCamActivity.this, "main_click_filters_para",
                            FilterChecks.getFilterName(type));
                    showMessage(FilterChecks.getFilterName(type));
                    if (FilterChecks.isLutFilter(type)) {
                        // custom zip filter
                        if (DownloadStickerPanel.downloadedFilters.size() > 0) {
                            // Adapter positions run as 95 built-in filters, then the downloaded
                            // filters, then the custom zip filters. For example, with 3 downloaded
                            // filters, position 100 maps to custom path index 100 - 95 - 3 = 2.
                            glRender.setCustomFilter(filterAdapter.getPathAt(pos - 95 - DownloadStickerPanel.downloadedFilters.size()),
                                    type);
                            currentFilterName = filterAdapter.getPathAt(pos - 95 - DownloadStickerPanel.downloadedFilters.size());
                            currentFilterType = type;
                        } else {
                            // With no downloaded filters, custom items follow the built-ins
                            // directly, so position 97 maps to path index 2.
                            glRender.setCustomFilter(filterAdapter.getPathAt(pos - 95), type);
                            currentFilterName = filterAdapter.getPathAt(pos - 95);
                            currentFilterType = type;
                        }

                    } else {
                        // A built-in filter clears the remembered custom path and type, so nothing
                        // later treats it as a zip filter.
                        glRender.setFilter(type);
                        currentFilterName = null;
                        currentFilterType = null;
                    }
                    // NONE turns the filter off. The shared indicator is hidden only when no
                    // sticker or beauty setting still needs it.
                    if (type.equals(FilterType.NONE)) {
                        filterActive = false;
                        if (!(stickerActive || beautyActive)) {
                            beautyIndicator.setVisibility(View.INVISIBLE);
                        }
                        beautyPanel.setVisibility(View.INVISIBLE);
                        auxLayout.setVisibility(View.INVISIBLE);
                        filterButton.setImageResource(R.drawable.selector_filter);
                        currentFilterName = null;
                        currentFilterType = null;
                    } else {
                        filterActive = true;
                        beautyPanel.setVisibility(View.VISIBLE);
                        auxLayout.setVisibility(View.INVISIBLE);
                        filterButton.setImageResource(R.drawable.selector_filter_slt);
                        beautyIndicator.setVisibility(View.VISIBLE);
                        // The HDR state is refreshed only when a filter is turned on, not when it
                        // is set to NONE.
                        updateHdrState();
                    }
                }
            }

            public final void onScrollTo(int pos) {
                ScrollHelper.scrollToPosition(filterRecycler, pos);
            }
        });
        settingsScroll = (ScrollView) findViewById(R.id.effect_scrollview);
        effectRecycler = (RecyclerView) findViewById(R.id.effect_list);
        effectRecycler.setHasFixedSize(true);
        effectLayoutManager = new CameraStaggeredGridLayoutManager(5) {
            public final boolean g() {
                return false;
            }
        };
        effectRecycler.setLayoutManager(effectLayoutManager);
        cameraEffects = new EffectAdapter(this, EffectCatalog.EFFECTS);
        effectRecycler.setAdapter(cameraEffects);
        cameraEffects.setOnEffectChangeListener(new EffectAdapter.OnEffectSelectedListener() {
            public final void onEffectSelected(EffectCatalog.EffectItem selectedItem) {
                // A null item means deselect all. Tilt shift decides whether the grid is cleared
                // entirely or keeps its first item selected.
                if (selectedItem == null) { // deselect everything
                    resetEffects();
                    hideEffectLayout();
                    updateHdrState();
                    auxLayout.setVisibility(View.INVISIBLE);
                    beautyPanel.setVisibility(View.INVISIBLE);
                    beautyIndicator.setVisibility(View.INVISIBLE);
                    if (!(isTiltShiftOn() || isTiltLineShift())) {
                        cameraEffects.clearSelection();
                    } else {
                        cameraEffects.selectFirstItem();
                    }

                    restoreControls();

                    return;
                }

                // Picking the effect that is already current toggles it off. The indicator stays
                // visible only if a filter or beauty setting is still active.
                if (currentEffect != null && currentEffect.equals(selectedItem)) {
                    resetEffects();
                    auxLayout.setVisibility(View.INVISIBLE);
                    beautyIndicator.setVisibility(View.INVISIBLE);
                    if (filterActive || beautyActive) {
                        beautyIndicator.setVisibility(View.VISIBLE);
                    }
                    return;
                }

                EventLogger.log(MainCamActivity.this, "main_click_local_effect_para",
                        String.valueOf(EffectCatalog.EFFECTS.indexOf(selectedItem)));
                // A new effect replaces any filter and beauty setting. The filter and beauty state
                // are reset before the effect is applied.
                resetFilter();
                resetBeautyState();

                auxLayout.setVisibility(View.VISIBLE);
                beautyPanel.setVisibility(View.INVISIBLE);
                beautyIndicator.setVisibility(View.VISIBLE);
                stickerButton.setImageResource(R.drawable.selector_sticker_slt);

                updateHdrState();
                disableTiltShift();

                // The tilt line shift is kept only when the first catalog effect is chosen. Any
                // other effect removes it.
                if (!selectedItem.equals(EffectCatalog.EFFECTS.get(0))) {
                    removeTiltLineShift();
                }

                resetFaceliftAndEyesPrefs();
                applyFilterSelection(selectedItem);

                // Every other effect panel is cleared so that only one panel shows a selection at
                // a time.
                emojiStickerPanel.clearSelection();
                filterStickerPanel.clearSelection();
                blendController.clearSelection();
                exposureController.clearSelection();
                effectController.clearSelection();
                mosaicController.clearSelection();
                downloadAdapter.clearSelection();
                // The scene flag is false for local, emoji and lens effects. It is true for blend
                // and frame effects, which set it further down.
                CameraApplication.sceneEffectActive = false;
                if (selectedItem.id.equals("10012_2")) {
                    MobclickAgent.onEvent(MainCamActivity.this, "main_click_firststicker");
                }
            }
        });

        onlineEffectRecycler = (RecyclerView) findViewById(R.id.online_effect_list);
        onlineEffectRecycler.setHasFixedSize(true);
        onlineEffectLayoutManager = new CameraStaggeredGridLayoutManager(5) {
            public final boolean g() {
                return false;
            }
        };
        onlineEffectRecycler.setLayoutManager(onlineEffectLayoutManager);
        emojiStickerPanel = new EmojiStickerPanel(this);
        onlineEffectRecycler.setAdapter(emojiStickerPanel);
        emojiStickerPanel.setOnEffectChangeListener(new EmojiStickerPanel.OnEffectChangeListener() {
            public final void onEffectSelected(EffectCatalog.StickerItem effectItem) {
                // The effect ids are compared to detect a second tap on the current effect, which
                // toggles it off. The same pattern repeats in each online panel below.
                if (currentFilterEffect != null && currentFilterEffect.id.equals(effectItem.id)) {
                    resetEffects();
                    auxLayout.setVisibility(View.INVISIBLE);
                    beautyIndicator.setVisibility(View.INVISIBLE);
                    if (filterActive || beautyActive) {
                        beautyIndicator.setVisibility(View.VISIBLE);
                    }
                } else {

                    EventLogger.log(MainCamActivity.this, "main_click_online_effect_para", effectItem.id);

                    resetFilter();
                    resetBeautyState();

                    auxLayout.setVisibility(View.VISIBLE);
                    beautyPanel.setVisibility(View.INVISIBLE);
                    // The LUT is applied after the filter and beauty resets, so those resets
                    // cannot clear it again.
                    applyLutSelection(effectItem);

                    beautyIndicator.setVisibility(View.VISIBLE);
                    updateHdrState();

                    disableTiltShift();
                    stickerButton.setImageResource(R.drawable.selector_sticker_slt);

                    cameraEffects.clearSelection();
                    filterStickerPanel.clearSelection();
                    blendController.clearSelection();
                    exposureController.clearSelection();
                    effectController.clearSelection();
                    mosaicController.clearSelection();
                    downloadAdapter.clearSelection();
                    resetFaceliftAndEyesPrefs();
                    CameraApplication.sceneEffectActive = false;
                }
            }
        });

        filterStickerPanel = new FilterStickerPanel(this);
        filterStickerPanel
                .setOnEffectChangeListener(new FilterStickerPanel.OnEffectChangeListener() {
                    public final void onEffectSelected(EffectCatalog.StickerItem effectItem) {
                        if (currentFilterEffect != null && currentFilterEffect.id.equals(effectItem.id)) {
                            resetEffects();
                            auxLayout.setVisibility(View.INVISIBLE);
                            beautyIndicator.setVisibility(View.INVISIBLE);
                            if (filterActive || beautyActive) {
                                beautyIndicator.setVisibility(View.VISIBLE);
                            }
                        } else {

                            EventLogger
                                    .log(MainCamActivity.this, "main_click_glasses_effect_para",
                                            effectItem.id);

                            resetFilter();
                            resetBeautyState();

                            auxLayout.setVisibility(View.VISIBLE);
                            beautyPanel.setVisibility(View.INVISIBLE);
                            applyLutSelection(effectItem);

                            beautyIndicator.setVisibility(View.VISIBLE);
                            updateHdrState();

                            disableTiltShift();
                            stickerButton.setImageResource(R.drawable.selector_sticker_slt);

                            cameraEffects.clearSelection();
                            emojiStickerPanel.clearSelection();
                            blendController.clearSelection();
                            exposureController.clearSelection();
                            effectController.clearSelection();
                            mosaicController.clearSelection();
                            downloadAdapter.clearSelection();
                            resetFaceliftAndEyesPrefs();
                            CameraApplication.sceneEffectActive = false;
                        }

                    }
                });

        blendController = new BlendController(this);
        blendController.setOnEffectChangeListener(new BlendController.OnEffectChangeListener() {
            public final void onEffectSelected(EffectCatalog.StickerItem effectItem) {
                if (currentFilterEffect != null && currentFilterEffect.id.equals(effectItem.id)) {
                    resetEffects();
                    auxLayout.setVisibility(View.INVISIBLE);
                    beautyIndicator.setVisibility(View.INVISIBLE);
                    if (filterActive || beautyActive) {
                        beautyIndicator.setVisibility(View.VISIBLE);
                    }
                } else {
                    EventLogger.log(MainCamActivity.this, "main_click_scenes_effect_para",
                            effectItem.id);

                    resetFilter();
                    resetBeautyState();

                    auxLayout.setVisibility(View.VISIBLE);
                    beautyPanel.setVisibility(View.INVISIBLE);
                    applyLutSelection(effectItem);

                    beautyIndicator.setVisibility(View.VISIBLE);
                    updateHdrState();

                    disableTiltShift();
                    // Only this panel notifies the bottom menu adapter after a selection.
                    adapter.a_4.a();
                    stickerButton.setImageResource(R.drawable.selector_sticker_slt);

                    cameraEffects.clearSelection();
                    emojiStickerPanel.clearSelection();
                    filterStickerPanel.clearSelection();
                    exposureController.clearSelection();
                    effectController.clearSelection();
                    mosaicController.clearSelection();
                    downloadAdapter.clearSelection();
                    resetFaceliftAndEyesPrefs();
                    // Scene effects set the global scene flag. Effect and mosaic panels leave it
                    // unchanged.
                    CameraApplication.sceneEffectActive = true;

                }

            }
        });

        exposureController = new FrameStickerPanel(this);
        exposureController.setOnEffectChangeListener(new FrameStickerPanel.OnEffectChangeListener() {
            public final void onEffectSelected(EffectCatalog.StickerItem effectItem) {
                if (currentFilterEffect != null && currentFilterEffect.id.equals(effectItem.id)) {
                    resetEffects();
                    auxLayout.setVisibility(View.INVISIBLE);
                    beautyIndicator.setVisibility(View.INVISIBLE);
                    if (filterActive || beautyActive) {
                        beautyIndicator.setVisibility(View.VISIBLE);
                    }
                } else {
                    EventLogger.log(MainCamActivity.this, "main_click_frame_effect_para",
                            effectItem.id);

                    resetFilter();
                    resetBeautyState();

                    auxLayout.setVisibility(View.VISIBLE);
                    beautyPanel.setVisibility(View.INVISIBLE);
                    applyLutSelection(effectItem);

                    beautyIndicator.setVisibility(View.VISIBLE);
                    updateHdrState();

                    disableTiltShift();
                    stickerButton.setImageResource(R.drawable.selector_sticker_slt);

                    cameraEffects.clearSelection();
                    emojiStickerPanel.clearSelection();
                    filterStickerPanel.clearSelection();
                    blendController.clearSelection();
                    effectController.clearSelection();
                    mosaicController.clearSelection();
                    downloadAdapter.clearSelection();
                    resetFaceliftAndEyesPrefs();

                    // Frame effects also set the scene flag.
                    CameraApplication.sceneEffectActive = true;
                }

            }
        });

        effectController = new EffectController(this);
        effectController.setOnEffectChangeListener(new EffectController.OnEffectChangeListener() {
            public final void onEffectSelected(EffectCatalog.StickerItem effectItem) {
                if (currentFilterEffect != null && currentFilterEffect.id.equals(effectItem.id)) {
                    resetEffects();
                    auxLayout.setVisibility(View.INVISIBLE);
                    beautyIndicator.setVisibility(View.INVISIBLE);
                    if (filterActive || beautyActive) {
                        beautyIndicator.setVisibility(View.VISIBLE);
                    }
                } else {
                    EventLogger.log(MainCamActivity.this, "main_click_new_effect_para",
                            effectItem.id);

                    resetFilter();
                    resetBeautyState();

                    auxLayout.setVisibility(View.VISIBLE);
                    beautyPanel.setVisibility(View.INVISIBLE);
                    applyLutSelection(effectItem);

                    beautyIndicator.setVisibility(View.VISIBLE);
                    updateHdrState();

                    disableTiltShift();
                    stickerButton.setImageResource(R.drawable.selector_sticker_slt);

                    cameraEffects.clearSelection();
                    emojiStickerPanel.clearSelection();
                    filterStickerPanel.clearSelection();
                    blendController.clearSelection();
                    exposureController.clearSelection();
                    mosaicController.clearSelection();
                    downloadAdapter.clearSelection();
                    // This panel does not touch the scene flag, so it keeps whatever value the
                    // last panel left.
                    resetFaceliftAndEyesPrefs();
                }

            }
        });

        mosaicController = new MosaicController(this);
        mosaicController.setOnEffectChangeListener(new MosaicController.OnEffectChangeListener() {
            public final void onEffectSelected(EffectCatalog.StickerItem effectItem) {
                if (currentFilterEffect != null && currentFilterEffect.id.equals(effectItem.id)) {
                    resetEffects();
                    auxLayout.setVisibility(View.INVISIBLE);
                    beautyIndicator.setVisibility(View.INVISIBLE);
                    if (filterActive || beautyActive) {
                        beautyIndicator.setVisibility(View.VISIBLE);
                    }
                } else {
                    EventLogger.log(MainCamActivity.this, "main_click_summer_effect_para",
                            effectItem.id);
                    resetFilter();
                    resetBeautyState();

                    auxLayout.setVisibility(View.VISIBLE);
                    beautyPanel.setVisibility(View.INVISIBLE);
                    applyLutSelection(effectItem);

                    beautyIndicator.setVisibility(View.VISIBLE);
                    updateHdrState();

                    disableTiltShift();
                    stickerButton.setImageResource(R.drawable.selector_sticker_slt);

                    cameraEffects.clearSelection();
                    emojiStickerPanel.clearSelection();
                    filterStickerPanel.clearSelection();
                    blendController.clearSelection();
                    exposureController.clearSelection();
                    effectController.clearSelection();
                    downloadAdapter.clearSelection();
                    resetFaceliftAndEyesPrefs();

                }

            }
        });
        downloadAdapter = new OnlineEffectAdapter(this, this.downloadPaths);
        downloadAdapter.setOnEffectChangeListener(new OnlineEffectAdapter.OnOnlineEffectSelectedListener() {
            public final void onEffectSelected(EffectCatalog.StickerItem effectItem) {
                if (currentFilterEffect != null && currentFilterEffect.id.equals(effectItem.id)) {
                    resetEffects();
                    auxLayout.setVisibility(View.INVISIBLE);
                    beautyIndicator.setVisibility(View.INVISIBLE);
                    if (filterActive || beautyActive) {
                        beautyIndicator.setVisibility(View.VISIBLE);
                    }
                } else {
                    EventLogger.log(MainCamActivity.this, "main_click_download_effect_para",
                            effectItem.id);

                    resetFilter();
                    resetBeautyState();

                    auxLayout.setVisibility(View.VISIBLE);
                    beautyPanel.setVisibility(View.INVISIBLE);
                    applyLutSelection(effectItem);

                    beautyIndicator.setVisibility(View.VISIBLE);
                    updateHdrState();

                    disableTiltShift();
                    stickerButton.setImageResource(R.drawable.selector_sticker_slt);

                    cameraEffects.clearSelection();
                    emojiStickerPanel.clearSelection();
                    filterStickerPanel.clearSelection();
                    blendController.clearSelection();
                    exposureController.clearSelection();
                    effectController.clearSelection();
                    mosaicController.clearSelection();
                    resetFaceliftAndEyesPrefs();

                    // Downloaded items set the scene flag only when their id contains "scenes" or
                    // "frame". Otherwise the flag keeps its previous value.
                    if (effectItem.id.contains("scenes")
                            || effectItem.id.contains("frame")) {
                        CameraApplication.sceneEffectActive = true;
                    }
                }
            }
        });
        stickerRecycler = (RecyclerView) findViewById(R.id.sticker_list);
        stickerRecycler.setHasFixedSize(true);
        stickerLayoutManager = new CameraStaggeredGridLayoutManager(5);

        final ArrayList<String> stamps = new ArrayList<>();
        // Watermark stamps are asset paths relative to the assets root. If the folder cannot be
        // listed, the list is left empty.
        String watermarkDir = "stickers" + File.separator + "watermark";
        try {
            for (String assetName : getAssets().list(watermarkDir)) {
                stamps.add(watermarkDir + File.separator + assetName);
            }
        } catch (IOException ignored) {
        }
        bottomPanel = new StickerItemAdapter(this, stamps);
        bottomPanel.showLocal = true;
        stickerRecycler.setAdapter(bottomPanel);
        stickerRecycler.setLayoutManager(stickerLayoutManager);
        bottomPanel.setOnItemClickListener(new StickerItemAdapter.OnItemClickListener() {
            public void onItemSelected(int select) {
                // With showLocal set, the index refers to an asset stamp. Otherwise it refers to a
                // file path in bottomPanel.urls.
                if (bottomPanel.showLocal) {
                    EventLogger.log(MainCamActivity.this, "main_click_stamp_effect_para",
                            String.valueOf(select));
                    StickerView stickerView =
                            (StickerView) findViewById(R.id.sticker_view);
                    stickerView.setVisibility(View.VISIBLE);
                    AssetManager assets = getAssets();
                    Bitmap drawableStrokeBitmap = null;
                    try {
                        // The stream is closed only when decoding returns normally. A stamp that
                        // fails to decode is skipped silently.
                        InputStream is = assets.open(stamps.get(select));
                        drawableStrokeBitmap = BitmapFactory.decodeStream(is);
                        is.close();
                    } catch (IOException ignored) {
                    }
                    if (drawableStrokeBitmap != null) {
                        stickerView.addSticker(drawableStrokeBitmap);
                    }
                } else {
                    // The event name depends on the showLocal flag of the tab adapter. No event is
                    // logged while that adapter is not yet created.
                    if (emojiDownloader != null) {
                        if (emojiDownloader.showLocal == true) {
                            EventLogger.log(MainCamActivity.this, "main_click_emoji_effect_para",
                                    String.valueOf(select));
                        } else {
                            EventLogger.log(MainCamActivity.this, "main_click_heart_effect_para",
                                    String.valueOf(select));
                        }
                    }

                    StickerView stickerView =
                            (StickerView) findViewById(R.id.sticker_view);
                    stickerView.setVisibility(View.VISIBLE);
                    ArrayList<String> paths = bottomPanel.urls;
                    if (paths.size() > 0) {
                        // An index outside the current path list is ignored rather than thrown.
                        if (paths.size() > select) {
                            Bitmap drawableStrokeBitmap =
                                    BitmapFactory.decodeFile(paths.get(select));
                            if (drawableStrokeBitmap != null) {
                                stickerView.addSticker(drawableStrokeBitmap);
                            }
                        }
                    }
                }
            }

            // A second tap on the same item removes all stickers from the field view.
            public void onItemReselected() {
                stickerView.clearStickers();
            }

        });

        stickerTabRecycler = (RecyclerView) findViewById(R.id.sticker_tab_list);
        stickerTabRecycler.setHasFixedSize(true);
        emojiDownloader = new StickerTabAdapter(this);
        ratioLayoutManager = new LinearLayoutManager();
        ratioLayoutManager.a(LinearLayoutManager.HORIZONTAL);
        stickerTabRecycler.setLayoutManager(ratioLayoutManager);
        stickerTabRecycler.setHasFixedSize(true);
        stickerTabRecycler.setAdapter(emojiDownloader);
        emojiDownloader.setOnItemClickListener(new StickerTabAdapter.OnTabClickListener() {
            public void onTabSelected(int cpos, String path) {
                // The sticker path list is rebuilt from scratch on every tab switch.
                stickerPaths.clear();

                // Tab 0 shows downloaded effects, 1 emoji, 2 styles, 3 summer, 4 lens, 5 scenes, 6
                // frames and 7 local stamps. Any other index loads stickers from the given
                // directory path.
                if (cpos == 0) {
                    downloadPaths.clear();
                    // Cell 0 is always the "delete" entry, followed by one file name per item in
                    // the online effect folder.
                    downloadPaths.add("delete");
                    File dir = new File(EffectPaths.onlineEffectDir());
                    if (dir.exists() && dir.isDirectory()) {
                        File[] files = dir.listFiles();
                        if (files.length > 0) {
                            for (int ai = 0; ai < files.length; ai++) {
                                downloadPaths.add(files[ai].getName());
                            }
                        }
                    }
                    // pad the grid with placeholders up to 20 cells
                    if (downloadPaths.size() < 20) {
                        int addcount = 20 - downloadPaths.size();
                        for (int ri = 0; ri < addcount; ri++) {
                            downloadPaths.add("null");
                        }
                    }

                    downloadAdapter.setData(downloadPaths);
                    settingsScroll.setVisibility(View.VISIBLE);
                    effectRecycler.setVisibility(View.GONE);
                    onlineEffectRecycler.setVisibility(View.VISIBLE);
                    filterRecycler.setVisibility(View.INVISIBLE);
                    stickerRecycler.setVisibility(View.INVISIBLE);
                    stickerTabRecycler.setVisibility(View.VISIBLE);

                    onlineEffectRecycler.setAdapter(downloadAdapter);
                    if (stickerActive == true) {
                        try {
                            for (int di = 0; di < downloadPaths.size(); di++) {
                                if (currentFilterEffect != null) {
                                    // When a downloaded item matches the current effect id, it is
                                    // reselected. The early return also skips the clearSelection
                                    // call at the end of this method.
                                    if (downloadPaths.get(di).contains(currentFilterEffect.id)) {
                                        downloadAdapter.setSelectedPosition(di);
                                        return;
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } else if (cpos == 1) {
                    settingsScroll.setVisibility(View.VISIBLE);
                    effectRecycler.setVisibility(View.VISIBLE);
                    onlineEffectRecycler.setVisibility(View.VISIBLE);
                    filterRecycler.setVisibility(View.INVISIBLE);
                    stickerRecycler.setVisibility(View.INVISIBLE);
                    stickerTabRecycler.setVisibility(View.VISIBLE);

                    onlineEffectRecycler.setAdapter(emojiStickerPanel);
                } else if (cpos == 2) {
                    settingsScroll.setVisibility(View.VISIBLE);
                    effectRecycler.setVisibility(View.GONE);
                    onlineEffectRecycler.setVisibility(View.VISIBLE);
                    filterRecycler.setVisibility(View.INVISIBLE);
                    stickerRecycler.setVisibility(View.INVISIBLE);
                    stickerTabRecycler.setVisibility(View.VISIBLE);

                    onlineEffectRecycler.setAdapter(effectController);
                    // The remote lists are used only when all four have exactly styleCount
                    // entries. Otherwise the panel keeps its previous data and no reselection is
                    // attempted.
                    if (MainCamUtil.styleNames.size() == MainCamUtil.styleCount
                            && MainCamUtil.styleUrls.size() == MainCamUtil.styleCount
                            && MainCamUtil.stylePics.size() == MainCamUtil.styleCount
                            && MainCamUtil.styleGifs.size() == MainCamUtil.styleCount) {
                        effectController.setData(MainCamUtil.styleNames, MainCamUtil.styleUrls,
                                MainCamUtil.stylePics, MainCamUtil.styleGifs);
                        if (stickerActive == true) {
                            try {
                                for (int i = 0; i < MainCamUtil.styleNames.size(); i++) {
                                    // An entry whose decoded name is null is skipped. The current
                                    // effect is matched by substring against the decoded name.
                                    String name = StringDecoder.decode(MainCamUtil.styleNames.get(i));
                                    if (name != null) {
                                        if (currentFilterEffect != null) {
                                            if (name.contains(currentFilterEffect.id)) {
                                                effectController.setSelectedPosition(i);
                                                return;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                } else if (cpos == 3) {
                    settingsScroll.setVisibility(View.VISIBLE);
                    effectRecycler.setVisibility(View.GONE);
                    onlineEffectRecycler.setVisibility(View.VISIBLE);
                    filterRecycler.setVisibility(View.INVISIBLE);
                    stickerRecycler.setVisibility(View.INVISIBLE);
                    stickerTabRecycler.setVisibility(View.VISIBLE);

                    onlineEffectRecycler.setAdapter(mosaicController);
                    // Summer data is applied only when the names and urls both match summerCount.
                    if (MainCamUtil.summerNames
                            .size() == MainCamUtil.summerCount
                            && MainCamUtil.summerUrls.size() == MainCamUtil.summerCount) {
                        mosaicController.setData(MainCamUtil.summerNames, MainCamUtil.summerUrls);
                        if (stickerActive == true) {
                            try {
                                for (int i = 0; i < MainCamUtil.summerNames
                                        .size(); i++) {
                                    String name = StringDecoder
                                            .decode(MainCamUtil.summerNames.get(i));
                                    if (name != null) {
                                        if (currentFilterEffect != null) {
                                            if (name.contains(currentFilterEffect.id)) {
                                                mosaicController.setSelectedPosition(i);
                                                return;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                } else if (cpos == 4) {
                    settingsScroll.setVisibility(View.VISIBLE);
                    effectRecycler.setVisibility(View.GONE);
                    onlineEffectRecycler.setVisibility(View.VISIBLE);
                    filterRecycler.setVisibility(View.INVISIBLE);
                    stickerRecycler.setVisibility(View.INVISIBLE);
                    stickerTabRecycler.setVisibility(View.VISIBLE);

                    onlineEffectRecycler.setAdapter(filterStickerPanel);
                    // Lens data is applied only when the names and urls both match lensCount.
                    if (MainCamUtil.lensNames
                            .size() == MainCamUtil.lensCount
                            && MainCamUtil.lensUrls.size() == MainCamUtil.lensCount) {
                        filterStickerPanel.setData(MainCamUtil.lensNames,
                                MainCamUtil.lensUrls);
                        if (stickerActive == true) {
                            try {
                                for (int i = 0; i < MainCamUtil.lensNames
                                        .size(); i++) {
                                    String format_name = StringDecoder
                                            .decode(MainCamUtil.lensNames.get(i));
                                    if (format_name != null) {
                                        if (currentFilterEffect != null) {
                                            if (format_name.contains(currentFilterEffect.id)) {
                                                filterStickerPanel.setSelectedPosition(i);
                                                return;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                } else if (cpos == 5) {
                    settingsScroll.setVisibility(View.VISIBLE);
                    effectRecycler.setVisibility(View.GONE);
                    onlineEffectRecycler.setVisibility(View.VISIBLE);
                    filterRecycler.setVisibility(View.INVISIBLE);
                    stickerRecycler.setVisibility(View.INVISIBLE);
                    stickerTabRecycler.setVisibility(View.VISIBLE);

                    onlineEffectRecycler.setAdapter(blendController);
                    // Scene data is applied only when the names and urls both match sceneCount.
                    if (MainCamUtil.sceneNames
                            .size() == MainCamUtil.sceneCount
                            && MainCamUtil.sceneUrls.size() == MainCamUtil.sceneCount) {
                        blendController.setData(MainCamUtil.sceneNames,
                                MainCamUtil.sceneUrls);
                        if (stickerActive == true) {
                            try {
                                for (int i = 0; i < MainCamUtil.sceneNames
                                        .size(); i++) {
                                    String format_name = StringDecoder
                                            .decode(MainCamUtil.sceneNames.get(i));
                                    if (format_name != null) {
                                        if (currentFilterEffect != null) {
                                            if (format_name.contains(currentFilterEffect.id)) {
                                                blendController.setSelectedPosition(i);
                                                return;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                } else if (cpos == 6) {
                    settingsScroll.setVisibility(View.VISIBLE);
                    effectRecycler.setVisibility(View.GONE);
                    onlineEffectRecycler.setVisibility(View.VISIBLE);
                    filterRecycler.setVisibility(View.INVISIBLE);
                    stickerRecycler.setVisibility(View.INVISIBLE);
                    stickerTabRecycler.setVisibility(View.VISIBLE);

                    onlineEffectRecycler.setAdapter(exposureController);
                    // Frame data is applied only when the names and urls both match frameCount.
                    if (MainCamUtil.frameNames
                            .size() == MainCamUtil.frameCount
                            && MainCamUtil.frameUrls.size() == MainCamUtil.frameCount) {
                        exposureController.setData(MainCamUtil.frameNames,
                                MainCamUtil.frameUrls);
                        if (stickerActive == true) {
                            try {
                                for (int i = 0; i < MainCamUtil.frameNames
                                        .size(); i++) {
                                    String format_name = StringDecoder
                                            .decode(MainCamUtil.frameNames.get(i));
                                    if (format_name != null) {
                                        if (currentFilterEffect != null) {
                                            if (format_name.contains(currentFilterEffect.id)) {
                                                exposureController.setSelectedPosition(i);
                                                return;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                } else if (cpos == 7) {
                    // Tab 7 switches the sticker grid back to the bundled watermark assets.
                    bottomPanel.showLocal = true;
                    bottomPanel.a_4.a();
                    stickerRecycler.setVisibility(View.VISIBLE);
                    settingsScroll.setVisibility(View.INVISIBLE);
                    effectRecycler.setVisibility(View.INVISIBLE);
                    onlineEffectRecycler.setVisibility(View.INVISIBLE);
                } else {
                    stickerRecycler.setVisibility(View.VISIBLE);
                    settingsScroll.setVisibility(View.INVISIBLE);
                    effectRecycler.setVisibility(View.INVISIBLE);
                    onlineEffectRecycler.setVisibility(View.INVISIBLE);

                    // The path is treated as a directory of sticker images. If it is missing or
                    // not a directory, the grid receives an empty list.
                    outputFile = new File(path);
                    if (outputFile != null
                            && outputFile.exists() && outputFile.isDirectory()) {
                        File[] listFile = outputFile.listFiles();
                        if (listFile.length > 0) {
                            for (File f : listFile) {
                                String fpath = f.getAbsolutePath();
                                stickerPaths.add(fpath);
                            }
                        }
                    }

                    // showLocal is set to false before the adapter refresh, so the grid indexes
                    // into the file paths.
                    bottomPanel.showLocal = false;
                    bottomPanel.urls = stickerPaths;
                    bottomPanel.a_4.a();
                }

                // Reached only when no branch above returned early after reselecting a matching
                // item.
                bottomPanel.clearSelection();
            }
        });
    }

    /**
     * Serves a fixed list of pages. Each page is the same View instance every time, so it is
     * removed in destroyItem before it can be added again.
     */
    final class ViewListPagerAdapter extends PagerAdapter {

        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> viewarraylist) {
            views = viewarraylist;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewgroup, int i) {
            View view = views.get(i);
            // The instance returned here is the key that isViewFromObject compares by identity.
            viewgroup.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup viewgroup, int i, Object object) {
            viewgroup.removeView(views.get(i));
        }

        @Override
        public final int getCount() {
            return views.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object obj) {
            // Identity comparison works because instantiateItem returns the page view itself.
            return view == obj;
        }
    }

    final class CaptureTickTask extends TimerTask {

        private CaptureTickTask() {
        }

        public final void run() {
            // Posts only when the handler exists, so a tick after teardown does nothing.
            if (hideMessageHandler != null) {
                hideMessageHandler.sendEmptyMessage(274);
            }
        }
    }

    final class DeferredActionTask extends TimerTask {
        /**
         * The timer runs off the UI thread, so the shutter is posted to the UI thread. It fires
         * only if autoFocusTask is still set, which lets clearing that field act as cancellation.
         */
        public final void run() {
            runOnUiThread(new Runnable() {
                public final void run() {
                    if (autoFocusTask != null) {
                        onShutterPressed();
                    }
                }
            });
        }
    }

    final class HandlerPingTask extends TimerTask {

        private HandlerPingTask() {
        }

        public final void run() {
            if (handler != null) {
                handler.sendEmptyMessage(273);
            }
        }
    }

    final class HideOverlayTask extends TimerTask {

        private HideOverlayTask() {
        }

        /**
         * This hides the hint on the UI thread, and only while collageHideTask is still set.
         */
        public final void run() {
            runOnUiThread(new Runnable() {
                public final void run() {
                    if (collageHideTask != null) {
                        hideCollageHint();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }
}

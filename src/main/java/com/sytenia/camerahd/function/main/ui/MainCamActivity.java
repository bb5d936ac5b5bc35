package com.sytenia.camerahd.function.main.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Fragment;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.base.common.helper.ScrollHelper;
import com.base.common.packagecheck.AdEvents;
import com.base.common.packagecheck.StringDecoder;
import com.base.common.toast.ToastUtil;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.base.common.util.PreferenceStore;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterCamShopActivity;
import com.image.singleselector.ImgCameraProductionActivity;
import com.image.singleselector.ShowCamProImgActivity;
import com.image.singleselector.entry.Image;
import com.image.singleselector.entry.ImageStore;
import com.image.singleselector.util.DimenUtil;
import com.image.singleselector.view.CustomViewPager;
import com.lzy.okgo.OkGo;
import com.sdkauta.ad.AdManager;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.billing.BillingHelper.BillingCallback;
import com.sytenia.camerahd.function.main.billing.BillingHelper;
import com.sytenia.camerahd.function.main.billing.PrimeCamS10Activity;
import com.sytenia.camerahd.function.main.billing.PrimeDialogCamS10Activity;
import com.sytenia.camerahd.function.main.camera.CameraSession;
import com.sytenia.camerahd.function.main.camera.device.CameraCapabilities;
import com.sytenia.camerahd.function.main.db.FilterDbHelper;
import com.sytenia.camerahd.function.main.effects.BlendController;
import com.sytenia.camerahd.function.main.effects.CustomStickerAdapter;
import com.sytenia.camerahd.function.main.effects.DefaultStickerAdapter;
import com.sytenia.camerahd.function.main.effects.EffectAdapter;
import com.sytenia.camerahd.function.main.effects.EffectController;
import com.sytenia.camerahd.function.main.effects.EffectPanel;
import com.sytenia.camerahd.function.main.effects.EmojiStickerPanel;
import com.sytenia.camerahd.function.main.effects.FilterStickerPanel;
import com.sytenia.camerahd.function.main.effects.FrameStickerPanel;
import com.sytenia.camerahd.function.main.effects.LayerPanel;
import com.sytenia.camerahd.function.main.effects.MosaicController;
import com.sytenia.camerahd.function.main.effects.OnlineEffectAdapter;
import com.sytenia.camerahd.function.main.effects.OverlayPanel;
import com.sytenia.camerahd.function.main.effects.StickerTab2Adapter;
import com.sytenia.camerahd.function.main.effects.StickerTab3Adapter;
import com.sytenia.camerahd.function.main.effects.StickerTab4Adapter;
import com.sytenia.camerahd.function.main.effects.StickerTab5Adapter;
import com.sytenia.camerahd.function.main.effects.StickerTab6Adapter;
import com.sytenia.camerahd.function.main.effects.content.model.ContentEntry;
import com.sytenia.camerahd.function.main.effects.content.model.ContentGroup;
import com.sytenia.camerahd.function.main.effects.content.model.ContentPack;
import com.sytenia.camerahd.function.main.effects.render.filter.base.FilterParamsParser;
import com.sytenia.camerahd.function.main.effects.render.filter.custom.BasicEffectFilter;
import com.sytenia.camerahd.function.main.effects.render.filter.custom.CustomShaderFilter;
import com.sytenia.camerahd.function.main.effects.render.filter.custom.CustomShaderParams;
import com.sytenia.camerahd.function.main.effects.render.filter.custom.SimpleEffectFilter;
import com.sytenia.camerahd.function.main.effects.render.filter.group.DefaultFilterGroup;
import com.sytenia.camerahd.function.main.effects.render.filter.group.FilterGroupParams;
import com.sytenia.camerahd.function.main.effects.render.filter.group.ParamFilterGroup;
import com.sytenia.camerahd.function.main.effects.render.filter.overlay.OverlayFilter;
import com.sytenia.camerahd.function.main.effects.render.filter.overlay.OverlayParams;
import com.sytenia.camerahd.function.main.effects.render.filter.preset.PresetFilter;
import com.sytenia.camerahd.function.main.effects.render.filter.preset.PresetParams;
import com.sytenia.camerahd.function.main.effects.render.filter.shader.ShaderFilter;
import com.sytenia.camerahd.function.main.effects.render.filter.shader.ShaderParams;
import com.sytenia.camerahd.function.main.effects.resource.EffectCatalog.BeautyItem;
import com.sytenia.camerahd.function.main.effects.resource.EffectCatalog.EffectItem;
import com.sytenia.camerahd.function.main.effects.resource.EffectCatalog.StickerItem;
import com.sytenia.camerahd.function.main.effects.resource.EffectCatalog;
import com.sytenia.camerahd.function.main.effects.resource.EffectPaths;
import com.sytenia.camerahd.function.main.effects.util.cache.FilterCache;
import com.sytenia.camerahd.function.main.feedback.FeedBackCamMoreActivity;
import com.sytenia.camerahd.function.main.filter.composite.CompositeFilter;
import com.sytenia.camerahd.function.main.filter.helper.FilterChecks;
import com.sytenia.camerahd.function.main.filter.helper.FilterFactory;
import com.sytenia.camerahd.function.main.filter.helper.FilterType;
import com.sytenia.camerahd.function.main.filter.render.GlFilter;
import com.sytenia.camerahd.function.main.filter.render.MultiPassFilter.FilterListener;
import com.sytenia.camerahd.function.main.filter.render.MultiPassFilter;
import com.sytenia.camerahd.function.main.filter.render2.ImageFilter;
import com.sytenia.camerahd.function.main.glessential.CameraController;
import com.sytenia.camerahd.function.main.glessential.CameraHolder;
import com.sytenia.camerahd.function.main.glessential.GLRender;
import com.sytenia.camerahd.function.main.glessential.GLRootView;
import com.sytenia.camerahd.function.main.indicator.IndicatorScroller;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;
import com.sytenia.camerahd.function.main.indicator.IndicatorView;
import com.sytenia.camerahd.function.main.live.AliveJobService;
import com.sytenia.camerahd.function.main.live.CamS10PixelActivity;
import com.sytenia.camerahd.function.main.loading.RotateLoading;
import com.sytenia.camerahd.function.main.service.NotificationJobService;
import com.sytenia.camerahd.function.main.service.NotificationService;
import com.sytenia.camerahd.function.main.sticker.StickerView;
import com.sytenia.camerahd.function.main.ui.adapter.BottomMenuAdapter;
import com.sytenia.camerahd.function.main.ui.adapter.ColorAdapter;
import com.sytenia.camerahd.function.main.ui.adapter.FocusAdapter;
import com.sytenia.camerahd.function.main.ui.adapter.LensAdapter;
import com.sytenia.camerahd.function.main.ui.adapter.RatioAdapter;
import com.sytenia.camerahd.function.main.ui.adapter.SceneAdapter;
import com.sytenia.camerahd.function.main.ui.adapter.ToneAdapter;
import com.sytenia.camerahd.function.main.ui.dialog.PromptDialog;
import com.sytenia.camerahd.function.main.ui.module.CircleProgressBar;
import com.sytenia.camerahd.function.main.ui.module.CollageIndicatorView;
import com.sytenia.camerahd.function.main.ui.module.CollageMaskView;
import com.sytenia.camerahd.function.main.ui.module.ColorTemperatureSeekBar;
import com.sytenia.camerahd.function.main.ui.module.TakePhotoButton;
import com.sytenia.camerahd.function.main.ui.render.FilterListView;
import com.sytenia.camerahd.function.main.ui.seekbar.BubbleSeekBar;
import com.sytenia.camerahd.function.main.util.BlurUtil;
import com.sytenia.camerahd.function.main.util.CamUtil;
import com.sytenia.camerahd.function.main.util.PermissionDialogCancelListener;
import com.sytenia.camerahd.function.main.util.PermissionDialogSettingsListener;
import com.sytenia.camerahd.function.main.util.CameraPermissionDialogCancelListener;
import com.sytenia.camerahd.function.main.util.EventLogger;
import com.sytenia.camerahd.function.main.util.FileNamer;
import com.sytenia.camerahd.function.main.util.FileUtils;
import com.sytenia.camerahd.function.main.util.LabelUtil;
import com.sytenia.camerahd.function.main.util.LocationProvider;
import com.sytenia.camerahd.function.main.util.MainCamUtil;
import com.sytenia.camerahd.function.main.util.RegionInfo;
import com.sytenia.camerahd.function.main.util.ScreenUtil;
import com.sytenia.camerahd.function.main.util.SettingsHelper;
import com.sytenia.camerahd.function.main.util.StickerResources;
import com.umeng.analytics.MobclickAgent;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 主相机界面*<br/>
 * Main camera screen. It routes the shutter through photo, video, collage and short-video paths
 * and drives the exposure slider, the shutter flash overlay and the sliding bottom panel.
 * <p>
 * Camera screen activity. It keeps the on/off state of the settings menu in settingStates, indexed
 * by slot: 1 HDR, 6 vignette, 7 tilt shift, 8 noise reduction, 12 night. Each enable/disable
 * method writes its own slot and then refreshes the menu adapter.
 */
public class MainCamActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener,
		View.OnTouchListener, BillingHelper.BillingCallback, MultiPassFilter.FilterListener {

	final class HandlerPingTask extends TimerTask {
		private HandlerPingTask() {
		}

		/**
		 * The byte parameter is ignored; this constructor only forwards to the private no-argument
		 * one. The same applies to the other timer task classes.
		 */
		HandlerPingTask(byte unused) {
			this();
		}

		@Override
		public final void run() {
			// The handler may be null when the timer fires; the message is then dropped rather
			// than throwing. Message 274 is sent from the Timer thread, and the handler delivers
			// it on its own thread.
			if (MainCamActivity.this.handler != null) {
				MainCamActivity.this.handler.sendEmptyMessage(274);
			}
		}
	}

	final class CaptureTickTask extends TimerTask {
		private CaptureTickTask() {
		}

		CaptureTickTask(byte unused) {
			this();
		}

		@Override
		public final void run() {
			// This has the same null guard as the ping task, but sends message 273 to
			// hideMessageHandler instead.
			if (MainCamActivity.this.hideMessageHandler != null) {
				MainCamActivity.this.hideMessageHandler.sendEmptyMessage(273);
			}
		}
	}

	final class ViewListPagerAdapter extends PagerAdapter {
		private ArrayList<View> views;

		public ViewListPagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			View view = this.views.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			// The view is looked up again by position, so the list must not be reordered while the
			// pager holds pages.
			container.removeView(this.views.get(position));
		}

		@Override
		public final int getCount() {
			return this.views.size();
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {
			// The object returned by instantiateItem is the page view itself, so an identity check
			// is enough.
			return view == object;
		}
	}

	final class HideHintTask extends TimerTask {
		private HideHintTask() {
		}

		HideHintTask(byte unused) {
			this();
		}

		@Override
		public final void run() {
			// TimerTask.run executes on the Timer's own thread. The view update is posted to the
			// UI thread because views may only be touched from there.
			MainCamActivity.this.runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					// The task field is checked again on the UI thread because it may have been
					// cleared between the timer firing and this runnable running. If it is null,
					// the hint stays as it is.
					if (MainCamActivity.this.hintTask != null) {
						MainCamActivity.this.cancelCollageHide();
						MainCamActivity.this.hintText.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}

	final class AutoFocusTask extends TimerTask {
		@Override
		public final void run() {
			MainCamActivity.this.runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					// This only triggers the shutter while autoFocusTask is still set, so clearing
					// that field drops a tick that was already queued.
					if (MainCamActivity.this.autoFocusTask != null) {
						MainCamActivity.this.onShutterPressed();
					}
				}
			});
		}
	}

	public static float aspectRatio;
	public static float previewWidth;
	public static float displayWidth;
	public static float displayHeight;
	public static float screenRatio;
	public static boolean fullscreenRatio;
	public static MainCamActivity instance;
	/**
	 * The available storage starts at 20 MB until it is measured. These statics are shared by
	 * every instance of the activity.
	 */
	public static long availableStorageMb = 20L;
	public static boolean isCapturing;
	public static boolean isPaused;
	/**
	 * This starts as true so the camera counts as ready before any state change is reported.
	 */
	public static boolean cameraReady = true;
	static int cameraIdleCount;
	public long elapsedTime;
	public boolean capturing;
	public boolean capturing2;
	public View rootView;
	SeekBar exposureSeekBar;
	ImageView leftIcon;
	ImageView rightIcon;
	public RatioAdapter ratioAdapter;
	boolean isFrontCamera;
	public boolean fragmentShowing;
	String currentTag;
	public double accelX;
	public double zoomLevel;
	public ImageButton shutterButton;
	public AnimatorSet animatorSet;
	FloatingCameraButton floatingCameraButton;
	ImageButton stickerButton;
	ImageButton filterButton;
	ImageButton effectButton;
	ImageButton settingsButton;
	TextView countdownText;
	StickerView stickerView;
	boolean mediaCodecSupported;
	private TextView countdownText2;
	RelativeLayout bottomBar;
	private LinearLayout bottomBar2;
	private ValueAnimator blinkAnimator;
	PanelController panelController;
	EffectAdapter cameraEffects;
	StickerItemAdapter bottomPanel;
	EmojiStickerPanel emojiStickerPanel;
	StickerTabAdapter emojiDownloader;
	FilterStickerPanel filterStickerPanel;
	BlendController blendController;
	FrameStickerPanel exposureController;
	OverlayPanel overlayPanel;
	LayerPanel layerPanel;
	EffectPanel effectPanel;
	private CameraStaggeredGridLayoutManager filterLayoutManager;
	public AnimatorSet animatorSet2;
	protected FilterFactory cameraController;
	protected MultiPassFilter cameraController2;
	RecyclerView filterRecycler;
	RecyclerView effectRecycler;
	RecyclerView frameRecycler;
	RecyclerView emojiRecycler;
	ScrollView settingsScroll;
	TakePhotoButton takePhotoButton;
	ImageButton flashButton;
	ImageButton flashButton2;
	ImageButton galleryButton;
	LinearLayout bottomBar3;
	FrameLayout beautyPanel;
	FrameLayout auxLayout;
	ImageButton beautyIndicator;
	ImageButton closeButton;
	int beautyLevel;
	int pendingFilterValue;
	File outputFile;
	boolean hasLargeMemory;
	ImageButton whiteBalanceButton;
	ImageButton colorButton;
	ImageButton focusButton;
	ImageButton isoButton;
	ImageButton sharpnessButton;
	ImageButton saturationButton;
	LinearLayout whiteBalanceLayout;
	LinearLayout colorLayout;
	LinearLayout focusLayout;
	LinearLayout exposureLayout;
	LinearLayout isoLayout;
	LinearLayout sharpnessLayout;
	LinearLayout saturationLayout;
	LinearLayout contrastLayout;
	LinearLayout brightnessLayout;
	HorizontalScrollView settingsHorizontalScroll;
	MarqueeTextView colorLabel;
	MarqueeTextView focusLabel;
	MarqueeTextView whiteBalanceLabel;
	MarqueeTextView exposureLabel;
	MarqueeTextView isoLabel;
	MarqueeTextView sharpnessLabel;
	RecyclerView colorList;
	List<String> colorItems;
	private CameraStaggeredGridLayoutManager stickerLayoutManager;
	private CameraStaggeredGridLayoutManager effectLayoutManager;
	private LinearLayoutManager colorLayoutManager;
	private CameraStaggeredGridLayoutManager frameLayoutManager;
	private LinearLayoutManager focusLayoutManager;
	private LinearLayoutManager sceneLayoutManager;
	private LinearLayoutManager lensLayoutManager;
	private LinearLayoutManager toneLayoutManager;
	private LinearLayoutManager collageLayoutManager;
	private TimerTask autoFocusTask;
	public OrientationEventListener orientationListener;
	private AudioManager audioManager;
	TimerTask recordTask;
	SeekBar vignetteSeekBar;
	private RecyclerView lensRecycler2;
	List<String> collageItems;
	CollageAdapter collageAdapter;
	CollageIndicatorView collageIndicator;
	boolean isCollageMode;
	boolean foodModeOn;
	boolean collageReady;
	FrameLayout collageFrame;
	ImageView collageLeftImage;
	ImageView collageRightImage;
	TextView gifText;
	long lastCaptureTime;
	private Timer captureTimer;
	private CaptureTickTask captureTickTask;
	private Timer pingTimer;
	private HandlerPingTask handlerPingTask;
	long recordStartTime;
	CircleProgressBar progressBar;
	private int pendingCount;
	private TextView recordTimeText;
	FrameLayout cameraContainer;
	private Vibrator vibrator;
	ColorAdapter colorAdapter;
	RecyclerView focusList;
	List<String> focusItems;
	FocusAdapter focusAdapter;
	RecyclerView sceneList;
	List<String> sceneItems;
	SceneAdapter sceneAdapter;
	RecyclerView lensList;
	List<String> lensItems;
	LensAdapter lensAdapter;
	BubbleSeekBar bubbleSeekBar;
	RecyclerView toneList;
	List<String> toneItems;
	ToneAdapter toneAdapter;
	TextView hintText;
	ImageView hintIcon;
	View hintView;
	private TimerTask delayTask;
	private TimerTask hintTask;
	private ObjectAnimator rotateAnimator;
	private FrameLayout tabContainer;
	boolean isPremium;
	private BillingHelper billingHelper;
	long lastBillingCheck;
	ObjectAnimator shakeAnimator;
	LinearLayout filterMenu;
	LinearLayout stickerMenu;
	private LinearLayout effectMenu;
	private LinearLayout frameMenu;
	LinearLayout beautyMenu;
	private LinearLayout settingsMenu;
	ImageView filterMenuIcon;
	ImageView stickerMenuIcon;
	ImageView effectMenuIcon;
	ImageView frameMenuIcon;
	ImageView beautyMenuIcon;
	TextView filterMenuText;
	TextView stickerMenuText;
	TextView effectMenuText;
	TextView frameMenuText;
	TextView beautyMenuText;
	private FrameLayout filterFirstItemLayout;
	LinearLayout loadingLayout;
	RotateLoading rotateLoading;
	boolean isLoading;
	private RelativeLayout indicatorLayout;
	IndicatorView indicatorView;
	IndicatorScroller indicatorScroller;
	private GestureDetector gestureDetector;
	private Sensor accelerometer;
	private SensorManager sensorManager;
	private double currentAccelX;
	private boolean sensorInitialized;
	private double currentAccelY;
	boolean focusing;
	RelativeLayout topBar;
	LinearLayout topLeftLayout;
	LinearLayout topRightLayout;
	ImageView timerIcon;
	ImageView gridIcon;
	ImageView ratioIcon;
	ImageView flashIcon;
	ImageView moreIcon;
	private AnimatorSet shutterAnimator;
	PromptDialog promptDialog;
	private PreferenceStore preferenceStore;
	boolean cameraOpened;
	Bitmap previewBitmap;
	Bitmap resultBitmap;
	boolean isSaving;
	boolean isSwitching;
	boolean isRecording;
	boolean isTimerOn;
	FrameLayout guideLayout;
	private LinearLayout guideFilterLayout;
	private LinearLayout guideStickerLayout;
	private LinearLayout guideEffectLayout;
	private LinearLayout guideFrameLayout;
	CustomViewPager viewPager;
	private FrameLayout tabFilterLayout;
	private FrameLayout tabStickerLayout;
	String currentFilterName;
	FilterType lastFilterType;
	boolean filterPanelShown;
	boolean stickerPanelShown;
	boolean effectPanelShown;
	boolean framePanelShown;
	boolean beautyPanelShown;
	boolean settingsPanelShown;
	boolean collagePanelShown;
	boolean emojiPanelShown;
	Handler mainHandler;
	Handler backgroundHandler;
	private HandlerThread backgroundThread;
	AnimatorSet panelShowAnimator;
	AnimatorSet panelHideAnimator;
	AnimatorSet menuShowAnimator;
	AnimatorSet menuHideAnimator;
	private AnimatorSet topShowAnimator;
	private AnimatorSet topHideAnimator;
	private AnimatorSet bottomShowAnimator;
	private AnimatorSet bottomHideAnimator;
	private ImageView guideFilterIcon;
	private ImageView guideStickerIcon;
	private ImageView guideEffectIcon;
	private ImageView guideFrameIcon;
	private View guideFilterDot;
	private View guideStickerDot;
	private View guideEffectDot;
	private View guideFrameDot;
	private TextView guideFilterText;
	private TextView guideStickerText;
	private TextView guideEffectText;
	private TextView guideFrameText;
	private View guideFilterDivider;
	private View guideStickerDivider;
	private View guideEffectDivider;
	private View guideFrameDivider;
	private FrameLayout tabEffectLayout;
	private FrameLayout tabFrameLayout;
	private ImageView tabFilterIcon;
	private ImageView tabStickerIcon;
	private ImageView tabEffectIcon;
	private ImageView tabFrameIcon;
	private TextView tabFilterText;
	private TextView tabStickerText;
	private TextView tabEffectText;
	private TextView tabFrameText;
	private TextView ratioText;
	private TextView timerText;
	private TextView gridText;
	private TextView flashText;
	private TextView whiteBalanceText;
	private TextView exposureText;
	private TextView isoText;
	private TextView focusText;
	private TextView colorText;
	private TextView sceneText;
	private TextView lensText;
	private TextView toneText;
	private TextView brightnessText;
	private TextView contrastText;
	private TextView saturationText;
	private TextView sharpnessText;
	public CameraHolder cameraHolder;
	public ImageButton switchCameraButton;
	public ImageButton captureModeButton;
	public ImageButton timerButton;
	ImageButton gridButton;
	public CircleImageView galleryThumbnail;
	ImageButton ratioButton;
	public GLRootView glRootView;
	public FocusView focusView;
	public FrameLayout previewLayout;
	public SettingsHelper settingsHelper;
	public GLRender glRender;
	/**
	 * The filter starts as NONE so that no filter is applied until the user picks one.
	 */
	FilterType currentFilterType = FilterType.NONE;
	ContentEntry selectedEntry = null;
	ContentGroup selectedGroup = null;
	ContentPack selectedPack = null;
	ContentEntry pendingEntry = null;
	/**
	 * Both flash modes start in the off state.
	 */
	String flashMode = "flash_off";
	String frontFlashMode = "front_flash_off";
	public boolean timerEnabled = false;
	public boolean gridEnabled = false;
	public boolean squareEnabled = false;
	boolean firstLaunch = true;
	public boolean isFrontFacing = false;
	boolean previewStarted = false;
	/**
	 * These tick counters are volatile because the Timer threads update them and the UI thread
	 * reads them.
	 */
	private volatile int autoFocusTicks = 0;
	/**
	 * Each final Timer owns a background thread from construction for as long as the activity
	 * lives, until it is cancelled.
	 */
	private final Timer autoFocusTimer = new Timer();
	private double lastAccelX = 0.0;
	private double lastAccelY = 0.0;
	private final Timer recordTimer = new Timer();
	private volatile int recordTicks = 0;
	private boolean recordStarted = false;
	private int recordSeconds = 0;
	ArrayList<String> selectedPaths = new ArrayList<>();
	private final Timer delayTimer = new Timer();
	private volatile int delayTicks = 0;
	private final Timer hintTimer = new Timer();
	private volatile int hintTicks = 0;
	boolean fromPreview = false;
	boolean soundEnabled = true;
	long lastClickTime = 0L;
	/**
	 * Collage mode starts with two images.
	 */
	int collageCount = 2;
	/**
	 * This holds the latest x, y and z accelerometer readings.
	 */
	private final float[] accelerometerValues = new float[3];
	RectF focusRect = new RectF();
	boolean focusLocked = false;
	private int selectedTab = 0;
	ArrayList<String> downloadedStickers = new ArrayList<>();
	ArrayList<String> downloadedFrames = new ArrayList<>();
	boolean firstFilterLoad = true;
	boolean firstStickerLoad = true;
	ArrayList<String> purchasedItems = new ArrayList<>();
	Random random = new Random();
	boolean filterChanged = false;
	ArrayList<String> filterNames = new ArrayList<>();
	int countdownIndex = 0;
	/**
	 * Created with no Looper argument, so it binds to the thread that builds the activity and runs
	 * countdownRunnable there.
	 */
	Handler countdownHandler = new Handler() {
		@Override
		public final void handleMessage(Message message) {
			super.handleMessage(message);
			// Only message 0 triggers another pass of countdownRunnable; any other value is passed
			// to the base handler and otherwise ignored. Posting the runnable, rather than calling
			// it, keeps each pass on this handler's thread.
			if (message.what == 0) {
				MainCamActivity.this.countdownHandler.post(MainCamActivity.this.countdownRunnable);
			}
		}
	};
	// Takes up to five shots in a row, showing the running count, then clears the state.
	private Runnable countdownRunnable = new Runnable() {
		@Override
		public final void run() {
			// Each pass with fromPreview set and countdownIndex below 5 resets the capture state,
			// bumps the counter and shows it, then returns early. At most five passes take this
			// branch: for example, after the fifth pass countdownIndex is 5 and the next run falls
			// through to the cleanup below.
			if (MainCamActivity.this.fromPreview && MainCamActivity.this.countdownIndex < 5) {
				MainCamActivity.this.resetCaptureState();
				MainCamActivity.this.countdownIndex++;
				MainCamActivity.this.countdownText.setText(String.valueOf(MainCamActivity.this.countdownIndex));
				MainCamActivity.this.countdownText.setVisibility(View.VISIBLE);
				return;
			}
			// Reached either when fromPreview is false or once countdownIndex has reached 5. This
			// branch clears the global burst flag and hides the counter text.
			MainCamActivity.this.countdownIndex = 0;
			CameraApplication.burstActive = false;
			MainCamActivity.this.countdownText.setText("");
			MainCamActivity.this.countdownText.setVisibility(View.GONE);
			// Drops any queued message 0 so a late message cannot post this runnable again after
			// the sequence has ended.
			MainCamActivity.this.countdownHandler.removeMessages(0);
		}
	};
	private Animator.AnimatorListener shutterStartListener = new Animator.AnimatorListener() {
		@Override
		public final void onAnimationStart(Animator animator) {
			// The shutter button stays disabled while the shutter animation runs. Only
			// shutterEndListener turns it back on, in onAnimationEnd.
			MainCamActivity.this.takePhotoButton.setShutterEnabled(false);
		}

		@Override
		public final void onAnimationCancel(Animator animator) {
		}

		@Override
		public final void onAnimationEnd(Animator animator) {
		}

		@Override
		public final void onAnimationRepeat(Animator animator) {
		}
	};
	private Animator.AnimatorListener shutterEndListener = new Animator.AnimatorListener() {
		@Override
		public final void onAnimationEnd(Animator animator) {
			// The button is re-enabled only here. onAnimationEnd is also delivered after a cancel,
			// so a cancelled animation still re-enables it.
			MainCamActivity.this.takePhotoButton.setShutterEnabled(true);
		}

		@Override
		public final void onAnimationCancel(Animator animator) {
		}

		@Override
		public final void onAnimationRepeat(Animator animator) {
		}

		@Override
		public final void onAnimationStart(Animator animator) {
		}
	};
	/**
	 * The display rotation starts as 1.
	 */
	int displayRotation = 1;
	private long lastTouchTime = 0L;

	public CameraController glController;
	public BottomMenuAdapter adapter;
	com.sytenia.camerahd.function.main.ui.DownloadStickerPanel filterAdapter;
	List<String> settingStates;

	long lastBillingTime;

	ArrayList<String> stickerPaths = new ArrayList<String>();
	RecyclerView stickerRecycler;
	public CircleImageView galleryThumb;

	public boolean stickerActive = false;

	static public float previewRatio = (float) 0.0;

	ObjectAnimator pulseAnimator;

	/**
	 * {@code true} when a collage is being taken.
	 */
	boolean collageActive;

	boolean indicatorClickPending;

	private int currentPage = 0;

	TextView sleepModeLabel;

	final class ClearOverlayTask extends TimerTask {

		private ClearOverlayTask() {}

		@Override
		public final void run() {
			runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					// The guard on collageHideTask makes a timer that fires after the hint was
					// already cleared do nothing.
					if(collageHideTask != null) {
						cancelCollageHide();
						hintText.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}

	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if(intent == null) {
				return;
			}
			String action = intent.getAction();
			String filePath = intent.getStringExtra("path");
			// Only the "path" extra is read here, and only some actions use it. The "emojis" check
			// runs before "other", so a path containing both selects the emoji tab.
			if(action.equals("close_gallery_animation")) {
				setGalleryHighlight(false);
			} else if(action.equals("show_online_sticker")) {
				if(filePath.contains("emojis")) {
					emojiDownloader.selectTab(8);
				} else if(filePath.contains("other")) {
					emojiDownloader.selectTab(9);
				}
				effectRecycler.setVisibility(View.VISIBLE);
				settingsScroll.setVisibility(View.INVISIBLE);
				stickerRecycler.setVisibility(View.INVISIBLE);
				onlineEffectRecycler.setVisibility(View.INVISIBLE);

				// bottomPanel.urls is set to this same list object below, so clearing it also
				// empties what the panel is currently showing until notifyDataSetChanged runs.
				stickerPaths.clear();
				outputFile = new File(filePath);
				// If the path is missing or is not a directory, the list stays empty and the panel
				// is refreshed with no items.
				if(outputFile != null && outputFile.exists() && outputFile.isDirectory()) {
					File[] files = outputFile.listFiles();
					if(files != null && files.length > 0) {
						for(File f : files) {
							String f_path = f.getAbsolutePath();
							stickerPaths.add(f_path);
						}
					}
				}
				// Order matters here: the data is swapped and observers are notified before the
				// old selection is cleared, so the cleared selection applies to the new remote
				// list.
				bottomPanel.showLocal = false;
				bottomPanel.urls = stickerPaths;
				bottomPanel.notifyDataSetChanged();
				bottomPanel.clearSelection();

			} else if(action.equals("restart_main_activity")) {
				// FLAG_ACTIVITY_NEW_TASK is needed because the intent is built from the
				// application context rather than this activity.
				android.content.Intent intentRestart = new android.content.Intent(CameraApplication.getAppContext(), MainCamActivity.class);
				intentRestart.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentRestart);
			} else if(action.equals("is_not_support_flash")){
				if(flashButton != null) {
					flashButton.setVisibility(View.INVISIBLE);
				}
				if(flashButton2 != null) {
					flashButton2.setVisibility(View.VISIBLE);
				}
			} else if(action.equals("reset_enter_production_activity_count")) {
				resetEnterProductionCount();
			} else if("all_download_successful".equals(action)) {
				// The shared download bookkeeping (items, URLs, count) is reset together, and only
				// when something was pending, so the three stay consistent.
				if(DownloadStickerPanel.downloadingItems.size()>0) {
					DownloadStickerPanel.downloadingItems.clear();
					DownloadStickerPanel.downloadingUrls.clear();
					DownloadStickerPanel.downloadingCount = 0;
				}
				filterAdapter.refreshData();
				filterAdapter.notifyDataSetChanged();
			} else if(action.equals("remove_scenes_effect_when_not_full_mode")) {
			} else if(action.equals("start_sleep_timer")) {
				startSleepTimer(MainCamActivity.this);
			} else if(action.equals("stop_sleep_timer")) {
				stopSleepTimer(MainCamActivity.this);
			} else if(action.equals("show_camera_preview")) {
				// the slider follows the compensation range of the camera just opened
				setupExposureSlider();
				// This is a one-shot flag. It is cleared right after the delayed task is
				// scheduled, so the indicator is restored only once per time the flag is set.
				if(PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this).getBoolean("first_get_indicator_select_index", false)){
					getWindow().getDecorView().postDelayed(new Runnable() {
						@Override
						public final void run() {
							// Page 3 selects no index. It replays a gallery click only when the
							// exit-time ratio flag was stored, then clears that flag so the replay
							// happens once.
							switch(currentPage){
								case 0:
									indicatorView.selectIndex(0);
									break;
								case 1:
									indicatorView.selectIndex(1);
									break;
								case 2:
									indicatorView.selectIndex(2);
									// The square-ratio flag is recomputed only when page 2 is
									// restored, from whether the controller reports the "1x1"
									// ratio.
									if(glController.hasMatchingPictureSize("1x1")) {
										CameraApplication.useCameraForSquare = true;
									} else {
										CameraApplication.useCameraForSquare = false;
									}
									break;
								case 3:
									if(PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this).getBoolean("is_ratio_fs_when_exit_app", false)) {
										if(galleryButton != null) {
											galleryButton.performClick();
										}
										PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this).edit().putBoolean("is_ratio_fs_when_exit_app", false).apply();
									}
									break;
								case 4:
									indicatorView.selectIndex(4);
									break;
								case 5:
									indicatorView.selectIndex(5);
									break;
								default:
									break;
							}
						}
					}, 500);
					PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this).edit().putBoolean("first_get_indicator_select_index", false).apply();
				}
			}  else if(action.equals("send_email")) {
				try {
					android.content.Intent intentEmail = new android.content.Intent(MainCamActivity.this, FeedBackCamMoreActivity.class);
					intentEmail.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The activity is started only if it resolves, so an unresolvable intent does
					// nothing instead of throwing.
					if (getPackageManager().resolveActivity(intentEmail, 0) != null) {
						startActivity(intentEmail);
						overridePendingTransition(R.anim.activity_in, 0);
					}
				} catch (Exception ex) {
				}
			} else if(action.equals("show_review_picture")) {
				try {
					File file = settingsHelper.getSavedFile(FileNamer.getLastFileName());
					reviewSavedPicture(file.getAbsolutePath());
				} catch (Exception ex) {
				}
			} else if(action.equals("show_camera_exposure")) {
			} else if(action.equals("cancel_collage_mode")) {
				if(collageActive) {
					collageIndicator.setVisibility(View.GONE);
					hideCollage();
					// Leaving collage mode hides the indicator, resets collage state, sets the
					// controller's collage mode to 0 and re-enables flash, all only while a
					// collage is active.
					glController.setCollageMode(0);
					enableFlashButton();
				}
			} else if(action.equals("click_indicator_btn")) {
				if(IndicatorState.isInitialized) {
					// The pending click flag is cleared before showing the indicator, and only
					// once IndicatorState has been initialised.
					indicatorClickPending = false;
					new VideoSizeButtonListener(MainCamActivity.this).onClick(null);
				}
			} else if(action.equals("show_goto_filter_first_item_layout")){
				if(filterFirstItemLayout!=null) {
					filterFirstItemLayout.setVisibility(View.VISIBLE);
				}
				// The hint layout shown above is hidden again after 2000 ms. The null checks allow
				// for the field being unset.
				getWindow().getDecorView().postDelayed(new Runnable() {
					@Override
					public final void run() {
						if(filterFirstItemLayout!=null) {
							filterFirstItemLayout.setVisibility(View.GONE);
						}
					}
				}, 2000);
			} else if(action.equals("update_sticker_state")){
				if(emojiStickerPanel!=null){
					emojiStickerPanel.notifyDataSetChanged();
				}
				if(filterStickerPanel!=null){
					filterStickerPanel.notifyDataSetChanged();
				}
				if(blendController!=null){
					blendController.notifyDataSetChanged();
				}
				if(exposureController!=null){
					exposureController.notifyDataSetChanged();
				}
				if(effectController!=null){
					effectController.notifyDataSetChanged();
				}
				if(mosaicController!=null){
					mosaicController.notifyDataSetChanged();
				}
			} else if(action.equals("show_prime_view")){
				// This is a 500 ms debounce shared with the ad_close branch through
				// lastBillingTime. The timestamp is updated even when only the prime-user toast is
				// shown, so repeated broadcasts within 500 ms are dropped.
				if(System.currentTimeMillis() - lastBillingTime > 500){
					if(PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this).getBoolean("is_remove_ad", false)
							|| PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this).getBoolean("is_prime_month", false)){
						ToastUtil.makeText(MainCamActivity.this, getResources().getString(R.string.prime_user_toast)).show();
					} else {
						try {
							Intent intentPrime = new Intent(MainCamActivity.this, PrimeCamS10Activity.class);
							intentPrime.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							if (getPackageManager().resolveActivity(intentPrime, 0) != null) {
								startActivity(intentPrime);
								overridePendingTransition(R.anim.activity_in, 0);
							}
						} catch (Exception e) {
						}
					}
					lastBillingTime = System.currentTimeMillis();
				}
			} else if(action.equals("face_detector_failed")){

				// On face-detector failure the aux layout's click handler runs before the toast. A
				// failed toast is ignored.
				if(auxLayout!=null) {
					auxLayout.performClick();
				}
				try {
					ToastUtil.makeText(MainCamActivity.this, "Identification failed, try to re-enter the app").show();
				} catch (Exception ex) {
				}
			} else if(action.equals("update_hdr_state")){
				try {
					// Index 1 of settingStates holds the HDR state. It is left alone when it is
					// "hdr_on". Otherwise it becomes "hdr_useless" when hardware is unsupported or
					// the mode is 0, 4 or 5, and "hdr_off" for any other mode. Any exception, such
					// as a list shorter than two entries, leaves the state unchanged.
					if(!settingStates.get(1).equals("hdr_on")) {
						if(isHardwareSupported()) {
							if(IndicatorState.getMode() != 0 && IndicatorState.getMode() != 4 && IndicatorState.getMode() != 5) {
								settingStates.set(1, "hdr_off");
							} else {
								settingStates.set(1, "hdr_useless");
							}
						} else {
							settingStates.set(1, "hdr_useless");
						}
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
			} else if(action.equals("ad_close")){
				if(!PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this).getBoolean("is_remove_ad", false)
						&& !PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this).getBoolean("is_prime_month", false)){
					PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this).edit().putBoolean("is_the_app_had_show_ad", true).apply();
					if (!PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this).getBoolean("is_not_need_show_prime_dialog", false)) {
						// AdEvents.adCloseCount is static and counts ad closes for non-prime users
						// who have not opted out of the dialog. For example, closes 1 to 10 show
						// the dialog at close 1 (only the first time ever, guarded by a stored
						// flag) and at close 10. The counter then returns to 0, so the next dialog
						// comes ten closes later.
						AdEvents.adCloseCount++;
						if (AdEvents.adCloseCount == 1 && !PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this).getBoolean("first_show_prime_dialog_when_close_ad", false)) {
							PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this).edit().putBoolean("first_show_prime_dialog_when_close_ad", true).apply();
							// Both dialog paths honour the same 500 ms gate as show_prime_view and
							// stamp lastBillingTime after starting.
							if(System.currentTimeMillis() - lastBillingTime > 500){
								try {
									Intent intentPrime = new Intent(MainCamActivity.this, PrimeDialogCamS10Activity.class);
									intentPrime.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intentPrime);
									overridePendingTransition(R.anim.activity_alpha_in, 0);
								} catch (Exception e) { }
								lastBillingTime = System.currentTimeMillis();
							}
						} else if(AdEvents.adCloseCount == 10) {
							AdEvents.adCloseCount = 0;
							PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this).edit().putBoolean("other_show_prime_dialog_when_close_ad", true).apply();
							if(System.currentTimeMillis() - lastBillingTime > 500){
								try {
									Intent intentPrime = new Intent(MainCamActivity.this, PrimeDialogCamS10Activity.class);
									intentPrime.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intentPrime);
									overridePendingTransition(R.anim.activity_alpha_in, 0);
								} catch (Exception e) { }
								lastBillingTime = System.currentTimeMillis();
							}
						}
					}
				}
			} else if(action.equals("enable_pause_record_video")){
				// The recording flags change only in mode 4. In any other mode these broadcasts
				// are ignored.
				if(IndicatorState.getMode() == 4) {
					galleryThumb.setImageResource(R.drawable.ic_video_play);
					isCapturing = true;
				}
			} else if(action.equals("end_record_video")){
				if(IndicatorState.getMode() == 4) {
					if(pulseAnimator != null){
						pulseAnimator.cancel();
					}
					isCapturing = false;
					isPaused = false;
				}
			} else if(action.equals("show_prime_full_dialog_view")){
				try {
					Intent intentPrime = new android.content.Intent(MainCamActivity.this, SplashCamS10Activity.class);
					intentPrime.putExtra("enter_from", "enter_from_gallery");
					intentPrime.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (getPackageManager().resolveActivity(intentPrime, 0) != null) {
						startActivity(intentPrime);
						overridePendingTransition(R.anim.activity_in, 0);
					}
				} catch (java.lang.Exception ex) {
				}
			}

		}
	};

	boolean barsVisible43 = true;
	boolean barsVisible11 = true;

	private ArrayList<View> pageViews = new ArrayList<View>();
	boolean isReady = true;

	boolean toneSelected = false;
	boolean faceliftSelected = false;
	boolean bigEyesSelected = false;
	com.sytenia.camerahd.function.main.effects.EffectController effectController;
	com.sytenia.camerahd.function.main.effects.MosaicController mosaicController;

	long lastActivityTime;

	Handler hideMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			if(message.what == 273) {
				// Sleep mode is entered when more than 85000 ms (85 s) have passed since
				// lastActivityTime. The camera preview is stopped and its session released, the
				// sleep label is shown, and the method returns without removing queued 273
				// messages.
				if(System.currentTimeMillis() - lastActivityTime > 85000) {
					if(glController != null) {
						CameraSession session = glController.cameraSession;
						if(session != null) {
							session.stopPreview();
							session.closeCamera();
						}
					}
					if(sleepModeLabel != null) {
						sleepModeLabel.setVisibility(View.VISIBLE);
					}
					MobclickAgent.onEvent(MainCamActivity.this, "enter_sleepmode");
					return;
				}
				// If there has been activity within 85 s, any further pending 273 messages are
				// dropped.
				hideMessageHandler.removeMessages(273);
			}
		}
	};
    public AnimatorSet fadeAnimator;
    boolean gridOn;
    boolean flashOn;
    boolean beautyOn;
    boolean filtersVisible;
    boolean effectsVisible;
    boolean tiltOn;
    public boolean isTouchLocked;
    boolean isShutterEnabled;
    public MainScreenController screenController;
    EffectCatalog.EffectItem backupEffect = null;
    public boolean recordingVideo = false;
    public boolean exiting = false;
    private boolean isHidden = false;
    private volatile int timerState = 0;
    private volatile int collageState = 0;
    boolean hintDismissed = false;
    int cachedCameraCount = 0;
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            // 274: recording tick; the recording stops once 11 seconds have passed
            if (message.what == 274) {
                // Ticks within 11000 ms of recordStartTime only advance the progress bar; the
                // first tick past that ends the recording, so the recording length is capped at
                // about 11 seconds of wall-clock time.
                if (System.currentTimeMillis() - recordStartTime <= 11000L) {
                    MainCamActivity.incrementProgress(MainCamActivity.this);
                    // Drops any 274 ticks still queued so that ticks posted faster than they are
                    // handled do not pile up; the next tick comes from the timer task.
                    handler.removeMessages(274);
                } else {
                    // Stop order matters: the flags are cleared and the timers cancelled before
                    // stopRecording, so no further tick can arrive and try to update progress
                    // while the recorder shuts down.
                    CameraApplication.isRecording = false;
                    MainCamActivity.refreshRecordingState();
                    cancelTimers();
                    resetProgress();
                    if (glController != null) {
                        glController.stopRecording();
                        showMoreButton();
                    }
                }
            } else if (message.what == 275) {
                // 275: start recording a video
                CameraApplication.isVideoSaving = true;
                CameraApplication.isRecording = true;
                if (mediaCodecSupported) {
                    if (glRender != null) {
                        // The save callback is installed before recording starts, so it is already
                        // in place when the render side reports the file. A null result still
                        // clears isVideoSaving and the record flag, which keeps the UI from
                        // staying stuck in the saving state.
                        glRender.namingCallback = new FileNamer.StringResultCallback() {
                            @Override
                            public final void onResult(String item) {
                                if (item != null) {
                                    MainCamActivity.onVideoSaved(MainCamActivity.this, item);
                                    CameraApplication.isVideoSaving = false;
                                    MainCamActivity.refreshRecordingState();
                                } else {
                                    CameraApplication.isVideoSaving = false;
                                    MainCamActivity.refreshRecordingState();
                                }
                            }
                        };
                    }
                    // With no controller the flags stay set although nothing records; only the
                    // branch below, with no media codec support, resets them.
                    if (glController != null) {
                        vibrator.vibrate(new long[]{20L, 250L}, -1);
                        cameraContainer.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        // The start time is taken just before startRecording because the 274 ticks
                        // measure the 11-second cap from this value.
                        recordStartTime = System.currentTimeMillis();

                        glController.startRecording();

                        hideMoreButton();
                        MainCamActivity.startPreviewTimer(MainCamActivity.this);
                        // Saves in the default shared preferences that long-press recording has
                        // been used at least once.
                        PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this).edit().putBoolean("is_long_press_record", true).apply();
                    }
                } else {
                    // Without media codec support no recording is started, and every flag set at
                    // the top of this branch is reset.
                    showMessageDialog(getString(R.string.not_support_media_codec));
                    CameraApplication.isVideoSaving = false;
                    CameraApplication.isRecording = false;
                    MainCamActivity.refreshRecordingState();
                }
            }
        }
    };

    /**
     * Timer tasks run off the UI thread, so the view change is posted with runOnUiThread. The
     * collageHideTask null check means a run that fires after that task is cleared changes
     * nothing.
     */
    final class HideOverlayTask extends TimerTask {
        private HideOverlayTask() {
        }

        HideOverlayTask(byte marker) {
            this();
        }

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (collageHideTask != null) {
                        collageState = 0;
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class ConcealOverlayTask extends TimerTask {
        private ConcealOverlayTask() {
        }

        ConcealOverlayTask(byte marker) {
            this();
        }

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (collageHideTask != null) {
                        collageState = 0;
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }



    /**
     * This is used both as the self-timer style delay and as the fade length of showMessage. Three
     * seconds at full-to-zero alpha.
     */
    private static final int TIMER_DELAY = 3000;
    private static final int MSG_CHECK_UI = 274;
    public static float displayDensity;
    ImageButton beautyButton;
    public ImageButton moreButton;
    ImageButton colorTempButton;
    ImageButton exposureLockButton;
    ImageButton autoCollageButton;
    RelativeLayout zoomLensLayout;
    ImageView gridIconView;
    ImageView lensIconView;
    ImageView hdrIconView;
    ImageView frontFocusOneX;
    ImageView frontFocusTwoX;
    FrameLayout bottomContainer, colorTempLayout;
    ImageView exposureLowIcon, exposureHighIcon;
    RecyclerView lensRecycler;
    String lastMode;
    ArrayList<String> recentFilterNames = new ArrayList<>();
    public CameraUiHelper uiHelper;
    LinearLayout indicatorRow;
    public boolean noiseReductionEnabled;
    boolean beautyActive;
    private static final int CAPTURE_STATE_NONE = 0;
    private static final int CAPTURE_STATE_TIMER_WAITING_AUTOFOCUS = 1;
    /**
     * This is volatile because the Timer thread schedules work around it while the UI thread reads
     * it. It only moves to the waiting state when a self-timer delay is armed.
     */
    private volatile int captureState = CAPTURE_STATE_NONE;
    private final Timer timer = new Timer();
    private TimerTask timerTask;
    private ObjectAnimator alphaAnimator;
    private FrameLayout flashIndicatorLayout;

    // Fixed list of page views shown in a pager.
    final class ViewPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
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
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    // Fires the shutter once the self-timer delay has passed.
    final class DeferredActionTask extends TimerTask {
        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // A timerTask of null means the countdown was cancelled before it fired, so
                    // the shutter is not triggered.
                    if (timerTask != null) {
                        onShutterPressed();
                    }
                }
            });
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Resets every zoom chip to its 1x selection. Only the 1x icons for the rear and front cameras
     * get the highlighted background, and all the others have their background cleared with
     * resource 0.
     */
    final void resetFocusButtons() {
        gridIconView.setImageResource(R.drawable.ic_rear_camera_faous_1x_select);
        gridIconView.setBackgroundResource(R.drawable.ic_camera_focus_btn_bg);
        lensIconView.setImageResource(R.drawable.ic_rear_camera_faous_2x);
        lensIconView.setBackgroundResource(0);
        hdrIconView.setImageResource(R.drawable.ic_rear_camera_faous_3x);
        hdrIconView.setBackgroundResource(0);
        frontFocusOneX.setImageResource(R.drawable.ic_front_camera_faous_1x_select);
        frontFocusOneX.setBackgroundResource(R.drawable.ic_camera_focus_btn_bg);
        frontFocusTwoX.setImageResource(R.drawable.ic_front_camera_faous_2x);
        frontFocusTwoX.setBackgroundResource(0);
    }

    /**
     * Tilt shift cannot coexist with HDR or noise reduction, so both are switched off first. The
     * preference is written only while the indicator is hidden.
     */
    public final void enableTiltShift() {
        if (isIndicatorHidden()) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor saveFlashOnPref = sp.edit();
            saveFlashOnPref.putBoolean("preference_color_temperature_tilt_shift", true);
            saveFlashOnPref.apply();
        }
        if (isHdrOn())
            updateHdrState();
        if (noiseReductionEnabled)
            disableNoiseReduction();
        // Slot 7 is the tilt-shift menu entry.
        settingStates.set(7, "tilt_shift_on");
        glController.setRoundViewVisible(true);
        restoreDefaultUi();
    }

    public final void disableTiltShift() {
        if (isIndicatorHidden()) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor saveFlashOnPref = sp.edit();
            saveFlashOnPref.putBoolean("preference_color_temperature_tilt_shift", false);
            saveFlashOnPref.apply();
        }
        settingStates.set(7, "tilt_shift_off");
        glController.setRoundViewVisible(false);
        // Both tilt variants are cleared, so this one method also serves to turn off line shift.
        glController.setLineViewVisible(false);
    }

    final void disableVignette() {
        settingStates.set(6, "vignette_off");
        glRender.setVignette(false);
        vignetteSeekBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Noise reduction first closes the collage and turns off HDR and both tilt-shift variants. It
     * then appends a CompositeFilter to the GL filter group.
     */
    public final void enableNoiseReduction() {
        noiseReductionEnabled = true;
        hideAuxiliaryControls();
        if (isHdrOn())
            updateHdrState();
        if (isTiltShiftOn())
            disableTiltShift();
        if (isTiltLineShift())
            disableTiltShift();
        settingStates.set(8, "reduction_on");
        // The filter takes the renderer's effect slot; turning the feature off puts a plain
        // ImageFilter there.
        glRender.addEffect(new CompositeFilter(CameraApplication.getInstance()));
        restoreDefaultUi();
        if (stickerButton != null)
            stickerButton.setVisibility(View.INVISIBLE);
        resetEffects();
        auxLayout.setVisibility(View.INVISIBLE);
    }

    public final void disableNoiseReduction() {
        noiseReductionEnabled = false;
        settingStates.set(8, "reduction_off");
        glRender.addEffect(new ImageFilter(CameraApplication.getInstance()));
        // The sticker button comes back only in modes other than 0 and 1. In those two modes it
        // stays as it was.
        if (IndicatorState.getMode() != 0) {
            if (IndicatorState.getMode() != 1) {
                if (stickerButton != null)
                    stickerButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Entering food mode applies the saved torch preference to the session. It turns off pro mode,
     * HDR and beauty, and shows the color-temperature control with its saved value, defaulting to
     * 75.
     */
    public final void enterFoodMode() {
        MobclickAgent.onEvent(this, "main_click_food");
        restoreDefaultUi();
        foodModeOn = true;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isOpenTorch = sp.getBoolean("preference_open_torch_in_food", false);
        CameraSession session = glController.cameraSession;
        if (isOpenTorch) {
            flashButton.setImageResource(R.drawable.ic_food_flash_torch);
            // The session may still be null while the camera opens. flashMode is updated only when
            // it can be applied, so the field and the hardware stay in step.
            if (session != null) {
                flashMode = "flash_torch";
                session.setFlashMode(flashMode);
            }
        } else {
            flashButton.setImageResource(R.drawable.ic_food_flash_off);
            if (session != null) {
                flashMode = "flash_off";
                session.setFlashMode(flashMode);
            }
        }
        if (isProModeVisible()) {
            disableProMode();
        }
        if (isHdrOn())
            updateHdrState();
        if (beautyActive)
            setBeautyLevel(0);
        if (colorTempLayout.getVisibility() == View.VISIBLE) {
            restoreControls();
        }
        colorTempButton.setVisibility(View.VISIBLE);
        beautyButton.setVisibility(View.INVISIBLE);
        stickerButton.setVisibility(View.INVISIBLE);
        bottomBar3.setVisibility(View.GONE);
        this.glRender.setWhiteBalance(true);

        ColorTemperatureSeekBar mSeekBar = (ColorTemperatureSeekBar) findViewById(R.id.sb_color_temperature);
        mSeekBar.setProgress(PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_color_temperature_value", 75));
        SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(this);
        // This is a one-time hint, and the flag is cleared even if showing the toast throws.
        if (sp2.getBoolean("preference_first_open_color_temperature", true)) {
            int screenHeight = ScreenUtil.getScreenHeight();
            try {
                Toast toast = ToastUtil.makeText(this, getResources().getString(R.string.first_open_food_mode_tip));
                // Tall screens, with an aspect ratio above 1.9, lift the toast to one third of the
                // screen height. Other screens use height/3.6. For example, a 2160 px height gives
                // an offset of 720 versus 600.
                if (MainCamActivity.aspectRatio > 1.9) {
                    toast.setGravity(Gravity.BOTTOM, 0, Math.round((screenHeight / 3.0f)));
                } else {
                    toast.setGravity(Gravity.BOTTOM, 0, Math.round((screenHeight / 3.6f)));
                }
                toast.show();
            } catch (Exception e) {

            }
            final SharedPreferences.Editor editor = sp2.edit();
            editor.putBoolean("preference_first_open_color_temperature", false);
            editor.apply();
        }
    }

    /**
     * Leaving food mode forces the flash off and clears the stored torch-in-food preference. Any
     * exception, including a null session, aborts the rest of the restore silently.
     */
    public final void exitFoodMode() {
        try {
            CameraSession session = this.glController.cameraSession;
            this.flashMode = "flash_off";
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("preference_open_torch_in_food", false).apply();
            session.setFlashMode(this.flashMode);
            hideColorTemperature();
            foodModeOn = false;
            updateFlashMode();
            updateFlashMode();
            colorTempButton.setVisibility(View.INVISIBLE);
            // Mode 1 hides the beauty and sticker buttons.
            if (IndicatorState.getMode() != 1) {
                beautyButton.setVisibility(View.VISIBLE);
                stickerButton.setVisibility(View.VISIBLE);
            } else {
                beautyButton.setVisibility(View.INVISIBLE);
                stickerButton.setVisibility(View.INVISIBLE);
            }
            if (this.settingStates.get(12).equals("night_on"))
                bottomBar3.setVisibility(View.VISIBLE);
            else
                bottomBar3.setVisibility(View.GONE);
            this.glRender.setWhiteBalance(false);
            if (isTiltShiftOn()) {
                disableTiltShift();
            } else if (isTiltLineShift()) {
                disableTiltShift();
            }
            // Mode 0 with a ready renderer shows beauty and hides color temperature again. This
            // overrides the earlier branch.
            if (IndicatorState.getMode() == 0 && this.glRender.ready) {
                beautyButton.setVisibility(View.VISIBLE);
                colorTempButton.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {

        }
    }

    public final void hideColorTemperature() {
        this.colorTempButton.setSelected(false);
        this.colorTempButton.setImageResource(R.drawable.selector_color_temperature);
        ColorTemperatureSeekBar mSeekBar = (ColorTemperatureSeekBar) this.findViewById(R.id.sb_color_temperature);
        mSeekBar.setVisibility(View.INVISIBLE);
    }

    final void enableFlashButton() {
        if (flashButton != null) flashButton.setClickable(true);
        updateFlashMode();
    }

    /**
     * This only acts while a collage is running. It closes the collage and makes the flash
     * clickable again.
     */
    final void hideAuxiliaryControls() {
        if (collageActive) {
            hideCollage();
            autoCollageButton.setVisibility(View.INVISIBLE);
            enableFlashButton();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            // A missing camera permission triggers the combined request and skips the storage
            // check. Storage alone triggers the same request.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestCameraAndStoragePermission();
                return;
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestCameraAndStoragePermission();
            }
        } catch (Exception e) {
            try {
                ToastUtil.makeText(this, R.string.camera_permission_denied_forever_message).show();
            } catch (Exception e0) {

            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The notification flag is reset on every start.
        sp.edit().putBoolean("notification", false).apply();
        // Background job or service scheduling is delayed 3 s after start. API 21+ uses job
        // scheduling, and older versions start the notification service directly unless it is
        // already running. Push defaults to enabled.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        AliveJobService.schedule(MainCamActivity.this);
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this);
                        if (sp.getBoolean("preference_notification_push", true)) {
                            NotificationJobService.schedule(MainCamActivity.this);
                        }
                    } else if (!isServiceRunning(MainCamActivity.this, "com.sytenia.camerahd.function.main.service.NotificationService")) {
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this);
                        if (sp.getBoolean("preference_notification_push", true)) {
                            NotificationService.start(MainCamActivity.this);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }, 3000);
        this.settingsHelper = new SettingsHelper(this);
    }

    /**
     * Puts the favourites that LoadDataTask read from filter_table into the filter list, after
     * Store and None; LoadDataTask runs it on the UI thread once it has read them.
     */
    final void showFavoriteFilters() {
        try {
            ArrayList<String> filterTypes = new ArrayList<>();
            filterTypes.clear();
            final List<FilterType> filterTypeList = filterAdapter.filterTypes;

            // The static recent list is replaced by this instance's list. Later edits to
            // recentFilterNames are therefore visible through the static field.
            if (recentFilterNames != null && recentFilterNames.size() > 0) {
                DownloadStickerPanel.favoriteNames = recentFilterNames;
                DownloadStickerPanel.recentStickerCount = DownloadStickerPanel.favoriteNames.size();
            }
            if (filterNames != null && filterNames.size() > 0) {
                DownloadStickerPanel.typeNames = filterNames;
                for (int i = 0; i < filterNames.size(); i++) {
                    // Each saved name is inserted at index 2, so the last name ends up first. The
                    // list needs at least 2 entries, and an unknown name throws from valueOf.
                    // Either failure is swallowed and leaves the panel unrefreshed.
                    filterTypeList.add(2, FilterType.valueOf(filterNames.get(i)));
                }
            }
            filterAdapter.filterTypes = filterTypeList;
            filterAdapter.notifyDataSetChanged();
        } catch (Exception ignored) {

        }
    }

    /**
     * This closes the "more" panel and reshows overlays hidden while it was open: the collage
     * indicator when a collage is active, and the bottom bar when night is on.
     */
    final void restoreDefaultUi() {
        if (collageActive)
            collageIndicator.setVisibility(View.VISIBLE);
        if (settingStates.get(12).equals("night_on"))
            bottomBar3.setVisibility(View.VISIBLE);
        FrameLayout rlMore3 = (FrameLayout) findViewById(R.id.rl_more);
        rlMore3.setVisibility(View.GONE);
        this.moreButton.setSelected(false);
        this.moreButton.setImageResource(R.drawable.ic_more);
    }

    final void hideSecondaryPanel() {
        if (this.indicatorRow != null) {
            if (this.indicatorRow.getVisibility() == View.VISIBLE) {
                this.indicatorRow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called while the more menu must be unusable. It closes the panel if it is open and shows the
     * disabled icon.
     */
    private void hideMoreButton() {
        if (this.moreButton.isSelected()) {
            restoreDefaultUi();
        }
        hideSecondaryPanel();
        this.moreButton.setClickable(false);
        this.moreButton.setImageResource(R.drawable.ic_more_useless);
    }

    final void showMoreButton() {
        this.moreButton.setClickable(true);
        this.moreButton.setImageResource(R.drawable.ic_more);
    }

    final void resetExposure() {
        if (exposureLockButton.isSelected()) {
            showExposure();
        }
        CameraSession.CameraParameters cameraParameters = glController.cameraSession.getParameters();
        if (cameraParameters != null) {
            // The seek bar's progress counts from the lowest compensation, as setupExposureSlider
            // set it up.
            exposureSeekBar.setProgress(cameraParameters.exposureCompensation - cameraParameters.minValue);
        } else {
            try {
                ToastUtil.makeText(MainCamActivity.this, MainCamActivity.this.getResources().getString(R.string.error)).show();
            } catch (Exception ignored) {

            }
        }
        flashButton2.setSelected(false);
        flashButton2.setImageResource(R.drawable.ic_flash_off);
        exposureSeekBar.setVisibility(View.INVISIBLE);
        exposureLockButton.setVisibility(View.INVISIBLE);
        exposureLowIcon.setVisibility(View.INVISIBLE);
        exposureHighIcon.setVisibility(View.INVISIBLE);
        zoomLensLayout.setVisibility(View.VISIBLE);
    }

    /**
     * HDR becomes "hdr_useless" when videoMode is set or the hardware lacks support, and "hdr_off"
     * otherwise. It is never left on.
     */
    final void updateHdrState() {
        if (this.videoMode) {
            if (settingStates != null)
                settingStates.set(1, "hdr_useless");
        } else if (isHardwareSupported()) {
            if (settingStates != null)
                settingStates.set(1, "hdr_off");
        } else {
            if (settingStates != null)
                settingStates.set(1, "hdr_useless");
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public final void showExposure() {
        exposureLockButton.setImageResource(R.drawable.exposure_unlocked);
        exposureLockButton.setSelected(false);
        if (!glRender.ready) exposureLockButton.setVisibility(View.INVISIBLE);
        exposureSeekBar.setVisibility(View.VISIBLE);
        exposureLowIcon.setVisibility(View.VISIBLE);
        exposureHighIcon.setVisibility(View.VISIBLE);
        if (glController.exposureLocked) glController.toggleExposureLock();
    }

    public final void showMessage(String message) {
        final TextView textView = (TextView) findViewById(R.id.show_message);
        textView.setTextSize(18);
        textView.setText(message);
        // A previous fade is cancelled so that its end listener does not hide the new message
        // early. Cancel also fires onAnimationEnd, which hides the view before it is made visible
        // again below.
        if (alphaAnimator != null)
            alphaAnimator.cancel();
        textView.setVisibility(View.VISIBLE);
        // Alpha holds at 1 for the first half of the 3 s, then fades to 0 over the second half.
        alphaAnimator = ObjectAnimator.ofFloat(textView, "alpha", 1.0f, 1.0f, 0.0f);
        alphaAnimator.setDuration(TIMER_DELAY);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                textView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        alphaAnimator.start();

    }

    public final void stopRecording() {
        if (this.recordingVideo) {
            // The end-of-recording broadcast is sent before the renderer stops, then the record
            // icon is restored. Screens with an aspect ratio above 1.8 use the tall variant.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("end_record_video"));
            this.glRender.stopVideo();
            this.recordingVideo = false;
            if (MainCamActivity.aspectRatio > 1.8) {
                this.takePhotoButton.setImageResource(R.drawable.ic_record_s8);
            } else {
                this.takePhotoButton.setImageResource(R.drawable.ic_record);
            }
            this.floatingCameraButton.setImageResource(R.drawable.ic_record);
            showMoreButton();
        }
    }

    /**
     * This checks, in order, the label block, camera readiness, at least 10 MB of storage, and a
     * pending timer, which gets cancelled instead. Modes 4 and 5 also need the microphone
     * permission.
     */
    final void startRecording() {
        if (LabelUtil.isBlocked(CameraApplication.appContext)) {
            return;
        }
        if (!cameraReady) {
            return;
        }
        if (availableStorageMb < 10) {
            try {
                ToastUtil.makeText(MainCamActivity.this, "Not enough storage").show();
            } catch (Exception ignored) {

            }
            return;
        }
        if (isProModeActive()) {
            cancelProModeHide();
            try {
                ToastUtil.makeText(MainCamActivity.this, MainCamActivity.this.getResources().getString(R.string.cancelled_timer)).show();
            } catch (Exception ignored) {

            }
            return;
        }
        if (!(IndicatorState.getMode() == 4
                || IndicatorState.getMode() == 5)
                || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            if (!this.recordingVideo && !CameraApplication.capturing) {
                long delay = readTimerDelay();
                // A non-zero delay arms the countdown and returns. DeferredActionTask fires the
                // shutter when it runs. A recording in progress or an active capture skips the
                // delay and goes straight to the shutter.
                if (delay != 0) {
                    this.captureState = CAPTURE_STATE_TIMER_WAITING_AUTOFOCUS;
                    // elapsedTime holds the absolute wall-clock time the shot is due. For example,
                    // a 3000 ms delay set at time t gives t+3000.
                    this.elapsedTime = System.currentTimeMillis() + delay;
                    this.timerTask = new DeferredActionTask();
                    this.timer.schedule(this.timerTask, delay);
                    return;
                }
            }
            onShutterPressed();
        } else {
            requestMicrophonePermission();
        }
    }
    public static float s4ButtonsOffset;
    public long startRecord;
    public AnimatorSet hdrLoadingAnimator;
    RelativeLayout topControlsLayout;
    CollageComposer cameraModeSwitch;
    private FrameLayout bannerContainer;
    boolean capturing3;
    public ImageButton shutterButton2;
    public boolean videoMode = false;
    public boolean panelOpen = false;
    int gridMode = 2;

    /**
     * Runs on a java.util.Timer thread, so it only posts a message and leaves view work to the
     * handler's thread. The null check lets the task fire harmlessly once the handler is cleared.
     */
    final class MainTickTask extends TimerTask {
        private MainTickTask() {
        }

        @Override
        public final void run() {
            if (MainCamActivity.this.handler != null) {
                MainCamActivity.this.handler.sendEmptyMessage(274);
            }
        }
    }

    /**
     * Same pattern as MainTickTask, but posts to the hide-message handler instead.
     */
    final class HideMessageTask extends TimerTask {
        private HideMessageTask() {
        }

        @Override
        public final void run() {
            if (MainCamActivity.this.hideMessageHandler != null) {
                MainCamActivity.this.hideMessageHandler.sendEmptyMessage(273);
            }
        }
    }

    final class HideLensHintTask extends TimerTask {
        private HideLensHintTask() {
        }

        public final void run() {
            MainCamActivity.this.runOnUiThread(new Runnable() {
                public final void run() {
                    if (MainCamActivity.this.collageHideTask != null) {
                        MainCamActivity.this.cancelCollageHide();
                        MainCamActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class HideFilterHintTask extends TimerTask {
        private HideFilterHintTask() {
        }

        public final void run() {
            MainCamActivity.this.runOnUiThread(new Runnable() {
                public final void run() {
                    if (MainCamActivity.this.collageHideTask != null) {
                        MainCamActivity.this.cancelCollageHide();
                        MainCamActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class HideEffectHintTask extends TimerTask {
        private HideEffectHintTask() {
        }

        public final void run() {
            MainCamActivity.this.runOnUiThread(new Runnable() {
                public final void run() {
                    if (MainCamActivity.this.collageHideTask != null) {
                        MainCamActivity.this.cancelCollageHide();
                        MainCamActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class HideStickerHintTask extends TimerTask {
        private HideStickerHintTask() {
        }

        public final void run() {
            MainCamActivity.this.runOnUiThread(new Runnable() {
                public final void run() {
                    if (MainCamActivity.this.collageHideTask != null) {
                        MainCamActivity.this.cancelCollageHide();
                        MainCamActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    // Fires the shutter once the timer delay has elapsed.
    final class ShutterTimerTask extends TimerTask {
        @Override
        public final void run() {
            MainCamActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // If autoFocusTask has been cleared before the delay ends, the timed shot is
                    // dropped.
                    if (MainCamActivity.this.autoFocusTask != null) {
                        MainCamActivity.this.onShutterPressed();
                    }
                }
            });
        }
    }

    /**
     * Single entry for the shutter button. Photo and video modes are handled in the first block.
     * The branch below it, for mode 5, toggles short-video capture, and its start path runs after
     * the first try block.
     */
    private void onShutterPressed() {
        try {
            // Clears any pending capture state on every press, before the branch is chosen.
            captureState = 0;
            if (IndicatorState.getMode() != 5) {
                if (videoMode) {
                    // A second press while recording stops the recording and restores the record
                    // icons, then returns.
                    if (recordingVideo) {
                        recordingVideo = false;
                        if (glController != null) {
                            glController.stopRecording();
                            showMoreButton();
                        }
                        if (takePhotoButton != null) {
                            // Tall screens (ratio above 1.8) use the "_s8" variant of the record
                            // drawable. The floating button always uses the plain one.
                            if (aspectRatio > 1.8) {
                                takePhotoButton.setImageResource(R.drawable.ic_record_s8);
                            } else {
                                takePhotoButton.setImageResource(R.drawable.ic_record);
                            }
                        }
                        if (floatingCameraButton != null) {
                            floatingCameraButton.setImageResource(R.drawable.ic_record);
                        }
                        MobclickAgent.onEvent(this, "main_click_videostop");
                        return;
                    }
                    // The microphone permission is checked before recordingVideo is set, so a
                    // denied request leaves the state unchanged.
                    if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                        requestMicrophonePermission();
                        return;
                    }
                    recordingVideo = true;
                    if (takePhotoButton != null) {
                        if (aspectRatio > 1.8) {
                            takePhotoButton.setImageResource(R.drawable.ic_record_end_s8);
                        } else {
                            takePhotoButton.setImageResource(R.drawable.ic_record_end);
                        }
                    }
                    if (floatingCameraButton != null) {
                        floatingCameraButton.setImageResource(R.drawable.ic_record_end);
                    }
                    if (!mediaCodecSupported) {
                        showMessage(getString(R.string.not_support_media_codec));
                        return;
                    }
                    if (glRender != null) {
                        // The callback is set before startRecording so the file produced by this
                        // recording reaches it. A null path, for a failed save, is ignored.
                        glRender.namingCallback = new FileNamer.StringResultCallback() {
                            @Override
                            public final void onResult(final String path) {
                                if (path != null) {
                                    // The scan starts 500 ms after the save callback. The media
                                    // scan and thumbnail refresh run on a new thread; only the
                                    // view updates go back to the UI thread.
                                    MainCamActivity.this.getWindow().getDecorView().postDelayed(new Runnable() {
                                        @Override
                                        public final void run() {
                                            MainCamActivity.this.capturing2 = true;
                                            new Thread(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    FileNamer.saveVideo(MainCamActivity.this.getApplicationContext(), path);
                                                    MainCamActivity.this.loadGalleryThumbnail();
                                                    MainCamActivity.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public final void run() {
                                                            MainCamActivity.this.findViewById(R.id.ll_video_time).setAlpha(1f);
                                                            if (MainCamActivity.this.pulseAnimator != null) {
                                                                MainCamActivity.this.pulseAnimator.cancel();
                                                            }
                                                        }
                                                    });
                                                }
                                            }).start();
                                        }
                                    }, 500L);
                                }
                            }
                        };
                    }
                    if (glController != null) {
                        glController.startRecording();
                        hideMoreButton();
                        return;
                    }
                } else {
                    // Restores the default UI first if a button is still selected, so the photo is
                    // not taken with a panel state left open.
                    if (isButtonSelected()) {
                        restoreDefaultUi();
                    }
                    capturing = true;

                    if (collageActive) {
                        // Grid mode 0 grabs one frame on the GL thread. It filters the frame,
                        // pauses and restarts the preview, then hands the bitmap to the collage
                        // composer.
                        if (gridMode == 0) {
                            glRender.runOnDraw(new Runnable() {
                                @Override
                                public final void run() {
                                    MainCamActivity.this.glRender.prepareFrameBitmap();
                                    Bitmap bitmap = MainCamActivity.this.glRender.captureFrame();
                                    Bitmap filtered = MainCamActivity.this.glRender.flipBitmap(bitmap);
                                    CameraSession session = MainCamActivity.this.glController.cameraSession;
                                    try {
                                        // The preview is stopped only when the session is not
                                        // muted and fast capture is off. The restart below is
                                        // always scheduled.
                                        if (!session.muted && !CameraApplication.fastCapture && session.activity != null) {
                                            session.activity.runOnUiThread(new CameraSession.PreviewStopTask(session));
                                        }
                                        if (session.activity != null) {
                                            // The preview restarts 120 ms later through the decor
                                            // view. Without an activity it restarts at once
                                            // instead.
                                            session.activity.getWindow().getDecorView().postDelayed(new CameraSession.PreviewRestartTask(session), 120L);
                                        } else {
                                            session.restartPreview();
                                        }
                                    } catch (Exception e) {
                                    }
                                    MainCamActivity.this.cameraModeSwitch.addBitmap(filtered);
                                }
                            });
                            return;
                        }
                        // Grid modes 3, 2 and 1 take burst collages with 2000, 500 and 125 ms
                        // between shots. Any other mode does nothing here.
                        if (gridMode == 3) {
                            cameraModeSwitch.startCapture(2000L);
                            return;
                        }
                        if (gridMode == 2) {
                            cameraModeSwitch.startCapture(500L);
                            return;
                        }
                        if (gridMode == 1) {
                            cameraModeSwitch.startCapture(125L);
                            return;
                        }
                    } else {
                        resetCaptureState();
                    }
                }
                return;
            }
            // Short video is used only when it is enabled and no collage is active.
            if (!CameraApplication.shortVideoEnabled || collageActive) {
                return;
            }
            // capturing3 marks a short-video press in progress. A second press stops it, or
            // cancels it before recording starts.
            if (capturing3) {
                if (CameraApplication.isRecording) {
                    CameraApplication.isRecording = false;
                    if (takePhotoButton != null) {
                        if (aspectRatio > 1.8) {
                            takePhotoButton.setImageResource(R.drawable.ic_record_s8);
                        } else {
                            takePhotoButton.setImageResource(R.drawable.ic_record);
                        }
                    }

                    // A clip shorter than 1200 ms or longer than 10000 ms is stopped after a delay
                    // of 1900 minus elapsed. For example, 800 ms elapsed gives a 1100 ms wait, so
                    // the stop lands about 1900 ms after the start. Above 1900 ms elapsed the
                    // delay is negative, and the stop runs without waiting.
                    if (System.currentTimeMillis() - recordStartTime < 1200 || System.currentTimeMillis() - recordStartTime > 10000) {
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            public final void run() {
                                MainCamActivity.isFeatureAvailable();
                                MainCamActivity.this.cancelTimers();
                                MainCamActivity.this.resetProgress();
                                if (MainCamActivity.this.glController != null) {
                                    MainCamActivity.this.glController.stopRecording();
                                    MainCamActivity.this.showMoreButton();
                                }
                            }
                        }, 1900 - (System.currentTimeMillis() - recordStartTime));
                    } else {
                        cancelTimers();
                        resetProgress();
                        if (glController != null) {
                            glController.stopRecording();
                            showMoreButton();
                        }
                    }
                } else {
                    // Recording has not begun yet. Removing message 275 cancels the delayed start
                    // queued below.
                    handler.removeMessages(275);
                    cancelTimers();
                    resetProgress();
                }
                capturing3 = false;
                return;
            }
        } catch (Exception e) {
            try {
                ToastUtil.makeText(this, getResources().getString(R.string.error)).show();
            } catch (Exception e1) {

            }
            capturing3 = false;
            return;
        }

        try {
            // Short video also needs the microphone. Without it the press only triggers the
            // permission request.
            if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                requestMicrophonePermission();
                return;
            }

            // Stickers are cleared before a short video starts.
            if (this.hasStickers()) {
                stickerView.clearStickers();
            }

            cancelControlsHide();
            hideCountdownText();
            progressBar.setVisibility(View.VISIBLE);
            // Ratios between 1.8 and 1.9 scale the ring to 1.3; all others scale it to 1.2.
            if (aspectRatio > 1.8 && aspectRatio < 1.9) {
                progressBar.animate().scaleX(1.3f).scaleY(1.3f).setDuration(350).start();
            } else {
                progressBar.animate().scaleX(1.2f).scaleY(1.2f).setDuration(350).start();
            }
            // The 350 ms delay matches the ring scale animation, so recording starts once the ring
            // has finished growing.
            handler.sendEmptyMessageDelayed(275, 350);

            capturing3 = true;
        } catch (Exception e) {
        }
    }

    /**
     * Binds the exposure slider to the camera's compensation range. The slider runs from 0, so
     * progress is shifted by the minimum value.
     */
    public final void setupExposureSlider() {

        try {
            CameraSession session = this.glController.cameraSession;
            if (session != null) {
                final CameraSession session2 = session;
                final CameraSession.CameraParameters params = session2.getParameters();
                if (params != null) {
                    if (params.supported) {
                        // Example: a range of -12..12 gives a max of 24. A current value of 0 then
                        // maps to progress 12.
                        MainCamActivity.this.exposureSeekBar.setMax(params.maxValue - params.minValue);
                        MainCamActivity.this.exposureSeekBar.setProgress(params.exposureCompensation - params.minValue);
                        MainCamActivity.this.exposureSeekBar.setOnSeekBarChangeListener(
                                new SeekBar.OnSeekBarChangeListener() {

                                    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                        // Locks on the session so exposure is not set while
                                        // another thread starts or stops the camera. Changes made
                                        // while it is stopped are ignored.
                                        synchronized (session2) {
                                            if (session2.opened) {
                                                try {
                                                    // Converts progress back to the camera value.
                                                    // Progress 12 with a min of -12 gives 0.
                                                    session2.setExposureCompensation(params.minValue + progress);
                                                } catch (RuntimeException e) {
                                                    try {
                                                        ToastUtil.makeText(MainCamActivity.this, MainCamActivity.this.getResources().getString(R.string.failed_to_adjust_exposure_compensation)).show();
                                                    } catch (Exception e1) {

                                                    }
                                                }
                                            }
                                        }
                                    }

                                    public final void onStartTrackingTouch(SeekBar seekBar) {
                                    }

                                    public final void onStopTrackingTouch(SeekBar seekBar) {
                                        int current = seekBar.getProgress();
                                        // The same progress is stored under both the front and
                                        // rear keys.
                                        PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this).edit().putInt("front_camera_exposure", current).apply();
                                        PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this).edit().putInt("rear_camera_exposure", current).apply();
                                        MainCamActivity.this.scheduleControlsHide(2000L);
                                    }
                                });
                        MainCamActivity.this.exposureSeekBar.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Touches cancel the scheduled auto-hide only when the rear camera
                                // is active.
                                if (!MainCamActivity.this.glRender.frontCamera) {
                                    if (MainCamActivity.this.isControlsHideScheduled()) {
                                        MainCamActivity.this.cancelControlsHide();
                                    }
                                    MainCamActivity.this.scheduleControlsHide(2000L);
                                }
                                // Returning false lets the SeekBar still handle the drag itself.
                                return false;
                            }
                        });
                        // Exposure resets to 0 on every setup, so the slider's initial progress
                        // can differ from the applied value. An unsupported range also resets to
                        // 0, but gets no listener.
                        session2.setExposureCompensation(0);
                        return;
                    }
                    session2.setExposureCompensation(0);
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Re-arms capture. With the front camera and front flash on, the banner and screen brightness
     * are restored before the preview resumes.
     */
    final void resetCaptureState() {
        captureState = 0;
        if (glController != null) {
            CameraSession session = glController.cameraSession;
            if (session != null) {
                if (glRender != null && glRender.frontCamera && CameraApplication.frontFlashOn) {
                    bannerContainer.setVisibility(View.VISIBLE);
                    MainCamActivity.this.resetScreenBrightness();
                }
                session.takePicture();
            }
        }
    }

    /**
     * Flashes a 50%-black overlay over the preview's exact bounds to mimic a shutter.
     */
    public final void flashShutterEffect() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
            rootView.setBackgroundColor(0x80000000);
            RelativeLayout.LayoutParams parentlp = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
            // Copies the preview's margins and size so the overlay covers only the preview area.
            params.topMargin = parentlp.topMargin;
            params.bottomMargin = parentlp.bottomMargin;
            params.width = parentlp.width;
            params.height = parentlp.height;
            rootView.setLayoutParams(params);
        }
        // Cancels any running flash so rapid shots do not stack animators.
        if (hintAnimator != null) {
            hintAnimator.cancel();
            hintAnimator = null;
        }
        hintAnimator = new AnimatorSet();
        // Alpha goes 0 to 1 and back to 0 within 100 ms. The end listener then hides the overlay
        // again.
        ObjectAnimator objectAnimator0 = ObjectAnimator.ofFloat(rootView, "alpha",
                0f, 0.5f, 1.0f, 0.5f, 0f);
        this.hintAnimator.setDuration(100);
        this.hintAnimator.play(objectAnimator0);
        this.hintAnimator.start();
        // The listener is attached after start. It still receives the end callback because the
        // animation is asynchronous.
        this.hintAnimator.addListener(new AnimatorListenerAdapter() {

            public void onAnimationEnd(Animator paramAnimation) {
                super.onAnimationEnd(paramAnimation);
                if (rootView != null) {
                    rootView.setVisibility(View.INVISIBLE);
                }
            }

        });

    }

    /**
     * May be called off the UI thread, so all view work is posted. Each view is null-checked
     * because it may not exist yet.
     */
    public final void hideLoadingIndicator() {
        runOnUiThread(new Runnable() {
            public final void run() {
                if (MainCamActivity.this.loadingLayout != null) {
                    MainCamActivity.this.loadingLayout.setVisibility(View.GONE);
                }
                if (MainCamActivity.this.rotateLoading != null) {
                    MainCamActivity.this.rotateLoading.stop();
                }
                if (MainCamActivity.this.fadeAnimator != null) {
                    MainCamActivity.this.fadeAnimator.cancel();
                    MainCamActivity.this.fadeAnimator = null;
                }
            }
        });
    }

    /**
     * Reads the timer preference in seconds and returns milliseconds. "3" gives 3000; a
     * non-numeric value gives 0, meaning no delay.
     */
    private long readTimerDelay() {
        String timer = PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this).getString("preference_timer", "0");
        long timer_delay = 0;
        try {
            int timer_secs = Integer.parseInt(timer);
            timer_delay = ((long) timer_secs) * 1000;
        } catch (NumberFormatException exception) {

        }
        return timer_delay;
    }

    /**
     * Raises the bottom panel and hides the other controls. The panelOpen guard makes repeated
     * calls a no-op.
     */
    final void hideControlsPanel() {
        if (!panelOpen) {

            cancelToast();

            hideCountdownText();

            cancelControlsHide();
            zoomLensLayout.setVisibility(View.INVISIBLE);

            bottomContainer.setVisibility(View.VISIBLE);
            bottomContainer.animate().setDuration(250).translationY(0);
            panelOpen = true;

            if (colorTempButton.isSelected()) {
                findViewById(R.id.sb_color_temperature).setVisibility(View.INVISIBLE);
            }
            colorTempButton.setVisibility(View.INVISIBLE);
            beautyButton.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.INVISIBLE);

            stickerButton.setVisibility(View.INVISIBLE);
            galleryThumb.setVisibility(View.INVISIBLE);
            autoCollageButton.setVisibility(View.INVISIBLE);

            // The exposure controls are hidden only for the front camera with flashButton2
            // selected.
            if (glRender != null && glRender.frontCamera && flashButton2 != null && flashButton2.isSelected()) {
                exposureSeekBar.setVisibility(View.INVISIBLE);
                exposureLockButton.setVisibility(View.INVISIBLE);
                exposureLowIcon.setVisibility(View.INVISIBLE);
                exposureHighIcon.setVisibility(View.INVISIBLE);
            }

            // Upward (negative) offset for the shutter group, picked by screen ratio and notch
            // fit. With the settings scroll visible every band rises 80 dp further, for example
            // 167 becomes 247 above ratio 2.05.
            float d;

            if (MainCamActivity.this.settingsScroll != null && MainCamActivity.this.settingsScroll.getVisibility() == View.VISIBLE) {
                if (aspectRatio > 2.05) {
                    // For ratios above 1.9 a fitted notch adds 10 dp, for example 237 becomes 247.
                    if (ScreenUtil.isNotchScreen(this) && ScreenUtil.notchFitEnabled) {
                        d = -SizeUtils.dp2px(247.0F);
                    } else {
                        d = -SizeUtils.dp2px(237.0F);
                    }
                } else if (aspectRatio > 1.9 && aspectRatio <= 2.05) {
                    if (ScreenUtil.isNotchScreen(this) && ScreenUtil.notchFitEnabled) {
                        d = -SizeUtils.dp2px(237.0F);
                    } else {
                        d = -SizeUtils.dp2px(227.0F);
                    }
                } else if (aspectRatio > 1.8) {
                    // For the 1.8 to 1.9 band only notchFitEnabled is checked, and it adds 46 dp
                    // (192 to 238).
                    if (ScreenUtil.notchFitEnabled) {
                        d = -SizeUtils.dp2px(238.0F);
                    } else {
                        d = -SizeUtils.dp2px(192.0F);
                    }
                } else if (aspectRatio > 1.6) {
                    d = -SizeUtils.dp2px(247.0F);
                } else if (aspectRatio > 1.52) {
                    d = -SizeUtils.dp2px(255.0F);
                } else {
                    d = -SizeUtils.dp2px(265.0F);
                }

            } else {
                if (aspectRatio > 2.05) {
                    if (ScreenUtil.isNotchScreen(this) && ScreenUtil.notchFitEnabled) {
                        d = -SizeUtils.dp2px(167.0F);
                    } else {
                        d = -SizeUtils.dp2px(157.0F);
                    }
                } else if (aspectRatio > 1.9 && aspectRatio <= 2.05) {
                    if (ScreenUtil.isNotchScreen(this) && ScreenUtil.notchFitEnabled) {
                        d = -SizeUtils.dp2px(157.0F);
                    } else {
                        d = -SizeUtils.dp2px(147.0F);
                    }
                } else if (aspectRatio > 1.8) {
                    if (ScreenUtil.notchFitEnabled) {
                        d = -SizeUtils.dp2px(158.0F);
                    } else {
                        d = -SizeUtils.dp2px(112.0F);
                    }
                } else if (aspectRatio > 1.6) {
                    d = -SizeUtils.dp2px(167.0F);
                } else if (aspectRatio > 1.52) {
                    d = -SizeUtils.dp2px(175.0F);
                } else {
                    d = -SizeUtils.dp2px(185.0F);
                }
            }

            // The running animation is cancelled first so the new offset is not fought by a
            // half-finished one.
            takePhotoButton.animate().cancel();
            takePhotoButton.animate().setListener(shutterStartListener).translationY(d).scaleX(0.9f).scaleY(0.9f).setDuration(250).start();
            takePhotoButton.setShutterEnabled(false);

            // The progress ring moves with the shutter so it stays centred on it.
            progressBar.animate().setListener(shutterStartListener).translationY(d).scaleX(0.9f).scaleY(0.9f).setDuration(250).start();
            countdownText.animate().translationY(d).setDuration(250).start();

            if (MainCamActivity.this.closeButton.getVisibility() == View.VISIBLE) {
                // When the close button shows, the gallery thumb sits 50 dp higher to clear it.
                // Setting duration 0 makes it jump instead of animating.
                galleryThumb.animate().translationY(d - DimenUtil.dp2px(this, 50.0F)).setDuration(0).start();
            } else {
                galleryThumb.animate().translationY(d).setDuration(0).start();
            }
            findViewById(R.id.filter_auxiliary_layout).animate().translationY(d).setDuration(0).start();
            findViewById(R.id.indicator_layout).setVisibility(View.INVISIBLE);
        }
    }
    boolean filterDirty = false;
    public ImageButton backButton;
    public FrameLayout previewContainer;

    /**
     * Closes the bottom panel and restores the capture controls; does nothing unless panelOpen is
     * set.
     */
    final void restoreControls() {

             if (panelOpen) {
            if (isGalleryHideScheduled()) {
                cancelGalleryHide();
            }
            // The zoom lens row comes back only when flashButton2 is not selected and the
            // indicator is not on index 0.
            if (zoomLensLayout != null && !flashButton2.isSelected() &&
                    IndicatorState.getMode() != 0) {
                zoomLensLayout.setVisibility(View.VISIBLE);
            }
            // The slide-down is animated, but the visibility change on the next line takes effect
            // at once, so the panel disappears without the slide being seen.
            bottomContainer.animate().setDuration(250).translationY(ScreenUtil.getScreenHeight());
            bottomContainer.setVisibility(View.GONE);
            panelOpen = false;

            if (colorTempButton.isSelected()) {
                findViewById(R.id.sb_color_temperature).setVisibility(View.VISIBLE);
            }
            if (isIndicatorHidden()) {
                colorTempButton.setVisibility(View.VISIBLE);
            } else {
                beautyButton.setVisibility(View.VISIBLE);
            }
            // Exposure controls return only when the renderer reports exposure support and
            // flashButton2 is selected; the lock button stays hidden in that state.
            if (glRender != null && glRender.exposureSupported && flashButton2 != null && flashButton2.isSelected()) {
                exposureSeekBar.setVisibility(View.VISIBLE);
                exposureLockButton.setVisibility(View.INVISIBLE);
                exposureLowIcon.setVisibility(View.VISIBLE);
                exposureHighIcon.setVisibility(View.VISIBLE);
            }
            filterButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            if (fragmentShowing || isIndicatorHidden()) {
                stickerButton.setVisibility(View.INVISIBLE);
            } else {
                stickerButton.setVisibility(View.VISIBLE);
            }
            galleryThumb.setVisibility(View.VISIBLE);

            if (collageActive && autoCollageButton != null) {
                autoCollageButton.setVisibility(View.VISIBLE);
            }
            auxLayout.setVisibility(View.INVISIBLE);
            beautyPanel.setVisibility(View.INVISIBLE);
            closeButton.setVisibility(View.INVISIBLE);

            // Cancels any running shutter animation first so the return to rest position is not
            // fought by an earlier one.
            takePhotoButton.animate().cancel();
            // Both the shutter and the progress ring share shutterEndListener, so the listener can
            // fire once for each of them.
            takePhotoButton.animate().setListener(shutterEndListener).translationY(0.0F).scaleX(1.0F).scaleY(1.0F).setDuration(250).start();
            progressBar.animate().setListener(shutterEndListener).translationY(0.0F).scaleX(1.0F).scaleY(1.0F).setDuration(250).start();

            countdownText.animate().translationY(0.0F).setDuration(250).start();

            // Zero duration snaps the thumbnail back at once instead of animating.
            galleryThumb.animate().translationY(0.0F).setDuration(0).start();
            bottomPanel.clearSelection();

            findViewById(R.id.indicator_layout).setVisibility(View.VISIBLE);
            // Runs while panelOpen is already false, which adjustFilterLayout requires before it
            // moves anything.
            adjustFilterLayout();
            if (filterDirty) {
                // Rewrite the stored favorite filters
                try {
                    // Rows are written only when both lists are non-empty; otherwise the table is
                    // dropped and recreated empty, so an empty favorites list leaves no stale rows
                    // behind.
                    if (DownloadStickerPanel.favoriteNames != null && DownloadStickerPanel.favoriteNames.size() > 0
                            && DownloadStickerPanel.typeNames != null && DownloadStickerPanel.typeNames.size() > 0) {
                        SQLiteDatabase db = com.sytenia.camerahd.function.main.db.FilterDbHelper.getInstance(this).getWritableDatabase();
                        // Dropping and recreating replaces every stored row, so the order of
                        // favoriteNames becomes the stored order.
                        db.execSQL("DROP TABLE IF EXISTS filter_table");
                        db.execSQL("CREATE TABLE filter_table (filter_type_name varchar(20) , filter_favorite_name varchar(20));");
                        // Pairs are taken by index, so filterTypeNames must hold at least as many
                        // entries as favoriteNames; a shorter list throws inside the try and
                        // leaves the table partly filled.
                        int size = DownloadStickerPanel.favoriteNames.size();
                        for (int i = 0; i < size; i++) {
                            ContentValues cv = new ContentValues();
                            cv.put("filter_favorite_name", DownloadStickerPanel.favoriteNames.get(i));
                            cv.put("filter_type_name", DownloadStickerPanel.typeNames.get(i));
                            db.insert("filter_table", null, cv);
                        }
                    } else {
                        SQLiteDatabase db = com.sytenia.camerahd.function.main.db.FilterDbHelper.getInstance(this).getWritableDatabase();
                        db.execSQL("DROP TABLE IF EXISTS filter_table");
                        db.execSQL("CREATE TABLE filter_table (filter_type_name varchar(20) , filter_favorite_name varchar(20));");
                    }
                } catch (Exception e) {
                }
                filterDirty = false;
                // Refreshes the favorites view so it matches what was just stored, even when the
                // write failed.
                filterAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Places filter_auxiliary_layout by the gap between the tpb and bottom_bar top margins plus an
     * offset chosen by aspect ratio. Example: margins 900 and 1000 with a 52 offset give finalY =
     * 100 - dp2px(52).
     */
    final void adjustFilterLayout() {
        if (!panelOpen) {
            RelativeLayout.LayoutParams bParams = (RelativeLayout.LayoutParams) findViewById(R.id.bottom_bar).getLayoutParams();
            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) findViewById(R.id.tpb).getLayoutParams();
            float finalY;
            // Ratio bands: above 2.05, above 1.9 up to 2.05, above 1.8, and everything else; the
            // top two bands compute identical values.
            if (aspectRatio > 2.05) {
                if (ScreenUtil.hasNavigationBar(this)) {
                    if (ScreenUtil.isFullScreen) {
                        finalY = -(tParams.topMargin - bParams.topMargin) - SizeUtils.dp2px(61.0F);
                    } else {
                        finalY = -(tParams.topMargin - bParams.topMargin) - SizeUtils.dp2px(60.0F);
                    }
                } else {
                    finalY = -(tParams.topMargin - bParams.topMargin) - SizeUtils.dp2px(61.0F);
                }
            } else if (aspectRatio > 1.9 && aspectRatio <= 2.05) {
                if (ScreenUtil.hasNavigationBar(this)) {
                    if (ScreenUtil.isFullScreen) {
                        finalY = -(tParams.topMargin - bParams.topMargin) - SizeUtils.dp2px(61.0F);
                    } else {
                        finalY = -(tParams.topMargin - bParams.topMargin) - SizeUtils.dp2px(60.0F);
                    }
                } else {
                    finalY = -(tParams.topMargin - bParams.topMargin) - SizeUtils.dp2px(61.0F);
                }
            } else if (aspectRatio > 1.8) {
                // Both branches use the same 68 offset, so navigation bar visibility has no effect
                // in this band.
                if (ScreenUtil.isFullScreen) {
                    finalY = -(tParams.topMargin - bParams.topMargin) - SizeUtils.dp2px(68.0F);
                } else {
                    finalY = -(tParams.topMargin - bParams.topMargin) - SizeUtils.dp2px(68.0F);
                }
            } else {
                finalY = -(tParams.topMargin - bParams.topMargin) - SizeUtils.dp2px(52.0F);
            }
            findViewById(R.id.filter_auxiliary_layout).animate().translationY(finalY).setDuration(0L).start();
        }
    }

    /**
     * Hides hintText on the UI thread, but only while collageHideTask is still set, so a cancelled
     * hide does nothing.
     */
    final class GalleryHideTask extends TimerTask {

        private GalleryHideTask() {
        }

        @Override
        public final void run() {
            MainCamActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (collageHideTask != null) {
                        MainCamActivity.this.cancelCollageHide();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }
    public boolean capturePending;
    public MainCamHelper camHelper;

	final class HideCoPollTask extends TimerTask {
		private HideCoPollTask() {
		}

		@Override
		public final void run() {
			runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					if (collageHideTask != null) {
						MainCamActivity.this.cancelCollageHide();
						hintText.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}

	final class HideCoTickTask extends TimerTask {
		private HideCoTickTask() {
		}

		@Override
		public final void run() {
			runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					if (collageHideTask != null) {
						MainCamActivity.this.cancelCollageHide();
						hintText.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Sets up the camera screen: the layout, the GL preview and its camera controller, the menu
	 * states, the views with their listeners, the broadcast receiver and the accelerometer; the
	 * renderer reset and the data loading run on background threads.
	 */
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_cam);
		instance = this;
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		settingsHelper = new SettingsHelper(this);
		// HDR merges three full pictures: only the top memory tier (above 2048 MB) offers it
		hasLargeMemory = CameraApplication.getTotalMemoryMb() > 2048L;
		settingStates = new ArrayList<>(java.util.Arrays.asList("setting", "hdr_off", "grid_none", "touch_off", "timer_0s",
				"sound_off", "vignette_off", "tilt_shift_off", "reduction_off", "collage_off", "straighten_off",
				"zoom_lens_off", "night_off"));
		adapter = new BottomMenuAdapter(settingStates);
		adapter.setOnItemSelectedListener(new BottomMenuSelectListener(this));
		bottomTabRecycler = (RecyclerView) findViewById(R.id.more_list);
		bottomTabRecycler.setLayoutManager(new GridLayoutManager(this, 4));
		bottomTabRecycler.setAdapter(adapter);
		refreshSettingStates(this);

		previewContainer = (FrameLayout) findViewById(R.id.preview);
		glRootView = (GLRootView) findViewById(R.id.gl_root_view);
		glRootView.setOnSpreadHeightListener(new OffsetListener(this));
		glController = new CameraController(this, glRootView);
		glRender = glController.renderer;
		glController.touchListener = new PreviewTapFocusListener(this);
		glController.swipeListener = new PreviewSwipeListener(this);
		cameraController = new FilterFactory();
		renderHolder = new FilterListView();
		renderHolder.glRender = glRender;
		uiController = new MainCamLayoutManager(this);
		mainHandler = new ModeSwitchHandler(this, android.os.Looper.getMainLooper());
		orientationListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int orientation) {
				// the device's turn, to the nearest quarter, keeps the controls upright
				int rotation = (orientation + 45) / 90 * 90 % 360;
				if (orientation != ORIENTATION_UNKNOWN && uiController.cameraRotation != rotation) {
					uiController.cameraRotation = rotation;
					uiController.rotateForDevice();
				}
			}
		};

		takePhotoButton = (TakePhotoButton) findViewById(R.id.tpb);
		takePhotoButton.setShutterListener(new ShutterClickListener(this));
		takePhotoButton.setShutterStateListener(new ShutterStateHandler(this));
		takePhotoButton.setShutterZoomListener(new ShutterZoomHandler(this));
		takePhotoButton.setShutterImageListener(new ShutterImageHandler(this));
		floatingCameraButton = (FloatingCameraButton) findViewById(R.id.floating_camera_button);
		floatingCameraButton.setOnFloatingCBClickListener(new FloatingClickListener(this));
		stickerView = (StickerView) findViewById(R.id.sticker_view);
		galleryThumb = (CircleImageView) findViewById(R.id.civ_gallery);
		galleryThumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openGallery(MainCamActivity.this);
			}
		});
		backButton = (ImageButton) findViewById(R.id.switch_camera);
		switchCameraButton = backButton;
		backButton.setOnClickListener(new SwitchCameraClickListener(this));
		flashButton = (ImageButton) findViewById(R.id.ib_flash);
		flashButton.setOnClickListener(new FlashModeCycleClickListener(this));
		flashButton2 = (ImageButton) findViewById(R.id.ib_led);
		flashButton2.setOnClickListener(new FrontFlashClickListener(this));
		findViewById(R.id.ib_homepage).setOnClickListener(new OpenSettingsClickListener(this));
		galleryButton = (ImageButton) findViewById(R.id.ib_ratio);
		galleryButton.setOnClickListener(new FullscreenRatioToggleListener(this));
		shutterButton = (ImageButton) findViewById(R.id.ib_video_size);
		shutterButton.setOnClickListener(new VideoSizeButtonListener(this));
		zoomLensLayout = (RelativeLayout) findViewById(R.id.zoom_lens_layout);
		moreButton = (ImageButton) findViewById(R.id.ib_more);
		moreButton.setOnClickListener(new MoreButtonClickListener(this));
		findViewById(R.id.tv_pro_mode).setOnClickListener(new ProModeButtonClickListener(this));
		findViewById(R.id.rl_more).setOnTouchListener(new MorePanelDismissTouchListener(this));
		findViewById(R.id.pro_mode).setOnTouchListener(new ProModeConsumeTouchListener(this));
		beautyButton = (ImageButton) findViewById(R.id.ib_beauty);
		beautyButton.setOnClickListener(new BeautyClickListener(this));
		filterButton = (ImageButton) findViewById(R.id.ib_filter);
		filterButton.setOnClickListener(new FiltersClickListener(this));
		stickerButton = (ImageButton) findViewById(R.id.ib_sticker);
		stickerButton.setOnClickListener(new StickerClickListener(this));
		findViewById(R.id.ib_random_filter).setOnClickListener(new RandomFilterClickListener(this));
		beautyIndicator = (ImageButton) findViewById(R.id.ib_compare);
		beautyIndicator.setOnTouchListener(new CompareTouchListener(this));
		beautyPanel = (FrameLayout) findViewById(R.id.filter_active_layout);
		beautyPanel.setOnClickListener(new FilterPanelClickListener(this));
		auxLayout = (FrameLayout) findViewById(R.id.sticker_active_layout);
		auxLayout.setOnClickListener(new AuxPanelClickListener(this));
		colorTempButton = (ImageButton) findViewById(R.id.ib_color_temperature);
		colorTempButton.setOnClickListener(new ColorTempClickListener(this));
		((ColorTemperatureSeekBar) findViewById(R.id.sb_color_temperature)).setOnTemperatureChangeListener(new ColorTemperatureChangeListener(this));
		autoCollageButton = (ImageButton) findViewById(R.id.ib_auto_collage);
		autoCollageButton.setOnClickListener(new CollageModeClickListener(this));
		collageIndicator = (CollageIndicatorView) findViewById(R.id.collage_indicator);
		cameraModeSwitch = new CollageComposer(this, collageIndicator);
		// the collage page's buttons: none (1x1) leaves collage mode, each layout starts its collage
		findViewById(R.id.ib_ratio_1x1).setOnClickListener(new CollageLayoutClickListener(this, null));
		findViewById(R.id.ib_collage_1x2).setOnClickListener(new CollageLayoutClickListener(this, "1x2"));
		findViewById(R.id.ib_collage_2x1).setOnClickListener(new CollageLayoutClickListener(this, "2x1"));
		findViewById(R.id.ib_collage_2x2).setOnClickListener(new CollageLayoutClickListener(this, "2x2"));
		findViewById(R.id.ib_collage_1x3).setOnClickListener(new CollageLayoutClickListener(this, "1x3"));
		findViewById(R.id.ib_collage_3x1).setOnClickListener(new CollageLayoutClickListener(this, "3x1"));
		findViewById(R.id.ib_collage_3x3).setOnClickListener(new CollageLayoutClickListener(this, "3x3"));
		bottomBar3 = (LinearLayout) findViewById(R.id.ll_night_scene);
		exposureSeekBar = (SeekBar) findViewById(R.id.sb_exposure);
		exposureLowIcon = (ImageView) findViewById(R.id.iv_exposure_low);
		exposureHighIcon = (ImageView) findViewById(R.id.iv_exposure_high);
		exposureLockButton = (ImageButton) findViewById(R.id.ib_exposure_lock);
		exposureLockButton.setOnClickListener(new ExposureLockClickListener(this));
		vignetteSeekBar = (SeekBar) findViewById(R.id.sb_vignette);
		vignetteSeekBar.setOnSeekBarChangeListener(new VignetteStrengthSeekListener(this));
		proModeLayout = (LinearLayout) findViewById(R.id.ll_pro_mode);
		zoomLensLayout = (RelativeLayout) findViewById(R.id.zoom_lens_layout);
		leftTools = (LinearLayout) findViewById(R.id.rear_zoom_layout);
		frontZoomLayout = (LinearLayout) findViewById(R.id.front_zoom_layout);
		gridIconView = (ImageView) findViewById(R.id.rear_zoom_1x);
		gridIconView.setOnClickListener(new RearZoomOneXClickListener(this));
		lensIconView = (ImageView) findViewById(R.id.rear_zoom_2x);
		lensIconView.setOnClickListener(new RearZoomTwoXClickListener(this));
		hdrIconView = (ImageView) findViewById(R.id.rear_zoom_3x);
		hdrIconView.setOnClickListener(new RearZoomThreeXClickListener(this));
		frontFocusOneX = (ImageView) findViewById(R.id.front_zoom_1x);
		frontFocusOneX.setOnClickListener(new FrontZoomOneXClickListener(this));
		frontFocusTwoX = (ImageView) findViewById(R.id.front_zoom_2x);
		frontFocusTwoX.setOnClickListener(new FrontZoomTwoXClickListener(this));
		indicatorRow = (LinearLayout) findViewById(R.id.video_size_layout);
		faceIconView = (ImageView) findViewById(R.id.iv_video_size_uhd);
		fhdItemIcon = (ImageView) findViewById(R.id.iv_video_size_fhd);
		eyeIconView = (ImageView) findViewById(R.id.iv_video_size_hd);
		shapeIconView = (ImageView) findViewById(R.id.iv_video_size_1_1);
		makeupIconView = (ImageView) findViewById(R.id.iv_video_size_vga);
		faceLabel = (TextView) findViewById(R.id.tv_video_size_uhd);
		fhdLabel = (TextView) findViewById(R.id.tv_video_size_fhd);
		eyeLabel = (TextView) findViewById(R.id.tv_video_size_hd);
		shapeLabel = (TextView) findViewById(R.id.tv_video_size_1_1);
		makeupLabel = (TextView) findViewById(R.id.tv_video_size_vga);
		record4kOption = findViewById(R.id.vidoe_size_uhd_layout);
		record4kOption.setOnClickListener(new UhdSizeClickListener(this));
		findViewById(R.id.vidoe_size_fhd_layout).setOnClickListener(new FhdSizeClickListener(this));
		findViewById(R.id.vidoe_size_hd_layout).setOnClickListener(new HdSizeClickListener(this));
		square1440Option = findViewById(R.id.vidoe_size_1_1_layout);
		square1440Option.setOnClickListener(new OneToOneSizeClickListener(this));
		findViewById(R.id.vidoe_size_vga_layout).setOnClickListener(new VgaSizeClickListener(this));
		sleepModeLabel = (TextView) findViewById(R.id.tv_sleep_mode);
		sleepModeLabel.setOnClickListener(new WakeupClickListener(this));
		countdownText = (TextView) findViewById(R.id.take_photo_count);
		progressBar = (CircleProgressBar) findViewById(R.id.video_progress);
		cameraContainer = (FrameLayout) findViewById(R.id.blur_view);
		blurContainer = cameraContainer;
		blurImageOne = (ImageView) findViewById(R.id.blur_image1);
		blurImageTwo = (ImageView) findViewById(R.id.blur_image2);
		rootView = findViewById(R.id.shutter_flash);
		bannerContainer = (FrameLayout) findViewById(R.id.banner_container);
		delayHandler = new Handler();
		horizontalScrollViewLayout = (LinearLayout) findViewById(R.id.top_controls);
		hdrPanel = findViewById(R.id.bottom_controls);
		settingsHorizontalScroll = (HorizontalScrollView) findViewById(R.id.hsv_pro);
		indicatorView = (IndicatorView) findViewById(R.id.indicator_view);
		indicatorView.setModeListener(new IndicatorModeListener(this));
		indicatorScroller = (IndicatorScroller) findViewById(R.id.indicator_scroller);
		indicatorScroller.setScrollListener(new IndicatorScrollEndListener(this));
		// pro mode: a button and a value list per setting; ResetUiTask fills the lists from what the camera offers
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		sceneLayout = (LinearLayout) findViewById(R.id.ll_scene);
		sceneLayout.setOnClickListener(new ScenePanelToggleListener(this, preferences));
		sceneButton = (ImageButton) findViewById(R.id.ib_scene);
		lutRecycler = (RecyclerView) findViewById(R.id.rv_scene);
		beautyLabel = (MarqueeTextView) findViewById(R.id.tv_scene);
		whiteBalanceLayout = (LinearLayout) findViewById(R.id.ll_white_balance);
		whiteBalanceLayout.setOnClickListener(new WhiteBalancePanelToggleListener(this, preferences));
		whiteBalanceButton = (ImageButton) findViewById(R.id.ib_white_balance);
		beautyRecycler = (RecyclerView) findViewById(R.id.rv_white_balance);
		lutLabel = (MarqueeTextView) findViewById(R.id.tv_white_balance);
		colorLayout = (LinearLayout) findViewById(R.id.ll_color);
		colorLayout.setOnClickListener(new ColorPanelToggleListener(this, preferences));
		colorButton = (ImageButton) findViewById(R.id.ib_color);
		colorList = (RecyclerView) findViewById(R.id.rv_color);
		colorLabel = (MarqueeTextView) findViewById(R.id.tv_color);
		isoLayout = (LinearLayout) findViewById(R.id.ll_iso);
		isoLayout.setOnClickListener(new IsoPanelToggleListener(this, preferences));
		isoButton = (ImageButton) findViewById(R.id.ib_iso);
		gridRecycler = (RecyclerView) findViewById(R.id.rv_iso);
		gridLabel = (MarqueeTextView) findViewById(R.id.tv_iso);
		exposureLayout = (LinearLayout) findViewById(R.id.ll_exposure);
		exposureLayout.setOnClickListener(new ExposurePanelToggleListener(this));
		exposureButton = (ImageButton) findViewById(R.id.ib_exposure);
		bsbExposureLayout = (LinearLayout) findViewById(R.id.ll_bsb_exposure);
		bubbleExposureSeekBar = (BubbleSeekBar) findViewById(R.id.bubble_seek_bar);
		exposureLabel = (MarqueeTextView) findViewById(R.id.tv_exposure);
		focusLayout = (LinearLayout) findViewById(R.id.ll_focus);
		focusLayout.setOnClickListener(new FocusPanelToggleListener(this, preferences));
		focusButton = (ImageButton) findViewById(R.id.ib_focus);
		focusList = (RecyclerView) findViewById(R.id.rv_focus);
		focusLabel = (MarqueeTextView) findViewById(R.id.tv_focus);
		loadFilterNames(this);
		initSizeItems(this);
		initColorItems(this);
		initIsoItems(this);
		initFocusItems(this);
		sceneLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		lutRecycler.setLayoutManager(sceneLayoutManager);
		lutRecycler.setAdapter(sceneAdapter);
		lutRecycler.setOnTouchListener(new ProSceneListTouchListener(this));
		beautyRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		beautyRecycler.setAdapter(whiteBalanceAdapter);
		beautyRecycler.setOnTouchListener(new ProWhiteBalanceListTouchListener(this));
		colorLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		colorList.setLayoutManager(colorLayoutManager);
		colorList.setAdapter(colorAdapter);
		colorList.setOnTouchListener(new ProColorListTouchListener(this));
		gridRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		gridRecycler.setAdapter(isoAdapter);
		gridRecycler.setOnTouchListener(new ProIsoListTouchListener(this));
		focusLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		focusList.setLayoutManager(focusLayoutManager);
		focusList.setAdapter(focusAdapter);
		focusList.setOnTouchListener(new ProFocusListTouchListener(this));
		cropOverlayView = findViewById(R.id.pro_value_mask);
		hintText = (TextView) findViewById(R.id.tv_hint);
		cropOverlayImage = (ImageView) findViewById(R.id.iv_pro_show);
		cropOverlayImage.setOnClickListener(new ProStripSlideUpListener(this));
		gestureDetector = new GestureDetector(this, new IndicatorGestureListener());
		findViewById(R.id.indicator_layout).setOnTouchListener(this);

		initViews();
		android.content.IntentFilter filter = new android.content.IntentFilter();
		for (String action : new String[] {"close_gallery_animation", "show_online_sticker", "restart_main_activity",
				"is_not_support_flash", "reset_enter_production_activity_count", "all_download_successful",
				"remove_scenes_effect_when_not_full_mode", "start_sleep_timer", "stop_sleep_timer", "show_camera_preview",
				"send_email", "show_review_picture", "show_camera_exposure", "cancel_collage_mode", "click_indicator_btn",
				"show_goto_filter_first_item_layout", "update_sticker_state", "show_prime_view", "face_detector_failed",
				"update_hdr_state", "ad_close", "enable_pause_record_video", "end_record_video",
				"show_prime_full_dialog_view"}) {
			filter.addAction(action);
		}
		LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);
		prepareCameraStart(this);
		new Thread(new InitTask(this)).start();
		new Thread(new LoadDataTask(this)).start();
	}

	/**
	 * onPause resets the two static flags at once, but most teardown waits 200 ms on the decor
	 * view and then runs on the UI thread.
	 */
	@Override
	public void onPause() {
		super.onPause();
		isResumed = false;
		// Unregistering can throw if the listener was never registered, so the exception is
		// ignored.
		try {
			sensorManager.unregisterListener(this);
		} catch (Exception localException2) {
		}

		// The location provider is stopped only when location tagging is enabled, which mirrors
		// when it is expected to be running.
		if (PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("preference_location_tags", false)) {
			LocationProvider.stop();
		}

		MobclickAgent.onPageEnd("CameraMainActivity");
		MobclickAgent.onPause(this);
		// Everything inside this runnable happens 200 ms after onPause returns, so the activity
		// may already be in a later state by then.
		getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public final void run() {
				MainCamActivity.this.releaseCamera();
				try {
					if (MainCamActivity.this.orientationListener != null) {
						MainCamActivity.this.orientationListener.disable();
					}
				} catch (Exception localException1) {
				}
				if (MainCamActivity.this.glController != null) {
					CameraController controller = MainCamActivity.this.glController;
					// Marking the controller as paused before pausing the GL surface lets other
					// code see the paused state first.
					controller.paused = true;
					if (controller.glView != null) {
						controller.glView.onPause();
					}
					if (controller.renderer != null) {
						GLRender renderer = controller.renderer;
						// stop a running recording before the surface goes away
						if (renderer.recorder != null && renderer.recorder.recording) {
							renderer.recorder.stop();
							renderer.recorder.release();
						}
					}
					if (controller.canvasView != null) {
						CanvasView canvasView = controller.canvasView;
						// Removing the pending refresh callback stops the canvas from redrawing
						// while paused.
						canvasView.handler.removeCallbacks(canvasView.refreshTask);
					}
				}
				if (MainCamActivity.this.isGalleryHideScheduled()) {
					MainCamActivity.this.cancelGalleryHide();
				}
				if (MainCamActivity.this.isControlsHideScheduled()) {
					MainCamActivity.this.cancelControlsHide();
				}
				if (MainCamActivity.this.isCollageHideScheduled()) {
					MainCamActivity.this.cancelCollageHide();
				}
				if ((MainCamActivity.this.exposureLockButton != null)
						&& (MainCamActivity.this.exposureLockButton.isSelected())) {
					MainCamActivity.this.showExposure();
				}
				if ((MainCamActivity.this.moreButton != null)
						&& (MainCamActivity.this.moreButton.isSelected())) {
					MainCamActivity.this.restoreDefaultUi();
				}
				MainCamActivity.this.hideSecondaryPanel();
				// A video recording is stopped here only when videoMode is also true.
				if (MainCamActivity.this.videoMode && MainCamActivity.this.recordingVideo) {
					MainCamActivity.this.stopRecording();
				}

				// Every download panel below follows one rule. A key whose state is null or
				// "downloading" is reset to null and its OkGo tag is cancelled. Any other state is
				// left alone, so an interrupted download restarts from scratch, while a finished
				// one is kept.
				if (MainCamActivity.this.emojiStickerPanel != null) {
					EmojiStickerPanel tmpTask = MainCamActivity.this.emojiStickerPanel;
					int j = tmpTask.items.length;
					for (int i = 0; i < j; i++) {
						// Keys are offset by 12 but tags are not. Item 0 uses key "50109_12" and
						// cancels tag 0.
						String tmpState = PreferenceManager.getDefaultSharedPreferences(tmpTask.context)
								.getString("50109_" + String.valueOf(i + 12), null);
						if (tmpState == null) {
							PreferenceManager.getDefaultSharedPreferences(tmpTask.context).edit()
									.putString("50109_" + String.valueOf(i + 12), null).apply();
							OkGo.getInstance().cancelTag(i);
						} else if ((tmpState != null) && (tmpState.equals("downloading"))) {
							PreferenceManager.getDefaultSharedPreferences(tmpTask.context).edit()
									.putString("50109_" + String.valueOf(i + 12), null).apply();
							OkGo.getInstance().cancelTag(i);
						}
					}
					if ((tmpTask.dialog != null) && (tmpTask.dialog.isShowing())) {
						tmpTask.dialog.dismiss();
					}
					tmpTask.notifyDataSetChanged();
				}
				if (MainCamActivity.this.filterStickerPanel != null) {
					FilterStickerPanel tmpTask = MainCamActivity.this.filterStickerPanel;
					int k = 0;
					int j;
					// When there are fewer than 20 items, five extra slots are scanned. For
					// example, a glassesCount of 7 checks glasses_1 through glasses_12 and cancels
					// tags 0 through 11.
					if (MainCamUtil.glassesCount < 20) {
						j = MainCamUtil.glassesCount + 5;
					} else {
						j = MainCamUtil.glassesCount;
					}
					int i = 0;
					while (i < j) {
						String tmpState = PreferenceManager.getDefaultSharedPreferences(tmpTask.context)
								.getString("glasses_" + String.valueOf(i + 1), null);
						if (tmpState == null) {
							PreferenceManager.getDefaultSharedPreferences(tmpTask.context).edit()
									.putString("glasses_" + String.valueOf(i + 1), null).apply();
							// The tag is the zero-based index k, which tracks i, while the key is
							// one-based.
							OkGo.getInstance().cancelTag(k);
						} else if ((tmpState != null) && (tmpState.equals("downloading"))) {
							PreferenceManager.getDefaultSharedPreferences(tmpTask.context).edit()
									.putString("glasses_" + String.valueOf(i + 1), null).apply();
							OkGo.getInstance().cancelTag(k);
						}
						k++;

						i++;
					}
					if ((tmpTask.dialog != null) && (tmpTask.dialog.isShowing())) {
						tmpTask.dialog.dismiss();
					}
					tmpTask.notifyDataSetChanged();
				}
				if (MainCamActivity.this.blendController != null) {
					BlendController tmpTask = MainCamActivity.this.blendController;
					// Scenes are scanned exactly sceneCount times. Key scenes_n pairs with tag
					// n-1.
					int sceneCount = MainCamUtil.sceneCount;
					int j = 0;
					while (j < sceneCount) {
						String tmpState = PreferenceManager.getDefaultSharedPreferences(tmpTask.context)
								.getString("scenes_" + String.valueOf(j + 1), null);
						if (tmpState == null) {
							PreferenceManager.getDefaultSharedPreferences(tmpTask.context).edit()
									.putString("scenes_" + String.valueOf(j + 1), null).apply();
							OkGo.getInstance().cancelTag(j);
						} else if ((tmpState != null) && (tmpState.equals("downloading"))) {
							PreferenceManager.getDefaultSharedPreferences(tmpTask.context).edit()
									.putString("scenes_" + String.valueOf(j + 1), null).apply();
							OkGo.getInstance().cancelTag(j);
						}

						j++;
					}
					if ((tmpTask.dialog != null) && (tmpTask.dialog.isShowing())) {
						tmpTask.dialog.dismiss();
					}
					tmpTask.notifyDataSetChanged();
				}

				if (MainCamActivity.this.exposureController != null) {
					FrameStickerPanel tmpTask = MainCamActivity.this.exposureController;
					int k = 0;
					int j;
					// This uses the same "fewer than 20 plus five" widening as the glasses panel,
					// applied to frame_ keys.
					if (MainCamUtil.frameCount < 20) {
						j = MainCamUtil.frameCount + 5;
					} else {
						j = MainCamUtil.frameCount;
					}
					int i = 0;
					while (i < j) {
						String tmpState = PreferenceManager.getDefaultSharedPreferences(tmpTask.context)
								.getString("frame_" + String.valueOf(i + 1), null);
						if (tmpState == null) {
							PreferenceManager.getDefaultSharedPreferences(tmpTask.context).edit()
									.putString("frame_" + String.valueOf(i + 1), null).apply();
							OkGo.getInstance().cancelTag(k);
						} else if ((tmpState != null) && (tmpState.equals("downloading"))) {
							PreferenceManager.getDefaultSharedPreferences(tmpTask.context).edit()
									.putString("frame_" + String.valueOf(i + 1), null).apply();
							OkGo.getInstance().cancelTag(k);
						}
						k++;

						i++;
					}
					if ((tmpTask.dialog != null) && (tmpTask.dialog.isShowing())) {
						tmpTask.dialog.dismiss();
					}
					tmpTask.notifyDataSetChanged();
				}

				if (MainCamActivity.this.effectController != null) {
					EffectController tmpTask = MainCamActivity.this.effectController;

					int j = MainCamUtil.effectCount;
					// Keys are walked only when the list length equals effectCount. Otherwise no
					// state is reset and no tag is cancelled, but the dialog and adapter are still
					// handled.
					if (tmpTask.keys.size() == j) {
						int i = 0;
						while (i < j) {
							String tmpKey = tmpTask.keys.get(i);
							String tmpState = PreferenceManager.getDefaultSharedPreferences(tmpTask.context)
									.getString(tmpKey, null);
							if (tmpState == null) {
								PreferenceManager.getDefaultSharedPreferences(tmpTask.context).edit()
										.putString(tmpKey, null).apply();
								OkGo.getInstance().cancelTag(i);
							} else if ((tmpState != null) && (tmpState.equals("downloading"))) {
								PreferenceManager.getDefaultSharedPreferences(tmpTask.context).edit()
										.putString(tmpKey, null).apply();
								OkGo.getInstance().cancelTag(i);
							}
							i++;
						}
					}
					if ((tmpTask.dialog != null) && (tmpTask.dialog.isShowing())) {
						tmpTask.dialog.dismiss();
					}
					tmpTask.notifyDataSetChanged();
				}

				if (MainCamActivity.this.mosaicController != null) {
					MosaicController tmpTask = MainCamActivity.this.mosaicController;
					// Summer keys follow the scenes pattern: summer_n pairs with tag n-1.
					int summerCount = MainCamUtil.summerCount;
					int j = 0;
					while (j < summerCount) {
						String tmpState = PreferenceManager.getDefaultSharedPreferences(tmpTask.context)
								.getString("summer_" + String.valueOf(j + 1), null);
						if (tmpState == null) {
							PreferenceManager.getDefaultSharedPreferences(tmpTask.context).edit()
									.putString("summer_" + String.valueOf(j + 1), null).apply();
							OkGo.getInstance().cancelTag(j);
						} else if ((tmpState != null) && (tmpState.equals("downloading"))) {
							PreferenceManager.getDefaultSharedPreferences(tmpTask.context).edit()
									.putString("summer_" + String.valueOf(j + 1), null).apply();
							OkGo.getInstance().cancelTag(j);
						}

						j++;
					}
					if ((tmpTask.dialog != null) && (tmpTask.dialog.isShowing())) {
						tmpTask.dialog.dismiss();
					}
					tmpTask.notifyDataSetChanged();
				}

				if (MainCamActivity.this.emojiDownloader != null) {
					StickerTabAdapter tmpTask = MainCamActivity.this.emojiDownloader;
					int j = tmpTask.unselectedIcons.length;
					for (int i = 0; i < j; i++) {
						// Of all the tab indices, only 8 and 9 have download state, stored under
						// "emojis" and "other" and cancelled with tags 8 and 9. Every other index
						// is skipped.
						if (i == 8) {
							String tmpState = PreferenceManager.getDefaultSharedPreferences(tmpTask.context)
									.getString("emojis", null);
							if (tmpState == null) {
								OkGo.getInstance().cancelTag(i);
								PreferenceManager.getDefaultSharedPreferences(tmpTask.context).edit()
										.putString("emojis", null).apply();
							} else if ((tmpState != null) && (tmpState.equals("downloading"))) {
								OkGo.getInstance().cancelTag(i);
								PreferenceManager.getDefaultSharedPreferences(tmpTask.context).edit()
										.putString("emojis", null).apply();
							}
						} else if (i == 9) {
							String tmpState = PreferenceManager.getDefaultSharedPreferences(tmpTask.context)
									.getString("other", null);
							if (tmpState == null) {
								OkGo.getInstance().cancelTag(i);
								PreferenceManager.getDefaultSharedPreferences(tmpTask.context).edit()
										.putString("other", null).apply();
							} else if ((tmpState != null) && (tmpState.equals("downloading"))) {
								OkGo.getInstance().cancelTag(i);
								PreferenceManager.getDefaultSharedPreferences(tmpTask.context).edit()
										.putString("other", null).apply();
							}
						}

					}
					if ((tmpTask.downloadDialog != null) && (tmpTask.downloadDialog.isShowing())) {
						tmpTask.downloadDialog.dismiss();
					}
					tmpTask.notifyDataSetChanged();
				}

				try {
					// filter_table is dropped and recreated on every pause, so it always holds
					// only the current favorites. If either list is null or empty, the table is
					// left empty.
					if ((DownloadStickerPanel.favoriteNames == null) || (DownloadStickerPanel.favoriteNames.size() <= 0)
							|| (DownloadStickerPanel.typeNames == null) || (DownloadStickerPanel.typeNames.size() <= 0)) {
						SQLiteDatabase tmpDB = FilterDbHelper.getInstance(MainCamActivity.this).getWritableDatabase();
						tmpDB.execSQL("DROP TABLE IF EXISTS filter_table");
						tmpDB.execSQL("CREATE TABLE filter_table (filter_type_name varchar(20) , filter_favorite_name varchar(20));");
					} else {
						// 保存滤镜面的收藏列表到sqLite3表格
						SQLiteDatabase tmpDB = FilterDbHelper.getInstance(MainCamActivity.this).getWritableDatabase();
						tmpDB.execSQL("DROP TABLE IF EXISTS filter_table");
						tmpDB.execSQL("CREATE TABLE filter_table (filter_type_name varchar(20) , filter_favorite_name varchar(20));");
						int j = DownloadStickerPanel.favoriteNames.size();
						int i = 0;
						// Rows pair favoriteNames[i] with typeNames[i] by index, and the count is
						// taken from favoriteNames alone.
						while (i < j) {
							ContentValues tmpContentValues = new ContentValues();
							tmpContentValues.put("filter_favorite_name", DownloadStickerPanel.favoriteNames.get(i));
							tmpContentValues.put("filter_type_name", DownloadStickerPanel.typeNames.get(i));
							tmpDB.insert("filter_table", null, tmpContentValues);

							i++;
						}
					}
				} catch (Exception localException) {
				}
				MainCamActivity.this.resetFocusButtons();
			}
		}, 200L);
		isCapturing = false;
		isPaused = false;
	}
    OnlineEffectAdapter downloadAdapter = null;
    boolean isFocusShown = false;
    ImageView cropOverlayImage = null;
    ImageView faceIconView = null;
    ImageView fhdItemIcon = null;
    ImageView eyeIconView = null;
    ImageView shapeIconView = null;
    ImageView makeupIconView = null;
    TextView faceLabel = null;
    TextView fhdLabel = null;
    TextView eyeLabel = null;
    TextView shapeLabel = null;
    TextView makeupLabel = null;
    LinearLayout leftTools = null;
    LinearLayout frontZoomLayout = null;
    public MainCamLayoutManager uiController = null;
    StickerItem currentFilterEffect = null;
    ArrayList<String> downloadPaths = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        startSleepTimer(this);
        // Shared loop index for the selection scan and the padding loop further down; both depend
        // on it starting at 0.
        int i = 0;
        this.exiting = false;
        // Registration failure is ignored, so the activity still resumes without accelerometer
        // updates.
        try {
            this.sensorManager.registerListener(this, this.accelerometer, 2);
        } catch (Exception e) {
        }
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_location_tags", false)) {
            LocationProvider.start(getApplicationContext());
        }
        MobclickAgent.onPageStart("CameraMainActivity");
        MobclickAgent.onResume(this);
        // The camera restart and UI restore run 200 ms after onResume on the decor view, not
        // inline. Any exception stops the remaining steps and is swallowed, so a failure part way
        // leaves later state unrestored.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (MainCamActivity.this.orientationListener != null) {
                        MainCamActivity.this.orientationListener.enable();
                    }
                    if (MainCamActivity.this.glController != null) {
                        CameraController controller = MainCamActivity.this.glController;
                        controller.paused = false;
                        if (controller.glView != null) {
                            controller.glView.onResume();
                        }
                        if (controller.renderer != null) {
                            GLRender render = controller.renderer;
                            // reopen the camera for the current facing before restarting the preview
                            if (render.session.opened) {
                                render.session.stopPreview();
                                render.session.closeCamera();
                            }
                            render.session.setFrontCamera(render.frontCamera);
                            // startPreview hands the preview size to the controller's size listener.
                            render.session.startPreview();
                            LocalBroadcastManager.getInstance(CameraApplication.getAppContext()).sendBroadcast(new Intent("show_camera_preview"));
                        }
                    }
                    MainCamActivity.this.uiController.updateFloatingButton();
                    if (!MainCamActivity.this.collageActive) {
                        if (MainCamActivity.isIndicatorHidden()) {
                            MainCamActivity.this.enterFoodMode();
                        } else {
                            MainCamActivity.this.updateFlashMode();
                        }
                    }
                    MainCamActivity.refreshSettingStates(MainCamActivity.this);
                    MainCamActivity.this.loadGalleryThumbnail();
                    if (MainCamActivity.this.isProModeVisible()) {
                        MainCamActivity.restoreFlashAndExposure(MainCamActivity.this);
                        MainCamActivity.this.resetControlPanels();
                        if (MainCamActivity.this.isFocusShown && MainCamActivity.this.cropOverlayImage != null) {
                            MainCamActivity.this.cropOverlayImage.setVisibility(View.VISIBLE);
                        }
                    }
                    MainCamActivity.restoreFilter(MainCamActivity.this);
                    MainCamActivity.this.applyBeautySettings();
                    MainCamActivity.this.updateZoomLensVisibility();
                    // needsRefresh is cleared only after reloadCameraState returns; if the reload
                    // throws, the flag stays set and the reload is retried on the next resume.
                    if (CameraApplication.needsRefresh && (CameraApplication.isCameraStarted || CameraApplication.isCameraReady)) {
                        MainCamActivity.reloadRenderer(MainCamActivity.this);
                        CameraApplication.needsRefresh = false;
                    }
                    MainCamActivity.this.applyVideoSizeIcons();
                    if (MainCamActivity.this.filterAdapter != null) {
                        MainCamActivity.this.filterAdapter.notifyDataSetChanged();
                    }
                    if (MainCamActivity.this.cameraEffects != null) {
                        MainCamActivity.this.cameraEffects.notifyDataSetChanged();
                    }
                } catch (Exception e2) {
                }
            }
        }, 200L);
        if (this.stickerActive) {
            try {
                this.downloadPaths.clear();
                // The first entry is always the literal "delete", so adapter positions of real
                // files start at 1, never 0.
                this.downloadPaths.add("delete");
                File onlineDir = new File(EffectPaths.onlineEffectDir());
                if (onlineDir.exists() && onlineDir.isDirectory()) {
                    File[] files = onlineDir.listFiles();
                    // listFiles() can return null, for example on an I/O error; the resulting
                    // exception is swallowed by the surrounding catch, which also skips padding
                    // and setEffectNames.
                    if (files.length > 0) {
                        for (int i1 = 0; i1 < files.length; i1++) {
                            this.downloadPaths.add(files[i1].getName());
                        }
                    }
                }
                // pad the list to at least 20 entries
                if (this.downloadPaths.size() < 20) {
                    // Pads with the literal "null" up to 20 entries; e.g. "delete" plus 3 files is
                    // 4 entries, so 16 fillers are added. A list already at 20 or more is left as
                    // is.
                    int missing = 20 - this.downloadPaths.size();
                    for (int i2 = 0; i2 < missing; i2++) {
                        this.downloadPaths.add("null");
                    }
                }
                this.downloadAdapter.setData(this.downloadPaths);
                int count = this.downloadPaths.size();
                if (count > 0) {
                    boolean isStickerExsist = false;
                    for (int i3 = 0; i3 < count; i3++) {
                        // This is a substring match against every name, including "delete" and the
                        // "null" fillers, so an id that occurs inside one of those also counts as
                        // present.
                        if (this.currentFilterEffect != null && this.downloadPaths.get(i3).contains(this.currentFilterEffect.id)) {
                            isStickerExsist = true;
                        }
                    }
                    // When the selected online effect no longer has a matching file, the aux
                    // layout is clicked and every panel's selection is cleared, so no panel keeps
                    // pointing at a removed item.
                    if (!isStickerExsist) {
                        this.auxLayout.performClick();
                        this.filterStickerPanel.clearSelection();
                        this.blendController.clearSelection();
                        this.exposureController.clearSelection();
                        this.effectController.clearSelection();
                        this.mosaicController.clearSelection();
                        this.downloadAdapter.clearSelection();
                        return;
                    }
                    // i is still 0 from the top of the method, so this scans from the start and
                    // selects the first matching position, then returns.
                    for (; i < count; i++) {
                        if (this.currentFilterEffect != null && this.downloadPaths.get(i).contains(this.currentFilterEffect.id)) {
                            this.downloadAdapter.setSelectedPosition(i);
                            return;
                        }
                    }
                    return;
                }
                this.auxLayout.performClick();
                this.filterStickerPanel.clearSelection();
                this.blendController.clearSelection();
                this.exposureController.clearSelection();
                this.effectController.clearSelection();
                this.mosaicController.clearSelection();
                this.downloadAdapter.clearSelection();
            } catch (Exception e2) {
            }
            return;
        }
        try {
            // Without an active sticker, the selection is cleared before the list is rebuilt, so
            // no stale position survives into the new names.
            this.downloadAdapter.clearSelection();
            this.downloadPaths.clear();
            this.downloadPaths.add("delete");
            File onlineDir2 = new File(EffectPaths.onlineEffectDir());
            if (onlineDir2.exists() && onlineDir2.isDirectory()) {
                File[] files2 = onlineDir2.listFiles();
                if (files2.length > 0) {
                    for (int i5 = 0; i5 < files2.length; i5++) {
                        this.downloadPaths.add(files2[i5].getName());
                    }
                }
            }
            // pad the list to at least 20 entries
            if (this.downloadPaths.size() < 20) {
                int missing2 = 20 - this.downloadPaths.size();
                // This reuses i, which is still 0 here because the sticker branch above returns
                // before this point; if that branch ever stops returning, i must be reset first.
                for (; i < missing2; i++) {
                    this.downloadPaths.add("null");
                }
            }
            this.downloadAdapter.setData(this.downloadPaths);
        } catch (Exception e3) {
        }
    }

    /**
     * Updates the shutter icon and the size item icons and labels for the saved video size. This
     * runs only in indicator states 4 and 5; the front and rear cameras use separate preference
     * keys.
     */
    final void applyVideoSizeIcons() {
        if (IndicatorState.getMode() == 4 || IndicatorState.getMode() == 5) {
            if (this.glRender.frontCamera) {
                String videoSize;
                // The default depends on device memory: 1024 MB or less gives VGA, more gives HD
                // for the front camera.
                if (CameraApplication.getTotalMemoryMb() <= 1024L) {
                    videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).getString("front_camera_video_size", "video_size_vga");
                } else {
                    videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).getString("front_camera_video_size", "video_size_hd");
                }
                // A stored value not listed here returns without changing any icon. A null value,
                // or "video_size_vga", falls through to the VGA styling below.
                if (videoSize != null) {
                    if (videoSize.equals("video_size_fhd")) {
                        this.shutterButton.setImageResource(R.drawable.ic_video_fhd);
                        this.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd_sel);
                        this.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1);
                        this.eyeIconView.setImageResource(R.drawable.ic_video_item_hd);
                        this.makeupIconView.setImageResource(R.drawable.ic_video_item_vga);
                        // -256 is 0xFFFFFF00, opaque yellow, and marks the selected item; -1 is
                        // opaque white for the others.
                        this.fhdLabel.setTextColor(Color.YELLOW);
                        this.shapeLabel.setTextColor(Color.WHITE);
                        this.eyeLabel.setTextColor(Color.WHITE);
                        this.makeupLabel.setTextColor(Color.WHITE);
                        return;
                    } else if (videoSize.equals("video_size_1_1")) {
                        this.shutterButton.setImageResource(R.drawable.ic_video_1_1);
                        this.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
                        this.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1_sel);
                        this.eyeIconView.setImageResource(R.drawable.ic_video_item_hd);
                        this.makeupIconView.setImageResource(R.drawable.ic_video_item_vga);
                        this.fhdLabel.setTextColor(Color.WHITE);
                        this.shapeLabel.setTextColor(Color.YELLOW);
                        this.eyeLabel.setTextColor(Color.WHITE);
                        this.makeupLabel.setTextColor(Color.WHITE);
                        return;
                    } else if (videoSize.equals("video_size_hd")) {
                        this.shutterButton.setImageResource(R.drawable.ic_video_hd);
                        this.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
                        this.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1);
                        this.eyeIconView.setImageResource(R.drawable.ic_video_item_hd_sel);
                        this.makeupIconView.setImageResource(R.drawable.ic_video_item_vga);
                        this.fhdLabel.setTextColor(Color.WHITE);
                        this.shapeLabel.setTextColor(Color.WHITE);
                        this.eyeLabel.setTextColor(Color.YELLOW);
                        this.makeupLabel.setTextColor(Color.WHITE);
                        return;
                    } else if (!videoSize.equals("video_size_vga")) {
                        return;
                    }
                }
                this.shutterButton.setImageResource(R.drawable.ic_video_vga);
                this.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
                this.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1);
                this.eyeIconView.setImageResource(R.drawable.ic_video_item_hd);
                this.makeupIconView.setImageResource(R.drawable.ic_video_item_vga_sel);
                this.fhdLabel.setTextColor(Color.WHITE);
                this.shapeLabel.setTextColor(Color.WHITE);
                this.eyeLabel.setTextColor(Color.WHITE);
                this.makeupLabel.setTextColor(Color.YELLOW);
                return;
            }
            String videoSize2;
            // The rear default is VGA up to 1024 MB, HD up to 2048 MB, and FHD above that. For
            // example, 1536 MB defaults to HD.
            if (CameraApplication.getTotalMemoryMb() <= 1024L) {
                videoSize2 = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).getString("rear_camera_video_size", "video_size_vga");
            } else if (CameraApplication.getTotalMemoryMb() > 1024L && CameraApplication.getTotalMemoryMb() <= 2048L) {
                videoSize2 = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).getString("rear_camera_video_size", "video_size_hd");
            } else {
                videoSize2 = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).getString("rear_camera_video_size", "video_size_fhd");
            }
            if (videoSize2 != null) {
                // Only the rear camera offers UHD, so faceIconView and faceLabel are updated only
                // in this branch.
                if (videoSize2.equals("video_size_uhd")) {
                    this.shutterButton.setImageResource(R.drawable.ic_video_uhd);
                    this.faceIconView.setImageResource(R.drawable.ic_video_item_uhd_sel);
                    this.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
                    this.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1);
                    this.eyeIconView.setImageResource(R.drawable.ic_video_item_hd);
                    this.makeupIconView.setImageResource(R.drawable.ic_video_item_vga);
                    this.faceLabel.setTextColor(Color.YELLOW);
                    this.fhdLabel.setTextColor(Color.WHITE);
                    this.shapeLabel.setTextColor(Color.WHITE);
                    this.eyeLabel.setTextColor(Color.WHITE);
                    this.makeupLabel.setTextColor(Color.WHITE);
                    return;
                } else if (videoSize2.equals("video_size_fhd")) {
                    this.shutterButton.setImageResource(R.drawable.ic_video_fhd);
                    this.faceIconView.setImageResource(R.drawable.ic_video_item_uhd);
                    this.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd_sel);
                    this.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1);
                    this.eyeIconView.setImageResource(R.drawable.ic_video_item_hd);
                    this.makeupIconView.setImageResource(R.drawable.ic_video_item_vga);
                    this.faceLabel.setTextColor(Color.WHITE);
                    this.fhdLabel.setTextColor(Color.YELLOW);
                    this.shapeLabel.setTextColor(Color.WHITE);
                    this.eyeLabel.setTextColor(Color.WHITE);
                    this.makeupLabel.setTextColor(Color.WHITE);
                    return;
                } else if (videoSize2.equals("video_size_1_1")) {
                    this.shutterButton.setImageResource(R.drawable.ic_video_1_1);
                    this.faceIconView.setImageResource(R.drawable.ic_video_item_uhd);
                    this.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
                    this.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1_sel);
                    this.eyeIconView.setImageResource(R.drawable.ic_video_item_hd);
                    this.makeupIconView.setImageResource(R.drawable.ic_video_item_vga);
                    this.faceLabel.setTextColor(Color.WHITE);
                    this.fhdLabel.setTextColor(Color.WHITE);
                    this.shapeLabel.setTextColor(Color.YELLOW);
                    this.eyeLabel.setTextColor(Color.WHITE);
                    this.makeupLabel.setTextColor(Color.WHITE);
                    return;
                } else if (videoSize2.equals("video_size_hd")) {
                    this.shutterButton.setImageResource(R.drawable.ic_video_hd);
                    this.faceIconView.setImageResource(R.drawable.ic_video_item_uhd);
                    this.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
                    this.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1);
                    this.eyeIconView.setImageResource(R.drawable.ic_video_item_hd_sel);
                    this.makeupIconView.setImageResource(R.drawable.ic_video_item_vga);
                    this.faceLabel.setTextColor(Color.WHITE);
                    this.fhdLabel.setTextColor(Color.WHITE);
                    this.shapeLabel.setTextColor(Color.WHITE);
                    this.eyeLabel.setTextColor(Color.YELLOW);
                    this.makeupLabel.setTextColor(Color.WHITE);
                    return;
                } else if (!videoSize2.equals("video_size_vga")) {
                    return;
                }
            }
            this.shutterButton.setImageResource(R.drawable.ic_video_vga);
            this.faceIconView.setImageResource(R.drawable.ic_video_item_uhd);
            this.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
            this.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1);
            this.eyeIconView.setImageResource(R.drawable.ic_video_item_hd);
            this.makeupIconView.setImageResource(R.drawable.ic_video_item_vga_sel);
            this.faceLabel.setTextColor(Color.WHITE);
            this.fhdLabel.setTextColor(Color.WHITE);
            this.shapeLabel.setTextColor(Color.WHITE);
            this.eyeLabel.setTextColor(Color.WHITE);
            this.makeupLabel.setTextColor(Color.YELLOW);
        }
    }

    /**
     * The floating button position is saved on every stop, so it can be restored on a later start.
     */
    @Override
    public void onStop() {
        super.onStop();
        // This assumes the layout always contains floating_camera_button; a missing view would
        // throw here.
        FloatingCameraButton floatButton = (FloatingCameraButton) findViewById(R.id.floating_camera_button);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putFloat("float_button_position_x", floatButton.getFloatButtonPositionX()).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putFloat("float_button_position_y", floatButton.getFloatButtonPositionY()).apply();
    }

    /**
     * Visibility here follows the indicator state, the open panel, the camera facing, and the zoom
     * lens preference.
     */
    final void updateZoomLensVisibility() {
        // The zoom lens row is hidden in indicator states 0 and 1 or while a panel is open.
        // Otherwise it is shown only if flashButton2 is not selected.
        if (IndicatorState.getMode() == 0 || IndicatorState.getMode() == 1 || this.panelOpen) {
            if (this.zoomLensLayout != null) {
                this.zoomLensLayout.setVisibility(View.INVISIBLE);
            }
        } else if (this.zoomLensLayout != null && !this.panelOpen && !this.flashButton2.isSelected()) {
            this.zoomLensLayout.setVisibility(View.VISIBLE);
        }
        // With zoom lens enabled, which is the default, the front camera shows frontZoomLayout and
        // the rear camera shows leftTools. With it disabled, both are gone.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_photo_zoom_lens", true)) {
            if (this.glRender.frontCamera) {
                if (this.leftTools != null) {
                    this.leftTools.setVisibility(View.GONE);
                }
                if (this.frontZoomLayout != null) {
                    this.frontZoomLayout.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            if (this.leftTools != null) {
                this.leftTools.setVisibility(View.VISIBLE);
            }
            if (this.frontZoomLayout != null) {
                this.frontZoomLayout.setVisibility(View.GONE);
                return;
            }
            return;
        }
        if (this.leftTools != null) {
            this.leftTools.setVisibility(View.GONE);
        }
        if (this.frontZoomLayout != null) {
            this.frontZoomLayout.setVisibility(View.GONE);
        }
    }

    FilterListView renderHolder;
    int effectLevel = 1;
    EffectItem currentEffect = null;
    BeautyItem currentTiltEffect = null;
    boolean filterActive = false;
    Handler delayHandler;
    AnimatorSet fadeInAnimator = new AnimatorSet();
    AnimatorSet fadeOutAnimator = new AnimatorSet();
    AnimatorSet zoomAnimator = new AnimatorSet();
    AnimatorSet fourthAnimatorSet = new AnimatorSet();
    private AnimatorSet animSet11Show;
    private AnimatorSet animSet43Show;
    private AnimatorSet animSet11Hide;
    private AnimatorSet animSet43Hide;
    public static float previewHeight;
    private double lastLatitude = 0.0D;
    private double lastLongitude = 0.0D;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("finish_onepixel_activity"));

            // A second finish broadcast goes out 1.5 s later, so a one-pixel activity that only
            // comes up after the first call is also closed. Any exception in this block is
            // swallowed so focus handling always goes on.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public final void run() {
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
                        dividerView.setBackgroundColor(Color.TRANSPARENT);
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
                        BarUtils.setNavBarColor(MainCamActivity.this,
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
                        int filterIndex = filterAdapter.findFilterPosition(FilterCamShopActivity.appliedFilterId);
                        FilterCamShopActivity.appliedFilterId = "";
                        filterAdapter.clearSelection();
                        filterAdapter.setSelectedPosition(filterIndex);
                        filterAdapter.notifyDataSetChanged();
                        filterRecycler.smoothScrollToPosition(filterIndex);

                        // 应用滤镜
                        glRender.setLutFilter(filterAdapter.getPathAt(filterIndex - filterAdapter.filterTypes.size()), filterAdapter.getFilterType(filterIndex));
                        currentFilterName = filterAdapter.getPathAt(filterIndex - filterAdapter.filterTypes.size());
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
                        AdManager.getInstance(getApplicationContext()).loadAd(MainCamActivity.this, "chaye3");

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
            if (glController != null && glController.isFlashModeSupported(flashMode)) {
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
                        if (glController != null && glController.isFlashModeSupported(flashMode)) {
                            CameraSession session = glController.cameraSession;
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
            GLRender videoRenderer = controller.renderer;
            // The effect's video player is stopped before controller.release().
            if (videoRenderer.renderFilter != null) {
                videoRenderer.renderFilter.onStop();
            }

            controller.release();
            if (controller.cameraSession != null) {
                CameraSession session = controller.cameraSession;
                if (session.renderListener != null) {
                    session.renderListener = null;
                }
                if (session.pictureCallback != null) {
                    session.pictureCallback = null;
                }
                if (session.burstCallback != null) {
                    session.burstCallback = null;
                }
                if (session.sizeListener != null) {
                    session.sizeListener = null;
                }
                session.setFocusMoveCallback(null);
                if (session.camera != null) {
                    session.camera.setFaceDetectionListener(null);
                }

                // The static frame size is zeroed so that the next session does not start from
                // this session's dimensions.
                CameraSession.PHOTO_WIDTH = 0;
                CameraSession.PHOTO_HEIGHT = 0;
            }
            if (controller.renderer != null) {
                controller.renderer.release();
            }
            if (controller.scaleDetector != null) {
                controller.scaleDetector = null;
            }
            if (controller.canvasView != null) {
                controller.canvasView = null;
            }
            if (controller.collageMaskView != null) {
                controller.collageMaskView = null;
            }
            if (controller.scaleHandler != null) {
                controller.scaleHandler.removeMessages(0);
            }
            if (controller.uiState != null) {
                UiState state = controller.uiState;
                if (state.view != null) {
                    state.view = null;
                }
            }
            if (controller.previewContainer != null) {
                controller.previewContainer.removeAllViews();
                controller.previewContainer = null;
            }
        }

        // 释放 cameraController
        if (cameraController != null) {
            FilterFactory filterFactory = cameraController;
            if (orientationListener != null) {
                orientationListener.disable();
            }
            cameraController = null;
        }

        // 释放渲染 Holder
        if (renderHolder != null) {
            FilterListView filterView = renderHolder;
            GLRender renderer = filterView.glRender;
            // The renderer is released and nulled inside the lock shared with the render thread.
            synchronized (renderer.lock) {
                if (renderer.renderFilter != null) {
                    renderer.renderFilter.release();
                    renderer.renderFilter = null;
                }
            }
            filterView.glRender.release();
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
        if (!item.id.equals("none")) {
            currentEffect = item;
        }

        currentFilterEffect = null;
        currentTiltEffect = null;

        // 根据本地效果目录创建滤镜
        MultiPassFilter filter = createFilter(item.type,
                EffectPaths.localEffectDir() + "/" + item.displayName);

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
        MultiPassFilter filter = createFilter(item.type, EffectPaths.localEffectDir() + "/" + item.displayName);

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
        MultiPassFilter filter = createFilter(item.type, EffectPaths.onlineEffectDir() + "/" + item.displayName);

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


    private static final int MSG_COUNTDOWN = 0;
    private static final int MSG_MODE_CHANGED = 10001;
    private static final int MSG_BEAUTY_CHANGED = 10002;
    private static final int MSG_MODE_OPENED = 10003;
    private static final int MSG_MODE_CLOSED = 10005;
    public static boolean ratioFullScreen;
    ScrollView panelContent;
    public CircleImageView galleryView;
    private TextView infoText;
    // 滤镜
    FilterType currentFilter = FilterType.NONE;
    CustomViewPager beautyPager;
    private ImageView beautyIcon;
    private TextView beautyLabel2;
    boolean isAutoFocus = true;

    private Toast toastHelper;
    public SettingsHelper photoSettingsHelper;
    boolean galleryIdle = true;


    // 按类型读取目录下的 params.txt（及 glsl）构建滤镜组
    static MultiPassFilter createFilter(int type, String dir) {
        MultiPassFilter multiPassFilter = new DefaultFilterGroup();
        multiPassFilter.addFilter(new GlFilter());
        // A negative type yields only the base pass, without touching the directory.
        if (type < 0) {
            return multiPassFilter;
        }
        try {
            FileInputStream fileInputStream;
            switch (type) {
                case 0:
                    fileInputStream = new FileInputStream(new File(dir, "params.txt"));
                    ShaderParams shaderParams = FilterParamsParser.parseShaderParams(FileUtils.readAll(fileInputStream));
                    fileInputStream = new FileInputStream(new File(dir, "glsl"));
                    shaderParams.shaderSource = FileUtils.readAll(fileInputStream);
                    multiPassFilter.addFilter(new ShaderFilter(dir, shaderParams));
                    break;
                case 1:
                    fileInputStream = new FileInputStream(new File(dir, "params.txt"));
                    PresetParams presetParams = FilterParamsParser.parsePresetParams(FileUtils.readAll(fileInputStream));
                    multiPassFilter.addFilter(new PresetFilter(dir, presetParams));
                    break;
                case 2:
                    fileInputStream = new FileInputStream(new File(dir, "params.txt"));
                    CustomShaderParams customParams = FilterParamsParser.parseCustomShaderParams(FileUtils.readAll(fileInputStream));
                    fileInputStream = new FileInputStream(new File(dir, "glsl"));
                    customParams.shaderSource = FileUtils.readAll(fileInputStream);
                    multiPassFilter.addFilter(new CustomShaderFilter(dir, customParams));
                    break;
                case 3:
                    fileInputStream = new FileInputStream(new File(dir, "params.txt"));
                    FilterGroupParams groupParams = FilterParamsParser.parseGroupParams(dir, FileUtils.readAll(fileInputStream));
                    // Type 3 replaces the default group with one built from the parsed parameters,
                    // so the base pass added earlier is discarded and a new one is appended to
                    // this group.
                    multiPassFilter = new ParamFilterGroup(dir, groupParams);
                    multiPassFilter.addFilter(new GlFilter());
                    break;
                case 4:
                    fileInputStream = new FileInputStream(new File(dir, "params.txt"));
                    OverlayParams overlayParams = FilterParamsParser.parseOverlayParams(FileUtils.readAll(fileInputStream));
                    multiPassFilter.addFilter(new OverlayFilter(dir, overlayParams));
                    break;
                // Types 5 and 6 need no files from the directory.
                case 5:
                    multiPassFilter.addFilter(new SimpleEffectFilter());
                    break;
                case 6:

                    multiPassFilter.addFilter(new BasicEffectFilter());
                    break;
            }
        } catch (IOException | JSONException e) {
            return multiPassFilter;
        }
        return multiPassFilter;
    }

    @Override
    public final void onEvent(int rotation, String faceMode) {
        displayRotation = rotation;
        if (!(renderHolder == null || renderHolder.glRender == null)) {
            renderHolder.glRender.setDisplayRotation(displayRotation, renderHolder.glRender.frontCamera, !renderHolder.glRender.frontCamera);
        }
        if (faceMode != null) {
            if (faceMode.equals("no_need_face")) {
                CameraApplication.skipFaceDetection = true;
            } else if (faceMode.equals("need_face")) {
                CameraApplication.skipFaceDetection = false;
            }
        }
    }

    // 退出拍照页面界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SettingsFragment settingsFragment = (SettingsFragment) getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT");
            View collageBackground = findViewById(R.id.rl_collage_bg);
            if (settingsFragment == null) {
                // While a panel is open, Back closes the topmost layer first: collage background,
                // then indicator row, then the more menu, then the controls. It never leaves the
                // screen from this state.
                if (panelOpen) {
                    if (collageBackground.getVisibility() == View.VISIBLE) {
                        collageBackground.setVisibility(View.GONE);
                    } else if (indicatorRow.getVisibility() == View.VISIBLE) {
                        indicatorRow.setVisibility(View.GONE);
                    } else if (moreButton.isSelected()) {
                        restoreDefaultUi();
                    } else {
                        restoreControls();
                    }
                } else if (collageBackground.getVisibility() == View.VISIBLE) {
                    collageBackground.setVisibility(View.GONE);
                } else if (indicatorRow.getVisibility() == View.VISIBLE) {
                    indicatorRow.setVisibility(View.GONE);
                } else if (moreButton.isSelected()) {
                    restoreDefaultUi();
                } else {
                    // Set before the reset calls below so code they trigger can tell the screen is
                    // being left.
                    exiting = true;
                    resetBeauty();
                    //退出摄像头，恢复原来的曝光补偿
                    PreferenceManager.getDefaultSharedPreferences(this).edit().remove("rear_camera_exposure").apply();
                    // Full-screen ratio is remembered only when indicator index 3 is selected.
                    if (IndicatorState.getMode() == 3) {
                        if (ratioFullScreen) {
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_ratio_fs_when_exit_app", true).apply();
                        }
                    }

                    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("indicator_select_index_when_finish", IndicatorState.getMode()).apply();
                    // Night scene settings are reset on every exit, so a new session never starts
                    // in night mode.
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putString("preference_photo_night_scene_iso_value", "auto").apply();

                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("preference_photo_night_scene", false).apply();

                    if (CameraApplication.needResetModes || CameraApplication.needResetViews) {
                        CameraApplication.needResetModes = false;
                        CameraApplication.needResetViews = false;
                        cancelTimers();
                        resetProgress();
                        // Called twice so the more button is shown again after reset, which may
                        // change the controls.
                        showMoreButton();
                        if (glController != null) {
                            glController.stopRecording();
                            showMoreButton();
                        }
                    }

                    try {
                        Intent intent = new Intent(this, HomeCamS10Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // finish runs only if the home activity resolves; otherwise Back is
                        // consumed and the screen stays.
                        if (getPackageManager().resolveActivity(intent, 0) != null) {
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.activity_homepage_in, 0);
                        }
                    } catch (Exception e) {
                    }
                }
                // Back is consumed here whenever no settings fragment is shown; with the fragment
                // present it goes to the default handler so the fragment can be closed.
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            String string = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_volume", "volume_take_pictures");
            if (string != null) {
                if (string.equals("volume_take_pictures")) {
                    startRecording();
                } else if (string.equals("volume_record_video")) {
                    startRecording();
                } else if (string.equals("volume_zoom")) {
                    // Volume down makes each step smaller, e.g. three presses pass -0.01, -0.02
                    // and -0.03; the opposite counter is zeroed so changing direction restarts at
                    // a single step.
                    lastLongitude = lastLongitude - 0.01d;
                    lastLatitude = 0.0d;
                    glController.cameraSession.zoomBy((float) lastLongitude);
                    showMessage("x " + CamUtil.formatZoom(glController.getZoomRatio()));
                } else if (string.equals("volume_system_volume")) {
                    try {
                        // Stream 1 is the system stream; the call lowers it by one step and shows
                        // the volume UI. Some devices throw SecurityException here, which only
                        // shows an error toast.
                        audioManager.adjustStreamVolume(1, -1, 1);
                    } catch (SecurityException e2) {
                        try {
                            ToastUtil.makeText(this, getResources().getString(R.string.error)).show();
                        } catch (Exception e3) {
                        }
                    }
                }
            }
            // Volume keys are always consumed, so the system volume changes only through the
            // branch above.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            String string = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_volume", "volume_take_pictures");
            if (string != null) {
                if (string.equals("volume_take_pictures")) {
                    startRecording();
                } else if (string.equals("volume_record_video")) {
                    startRecording();
                } else if (string.equals("volume_zoom")) {
                    // Mirror of volume down: each press in the same direction grows the zoom step
                    // by 0.01.
                    lastLatitude = lastLatitude + 0.01d;
                    lastLongitude = 0.0d;
                    glController.cameraSession.zoomBy((float) lastLatitude);
                    showMessage("x " + CamUtil.formatZoom(glController.getZoomRatio()));
                } else if (string.equals("volume_system_volume")) {
                    try {
                        audioManager.adjustStreamVolume(1, 1, 1);
                    } catch (SecurityException e4) {
                        try {
                            ToastUtil.makeText(this, getResources().getString(R.string.error)).show();
                        } catch (Exception e5) {
                        }
                    }
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    final void cancelToast() {
        if (toastHelper != null) {
            toastHelper.cancel();
        }
    }

    // 拍照或拍摄之后，从图库中加载缩略图至相机前选择
    public final void loadGalleryThumbnail() {
        new AsyncTask() {
            @Override
            protected final Object doInBackground(Object[] objArr) {
                return loadThumbnail();
            }

            @Override
            protected final void onPostExecute(Object obj) {
                // The cached media entry is cleared after every load so the next lookup queries
                // the media store again.
                Bitmap bitmap = (Bitmap) obj;
                if (settingsHelper != null) {
                    settingsHelper.cachedEntry = null;
                }
                if (bitmap != null) {
                    setGalleryBitmap(bitmap);
                    setGalleryHighlight(false);
                } else {
                    MainCamActivity.resetGalleryThumbnail(MainCamActivity.this);
                    setGalleryHighlight(false);
                }
                hasGalleryImage = bitmap != null;
            }

            private Bitmap loadThumbnail() {
                SettingsHelper.MediaEntry imageEntry = settingsHelper.findLatest(false);
                SettingsHelper.MediaEntry videoEntry = settingsHelper.findLatest(true);
                // Picks the newer of the latest image and latest video by dateTaken; if only one
                // exists it is used, if neither exists the result is null. On equal dateTaken the
                // image wins.
                SettingsHelper.MediaEntry latest = (imageEntry == null || videoEntry != null) ? (imageEntry != null || videoEntry == null) ? (imageEntry == null || videoEntry == null) ? null : imageEntry.dateTaken < videoEntry.dateTaken ? videoEntry : imageEntry : videoEntry : imageEntry;
                KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                // While the keyguard restricts input no thumbnail is loaded, so the gallery button
                // falls back to its default icon instead of showing the last capture on a locked
                // screen.
                boolean locked = keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
                if (latest == null || getContentResolver() == null || locked) {
                    return null;
                }
                Bitmap bitmap = null;
                try {
                    if (latest.isVideo) {
                        bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), latest.id, 1, null);
                    } else {
                        bitmap = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), latest.id, 1, null);
                    }
                } catch (NoClassDefFoundError noClassDefFoundError) {
                } catch (Exception e) {
                }
                // Orientation 0 needs no rotation, so the extra bitmap copy is skipped.
                if (bitmap != null && latest.orientation != 0) {
                    Matrix matrix = new Matrix();
                    // Rotates around the bitmap centre, e.g. a 320x240 thumbnail with orientation
                    // 90 turns about (160, 120), so it is not shifted out of the frame.
                    matrix.setRotate((float) latest.orientation, ((float) bitmap.getWidth()) * 0.5f, ((float) bitmap.getHeight()) * 0.5f);
                    try {
                        Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        // createBitmap may return the same instance when the matrix changes
                        // nothing; recycling it in that case would destroy the bitmap being
                        // returned, so the source is recycled only when a new one was made.
                        if (createBitmap != bitmap) {
                            bitmap.recycle();
                            bitmap = createBitmap;
                        }
                    } catch (Throwable th) {
                    }
                }
                return bitmap;
            }
        }.execute(new Void[0]);
    }

    // 画廊设置图片
    public final void setGalleryBitmap(Bitmap bitmap) {
        // With the front camera and screen flash, the capture ends here, so the banner is hidden
        // and normal brightness restored.
        if (glRender != null && glRender.frontCamera && CameraApplication.frontFlashOn) {
            bannerContainer.setVisibility(View.GONE);
            setScreenBrightness(readScreenBrightness());
        }
        ((CircleImageView) findViewById(R.id.civ_gallery)).setImageBitmap(bitmap);
        showGalleryThumbnail();
        capturing = false;
        if (fromPreview) {
            // When the saved picture went through extra processing the countdown runs after 100
            // ms, otherwise after 350 ms.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_photo_watermark", false) || hasStickers() || beautyActive || filterActive || stickerActive) {
                countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 100);
                return;
            }
            countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 350);
        }
    }

    // 拍照时预览图片
    public final void reviewSavedPicture(String str) {
        // Review opens only for a capture in progress that did not come from the preview, and
        // never for photos taken for another app.
        if ((PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_review_pictures", false) || collageActive) && !fromPreview && capturing && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("deal_with_third_party_camera_photo", false)) {
            int rotation = uiController.cameraRotation;
            Intent intent = new Intent(this, CamPhotoShowActivity.class);
            intent.putExtra("saved_image_file", str);
            intent.putExtra("saved_image_rotation", rotation);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_in, 0);
        }
    }

    // 画廊缩略图选择状态变化交互
    public final void setGalleryHighlight(final boolean highlight) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                CircleImageView circleImageView = (CircleImageView) findViewById(R.id.civ_gallery);
                if (highlight) {
                    galleryIdle = false;
                    if (blinkAnimator == null) {
                        // Pulses the thumbnail between alpha 200 and 63 white every 500 ms,
                        // reversing forever until cancelled.
                        blinkAnimator = ValueAnimator.ofInt(Color.argb(200, 255, 255, 255), Color.argb(63, 255, 255, 255));
                        blinkAnimator.setEvaluator(new ArgbEvaluator());
                        blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
                        blinkAnimator.setDuration(500);
                    }
                    // A new listener is added on every highlight call and none is removed, so
                    // repeated highlights stack listeners on the shared animator.
                    blinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                            circleImageView.setColorFilter(((Integer) valueAnimator.getAnimatedValue()).intValue(), PorterDuff.Mode.MULTIPLY);
                        }
                    });
                    blinkAnimator.start();
                } else if (blinkAnimator != null) {
                    galleryIdle = true;
                    blinkAnimator.cancel();
                }
                // Runs in both branches, so the tint is cleared right away and the animator's
                // update listeners set it again while it runs.
                circleImageView.setColorFilter(null);
            }
        });
    }


    // 选择相机状态
    public final void updateCaptureState() {
        int index = IndicatorState.getMode();
        // Index 0 turns beauty off and hides the indicator whatever the camera.
        if (index == 0) {
            applyBeautyLevel(MSG_MODE_CLOSED);
            if (beautyIndicator != null) {
                beautyIndicator.setVisibility(View.INVISIBLE);
            }
        } else if (glRender != null) {
            if (glRender.frontCamera) {
                // Front camera uses its own saved level on API 21+ or devices with at least 2 GB
                // memory, otherwise the rear level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || CameraApplication.getTotalMemoryMb() >= 2048) {
                    applyBeautyLevel(MainCamActivity.MSG_BEAUTY_CHANGED);
                } else {
                    applyBeautyLevel(MainCamActivity.MSG_MODE_OPENED);
                }
            } else {
                isAutoFocus = true;
                // On the rear camera beauty is off while a sticker or filter is active.
                if (!stickerActive && !filterActive) {
                    applyBeautyLevel(MainCamActivity.MSG_MODE_OPENED);
                } else {
                    applyBeautyLevel(MainCamActivity.MSG_MODE_CLOSED);
                }
            }
        }
    }

    // 相机模式选择
    public final void applyBeautyLevel(int value) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        int beautyLevel = 0;
        int rearLevel = defaultSharedPreferences.getInt("preference_rear_beauty_level", 0);
        int frontLevel = defaultSharedPreferences.getInt("preference_front_beauty_level", 3);

        switch (value) {
            // Mode change and mode open both use the rear level (default 0); beauty change uses
            // the front level (default 3).
            case MSG_MODE_CHANGED:
            case MSG_MODE_OPENED:
                beautyLevel = rearLevel;
                break;
            case MSG_BEAUTY_CHANGED:
                beautyLevel = frontLevel;
                break;
            // 10004 forces level 3 only on the front camera; otherwise it falls through to default
            // and the level stays 0, as does any unknown value, including close.
            case 10004:
                if (glRender != null && glRender.frontCamera) {
                    beautyLevel = 3;
                    break;
                }
            default:
                break;
        }

        setBeautyLevel(beautyLevel);
    }

    // 用于保存当前界面显示美颜Tab的level
    public final void setBeautyLevel(int beautyLevel) {
        // isReady is set true just above, so the branches below always take the selected style.
        isReady = true;
        toneSelected = false;
        bigEyesSelected = false;
        faceliftSelected = false;

        if (beautyLevel == 0) {
            beautyActive = false;
            if (beautyButton != null) {
                beautyButton.setImageResource(R.drawable.selector_beauty);
            }
            if (!(filterActive || stickerActive)) {
                if (beautyIndicator != null) {
                    beautyIndicator.setVisibility(View.INVISIBLE);
                }
            }
            this.beautyLevel = 0;
            if (isReady) {
                beautyIcon.setImageResource(R.drawable.ic_beauty_smooth_sel);
                beautyLabel2.setTextColor(getResources().getColor(R.color.primary_color_blue));
            } else {
                beautyIcon.setImageResource(R.drawable.ic_beauty_smooth);
                beautyLabel2.setTextColor(Color.WHITE);
            }
        } else {
            beautyActive = true;
            if (beautyButton != null) {
                beautyButton.setImageResource(R.drawable.selector_beauty_slt);
            }
            if (beautyIndicator != null) {
                beautyIndicator.setVisibility(View.VISIBLE);
            }
            // HDR state is rechecked whenever beauty turns on.
            updateHdrState();
            this.beautyLevel = beautyLevel;
            if (isReady) {
                beautyIcon.setImageResource(R.drawable.ic_beauty_smooth_sel);
                beautyLabel2.setTextColor(getResources().getColor(R.color.primary_color_blue));
            }
        }
        refreshBeautyTabs();
        beautyPager.setCurrentItem(0);
        if (glRender != null) {
            // The level is saved for the active camera only, so front and rear keep separate
            // values. Without a renderer nothing is saved.
            glRender.setBeauty(this, beautyLevel);
            if (glRender.frontCamera) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_front_beauty_level", beautyLevel).apply();
                return;
            }
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_rear_beauty_level", beautyLevel).apply();
        }
    }
    ImageButton sceneButton;
    ImageButton exposureButton;
    LinearLayout sceneLayout;
    LinearLayout bsbExposureLayout;
    MarqueeTextView beautyLabel;
    MarqueeTextView lutLabel;
    MarqueeTextView gridLabel;
    RecyclerView lutRecycler;
    TimerTask focusTask;
    RecyclerView beautyRecycler;
    RecyclerView gridRecycler;
    BubbleSeekBar bubbleExposureSeekBar;
    View cropOverlayView;
    private TimerTask controlsHideTask;
    private TimerTask collageHideTask;
    private final Timer autoCaptureTimer = new Timer();
    private volatile int frameCounter = 0;
    private final Timer controlsTimer = new Timer();
    private volatile int controlsState = 0;
    private final Timer collageTimer = new Timer();

    public final void resetFilter() {
        DownloadStickerPanel downloadAdapter = this.filterAdapter;
        downloadAdapter.selectedPosition = 1;
        downloadAdapter.notifyDataSetChanged();
        this.glRender.setFilterType(FilterType.NONE);
        this.currentFilter = FilterType.NONE;
        this.filterActive = false;
        this.filterButton.setImageResource(R.drawable.selector_filter);
        this.currentFilterName = null;
        this.currentFilterType = null;
    }

    public final void resetEffects() {
        this.cameraEffects.clearSelection();
        this.emojiStickerPanel.clearSelection();
        this.filterStickerPanel.clearSelection();
        this.blendController.clearSelection();
        this.exposureController.clearSelection();
        this.effectController.clearSelection();
        this.mosaicController.clearSelection();
        this.downloadAdapter.clearSelection();
        EffectItem defaultConfig = new EffectItem("none", -1, "none", "passthrough");
        applyFilterSelection(defaultConfig);
        this.stickerActive = false;
        this.stickerButton.setImageResource(R.drawable.selector_sticker);
        if (this.currentEffect != null) {
            this.currentEffect = null;
        }
        if (this.backupEffect != null) {
            this.backupEffect = null;
        }
        if (CameraApplication.effectEnabled) {
            CameraApplication.effectEnabled = false;
        }
        if (this.glRender != null) {
            this.glRender.faceCount = 0;
        }
        if (isTiltShiftOn() || isTiltLineShift()) {
            this.cameraEffects.selectFirstItem();
        }
    }

    final void resetBeauty() {
        if (this.stickerActive) {
            resetEffects();
        }
        if (this.filterActive) {
            resetFilter();
        }
        resetFaceliftAndEyesPrefs();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_beauty_tone_level", 0).apply();
        this.setBeautyLevel(0);
        this.beautyButton.setImageResource(R.drawable.selector_beauty);
        this.beautyIndicator.setVisibility(View.INVISIBLE);
        this.filterStickerPanel.clearSelection();
        this.blendController.clearSelection();
        this.exposureController.clearSelection();
        this.effectController.clearSelection();
        this.mosaicController.clearSelection();
        this.downloadAdapter.clearSelection();
    }

    public final boolean isProModeActive() {
        return this.captureState == 1;
    }

    public final void cancelProModeHide() {
        if (this.isProModeActive()) {
            if (this.timerTask != null) {
                this.timerTask.cancel();
                this.timerTask = null;
            }
            this.captureState = 0;
        }
    }

    static Map<String, Integer> buildFlashIconMap() {
        HashMap<String, Integer> flash_icons = new HashMap<>();
        flash_icons.put("flash_on", R.drawable.ic_flash_on);
        flash_icons.put("flash_auto", R.drawable.ic_flash_auto);
        flash_icons.put("flash_off", R.drawable.ic_flash_off);
        flash_icons.put("flash_torch", R.drawable.ic_food_flash_torch);
        return flash_icons;
    }

    public static String parseAspectRatio(String s) {
        String[] parts = s.split(" ");
        if (parts.length < 2) {
            return "4x3";
        }
        int i = Integer.valueOf(parts[0]);
        int width = Integer.valueOf(parts[1]);
        double d = i, w = width;
        double aspectRatio = d / w;
        if (Math.abs(aspectRatio - 1.0d) < 0.05d) {
            return "1x1";
        }
        if (Math.abs(aspectRatio - 1.3333333f) < 0.05d) {
            return "4x3";
        }
        return "fs";
    }

    public static String getVideoSizeRatio(String size_code) {
        int width;
        int height;
        if (size_code == null) {
            return "fs";
        }
        if (size_code.equals("video_size_uhd")) {
            width = 3840;
            height = 2160;
        } else if (size_code.equals("video_size_fhd")) {
            width = 1920;
            height = 1080;
        } else if (size_code.equals("video_size_1_1")) {
            width = 1440;
            height = 1440;
        } else if (size_code.equals("video_size_hd")) {
            width = 1280;
            height = 720;
        } else if (size_code.equals("video_size_vga")) {
            width = 640;
            height = 480;
        } else {
            width = 640;
            height = 480;
        }
        double ratio = (double) width / (double) height;
        if (Math.abs(ratio - 1.0) < 0.05) {
            return "1x1";
        }
        return Math.abs(ratio - (double) 1.3333333f) < 0.05 ? "4x3" : "fs";
    }

    public final boolean isButtonSelected() {
        if (moreButton == null) {
            return false;
        }
        return moreButton.isSelected();
    }

    public final boolean hasStickers() {
        if (stickerView != null) {
            return stickerView.getBank().size() != 0;
        }
        return false;
    }

    private void scheduleGalleryHide() {
        this.frameCounter = 1;
        final class GalleryHideTask extends TimerTask {
            @Override
            public final void run() {
                MainCamActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (MainCamActivity.this.focusTask != null) {
                            Animation scaleIn = AnimationUtils.loadAnimation(MainCamActivity.this, R.anim.anim_gallery_scale_in);
                            MainCamActivity.this.galleryThumb.startAnimation(scaleIn);
                            scaleIn.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public final void onAnimationEnd(Animation animation) {
                                    MainCamActivity.this.galleryThumb.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public final void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public final void onAnimationStart(Animation animation) {
                                }
                            });
                        }
                    }
                });
            }
        }
        this.autoCaptureTimer.schedule(this.focusTask = new GalleryHideTask(), 3000L);
    }

    public final void cancelGalleryHide() {
        if (this.isGalleryHideScheduled()) {
            if (this.focusTask != null) {
                this.focusTask.cancel();
                this.focusTask = null;
            }
            this.frameCounter = 0;
        }
    }

    public final boolean isGalleryHideScheduled() {
        return this.frameCounter == 1;
    }

    private void showGalleryThumbnail() {
        if (panelOpen && (this.capturing || this.capturing2)) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            if (!preferences.getBoolean("preference_review_pictures", false)) {
                capturing2 = false;
                galleryThumb.setVisibility(View.VISIBLE);
                android.view.animation.Animation scaleOut = AnimationUtils.loadAnimation(this, R.anim.anim_gallery_scale_out);
                this.galleryThumb.startAnimation(scaleOut);
                if (isGalleryHideScheduled()) {
                    cancelGalleryHide();
                }
                scheduleGalleryHide();
            }
        }
    }

    public final boolean isHardwareSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && this.hasLargeMemory && this.glController.camera2Supported;
    }

    private void scheduleControlsHide(long j) {
        if (this.zoomLensLayout != null) {
            this.zoomLensLayout.setVisibility(View.INVISIBLE);
        }
        if (this.exposureSeekBar != null) {
            this.exposureSeekBar.setVisibility(View.VISIBLE);
            exposureLowIcon.setVisibility(View.VISIBLE);
            exposureHighIcon.setVisibility(View.VISIBLE);
        }
        if (this.exposureLockButton != null) {
            this.exposureLockButton.setVisibility(View.INVISIBLE);
        }
        this.controlsState = 1;
        class ControlsHideTask extends TimerTask {
            @Override
            public final void run() {
                MainCamActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (MainCamActivity.this.controlsHideTask != null) {
                            MainCamActivity.this.controlsState = 0;
                            if (MainCamActivity.this.exposureSeekBar != null) {
                                MainCamActivity.this.exposureSeekBar.setVisibility(View.INVISIBLE);
                                MainCamActivity.this.exposureLowIcon.setVisibility(View.INVISIBLE);
                                MainCamActivity.this.exposureHighIcon.setVisibility(View.INVISIBLE);
                            }
                            if (MainCamActivity.this.exposureLockButton != null) {
                                MainCamActivity.this.exposureLockButton.setVisibility(View.INVISIBLE);
                            }
                            if (MainCamActivity.this.zoomLensLayout != null && !MainCamActivity.this.panelOpen && !MainCamActivity.this.flashButton2.isSelected()) {
                                MainCamActivity.this.zoomLensLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }
        this.controlsHideTask = new ControlsHideTask();
        this.controlsTimer.schedule(this.controlsHideTask, j);
    }

    public final boolean isControlsHideScheduled() {
        return this.controlsState == 1;
    }

    public final void cancelControlsHide() {
        if (this.isControlsHideScheduled()) {
            if (this.controlsHideTask != null) {
                this.controlsHideTask.cancel();
                this.controlsHideTask = null;
            }
            this.controlsState = 0;
            this.exposureSeekBar.setVisibility(View.INVISIBLE);
            this.exposureLowIcon.setVisibility(View.INVISIBLE);
            this.exposureHighIcon.setVisibility(View.INVISIBLE);
            this.exposureLockButton.isSelected();
            this.exposureLockButton.setVisibility(View.INVISIBLE);
        }
    }

    public final boolean isCollageHideScheduled() {
        return this.collageState == 1;
    }

    public final void scheduleCollageHide(TimerTask task) {
        if (this.isCollageHideScheduled()) {
            this.cancelCollageHide();
        }
        this.collageState = 1;
        this.collageHideTask = task;
        this.collageTimer.schedule(this.collageHideTask, 3000);
    }

    public final void cancelCollageHide() {
        if (this.isCollageHideScheduled()) {
            if (this.collageHideTask != null) {
                this.collageHideTask.cancel();
                this.collageHideTask = null;
            }
            this.collageState = 0;
        }
    }

    final void disableProMode() {
        MobclickAgent.onEvent(this, "main_click_pro_off");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        ((RelativeLayout) findViewById(R.id.pro_mode)).setVisibility(View.INVISIBLE);
        this.bottomBar3.setVisibility(View.GONE);
        this.uiController.refresh();
        this.beautyButton.setVisibility(View.VISIBLE);
        this.filterButton.setVisibility(View.VISIBLE);
        this.stickerButton.setVisibility(View.VISIBLE);
        if (this.glRender != null && this.glRender.frontCamera) {
            this.flashButton2.setClickable(true);
            this.flashButton2.setImageResource(R.drawable.ic_flash_off);
            frontFlashMode = "front_flash_off";
        }

        this.resetControlPanels();
        if (this.glRender != null && this.glRender.frontCamera) {
            this.setBeautyLevel(preferences.getInt("preference_front_beauty_level", 3));
        }
    }

    public final boolean isProModeVisible() {
        return ((RelativeLayout) findViewById(R.id.pro_mode)).getVisibility() == View.VISIBLE;
    }

    public final void resetControlPanels() {
        this.resetIsoPanel();
        this.resetScenePanel();
        this.resetColorPanel();
        this.resetWhiteBalancePanel();
        this.resetExposurePanel();
        this.resetFocusPanel();
        this.hintText.setVisibility(View.INVISIBLE);
        this.cropOverlayImage.setVisibility(View.INVISIBLE);
        this.cropOverlayView.setVisibility(View.INVISIBLE);
    }

    public final void resetIsoPanel() {
        this.isoLayout.setSelected(false);
        this.isoButton.setImageResource(R.drawable.ic_iso);
        this.gridRecycler.setVisibility(View.INVISIBLE);
        this.gridLabel.setTextColor(this.getResources().getColor(R.color.white));
    }

    public final void resetScenePanel() {
        this.sceneLayout.setSelected(false);
        this.sceneButton.setImageResource(R.drawable.ic_scene);
        this.lutRecycler.setVisibility(View.INVISIBLE);
        this.beautyLabel.setTextColor(this.getResources().getColor(R.color.white));
    }

    public final void resetColorPanel() {
        this.colorLayout.setSelected(false);
        this.colorButton.setImageResource(R.drawable.ic_color);
        this.colorList.setVisibility(View.INVISIBLE);
        this.colorLabel.setTextColor(this.getResources().getColor(R.color.white));
    }

    public final void resetWhiteBalancePanel() {
        this.whiteBalanceLayout.setSelected(false);
        this.whiteBalanceButton.setImageResource(R.drawable.ic_white_balance);
        this.beautyRecycler.setVisibility(View.INVISIBLE);
        this.lutLabel.setTextColor(this.getResources().getColor(R.color.white));
    }

    public final void resetExposurePanel() {
        this.exposureLayout.setSelected(false);
        this.exposureButton.setImageResource(R.drawable.ic_exposure_btn);
        this.bubbleExposureSeekBar.setVisibility(View.INVISIBLE);
        this.bsbExposureLayout.setVisibility(View.INVISIBLE);
        this.exposureLabel.setTextColor(this.getResources().getColor(R.color.white));
    }

    public final void resetFocusPanel() {
        this.focusLayout.setSelected(false);
        this.focusButton.setImageResource(R.drawable.ic_focus);
        this.focusList.setVisibility(View.INVISIBLE);
        this.focusLabel.setTextColor(this.getResources().getColor(R.color.white));
    }

    public static boolean isServiceRunning(Context context, String service_name) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> running = am.getRunningServices(1000);
            if (running.size() <= 0) return false;
            for (int i = 0; i < running.size(); i++) {
                if (running.get(i).service.getClassName().toString().equals(service_name)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public final boolean isHdrOn() {
        return settingStates.get(1).equals("hdr_on");
    }

    public final boolean isVignetteOn() {
        return settingStates.get(6).equals("vignette_on");
    }

    public final boolean isTiltShiftOn() {
        return settingStates.get(7).equals("tilt_shift_on");
    }

    public final boolean isTiltLineShift() {
        return settingStates.get(7).equals("tilt_line_shift");
    }

    public static boolean isIndicatorHidden() {
        return IndicatorState.getMode() == 0;
    }

    public final void hideCollage() {
        if (collageActive) {
            collageIndicator.setVisibility(View.GONE);
            collageActive = false;
            // the cells of an unfinished collage are discarded
            cameraModeSwitch.reset();
            collageIndicator.setIndex(0);
            glController.setCollageMode(0);
            if (autoCollageButton != null) {
                autoCollageButton.setVisibility(View.INVISIBLE);
            }
            Fragment collage_fragment = getFragmentManager().findFragmentById(R.id.fragment_collage);
            if (collage_fragment != null) {
                View fragment_view = collage_fragment.getView();
                if (fragment_view != null) {
                    ImageButton btn_none = (ImageButton) fragment_view.findViewById(R.id.ib_ratio_1x1);
                    ImageButton btn_2strip = (ImageButton) fragment_view.findViewById(R.id.ib_collage_1x2);
                    ImageButton btn_2square = (ImageButton) fragment_view.findViewById(R.id.ib_collage_2x1);
                    ImageButton btn_4grid = (ImageButton) fragment_view.findViewById(R.id.ib_collage_2x2);
                    ImageButton btn_3strip = (ImageButton) fragment_view.findViewById(R.id.ib_collage_1x3);
                    ImageButton btn_3square = (ImageButton) fragment_view.findViewById(R.id.ib_collage_3x1);
                    ImageButton btn_9grid = (ImageButton) fragment_view.findViewById(R.id.ib_collage_3x3);
                    btn_none.setImageResource(R.drawable.collage_none_slt);
                    btn_2strip.setImageResource(R.drawable.collage_1x2);
                    btn_2square.setImageResource(R.drawable.collage_2x1);
                    btn_4grid.setImageResource(R.drawable.collage_2x2);
                    btn_3strip.setImageResource(R.drawable.collage_1x3);
                    btn_3square.setImageResource(R.drawable.collage_3x1);
                    btn_9grid.setImageResource(R.drawable.collage_3x3);
                }
            }
        }
        try {
            Message msg = Message.obtain();
            msg.what = 1;
            mainHandler.sendMessage(msg);
        } catch (Exception ignored) {
        }
    }

    public static float previewScale;
    boolean isFlashOn, isNightOn, isHdrOn, isGridOn;
	private ImageView sceneIconView, beautyIconView, bigEyesIcon;
    private TextView shutterSpeedText, apertureText, bigEyesLabel;
    
	// Resizes the preview and the mask views for "1x1", "4x3" or full screen.
	private void applyAspectRatio(final String ratio) {
	    // While the layout is locked, every ratio change is ignored, including the mask and flag
	    // updates.
	    if(IndicatorState.locked){
	        return;
        }
		final View maskTop = findViewById(R.id.mask_square1);
		final View maskBottom = findViewById(R.id.mask_square2);
		final View indicatorLayout = findViewById(R.id.indicator_layout);
		final View beautyLayout = findViewById(R.id.ib_beauty);
		final View imageView = findViewById(R.id.civ_gallery);
		final View topBar = findViewById(R.id.top_bar);
		// Height is read before any animation moves the bar. It stays 0 if the bar has not been
		// laid out yet, and then every margin below loses the bar offset.
		final int topBarHeight = topBar.getHeight();
		final int availableWidth = ScreenUtil.getScreenWidth();
		final int availableHeight = ScreenUtil.getScreenHeight();
		final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
		final RelativeLayout.LayoutParams maskTopParams = (RelativeLayout.LayoutParams) maskTop.getLayoutParams();
		final RelativeLayout.LayoutParams maskBottomParams = (RelativeLayout.LayoutParams) maskBottom.getLayoutParams();
		// The return value is discarded. The indicator's size is never changed here, only its
		// background colour.
		indicatorLayout.getLayoutParams();
		if (ratio.equals("1x1")) {
			// The animation has zero duration, so it snaps the top bar back to translation 0 at
			// once in case an earlier mode shifted it.
			ObjectAnimator topMaskAnim = ObjectAnimator.ofFloat(topBar, "translationY", topBar.getHeight(), 0);
			topMaskAnim.setDuration(0);
			topMaskAnim.start();
			topBar.setBackgroundColor(getResources().getColor(R.color.primary_background));
			indicatorLayout.setBackgroundColor(getResources().getColor(R.color.primary_background));
			maskTop.setVisibility(View.VISIBLE);
			maskBottom.setVisibility(View.VISIBLE);
			// Both bar flags false means the screen is coming from full screen. The masks slide in
			// only if flash or night is also set; otherwise nothing is animated.
			if (!barsVisible43 && !barsVisible11) {
				if (isFlashOn || isNightOn) {
					ObjectAnimator topBarAnim = ObjectAnimator.ofFloat(maskTop, "translationY", -(topBarHeight + maskTop.getHeight()), 0);
					ObjectAnimator bottomMenuAnim = ObjectAnimator.ofFloat(maskBottom, "translationY", maskBottom.getHeight(), 0);
					// The shared AnimatorSet gets one more listener on every call. Earlier
					// listeners stay attached and run again on later end or cancel events.
					animSet11Hide.setDuration(100);
					animSet11Hide.addListener(new AnimatorListenerAdapter() {
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							// The capture area can sit below the top bar only when the bottom
							// space under a 4:3 frame can hold twice the beauty button plus half
							// the gallery thumbnail. For example, a 1080x2340 screen with a 120 px
							// top bar leaves 2340 - 1440 - 120 = 780 px.
							if ((beautyLayout.getHeight() + imageView.getHeight() / 2) * 2 < availableHeight - availableWidth * 4 / 3 - topBarHeight) {
								// The square is centred inside where a 4:3 frame would sit. With a
								// width of 1080 the 4:3 height is 1440, so the offset is (1440 -
								// 1080) / 2 = 180, plus the top bar.
								layoutParams.topMargin = topBarHeight + (availableWidth * 4 / 3 - availableWidth) / 2;
								layoutParams.height = availableWidth;
							} else {
								layoutParams.topMargin = (availableWidth * 4 / 3 - availableWidth) / 2;
								layoutParams.height = availableWidth;
							}
							// The masks fill the gap between the top bar and the square, and the
							// gap from the square's bottom edge to the screen bottom. They are
							// derived from layoutParams, so they must be set after it.
							maskTopParams.topMargin = topBar.getHeight();
							maskTopParams.height = layoutParams.topMargin - maskTopParams.topMargin;
							maskBottomParams.topMargin = layoutParams.topMargin + availableWidth;
							maskBottomParams.height = ScreenUtil.getScreenHeight() - maskBottomParams.topMargin;
						}

						// Cancel runs the same layout as end, so an interrupted transition still
						// leaves the preview and masks in the square geometry.
						public void onAnimationCancel(Animator animation) {
							super.onAnimationCancel(animation);
							if ((beautyLayout.getHeight() + imageView.getHeight() / 2) * 2 < availableHeight - availableWidth * 4 / 3 - topBarHeight) {
								layoutParams.topMargin = topBarHeight + (availableWidth * 4 / 3 - availableWidth) / 2;
								layoutParams.height = availableWidth;
							} else {
								layoutParams.topMargin = (availableWidth * 4 / 3 - availableWidth) / 2;
								layoutParams.height = availableWidth;
							}
							maskTopParams.topMargin = topBar.getHeight();
							maskTopParams.height = layoutParams.topMargin - maskTopParams.topMargin;
							maskBottomParams.topMargin = layoutParams.topMargin + availableWidth;
							maskBottomParams.height = ScreenUtil.getScreenHeight() - maskBottomParams.topMargin;
						}
					});
					animSet11Hide.play(topBarAnim).with(bottomMenuAnim);
					animSet11Hide.start();
					isFlashOn = false;
					isNightOn = false;
				}
			} else {
				// This is the 4:3 to square path. The top mask starts just above its final place
				// instead of above the bar as well.
				ObjectAnimator topBarAnim = ObjectAnimator.ofFloat(maskTop, "translationY", -maskTop.getHeight(), 0);
				ObjectAnimator bottomMenuAnim = ObjectAnimator.ofFloat(maskBottom, "translationY", maskBottom.getHeight(), 0);
				animSet43Hide.setDuration(100);
				animSet43Hide.addListener(new AnimatorListenerAdapter() {
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						if ((beautyLayout.getHeight() + imageView.getHeight() / 2) * 2 < availableHeight - availableWidth * 4 / 3 - topBarHeight) {
							layoutParams.topMargin = topBarHeight + (availableWidth * 4 / 3 - availableWidth) / 2;
							layoutParams.height = availableWidth;
						} else {
							layoutParams.topMargin = (availableWidth * 4 / 3 - availableWidth) / 2;
							layoutParams.height = availableWidth;
						}
						maskTopParams.topMargin = topBar.getHeight();
						maskTopParams.height = layoutParams.topMargin - maskTopParams.topMargin;
						maskBottomParams.topMargin = layoutParams.topMargin + availableWidth;
						maskBottomParams.height = ScreenUtil.getScreenHeight() - maskBottomParams.topMargin;
					}

					public void onAnimationCancel(Animator animation) {
						super.onAnimationCancel(animation);
						if ((beautyLayout.getHeight() + imageView.getHeight() / 2) * 2 < availableHeight - availableWidth * 4 / 3 - topBarHeight) {
							layoutParams.topMargin = topBarHeight + (availableWidth * 4 / 3 - availableWidth) / 2;
							layoutParams.height = availableWidth;
						} else {
							layoutParams.topMargin = (availableWidth * 4 / 3 - availableWidth) / 2;
							layoutParams.height = availableWidth;
						}
						maskTopParams.topMargin = topBar.getHeight();
						maskTopParams.height = layoutParams.topMargin - maskTopParams.topMargin;
						maskBottomParams.topMargin = layoutParams.topMargin + availableWidth;
						maskBottomParams.height = ScreenUtil.getScreenHeight() - maskBottomParams.topMargin;
					}
				});
				animSet43Hide.play(topBarAnim).with(bottomMenuAnim);
				animSet43Hide.start();
				barsVisible43 = false;
				barsVisible11 = false;
			}
			// In this class these booleans record which ratio was last applied rather than the
			// flash, night, HDR or grid features. The 4x3 and full-screen branches test and reset
			// them to choose their transition.
			isHdrOn = true;
		} else if (ratio.equals("4x3")) {
			ObjectAnimator topMaskAnim = ObjectAnimator.ofFloat(topBar, "translationY", topBar.getHeight(), 0);
			topMaskAnim.setDuration(0);
			topMaskAnim.start();
			// This is the path from full screen. The masks are simply hidden, with no animation.
			if (isFlashOn || isNightOn) {
				maskTop.setVisibility(View.GONE);
				maskBottom.setVisibility(View.GONE);
				if ((beautyLayout.getHeight() + imageView.getHeight() / 2) * 2 < availableHeight - availableWidth * 4 / 3 - topBarHeight) {
					layoutParams.topMargin = topBarHeight;
					layoutParams.height = availableWidth * 4 / 3;
					indicatorLayout.setBackgroundColor(getResources().getColor(R.color.primary_background));
					topBar.setBackgroundColor(getResources().getColor(R.color.primary_background));
				} else {
					layoutParams.topMargin = 0;
					layoutParams.height = availableWidth * 4 / 3;
					// When the bar overlaps the preview, it uses the translucent colour so the
					// frame shows through.
					topBar.setBackgroundColor(getResources().getColor(R.color.translucent_bar_background));
					indicatorLayout.setBackgroundColor(getResources().getColor(R.color.primary_background));
				}
				isFlashOn = false;
				isNightOn = false;
			} else if (isHdrOn || isGridOn) {
				if ((beautyLayout.getHeight() + imageView.getHeight() / 2) * 2 < availableHeight - availableWidth * 4 / 3 - topBarHeight) {
					layoutParams.topMargin = topBarHeight;
					layoutParams.height = availableWidth * 4 / 3;
					indicatorLayout.setBackgroundColor(getResources().getColor(R.color.primary_background));
					topBar.setBackgroundColor(getResources().getColor(R.color.primary_background));
				} else {
					layoutParams.topMargin = 0;
					layoutParams.height = availableWidth * 4 / 3;
					topBar.setBackgroundColor(getResources().getColor(R.color.translucent_bar_background));
					indicatorLayout.setBackgroundColor(getResources().getColor(R.color.primary_background));
				}
				ObjectAnimator topMaskObj = ObjectAnimator.ofFloat(maskTop, "translationY", 0, -maskTop.getHeight());
				ObjectAnimator bottomMaskObj = ObjectAnimator.ofFloat(maskBottom, "translationY", 0, maskBottom.getHeight());
				animSet43Show.setDuration(0);
				animSet43Show.addListener(new AnimatorListenerAdapter() {
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						maskTop.setVisibility(View.GONE);
						maskBottom.setVisibility(View.GONE);
					}

					public void onAnimationCancel(Animator animation) {
						super.onAnimationCancel(animation);
						maskTop.setVisibility(View.GONE);
						maskBottom.setVisibility(View.GONE);
					}
				});
				animSet43Show.play(topMaskObj).with(bottomMaskObj);
				animSet43Show.start();
				isHdrOn = false;
				isGridOn = false;
			}
			barsVisible43 = true;
		} else {
			// Any ratio other than "1x1" or "4x3" is treated as full screen, with the preview
			// pinned to the top.
			layoutParams.topMargin = 0;
			// When a navigation bar is present but shown, its height, returned by the utility
			// call, is added to the preview height.
			if (ScreenUtil.hasNavigationBar(CameraApplication.getInstance())) {
				if (ScreenUtil.isFullScreen) {
					layoutParams.height = availableHeight;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						BarUtils.setNavBarColor(this, getResources().getColor(R.color.primary_background));
					}
				} else {
					layoutParams.height = availableHeight + BarUtils.getNavBarHeight();
				}
			} else {
				layoutParams.height = availableHeight;
			}
			// When coming from 4:3, the masks are already off screen, so only visibility and
			// colours change.
			if (barsVisible43 || barsVisible11) {
				maskTop.setVisibility(View.GONE);
				maskBottom.setVisibility(View.GONE);
				topBar.setBackgroundColor(getResources().getColor(R.color.translucent_bar_background));
    			indicatorLayout.setBackgroundColor(0x2059524D);
				barsVisible43 = false;
				barsVisible11 = false;
			} else if (isHdrOn || isGridOn) {
				ObjectAnimator topMaskObj = ObjectAnimator.ofFloat(maskTop, "translationY", 0, -maskTop.getHeight());
				ObjectAnimator bottomMaskObj = ObjectAnimator.ofFloat(maskBottom, "translationY", 0, maskBottom.getHeight());
				animSet11Show.setDuration(100);
				animSet11Show.addListener(new AnimatorListenerAdapter() {
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						maskTop.setVisibility(View.GONE);
						maskBottom.setVisibility(View.GONE);
						topBar.setBackgroundColor(getResources().getColor(R.color.translucent_bar_background));
		    			indicatorLayout.setBackgroundColor(0x2059524D);
					}

					public void onAnimationCancel(Animator animation) {
						super.onAnimationCancel(animation);
						maskTop.setVisibility(View.GONE);
						maskBottom.setVisibility(View.GONE);
						topBar.setBackgroundColor(getResources().getColor(R.color.translucent_bar_background));
		    			indicatorLayout.setBackgroundColor(0x2059524D);
					}
				});
				animSet11Show.play(topMaskObj).with(bottomMaskObj);
				animSet11Show.start();
				isHdrOn = false;
				isGridOn = false;
			} else if (isFlashOn || isNightOn) {
				maskTop.setVisibility(View.GONE);
				maskBottom.setVisibility(View.GONE);
				topBar.setBackgroundColor(getResources().getColor(R.color.translucent_bar_background));
				indicatorLayout.setBackgroundColor(0x2059524D);
				isFlashOn = true;
				isNightOn = false;
			}
			// This flag is always set on leaving this branch, so a later 1x1 or 4x3 call takes its
			// from-full-screen path.
			isFlashOn = true;
		}
	}   
    
    // add collage.
    public final void setCollageLayout(String style) {
    	try {
        // A scene effect is removed by broadcast before a collage starts. It is then only active
        // while not in collage mode.
        if (CameraApplication.sceneEffectActive) {
    		Intent intent = new Intent("remove_scenes_effect_when_not_full_mode");
    	    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    	}
    	if (isHdrOn()) {
    		updateHdrState();
    	}
    	// This is set before the switch, so each inner collageActive test is always true here.
    	collageActive = true;   
        // Collage styles map to types 1 through 6 on both the GL controller and the composer. An
        // unknown style changes neither, but the indicator still shows and the flash button is
        // still disabled.
        switch (style) {
	    case "1x2":   
	    	if (collageActive){
                glController.setCollageMode(1);
            }    		 
	   		cameraModeSwitch.setMode(1);   	
	   		break;
	    case "2x1": 
	    	if (collageActive) {
                glController.setCollageMode(2);
            }   		 
	   		cameraModeSwitch.setMode(2);  	
	   		break;
	    case "2x2":
	    	if (collageActive) {
                glController.setCollageMode(3);
            }
	   		cameraModeSwitch.setMode(3);
	   		break;
	    case "1x3":
	    	if (collageActive) {
                glController.setCollageMode(4);
            }
	    	cameraModeSwitch.setMode(4);
	   		break;
	    case "3x1":   	 
	    	if (collageActive) {
                glController.setCollageMode(5);
            }
	   		cameraModeSwitch.setMode(5);	  	 	   	
	   		break;
	    case "3x3":
	      if (collageActive)
	        glController.setCollageMode(6);
	      cameraModeSwitch.setMode(6);
	      break;
	    }
		collageIndicator.setVisibility(View.VISIBLE);
		// Flash is disabled at once. After 700 ms it becomes clickable again only if collage mode
		// is still on and the camera is previewing.
		if (flashButton != null) { 
	         flashButton.setImageResource(R.drawable.ic_flash_useless);
	         flashButton.setClickable(false);
	         getWindow().getDecorView().postDelayed(new Runnable() {
				@Override
				public void run() {	
					if(collageActive){
					 if (glController.isPreviewing()){
			              flashButton.setClickable(true);			          
					 } else {
						flashButton.setClickable(false);
					 }
					}
				}
			}, 700);	         
		}
    	} catch(Exception ignore) {
    	}
    }
    
    /**
     * On indicator index 4 the back button only gets the switch-camera icon and is not re-enabled.
     * On other indexes back and gallery are enabled again. Null views are skipped because this can
     * run before they are bound.
     */
    final public void restoreRecordUi() {
		if(IndicatorState.getMode()==4){
			if (backButton != null){
				backButton.setImageResource(R.drawable.selector_switch_camera);
			}
		}
		else{
			if (backButton!= null){
				backButton.setEnabled(true);
			}
			if (galleryThumb != null){
				galleryThumb.setEnabled(true);
			}
		}
    	if (moreButton != null){
    	    moreButton.setVisibility(View.VISIBLE);  
    	}
        if (shutterButton2 != null){
            shutterButton2.setVisibility(View.VISIBLE);
        }
    	if (shutterButton != null){
            shutterButton.setVisibility(View.VISIBLE);
        }
    }
	
	@Override
	public void onClick(View v) {	
		switch (v.getId()) {
		case R.id.skin_level_none:
		    selectBeautyLevel(0);  	
			reportBeautyClick(0);
			break;	
		case R.id.skin_level_1:
		    selectBeautyLevel(1);
			reportBeautyClick(1);
			break;
		case R.id.skin_level_2:
		    selectBeautyLevel(2);
			reportBeautyClick(2);
			break;
		case R.id.skin_level_3:
		    selectBeautyLevel(3);
			reportBeautyClick(3);
			break;
		case R.id.skin_level_4:
		    selectBeautyLevel(4);
			reportBeautyClick(4);
			break;
		case R.id.skin_level_5:
		    selectBeautyLevel(5);
			reportBeautyClick(5);
			break;
		case R.id.tone_level_none:
		    selectBeautyLevel(0);  			
			reportBeautyClick(0);
			break;
		case R.id.tone_level_1:
		    selectBeautyLevel(1);
			reportBeautyClick(1);
			break;
		case R.id.tone_level_2:
		    selectBeautyLevel(2);
			reportBeautyClick(2);
			break;
		case R.id.tone_level_3:
		    selectBeautyLevel(3);
			reportBeautyClick(3);
			break;
		case R.id.tone_level_4:
		    selectBeautyLevel(4);
			reportBeautyClick(4);
			break;
		case R.id.tone_level_5:
		    selectBeautyLevel(5);
			reportBeautyClick(5);
			break;	
		case R.id.facelift_level_none:
		    selectBeautyLevel(0);
			reportBeautyClick(0);
			break;
		case R.id.facelift_level_1:
		    selectBeautyLevel(1);
			reportBeautyClick(1);
			break;
		case R.id.facelift_level_2:
		    selectBeautyLevel(2);
			reportBeautyClick(2);
			break;
		case R.id.facelift_level_3:
		    selectBeautyLevel(3);
			reportBeautyClick(3);
			break;
		case R.id.facelift_level_4:
		    selectBeautyLevel(4);
			reportBeautyClick(4);
			break;
		case R.id.facelift_level_5:
		    selectBeautyLevel(5);
			reportBeautyClick(5);
			break;	
		case R.id.bigeyes_level_none:
		    selectBeautyLevel(0);				
			reportBeautyClick(0);
			break;
		case R.id.bigeyes_level_1:
		    selectBeautyLevel(1);
			reportBeautyClick(1);
			break;
		case R.id.bigeyes_level_2:
		    selectBeautyLevel(2);
			reportBeautyClick(2);
			break;
		case R.id.bigeyes_level_3:
		    selectBeautyLevel(3);
			reportBeautyClick(3);
			break;
		case R.id.bigeyes_level_4:
		    selectBeautyLevel(4);
			reportBeautyClick(4);
			break;
		case R.id.bigeyes_level_5:
		    selectBeautyLevel(5);
			reportBeautyClick(5);
			break;
		}
	}
	
	final void refreshBeautyTabs() {
		beautyIcon.setImageResource(R.drawable.ic_beauty_smooth);
		sceneIconView.setImageResource(R.drawable.ic_beauty_tone);
		beautyIconView.setImageResource(R.drawable.ic_beauty_facelift);
		bigEyesIcon.setImageResource(R.drawable.ic_beauty_big_eyes);
		beautyLabel2.setTextColor(Color.WHITE);
		shutterSpeedText.setTextColor(Color.WHITE);
		apertureText.setTextColor(Color.WHITE);
		bigEyesLabel.setTextColor(Color.WHITE);
		// This stays 0 when no tab is selected, or when the renderer is missing, so that case
		// saves level 0.
		int levelPrefValue = 0;
		// The tabs are checked in a fixed order, so only the first true flag takes effect.
		if(isReady){
			beautyIcon.setImageResource(R.drawable.ic_beauty_smooth_sel);
			beautyLabel2.setTextColor(getResources().getColor(R.color.primary_color_blue));
			if(glRender != null) {
				if (glRender.frontCamera) {
					// The front camera defaults to level 3 and the rear camera to 0. Each camera
					// keeps its own saved beauty level.
					levelPrefValue = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_front_beauty_level", 3);
				} else {
					levelPrefValue = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_rear_beauty_level", 0);
				}
			}
		}
		else if(toneSelected){
			sceneIconView.setImageResource(R.drawable.ic_beauty_tone_sel);
			shutterSpeedText.setTextColor(getResources().getColor(R.color.primary_color_blue));
			levelPrefValue = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_tone_level", 0);
		}
		else if(faceliftSelected){
			beautyIconView.setImageResource(R.drawable.ic_beauty_facelift_sel);
			apertureText.setTextColor(getResources().getColor(R.color.primary_color_blue));
			levelPrefValue = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_facelift_level", 0);
		}
		else if(bigEyesSelected){
			bigEyesIcon.setImageResource(R.drawable.ic_beauty_big_eyes_sel);
			bigEyesLabel.setTextColor(getResources().getColor(R.color.primary_color_blue));
			levelPrefValue = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_bigeyes_level", 0);
		}
		selectBeautyLevel(levelPrefValue);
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
    private TextView meteringText;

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

            this.batteryText.setTextColor(Color.WHITE);
            this.skinLevel2Text.setTextColor(Color.WHITE);
            this.skinLevel3Text.setTextColor(Color.WHITE);
            this.dateText.setTextColor(Color.WHITE);
            this.resolutionText.setTextColor(Color.WHITE);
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

            this.gammaText.setTextColor(Color.WHITE);
            this.noiseText.setTextColor(Color.WHITE);
            this.toneLevel3Text.setTextColor(Color.WHITE);
            this.exposureText.setTextColor(Color.WHITE);
            this.meteringText.setTextColor(Color.WHITE);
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

            this.faceliftLevel1Text.setTextColor(Color.WHITE);
            this.faceliftLevel2Text.setTextColor(Color.WHITE);
            this.faceliftLevel3Text.setTextColor(Color.WHITE);
            this.faceliftLevel4Text.setTextColor(Color.WHITE);
            this.faceliftLevel5Text.setTextColor(Color.WHITE);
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

            this.bigEyesLevel1Text.setTextColor(Color.WHITE);
            this.bigEyesLevel2Text.setTextColor(Color.WHITE);
            this.bigEyesLevel3Text.setTextColor(Color.WHITE);
            this.bigEyesLevel4Text.setTextColor(Color.WHITE);
            this.bigEyesLevel5Text.setTextColor(Color.WHITE);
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
                if (this.glRender.frontCamera) {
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
            if (glRender.frontCamera) {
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
        this.glRender.setBeauty(this, skinLevel);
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
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        // Lookups on camera id "0" can fail when the camera service is busy or the id is missing.
        // Every Exception and Error is mapped to false so this check never crashes the caller.
        try {
            Integer level = ((CameraManager) this.getSystemService("camera")).getCameraCharacteristics("0").get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            // INFO_SUPPORTED_HARDWARE_LEVEL returns an Integer, and comparing it with an int unboxes
            // it. If the key is absent on a device, the null unboxing throws, and the catch below
            // turns that into false.
            if (level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL) {
                full = true;
            }
            return full;
        } catch (Exception exception) {
            return false;
        } catch (Error error) {
            return false;
        }
    }
    private CameraStaggeredGridLayoutManager onlineEffectLayoutManager;
    private LinearLayoutManager ratioLayoutManager;
    private LinearLayout beautyBar;
    private LinearLayout lutBar;
    private LinearLayout sizeBar;
    private LinearLayout gridBar;
    RecyclerView onlineEffectRecycler;
    RecyclerView stickerTabRecycler;
    private View histogramView;
    private View gridLineView;
    private View levelLineView;
    private View horizonView;

    EffectItem savedFilter;
    View record4kOption, square1440Option;

    final boolean isPopupShown() {
        return indicatorRow != null && indicatorRow.getVisibility() == View.VISIBLE;
    }

    final boolean isNightModeOn() {
        return settingStates.get(12).equals("night_on");
    }

    final void updateBottomBar() {
        bottomBar3.setVisibility(isNightModeOn() ? View.VISIBLE : View.GONE);
    }

    final void stopRecordTimer() {
        if (previewTask != null) {
            previewTask.cancel();
            previewTask = null;
        }
        handler.removeMessages(274);
    }

    // The recorder reports the saved file off the UI thread; the short video opens from there.
    static void onVideoSaved(MainCamActivity activity, String path) {
        activity.runOnUiThread(new ShowSavedVideoRunnable(activity, path));
    }

    final void resetEnterProductionCount() {
        cameraIdleCount = 0;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("enter_production_activity_count", 0).apply();
    }

    final void releaseCamera() {
        if (glController != null) {
            glController.cameraSession.closeCamera();
        }
    }

    // Runs on the GL thread: grabs the preview for the flip (0 button, 1 swipe up, 2 swipe down),
    // then the session reopens the other camera.
    final void openCamera(int cameraId) {
        new CaptureTask(this, cameraId).run();
    }

    /**
     * Builds the beauty pager, the filter list, the effect and sticker grids and their tab bar,
     * and wires every selection listener. Each findViewById result is used right away with no null
     * check, so every id must exist in the current layout. The four beauty pages are inflated here
     * and are not part of the activity layout.
     */
    private void initViews() {
        bottomContainer = (FrameLayout) findViewById(R.id.rl_effect);
        zoomLensLayout = (RelativeLayout) findViewById(R.id.zoom_lens_layout);
        closeButton = (ImageButton) findViewById(R.id.close_panel);
        stickerPanel = findViewById(R.id.sticker_layout);
        filterPanel = (FrameLayout) findViewById(R.id.filter_layout);
        toolPanel = findViewById(R.id.tool_panel);
        optionPanel = findViewById(R.id.option_panel);
        effectTabBar = findViewById(R.id.effect_tab_bar);
        stickerTabBar = findViewById(R.id.sticker_tab_list);
        filterTabBar = findViewById(R.id.filter_tab_bar);
        filterActiveView = findViewById(R.id.filter_active_point);
        stickerActiveView = findViewById(R.id.sticker_active_point);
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
        // the page shown picks the beauty setting the level buttons set
        beautyPager.addOnPageChangeListener(new BeautyPageChangeListener(this));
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
                filterRecycler.smoothScrollToPosition(0);
            }
        });
        filterRecycler = (RecyclerView) findViewById(R.id.filter_list);
        filterRecycler.setHasFixedSize(true);
        GridLayoutManager filterLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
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
                        filterAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ignored) {
                }
            }
        });
        filterAdapter.setOnFilterChangeListener(new DownloadStickerPanel.OnFilterChangeListener() {
            public final void onFilterSelected(int pos, FilterType type) {
                // The STORE entry opens the store and changes no filter state.
                if (type == FilterType.STORE) {
                    openFilterShop(MainCamActivity.this);

                } else {
                    // The filter name is looked up again for each use below. The "Oslo" check only
                    // sends an extra analytics event.
                    if (FilterChecks.getFilterName(type).equals("Oslo"))
                        MobclickAgent.onEvent(MainCamActivity.this, "main_click_firstfilter");
                    EventLogger.log(MainCamActivity.this, "main_click_filters_para",
                            FilterChecks.getFilterName(type));
                    // Unpaid, the prime-only filters open the paywall as the random filter does.
                    if (!SettingsHelper.isPrimeUser(MainCamActivity.this) && RandomFilterClickListener.isPrimeFilter(type)) {
                        LocalBroadcastManager.getInstance(MainCamActivity.this).sendBroadcast(new Intent("show_prime_view"));
                        return;
                    }
                    showMessage(FilterChecks.getFilterName(type));
                    if (FilterChecks.isLutFilter(type)) {
                        // custom zip filter
                        if (DownloadStickerPanel.downloadedFilters.size() > 0) {
                            // Adapter positions run as the built-in filters (95 and the
                            // favourites), then the downloaded filters, then the custom zip
                            // filters. For example, with 3 downloaded filters, position 100 maps
                            // to custom path index 100 - 95 - 3 = 2.
                            glRender.setLutFilter(filterAdapter.getPathAt(pos - filterAdapter.filterTypes.size() - DownloadStickerPanel.downloadedFilters.size()),
                                    type);
                            currentFilterName = filterAdapter.getPathAt(pos - filterAdapter.filterTypes.size() - DownloadStickerPanel.downloadedFilters.size());
                            currentFilterType = type;
                        } else {
                            // With no downloaded filters, custom items follow the built-ins
                            // directly, so position 97 maps to path index 2.
                            glRender.setLutFilter(filterAdapter.getPathAt(pos - filterAdapter.filterTypes.size()), type);
                            currentFilterName = filterAdapter.getPathAt(pos - filterAdapter.filterTypes.size());
                            currentFilterType = type;
                        }

                    } else {
                        // A built-in filter clears the remembered custom path and type, so nothing
                        // later treats it as a zip filter.
                        glRender.setFilterType(type);
                        currentFilter = type;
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
            @Override
            public final boolean canScrollVertically() {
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
                    restoreControls();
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
                resetBeauty();

                auxLayout.setVisibility(View.VISIBLE);
                beautyPanel.setVisibility(View.INVISIBLE);
                beautyIndicator.setVisibility(View.VISIBLE);
                stickerButton.setImageResource(R.drawable.selector_sticker_slt);

                updateHdrState();
                disableTiltShift();

                // The tilt line shift is kept only when the first catalog effect is chosen. Any
                // other effect removes it.
                if (!selectedItem.equals(EffectCatalog.EFFECTS.get(0))) {
                    disableTiltShift();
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
            @Override
            public final boolean canScrollVertically() {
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
                    resetBeauty();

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
                            resetBeauty();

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
                    resetBeauty();

                    auxLayout.setVisibility(View.VISIBLE);
                    beautyPanel.setVisibility(View.INVISIBLE);
                    applyLutSelection(effectItem);

                    beautyIndicator.setVisibility(View.VISIBLE);
                    updateHdrState();

                    disableTiltShift();
                    // Only this panel notifies the bottom menu adapter after a selection.
                    adapter.notifyDataSetChanged();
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
                    resetBeauty();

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
                    resetBeauty();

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
                    resetBeauty();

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
                    resetBeauty();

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
        ratioLayoutManager = new LinearLayoutManager(this);
        ratioLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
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
                    bottomPanel.notifyDataSetChanged();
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
                    bottomPanel.notifyDataSetChanged();
                }

                // Reached only when no branch above returned early after reselecting a matching
                // item.
                bottomPanel.clearSelection();
            }
        });
    }
    public static boolean switchingCamera;
    public static boolean switchingFacing;
    boolean stickerVisible;
    private LinearLayout bottomLayout;
    protected FilterFactory filterFactory;
    boolean camera2Available;
    private Timer focusTimer;
    private TextView longPressTipText;
    FrameLayout maskView;
    private double lastAngle;
    private boolean isFlat;
    private double azimuthDegrees;

    final class HideTipTask extends TimerTask {
        private HideTipTask() {
        }

        HideTipTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            MainCamActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (MainCamActivity.this.collageHideTask != null) {
                        MainCamActivity.this.cancelCollageHide();
                        MainCamActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
        if (n2 == 1 && 3 == n) {
            if (DownloadStickerPanel.selectedNames.size() > 0) {
                DownloadStickerPanel.selectedNames.clear();
                DownloadStickerPanel.selectedTypes.clear();
                DownloadStickerPanel.selectedCount = 0;
            }
            int n3 = this.filterAdapter.findFilterPosition(intent.getStringExtra("apply_filter"));
            this.filterAdapter.clearSelection();
            this.filterAdapter.setSelectedPosition(n3);
            this.filterAdapter.notifyDataSetChanged();
            this.filterRecycler.smoothScrollToPosition(n3);
            this.glRender.setLutFilter(this.filterAdapter.getPathAt(n3 - this.filterAdapter.filterTypes.size()), this.filterAdapter.getFilterType(n3));
            this.currentFilterName = this.filterAdapter.getPathAt(n3 - this.filterAdapter.filterTypes.size());
            this.currentFilterType = this.filterAdapter.getFilterType(n3);
            this.filterActive = true;
            this.beautyPanel.setVisibility(View.VISIBLE);
            this.auxLayout.setVisibility(View.INVISIBLE);
            this.filterButton.setImageResource(com.sytenia.camerahd.R.drawable.selector_filter_slt);
            this.beautyIndicator.setVisibility(View.VISIBLE);
            this.updateHdrState();
        }
    }

    final void requestCameraAndStoragePermission() {
        try {
            permissionCallback = new PermissionUtils.FullCallback() {
                @Override
                public final void onGranted(final List<String> granted) {
                }

                @Override
                public final void onDenied(final List<String> list, final List<String> denied) {
                    if (!list.isEmpty()) {
                        final Activity activity = MainCamActivity.this;
                        if (activity != null) {
                            new AlertDialog.Builder(activity).setTitle(android.R.string.dialog_alert_title)
                                    .setMessage(com.sytenia.camerahd.R.string.camera_permission_denied_forever_message)
                                    .setPositiveButton(android.R.string.ok, new PermissionDialogSettingsListener())
                                    .setNegativeButton(android.R.string.cancel, new CameraPermissionDialogCancelListener(activity)).setCancelable(false).create().show();
                        }
                        return;
                    }
                    try {
                        MainCamActivity.this.finish();
                    } catch (Exception ex) {
                    }
                }
            };
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } catch (Exception ignored) {
            try {
                ToastUtil.makeText(this, com.sytenia.camerahd.R.string.camera_permission_denied_forever_message).show();
            } catch (Exception ignored2) {
            }
        }
    }

    final void requestMicrophonePermission() {
        try {
            permissionCallback = new PermissionUtils.FullCallback() {
                @Override
                public final void onGranted(final List<String> granted) {
                }

                @Override
                public final void onDenied(final List<String> list, final List<String> denied) {
                    if (!list.isEmpty()) {
                        final Activity activity = MainCamActivity.this;
                        if (activity != null) {
                            new AlertDialog.Builder(activity).setTitle(android.R.string.dialog_alert_title)
                                    .setMessage(com.sytenia.camerahd.R.string.microphone_permission_denied_forever_message)
                                    .setPositiveButton(android.R.string.ok, new PermissionDialogSettingsListener())
                                    .setNegativeButton(android.R.string.cancel, new PermissionDialogCancelListener()).setCancelable(false).create().show();
                        }
                    }
                }
            };
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.RECORD_AUDIO}, 0);
        } catch (Exception ignored) {
            try {
                ToastUtil.makeText(this, com.sytenia.camerahd.R.string.microphone_permission_denied_forever_message).show();
            } catch (Exception ignored2) {
            }
        }
    }

    /**
     * The answer to the last permission request goes to its callback as PermissionUtils would
     * hand it: all granted, or the denied ones with those the user denied for good.
     */
    PermissionUtils.FullCallback permissionCallback;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> granted = new ArrayList<>(), denied = new ArrayList<>(), deniedForever = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    deniedForever.add(permissions[i]);
                }
            }
        }
        if (permissionCallback != null && denied.isEmpty()) {
            permissionCallback.onGranted(granted);
        } else if (permissionCallback != null) {
            permissionCallback.onDenied(deniedForever, denied);
        }
    }

    public static void requestLocationPermission() {
        try {
            final MainCamActivity screen = instance;
            screen.permissionCallback = new PermissionUtils.FullCallback() {
                @Override
                public final void onGranted(final List<String> granted) {
                }

                @Override
                public final void onDenied(final List<String> list, final List<String> denied) {
                    if (!list.isEmpty()) {
                        final Activity activity = screen;
                        if (activity != null) {
                            new AlertDialog.Builder(activity).setTitle(android.R.string.dialog_alert_title)
                                    .setMessage(com.sytenia.camerahd.R.string.location_permission_denied_forever_message)
                                    .setPositiveButton(android.R.string.ok, new PermissionDialogSettingsListener())
                                    .setNegativeButton(android.R.string.cancel, new PermissionDialogCancelListener()).setCancelable(false).create().show();
                        }
                    }
                }
            };
            ActivityCompat.requestPermissions(screen, new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onTrimMemory(final int n) {
        super.onTrimMemory(n);
        if (n == 10) {
            System.gc();
        } else if (n == 15) {
            System.gc();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (this.hideMessageHandler != null) {
            this.hideMessageHandler.removeMessages(273);
        }
        this.lastActivityTime = System.currentTimeMillis();
    }

    final void cancelTimers() {
        if (this.blinkTimer != null) {
            this.blinkTimer.cancel();
            this.blinkTimer = null;
        }
        if (handler != null) {
            this.handler.removeMessages(274);
        }
    }

    final void resetProgress() {
        this.pendingCount = 0;
        if (this.progressBar != null) {
            this.progressBar.animate().scaleX(1.0F).scaleY(1.0F).setDuration(0L).start();
            this.progressBar.setProgress(0);
            this.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    final void hideCountdownText() {
        if (this.longPressTipText != null) {
            this.longPressTipText.setVisibility(View.GONE);
        }
    }

    private int readScreenBrightness() {
        ContentResolver contentResolver = this.getContentResolver();
        int i = 0;
        try {
            i = Settings.System.getInt(contentResolver, "screen_brightness");
        } catch (Settings.SettingNotFoundException e) {
        }
        return i;
    }

    private void resetScreenBrightness() {
        final Window window = this.getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.screenBrightness = 1.0f;
        window.setAttributes(attributes);
    }

    private void setScreenBrightness(final int n) {
        final Window window = this.getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.screenBrightness = n / 255.0f;
        window.setAttributes(attributes);
    }

    public final boolean isBrightnessBarVisible() {
        if (exposureSeekBar != null) {
            return this.exposureSeekBar.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    public final void hideBrightnessViews() {
        if (this.exposureSeekBar != null) {
            this.exposureSeekBar.setVisibility(View.INVISIBLE);
        }
        if (this.exposureLowIcon != null) {
            this.exposureLowIcon.setVisibility(View.INVISIBLE);
        }
        if (this.exposureHighIcon != null) {
            this.exposureHighIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSensorChanged(final SensorEvent sensorEvent) {
        if (sensorEvent == null) {
            return;
        }
        // low-pass filter on the raw sensor values
        for (int i = 0; i < 3; ++i) {
            this.accelerometerValues[i] = this.accelerometerValues[i] * 0.8f + sensorEvent.values[i] * 0.19999999f;
        }
        final double n = this.accelerometerValues[0];
        final double n2 = this.accelerometerValues[1];
        final double n3 = this.accelerometerValues[2];
        final double sqrt = Math.sqrt(n * n + n2 * n2 + n3 * n3);
        if (sqrt > 1.0E-8) {
            this.lastAngle = Math.asin(-n3 / sqrt) * 180.0 / 3.141592653589793;
            if (!(Math.abs(this.lastAngle) > 70.0)) {
                this.isFlat = true;
                this.azimuthDegrees = Math.atan2(-n, n2) * 180.0 / 3.141592653589793;
                if (this.azimuthDegrees < -0.0) {
                    this.azimuthDegrees += 360.0;
                }
                if (this.isFlat) {
                    this.accelX = this.azimuthDegrees;
                    this.zoomLevel = this.accelX;
                    double current = this.accelX;
                    double rotation = this.uiController.cameraRotation;
                    this.accelX = current - rotation;
                    // keep the relative angle within (-180, 180]
                    if (this.accelX < -180.0) {
                        this.accelX += 360.0;
                        return;
                    }
                    if (this.accelX > 180.0) {
                        this.accelX -= 360.0;
                    }
                }
                return;
            }
        }
        this.isFlat = false;
    }

    public static MainCamActivity getInstance() {
        return instance;
    }

    @Override
    public final void onPurchasesUpdated(final List<Purchase> list) {
        if (list != null) {
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); ++i) {
                    final Purchase purchase = list.get(i);
                    if (TextUtils.equals(purchase.getSku(), "com.galaxyx.vip.yearly")) {
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_prime_month", true).apply();
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_the_app_had_show_ad", true).apply();
                        if (this.filterAdapter != null) {
                            this.filterAdapter.notifyDataSetChanged();
                        }
                        if (this.cameraEffects != null) {
                            this.cameraEffects.notifyDataSetChanged();
                        }
                    } else if (TextUtils.equals(purchase.getSku(), "com.galaxyx.vip.onetimepay")) {
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_remove_ad", true).apply();
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_the_app_had_show_ad", true).apply();
                        if (this.filterAdapter != null) {
                            this.filterAdapter.notifyDataSetChanged();
                        }
                        if (this.cameraEffects != null) {
                            this.cameraEffects.notifyDataSetChanged();
                        }
                    }
                }
                return;
            }
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_prime_month", false).apply();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_remove_ad", false).apply();
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_prime_month", false).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_remove_ad", false).apply();
    }

    // The pro-mode tool strip and the panel above it, which slide down together while focus is shown.
    LinearLayout horizontalScrollViewLayout;
    View hdrPanel;

    static void prepareCameraStart(MainCamActivity activity) {
        switchingCamera = false;
        switchingFacing = false;
        if (activity.switchCameraButton != null) {
            activity.switchCameraButton.setImageResource(com.sytenia.camerahd.R.drawable.selector_switch_camera);
        }
        if (IndicatorState.getMode() == 0) {
            try {
                if (activity.glController.flashOn) {
                    activity.flashButton.setImageResource(com.sytenia.camerahd.R.drawable.ic_flash_off);
                }
            } catch (Exception e) {
            }
        }
        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("first_create_folder", true)) {
            File file = new File(SettingsHelper.getStorageDir(activity.settingsHelper.getSaveFolder()).getAbsolutePath());
            if (!file.exists()) {
                file.mkdirs();
            }
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("first_create_folder", false)
                    .apply();
        }
        activity.updateCaptureState();
        ((RelativeLayout) activity.findViewById(com.sytenia.camerahd.R.id.pro_mode)).animate().alpha(0.0F)
                .setDuration(0L).start();
        activity.horizontalScrollViewLayout.animate().alpha(0.0F).setDuration(0L).start();
        activity.hdrPanel.animate().alpha(0.0F).setDuration(0L).start();
        if (activity.maskView == null) {
            activity.maskView = (FrameLayout) activity.findViewById(com.sytenia.camerahd.R.id.mask_view);
        }
        activity.glRender.setOnCameraReadyListener(new CameraReadyPreviewRunnable(activity));
    }

    static void initCountryInfo() {
        try {
            String country = Locale.getDefault().getCountry();
            if (country != null) {
                RegionInfo.countryCode = country;
                if (country.equals("CN")) {
                    RegionInfo.isChina = true;
                    return;
                }
                RegionInfo.isChina = false;
                return;
            }
            RegionInfo.countryCode = "CN";
        } catch (Exception e) {
        }
    }

    static void reportCamera2Support(MainCamActivity activity) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        if (defaultSharedPreferences.getBoolean("preference_send_support_camera_api_info", true)) {
            boolean supported = activity.isHardwareLevelFull();
            SharedPreferences.Editor editor = defaultSharedPreferences.edit();
            if (supported) {
                MobclickAgent.onEvent(activity, "is_support_camera2_para", "yes");
            } else {
                MobclickAgent.onEvent(activity, "is_support_camera2_para", "no");
            }
            editor.putBoolean("preference_send_support_camera_api_info", false);
            editor.apply();
        }
    }

    static void toggleHdr(MainCamActivity activity) {
        if (!activity.panelOpen && activity.isHardwareSupported() && IndicatorState.getMode() != 0) {
            if (activity.settingStates.get(1).equals("hdr_off")) {
                // switch off features that cannot run together with HDR
                activity.restoreDefaultUi();
                if (activity.exposureLockButton.isSelected()) {
                    activity.showExposure();
                }
                if (activity.isNightModeOn() && IndicatorState.getMode() != 0) {
                    toggleNightScene(activity);
                }
                if (activity.isNightModeOn() && IndicatorState.getMode() != 0) {
                    toggleNightScene(activity);
                }
                if (activity.fragmentShowing) {
                    activity.clickCollageBg(null);
                }
                if ("flash_torch".equals(activity.flashMode) && IndicatorState.getMode() != 0) {
                    activity.exitFoodMode();
                }
                activity.resetExposure();
                if (activity.beautyActive) {
                    activity.setBeautyLevel(0);
                }
                if (activity.pendingFilterValue != 0) {
                    activity.glRender.setToneLevel(0);
                    activity.pendingFilterValue = 0;
                }
                if (activity.stickerActive) {
                    activity.resetEffects();
                }
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                if (defaultSharedPreferences.getBoolean("preference_first_use_hdr", true)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getResources().getString(com.sytenia.camerahd.R.string.hdr_dialog_title));
                    builder.setMessage(activity.getResources().getString(com.sytenia.camerahd.R.string.hdr_dialog_message));
                    builder.setPositiveButton(activity.getResources().getString(com.sytenia.camerahd.R.string.hdr_dialog_positive), null);
                    AlertDialog dialog = builder.create();
                    dialog.setOnShowListener(new DialogShowListener(activity, dialog));
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    try {
                        dialog.show();
                    } catch (Exception e) {
                    }
                    SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                    editor.putBoolean("preference_first_use_hdr", false);
                    editor.apply();
                }
                MobclickAgent.onEvent(activity, "main_click_hdr");
                activity.settingStates.set(1, "hdr_on");
                activity.adapter.notifyDataSetChanged();
                return;
            }
            activity.updateHdrState();
            return;
        }
        if (IndicatorState.getMode() != 0 && !activity.panelOpen) {
            try {
                ToastUtil.makeText(activity,
                        activity.getResources().getString(com.sytenia.camerahd.R.string.not_support_hdr)).show();
            } catch (Exception e) {
            }
            if (activity.glController != null) {
                MobclickAgent.onEvent(activity, "hdr_error_para",
                        Build.VERSION.SDK_INT + "," + activity.camera2Available + "," + activity.glController.hardwareLevel);
            }
        }
    }


    private static final int MSG_TICK = 274;
    public static float scaleFactor;
    SeekBar sensitivitySeekBar;
    public boolean noiseReductionOn;
    private TextView rapidCountdown;
    private LinearLayout rapidControls;
    RecyclerView bottomTabRecycler;
    ScrollView settingsScrollView;
    LinearLayout proModeLayout;
    FrameLayout filterPanel;
    boolean videoActionPending;
    public OnCameraResult onCameraResult;
    boolean nightSceneAvailable = true;
    ArrayList<String> frontIsoSettings = new ArrayList<>();

    // Switches the grid overlay between none and 3x3.
    static void toggleGrid(MainCamActivity activity) {
        // A stored value other than the two known grid values is left as it is and only re-saved.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = preferences.edit();
        String grid = preferences.getString("preference_grid", "preference_grid_none");
        if (grid.equals("preference_grid_none")) {
            MobclickAgent.onEvent(activity, "main_click_grid_9");
            grid = "preference_grid_3x3";
        } else if (grid.equals("preference_grid_3x3")) {
            MobclickAgent.onEvent(activity, "main_click_grid_none");
            grid = "preference_grid_none";
        }
        editor.putString("preference_grid", grid);
        editor.apply();
        // drops the "preference_" prefix
        activity.settingStates.set(2, grid.substring(11, grid.length()));
        // 6 draws the 3x3 lines, 0 none
        ((CollageMaskView) activity.findViewById(R.id.grid_lines)).setCollageFlag(grid.equals("preference_grid_3x3") ? 6 : 0);
        activity.adapter.notifyDataSetChanged();
    }

    static void toggleTouchShot(MainCamActivity activity) {
        if (activity.settingStates.get(3).equals("touch_off")) {
            MobclickAgent.onEvent(activity, "main_click_touch_on");
            activity.settingStates.set(3, "touch_on");
        } else {
            activity.settingStates.set(3, "touch_off");
            MobclickAgent.onEvent(activity, "main_click_touch_off");
        }
        activity.adapter.notifyDataSetChanged();
    }

    // Cycles the self timer through 0, 3, 5, 10 and 15 seconds.
    static void cycleTimer(MainCamActivity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = preferences.edit();
        String current = preferences.getString("preference_timer", "0");
        String next;
        switch (current) {
            case "0":
                next = "3";
                break;
            case "3":
                next = "5";
                break;
            case "5":
                next = "10";
                break;
            case "10":
                next = "15";
                break;
            case "15":
                next = "0";
                break;
            // An unknown stored value restarts the cycle at "0" rather than failing.
            default:
                next = "0";
                break;
        }
        // When the cycle wraps back to "0", a countdown already running is cancelled so no shot
        // fires from the old setting.
        if (next.equals("0") && activity.isProModeActive()) {
            activity.cancelProModeHide();
        }
        editor.putString("preference_timer", next);
        editor.apply();
        MobclickAgent.onEvent(activity, "main_click_timer_" + next + "s");
        // The analytics event and the index 4 state are both built from next, for example
        // "main_click_timer_10s" and "timer_10s".
        activity.settingStates.set(4, "timer_" + next + "s");
        activity.adapter.notifyDataSetChanged();
    }

    static void toggleShutterSound(MainCamActivity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = preferences.edit();
        // The default of false means the first tap turns the sound on. The state label and the
        // stored value are always written as opposites of what was read.
        boolean soundOn = preferences.getBoolean("preference_shutter_sound", false);
        if (soundOn) {
            activity.settingStates.set(5, "sound_off");
            MobclickAgent.onEvent(activity, "main_click_sound_off");
        } else {
            activity.settingStates.set(5, "sound_on");
            MobclickAgent.onEvent(activity, "main_click_sound_on");
        }
        activity.adapter.notifyDataSetChanged();
        // The preference is written after the menu refresh, so it holds the inverse of the value
        // read at the start.
        editor.putBoolean("preference_shutter_sound", !soundOn);
        editor.apply();
        activity.glController.cameraSession.applyShutterSound();
    }

    static void toggleVignette(MainCamActivity activity) {
        // Only the exact "vignette_off" state turns the vignette on. Every other value of index 6
        // goes through disableVignette.
        if (activity.settingStates.get(6).equals("vignette_off")) {
            MobclickAgent.onEvent(activity, "main_click_vignette");
            // An active filter effect is cleared before the vignette is enabled, so the two are
            // never on together.
            if (activity.filterActive) {
                activity.resetFilter();
            }
            activity.settingStates.set(6, "vignette_on");
            activity.glRender.setVignette(true);
            activity.vignetteSeekBar.setVisibility(View.VISIBLE);
            // The seek bar is reset to 5 every time the vignette is switched on.
            activity.vignetteSeekBar.setProgress(5);
            activity.adapter.notifyDataSetChanged();
            activity.restoreControls();
            return;
        }
        activity.disableVignette();
    }

    // Steps through off, radial tilt shift and linear tilt shift.
    static void toggleTiltShift(MainCamActivity activity) {
        // Index 7 cycles tilt_shift_off, then tilt_shift_on, then tilt_line_shift. Any other value
        // turns tilt shift off. The step into tilt_shift_on happens inside enableTiltShift.
        if (activity.settingStates.get(7).equals("tilt_shift_off")) {
            MobclickAgent.onEvent(activity, "main_click_tiltshift");
            activity.enableTiltShift();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            // The flag defaults to true and is cleared right after, so the hint shows only on the
            // first activation. It is cleared even if showing the toast throws.
            if (preferences.getBoolean("preference_first_open_tilt_shift", true)) {
                // one-time hint shown above the bottom of the screen
                try {
                    int screenHeight = ScreenUtil.getScreenHeight();
                    Toast toast = ToastUtil.makeText(activity, "");
                    toast.setView(View.inflate(activity, R.layout.toast_view, null));
                    toast.setDuration(Toast.LENGTH_SHORT);
                    // The y offset is a quarter of the screen height, for example 480 px on a 1920
                    // px screen.
                    toast.setGravity(Gravity.BOTTOM, 0, screenHeight / 4);
                    toast.show();
                } catch (Exception e) {}
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("preference_first_open_tilt_shift", false);
                editor.apply();
            }
            activity.restoreDefaultUi();
            activity.filterPanel.setVisibility(View.INVISIBLE);
            activity.beautyPanel.setVisibility(View.INVISIBLE);
            activity.closeButton.setVisibility(View.INVISIBLE);
        } else if (activity.settingStates.get(7).equals("tilt_shift_on")) {
            MobclickAgent.onEvent(activity, "main_click_landscape_blur");
            activity.glController.setRoundViewVisible(false);
            // When colour temperature is on as linear tilt shift starts, a flag is stored
            // recording that the two were combined.
            if (activity.colorTempButton.isSelected()) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                editor.putBoolean("preference_color_temperature_tilt_shift", true);
                editor.apply();
            }
            // Linear tilt shift turns off an active filter effect and noise reduction before it is
            // enabled.
            if (activity.filterActive) {
                activity.resetFilter();
            }
            if (activity.noiseReductionOn) {
                activity.disableNoiseReduction();
            }
            activity.settingStates.set(7, "tilt_line_shift");
            activity.glController.setLineViewVisible(true);
            activity.restoreControls();
            activity.restoreDefaultUi();
            activity.filterPanel.setVisibility(View.INVISIBLE);
            activity.beautyPanel.setVisibility(View.INVISIBLE);
            activity.closeButton.setVisibility(View.INVISIBLE);
        } else {
            activity.disableTiltShift();
            // When tilt shift turns off, the effect controller is reset only if it exists and its
            // state is 0.
            if (activity.effectController != null && activity.effectController.state == 0) {
                activity.effectController.clearSelection();
            }
        }
        activity.adapter.notifyDataSetChanged();
    }

    static void toggleNoiseReduction(MainCamActivity activity) {
        if (activity.settingStates.get(8).equals("reduction_off")) {
            activity.enableNoiseReduction();
        } else {
            activity.disableNoiseReduction();
        }
        activity.adapter.notifyDataSetChanged();
    }

    // Opens the collage page; in video or noise reduction mode only the ratio buttons are offered.
    static void openCollage(MainCamActivity activity) {
        MobclickAgent.onEvent(activity, "more_click_collage");
        // Noise reduction is always turned off on entry, before the mode check. That makes the
        // noiseReductionOn test below false unless disableNoiseReduction leaves it set.
        activity.restoreDefaultUi();
        activity.disableNoiseReduction();
        // The page only opens outside video mode while the indicator is on mode 3. Otherwise
        // only the sub menus close and noise reduction is disabled.
        if (!activity.videoMode && IndicatorState.getMode() == 3) {
            if (activity.filterButton != null && activity.filterButton.isSelected()) {
                activity.restoreControls();
            }
            activity.findViewById(R.id.rl_collage_bg).setVisibility(View.VISIBLE);
            if (activity.collageActive) {
                activity.collageIndicator.setVisibility(View.GONE);
            }
            Fragment fragment = activity.getFragmentManager()
                    .findFragmentById(R.id.fragment_collage);
            // In the normal case only the 1:1 ratio and all collage grids are shown. The other
            // branch shows the three ratios and hides the grids.
            if (!activity.videoMode && !activity.noiseReductionOn) {
                // If the fragment or its view is not there yet, the background is still shown but
                // no buttons are changed.
                if (fragment != null) {
                    View view = fragment.getView();
                    if (view != null) {
                        View ratio16x9 = view.findViewById(R.id.ib_ratio_16x9);
                        View ratio1x1 = view.findViewById(R.id.ib_ratio_1x1);
                        View ratio4x3 = view.findViewById(R.id.ib_ratio_4x3);
                        View collage1x2 = view.findViewById(R.id.ib_collage_1x2);
                        View collage2x1 = view.findViewById(R.id.ib_collage_2x1);
                        View collage2x2 = view.findViewById(R.id.ib_collage_2x2);
                        View collage1x3 = view.findViewById(R.id.ib_collage_1x3);
                        View collage3x1 = view.findViewById(R.id.ib_collage_3x1);
                        View collage3x3 = view.findViewById(R.id.ib_collage_3x3);
                        ratio16x9.setVisibility(View.GONE);
                        ratio1x1.setVisibility(View.VISIBLE);
                        ratio4x3.setVisibility(View.GONE);
                        collage1x2.setVisibility(View.VISIBLE);
                        collage2x1.setVisibility(View.VISIBLE);
                        collage2x2.setVisibility(View.VISIBLE);
                        collage1x3.setVisibility(View.VISIBLE);
                        collage3x1.setVisibility(View.VISIBLE);
                        collage3x3.setVisibility(View.VISIBLE);
                    }
                }
            } else if (fragment != null) {
                View view = fragment.getView();
                if (view != null) {
                    View ratio16x9 = view.findViewById(R.id.ib_ratio_16x9);
                    View ratio1x1 = view.findViewById(R.id.ib_ratio_1x1);
                    View ratio4x3 = view.findViewById(R.id.ib_ratio_4x3);
                    View collage1x2 = view.findViewById(R.id.ib_collage_1x2);
                    View collage2x1 = view.findViewById(R.id.ib_collage_2x1);
                    View collage2x2 = view.findViewById(R.id.ib_collage_2x2);
                    View collage1x3 = view.findViewById(R.id.ib_collage_1x3);
                    View collage3x1 = view.findViewById(R.id.ib_collage_3x1);
                    View collage3x3 = view.findViewById(R.id.ib_collage_3x3);
                    ratio16x9.setVisibility(View.VISIBLE);
                    ratio1x1.setVisibility(View.VISIBLE);
                    ratio4x3.setVisibility(View.VISIBLE);
                    collage1x2.setVisibility(View.GONE);
                    collage2x1.setVisibility(View.GONE);
                    collage2x2.setVisibility(View.GONE);
                    collage1x3.setVisibility(View.GONE);
                    collage3x1.setVisibility(View.GONE);
                    collage3x3.setVisibility(View.GONE);
                }
                return;
            }
        }
    }

    static void toggleStraighten(MainCamActivity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = preferences.edit();
        // As with the shutter sound, the label at index 10 and the stored flag are set to the
        // inverse of the value read.
        boolean straightenOn = preferences.getBoolean("preference_straighten", false);
        if (straightenOn) {
            activity.settingStates.set(10, "straighten_off");
            MobclickAgent.onEvent(activity, "main_click_straighten_off");
        } else {
            activity.settingStates.set(10, "straighten_on");
            MobclickAgent.onEvent(activity, "main_click_straighten_on");
        }
        activity.adapter.notifyDataSetChanged();
        editor.putBoolean("preference_straighten", !straightenOn);
        editor.apply();
    }

    static void toggleZoomLens(MainCamActivity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = preferences.edit();
        boolean zoomLensOn = preferences.getBoolean("preference_photo_zoom_lens", false);
        if (zoomLensOn) {
            activity.settingStates.set(11, "zoom_lens_off");
            MobclickAgent.onEvent(activity, "main_click_zoom_lens_off");
        } else {
            activity.settingStates.set(11, "zoom_lens_on");
            MobclickAgent.onEvent(activity, "main_click_zoom_lens_on");
            // Turning the zoom lens on closes an open panel first.
            if (activity.panelOpen) {
                activity.restoreControls();
            }
        }
        activity.adapter.notifyDataSetChanged();
        editor.putBoolean("preference_photo_zoom_lens", !zoomLensOn);
        editor.apply();
        // updateZoomLens runs after apply(), so it sees the new preference value in memory.
        activity.updateZoomLensVisibility();
    }

    // Night scene uses the highest supported ISO value, leaving it restores the lowest one.
    static void toggleNightScene(MainCamActivity activity) {
        // If nightSceneAvailable is false, nothing happens.
        if (activity.nightSceneAvailable) {
            try {
                if (activity.glController != null) {
                    List<String> isoValues = activity.glController.isoModes;
                    if (isoValues != null) {
                        // ISO values are appended on every call and the list is never cleared
                        // here, so it can hold repeats. Only its first and last entries are used.
                        // Any exception while reading them is ignored.
                        for (String iso : isoValues) {
                            activity.frontIsoSettings.add(iso);
                        }
                    }
                }
            } catch (Exception e) {}
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = preferences.edit();
            if (preferences.getBoolean("preference_photo_night_scene", false)) {
                activity.settingStates.set(12, "night_off");
                MobclickAgent.onEvent(activity, "main_click_night_off");
                // Leaving night scene stores the first ISO value, for example "100" from [100,
                // 200, 400]. Entering it stores the last, "400". With no values the ISO falls back
                // to "auto" and updateIso is not called.
                if (activity.frontIsoSettings.size() > 0) {
                    editor.putString("preference_photo_night_scene_iso_value", activity.frontIsoSettings.get(0));
                    editor.putBoolean("preference_photo_night_scene", false);
                    editor.apply();
                    // updateIso is called only after apply(), so the camera reads the ISO value
                    // just written.
                    activity.glController.cameraSession.updateIso();
                } else {
                    editor.putString("preference_photo_night_scene_iso_value", "auto");
                    editor.putBoolean("preference_photo_night_scene", false);
                    editor.apply();
                }
                activity.proModeLayout.setVisibility(View.GONE);
            } else {
                activity.restoreControls();
                activity.settingStates.set(12, "night_on");
                MobclickAgent.onEvent(activity, "main_click_night_on");
                if (activity.frontIsoSettings.size() > 0) {
                    editor.putString("preference_photo_night_scene_iso_value",
                            activity.frontIsoSettings.get(activity.frontIsoSettings.size() - 1));
                    editor.putBoolean("preference_photo_night_scene", true);
                    editor.apply();
                    activity.glController.cameraSession.updateIso();
                } else {
                    editor.putString("preference_photo_night_scene_iso_value", "auto");
                    editor.putBoolean("preference_photo_night_scene", true);
                    editor.apply();
                }
                ((TextView) activity.findViewById(R.id.tv_pro_mode))
                        .setText(activity.getResources().getString(R.string.more_night_scene));
                activity.proModeLayout.setVisibility(View.VISIBLE);
            }
            activity.adapter.notifyDataSetChanged();
        }
    }

    static void updateFlashLayoutVisibility(MainCamActivity activity) {
        try {
            // The flash row is hidden only in modes 0 and 1 with the front camera. All other modes
            // always show it. Any exception leaves the visibility unchanged.
            if (IndicatorState.getMode() != 0
                    && IndicatorState.getMode() != 1) {
                activity.findViewById(R.id.flash_layout).setVisibility(View.VISIBLE);
                return;
            }
            if (activity.glRender.frontCamera) {
                activity.findViewById(R.id.flash_layout).setVisibility(View.GONE);
                return;
            }
            activity.findViewById(R.id.flash_layout).setVisibility(View.VISIBLE);
            return;
        } catch (Exception e) {
            return;
        }
    }

    static void toggleVideoMode(MainCamActivity activity) {
        activity.cancelControlsHide();
        activity.restoreDefaultUi();
        // Default controls come back only when no noise reduction, filter mode or sticker mode
        // owns the controls.
        if (!activity.noiseReductionOn && !activity.filterButton.isSelected() && !activity.stickerButton.isSelected()) {
            activity.restoreControls();
        }
        activity.updateBottomBar();
        if (activity.videoMode) {
            activity.videoMode = false;
            // Leaving video mode stops an active recording before recordingVideo is cleared.
            if (activity.recordingVideo) {
                activity.glRender.stopVideo();
                activity.resetRecordingUi();
            }
            activity.recordingVideo = false;
            // Screens with an aspect ratio above 1.8 use the _s8 shutter icons. The floating
            // button always uses the standard icon.
            if (aspectRatio > 1.8) {
                activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo_s8);
            } else {
                activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo);
            }
            activity.floatingCameraButton.setImageResource(R.drawable.ic_take_photo);
            if (activity.glRender.frontCamera) {
                activity.flashButton.setVisibility(View.INVISIBLE);
            } else {
                activity.flashButton.setVisibility(View.VISIBLE);
            }
            // HDR at index 1 returns as off when the device supports it and as useless when it
            // does not. Collage at index 9 is made usable again.
            if (activity.isHardwareSupported()) {
                activity.settingStates.set(1, "hdr_off");
            } else {
                activity.settingStates.set(1, "hdr_useless");
            }
            activity.settingStates.set(9, "collage_off");
            activity.adapter.notifyDataSetChanged();
            activity.moreButton.setVisibility(View.GONE);
            return;
        }
        activity.videoMode = true;
        // Entering video mode clears stickers and cancels a running self timer.
        if (activity.hasStickers()) {
            activity.stickerView.clearStickers();
        }
        MobclickAgent.onEvent(activity, "main_click_video");
        if (activity.isProModeActive()) {
            activity.cancelProModeHide();
        }
        if (aspectRatio > 1.8) {
            activity.takePhotoButton.setImageResource(R.drawable.ic_record_s8);
        } else {
            activity.takePhotoButton.setImageResource(R.drawable.ic_record);
        }
        activity.floatingCameraButton.setImageResource(R.drawable.ic_record);
        // In video mode the flash button stays visible only when torch mode is supported, since
        // that is the mode checked.
        if (!activity.glController.isFlashModeSupported("flash_torch")) {
            activity.flashButton.setVisibility(View.INVISIBLE);
        }
        activity.settingStates.set(9, "collage_useless");
        activity.adapter.notifyDataSetChanged();
        activity.moreButton.setVisibility(View.VISIBLE);
        activity.applyVideoSizeIcons();
    }

    // Stops a running recording; a recording shorter than 1.2 s or longer than 10 s
    // is stopped after a delay measured from its start.
    static void stopVideoRecording(final MainCamActivity activity) {
        // CameraApplication.isRecording is cleared before the stop is issued, so a second call
        // while the delayed stop is still pending takes the else branch instead of stopping twice.
        if (CameraApplication.isRecording) {
            CameraApplication.isRecording = false;
            if (activity.takePhotoButton != null) {
                if (aspectRatio > 1.8) {
                    activity.takePhotoButton.setImageResource(R.drawable.ic_record_s8);
                } else {
                    activity.takePhotoButton.setImageResource(R.drawable.ic_record);
                }
            }
            // Both bounds are measured from recordStartTime: an elapsed time from 1200 to 10000 ms
            // stops at once, anything outside that range goes through the delayed path below.
            if (System.currentTimeMillis() - activity.recordStartTime >= 1200L
                    && System.currentTimeMillis() - activity.recordStartTime <= 10000L) {
                activity.stopRecordTimer();
                activity.restoreRecordUi();
                if (activity.glController != null) {
                    activity.glController.stopRecording();
                    activity.resetRecordingUi();
                }
            } else {
                // The delayed stop reads glController again when it runs, so a controller cleared
                // in the meantime skips stopRecording and resetRecordingUi.
                activity.getWindow().getDecorView()
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.stopRecordTimer();
                                activity.restoreRecordUi();
                                if (activity.glController != null) {
                                    activity.glController.stopRecording();
                                    activity.resetRecordingUi();
                                }
                            }
                        },
                        1900L - (System.currentTimeMillis() - activity.recordStartTime));
            }
        } else {
            // Without an active recording, this drops any queued 275 message and resets the record
            // timer and record UI.
            activity.handler.removeMessages(275);
            activity.stopRecordTimer();
            activity.restoreRecordUi();
        }
        // videoActionPending is cleared on every path, including when the actual stop is still
        // deferred.
        activity.videoActionPending = false;
    }
    boolean isMirrored;
    boolean isRecordingVideo;
    boolean isCountingDown;

    // Closes any open menus and panels before opening the pro page
    static void onProClicked(MainCamActivity activity) {
        MobclickAgent.onEvent(activity, "main_click_pro");
        if (activity.moreButton.isSelected()) {
            activity.restoreDefaultUi();
        }
        if (activity.panelOpen) {
            activity.restoreControls();
        }
        if (activity.exposureLockButton.isSelected()) {
            activity.showExposure();
        }
        if (activity.isPopupShown()) {
            activity.hideSecondaryPanel();
        }
        // Clears the mirror and recording flags before the pro page opens.
        activity.isMirrored = false;
        activity.isRecordingVideo = false;
        // Opens the pro page after 100 ms, once the menus, panels and popup closed above have had
        // a moment to go away.
        activity.getWindow().getDecorView().postDelayed(new ResetUiTask(activity), 100L);
    }

    static void refreshVideoSizeLabel(MainCamActivity activity) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Video size key depends on camera side; the default when the preference is unset depends
        // on device memory. Front: VGA at 1024 MB or less, else HD. Rear: VGA at 1024 MB or less,
        // HD above 1024 up to 2048 MB, FHD above 2048 MB. For example, a 1536 MB device on the
        // rear camera defaults to "video_size_hd".
        activity.applyAspectRatio(getVideoSizeRatio(activity.glRender.frontCamera
                ? CameraApplication.getTotalMemoryMb() <= 1024L
                ? defaultSharedPreferences.getString("front_camera_video_size", "video_size_vga")
                : defaultSharedPreferences.getString("front_camera_video_size", "video_size_hd")
                : CameraApplication.getTotalMemoryMb() <= 1024L
                ? defaultSharedPreferences.getString("rear_camera_video_size", "video_size_vga")
                : CameraApplication.getTotalMemoryMb() > 1024L && CameraApplication.getTotalMemoryMb() <= 2048L
                ? defaultSharedPreferences.getString("rear_camera_video_size", "video_size_hd")
                : defaultSharedPreferences.getString("rear_camera_video_size", "video_size_fhd")));
    }

    // Lays out the preview, masks and bars for the chosen aspect ratio ("1x1", "4x3" or full screen)
    static void applyAspectRatio(MainCamActivity activity, String ratio) {
        // The layout is only changed while ratio switching is enabled; otherwise the call does
        // nothing.
        if (!IndicatorState.locked) {
            // the camera takes pictures of that shape (1x1 was asked by the caller); 4:3 where it has no full screen one
            if (!ratio.equals("1x1") && !activity.glController.applyRatio(ratio)) {
                activity.glController.applyRatio("4x3");
            }
            View topMask = activity.findViewById(com.sytenia.camerahd.R.id.mask_square1);
            View bottomMask = activity.findViewById(com.sytenia.camerahd.R.id.mask_square2);
            View indicatorLayout = activity.findViewById(com.sytenia.camerahd.R.id.indicator_layout);
            View beautyButton = activity.findViewById(com.sytenia.camerahd.R.id.ib_beauty);
            View galleryButton = activity.findViewById(com.sytenia.camerahd.R.id.civ_gallery);
            View topBar = activity.findViewById(com.sytenia.camerahd.R.id.top_bar);
            int topBarHeight = topBar.getHeight();
            int screenWidth = ScreenUtil.getScreenWidth();
            int screenHeight = ScreenUtil.getScreenHeight();
            RelativeLayout.LayoutParams previewParams = (RelativeLayout.LayoutParams) activity.previewContainer.getLayoutParams();
            RelativeLayout.LayoutParams topMaskParams = (RelativeLayout.LayoutParams) topMask.getLayoutParams();
            RelativeLayout.LayoutParams bottomMaskParams = (RelativeLayout.LayoutParams) bottomMask.getLayoutParams();
            // The returned params are never used; the indicator is only recolored, never resized.
            indicatorLayout.getLayoutParams();
            if (ratio.equals("1x1")) {
                ObjectAnimator topBarAnimator = ObjectAnimator.ofFloat(topBar, "translationY",
                        new float[]{topBar.getHeight(), 0.0F});
                topBarAnimator.setDuration(0L);
                topBarAnimator.start();
                topBar.setBackgroundColor(activity.getResources()
                        .getColor(com.sytenia.camerahd.R.color.primary_background));
                indicatorLayout.setBackgroundColor(activity.getResources()
                        .getColor(com.sytenia.camerahd.R.color.primary_background));
                topMask.setVisibility(View.VISIBLE);
                bottomMask.setVisibility(View.VISIBLE);
                // These state flags record which layout was applied last. Both bars flags false
                // together with isGridOn or isHdrOn means the previous layout was full screen, so
                // the masks slide in from beyond the top bar. Both false without either flag means
                // 1x1 is already showing, and nothing is redone.
                if (!activity.barsVisible11 && !activity.barsVisible43) {
                    if (activity.isGridOn || activity.isHdrOn) {
                        ObjectAnimator topMaskAnimator = ObjectAnimator.ofFloat(topMask, "translationY",
                                new float[]{-(topMask.getHeight() + topBarHeight), 0.0F});
                        ObjectAnimator bottomMaskAnimator = ObjectAnimator.ofFloat(bottomMask, "translationY",
                                new float[]{bottomMask.getHeight(), 0.0F});
                        // The AnimatorSet fields are reused, and addListener adds a listener on
                        // every call without removing earlier ones, so earlier listeners still
                        // fire on later runs.
                        activity.zoomAnimator.setDuration(50L);
                        activity.zoomAnimator.addListener(new SquareFromFullScreenLayoutListener(activity, beautyButton,
                                galleryButton, screenHeight, screenWidth, topBarHeight,
                                previewParams, topMaskParams, topBar, bottomMaskParams));
                        activity.zoomAnimator.play(topMaskAnimator).with(bottomMaskAnimator);
                        activity.zoomAnimator.start();
                        activity.isGridOn = false;
                        activity.isHdrOn = false;
                    }
                } else {
                    ObjectAnimator topMaskAnimator = ObjectAnimator.ofFloat(topMask, "translationY",
                            new float[]{-topMask.getHeight(), 0.0F});
                    ObjectAnimator bottomMaskAnimator = ObjectAnimator.ofFloat(bottomMask, "translationY",
                            new float[]{bottomMask.getHeight(), 0.0F});
                    activity.fourthAnimatorSet.setDuration(50L);
                    activity.fourthAnimatorSet.addListener(new SquareFromFourThreeLayoutListener(activity, beautyButton,
                            galleryButton, screenHeight, screenWidth, topBarHeight, previewParams,
                            topMaskParams, topBar, bottomMaskParams));
                    activity.fourthAnimatorSet.play(topMaskAnimator).with(bottomMaskAnimator);
                    activity.fourthAnimatorSet.start();
                    activity.barsVisible11 = false;
                    activity.barsVisible43 = false;
                }
                // isNightOn marks 1x1 as the current layout; the 4x3 and full screen branches read
                // it to know the masks need to slide out.
                activity.isNightOn = true;
                return;
            }
            if (ratio.equals("4x3")) {
                ObjectAnimator topBarAnimator = ObjectAnimator.ofFloat(topBar, "translationY",
                        new float[]{topBar.getHeight(), 0.0F});
                topBarAnimator.setDuration(0L);
                topBarAnimator.start();
                // isGridOn or isHdrOn marks full screen as the current layout. Coming from 1x1
                // animates the masks away; coming from full screen just hides them.
                if (!activity.isGridOn && !activity.isHdrOn) {
                    if (activity.isNightOn || activity.isFlashOn) {
                        // Space needed below the preview: the beauty button height plus half the
                        // gallery button height, doubled. With 120 px and 100 px buttons that is
                        // (120 + 50) * 2 = 340 px.
                        int controlsHeight = (beautyButton.getHeight() + galleryButton.getHeight() / 2) * 2;
                        // The preview is three units wide and four tall, so height is width * 4 /
                        // 3; a 1080 px wide screen gives 1440 px. Integer division truncates
                        // toward zero.
                        int previewHeight = screenWidth * 4 / 3;
                        // When the controls fit under a preview placed below the top bar, the
                        // preview starts at the top bar and the bar is opaque; otherwise the
                        // preview starts at 0 and slides under a translucent bar. For example,
                        // 1920 - 1440 - 150 = 330 is less than 340, so that screen takes the
                        // translucent branch.
                        if (controlsHeight < screenHeight - previewHeight - topBarHeight) {
                            previewParams.topMargin = topBarHeight;
                            previewParams.height = previewHeight;
                            indicatorLayout.setBackgroundColor(activity.getResources()
                                    .getColor(com.sytenia.camerahd.R.color.primary_background));
                            topBar.setBackgroundColor(activity.getResources()
                                    .getColor(com.sytenia.camerahd.R.color.primary_background));
                        } else {
                            previewParams.topMargin = 0;
                            previewParams.height = previewHeight;
                            topBar.setBackgroundColor(activity.getResources()
                                    .getColor(com.sytenia.camerahd.R.color.translucent_bar_background));
                            indicatorLayout.setBackgroundColor(activity.getResources()
                                    .getColor(com.sytenia.camerahd.R.color.primary_background));
                        }
                        ObjectAnimator topMaskAnimator = ObjectAnimator.ofFloat(topMask, "translationY",
                                new float[]{0.0F, -topMask.getHeight()});
                        ObjectAnimator bottomMaskAnimator = ObjectAnimator.ofFloat(bottomMask, "translationY",
                                new float[]{0.0F, bottomMask.getHeight()});
                        // Zero duration makes the masks move off at once, while still running the
                        // listener that hides them.
                        activity.fadeOutAnimator.setDuration(0L);
                        activity.fadeOutAnimator.addListener(new FourThreeMaskHideListener(activity, topMask, bottomMask));
                        activity.fadeOutAnimator.play(topMaskAnimator).with(bottomMaskAnimator);
                        activity.fadeOutAnimator.start();
                        activity.isNightOn = false;
                        activity.isFlashOn = false;
                    }
                } else {
                    topMask.setVisibility(View.GONE);
                    bottomMask.setVisibility(View.GONE);
                    // Same fit test as the branch above, used when the state flags show the layout
                    // is coming from full screen instead of from 1x1.
                    int controlsHeight = (beautyButton.getHeight() + galleryButton.getHeight() / 2) * 2;
                    int previewHeight = screenWidth * 4 / 3;
                    if (controlsHeight < screenHeight - previewHeight - topBarHeight) {
                        previewParams.topMargin = topBarHeight;
                        previewParams.height = previewHeight;
                        indicatorLayout.setBackgroundColor(activity.getResources()
                                .getColor(com.sytenia.camerahd.R.color.primary_background));
                        topBar.setBackgroundColor(activity.getResources()
                                .getColor(com.sytenia.camerahd.R.color.primary_background));
                    } else {
                        previewParams.topMargin = 0;
                        previewParams.height = previewHeight;
                        topBar.setBackgroundColor(activity.getResources()
                                .getColor(com.sytenia.camerahd.R.color.translucent_bar_background));
                        indicatorLayout.setBackgroundColor(activity.getResources()
                                .getColor(com.sytenia.camerahd.R.color.primary_background));
                    }
                    activity.isGridOn = false;
                    activity.isHdrOn = false;
                }
                // Only barsVisible11 is set here, so the next full screen switch takes the path
                // where the bars flags were not both false.
                activity.barsVisible11 = true;
                return;
            }
            // Any ratio other than "1x1" or "4x3" is treated as full screen.
            previewParams.topMargin = 0;
            // With a navigation bar that is currently hidden, the preview height adds the value
            // from BarUtils.getNavBarHeight() to the screen height so it reaches the physical bottom edge; when the bar
            // is shown, the height stops at screenHeight.
            if (ScreenUtil.hasNavigationBar((Context) CameraApplication.getInstance())) {
                if (ScreenUtil.isFullScreen) {
                    previewParams.height = screenHeight;
                    // Setting the bar color through BarUtils.setNavBarColor only runs on API 21 or later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        BarUtils.setNavBarColor(activity,
                                activity.getResources().getColor(com.sytenia.camerahd.R.color.primary_background));
                    }
                } else {
                    previewParams.height = screenHeight + BarUtils.getNavBarHeight();
                }
            } else {
                previewParams.height = screenHeight;
            }
            // Both bars flags false means a square layout was shown. From 1x1 the masks animate
            // out; from full screen the layout is only reapplied if a full screen flag is set.
            if (!activity.barsVisible11 && !activity.barsVisible43) {
                if (!activity.isNightOn && !activity.isFlashOn) {
                    if (activity.isGridOn || activity.isHdrOn) {
                        topMask.setVisibility(View.GONE);
                        bottomMask.setVisibility(View.GONE);
                        topBar.setBackgroundColor(activity.getResources()
                                .getColor(com.sytenia.camerahd.R.color.translucent_bar_background));
                        // This integer color is applied to the indicator background in full
                        // screen, in place of a resource color.
                        indicatorLayout.setBackgroundColor(542724685);
                        activity.isGridOn = true;
                        activity.isHdrOn = false;
                    }
                } else {
                    ObjectAnimator topMaskAnimator = ObjectAnimator.ofFloat(topMask, "translationY",
                            new float[]{0.0F, -topMask.getHeight()});
                    ObjectAnimator bottomMaskAnimator = ObjectAnimator.ofFloat(bottomMask, "translationY",
                            new float[]{0.0F, bottomMask.getHeight()});
                    activity.fadeInAnimator.setDuration(50L);
                    activity.fadeInAnimator.addListener(new FullScreenMaskHideListener(activity, topMask, bottomMask,
                            topBar, indicatorLayout));
                    activity.fadeInAnimator.play(topMaskAnimator).with(bottomMaskAnimator);
                    activity.fadeInAnimator.start();
                    activity.isNightOn = false;
                    activity.isFlashOn = false;
                }
            } else {
                topMask.setVisibility(View.GONE);
                bottomMask.setVisibility(View.GONE);
                topBar.setBackgroundColor(activity.getResources()
                        .getColor(com.sytenia.camerahd.R.color.translucent_bar_background));
                indicatorLayout.setBackgroundColor(542724685);
                activity.barsVisible11 = false;
                activity.barsVisible43 = false;
            }
            // Marks full screen as the current layout for the next call, on every path through
            // this branch.
            activity.isGridOn = true;
        }
    }

    /**
     * Exactly one of the six mode flags stays true. The sibling setters follow the same pattern,
     * so a new flag has to be cleared in all of them.
     */
    static void setOnlyFlashOn(MainCamActivity activity) {
        activity.flashOn = true;
        activity.gridOn = false;
        activity.isTouchLocked = false;
        activity.beautyOn = false;
        activity.isCountingDown = false;
        activity.isShutterEnabled = false;
    }

    static void setOnlyGridOn(MainCamActivity activity) {
        activity.flashOn = false;
        activity.gridOn = true;
        activity.isTouchLocked = false;
        activity.beautyOn = false;
        activity.isCountingDown = false;
        activity.isShutterEnabled = false;
    }

    static void setOnlyTouchLocked(MainCamActivity activity) {
        activity.flashOn = false;
        activity.gridOn = false;
        activity.isTouchLocked = true;
        activity.beautyOn = false;
        activity.isCountingDown = false;
        activity.isShutterEnabled = false;
    }

    static void setOnlyBeautyOn(MainCamActivity activity) {
        activity.flashOn = false;
        activity.gridOn = false;
        activity.isTouchLocked = false;
        activity.beautyOn = true;
        activity.isCountingDown = false;
        activity.isShutterEnabled = false;
    }

    static String getVideoSizeLabel(MainCamActivity activity) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Same lookup as refreshVideoSizeLabel; both must change together or the label shown and
        // the label returned will disagree for the same camera and memory size.
        return getVideoSizeRatio(activity.glRender.frontCamera
                ? CameraApplication.getTotalMemoryMb() <= 1024L
                ? defaultSharedPreferences.getString("front_camera_video_size", "video_size_vga")
                : defaultSharedPreferences.getString("front_camera_video_size", "video_size_hd")
                : CameraApplication.getTotalMemoryMb() <= 1024L
                ? defaultSharedPreferences.getString("rear_camera_video_size", "video_size_vga")
                : CameraApplication.getTotalMemoryMb() > 1024L && CameraApplication.getTotalMemoryMb() <= 2048L
                ? defaultSharedPreferences.getString("rear_camera_video_size", "video_size_hd")
                : defaultSharedPreferences.getString("rear_camera_video_size", "video_size_fhd"));
    }

    static void setOnlyCountingDown(MainCamActivity activity) {
        activity.flashOn = false;
        activity.gridOn = false;
        activity.isTouchLocked = false;
        activity.beautyOn = false;
        activity.isCountingDown = true;
        activity.isShutterEnabled = false;
    }

    static void setOnlyShutterEnabled(MainCamActivity activity) {
        activity.flashOn = false;
        activity.gridOn = false;
        activity.isTouchLocked = false;
        activity.beautyOn = false;
        activity.isCountingDown = false;
        activity.isShutterEnabled = true;
    }

    // Shows the sticker lists in place of the filter list
    static void onStickerClicked(MainCamActivity activity) {
        MobclickAgent.onEvent(activity, "main_click_sticker");
        activity.stickerRecycler.setVisibility(View.VISIBLE);
        activity.onlineEffectRecycler.setVisibility(View.VISIBLE);
        // The emoji panel is set again as the adapter on every click, which rebinds the list.
        activity.onlineEffectRecycler.setAdapter(activity.emojiStickerPanel);
        activity.filterRecycler.setVisibility(View.INVISIBLE);
        activity.findViewById(com.sytenia.camerahd.R.id.effect_top_divider).setVisibility(View.VISIBLE);
        activity.findViewById(com.sytenia.camerahd.R.id.effect_bottom_divider).setVisibility(View.VISIBLE);
        // The controller is refreshed before the panel opens, so the panel opens with the updated
        // state.
        activity.uiController.refresh();
        activity.hideControlsPanel();
    }

    StickerItemAdapter emojiGridAdapter;
    DefaultStickerAdapter defaultStickerAdapter;
    StickerTabAdapter stickerTabAdapter;
    StickerTab4Adapter tab4Adapter;
    StickerTab5Adapter tab5Adapter;
    StickerTab6Adapter tab6Adapter;
    StickerTab2Adapter tab2Adapter;
    StickerTab3Adapter tab3Adapter;
    CustomStickerAdapter customStickerAdapter;

    // Shows the sticker list of the last selected tab and marks the current sticker in it.
    static void showStickerTab(MainCamActivity activity) {
        try {
            // The tab index persists across sessions and defaults to 1, the default sticker tab.
            // Values outside 0 to 9 change no list, but they still reach the refresh at the end.
            int tabIndex = PreferenceManager.getDefaultSharedPreferences(activity).getInt("sticker_tab_click_index", 1);
            activity.stickerTabAdapter.selectTab(tabIndex);
            // The path list is cleared for every tab. Only tabs 8 and 9 fill it again, from their
            // folders.
            activity.stickerPaths.clear();
            int position = 0;
            if (tabIndex == 0) {
                // Position 0 always holds the "delete" entry, so the custom files start at
                // position 1.
                activity.downloadPaths.clear();
                activity.downloadPaths.add("delete");
                File file = new File(EffectPaths.onlineEffectDir());
                if (file.exists() && file.isDirectory()) {
                    File[] files = file.listFiles();
                    // listFiles can return null on an I/O error. Here that would throw, and the
                    // outer catch would quietly leave the tab half set up.
                    if (files.length > 0) {
                        for (int i = 0; i < files.length; i++) {
                            activity.downloadPaths.add(files[i].getName());
                        }
                    }
                }
                // Pads the list with empty cells up to 20 entries.
                if (activity.downloadPaths.size() < 20) {
                    // For example, a "delete" entry plus 4 files gives 5 entries, so 15 "null"
                    // entries are added. Lists of 20 or more are left as they are.
                    int missing = 20 - activity.downloadPaths.size();
                    for (int i = 0; i < missing; i++) {
                        activity.downloadPaths.add("null");
                    }
                }
                activity.customStickerAdapter.setData(activity.downloadPaths);
                // Visibility values are 0 for VISIBLE, 4 for INVISIBLE and 8 for GONE. The sticker
                // tabs 0 to 6 show the effect recycler and hide the filter list and the second
                // sticker list.
                activity.settingsScroll.setVisibility(View.VISIBLE);
                activity.stickerRecycler.setVisibility(View.GONE);
                activity.effectRecycler.setVisibility(View.VISIBLE);
                activity.filterRecycler.setVisibility(View.INVISIBLE);
                activity.onlineEffectRecycler.setVisibility(View.INVISIBLE);
                activity.lensRecycler.setVisibility(View.VISIBLE);
                activity.effectRecycler.setAdapter(activity.customStickerAdapter);
                if (activity.stickerActive) {
                    try {
                        // The first file name that contains the current effect name is selected.
                        // The early return also skips the final refresh call.
                        for (; position < activity.downloadPaths.size(); position++) {
                            if (activity.currentFilterEffect != null
                                    && activity.downloadPaths.get(position).contains(activity.currentFilterEffect.id)) {
                                activity.customStickerAdapter.setSelection(position);
                                return;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            } else if (tabIndex == 1) {
                activity.settingsScroll.setVisibility(View.VISIBLE);
                // Tab 1 is the only list tab that keeps stickerRecycler visible.
                activity.stickerRecycler.setVisibility(View.VISIBLE);
                activity.effectRecycler.setVisibility(View.VISIBLE);
                activity.filterRecycler.setVisibility(View.INVISIBLE);
                activity.onlineEffectRecycler.setVisibility(View.INVISIBLE);
                activity.lensRecycler.setVisibility(View.VISIBLE);
                activity.effectRecycler.setAdapter(activity.defaultStickerAdapter);
            } else if (tabIndex == 2) {
                activity.settingsScroll.setVisibility(View.VISIBLE);
                activity.stickerRecycler.setVisibility(View.GONE);
                activity.effectRecycler.setVisibility(View.VISIBLE);
                activity.filterRecycler.setVisibility(View.INVISIBLE);
                activity.onlineEffectRecycler.setVisibility(View.INVISIBLE);
                activity.lensRecycler.setVisibility(View.VISIBLE);
                activity.effectRecycler.setAdapter(activity.tab2Adapter);
                // The tab data is bound only once all of its lists have reached the expected
                // count, which means their loading has finished. Until then the adapter keeps its
                // previous data.
                if (StickerResources.tab2Urls.size() == StickerResources.tab2Count
                        && StickerResources.tab2Thumbs.size() == StickerResources.tab2Count
                        && StickerResources.tab2Names.size() == StickerResources.tab2Count
                        && StickerResources.tab2Extras.size() == StickerResources.tab2Count) {
                    activity.tab2Adapter.setData(StickerResources.tab2Urls,
                            StickerResources.tab2Thumbs, StickerResources.tab2Names,
                            StickerResources.tab2Extras);
                    if (activity.stickerActive) {
                        try {
                            // The match is by substring of the file name taken from each URL. A
                            // short effect name can therefore match the wrong entry, and the first
                            // hit wins.
                            for (; position < StickerResources.tab2Urls.size(); position++) {
                                String s = FileUtils.getFileName(StickerResources.tab2Urls.get(position));
                                if (s != null && activity.currentFilterEffect != null
                                        && s.contains(activity.currentFilterEffect.id)) {
                                    activity.tab2Adapter.setSelection(position);
                                    return;
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else if (tabIndex == 3) {
                activity.settingsScroll.setVisibility(View.VISIBLE);
                activity.stickerRecycler.setVisibility(View.GONE);
                activity.effectRecycler.setVisibility(View.VISIBLE);
                activity.filterRecycler.setVisibility(View.INVISIBLE);
                activity.onlineEffectRecycler.setVisibility(View.INVISIBLE);
                activity.lensRecycler.setVisibility(View.VISIBLE);
                activity.effectRecycler.setAdapter(activity.tab3Adapter);
                if (StickerResources.tab3Urls.size() == StickerResources.tab3Count
                        && StickerResources.tab3Thumbs.size() == StickerResources.tab3Count) {
                    activity.tab3Adapter.setData(StickerResources.tab3Urls, StickerResources.tab3Thumbs);
                    if (activity.stickerActive) {
                        try {
                            for (; position < StickerResources.tab3Urls.size(); position++) {
                                String s = FileUtils.getFileName(StickerResources.tab3Urls.get(position));
                                if (s != null && activity.currentFilterEffect != null
                                        && s.contains(activity.currentFilterEffect.id)) {
                                    activity.tab3Adapter.setSelection(position);
                                    return;
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else if (tabIndex == 4) {
                activity.settingsScroll.setVisibility(View.VISIBLE);
                activity.stickerRecycler.setVisibility(View.GONE);
                activity.effectRecycler.setVisibility(View.VISIBLE);
                activity.filterRecycler.setVisibility(View.INVISIBLE);
                activity.onlineEffectRecycler.setVisibility(View.INVISIBLE);
                activity.lensRecycler.setVisibility(View.VISIBLE);
                activity.effectRecycler.setAdapter(activity.tab4Adapter);
                if (StickerResources.tab4Urls.size() == StickerResources.tab4Count
                        && StickerResources.tab4Thumbs.size() == StickerResources.tab4Count) {
                    activity.tab4Adapter.setData(StickerResources.tab4Urls, StickerResources.tab4Thumbs);
                    if (activity.stickerActive) {
                        try {
                            for (; position < StickerResources.tab4Urls.size(); position++) {
                                String s = FileUtils.getFileName(StickerResources.tab4Urls.get(position));
                                if (s != null && activity.currentFilterEffect != null
                                        && s.contains(activity.currentFilterEffect.id)) {
                                    activity.tab4Adapter.setSelection(position);
                                    return;
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else if (tabIndex == 5) {
                activity.settingsScroll.setVisibility(View.VISIBLE);
                activity.stickerRecycler.setVisibility(View.GONE);
                activity.effectRecycler.setVisibility(View.VISIBLE);
                activity.filterRecycler.setVisibility(View.INVISIBLE);
                activity.onlineEffectRecycler.setVisibility(View.INVISIBLE);
                activity.lensRecycler.setVisibility(View.VISIBLE);
                activity.effectRecycler.setAdapter(activity.tab5Adapter);
                if (StickerResources.tab5Urls.size() == StickerResources.tab5Count
                        && StickerResources.tab5Thumbs.size() == StickerResources.tab5Count) {
                    activity.tab5Adapter.setData(StickerResources.tab5Urls, StickerResources.tab5Thumbs);
                    if (activity.stickerActive) {
                        try {
                            for (; position < StickerResources.tab5Urls.size(); position++) {
                                String s = FileUtils.getFileName(StickerResources.tab5Urls.get(position));
                                if (s != null && activity.currentFilterEffect != null
                                        && s.contains(activity.currentFilterEffect.id)) {
                                    activity.tab5Adapter.setSelection(position);
                                    return;
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else if (tabIndex == 6) {
                activity.settingsScroll.setVisibility(View.VISIBLE);
                activity.stickerRecycler.setVisibility(View.GONE);
                activity.effectRecycler.setVisibility(View.VISIBLE);
                activity.filterRecycler.setVisibility(View.INVISIBLE);
                activity.onlineEffectRecycler.setVisibility(View.INVISIBLE);
                activity.lensRecycler.setVisibility(View.VISIBLE);
                activity.effectRecycler.setAdapter(activity.tab6Adapter);
                if (StickerResources.tab6Urls.size() == StickerResources.tab6Count
                        && StickerResources.tab6Thumbs.size() == StickerResources.tab6Count) {
                    activity.tab6Adapter.setData(StickerResources.tab6Urls, StickerResources.tab6Thumbs);
                    if (activity.stickerActive) {
                        try {
                            for (; position < StickerResources.tab6Urls.size(); position++) {
                                String s = FileUtils.getFileName(StickerResources.tab6Urls.get(position));
                                if (s != null && activity.currentFilterEffect != null
                                        && s.contains(activity.currentFilterEffect.id)) {
                                    activity.tab6Adapter.setSelection(position);
                                    return;
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else if (tabIndex == 7) {
                // Tab 7 switches the grid to its built-in items instead of file paths.
                activity.emojiGridAdapter.showLocal = true;
                activity.emojiGridAdapter.notifyDataSetChanged();
                activity.onlineEffectRecycler.setVisibility(View.VISIBLE);
                activity.settingsScroll.setVisibility(View.INVISIBLE);
                activity.stickerRecycler.setVisibility(View.INVISIBLE);
                activity.effectRecycler.setVisibility(View.INVISIBLE);
            } else if (tabIndex == 8) {
                activity.onlineEffectRecycler.setVisibility(View.VISIBLE);
                activity.settingsScroll.setVisibility(View.INVISIBLE);
                activity.stickerRecycler.setVisibility(View.INVISIBLE);
                activity.effectRecycler.setVisibility(View.INVISIBLE);
                // Tabs 8 and 9 list the files of a subfolder of the sticker resource folder, named
                // "emojis" and "other", by their absolute paths.
                activity.outputFile = new File(EffectPaths.stickerDir() + File.separator + "emojis");
                if (activity.outputFile != null && activity.outputFile.exists() && activity.outputFile.isDirectory()) {
                    File[] files = activity.outputFile.listFiles();
                    if (files.length > 0) {
                        for (File file : files) {
                            String absolutePath = file.getAbsolutePath();
                            activity.stickerPaths.add(absolutePath);
                        }
                    }
                }
                activity.emojiGridAdapter.showLocal = false;
                // The adapter gets the same list object that is cleared on the next call, so it
                // shares that list instead of holding a copy.
                activity.emojiGridAdapter.urls = activity.stickerPaths;
                activity.emojiGridAdapter.notifyDataSetChanged();
            } else if (tabIndex == 9) {
                activity.onlineEffectRecycler.setVisibility(View.VISIBLE);
                activity.settingsScroll.setVisibility(View.INVISIBLE);
                activity.stickerRecycler.setVisibility(View.INVISIBLE);
                activity.effectRecycler.setVisibility(View.INVISIBLE);
                activity.outputFile = new File(EffectPaths.stickerDir() + File.separator + "other");
                if (activity.outputFile != null && activity.outputFile.exists() && activity.outputFile.isDirectory()) {
                    File[] files = activity.outputFile.listFiles();
                    if (files.length > 0) {
                        for (File file : files) {
                            String absolutePath = file.getAbsolutePath();
                            activity.stickerPaths.add(absolutePath);
                        }
                    }
                }
                activity.emojiGridAdapter.showLocal = false;
                activity.emojiGridAdapter.urls = activity.stickerPaths;
                activity.emojiGridAdapter.notifyDataSetChanged();
            }
            // The refresh is reached only when no selection return happened earlier.
            activity.emojiGridAdapter.notifyDataSetChanged();
            return;
        } catch (Exception e) {
            return;
        }
    }

    // Closes open panels, keeps or restores the filter and switches between front and rear camera.
    static void switchCamera(final MainCamActivity activity, final int cameraId) {
        // The switch is skipped entirely while the screen is locked, and cameraReady then stays
        // unchanged.
        if (!LabelUtil.isBlocked(CameraApplication.appContext)) {
            // cameraReady is cleared first. Code that checks it sees the camera as busy until the
            // new camera is set up.
            cameraReady = false;
            if (activity.panelOpen) {
                activity.restoreControls();
            }
            activity.restoreDefaultUi();
            // The LED and the exposure lock are turned off before switching, so that their state
            // does not carry over to the other camera.
            if (activity.flashButton2.isSelected()) {
                activity.resetExposure();
            }
            if (activity.exposureLockButton.isSelected()) {
                activity.showExposure();
            }
            // isFrontCamera still describes the camera being left, so this branch handles the move
            // to the rear camera.
            if (activity.glRender.frontCamera) {
                // Only the first filter of the list is swapped out for a passthrough filter when
                // going to the rear camera. It is kept in savedFilter so that it can be put back
                // on the way to the front camera.
                if (activity.currentEffect != null && activity.currentEffect == EffectCatalog.EFFECTS.get(0)) {
                    activity.savedFilter = activity.currentEffect;
                    activity.applyFilterSelection(new EffectCatalog.EffectItem("none", -1, "none", "passthrough"));
                }
                MobclickAgent.onEvent(activity, "main_click_rear_camera");
                // Front flash is forced off whenever the app leaves the front camera.
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putString("preference_front_flash", "front_flash_off").apply();
            } else {
                // Coming back to the front camera reapplies the saved filter. savedFilter is not
                // cleared here, so later switches to the front camera apply it again.
                if (activity.savedFilter != null) {
                    activity.applyFilterSelection(activity.savedFilter);
                }
                MobclickAgent.onEvent(activity, "main_click_front_camera");
            }
            updateFlashButtons(activity);
            activity.updateZoomLensVisibility();
            if (activity.isPopupShown()) {
                activity.hideSecondaryPanel();
            }
            // In mode 1, the pro_mode view is hidden by alpha instead of visibility, so it keeps
            // its layout space.
            if (IndicatorState.getMode() == 1) {
                if (!activity.isFocusShown) {
                    activity.findViewById(com.sytenia.camerahd.R.id.pro_mode).setAlpha(0.0F);
                } else {
                    activity.findViewById(com.sytenia.camerahd.R.id.pro_mode).setAlpha(1.0F);
                    if (activity.cropOverlayImage != null) {
                        activity.cropOverlayImage.setVisibility(View.GONE);
                    }
                }
            }
            // The camera is opened on the GL thread, after all UI changes above have been queued.
            activity.glRender.runOnDraw(new Runnable() {
                @Override
                public void run() {
                    activity.openCamera(cameraId);
                }
            });
        }
    }

    static void restoreRearExposure(MainCamActivity activity) {
        CameraCapabilities capabilities = new CameraCapabilities(activity.glController.cameraSession.camera.getParameters());
        // The countdown and popup are closed before the exposure controls are shown, so they do
        // not overlap.
        if (activity.isProModeActive()) {
            activity.cancelProModeHide();
        }
        if (activity.isPopupShown()) {
            activity.hideSecondaryPanel();
        }
        // Hiding the exposure controls is scheduled for 2000 ms from now, so they vanish unless
        // something reschedules them.
        activity.scheduleControlsHide(2000L);
        // If capabilities are null, the bar keeps its current progress.
        if (capabilities != null) {
            // With no saved value, the default is half the exposure span. For min -12 and max 12,
            // that gives (12 - (-12)) / 2 = 12.
            int progress = PreferenceManager.getDefaultSharedPreferences(activity)
                    .getInt("rear_camera_exposure", (capabilities.maxExposure - capabilities.minExposure) / 2);
            activity.exposureSeekBar.setProgress(progress);
        }
    }

    static void turnOnLed(MainCamActivity activity) {
        MobclickAgent.onEvent(activity, "main_click_led");
        CameraCapabilities capabilities = new CameraCapabilities(activity.glController.cameraSession.camera.getParameters());
        if (capabilities != null) {
            SeekBar bar = activity.exposureSeekBar;
            // Negating the minimum moves the progress origin so that the seek bar starts at 0. For
            // example, min -12 and max 12 give offset 12, plus ceil(12 / 2.0) = 6, so progress is
            // 18.
            int offset = -capabilities.minExposure;
            double max = capabilities.maxExposure;
            bar.setProgress(offset + (int) Math.ceil(max / 2.0));
            // The front exposure preference is reset to 0 whenever the capabilities are known, so
            // a later read starts from neutral.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("front_camera_exposure", 0).apply();
        } else {
            // Without capabilities, only an error toast is shown. Any exception from building it
            // is swallowed, and the LED button is still marked on below.
            try {
                ToastUtil.makeText(activity, activity.getResources().getString(com.sytenia.camerahd.R.string.error))
                        .show();
            } catch (Exception e) {}
        }
        // The LED state and icon are set after the capability check, so the button shows on even
        // when exposure could not be adjusted.
        activity.flashButton2.setSelected(true);
        activity.flashButton2.setImageResource(com.sytenia.camerahd.R.drawable.ic_led_on);
        // Visibility 0 is VISIBLE and 4 is INVISIBLE. The exposure bar and its icons replace the
        // lock button and the multi button while the LED is on.
        activity.exposureSeekBar.setVisibility(View.VISIBLE);
        activity.exposureLockButton.setVisibility(View.INVISIBLE);
        activity.exposureLowIcon.setVisibility(View.VISIBLE);
        activity.exposureHighIcon.setVisibility(View.VISIBLE);
        activity.zoomLensLayout.setVisibility(View.INVISIBLE);
    }

    // Shows the 4K and square 1440 options only where the device reports support for them.
    static void updateVideoQualityOptions(MainCamActivity activity) {
        // Only modes 4 and 5 change these options. In other modes the options keep whatever
        // visibility they had.
        if (IndicatorState.getMode() == 4
                || IndicatorState.getMode() == 5) {
            // The front camera never offers 4K. Square 1440 depends only on the stored support
            // flag.
            if (activity.glRender.frontCamera) {
                activity.record4kOption.setVisibility(View.GONE);
                if (PreferenceManager.getDefaultSharedPreferences(activity)
                        .getBoolean("is_support_preview_square_1440", false)) {
                    activity.square1440Option.setVisibility(View.VISIBLE);
                    return;
                }
                activity.square1440Option.setVisibility(View.GONE);
                return;
            }
            // On the rear camera, each option follows its own support flag, and both flags default
            // to false when they were never stored.
            if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_support_4k_record", false)) {
                activity.record4kOption.setVisibility(View.VISIBLE);
            } else {
                activity.record4kOption.setVisibility(View.GONE);
            }
            if (PreferenceManager.getDefaultSharedPreferences(activity)
                    .getBoolean("is_support_preview_square_1440", false)) {
                activity.square1440Option.setVisibility(View.VISIBLE);
                return;
            }
            activity.square1440Option.setVisibility(View.GONE);
        }
    }

    // Randomly shows an interstitial ad, then runs the follow-up action with a short delay if one was shown.
    static void maybeShowInterstitial(final MainCamActivity activity) {
        // The interval is stored as a string and parsed here. nextInt(intValue) gives 0 with a
        // chance of one in intValue: the default "1" makes every call a candidate, and "3" makes
        // about one call in three a candidate. The value must be a positive integer, because
        // nextInt rejects zero or less and Integer.valueOf throws on a string that is not a
        // number.
        int intValue = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("fb_show_interval_times", "1"));
        int nextInt = activity.random.nextInt(intValue);
        long delay = 0L;
        // No ad is shown if either the remove-ad flag or the prime-month flag is set, even when
        // the random draw hits 0.
        if (nextInt == 0 && !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_remove_ad", false)
                && !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_prime_month", false)) {
            // An ad is shown only if it is already loaded. Otherwise a load is started for a later
            // call, and the page opens at once with no delay.
            if (AdManager.getInstance(activity.getApplicationContext()).isAdLoaded("chaye3")) {
                // The 500 ms delay applies only when an ad was actually shown, so the more page
                // opens after the ad has had time to come up.
                delay = 500L;
                AdEvents.showAd(activity, "chaye3", "open_more");
            } else {
                AdManager.getInstance(activity.getApplicationContext()).loadAd(activity, "chaye3");
            }
        }
        // Posting on the decor view runs openMorePage on the UI thread in every case. With a delay
        // of 0 it still runs after the current message, not inline.
        activity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                new ShowMoreRunnable(activity).run();
            }
        }, delay);
    }
    boolean flashDisabled;
    ArrayList<String> imagePaths = new ArrayList<>();
    TimerTask thumbHideTask;
    FrameLayout blurContainer;
    ImageView blurImageOne;
    ImageView blurImageTwo;
    public boolean captureInProgress = false;
    public boolean thumbTimerActive = false;
    public boolean effectApplied = false;
    long lastFlipTime = 0L;
    int filterLevel = 1;

    // Collects the photos and videos of the save folder and opens the viewer,
    // or the empty production screen when there is nothing to show.
    static void openGallery(MainCamActivity activity) {
        activity.cancelToast();
        activity.cancelTimers();
        try {
            if (LabelUtil.isBlocked(CameraApplication.appContext)) {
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
        activity.currentFilter = activity.glRender.filterType;
        activity.glRender.setFilterType(FilterType.NONE);
        // Beauty and tone are zeroed on the renderer, but the activity's beautyLevel and
        // pendingFilterValue are left untouched for the restore.
        activity.glRender.setBeauty(activity, 0);
        activity.glRender.setToneLevel(0);
        // The passthrough effect with id -1 replaces the multi-pass filter; the renderer sets
        // its callback up as for any filter it is given.
        EffectItem effectItem = new EffectItem("none", -1, "none", "passthrough");
        MultiPassFilter filter = createFilter(effectItem.type,
                EffectPaths.localEffectDir() + "/" + effectItem.displayName);
        filter.setFilterListener(activity);
        if (activity.renderHolder != null) {
            activity.cameraController2 = filter;
            activity.renderHolder.setFilter(activity.cameraController2);
        }
        // The level is capped at 5 before it is pushed to the level control.
        if (activity.filterLevel > 5) {
            activity.filterLevel = 5;
        }
        if (activity.renderHolder != null && activity.renderHolder.glRender != null) {
            activity.renderHolder.glRender.setLevel(activity.filterLevel);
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
        if (activity.currentFilterName != null && activity.currentFilterType != null) {
            activity.glRender.setLutFilter(activity.currentFilterName, activity.currentFilterType);
        } else {
            activity.glRender.setFilterType(activity.currentFilter);
        }
        // Only one effect kind is restored, in this order: effect, then sticker, then beauty. A
        // backup effect is preferred over the current one.
        if (activity.currentEffect != null) {
            if (activity.backupEffect != null) {
                activity.applyFilterSelection(activity.backupEffect);
                activity.effectApplied = true;
            } else {
                activity.applyFilterSelection(activity.currentEffect);
                activity.effectApplied = true;
            }
        } else if (activity.currentFilterEffect != null) {
            activity.applyLutSelection(activity.currentFilterEffect);
            activity.effectApplied = true;
        } else if (activity.currentTiltEffect != null) {
            activity.applyStickerSelection(activity.currentTiltEffect);
            activity.effectApplied = true;
        } else {
            activity.effectApplied = false;
        }
        // Zero levels are skipped, which leaves the zero that showOriginal set on the renderer.
        if (activity.beautyLevel != 0) {
            activity.glRender.setBeauty(activity, activity.beautyLevel);
        }
        if (activity.pendingFilterValue != 0) {
            activity.glRender.setToneLevel(activity.pendingFilterValue);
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
                FlipAnimator animator = new FlipAnimator(builder);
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
            if (activity.glRender != null && !activity.glRender.frontCamera) {
                if (activity.flashButton != null) {
                    activity.flashButton.setClickable(true);
                    activity.flashButton.setVisibility(View.VISIBLE);
                }
                if (activity.flashButton2 != null) {
                    activity.flashButton2.setVisibility(View.INVISIBLE);
                }
            } else {
                if (activity.flashButton != null) {
                    activity.flashButton.setClickable(false);
                    activity.flashButton.setVisibility(View.INVISIBLE);
                }
                if (activity.flashButton2 != null) {
                    // Switching to the front camera always resets front flash to off, unless the
                    // device cannot use a front flash.
                    activity.flashButton2.setSelected(false);
                    activity.flashButton2.setVisibility(View.VISIBLE);
                    if (activity.flashDisabled) {
                        activity.flashButton2.setClickable(false);
                        activity.flashButton2.setImageResource(com.sytenia.camerahd.R.drawable.ic_flash_useless);
                    } else {
                        activity.flashButton2.setClickable(true);
                        activity.flashButton2.setImageResource(com.sytenia.camerahd.R.drawable.ic_flash_off);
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
                activity.updateFlashMode();
            }
        } catch (Exception e) {
        }
    }

    // Configures the exposure seek bar from the camera's exposure compensation range.
    static void setupExposureSeekBar(MainCamActivity activity) {
        int minExposure = activity.glController.minExposure;
        int maxExposure = activity.glController.maxExposure;
        // Indices are scaled by the camera's exposure step. For example, indices -4..4 with step
        // 0.5 give values -2.0..2.0 and a range of 8 sections.
        float minValue = minExposure * activity.glController.exposureStep;
        float maxValue = maxExposure * activity.glController.exposureStep;
        int range = maxExposure - minExposure;
        activity.bubbleExposureSeekBar.getConfigBuilder().min(minValue).max(maxValue).progress(0.0F).floatType()
                .sectionCount(range).showSectionText().sectionTextPosition(2).autoAdjustSectionMark().build();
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
            if (activity.glRender.frontCamera) {
                // The saved front exposure is read every time, but it is applied only in the LED
                // mode below.
                int exposure = PreferenceManager.getDefaultSharedPreferences(activity).getInt("front_camera_exposure", 0);
                activity.frontFlashMode = PreferenceManager.getDefaultSharedPreferences(activity)
                        .getString("preference_front_flash", "front_flash_off");
                if (activity.frontFlashMode.equals("front_flash_off")) {
                    CameraApplication.frontFlashOn = false;
                    // Mode 0 uses its own icon for the off state.
                    if (IndicatorState.getMode() == 0) {
                        activity.flashButton2.setImageResource(com.sytenia.camerahd.R.drawable.ic_food_flash_off);
                        return;
                    }
                    activity.flashButton2.setImageResource(com.sytenia.camerahd.R.drawable.ic_flash_off);
                    return;
                }
                if (activity.frontFlashMode.equals("front_flash_on")) {
                    CameraApplication.frontFlashOn = true;
                    activity.flashButton2.setImageResource(com.sytenia.camerahd.R.drawable.ic_flash_on);
                    return;
                }
                if (activity.frontFlashMode.equals("front_led_on")) {
                    CameraApplication.frontFlashOn = false;
                    activity.flashButton2.setImageResource(com.sytenia.camerahd.R.drawable.ic_led_on);
                    // Exposure is applied 200 ms later rather than immediately.
                    activity.getWindow().getDecorView().postDelayed(new FrontLedExposureRunnable(activity, exposure), 200L);
                }
                return;
            }
            int exposure = PreferenceManager.getDefaultSharedPreferences(activity).getInt("rear_camera_exposure", 0);
            // The rear camera has no flash preference here. Only its saved exposure is reapplied,
            // also after 200 ms.
            activity.getWindow().getDecorView().postDelayed(new ExposureRunnable(activity, exposure), 200L);
        }
    }

    // In the video modes, shows the aspect ratio of the saved video size; the default depends on the device memory.
    static void updateVideoSizeLabel(MainCamActivity activity) {
        // Only modes 4 and 5 show a video ratio. Other modes leave the label as it is.
        if (IndicatorState.getMode() == 4
                || IndicatorState.getMode() == 5) {
            try {
                if (activity.glRender.frontCamera) {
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
                            activity.applyAspectRatio("1x1");
                            return;
                        }
                        if (videoSize.equals("video_size_vga")) {
                            activity.applyAspectRatio("4x3");
                        }
                        return;
                    }
                    activity.applyAspectRatio("fs");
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
                        activity.applyAspectRatio("1x1");
                        return;
                    }
                    if (videoSize.equals("video_size_vga")) {
                        activity.applyAspectRatio("4x3");
                    }
                    return;
                }
                activity.applyAspectRatio("fs");
            } catch (Exception e) {
                activity.applyAspectRatio("fs");
            }
        }
    }
   
    private AnimatorSet hintAnimator;
    private Timer blinkTimer;
    private HandlerPingTask previewTask;
    private CaptureTickTask captureTask;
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
                activity.getWindow().getDecorView().postDelayed(new ApplyLastModeRunnable(activity), 700L);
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
            ((CollageMaskView) activity.findViewById(R.id.grid_lines)).setCollageFlag(grid.equals("preference_grid_3x3") ? 6 : 0);
            activity.settingStates.set(4, "timer_" + timer + "s");
            activity.settingStates.set(5, sound);
            // On pages 0, 4 and 5 the HDR entry is always shown as "hdr_useless", whatever the
            // setting.
            if (IndicatorState.getMode() == 0
                    || IndicatorState.getMode() == 4
                    || IndicatorState.getMode() == 5) {
                activity.settingStates.set(1, "hdr_useless");
            }
            activity.adapter.notifyDataSetChanged();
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
        activity.getWindow().getDecorView().postDelayed(new RateDialogCheckRunnable(activity), 100L);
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
            render.setDisplayRotation(activity.displayRotation, render.frontCamera, !render.frontCamera);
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
            activity.applyBeautyLevel(10004);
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
                        MainCamActivity.this.cancelCollageHide();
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
                        MainCamActivity.this.cancelCollageHide();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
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
            if (IndicatorState.getMode() == 0) {
                if (expected == 4) {
                    indicatorView.selectIndex(1);
                } else if (expected == 5) {
                    // Leaving page 0 while the render flash is on switches the second flash icon
                    // back to off. Any failure here is ignored so the page change still happens.
                    if (IndicatorState.getMode() == 0) {
                        try {
                            if (glController.flashOn) {
                                flashButton2.setImageResource(R.drawable.ic_flash_off);
                            }
                        } catch (Exception e2) {
                        }
                    }
                    indicatorView.selectIndex(2);
                } else if (expected == 6) {
                    if (IndicatorState.getMode() == 0) {
                        try {
                            if (glController.flashOn) {
                                flashButton2.setImageResource(R.drawable.ic_flash_off);
                            }
                        } catch (Exception e2) {
                        }
                    }
                    indicatorView.selectIndex(3);
                }
            } else if (IndicatorState.getMode() == 1) {
                if (expected == 2) {
                    indicatorView.selectIndex(0);
                } else if (expected == 4) {
                    indicatorView.selectIndex(2);
                } else if (expected == 5) {
                    indicatorView.selectIndex(3);
                } else if (expected == 6) {
                    indicatorView.selectIndex(4);
                }

            } else if (IndicatorState.getMode() == 2) {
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
            } else if (IndicatorState.getMode() == 3) {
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
            } else if (IndicatorState.getMode() == 4) {
                if (expected == 0) {
                    indicatorView.selectIndex(1);
                } else if (expected == 1) {
                    indicatorView.selectIndex(2);
                } else if (expected == 2) {
                    indicatorView.selectIndex(3);
                } else if (expected == 4) {
                    indicatorView.selectIndex(5);
                }
            } else if (IndicatorState.getMode() == 5) {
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
                // lastSwipeTime is left unchanged, yet first is still set, so the rest of this
                // gesture is dropped.
                if (((currentTimeMillis - IndicatorState.lastSwipeTime) >= 200)
                        && (currentTimeMillis - IndicatorState.lastSwipeTime) <= 1000) {
                    // Index 0 is the leftmost page, so there is nothing to move back to.
                    if (IndicatorState.getMode() > 0) {
                        if (!panelOpen) {
                            indicatorClickPending = true;
                            prepareCameraStart(MainCamActivity.this);
                            indicatorView.showPrevious(false);
                            MobclickAgent.onEvent(MainCamActivity.this, "page_fast_switch ");
                        }
                    }
                    IndicatorState.lastSwipeTime = System.currentTimeMillis();

                } else if (currentTimeMillis - IndicatorState.lastSwipeTime > 1000) {

                    if (IndicatorState.getMode() > 0) {
                        if (!panelOpen) {
                            indicatorClickPending = false;
                            prepareCameraStart(MainCamActivity.this);
                            indicatorView.showPrevious(true);
                        }
                    }
                    IndicatorState.lastSwipeTime = System.currentTimeMillis();
                }
            } else if (x <= -30.0f && atan <= 40.0D) {  // 向左滑动
                this.first = true;

                if (((currentTimeMillis - IndicatorState.lastSwipeTime) >= 200)
                        && (currentTimeMillis - IndicatorState.lastSwipeTime) <= 1000) {
                    // Index 5 is the last page, so there is nothing to move forward to.
                    if (IndicatorState.getMode() < 5) {
                        if (!panelOpen) {
                            indicatorClickPending = true;
                            prepareCameraStart(MainCamActivity.this);
                            indicatorView.showNext(false);
                            MobclickAgent.onEvent(MainCamActivity.this, "page_fast_switch ");
                        }
                    }

                    IndicatorState.lastSwipeTime = System.currentTimeMillis();

                } else if (currentTimeMillis - IndicatorState.lastSwipeTime > 1000) {

                    if (IndicatorState.getMode() < 5) {
                        if (!panelOpen) {
                            indicatorClickPending = false;
                            prepareCameraStart(MainCamActivity.this);
                            indicatorView.showNext(true);

                        }
                    }

                    IndicatorState.lastSwipeTime = System.currentTimeMillis();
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

    /**
     * The pro-mode panels' auto-hide, scheduled through scheduleCollageHide: 3 s after the last
     * touch the open panel closes, as a second tap on its button would close it. A run that fires
     * after the hide was cancelled changes nothing.
     */
    abstract class PanelHideTask extends TimerTask {

        abstract void closePanel();

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (collageHideTask != null) {
                        collageState = 0;
                        closePanel();
                        hintText.setVisibility(View.INVISIBLE);
                        cropOverlayView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class SceneTask extends PanelHideTask {
        SceneTask(byte marker) {
        }

        @Override
        void closePanel() {
            resetScenePanel();
        }
    }

    final class WhiteBalanceTask extends PanelHideTask {
        WhiteBalanceTask(byte marker) {
        }

        @Override
        void closePanel() {
            resetWhiteBalancePanel();
        }
    }

    View stickerPanel;
    View toolPanel;
    View optionPanel;
    View effectTabBar;
    View stickerTabBar;
    View filterTabBar;
    View filterActiveView;
    View stickerActiveView;
    /**
     * Hidden by CameraController while a video records; resetRecordingUi shows them again.
     */
    public View topPanel;
    public View modePanel;
    public View sidePanel;
    boolean isResumed;
    boolean resumeApplied;
    /**
     * Views turned with the device; MainCamLayoutManager rotates each of them.
     */
    final RotatableViews rotatableViews = new RotatableViews();
    List<String> whiteBalanceValues;
    com.sytenia.camerahd.function.main.ui.adapter.WhiteBalanceAdapter whiteBalanceAdapter;
    List<String> isoValues;
    com.sytenia.camerahd.function.main.ui.adapter.IsoAdapter isoAdapter;

    static final class RotatableViews {
        final ArrayList<View> views = new ArrayList<>();
    }

    static void refreshRecordingState() {
        isCapturing = false;
        isPaused = false;
    }

    /**
     * Stops the burst countdownRunnable takes, so the next hold starts from the first shot.
     */
    static void cancelCountdown(MainCamActivity activity) {
        activity.countdownHandler.removeMessages(0);
        activity.countdownHandler.removeCallbacks(activity.countdownRunnable);
        activity.countdownIndex = 0;
    }

    /**
     * The recording time pulses while a video records; the saved-video callback stops it.
     */
    public final void onRecordingStarted() {
        pulseAnimator = ObjectAnimator.ofFloat(findViewById(R.id.ll_video_time), "alpha", 0.0f, 1.0f, 0.0f);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setDuration(1000);
        pulseAnimator.start();
    }

    /**
     * Undoes what CameraController.startRecording hid and disabled.
     */
    public final void resetRecordingUi() {
        for (View view : new View[]{shutterButton, shutterButton2}) {
            if (view != null) view.setEnabled(true);
        }
        for (View view : new View[]{topPanel, modePanel, sidePanel}) {
            if (view != null) view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The pro pickers' lists and adapters (onCreate makes them; ResetUiTask fills the lists
     * with the values the camera has): scene, white balance, colour, ISO, focus.
     */
    static void loadFilterNames(MainCamActivity activity) {
        activity.sceneItems = new ArrayList<>();
        activity.sceneAdapter = new SceneAdapter(activity.sceneItems);
        activity.sceneAdapter.setOnItemSelectedListener(new ProSceneSelectListener(activity, PreferenceManager.getDefaultSharedPreferences(activity).edit()));
    }

    static void initSizeItems(MainCamActivity activity) {
        activity.whiteBalanceValues = new ArrayList<>();
        activity.whiteBalanceAdapter = new com.sytenia.camerahd.function.main.ui.adapter.WhiteBalanceAdapter(activity.whiteBalanceValues);
        activity.whiteBalanceAdapter.setOnItemSelectedListener(new ProWhiteBalanceSelectListener(activity, PreferenceManager.getDefaultSharedPreferences(activity).edit()));
    }

    static void initColorItems(MainCamActivity activity) {
        activity.colorItems = new ArrayList<>();
        activity.colorAdapter = new ColorAdapter(activity.colorItems);
        activity.colorAdapter.setOnItemSelectedListener(new ProColorSelectListener(activity, PreferenceManager.getDefaultSharedPreferences(activity).edit()));
    }

    static void initIsoItems(MainCamActivity activity) {
        activity.isoValues = new ArrayList<>();
        activity.isoAdapter = new com.sytenia.camerahd.function.main.ui.adapter.IsoAdapter(activity.isoValues);
        activity.isoAdapter.setOnItemSelectedListener(new ProIsoSelectListener(activity, PreferenceManager.getDefaultSharedPreferences(activity).edit()));
    }

    static void initFocusItems(MainCamActivity activity) {
        activity.focusItems = new ArrayList<>();
        activity.focusAdapter = new FocusAdapter(activity.focusItems);
        activity.focusAdapter.setOnItemSelectedListener(new ProFocusModeSelectListener(activity, PreferenceManager.getDefaultSharedPreferences(activity).edit()));
    }

    final class ColorTask extends PanelHideTask {
        ColorTask(byte marker) {
        }

        @Override
        void closePanel() {
            resetColorPanel();
        }
    }

    final class IsoTask extends PanelHideTask {
        IsoTask(byte marker) {
        }

        @Override
        void closePanel() {
            resetIsoPanel();
        }
    }

    final class ExposureTask extends PanelHideTask {
        ExposureTask(byte marker) {
        }

        @Override
        void closePanel() {
            resetExposurePanel();
        }
    }

    final class FocusTask extends PanelHideTask {
        FocusTask(byte marker) {
        }

        @Override
        void closePanel() {
            resetFocusPanel();
        }
    }

    /**
     * Scheduled on every move of the zoom bar: once the bar rests, the zoom value shown in the
     * hint goes away.
     */
    final class ZoomUpdateTask extends TimerTask {
        ZoomUpdateTask(byte marker) {
        }

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    hintText.setVisibility(View.INVISIBLE);
                }
            });
        }
    }
}

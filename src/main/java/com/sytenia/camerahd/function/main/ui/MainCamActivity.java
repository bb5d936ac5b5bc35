package com.sytenia.camerahd.function.main.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

import com.base.common.packagecheck.AdEvents;
import com.base.common.toast.ToastUtil;
import com.base.common.util.PreferenceStore;
import com.blankj.utilcode.util.PermissionUtils;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterCamShopActivity;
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
import com.sytenia.camerahd.function.main.db.FilterDbHelper;
import com.sytenia.camerahd.function.main.effects.BlendController;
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
import com.sytenia.camerahd.function.main.effects.content.model.ContentEntry;
import com.sytenia.camerahd.function.main.effects.content.model.ContentGroup;
import com.sytenia.camerahd.function.main.effects.content.model.ContentPack;
import com.sytenia.camerahd.function.main.effects.online.OnlineEffectPaths;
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
import com.sytenia.camerahd.function.main.filter.helper.FilterFactory;
import com.sytenia.camerahd.function.main.filter.helper.FilterType;
import com.sytenia.camerahd.function.main.filter.render.GlFilter;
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
import com.sytenia.camerahd.function.main.ui.module.ColorTemperatureSeekBar;
import com.sytenia.camerahd.function.main.ui.module.TakePhotoButton;
import com.sytenia.camerahd.function.main.ui.render.FilterListView;
import com.sytenia.camerahd.function.main.ui.seekbar.BubbleSeekBar;
import com.sytenia.camerahd.function.main.util.CamUtil;
import com.sytenia.camerahd.function.main.util.FFPhoto_SettingsHelper;
import com.sytenia.camerahd.function.main.util.FileNamer;
import com.sytenia.camerahd.function.main.util.FileUtils;
import com.sytenia.camerahd.function.main.util.LabelUtil;
import com.sytenia.camerahd.function.main.util.LocationProvider;
import com.sytenia.camerahd.function.main.util.MainCamUtil;
import com.sytenia.camerahd.function.main.util.ScreenUtil;
import com.sytenia.camerahd.function.main.util.SettingsHelper;
import com.umeng.analytics.MobclickAgent;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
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
						MainCamActivity.access$1000(MainCamActivity.this);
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
	RecyclerView stickerRecycler2;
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
	boolean switchingCamera = false;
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
			MainCamActivity.access$15100(MainCamActivity.this);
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
						cancelHintTimer();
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
				stickerRecycler2.setVisibility(View.INVISIBLE);

				// bottomPanel.data is set to this same list object below, so clearing it also
				// empties what the panel is currently showing until notifyChanged runs.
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
				bottomPanel.isLocal = false;
				bottomPanel.data = stickerPaths;
				bottomPanel.mObservable.notifyChanged();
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
				filterAdapter.mObservable.notifyChanged();
			} else if(action.equals("remove_scenes_effect_when_not_full_mode")) {
			} else if(action.equals("start_sleep_timer")) {
				startSleepTimer();
			} else if(action.equals("stop_sleep_timer")) {
				stopSleepTimer();
			} else if(action.equals("show_camera_preview")) {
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
									if(glController.isRatio("1x1")) {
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
					resetCollageState();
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
					showIndicatorView();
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
					emojiStickerPanel.mObservable.notifyChanged();
				}
				if(filterStickerPanel!=null){
					filterStickerPanel.mObservable.notifyChanged();
				}
				if(blendController!=null){
					blendController.mObservable.notifyChanged();
				}
				if(exposureController!=null){
					exposureController.mObservable.notifyChanged();
				}
				if(effectController!=null){
					effectController.mObservable.notifyChanged();
				}
				if(mosaicController!=null){
					mosaicController.mObservable.notifyChanged();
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
						adapter.mObservable.notifyChanged();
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
							session.release();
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
    boolean isTouchLocked;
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
                    MainCamActivity.updateRecordProgress(MainCamActivity.this);
                    // Drops any 274 ticks still queued so that ticks posted faster than they are
                    // handled do not pile up; the next tick comes from the timer task.
                    handler.removeMessages(274);
                } else {
                    // Stop order matters: the flags are cleared and the timers cancelled before
                    // stopRecording, so no further tick can arrive and try to update progress
                    // while the recorder shuts down.
                    CameraApplication.isRecording = false;
                    MainCamActivity.resetRecordFlag();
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
                        glRender.videoSaveCallback = new FileNamer.StringResultCallback() {
                            @Override
                            public final void onResult(String item) {
                                if (item != null) {
                                    MainCamActivity.onVideoSaved(MainCamActivity.this, item);
                                    CameraApplication.isVideoSaving = false;
                                    MainCamActivity.resetRecordFlag();
                                } else {
                                    CameraApplication.isVideoSaving = false;
                                    MainCamActivity.resetRecordFlag();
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
                        MainCamActivity.startRecordTimer(MainCamActivity.this);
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
                    MainCamActivity.resetRecordFlag();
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
    public boolean gpsReady = false;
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
        glController.setTiltShiftEnabled(true);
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
        glController.setTiltShiftEnabled(false);
        // Both tilt variants are cleared, so this one method also serves to turn off line shift.
        glController.setLineShiftEnabled(false);
    }

    final void disableVignette() {
        settingStates.set(6, "vignette_off");
        glRender.setVignetteEnabled(false);
        vignetteSeekBar.setVisibility(View.GONE);
        adapter.menuUpdater.notifyChanged();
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
        // The filter is appended, not swapped. Turning the feature off appends an ImageFilter
        // rather than removing this one.
        glController.filterGroup.addFilter(new CompositeFilter(CameraApplication.getInstance()));
        restoreDefaultUi();
        if (stickerButton != null)
            stickerButton.setVisibility(View.INVISIBLE);
        resetEffects();
        auxLayout.setVisibility(View.INVISIBLE);
    }

    public final void disableNoiseReduction() {
        noiseReductionEnabled = false;
        settingStates.set(8, "reduction_off");
        glController.filterGroup.addFilter(new ImageFilter(CameraApplication.getInstance()));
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
        CameraSession session = glController.session;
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
        this.glRender.setFoodMode(true);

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
            CameraSession session = this.glController.session;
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
            this.glRender.setFoodMode(false);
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
            if (!PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
                requestCameraAndStoragePermission();
                return;
            }
            if (!PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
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
        try {
            ArrayList<String> filterTypes = new ArrayList<>();
            filterTypes.clear();
            final List<FilterType> filterTypeList = filterAdapter.filterTypes;

            // The static recent list is cleared and then replaced by this instance's list. Later
            // edits to recentFilterNames are therefore visible through the static field.
            if (recentFilterNames != null && recentFilterNames.size() > 0) {
                DownloadStickerPanel.recentStickerNames.clear();
                DownloadStickerPanel.recentStickerNames = recentFilterNames;
                DownloadStickerPanel.recentStickerCount = DownloadStickerPanel.recentStickerNames.size();
            }
            if (filterNames != null && filterNames.size() > 0) {
                for (int i = 0; i < filterNames.size(); i++) {
                    // Each saved name is inserted at index 2, so the last name ends up first. The
                    // list needs at least 2 entries, and an unknown name throws from valueOf.
                    // Either failure is swallowed and leaves the panel unrefreshed.
                    filterTypeList.add(2, FilterType.valueOf(filterNames.get(i)));
                }
            }
            filterAdapter.filterTypes = filterTypeList;
            filterAdapter.panelUpdater.notifyChanged();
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
        CameraSession.CameraParameters cameraParameters = glController.session.getParameters();
        if (cameraParameters != null) {
            // The seek bar progress is the negated exposure compensation, so a compensation of 2
            // sets the progress to -2.
            exposureSeekBar.setProgress(-cameraParameters.exposureCompensation);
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
     * HDR becomes "hdr_useless" when gpsReady is set or the hardware lacks support, and "hdr_off"
     * otherwise. It is never left on.
     */
    final void updateHdrState() {
        if (this.gpsReady) {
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
            adapter.menuUpdater.notifyChanged();
    }

    public final void showExposure() {
        exposureLockButton.setImageResource(R.drawable.exposure_unlocked);
        exposureLockButton.setSelected(false);
        if (!glRender.ready) exposureLockButton.setVisibility(View.INVISIBLE);
        exposureSeekBar.setVisibility(View.VISIBLE);
        exposureLowIcon.setVisibility(View.VISIBLE);
        exposureHighIcon.setVisibility(View.VISIBLE);
        glController.unlockExposure();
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
        alphaAnimator = ObjectAnimator.ofFloat(textView, "alpha", new float[]{1.0f, 1.0f, 0.0f});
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

    final void stopRecording() {
        if (this.recordingVideo) {
            // The end-of-recording broadcast is sent before the renderer stops, then the record
            // icon is restored. Screens with an aspect ratio above 1.8 use the tall variant.
            android.support.v4.content.c.a(this).a(new Intent("end_record_video"));
            this.glRender.stopRecording();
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
        if (LabelUtil.isBlocked(com.blankj.utilcode.util.b.a())) {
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
                || PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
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
                        MainCamActivity.access$1000(MainCamActivity.this);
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
                        MainCamActivity.access$1000(MainCamActivity.this);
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
                        MainCamActivity.access$1000(MainCamActivity.this);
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
                        MainCamActivity.access$1000(MainCamActivity.this);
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
                    if (!PermissionUtils.isGranted("android.permission.RECORD_AUDIO")) {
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
                        glRender.videoSavedCallback = new FileNamer.StringResultCallback() {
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
                                                    FileNamer.notifyMediaScanner(MainCamActivity.this.getApplicationContext(), path);
                                                    MainCamActivity.this.refreshGalleryThumb();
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
                            glRender.runOnGlThread(new Runnable() {
                                @Override
                                public final void run() {
                                    MainCamActivity.this.glRender.prepareCapture();
                                    Bitmap bitmap = MainCamActivity.this.glRender.captureBitmap();
                                    Bitmap filtered = MainCamActivity.this.glRender.applyFilter(bitmap);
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
                                MainCamActivity.access$34200();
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
            updateShutterState(false);
            return;
        }

        try {
            // Short video also needs the microphone. Without it the press only triggers the
            // permission request.
            if (!PermissionUtils.isGranted("android.permission.RECORD_AUDIO")) {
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
                final CameraSession.CameraParameters params = session2.getExposureParameters();
                if (params != null) {
                    if (params.supported) {
                        // Example: a range of -12..12 gives a max of 24. A current value of 0 then
                        // maps to progress 12.
                        MainCamActivity.this.exposureSeekBar.setMax(params.maxValue - params.minValue);
                        MainCamActivity.this.exposureSeekBar.setProgress(session2.currentExposure() - params.minValue);
                        MainCamActivity.this.exposureSeekBar.setOnSeekBarChangeListener(
                                new SeekBar.OnSeekBarChangeListener() {

                                    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                        // Locks on the session so exposure is not set while
                                        // another thread starts or stops the camera. Changes made
                                        // while it is stopped are ignored.
                                        synchronized (session2) {
                                            if (session2.started) {
                                                try {
                                                    // Converts progress back to the camera value.
                                                    // Progress 12 with a min of -12 gives 0.
                                                    session2.setExposure(params.minValue + progress);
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
                                        MainCamActivity.access$21600(MainCamActivity.this);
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
                                    MainCamActivity.access$21700(MainCamActivity.this);
                                }
                                // Returning false lets the SeekBar still handle the drag itself.
                                return false;
                            }
                        });
                        // Exposure resets to 0 on every setup, so the slider's initial progress
                        // can differ from the applied value. An unsupported range also resets to
                        // 0, but gets no listener.
                        session2.setExposure(0);
                        return;
                    }
                    session2.setExposure(0);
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
                session.resume();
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
                if (MainCamActivity.this.hdrWaitView != null) {
                    MainCamActivity.this.hdrWaitView.setVisibility(View.GONE);
                }
                if (MainCamActivity.this.hdrLoadingView != null) {
                    MainCamActivity.this.hdrLoadingView.stop();
                }
                if (MainCamActivity.this.fadeAnimator != null) {
                    MainCamActivity.this.fadeAnimator.cancel();
                    MainCamActivity.access$18500(MainCamActivity.this);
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
                        d = -com.blankj.utilcode.util.d.a(247.0F);
                    } else {
                        d = -com.blankj.utilcode.util.d.a(237.0F);
                    }
                } else if (aspectRatio > 1.9 && aspectRatio <= 2.05) {
                    if (ScreenUtil.isNotchScreen(this) && ScreenUtil.notchFitEnabled) {
                        d = -com.blankj.utilcode.util.d.a(237.0F);
                    } else {
                        d = -com.blankj.utilcode.util.d.a(227.0F);
                    }
                } else if (aspectRatio > 1.8) {
                    // For the 1.8 to 1.9 band only notchFitEnabled is checked, and it adds 46 dp
                    // (192 to 238).
                    if (ScreenUtil.notchFitEnabled) {
                        d = -com.blankj.utilcode.util.d.a(238.0F);
                    } else {
                        d = -com.blankj.utilcode.util.d.a(192.0F);
                    }
                } else if (aspectRatio > 1.6) {
                    d = -com.blankj.utilcode.util.d.a(247.0F);
                } else if (aspectRatio > 1.52) {
                    d = -com.blankj.utilcode.util.d.a(255.0F);
                } else {
                    d = -com.blankj.utilcode.util.d.a(265.0F);
                }

            } else {
                if (aspectRatio > 2.05) {
                    if (ScreenUtil.isNotchScreen(this) && ScreenUtil.notchFitEnabled) {
                        d = -com.blankj.utilcode.util.d.a(167.0F);
                    } else {
                        d = -com.blankj.utilcode.util.d.a(157.0F);
                    }
                } else if (aspectRatio > 1.9 && aspectRatio <= 2.05) {
                    if (ScreenUtil.isNotchScreen(this) && ScreenUtil.notchFitEnabled) {
                        d = -com.blankj.utilcode.util.d.a(157.0F);
                    } else {
                        d = -com.blankj.utilcode.util.d.a(147.0F);
                    }
                } else if (aspectRatio > 1.8) {
                    if (ScreenUtil.notchFitEnabled) {
                        d = -com.blankj.utilcode.util.d.a(158.0F);
                    } else {
                        d = -com.blankj.utilcode.util.d.a(112.0F);
                    }
                } else if (aspectRatio > 1.6) {
                    d = -com.blankj.utilcode.util.d.a(167.0F);
                } else if (aspectRatio > 1.52) {
                    d = -com.blankj.utilcode.util.d.a(175.0F);
                } else {
                    d = -com.blankj.utilcode.util.d.a(185.0F);
                }
            }

            // The running animation is cancelled first so the new offset is not fought by a
            // half-finished one.
            takePhotoButton.animate().cancel();
            takePhotoButton.animate().setListener(shutterStartListener).translationY(d).scaleX(0.9f).scaleY(0.9f).setDuration(250).start();
            takePhotoButton.setActive(false);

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
                    com.sytenia.camerahd.function.main.indicator.IndicatorHelper.getSelectedIndex() != 0) {
                zoomLensLayout.setVisibility(0);
            }
            // The slide-down is animated, but the visibility change on the next line takes effect
            // at once, so the panel disappears without the slide being seen.
            bottomContainer.animate().setDuration(250).translationY(ScreenUtil.getScreenHeight());
            bottomContainer.setVisibility(8);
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
            filterButton.setVisibility(0);
            backButton.setVisibility(View.VISIBLE);
            if (fragmentShowing || isIndicatorHidden()) {
                stickerButton.setVisibility(View.INVISIBLE);
            } else {
                stickerButton.setVisibility(0);
            }
            galleryThumb.setVisibility(0);

            if (collageActive && autoCollageButton != null) {
                autoCollageButton.setVisibility(0);
            }
            auxLayout.setVisibility(View.INVISIBLE);
            beautyPanel.setVisibility(View.INVISIBLE);
            closeButton.setVisibility(4);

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
                    if (DownloadStickerPanel.favoriteFilterNames != null && DownloadStickerPanel.favoriteFilterNames.size() > 0
                            && DownloadStickerPanel.filterTypeNames != null && DownloadStickerPanel.filterTypeNames.size() > 0) {
                        SQLiteDatabase db = com.sytenia.camerahd.function.main.db.FilterDbHelper.getInstance(this).getWritableDatabase();
                        // Dropping and recreating replaces every stored row, so the order of
                        // favoriteFilterNames becomes the stored order.
                        db.execSQL("DROP TABLE IF EXISTS filter_table");
                        db.execSQL("CREATE TABLE filter_table (filter_type_name varchar(20) , filter_favorite_name varchar(20));");
                        // Pairs are taken by index, so filterTypeNames must hold at least as many
                        // entries as favoriteFilterNames; a shorter list throws inside the try and
                        // leaves the table partly filled.
                        int size = DownloadStickerPanel.favoriteFilterNames.size();
                        for (int i = 0; i < size; i++) {
                            ContentValues cv = new ContentValues();
                            cv.put("filter_favorite_name", DownloadStickerPanel.favoriteFilterNames.get(i));
                            cv.put("filter_type_name", DownloadStickerPanel.filterTypeNames.get(i));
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
                filterAdapter.favoriteAdapter.refresh();
            }
        }
    }

    /**
     * Places filter_auxiliary_layout by the gap between the tpb and bottom_bar top margins plus an
     * offset chosen by aspect ratio. Example: margins 900 and 1000 with a 52 offset give finalY =
     * 100 - a(52).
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
                    if (ScreenUtil.navigationBarVisible) {
                        finalY = -(tParams.topMargin - bParams.topMargin) - com.blankj.utilcode.util.d.a(61.0F);
                    } else {
                        finalY = -(tParams.topMargin - bParams.topMargin) - com.blankj.utilcode.util.d.a(60.0F);
                    }
                } else {
                    finalY = -(tParams.topMargin - bParams.topMargin) - com.blankj.utilcode.util.d.a(61.0F);
                }
            } else if (aspectRatio > 1.9 && aspectRatio <= 2.05) {
                if (ScreenUtil.hasNavigationBar(this)) {
                    if (ScreenUtil.navigationBarVisible) {
                        finalY = -(tParams.topMargin - bParams.topMargin) - com.blankj.utilcode.util.d.a(61.0F);
                    } else {
                        finalY = -(tParams.topMargin - bParams.topMargin) - com.blankj.utilcode.util.d.a(60.0F);
                    }
                } else {
                    finalY = -(tParams.topMargin - bParams.topMargin) - com.blankj.utilcode.util.d.a(61.0F);
                }
            } else if (aspectRatio > 1.8) {
                // Both branches use the same 68 offset, so navigation bar visibility has no effect
                // in this band.
                if (ScreenUtil.navigationBarVisible) {
                    finalY = -(tParams.topMargin - bParams.topMargin) - com.blankj.utilcode.util.d.a(68.0F);
                } else {
                    finalY = -(tParams.topMargin - bParams.topMargin) - com.blankj.utilcode.util.d.a(68.0F);
                }
            } else {
                finalY = -(tParams.topMargin - bParams.topMargin) - com.blankj.utilcode.util.d.a(52.0F);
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
                        MainCamActivity.cancelCollageHideTask(MainCamActivity.this);
                        hintText.setVisibility(4);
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
						MainCamActivity.this.cancelHintTimer();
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
						MainCamActivity.this.cancelHintTimer();
						hintText.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}

	/**
	 * onPause resets the two static flags at once, but most teardown waits 200 ms on the decor
	 * view and then runs on the UI thread.
	 */
	@Override
	public void onPause() {
		super.onPause();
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
					if (controller.surfaceView != null) {
						controller.surfaceView.onPause();
					}
					if (controller.renderer != null) {
						GLRender renderer = controller.renderer;
						// stop a running recording before the surface goes away
						if (renderer.recorder.recording) {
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
				// A video recording is stopped here only when gpsReady is also true.
				if (MainCamActivity.this.gpsReady && MainCamActivity.this.recordingVideo) {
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
					tmpTask.adapter.refresh();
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
					tmpTask.adapter.refresh();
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
					tmpTask.adapter.refresh();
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
					tmpTask.adapter.refresh();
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
					tmpTask.adapter.refresh();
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
					tmpTask.adapter.refresh();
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
					tmpTask.adapter.refresh();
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
                        if (controller.cameraView != null) {
                            controller.cameraView.onResume();
                        }
                        if (controller.glRender != null) {
                            GLRender render = controller.glRender;
                            // reopen the camera for the current facing before restarting the preview
                            if (render.cameraHolder.isOpened) {
                                render.cameraHolder.stopPreview();
                                render.cameraHolder.releaseCamera();
                            }
                            render.cameraHolder.openCamera(render.frontFacing);
                            render.cameraHolder.startPreview();
                            // The third argument is true only for the rear camera.
                            if (!render.frontFacing) {
                                render.applyPreviewSize(render.cameraHolder.previewSize, render.frontFacing, true);
                            } else {
                                render.applyPreviewSize(render.cameraHolder.previewSize, render.frontFacing, false);
                            }
                            render.isPaused = false;
                            // The broadcast is sent only after isPaused is cleared, so receivers
                            // see the preview as already running.
                            LocalBroadcastManager.getInstance(CameraApplication.getAppContext()).sendBroadcast(new Intent("show_camera_preview"));
                        }
                        if (controller.deferredAction != null) {
                            controller.deferredAction.task.run();
                        }
                    }
                    MainCamActivity.this.uiController.updateFloatingButton();
                    if (!MainCamActivity.this.collageActive) {
                        if (MainCamActivity.isIndicatorHidden()) {
                            MainCamActivity.this.applyIndicatorHiddenState();
                        } else {
                            MainCamActivity.this.updateFlashMode();
                        }
                    }
                    MainCamActivity.this.restoreModeState();
                    MainCamActivity.this.loadGalleryThumbnail();
                    if (MainCamActivity.this.isProModeVisible()) {
                        MainCamActivity.this.restoreProModeState();
                        MainCamActivity.this.resetControlPanels();
                        if (MainCamActivity.this.isFocusShown && MainCamActivity.this.cropOverlayImage != null) {
                            MainCamActivity.this.cropOverlayImage.setVisibility(0);
                        }
                    }
                    MainCamActivity.this.restoreFilterState();
                    MainCamActivity.this.restoreBeautyState();
                    MainCamActivity.this.updateZoomLensVisibility();
                    // needsRefresh is cleared only after reloadCameraState returns; if the reload
                    // throws, the flag stays set and the reload is retried on the next resume.
                    if (CameraApplication.needsRefresh && (CameraApplication.isCameraStarted || CameraApplication.isCameraReady)) {
                        MainCamActivity.this.reloadCameraState();
                        CameraApplication.needsRefresh = false;
                    }
                    MainCamActivity.this.applyVideoSizeIcons();
                    if (MainCamActivity.this.filterAdapter != null) {
                        MainCamActivity.this.filterAdapter.host.refresh();
                    }
                    if (MainCamActivity.this.cameraEffects != null) {
                        MainCamActivity.this.cameraEffects.host.refresh();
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
                File onlineDir = new File(OnlineEffectPaths.onlineEffectDir());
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
                this.downloadAdapter.setEffectNames(this.downloadPaths);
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
            File onlineDir2 = new File(OnlineEffectPaths.onlineEffectDir());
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
            this.downloadAdapter.setEffectNames(this.downloadPaths);
        } catch (Exception e3) {
        }
    }

    /**
     * Updates the shutter icon and the size item icons and labels for the saved video size. This
     * runs only in indicator states 4 and 5; the front and rear cameras use separate preference
     * keys.
     */
    final void applyVideoSizeIcons() {
        if (IndicatorState.getState() == 4 || IndicatorState.getState() == 5) {
            if (this.glRender.frontFacing) {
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
                        this.fhdLabel.setTextColor(-256);
                        this.shapeLabel.setTextColor(-1);
                        this.eyeLabel.setTextColor(-1);
                        this.makeupLabel.setTextColor(-1);
                        return;
                    } else if (videoSize.equals("video_size_1_1")) {
                        this.shutterButton.setImageResource(R.drawable.ic_video_1_1);
                        this.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
                        this.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1_sel);
                        this.eyeIconView.setImageResource(R.drawable.ic_video_item_hd);
                        this.makeupIconView.setImageResource(R.drawable.ic_video_item_vga);
                        this.fhdLabel.setTextColor(-1);
                        this.shapeLabel.setTextColor(-256);
                        this.eyeLabel.setTextColor(-1);
                        this.makeupLabel.setTextColor(-1);
                        return;
                    } else if (videoSize.equals("video_size_hd")) {
                        this.shutterButton.setImageResource(R.drawable.ic_video_hd);
                        this.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
                        this.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1);
                        this.eyeIconView.setImageResource(R.drawable.ic_video_item_hd_sel);
                        this.makeupIconView.setImageResource(R.drawable.ic_video_item_vga);
                        this.fhdLabel.setTextColor(-1);
                        this.shapeLabel.setTextColor(-1);
                        this.eyeLabel.setTextColor(-256);
                        this.makeupLabel.setTextColor(-1);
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
                this.fhdLabel.setTextColor(-1);
                this.shapeLabel.setTextColor(-1);
                this.eyeLabel.setTextColor(-1);
                this.makeupLabel.setTextColor(-256);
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
                    this.faceLabel.setTextColor(-256);
                    this.fhdLabel.setTextColor(-1);
                    this.shapeLabel.setTextColor(-1);
                    this.eyeLabel.setTextColor(-1);
                    this.makeupLabel.setTextColor(-1);
                    return;
                } else if (videoSize2.equals("video_size_fhd")) {
                    this.shutterButton.setImageResource(R.drawable.ic_video_fhd);
                    this.faceIconView.setImageResource(R.drawable.ic_video_item_uhd);
                    this.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd_sel);
                    this.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1);
                    this.eyeIconView.setImageResource(R.drawable.ic_video_item_hd);
                    this.makeupIconView.setImageResource(R.drawable.ic_video_item_vga);
                    this.faceLabel.setTextColor(-1);
                    this.fhdLabel.setTextColor(-256);
                    this.shapeLabel.setTextColor(-1);
                    this.eyeLabel.setTextColor(-1);
                    this.makeupLabel.setTextColor(-1);
                    return;
                } else if (videoSize2.equals("video_size_1_1")) {
                    this.shutterButton.setImageResource(R.drawable.ic_video_1_1);
                    this.faceIconView.setImageResource(R.drawable.ic_video_item_uhd);
                    this.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
                    this.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1_sel);
                    this.eyeIconView.setImageResource(R.drawable.ic_video_item_hd);
                    this.makeupIconView.setImageResource(R.drawable.ic_video_item_vga);
                    this.faceLabel.setTextColor(-1);
                    this.fhdLabel.setTextColor(-1);
                    this.shapeLabel.setTextColor(-256);
                    this.eyeLabel.setTextColor(-1);
                    this.makeupLabel.setTextColor(-1);
                    return;
                } else if (videoSize2.equals("video_size_hd")) {
                    this.shutterButton.setImageResource(R.drawable.ic_video_hd);
                    this.faceIconView.setImageResource(R.drawable.ic_video_item_uhd);
                    this.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
                    this.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1);
                    this.eyeIconView.setImageResource(R.drawable.ic_video_item_hd_sel);
                    this.makeupIconView.setImageResource(R.drawable.ic_video_item_vga);
                    this.faceLabel.setTextColor(-1);
                    this.fhdLabel.setTextColor(-1);
                    this.shapeLabel.setTextColor(-1);
                    this.eyeLabel.setTextColor(-256);
                    this.makeupLabel.setTextColor(-1);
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
            this.faceLabel.setTextColor(-1);
            this.fhdLabel.setTextColor(-1);
            this.shapeLabel.setTextColor(-1);
            this.eyeLabel.setTextColor(-1);
            this.makeupLabel.setTextColor(-256);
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
        if (IndicatorState.getState() == 0 || IndicatorState.getState() == 1 || this.panelOpen) {
            if (this.zoomLensLayout != null) {
                this.zoomLensLayout.setVisibility(4);
            }
        } else if (this.zoomLensLayout != null && !this.panelOpen && !this.flashButton2.isSelected()) {
            this.zoomLensLayout.setVisibility(0);
        }
        // With zoom lens enabled, which is the default, the front camera shows frontZoomLayout and
        // the rear camera shows leftTools. With it disabled, both are gone.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_photo_zoom_lens", true)) {
            if (this.glRender.frontFacing) {
                if (this.leftTools != null) {
                    this.leftTools.setVisibility(8);
                }
                if (this.frontZoomLayout != null) {
                    this.frontZoomLayout.setVisibility(0);
                    return;
                }
                return;
            }
            if (this.leftTools != null) {
                this.leftTools.setVisibility(0);
            }
            if (this.frontZoomLayout != null) {
                this.frontZoomLayout.setVisibility(8);
                return;
            }
            return;
        }
        if (this.leftTools != null) {
            this.leftTools.setVisibility(8);
        }
        if (this.frontZoomLayout != null) {
            this.frontZoomLayout.setVisibility(8);
        }
    }

    FilterListView renderHolder;
    int effectLevel = 1;
    EffectItem currentEffect = null;
    BeautyItem currentTiltEffect = null;
    boolean filterActive = false;
    Handler delayHandler;
    AnimatorSet fadeInAnimator;
    AnimatorSet fadeOutAnimator;
    AnimatorSet zoomAnimator;
    AnimatorSet fourthAnimatorSet;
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
        AdEvents.count = 0;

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
    public FFPhoto_SettingsHelper photoSettingsHelper;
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
        if (!(renderHolder == null || renderHolder.adapter == null)) {
            renderHolder.adapter.setDisplayRotation(displayRotation);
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
                } else if (collageBackground.getVisibility() == 0) {
                    collageBackground.setVisibility(View.GONE);
                } else if (indicatorRow.getVisibility() == 0) {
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
                    if (IndicatorState.getSelectedIndex() == 3) {
                        if (ratioFullScreen) {
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_ratio_fs_when_exit_app", true).apply();
                        }
                    }

                    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("indicator_select_index_when_finish", IndicatorState.getSelectedIndex()).apply();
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
                            glController.reset();
                            showMoreButton();
                        }
                    }

                    try {
                        Intent intent = new Intent(this, HomeCamS10Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // finish runs only if the home activity resolves; otherwise Back is
                        // consumed and the screen stays.
                        if (getPackageManager().resolveActivity(intent, 0) != null) {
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
                    glController.zoomHelper.zoomBy(lastLongitude);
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
                    glController.zoomHelper.zoomBy(lastLatitude);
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
                if (photoSettingsHelper != null) {
                    photoSettingsHelper.cachedEntry = null;
                }
                if (bitmap != null) {
                    setGalleryBitmap(bitmap);
                    setGalleryHighlight(false);
                } else {
                    MainCamActivity.showDefaultGalleryIcon(MainCamActivity.this);
                    setGalleryHighlight(false);
                }
                MainCamActivity.finishThumbnailLoad(MainCamActivity.this);
            }

            private Bitmap loadThumbnail() {
                FFPhoto_SettingsHelper.MediaEntry imageEntry = photoSettingsHelper.findLatest(false);
                FFPhoto_SettingsHelper.MediaEntry videoEntry = photoSettingsHelper.findLatest(true);
                // Picks the newer of the latest image and latest video by dateTaken; if only one
                // exists it is used, if neither exists the result is null. On equal dateTaken the
                // image wins.
                FFPhoto_SettingsHelper.MediaEntry latest = (imageEntry == null || videoEntry != null) ? (imageEntry != null || videoEntry == null) ? (imageEntry == null || videoEntry == null) ? null : imageEntry.dateTaken < videoEntry.dateTaken ? videoEntry : imageEntry : videoEntry : imageEntry;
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
        if (glRender != null && glRender.isFrontCamera && CameraApplication.frontFlashOn) {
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
        int index = IndicatorState.getSelectedIndex();
        // Index 0 turns beauty off and hides the indicator whatever the camera.
        if (index == 0) {
            applyBeautyLevel(MSG_MODE_CLOSED);
            if (beautyIndicator != null) {
                beautyIndicator.setVisibility(View.INVISIBLE);
            }
        } else if (glRender != null) {
            if (glRender.isFrontCamera) {
                // Front camera uses its own saved level on API 21+ or devices with at least 2 GB
                // memory, otherwise the rear level.
                if (Build.VERSION.SDK_INT >= 21 || CameraApplication.getTotalMemoryMb() >= 2048) {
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
                if (glRender != null && glRender.isFrontCamera) {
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
                beautyLabel2.setTextColor(-1);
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
            glRender.setBeautyLevel(this, beautyLevel);
            if (glRender.isFrontCamera) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_front_beauty_level", beautyLevel).apply();
                return;
            }
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_rear_beauty_level", beautyLevel).apply();
        }
    }
}

package com.sytenia.camerahd.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.base.common.util.PreferenceStore;
import com.sytenia.camerahd.function.main.billing.BillingHelper;
import com.sytenia.camerahd.function.main.effects.BlendController;
import com.sytenia.camerahd.function.main.effects.EffectAdapter;
import com.sytenia.camerahd.function.main.effects.EffectPanel;
import com.sytenia.camerahd.function.main.effects.EmojiStickerPanel;
import com.sytenia.camerahd.function.main.effects.FilterStickerPanel;
import com.sytenia.camerahd.function.main.effects.FrameStickerPanel;
import com.sytenia.camerahd.function.main.effects.LayerPanel;
import com.sytenia.camerahd.function.main.effects.OverlayPanel;
import com.sytenia.camerahd.function.main.effects.content.model.ContentEntry;
import com.sytenia.camerahd.function.main.effects.content.model.ContentGroup;
import com.sytenia.camerahd.function.main.effects.content.model.ContentPack;
import com.sytenia.camerahd.function.main.filter.helper.FilterFactory;
import com.sytenia.camerahd.function.main.filter.render.MultiPassFilter;
import com.sytenia.camerahd.function.main.filter.helper.FilterType;
import com.sytenia.camerahd.function.main.glessential.CameraHolder;
import com.sytenia.camerahd.function.main.glessential.GLRender;
import com.sytenia.camerahd.function.main.glessential.GLRootView;
import com.sytenia.camerahd.function.main.indicator.IndicatorScroller;
import com.sytenia.camerahd.function.main.indicator.IndicatorView;
import com.sytenia.camerahd.function.main.loading.RotateLoading;
import com.sytenia.camerahd.function.main.sticker.StickerView;
import com.sytenia.camerahd.function.main.ui.adapter.ColorAdapter;
import com.sytenia.camerahd.function.main.ui.adapter.FocusAdapter;
import com.sytenia.camerahd.function.main.ui.adapter.LensAdapter;
import com.sytenia.camerahd.function.main.ui.adapter.RatioAdapter;
import com.sytenia.camerahd.function.main.ui.adapter.SceneAdapter;
import com.sytenia.camerahd.function.main.ui.adapter.ToneAdapter;
import com.sytenia.camerahd.function.main.ui.dialog.PromptDialog;
import com.sytenia.camerahd.function.main.ui.module.CircleProgressBar;
import com.sytenia.camerahd.function.main.ui.module.CollageIndicatorView;
import com.sytenia.camerahd.function.main.ui.module.TakePhotoButton;
import com.sytenia.camerahd.function.main.ui.seekbar.BubbleSeekBar;
import com.sytenia.camerahd.function.main.util.SettingsHelper;
import com.image.singleselector.view.CustomViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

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
	private FrameLayout previewContainer;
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
	ArrayList<String> stickerPaths;
	private OrientationEventListener orientationListener;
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
}

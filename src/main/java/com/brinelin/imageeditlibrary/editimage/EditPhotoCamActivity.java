/*
 * Runs a photo editor. It works out where the picture comes from and where the result will go,
 * decodes a screen-sized copy on a background task, and keeps that bitmap as the shared image that
 * the tool fragments read and replace through setBitmap. A pager of fourteen fragments supplies
 * the tools. The shared currentMode number (0 for the menu, 1 to 13 for pager positions) steers
 * onBackPressed, the commit button and applyEdit to the right fragment. Local broadcasts from the
 * fragments switch the bottom title bar or close the screen. Saving takes a size and format from a
 * dialog or from stored preferences, then SaveTask scales and writes the bitmap and returns its
 * path as the activity result.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.common.helper.ExitHelper;
import com.base.common.imageanim.MySeekBarView;
import com.base.common.loading.LoadingDialog;
import com.base.common.packagecheck.AdEvents;
import com.base.common.packagecheck.AppState;
import com.base.common.packagecheck.DebugLog;
import com.base.common.packagecheck.PackageChecks;
import com.base.common.packagecheck.SizeOptionFactory;
import com.base.common.save.SaveDialog;
import com.base.common.save.SaveOptions;
import com.base.common.save.SizeOption;
import com.base.common.toast.ToastUtil;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.brinelin.imageeditlibrary.BaseCommonActivity;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.ColorFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.CompoundFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.CropFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.DoodleFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.FrameFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.MenuFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.PaintFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.RotateFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.StickerFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.TagFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.TiltShiftFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.VignetteFragment;
import com.brinelin.imageeditlibrary.editimage.task.BitmapFilterTask;
import com.brinelin.imageeditlibrary.editimage.utils.BitmapSaver;
import com.brinelin.imageeditlibrary.editimage.utils.ImageCache;
import com.brinelin.imageeditlibrary.editimage.utils.SizeCache;
import com.brinelin.imageeditlibrary.editimage.view.BackgroundView;
import com.brinelin.imageeditlibrary.editimage.view.BorderView;
import com.brinelin.imageeditlibrary.editimage.view.ColorMatrixImageView;
import com.brinelin.imageeditlibrary.editimage.view.CropImageView;
import com.image.singleselector.view.CustomViewPager;
import com.brinelin.imageeditlibrary.editimage.view.DoodleView;
import com.brinelin.imageeditlibrary.editimage.view.FrameView;
import com.brinelin.imageeditlibrary.editimage.view.RotateImageView;
import com.brinelin.imageeditlibrary.editimage.view.StickerView;
import com.brinelin.imageeditlibrary.editimage.view.TextStickerView;
import com.brinelin.imageeditlibrary.editimage.view.TiltShiftImageView;
import com.brinelin.imageeditlibrary.editimage.view.VignetteImageView;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;
import com.brinelin.imageeditlibrary.editimage.view.tag.TagStickerView;
import com.sdkauta.ad.AdManager;
import com.sytenia.camerahd.function.main.billing.PrimeCamS10Activity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * The unqualified members bitmap, mainImage, compareImage, currentMode, workSpace, saveButton, the
 * bottom bar views and the prime and coin views are not declared in this class, so they come from
 * BaseCommonActivity; this class assigns and reads them, and the fragments reach them through
 * their activity back reference.
 */
public class EditPhotoCamActivity extends BaseCommonActivity{

	/**
	 * Pager page 0. Each tool fragment below sits at the pager position equal to the currentMode
	 * number that selects it; for example, cropFragment is page 3 and mode 3, and compoundFragment
	 * is page 13 and mode 13.
	 */
	public MenuFragment menuFragment;
	/**
	 * Created in onCreate over the support fragment manager and set on bottomGallery only after
	 * every fragment field is filled, because getItem hands out those fields.
	 */
	private EditPagerAdapter pagerAdapter;

	public ColorFragment colorFragment;
	public FilterListFragment filterListFragment;
	public CropFragment cropFragment;
	public RotateFragment rotateFragment;
	public StickerFragment stickerFragment;
	public TagFragment tagFragment;
	public FrameFragment frameFragment;
	public DoodleFragment doodleFragment;
	public VignetteFragment vignetteFragment;
	public BackgroundFragment backgroundFragment;
	public PaintFragment paintFragment;
	public TiltShiftFragment tiltShiftFragment;
	public CompoundFragment compoundFragment;

	public CropImageView cropPanel;// 剪切操作控件
	public RotateImageView rotatePanel;// 旋转操作控件
	public TextStickerView textStickerPanel;
	public StickerView stickerPanel;// 静态贴图操作控件
	public FrameView framePanel;// 边框操作控件
	public DoodleView doodlePanel;// 涂鸦操作控件
	public ColorMatrixImageView colorMatrixPanel;// 滤镜操作控件
	public TiltShiftImageView tiltShiftPanel;
	public VignetteImageView vignettePanel;// 晕影操作控件
	public BorderView borderPanel;

	/**
	 * loadImage cancels any earlier load before it starts a new one, and onDestroy cancels the
	 * last load and drops it.
	 */
	private LoadTask loadTask;
	/**
	 * saveEdit cancels a running save before it starts another one, and onDestroy does the same on
	 * teardown.
	 */
	private SaveTask saveTask;
	private Context appContext;

	/**
	 * Builds the timestamp part of new output names, so a file looks like IMG_yyyyMMdd_HHmmss.jpg
	 * in the chosen DCIM folder.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
	/**
	 * On a share this starts as the uri path and may be replaced by the media store file path. It
	 * is also read for the EXIF rotation and, when no size is cached, for the save size options.
	 */
	public String sourcePath;
	/**
	 * Where SaveTask writes. For the PNG format SaveTask rewrites ".jpg" to ".png" in it, and the
	 * final value goes back to the caller under extra_output.
	 */
	public String outputPath;

	public LinearLayout bottomLayout;
	/**
	 * Chosen size and format for the next save. It stays null until the save dialog listener or
	 * saveWithStoredOptions fills it, and SaveTask writes nothing while it or its sizeOption is
	 * null.
	 */
	SaveOptions saveOptions;
	/**
	 * Set to false for ACTION_SEND launches and to true for any other action, including the
	 * literal "null" action that start uses.
	 */
	boolean isDirectEdit;
	/**
	 * Supplies the one-in-interval draw that decides whether an interstitial is attempted in
	 * onCreate and onBackPressed.
	 */
	Random random = new Random();

	private ImageView backButton;

	/**
	 * Bottom controls for the separate tools, looked up once in onCreate and exposed as public
	 * fields to the tool fragments.
	 */
	public LinearLayout stickersLayout;
	public RecyclerView stickersList;
	public View stickersBackToType;
	public LinearLayout vignetteSeekbarLayout;
	public FrameLayout vignetteSeekbarTouchLayout;
	public View vignetteBackToType;
	public SeekBar vignetteSeekbar;
	public LinearLayout adjustSeekbarLayout;
	public FrameLayout adjustSeekbarTouchLayout;
	public View adjustBackToType;
	public SeekBar adjustSeekbar;
	public TextView adjustProgressText;
	public LinearLayout rotateSeekbarLayout;
	public FrameLayout rotateSeekbarTouchLayout;
	public View rotateBackToType;
	public SeekBar rotateSeekbar;
	public TextView rotateDegreeText;
	public LinearLayout borderBgLayout;
	public RecyclerView borderBgList;
	public LinearLayout tiltShiftBlurLayout;
	public FrameLayout tiltShiftBlurTouchLayout;
	public TextView tiltShiftBlurText;
	public SeekBar tiltShiftBlurSeekBar;
	public LinearLayout paintStrokeLayout;
	public FrameLayout paintStrokeTouchLayout;
	public MySeekBarView paintStrokeSeekBar;

	/**
	 * Opens the editor for a result with request code 2, which the caller must match in its own
	 * result handling. A null or empty path only shows a toast and returns; if the toast itself
	 * throws, the method still just returns. The action is set to the literal string "null", so
	 * onCreate never sees ACTION_SEND and takes the direct-edit branch, which reads the three
	 * extras put here. Every launch also clears the edit_to_camera preference.
	 */
	public static void start(Activity activity, String filePath, String outputPath, String imageFromWhere) {
		if (TextUtils.isEmpty(filePath)) {
			try {
				ToastUtil.makeText(activity, R.string.no_choose).show();
			} catch (Exception e) {
				return;
			}
			return;
		}

		Intent it = new Intent(activity, EditPhotoCamActivity.class);
		it.setAction("null");
		it.putExtra("file_path", filePath);
		it.putExtra("extra_output", outputPath);
		it.putExtra("image_from_where", imageFromWhere);
		activity.startActivityForResult(it, 2);
		activity.overridePendingTransition(R.anim.activity_in, 0);
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("edit_to_camera", false).apply();
	}

	/**
	 * Order matters here: layout, then view lookups, then fragments, then the adapter, then
	 * listeners, then intent handling, then receiver registration. Intent handling may already
	 * call finish(), yet the receiver is still registered afterwards and onDestroy unregisters it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the listed package variants can show an ad on entry. With interval n read as a
		// string preference (default "1"), nextInt(n) is 0 with chance 1/n; for example "3" gives
		// one in three, and "1" gives every time. Either the remove-ad flag or the monthly flag
		// suppresses it. A slot that is not loaded yet is only requested, not shown.
		if (PackageChecks.isPhonexOsCamera(getPackageName()) || PackageChecks.isS20Camera(getPackageName()) || PackageChecks.isMiSelfieS10(getPackageName())) {
			int interval = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("fb_show_interval_times", "1"));
			if (random.nextInt(interval) == 0 && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
				if (AdManager.getInstance(getApplicationContext()).isAdLoaded("chaye3")) {
					AdEvents.showAd(this, "chaye3", "enter_edit");
				} else {
					AdManager.getInstance(getApplicationContext()).loadAd(this, "chaye3");
				}
			}
		}

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Screens at 240 dpi (high density) or lower get the low-density layout. Both layouts must
		// contain every id looked up below, or findViewById returns null and the later calls fail.
		if (dm.densityDpi <= 240) {
			setContentView(R.layout.activity_image_edit_low);
		} else {
			setContentView(R.layout.activity_image_edit);
		}

		appContext = this;

		DisplayMetrics dm2 = getResources().getDisplayMetrics();
		// The integer halves of the screen size are the decode target. decodeBitmap doubles them
		// to cap the picture at the screen size; for example, 1080 x 1920 stores 540 and 960.
		halfScreenWidth = dm2.widthPixels / 2;
		halfScreenHeight = dm2.heightPixels / 2;

		workSpace = (FrameLayout) findViewById(R.id.work_space);

		saveButton = (TextView) findViewById(R.id.save_btn);
		saveButton.setOnClickListener(new SaveClickListener());

		mainImage = (ImageViewTouch) findViewById(R.id.main_image);
		compareImage = (ImageViewTouch) findViewById(R.id.compare_image);

		backButton = (ImageView) findViewById(R.id.back_btn);

		stickerPanel = (StickerView) findViewById(R.id.sticker_panel);
		cropPanel = (CropImageView) findViewById(R.id.crop_panel);
		rotatePanel = (RotateImageView) findViewById(R.id.rotate_panel);
		textStickerPanel = (TextStickerView) findViewById(R.id.text_sticker_panel);
		tagStickerPanel = (TagStickerView) findViewById(R.id.tag_sticker_panel);
		framePanel = (FrameView) findViewById(R.id.frame_panel);
		doodlePanel = (DoodleView) findViewById(R.id.custom_paint_view);
		colorMatrixPanel = (ColorMatrixImageView) findViewById(R.id.color_matrix_panel);
		tiltShiftPanel = (TiltShiftImageView) findViewById(R.id.tilt_shift_panel);
		vignettePanel = (VignetteImageView) findViewById(R.id.vignette_panel);
		backgroundPanel = (BackgroundView) findViewById(R.id.background_panel);
		borderPanel = (BorderView) findViewById(R.id.border_panel);

		bottomGallery = (CustomViewPager) findViewById(R.id.bottom_gallery);

		// The fragments are created once per activity instance and kept in fields, so getItem
		// always returns the same objects that the commit and back handlers talk to.
		menuFragment = MenuFragment.newInstance();
		pagerAdapter = new EditPagerAdapter(getSupportFragmentManager());

		colorFragment = ColorFragment.newInstance();
		filterListFragment = FilterListFragment.newInstance();
		cropFragment = CropFragment.newInstance();
		rotateFragment = RotateFragment.newInstance();
		stickerFragment = StickerFragment.newInstance();
		tagFragment = TagFragment.newInstance();
		// The tag panel needs its controller, so this call can only come after tagFragment exists.
		tagStickerPanel.setController(tagFragment);
		frameFragment = FrameFragment.newInstance();
		vignetteFragment = VignetteFragment.newInstance();
		backgroundFragment = BackgroundFragment.newInstance();
		paintFragment = PaintFragment.newInstance();
		tiltShiftFragment = TiltShiftFragment.newInstance();
		compoundFragment = CompoundFragment.newInstance();
		doodleFragment = DoodleFragment.newInstance();

		// Attaching the adapter here, after every fragment field is set, ensures getItem never
		// hands a null fragment to the pager.
		bottomGallery.setAdapter(pagerAdapter);

		// Back references that the fragments use for mainImage, bitmap and setBitmap, as the
		// commit handler shows with fragment.activity.
		menuFragment.activity = this;
		colorFragment.activity = this;
		cropFragment.activity = this;
		rotateFragment.activity = this;
		stickerFragment.activity = this;
		tagFragment.activity = this;
		frameFragment.activity = this;
		vignetteFragment.activity = this;
		backgroundFragment.activity = this;
		paintFragment.activity = this;
		compoundFragment.activity = this;
		doodleFragment.activity = this;

		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		bottomBtnLayout = (RelativeLayout) findViewById(R.id.bottom_btn_layout);
		exitButton = (ImageView) findViewById(R.id.btn_exit);
		commitButton = (ImageView) findViewById(R.id.btn_commit);
		currentEditName = (TextView) findViewById(R.id.current_edit_name);
		compareButton = (FrameLayout) findViewById(R.id.compare_btn);
		compareIcon = (ImageView) findViewById(R.id.compare_icon);

		mainImage.setFlingListener(new ImageViewTouch.OnImageFlingListener() {
			@Override
			public void onFlingUp() {

			}

			@Override
			public void onFlingDown() {

			}

			@Override
			public void onFlingLeft() {
			}

			@Override
			public void onFlingRight() {
			}
		});

		stickersLayout = (LinearLayout) findViewById(R.id.ll_stickers);
		stickersList = (RecyclerView) findViewById(R.id.stickers_list);
		stickersBackToType = findViewById(R.id.back_to_type);

		vignetteSeekbarLayout = (LinearLayout) findViewById(R.id.vignette_seekbar_layout);
		vignetteSeekbarTouchLayout = (FrameLayout) findViewById(R.id.vignette_seekbar_touch_layout);
		vignetteBackToType = findViewById(R.id.vignette_back_to_type);
		vignetteSeekbar = (SeekBar) findViewById(R.id.vignette_seekbar);

		adjustSeekbarLayout = (LinearLayout) findViewById(R.id.adjust_seekbar_layout);
		adjustSeekbarTouchLayout = (FrameLayout) findViewById(R.id.adjust_seekbar_touch_layout);
		adjustBackToType = findViewById(R.id.adjust_back_to_type);
		adjustSeekbar = (SeekBar) findViewById(R.id.adjust_seekbar);

		rotateSeekbarLayout = (LinearLayout) findViewById(R.id.rotate_seekbar_layout);
		rotateSeekbarTouchLayout = (FrameLayout) findViewById(R.id.rotate_seekbar_touch_layout);
		rotateBackToType = findViewById(R.id.rotate_back_to_type);
		rotateSeekbar = (SeekBar) findViewById(R.id.rotate_seekbar);
		rotateDegreeText = (TextView) findViewById(R.id.rotate_degree_text);

		borderBgLayout = (LinearLayout) findViewById(R.id.border_bg_layout);
		borderBgList = (RecyclerView) findViewById(R.id.border_bg_list);
		filterSeekbarLayout = (LinearLayout) findViewById(R.id.filter_seekbar_layout);
		filterAlphaSeekbarTouchLayout = (FrameLayout) findViewById(R.id.filter_alpha_seekbar_touch_layout);
		filterAlphaText = (TextView) findViewById(R.id.filter_alpha_text);
		filterAlphaSeekbar = (SeekBar) findViewById(R.id.filter_alpha_seekbar);
		tiltShiftBlurLayout = (LinearLayout) findViewById(R.id.tilt_shift_blur_seekbar_layout);
		tiltShiftBlurTouchLayout = (FrameLayout) findViewById(R.id.tilt_shift_blur_seekbar_touch_layout);
		tiltShiftBlurText = (TextView) findViewById(R.id.tilt_shift_blur_text);
		tiltShiftBlurSeekBar = (SeekBar) findViewById(R.id.tilt_shift_blur_seekbar);
		paintStrokeLayout = (LinearLayout) findViewById(R.id.paint_stokewidth_seekbar_layout);
		paintStrokeTouchLayout = (FrameLayout) findViewById(R.id.paint_stokewidth_seekbar_touch_layout);
		paintStrokeSeekBar = (MySeekBarView) findViewById(R.id.paint_stokewidth_seekbar);
		adjustProgressText = (TextView) findViewById(R.id.adjust_progress_text);

		// The prime entry is shown only for two of the package variants. onResume hides it again
		// when an ad-free flag is set, and onBackPressed and the commit handler show it again when
		// neither flag is set.
		if (PackageChecks.isPhonexOsCamera(getPackageName()) || PackageChecks.isMiSelfieS10(getPackageName())) {
			primeButton = (LinearLayout) findViewById(R.id.prime);
			primeButton.setVisibility(View.VISIBLE);
			primeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(EditPhotoCamActivity.this, PrimeCamS10Activity.class));
				}
			});
		}

		// The coin counter is used only by this one variant. onResume refreshes its number.
		if (PackageChecks.isPhonexOsCameraAlt(getPackageName())) {
			coinLayout = (LinearLayout) findViewById(R.id.coin_layout);
			coinText = (TextView) findViewById(R.id.coin_text);
			coinLayout.setVisibility(View.VISIBLE);
			coinLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(EditPhotoCamActivity.this, CoinStoreActivity.class));
				}
			});
		}

		// Sends the on-screen back arrow through onBackPressed, so it leaves a tool or the editor
		// exactly as hardware back does.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		// Leaves the current tool through onBackPressed and then clears the commit bar; see
		// exitCurrentEdit.
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitCurrentEdit(EditPhotoCamActivity.this);
			}
		});

		commitButton.setOnClickListener(new ConfirmClickListener());

		// Press-and-hold comparison. ACTION_DOWN hides mainImage so that compareImage, which holds
		// the picture as first loaded, shows instead, and ACTION_UP restores the edit. Returning
		// true consumes the gesture, so the following UP event is delivered to this listener.
		compareButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mainImage.setVisibility(View.INVISIBLE);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mainImage.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});

		// Any exception while the paths are worked out closes the activity. This includes a share
		// without EXTRA_STREAM, where fileUri is null, and an IOException from isInsideAppDataDir.
		try {
			Intent it = getIntent();

			if (it != null) {

				// A shared picture gets a fresh output name. The path logic is repeated in both
				// branches below because the output path does not depend on how the source path
				// was resolved.
				if (Intent.ACTION_SEND.equals(it.getAction())) {
					isDirectEdit = false;
					Uri fileUri = it.getParcelableExtra(Intent.EXTRA_STREAM);
					sourcePath = fileUri.getPath();

					// A uri path that contains ".jpg" or "png" is used as a file path as it is.
					// The output goes to DCIM/Camera when the default-folder option is on;
					// otherwise it goes to a DCIM subfolder chosen by the package variant, always
					// as IMG_ plus the timestamp plus ".jpg".
					if (sourcePath.contains(".jpg") || sourcePath.contains("png")) {
						if (PackageChecks.isMiSelfieS10(getPackageName())) {
							if (AppState.usesDefaultFolder()) {
								outputPath = Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
							} else {
								outputPath = Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DCIM + File.separator + "miSelfie S10+" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
							}
						} else if (PackageChecks.isS20Camera(getPackageName())) {
							if (AppState.usesDefaultFolder()) {
								outputPath = Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
							} else {
								outputPath = Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
							}
						} else if (PackageChecks.isPhonexOsCameraBackup(getPackageName())) {
							if (AppState.usesDefaultFolder()) {
								outputPath = Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
							} else {
								outputPath = Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DCIM + File.separator + "one hw camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
							}
						} else if (PackageChecks.isPhonexOsCameraAlt(getPackageName())) {
							if (AppState.usesDefaultFolder()) {
								outputPath = Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
							} else {
								outputPath = Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DCIM + File.separator + "cool mi camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
							}
						} else if (PackageChecks.isPhonexOsCameraCopy(getPackageName())) {
							if (AppState.usesDefaultFolder()) {
								outputPath = Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
							} else {
								outputPath = Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DCIM + File.separator + "os13 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
							}
						} else {
							if (AppState.usesDefaultFolder()) {
								outputPath = Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
							} else {
								outputPath = Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DCIM + File.separator + "s9 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
							}
						}
					} else {
						// 分享的是媒体库 id 时，查出对应的真实文件路径
						ContentResolver cr = getContentResolver();
						// The last path segment is taken as the id; for example, a path ending in
						// images/media/123 yields "123". All image rows are read in DATE_ADDED
						// order, and a row whose _ID equals that id supplies its DATA column as
						// the new sourcePath. If no row matches, sourcePath keeps the raw uri path
						// and loading will likely fail.
						String[] columns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
						Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Images.Media.DATE_ADDED);
						int i = sourcePath.lastIndexOf(File.separator);
						String tx = sourcePath.substring(i + 1);
						if (cursor != null) {
							while (cursor.moveToNext()) {
								String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
								cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
								String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
								if (id.equals(tx)) {
									sourcePath = path;
								}
							}
							cursor.close();
						}
						// Output naming is the same as in the file-path branch above; the resolved
						// source path does not affect it.
						if (PackageChecks.isMiSelfieS10(getPackageName())) {
							if (AppState.usesDefaultFolder()) {
								outputPath = Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
							} else {
								outputPath = Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DCIM + File.separator + "miSelfie S10+" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
							}
						} else if (PackageChecks.isS20Camera(getPackageName())) {
							if (AppState.usesDefaultFolder()) {
								outputPath = Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
							} else {
								outputPath = Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
							}
						} else if (PackageChecks.isPhonexOsCameraBackup(getPackageName())) {
							if (AppState.usesDefaultFolder()) {
								outputPath = Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
							} else {
								outputPath = Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DCIM + File.separator + "one hw camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
							}
						} else if (PackageChecks.isPhonexOsCameraAlt(getPackageName())) {
							if (AppState.usesDefaultFolder()) {
								outputPath = Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
							} else {
								outputPath = Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DCIM + File.separator + "cool mi camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
							}
						} else if (PackageChecks.isPhonexOsCameraCopy(getPackageName())) {
							if (AppState.usesDefaultFolder()) {
								outputPath = Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
							} else {
								outputPath = Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DCIM + File.separator + "os13 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
							}
						} else {
							if (AppState.usesDefaultFolder()) {
								outputPath = Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
							} else {
								outputPath = Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DCIM + File.separator + "s9 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
							}
						}
					}

					// Shares always count as single-image edits.
					AppState.singleImageEdit = true;

					// For shares the data-directory check applies whatever app sent the picture. A
					// match finishes at once, before any decode starts.
					if (isInsideAppDataDir(sourcePath)) {
						finish();
					} else {
						loadImage(sourcePath);// 加载图片
					}
				} else {
					// On direct launches the paths come from the extras that start puts in. Only
					// an image_from_where value of single_image_to_edit sets singleImageEdit; null
					// or any other value clears it.
					isDirectEdit = true;
					sourcePath = getIntent().getStringExtra("file_path");
					outputPath = getIntent().getStringExtra("extra_output");
					String imgFromWhere = getIntent().getStringExtra("image_from_where");
					if (imgFromWhere != null) {
						if (imgFromWhere.equals("single_image_to_edit")) {
							AppState.singleImageEdit = true;
						} else {
							AppState.singleImageEdit = false;
						}
					} else {
						AppState.singleImageEdit = false;
					}
					// Paths inside this app's own data directory are only accepted from this app's
					// own screens; any other caller just closes the activity.
					if (!getPackageName().equals(getCallingPackage())
							&& ((sourcePath != null && isInsideAppDataDir(sourcePath)) || (outputPath != null && isInsideAppDataDir(outputPath)))) {
						// getCallingPackage returns null unless the activity was started for a
						// result, as start does with request code 2. So a plain startActivity from
						// anywhere, including this app, counts as a foreign caller for this check.
						finish();
					} else {
						loadImage(sourcePath);// 加载图片
						// The source path is remembered under edit_file_path only for direct
						// launches that passed the check.
						PreferenceManager.getDefaultSharedPreferences(this).edit().putString("edit_file_path", sourcePath).apply();
					}
				}

			}
		} catch (Exception e) {
			finish();
		}

		// The five local actions handled by actionReceiver. Only LocalBroadcastManager senders
		// inside this process can reach it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("receiver_btn_click");
		filter.addAction("receiver_btn_click_fail");
		filter.addAction("receiver_finish");
		filter.addAction("finish_activity");
		filter.addAction("receiver_show_addtagfragment");
		LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);

		getWindow().setBackgroundDrawable(null);

		// Leaving from the menu starts out needing no confirmation. ConfirmClickListener clears
		// the flag once any tool edit is committed, and its default branch sets it again.
		AppState.exitWithoutConfirm = true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Both sides are made canonical, so ".." segments and symbolic links are resolved before the
	 * prefix test. Appending the separator keeps look-alike siblings out: with base /d/app, the
	 * path /d/app/f is inside but /d/appx is not. Failure to canonicalise throws IOException to
	 * the caller.
	 */
	private boolean isInsideAppDataDir(String path) throws IOException {
		String base = new File(getApplicationInfo().dataDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.equals(base) || target.startsWith(base + File.separator);
	}

	/**
	 * Replaces any load in progress. cancel(true) only marks the old task cancelled, and AsyncTask
	 * then skips its onPostExecute, so only the newest result reaches mainImage.
	 */
	private void loadImage(String path) {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = new LoadTask();
		loadTask.execute(path);
	}

	/**
	 * Restores the main toolbar (the save button, plus the prime or coin views where they exist),
	 * then routes by currentMode. Values 1 to 13 ask that tool's fragment to return to the menu,
	 * matching the pager positions in EditPagerAdapter. Mode 0 or any other value means the menu
	 * is showing, so back leaves the editor.
	 */
	@Override
	public void onBackPressed() {
		saveButton.setVisibility(View.VISIBLE);
		if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
			if (primeButton != null) {
				primeButton.setVisibility(View.VISIBLE);
			}
		}
		if (PackageChecks.isPhonexOsCameraAlt(getPackageName())) {
			if (coinLayout != null) {
				coinLayout.setVisibility(View.VISIBLE);
			}
		}
		switch (currentMode) {
			case 1:
				colorFragment.backToMain();
				break;
			case 2:
				filterListFragment.backToMain();
				break;
			case 3:
				cropFragment.backToMain();
				break;
			case 4:
				rotateFragment.backToMain();
				break;
			case 5:
				stickerFragment.backToMain();
				break;
			case 6:
				doodleFragment.backToMain();
				break;
			case 7:
				tagFragment.backToMain();
				break;
			case 8:
				frameFragment.backToMain();
				break;
			case 9:
				vignetteFragment.backToMain();
				break;
			case 10:
				backgroundFragment.backToMain();
				break;
			case 11:
				paintFragment.backToMain();
				break;
			case 12:
				tiltShiftFragment.backToMain();
				break;
			case 13:
				compoundFragment.backToMain();
				break;
			default: {
				// With no committed edit, the editor closes at once through ExitHelper. For two
				// variants, and subject to the same 1/n draw and ad-free flags as onCreate, it
				// first shows the first loaded slot among chaye3, chaye and chaye2, in that order,
				// and logs analytics events.
				if (AppState.exitWithoutConfirm) {
					if (PackageChecks.isPhonexOsCamera(getPackageName()) || PackageChecks.isMiSelfieS10(getPackageName())) {
						int interval = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("fb_show_interval_times", "1"));
						if (random.nextInt(interval) == 0 && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
							if (AdManager.getInstance(getApplicationContext()).isAdLoaded("chaye3")) {
								AdEvents.showAd(this, "chaye3", "edit");
								MobclickAgent.onEvent(this, "ad_edit_show");
								MobclickAgent.onEvent(this, "ad_edit_show_para", "have");
								MobclickAgent.onEvent(this, "ad_show_para", "have");
							} else if (AdManager.getInstance(getApplicationContext()).isAdLoaded("chaye")) {
								AdEvents.showAd(this, "chaye", "edit");
								MobclickAgent.onEvent(this, "ad_edit_show");
								MobclickAgent.onEvent(this, "ad_edit_show_para", "have");
								MobclickAgent.onEvent(this, "ad_show_para", "have");
							} else if (AdManager.getInstance(getApplicationContext()).isAdLoaded("chaye2")) {
								AdEvents.showAd(this, "chaye2", "edit");
								MobclickAgent.onEvent(this, "ad_edit_show");
								MobclickAgent.onEvent(this, "ad_edit_show_para", "have");
								MobclickAgent.onEvent(this, "ad_show_para", "have");
							} else {
								// When no slot is ready, the miss is logged and all three slots
								// are requested. The time since the previous miss is logged in
								// whole seconds, with anything over 30 sent as "31"; for example,
								// 12 s logs "12" and 45 s logs "31". The first miss has no stored
								// time, defaults to now, and logs "0".
								MobclickAgent.onEvent(this, "ad_edit_show_para", "no");
								MobclickAgent.onEvent(this, "ad_show_para", "no");
								AdManager.getInstance(getApplicationContext()).loadAd(this, "chaye3");
								AdManager.getInstance(getApplicationContext()).loadAd(this, "chaye");
								AdManager.getInstance(getApplicationContext()).loadAd(this, "chaye2");
								long requestTime = PreferenceManager.getDefaultSharedPreferences(this).getLong("ad_request_edit_time", System.currentTimeMillis());
								MobclickAgent.onEvent(this, "ad_edit_showfail_request_time", (System.currentTimeMillis() - requestTime) / 1000L > 30L ? "31" : String.valueOf((System.currentTimeMillis() - requestTime) / 1000L));
								PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("ad_request_edit_time", System.currentTimeMillis()).apply();
							}
							// Exit happens in every branch, whether or not an ad was shown or
							// loaded.
							ExitHelper.exit(this);
						} else {
							ExitHelper.exit(this);
						}
					} else {
						ExitHelper.exit(this);
					}
				} else {
					// After a committed edit the user must confirm. The positive button gets a
					// null listener here and a real one in onShow, which dismisses the dialog and
					// then exits through ExitHelper. The negative button only dismisses. A show()
					// failure, for example while the window is going away, is ignored.
					AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
					builder.setMessage(R.string.exit_or_save)
							.setPositiveButton(R.string.Exit, null)
							.setNegativeButton(R.string.cancel, null);
					final AlertDialog exitDialog = builder.create();
					exitDialog.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface dialog) {
							View exit = exitDialog.findViewById(android.R.id.button1);
							if (exit != null) {
								exit.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										exitDialog.dismiss();
										ExitHelper.exit(EditPhotoCamActivity.this);
									}
								});
							}
						}
					});
					try {
						exitDialog.show();
					} catch (Exception e) {

					}
				}
			}
			break;
		}
	}

	/**
	 * Finishes the current tool and then saves. In the menu with tag stickers present, or in tag
	 * mode, the tags are applied and a BitmapFilterTask runs on the bitmap, and the method returns
	 * without calling saveEdit here; only the menu case passes the main image matrix to that task.
	 * Modes 1 to 6 and 8 to 13 send their fragment back to the menu first, and then saveEdit
	 * writes the current bitmap.
	 */
	final void applyEdit() {
		switch (currentMode) {
			case 0:
				if (tagStickerPanel.getChildCount() != 0) {
					tagStickerPanel.apply();
					BitmapFilterTask task = new BitmapFilterTask(this);
					task.imageMatrix = mainImage.getImageViewMatrix();
					task.execute(new Bitmap[]{bitmap});
					return;
				}
				break;
			case 1:
				colorFragment.backToMain();
				break;
			case 2:
				filterListFragment.backToMain();
				break;
			case 3:
				cropFragment.backToMain();
				break;
			case 4:
				rotateFragment.backToMain();
				break;
			case 5:
				stickerFragment.backToMain();
				break;
			case 6:
				doodleFragment.backToMain();
				break;
			case 7: {
				DebugLog.log();
				tagStickerPanel.apply();
				new BitmapFilterTask(this).execute(new Bitmap[]{bitmap});
				return;
			}
			case 8:
				frameFragment.backToMain();
				break;
			case 9:
				vignetteFragment.backToMain();
				break;
			case 10:
				backgroundFragment.backToMain();
				break;
			case 11:
				paintFragment.backToMain();
				break;
			case 12:
				tiltShiftFragment.backToMain();
				break;
			case 13:
				compoundFragment.backToMain();
				break;
			default:
				break;
		}
		saveEdit();
	}

	/**
	 * A running SaveTask is cancelled, which also dismisses its progress dialog through
	 * onCancelled. Then a new task receives the bitmap as it is at this moment.
	 */
	public final void saveEdit() {
		DebugLog.log();
		if (saveTask != null) {
			saveTask.cancel(true);
		}
		saveTask = new SaveTask();
		saveTask.execute(bitmap);
	}

	/**
	 * Listens for the broadcasts registered in onCreate. receiver_btn_click carries the tool title
	 * in btn_name, which is compared with the localised strings. Most titles show the commit bar
	 * and label it. receiver_btn_click_fail hides the bar and clears the label. receiver_finish
	 * and finish_activity both close the editor with the out animation.
	 */
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action.equals("receiver_btn_click")) {
					String text = intent.getStringExtra("btn_name");
					if (text.equals(getResources().getString(R.string.fliter))) {
						bottomBtnLayout.setVisibility(View.VISIBLE);
						currentEditName.setText(text);
					} else if (text.equals(getResources().getString(R.string.stickers))) {
						bottomBtnLayout.setVisibility(View.VISIBLE);
						currentEditName.setText(text);
					} else if (text.equals(getResources().getString(R.string.text))) {
						bottomBtnLayout.setVisibility(View.VISIBLE);
						currentEditName.setText(text);
					} else if (text.equals(getResources().getString(R.string.tag))) {
						bottomBtnLayout.setVisibility(View.VISIBLE);
						currentEditName.setText(text);
					} else if (text.equals(getResources().getString(R.string.crop))) {
						currentEditName.setText(text);
						mainImage.setImageBitmap(bitmap);
						mainImage.invalidate();
						mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
						mainImage.setScaleEnabled(false);
						cropPanel.setCropRect(mainImage.getBitmapRect());
						cropPanel.setVisibility(View.VISIBLE);
					} else if (text.equals(getResources().getString(R.string.rotate))) {
						bottomBtnLayout.setVisibility(View.VISIBLE);
						currentEditName.setText(text);
					} else if (text.equals(getResources().getString(R.string.doodle))) {
						bottomBtnLayout.setVisibility(View.VISIBLE);
						currentEditName.setText(text);
					} else if (text.equals(getResources().getString(R.string.shape))) {
						bottomBtnLayout.setVisibility(View.VISIBLE);
						currentEditName.setText(text);
					} else if (text.equals(getResources().getString(R.string.adjust))) {
						bottomBtnLayout.setVisibility(View.VISIBLE);
						currentEditName.setText(text);
					} else if (text.equals(getResources().getString(R.string.tilt_shift))) {
						bottomBtnLayout.setVisibility(View.VISIBLE);
						currentEditName.setText(text);
					} else if (text.equals(getResources().getString(R.string.vignette))) {
						bottomBtnLayout.setVisibility(View.VISIBLE);
						currentEditName.setText(text);
					} else if (text.equals(getResources().getString(R.string.edit_background))) {
						bottomBtnLayout.setVisibility(View.VISIBLE);
						currentEditName.setText(text);
					} else if (text.equals(getResources().getString(R.string.border))) {
						bottomBtnLayout.setVisibility(View.VISIBLE);
						currentEditName.setText(text);
					}
				}
				if (action.equals("receiver_btn_click_fail")) {
					bottomBtnLayout.setVisibility(View.GONE);
					currentEditName.setText("");
				}
				if (action.equals("receiver_finish")) {
					finish();
					overridePendingTransition(0, R.anim.activity_out);
				}
				if (action.equals("finish_activity")) {
					finish();
					overridePendingTransition(0, R.anim.activity_out);
				}
				// Opens the tag tool from outside only when the tag fragment is not visible and
				// the menu is current. MenuFragment's method c is looked up and invoked by
				// reflection, and then the commit bar is shown with the tag title. Any failure,
				// such as the method not being found, leaves the screen unchanged.
				if (action.equals("receiver_show_addtagfragment")) {
					if (!tagFragment.isVisible()) {
						if (currentMode == 0) {
							try {
								Method method = MenuFragment.class.getDeclaredMethod("c");
								method.setAccessible(true);
								method.invoke(menuFragment);
								DebugLog.log();
								bottomBtnLayout.setVisibility(View.VISIBLE);
								currentEditName.setText(R.string.tag);
							} catch (Exception e) {

							}
						}
					}
				}
			}
		}
	};

	/**
	 * Decodes on a worker thread and installs the result on the UI thread. onDestroy cancels it,
	 * so a late result is not delivered to a destroyed activity.
	 */
	final class LoadTask extends AsyncTask<String, Integer, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... path) {
			return decodeBitmap(path);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// fail stays true when decoding gave null or the rotation step threw, including
			// OutOfMemoryError. In the second case the unrotated bitmap is still shown. Either way
			// a toast appears and the activity finishes 2 seconds later.
			boolean fail = true;
			if (result != null) {
				bitmap = result;
				// The degree read from the source file's EXIF data is handed to
				// AppState.rotateBitmap, and its result becomes the shared bitmap that all tools
				// start from.
				int degree = AppState.getExifRotation(sourcePath);
				try {
					bitmap = AppState.rotateBitmap(degree, bitmap);
					fail = false;
				} catch (Exception | OutOfMemoryError e) {
					System.gc();
				}
				mainImage.setImageBitmap(bitmap);
				mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
				// compareImage is built from the bitmap as loaded and has zoom turned off, so the
				// press-and-hold view keeps showing the starting picture after later edits.
				compareImage.setImageBitmap(Bitmap.createBitmap(bitmap));
				compareImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
				compareImage.setScaleEnabled(false);
			}
			if (fail) {
				try {
					ToastUtil.makeText(EditPhotoCamActivity.this, "Error, please try again").show();
				} catch (Exception e) {

				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 2000L);
			}
		}

		/**
		 * Asks BitmapSaver for a sampled decode with half the screen size as the target, then
		 * scales the result down once more if either side still exceeds the full screen size. A
		 * null or recycled decode yields null, and onPostExecute turns that into the error toast.
		 */
		private Bitmap decodeBitmap(String... path) {
			Bitmap bitMapTmp = BitmapSaver.decodeSampled(path[0], halfScreenWidth, halfScreenHeight);
			if (null == bitMapTmp || bitMapTmp.isRecycled()) {
				return null;
			}
			try {
				// 最大不超过屏幕尺寸，超出时按比例缩小
				final int wide = halfScreenWidth * 2;
				final int high = halfScreenHeight * 2;
				int w = bitMapTmp.getWidth();
				int h = bitMapTmp.getHeight();
				boolean isNeedScale = false;
				// Landscape-wide pictures are fitted by width and the rest by height. On a 1080 x
				// 1920 screen, 2000 x 1500 gives r = 0.54 and becomes 1080 x 810, while 1500 x
				// 3000 gives r = 0.64 and becomes 960 x 1920. A picture that already fits is
				// returned unscaled.
				if (w > wide || h > high) {
					if (w > h && w > wide) {
						float r = (float) wide / (float) w;
						h = (int) (h * r);
						w = wide;
						isNeedScale = true;
					} else {
						float r = (float) high / (float) h;
						w = (int) (w * r);
						h = high;
						isNeedScale = true;
					}
				}
				if (isNeedScale) {
					return Bitmap.createScaledBitmap(bitMapTmp, w, h, true);
				} else {
					return bitMapTmp;
				}
			} catch (OutOfMemoryError e) {
				return null;
			}
		}
	}

	/**
	 * Set from the display metrics in onCreate, before any LoadTask can run.
	 */
	private int halfScreenWidth;
	private int halfScreenHeight;

	/**
	 * Writes the edited bitmap on a worker thread. A loading dialog covers the work space from
	 * onPreExecute until the result is handled or the task is cancelled.
	 */
	final class SaveTask extends AsyncTask<Bitmap, Integer, Boolean> {

		Dialog progressDialog;

		@Override
		protected final Boolean doInBackground(Bitmap... image) {
			return saveBitmap(image);
		}

		/**
		 * Returns false without writing when outputPath is empty, when saveOptions or its
		 * sizeOption is null, or when the bitmap is null. Scaling failures, including
		 * OutOfMemoryError, also return false, so every failure ends in the Save Error toast.
		 */
		private Boolean saveBitmap(Bitmap... images) {
			if (TextUtils.isEmpty(outputPath)) {
				return false;
			}
			if (saveOptions == null) {
				return false;
			}
			SizeOption size = saveOptions.sizeOption;
			if (size == null || images[0] == null) {
				return false;
			}
			int width = size.width;
			int height = size.height;
			int bw = images[0].getWidth();
			int bh = images[0].getHeight();
			try {
				// Middle and Normal keep the picture's proportions: the width comes from the
				// option and the height is width divided by the aspect ratio. For example, 4000 x
				// 3000 (ratio 1.333) at width 2000 becomes 2000 x 1500. Other options are
				// stretched to exactly width x height.
				if (size.name.equals("Middle") || size.name.equals("Normal")) {
					float ratio = bw * 1.0f / bh * 1.0f;
					if (ratio > 1) {
						scaledBitmap = Bitmap.createScaledBitmap(images[0], width, Math.round(width / ratio), true);
					} else if (ratio == 1) {
						scaledBitmap = Bitmap.createScaledBitmap(images[0], width, width, true);
					} else {
						scaledBitmap = Bitmap.createScaledBitmap(images[0], width, Math.round(width / ratio), true);
					}
				} else {
					scaledBitmap = Bitmap.createScaledBitmap(images[0], width, height, true);
				}
			} catch (Exception | OutOfMemoryError e) {
				return false;
			}
			DebugLog.log();
			String format = saveOptions.format;
			"format: ".concat(String.valueOf(format));
			DebugLog.log();
			if (scaledBitmap != null) {
				// For PNG every ".jpg" in outputPath becomes ".png" before writing, and the
				// changed path is what onPostExecute returns. Any format other than ".png" or
				// ".jpg" writes nothing and fails.
				if (".png".equals(format)) {
					outputPath = outputPath.replace(".jpg", ".png");
					return BitmapSaver.savePng(scaledBitmap, outputPath);
				} else if (".jpg".equals(format)) {
					return BitmapSaver.saveJpeg(scaledBitmap, outputPath);
				} else {
					return false;
				}
			} else {
				return false;
			}
		}

		/**
		 * Both cancellation callbacks only dismiss the dialog. Cancellation comes from saveEdit or
		 * onDestroy.
		 */
		@Override
		protected final void onCancelled() {
			super.onCancelled();
			try {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {

			}
		}

		@Override
		protected final void onCancelled(Boolean result) {
			super.onCancelled(result);
			try {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {

			}
		}

		/**
		 * The loading dialog is attached to workSpace before it is shown. Failure to show it is
		 * ignored, and the save still runs.
		 */
		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			progressDialog = EditPhotoCamActivity.createLoadingDialog(EditPhotoCamActivity.this);
			((LoadingDialog) progressDialog).attachTo(workSpace);
			try {
				progressDialog.show();
			} catch (Exception e) {

			}
		}

		/**
		 * After a 300 ms delay the dialog is dismissed. On success the saved picture is handed to
		 * SaveResultRunnable, outputPath goes back as extra_output with RESULT_OK, and the editor
		 * closes. On failure only a toast appears and the user stays in the editor.
		 */
		@Override
		protected final void onPostExecute(final Boolean result) {
			super.onPostExecute(result);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					} catch (Exception e) {

					}

					if (result) {
						// The saved picture is scanned into the media store and shown on the share page.
						new SaveResultRunnable(EditPhotoCamActivity.this, progressDialog, result).run();
						Intent data = new Intent();
						data.putExtra("extra_output", outputPath);
						setResult(RESULT_OK, data);
						finish();
						overridePendingTransition(0, R.anim.activity_out);
						return;
					}

					try {
						ToastUtil.makeText(EditPhotoCamActivity.this, "Save Error").show();
					} catch (Exception e) {

					}
				}
			}, 300L);
		}
	}

	/**
	 * The single way tools replace the shared bitmap. The view is refitted to the screen after
	 * each swap. The null check on mainImage covers calls that arrive after onDestroy has cleared
	 * it.
	 */
	@Override
	public final void setBitmap(Bitmap newBitmap) {
		bitmap = newBitmap;// 更新mainbitmap
		if (mainImage != null) {
			mainImage.setImageBitmap(bitmap);
			mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		}
	}

	/**
	 * Only fragments currently added to the fragment manager are asked to hide their panels,
	 * because their views may not exist otherwise.
	 */
	static void hideInputPanels(EditPhotoCamActivity activity) {
		if (activity.stickerFragment.isAdded()) {
			activity.stickerFragment.hidePanel();
		}
		if (activity.tagFragment.isAdded()) {
			activity.tagFragment.hidePanel();
		}
	}

	/**
	 * onBackPressed runs first so the current tool returns to the menu, or the editor exits from
	 * the menu. Then the commit bar is hidden and its label cleared.
	 */
	static void exitCurrentEdit(EditPhotoCamActivity activity) {
		activity.onBackPressed();
		activity.bottomBtnLayout.setVisibility(View.GONE);
		activity.currentEditName.setText("");
	}

	// 不弹保存对话框，直接使用上次保存的质量和格式
	static void saveWithStoredOptions(EditPhotoCamActivity activity) {
		// Both the stored quality and the stored format must be present; otherwise only the
		// edit_error toast appears. The size options come from the size cached after a rotation,
		// or from the source file when nothing is cached.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		SizeOption sizeOption = null;
		String quality = prefs.getString("edit_save_quality_without_show_save_dialog", null);
		String format = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getString("edit_save_format_without_show_save_dialog", null);
		if (quality != null && format != null) {
			if (activity.saveOptions == null) {
				activity.saveOptions = new SaveOptions();
			}
			ArrayList<SizeOption> sizeOptions = SizeCache.isCached()
					? SizeOptionFactory.getSizeOptions(activity.getResources(), SizeCache.cachedWidth, SizeCache.cachedHeight)
					: SizeOptionFactory.getSizeOptions(activity.getResources(), activity.sourcePath);
			// Exactly three options are expected. Each is tested in order, first by name and then
			// with quality parsed as an integer width; for example, a stored "1080" picks the
			// option that is 1080 wide. With no match, sizeOption stays null and SaveTask later
			// fails with the Save Error toast.
			if (sizeOptions != null && sizeOptions.size() == 3 && quality != null) {
				for (int i = 0; i < 3; i++) {
					SizeOption so = sizeOptions.get(i);
					if (quality.equals(so.name) || Integer.parseInt(quality) == so.width) {
						sizeOption = so;
						break;
					}
				}
			}
			// The format is stored exactly as it was saved, so it must be ".png" or ".jpg" for
			// SaveTask to write anything.
			activity.saveOptions.sizeOption = sizeOption;
			activity.saveOptions.format = format;
			// Going through applyEdit means a tool left open is committed before the save starts.
			activity.applyEdit();
			return;
		}
		try {
			ToastUtil.makeText(activity, R.string.edit_error).show();
		} catch (Exception e) {

		}
	}

	/**
	 * The size options come from one of three sources, tried in order. The first is the size
	 * cached after an odd rotation. If ImageCache is loaded, it is the source file's bounds, with
	 * width and height swapped for a 90 or 270 degree EXIF tag. Otherwise it is whatever
	 * SizeOptionFactory derives from the path.
	 */
	static void showSaveDialog(final EditPhotoCamActivity activity) {
		ArrayList<SizeOption> sizeOptions;
		if (SizeCache.isCached()) {
			DebugLog.log();
			sizeOptions = SizeOptionFactory.getSizeOptions(activity.getResources(), SizeCache.cachedWidth, SizeCache.cachedHeight);
		} else if (ImageCache.isLoaded()) {
			DebugLog.log();
			Resources resources = activity.getResources();
			String path = activity.sourcePath;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the header is read, so no pixels are allocated. For example, a 4000 x 3000 file
			// tagged 90 degrees is offered as 3000 x 4000.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int degree = AppState.getExifRotation(path);
			int outWidth;
			int outHeight;
			if (degree != 90 && degree != 270) {
				outWidth = options.outWidth;
				outHeight = options.outHeight;
			} else {
				outHeight = options.outWidth;
				outWidth = options.outHeight;
			}
			sizeOptions = SizeOptionFactory.getSizeOptions(resources, outWidth, outHeight);
		} else {
			DebugLog.log();
			sizeOptions = SizeOptionFactory.getSizeOptions(activity.getResources(), activity.sourcePath);
		}
		// The dialog defaults to the Original size and the JPEG format, and writes the chosen
		// options back through SaveOptionsListener.
		SaveDialog saveDialog = new SaveDialog(
				activity, "Original", ".jpg", activity.outputPath, sizeOptions,
				new SaveOptionsListener(activity)
		);
		// When SaveDialog builds no dialog (no size to offer), its callback reports the error.
		if (saveDialog.dialog != null) {
			try {
				saveDialog.dialog.show();
			} catch (Exception e) {

			}
			return;
		}
		// With neither a dialog nor a callback, the click does nothing.
		if (saveDialog.callback != null) {
			saveDialog.callback.onError();
		}
	}

	/**
	 * The edit_save_dialog_need_show preference defaults to true, so the dialog is shown until the
	 * user turns it off. After that, saves reuse the stored quality and format.
	 */
	final class SaveClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View view) {
			if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("edit_save_dialog_need_show", true)) {
				DebugLog.log();
				saveWithStoredOptions(EditPhotoCamActivity.this);
				return;
			}
			DebugLog.log();
			showSaveDialog(EditPhotoCamActivity.this);
		}
	}

	/**
	 * Commits the open tool. Every tool branch runs that fragment's apply step, shows the save
	 * button, clears exitWithoutConfirm so leaving now asks first, and restores the prime or coin
	 * views. Several branches finish through background tasks, so the new bitmap can arrive after
	 * this method returns.
	 */
	final class ConfirmClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View view) {
			switch (currentMode) {
				// The previous colour task is cancelled before a new one starts. The new task gets
				// the current view matrix and the shared bitmap.
				case 1: {
					ColorFragment fragment = colorFragment;
					if (fragment.applyTask != null) {
						fragment.applyTask.cancel(true);
					}
					fragment.applyTask = fragment.new ApplyTask();
					fragment.applyTask.imageMatrix = fragment.activity.mainImage.getImageViewMatrix();
					fragment.applyTask.execute(new Bitmap[]{fragment.activity.bitmap});
					saveButton.setVisibility(View.VISIBLE);
					AppState.exitWithoutConfirm = false;
					if (!PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_prime_month", false)) {
						if (primeButton != null) {
							primeButton.setVisibility(View.VISIBLE);
						}
					}
					if (PackageChecks.isPhonexOsCameraAlt(getPackageName())) {
						if (coinLayout != null) {
							coinLayout.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
				case 2: {
					filterListFragment.applyFilter();
					saveButton.setVisibility(View.VISIBLE);
					AppState.exitWithoutConfirm = false;
					if (!PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_prime_month", false)) {
						if (primeButton != null) {
							primeButton.setVisibility(View.VISIBLE);
						}
					}
					if (PackageChecks.isPhonexOsCameraAlt(getPackageName())) {
						if (coinLayout != null) {
							coinLayout.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
				// Crop runs its apply task on the shared bitmap; the crop frame itself is read
				// inside the fragment's task.
				case 3: {
					CropFragment fragment = cropFragment;
					fragment.cropTask = fragment.new ApplyTask();
					fragment.cropTask.execute(new Bitmap[]{fragment.activity.bitmap});
					saveButton.setVisibility(View.VISIBLE);
					AppState.exitWithoutConfirm = false;
					if (!PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_prime_month", false)) {
						if (primeButton != null) {
							primeButton.setVisibility(View.VISIBLE);
						}
					}
					if (PackageChecks.isPhonexOsCameraAlt(getPackageName())) {
						if (coinLayout != null) {
							coinLayout.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
				// Draws the rotate panel into a bitmap, cuts out the picture area and then applies
				// the quarter turns. All of this runs on the UI thread.
				case 4: {
					RotateFragment fragment = rotateFragment;
					try {
						if (fragment.rotatePanel != null) {
							fragment.rotatePanel.setIsToSaveBitmap(true);
							// The seek bar is set to 45 before drawing, so the panel is rendered
							// at that position.
							fragment.rotateSeekBar.setProgress(45);
							// The bitmap matches the panel's current size. ARGB_4444 uses half the
							// memory of ARGB_8888 but keeps only 4 bits per channel.
							Bitmap panelBitmap = Bitmap.createBitmap(fragment.rotatePanel.getWidth(), fragment.rotatePanel.getHeight(), Bitmap.Config.ARGB_4444);
							Canvas canvas = new Canvas(panelBitmap);
							// Laying the panel out at its layout-param size before draw makes the
							// canvas receive it at that size. imageRect is then used in those
							// coordinates.
							fragment.rotatePanel.layout(0, 0, fragment.rotatePanel.getLayoutParams().width, fragment.rotatePanel.getLayoutParams().height);
							fragment.rotatePanel.draw(canvas);
							// Cuts the picture out of the panel image with imageRect rounded to
							// whole pixels; for example, a rect with left 12.4, top 80.6 and size
							// 300.5 x 400 clips at (12, 81), 301 x 400 wide.
							Bitmap rotated = ImageUtils.clip(panelBitmap, Math.round(fragment.imageRect.left),
									Math.round(fragment.imageRect.top), Math.round(fragment.imageRect.width()), Math.round(fragment.imageRect.height()));
							// Turns are applied as whole quarter rotations, with clockwise ones
							// first: 1, 2 and 3 map to 90, 180 and 270 degrees. Counter-clockwise
							// turns then rotate by the negative angle. Counts other than 0 to 3
							// are ignored.
							if (fragment.clockwiseTurns != 0) {
								switch (fragment.clockwiseTurns) {
									case 1: {
										Matrix matrix = new Matrix();
										matrix.postRotate(90.0F);
										rotated = Bitmap.createBitmap(rotated, 0, 0, rotated.getWidth(), rotated.getHeight(), matrix, true);
										break;
									}
									case 2: {
										Matrix matrix = new Matrix();
										matrix.postRotate(180.0F);
										rotated = Bitmap.createBitmap(rotated, 0, 0, rotated.getWidth(), rotated.getHeight(), matrix, true);
										break;
									}
									case 3: {
										Matrix matrix = new Matrix();
										matrix.postRotate(270.0F);
										rotated = Bitmap.createBitmap(rotated, 0, 0, rotated.getWidth(), rotated.getHeight(), matrix, true);
										break;
									}
									default:
										break;
								}
							}
							if (fragment.counterClockwiseTurns != 0) {
								switch (fragment.counterClockwiseTurns) {
									case 1: {
										Matrix matrix = new Matrix();
										matrix.postRotate(-90.0F);
										rotated = Bitmap.createBitmap(rotated, 0, 0, rotated.getWidth(), rotated.getHeight(), matrix, true);
										break;
									}
									case 2: {
										Matrix matrix = new Matrix();
										matrix.postRotate(-180.0F);
										rotated = Bitmap.createBitmap(rotated, 0, 0, rotated.getWidth(), rotated.getHeight(), matrix, true);
										break;
									}
									case 3: {
										Matrix matrix = new Matrix();
										matrix.postRotate(-270.0F);
										rotated = Bitmap.createBitmap(rotated, 0, 0, rotated.getWidth(), rotated.getHeight(), matrix, true);
										break;
									}
									default:
										break;
								}
							}
							fragment.activity.setBitmap(rotated);
							fragment.isApplied = true;
							fragment.backToMain();
							fragment.rotatePanel.setIsToSaveBitmap(false);
						}
					} catch (Exception e) {
						fragment.activity.setBitmap(fragment.originalBitmap);
						fragment.isApplied = true;
						fragment.backToMain();
						fragment.rotatePanel.setIsToSaveBitmap(false);
					}
					saveButton.setVisibility(View.VISIBLE);
					AppState.exitWithoutConfirm = false;
					// An odd number of quarter turns swaps the width and height of the size saved
					// as "Original".
					if ((fragment.clockwiseTurns + fragment.counterClockwiseTurns) % 2 == 1) {
						// Parity decides the cache update. For example, 1 clockwise plus 2
						// counter-clockwise is 3, which is odd, so the size is cached; 2 plus 0 is
						// even and leaves the cache alone. When nothing is cached yet, the cache
						// is first seeded from ImageCache's width and height.
						if (!SizeCache.isCached()) {
							SizeCache.cachedWidth = ImageCache.width;
							SizeCache.cachedHeight = ImageCache.height;
						}
						SizeCache.cacheSize();
					}
					new StringBuilder("sWidth: ").append(SizeCache.cachedWidth);
					DebugLog.log();
					new StringBuilder("sHeight: ").append(SizeCache.cachedHeight);
					DebugLog.log();
					if (!PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_prime_month", false)) {
						if (primeButton != null) {
							primeButton.setVisibility(View.VISIBLE);
						}
					}
					if (PackageChecks.isPhonexOsCameraAlt(getPackageName())) {
						if (coinLayout != null) {
							coinLayout.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
				case 5:
					stickerFragment.applySticker();
					saveButton.setVisibility(View.VISIBLE);
					AppState.exitWithoutConfirm = false;
					if (!PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_prime_month", false)) {
						if (primeButton != null) {
							primeButton.setVisibility(View.VISIBLE);
						}
					}
					if (PackageChecks.isPhonexOsCameraAlt(getPackageName())) {
						if (coinLayout != null) {
							coinLayout.setVisibility(View.VISIBLE);
						}
					}
					break;
				// A null save bitmap keeps the current bitmap, returns to the menu and shows an
				// Edit error toast when the fragment is still attached. Otherwise the doodle is
				// cleared and its bitmap becomes the shared image.
				case 6: {
					DoodleFragment fragment = doodleFragment;
					Bitmap saveBitmap = fragment.doodleView.getSaveBitmap();
					if (saveBitmap != null) {
						fragment.doodleView.clear();
						fragment.activity.setBitmap(saveBitmap);
						fragment.backToMain();
					} else {
						fragment.activity.setBitmap(fragment.activity.bitmap);
						fragment.backToMain();
						if (fragment.getActivity() != null) {
							try {
								ToastUtil.makeText(fragment.getActivity(), "Edit error").show();
							} catch (Exception e) {

							}
						}
					}
					saveButton.setVisibility(View.VISIBLE);
					AppState.exitWithoutConfirm = false;
					if (!PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_prime_month", false)) {
						if (primeButton != null) {
							primeButton.setVisibility(View.VISIBLE);
						}
					}
					if (PackageChecks.isPhonexOsCameraAlt(getPackageName())) {
						if (coinLayout != null) {
							coinLayout.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
				// Tag mode calls clear on tagStickerPanel and returns to the menu. Unlike
				// applyEdit, no BitmapFilterTask runs on this path.
				case 7:
					tagStickerPanel.clear();
					tagFragment.backToMain();
					saveButton.setVisibility(View.VISIBLE);
					AppState.exitWithoutConfirm = false;
					if (!PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_prime_month", false)) {
						if (primeButton != null) {
							primeButton.setVisibility(View.VISIBLE);
						}
					}
					if (PackageChecks.isPhonexOsCameraAlt(getPackageName())) {
						if (coinLayout != null) {
							coinLayout.setVisibility(View.VISIBLE);
						}
					}
					break;
				// The frame task works on the frame view's canvas bitmap rather than the shared
				// bitmap. frameType is reset to 0 right after the task starts, while the task
				// still holds its input.
				case 8: {
					FrameFragment fragment = frameFragment;
					if (fragment.saveTask != null) {
						fragment.saveTask.cancel(true);
					}
					fragment.saveTask = fragment.new ApplyTask();
					fragment.saveTask.imageMatrix = fragment.activity.mainImage.getImageViewMatrix();
					fragment.saveTask.execute(new Bitmap[]{fragment.frameView.getFrameCanvasBitmap()});
					fragment.frameView.frameType = 0;
					saveButton.setVisibility(View.VISIBLE);
					AppState.exitWithoutConfirm = false;
					if (!PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_prime_month", false)) {
						if (primeButton != null) {
							primeButton.setVisibility(View.VISIBLE);
						}
					}
					if (PackageChecks.isPhonexOsCameraAlt(getPackageName())) {
						if (coinLayout != null) {
							coinLayout.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
				// Vignette and background each start a new apply task on the shared bitmap as it
				// is now.
				case 9: {
					VignetteFragment fragment = vignetteFragment;
					fragment.new ApplyTask().execute(new Bitmap[]{fragment.activity.bitmap});
					saveButton.setVisibility(View.VISIBLE);
					AppState.exitWithoutConfirm = false;
					if (!PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_prime_month", false)) {
						if (primeButton != null) {
							primeButton.setVisibility(View.VISIBLE);
						}
					}
					if (PackageChecks.isPhonexOsCameraAlt(getPackageName())) {
						if (coinLayout != null) {
							coinLayout.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
				case 10: {
					BackgroundFragment fragment = backgroundFragment;
					Bitmap current = fragment.activity.bitmap;
					fragment.new ApplyTask().execute(new Bitmap[]{current});
					saveButton.setVisibility(View.VISIBLE);
					AppState.exitWithoutConfirm = false;
					if (!PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_prime_month", false)) {
						if (primeButton != null) {
							primeButton.setVisibility(View.VISIBLE);
						}
					}
					if (PackageChecks.isPhonexOsCameraAlt(getPackageName())) {
						if (coinLayout != null) {
							coinLayout.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
				// When the paint alpha is already 0, the origin bitmap is read straight away; if
				// it is null, the current bitmap is kept and an Edit error toast is shown.
				// Otherwise the alpha is set to 0 and the bitmap is read 50 ms later, so the read
				// follows the alpha change.
				case 11: {
					final PaintFragment fragment = paintFragment;
					if (fragment.paintView.getPaintAlpha() == 0.0F) {
						Bitmap originBitmap = fragment.paintView.getOriginBitmap();
						if (originBitmap == null) {
							fragment.activity.setBitmap(fragment.activity.bitmap);
							fragment.backToMain();
							if (fragment.getActivity() != null) {
								try {
									ToastUtil.makeText(fragment.getActivity(), "Edit error").show();
								} catch (Exception e) {

								}
							}
						} else {
							fragment.activity.setBitmap(originBitmap);
							fragment.backToMain();
						}
					} else {
						fragment.paintView.setPaintAlpha(0.0F);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								fragment.activity.setBitmap(fragment.paintView.getOriginBitmap());
								fragment.backToMain();
							}
						}, 50L);
					}
					saveButton.setVisibility(View.VISIBLE);
					AppState.exitWithoutConfirm = false;
					if (!PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_prime_month", false)) {
						if (primeButton != null) {
							primeButton.setVisibility(View.VISIBLE);
						}
					}
					if (PackageChecks.isPhonexOsCameraAlt(getPackageName())) {
						if (coinLayout != null) {
							coinLayout.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
				// Tilt-shift leaves the whole apply step to its fragment.
				case 12:
					tiltShiftFragment.applyTiltShift();
					saveButton.setVisibility(View.VISIBLE);
					AppState.exitWithoutConfirm = false;
					if (!PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_prime_month", false)) {
						if (primeButton != null) {
							primeButton.setVisibility(View.VISIBLE);
						}
					}
					if (PackageChecks.isPhonexOsCameraAlt(getPackageName())) {
						if (coinLayout != null) {
							coinLayout.setVisibility(View.VISIBLE);
						}
					}
					break;
				// The compound view's combined bitmap replaces the shared image at once, and
				// isApplied marks the fragment as committed before it returns to the menu.
				case 13: {
					CompoundFragment fragment = compoundFragment;
					Bitmap compoundBitmap = fragment.compoundView.getCompoundBitmap();
					fragment.activity.setBitmap(compoundBitmap);
					fragment.isApplied = true;
					fragment.backToMain();
					saveButton.setVisibility(View.VISIBLE);
					AppState.exitWithoutConfirm = false;
					if (!PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_prime_month", false)) {
						if (primeButton != null) {
							primeButton.setVisibility(View.VISIBLE);
						}
					}
					if (PackageChecks.isPhonexOsCameraAlt(getPackageName())) {
						if (coinLayout != null) {
							coinLayout.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
				// In the menu there is nothing to commit, so leaving again needs no confirmation.
				default:
					AppState.exitWithoutConfirm = true;
			}
		}
	}

	/**
	 * Stops both tasks and the receiver before releasing the bitmap and views. Failures while
	 * recycling are ignored.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		if (saveTask != null) {
			saveTask.cancel(true);
			saveTask = null;
		}

		if (actionReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
			actionReceiver = null;
		}

		try {
			if (null != bitmap && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
		} catch (Exception e) {

		}

		if (bottomGallery != null) {
			bottomGallery = null;
		}

		if (pagerAdapter != null) {
			pagerAdapter = null;
		}

		// Clearing the drawable callback and the image drops the references between the drawable
		// and the view before the field is nulled.
		if (mainImage != null) {
			Drawable drawable = mainImage.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
			mainImage.setImageDrawable(null);
			mainImage = null;
		}

		if (compareImage != null) {
			Drawable drawable = compareImage.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
			compareImage.setImageDrawable(null);
			compareImage = null;
		}

		menuFragment = null;
		colorFragment = null;
		filterListFragment = null;
		cropFragment = null;
		rotateFragment = null;
		stickerFragment = null;
		tagFragment = null;
		frameFragment = null;
		doodleFragment = null;
		vignetteFragment = null;
		backgroundFragment = null;
		paintFragment = null;
		tiltShiftFragment = null;
		compoundFragment = null;

		// AppState and the two caches are shared through static members, so they are reset here
		// and the next editor session does not inherit this session's mode flag, rotation-swapped
		// size or loaded image info.
		AppState.singleImageEdit = false;

		AppState.exitWithoutConfirm = false;

		ImageCache.clear();
		SizeCache.clear();

		System.gc();
		Runtime.getRuntime().gc();
	}

	/**
	 * Starts the analytics page and hides the prime entry when either ad-free flag is set, since
	 * the user may have bought one while away. The coin count is refreshed from preferences, with
	 * a default of 20.
	 */
	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("EditPhotoCamActivity");
		MobclickAgent.onResume(this);

		if (PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_remove_ad", false) || PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getBoolean("is_prime_month", false)) {
			if (primeButton != null) {
				primeButton.setVisibility(View.GONE);
			}
		}

		if (PackageChecks.isPhonexOsCameraAlt(getPackageName())) {
			int coinQuantity = PreferenceManager.getDefaultSharedPreferences(EditPhotoCamActivity.this).getInt("coin_quantity", 20);
			if (coinText != null) {
				coinText.setText(String.valueOf(coinQuantity));
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("EditPhotoCamActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Each time the window gains focus, the direct children of the decor view are searched for one
	 * whose resource entry name is navigationBarBackground. If one is found on API 21 or later,
	 * the navigation bar is painted black.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// 检查是否存在导航栏
			boolean result = false;
			ViewGroup parent = (ViewGroup) getWindow().getDecorView();
			if (parent != null) {
				for (int i = 0; i < parent.getChildCount(); i++) {
					View child = parent.getChildAt(i);
					child.getContext().getPackageName();
					int id = child.getId();
					if (id != View.NO_ID) {
						String idStr = getResources().getResourceEntryName(id);
						if ("navigationBarBackground".equals(idStr)) {
							result = true;
							break;
						}
					}
				}
			}
			if (result && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				BarUtils.setNavBarColor(this, Color.BLACK);
			}
		}
	}

	/**
	 * Fourteen pages, whose positions equal the currentMode numbers used by the back, commit and
	 * apply handlers.
	 */
	final class EditPagerAdapter extends FragmentPagerAdapter {

		public EditPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final Fragment getItem(int position) {
			switch (position) {
				case 0:
					return menuFragment;
				case 1:
					return colorFragment;
				case 2:
					return filterListFragment;
				case 3:
					return cropFragment;
				case 4:
					return rotateFragment;
				case 5:
					return stickerFragment;
				case 6:
					return doodleFragment;
				case 7:
					return tagFragment;
				case 8:
					return frameFragment;
				case 9:
					return vignetteFragment;
				case 10:
					return backgroundFragment;
				case 11:
					return paintFragment;
				case 12:
					return tiltShiftFragment;
				case 13:
					return compoundFragment;
			}
			// Any position outside 0 to 13 gets a fresh MenuFragment without an activity back
			// reference.
			return MenuFragment.newInstance();
		}

		@Override
		public final int getCount() {
			return 14;
		}
	}
}

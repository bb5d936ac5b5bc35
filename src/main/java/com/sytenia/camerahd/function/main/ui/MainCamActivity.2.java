package com.sytenia.camerahd.function.main.ui;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import com.base.common.packagecheck.AdEvents;
import com.base.common.toast.ToastUtil;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.billing.PrimeCamS10Activity;
import com.sytenia.camerahd.function.main.billing.PrimeDialogCamS10Activity;
import com.sytenia.camerahd.function.main.billing.BillingHelper.BillingCallback;
import com.sytenia.camerahd.function.main.camera.CameraSession;
import com.sytenia.camerahd.function.main.effects.EmojiStickerPanel;
import com.sytenia.camerahd.function.main.effects.FrameStickerPanel;
import com.sytenia.camerahd.function.main.filter.render.MultiPassFilter;
import com.sytenia.camerahd.function.main.feedback.FeedBackCamMoreActivity;
import com.sytenia.camerahd.function.main.glessential.CameraController;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;
import com.sytenia.camerahd.function.main.indicator.IndicatorView;
import com.sytenia.camerahd.function.main.ui.adapter.BottomMenuAdapter;
import com.sytenia.camerahd.function.main.ui.module.CollageIndicatorView;
import com.sytenia.camerahd.function.main.util.FileNamer;
import com.sytenia.camerahd.function.main.util.SettingsHelper;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class MainCamActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener,
		View.OnTouchListener, BillingCallback, MultiPassFilter.FilterListener {

	public SettingsHelper settingsHelper;

	public CameraController glController;
	protected MultiPassFilter cameraController2;
	public BottomMenuAdapter adapter;
	com.sytenia.camerahd.function.main.ui.DownloadStickerPanel filterAdapter;

	com.sytenia.camerahd.function.main.ui.StickerTabAdapter emojiDownloader;

	public static boolean isCapturing = false;
	public static boolean isPaused = false;
	File outputFile;
	List<String> settingStates;

	private FrameLayout filterFirstItemLayout;

	long lastBillingTime;

	ArrayList<String> stickerPaths = new ArrayList<String>();
	com.sytenia.camerahd.function.main.ui.StickerItemAdapter bottomPanel;
	RecyclerView stickerRecycler;
	RecyclerView stickerRecycler2;
	RecyclerView effectRecycler;
	ScrollView settingsScroll;
	public CircleImageView galleryThumb;

	ImageButton flashButton;
	ImageButton flashButton2;
	ImageButton galleryButton;

	FrameLayout auxLayout;

	public boolean stickerActive = false;

	static public float previewRatio = (float) 0.0;

	ObjectAnimator pulseAnimator;

	CollageIndicatorView collageIndicator;

	/**
	 * {@code true} when a collage is being taken.
	 */
	boolean collageActive;

	boolean indicatorClickPending;

	private int currentPage = 0;

	IndicatorView indicatorView;

	TextView sleepModeLabel;

	final class HandlerPingTask extends TimerTask {

		private HandlerPingTask() {}

		@Override
		public final void run() {
			// Posts message 274 to handler. Nothing is sent once handler is null.
			if(handler != null) {
				handler.sendEmptyMessage(274);
			}
		}
	}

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

	final class HideHintTask extends TimerTask {

		private HideHintTask() {}

		@Override
		public final void run() {
			runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					// Same guard as in ClearOverlayTask: no effect once collageHideTask has been
					// cleared.
					if(collageHideTask != null) {
						cancelHintTimer();
						hintText.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}

	final class DeferredActionTask extends TimerTask {

		@Override
		public final void run() {
			runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					// The guard on autoFocusTask makes the shutter fire only if the task was not
					// cleared before this runs on the UI thread.
					if(autoFocusTask != null) {
						onShutterPressed();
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

	/**
	 * Each page is the View itself. instantiateItem returns the view, so isViewFromObject compares
	 * by identity, and destroyItem removes that same view so it can be added again later.
	 */
	final class ViewListPagerAdapter extends android.support.v4.view.PagerAdapter {
		private ArrayList<View> views;

		public ViewListPagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// A view in the list must not already have a parent when it is added here.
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

	private ArrayList<View> pageViews = new ArrayList<View>();
	boolean isReady = true;

	boolean toneSelected = false;
	boolean faceliftSelected = false;
	boolean bigEyesSelected = false;

	EmojiStickerPanel emojiStickerPanel;
	com.sytenia.camerahd.function.main.effects.FilterStickerPanel filterStickerPanel;
	com.sytenia.camerahd.function.main.effects.BlendController blendController;
	FrameStickerPanel exposureController;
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

}

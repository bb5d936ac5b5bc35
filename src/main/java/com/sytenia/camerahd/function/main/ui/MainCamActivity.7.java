package com.sytenia.camerahd.function.main.ui;

import android.animation.AnimatorSet;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import com.sytenia.camerahd.function.main.billing.BillingHelper.BillingCallback;
import com.sytenia.camerahd.function.main.db.FilterDbHelper;
import com.sytenia.camerahd.function.main.effects.BlendController;
import com.sytenia.camerahd.function.main.effects.EffectController;
import com.sytenia.camerahd.function.main.effects.EmojiStickerPanel;
import com.sytenia.camerahd.function.main.effects.FilterStickerPanel;
import com.sytenia.camerahd.function.main.effects.FrameStickerPanel;
import com.sytenia.camerahd.function.main.effects.MosaicController;
import com.sytenia.camerahd.function.main.filter.render.MultiPassFilter;
import com.sytenia.camerahd.function.main.glessential.CameraController;
import com.sytenia.camerahd.function.main.glessential.GLRender;
import com.sytenia.camerahd.function.main.util.LocationProvider;
import com.sytenia.camerahd.function.main.util.MainCamUtil;
import com.sytenia.camerahd.function.main.util.SettingsHelper;
import com.lzy.okgo.OkGo;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.TimerTask;

/**
 * 主相机界面*<br/>
 */
public class MainCamActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener, View.OnTouchListener,
		BillingCallback, MultiPassFilter.FilterListener {

    public boolean recordingVideo = false;
    public boolean capturing;
    public boolean capturePending;
    public boolean fragmentShowing;
    public long elapsedTime;
    public GLRender glRender;
    public SettingsHelper settingsHelper;
    public boolean gpsReady = false;
    
    public FrameLayout previewContainer;

    StickerTabAdapter emojiDownloader;
    EmojiStickerPanel emojiStickerPanel;
    RecyclerView stickerRecycler;
    RecyclerView filterRecycler;
    BlendController blendController;
    EffectController effectController;
    FrameStickerPanel exposureController;
    FilterStickerPanel filterStickerPanel;
    MosaicController mosaicController;
    public AnimatorSet animatorSet;
    public CameraController glController;
    public MainCamHelper camHelper;

    private OrientationEventListener orientationListener;
    private SensorManager sensorManager;
    public ImageButton moreButton;
    ImageButton exposureLockButton;

	/**
	 * Pager adapter over a fixed list of prebuilt pages. Each page is attached to the container
	 * when it is instantiated and detached when it is destroyed, so one view is never in two
	 * places at once.
	 */
	final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
	        // The page view itself is returned as the key object, which is why isViewFromObject
	        // can compare by identity.
	        View v = views.get(position);
	        container.addView(v);
	        return v;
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
        public final boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

	/**
	 * TimerTask bodies run on the timer's background thread, so every view change below is posted
	 * to the UI thread.
	 */
	final class HideOverlayTask extends TimerTask {
		private HideOverlayTask() {
		}

		@Override
		public final void run() {
			runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					// The hint is hidden only if collageHideTask is still set, so a late tick
					// after the timer was cleared does nothing.
					if (collageHideTask != null) {
						MainCamActivity.this.cancelHintTimer();
						hintText.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}

	final class HandlerPingTask extends TimerTask {
		private HandlerPingTask() {
		}

		@Override
		public final void run() {
			// Message 274 is sent from the timer thread through the handler. A tick that arrives
			// before the handler exists is dropped.
			if (handler != null) {
				MainCamActivity.this.handler.sendEmptyMessage(274);
			}
		}
	}

	final class ClearOverlayTask extends TimerTask {
		private ClearOverlayTask() {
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

	final class ConcealOverlayTask extends TimerTask {
		private ConcealOverlayTask() {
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

	final class HideHintTask extends TimerTask {
		private HideHintTask() {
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

	final class DeferredActionTask extends TimerTask {
		@Override
		public final void run() {
			runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					// The shutter fires only if autoFocusTask is still set when this runs. Once
					// that field is cleared, a pending tick does not take a picture.
					if (autoFocusTask != null) {
						onShutterPressed();
					}
				}
			});
		}
	}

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

	public static boolean isCapturing;
	public static boolean isPaused;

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
}

package com.sytenia.camerahd.function.main.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.glessential.GLRender;
import com.sytenia.camerahd.function.main.ui.module.CircleProgressBar;
import com.sytenia.camerahd.function.main.ui.module.TakePhotoButton;
import com.sytenia.camerahd.function.main.util.ScreenUtil;
import com.sytenia.camerahd.function.main.util.SettingsHelper;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.TimerTask;

public class MainCamActivity extends AppCompatActivity
        implements SensorEventListener, View.OnClickListener,
        View.OnTouchListener, com.sytenia.camerahd.function.main.billing.BillingHelper.BillingCallback, com.sytenia.camerahd.function.main.filter.render.MultiPassFilter.FilterListener {

    public static float displayWidth;

    public static float aspectRatio;
    public boolean fragmentShowing;
    public boolean panelOpen = false;
    boolean collageActive;
    ImageButton colorTempButton;
    boolean filterDirty = false;
    SeekBar exposureSeekBar;
    ImageView exposureLowIcon;
    ImageView exposureHighIcon;
    ImageButton filterButton;
    ImageButton beautyButton;
    ImageButton autoCollageButton;
    ImageButton stickerButton;
    TextView countdownText;
    DownloadStickerPanel filterAdapter;
    StickerItemAdapter bottomPanel;
    private FrameLayout bottomContainer;
    TakePhotoButton takePhotoButton;
    ImageButton flashButton2;
    FrameLayout beautyPanel;
    FrameLayout auxLayout;
    ImageButton closeButton;
    CircleProgressBar progressBar;
    RelativeLayout zoomLensLayout;
    public ImageButton backButton;
    ImageButton exposureLockButton;
    public CircleImageView galleryThumb;
    public FrameLayout previewContainer;
    public SettingsHelper settingsHelper;
    public GLRender glRender;

    /**
     * Fires off the UI thread, so the shutter call is posted back to the UI thread; it is skipped
     * if autoFocusTask was cleared in the meantime.
     */
    final class DeferredActionTask extends TimerTask {
        @Override
        public final void run() {
            MainCamActivity.this.runOnUiThread(new Runnable() {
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
     * Serves a fixed list of prebuilt views; each view itself is the page key, which is why
     * isViewFromObject compares identity.
     */
    final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> paramArrayList) {
            this.views = paramArrayList;
        }

        @Override
        public final Object instantiateItem(ViewGroup paramViewGroup, int paramInt) {
            View localView = this.views.get(paramInt);
            // A view must not already have a parent here; instantiating the same position twice
            // without destroying it first would fail.
            paramViewGroup.addView(localView);
            return localView;
        }

        @Override
        public final void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject) {
            paramViewGroup.removeView(this.views.get(paramInt));
        }

        @Override
        public final int getCount() {
            return this.views.size();
        }

        @Override
        public final boolean isViewFromObject(View paramView, Object paramObject) {
            return paramView == paramObject;
        }
    }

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
}

/*
 * Previews a vignette of the current bitmap and can commit it. onShow puts the bitmap into the
 * vignette panel, shows the strength controls, and maps seek bar progress to a strength of
 * progress / 100. ApplyTask reads the strength from the panel when it is created. It renders the
 * vignette in the background, sets the result as the activity's bitmap on completion, and closes
 * the tool.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.editimage.view.VignetteImageView;

/**
 * The vignette tool: darkens the picture's edges, as strongly as the seek bar says.
 */
public class VignetteFragment extends BaseEditFragment {

    public static VignetteFragment newInstance() {
        return new VignetteFragment();
    }

    @Override
    public void onShow() {
        activity.vignettePanel.setImageBitmap(activity.bitmap);
        activity.vignettePanel.setVisibility(View.VISIBLE);
        activity.vignetteSeekbarLayout.setVisibility(View.VISIBLE);
        activity.vignetteBackToType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow uses the activity's own back handling instead of calling
                // backToMain directly.
                activity.onBackPressed();
            }
        });
        activity.vignetteSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress becomes a fraction: 50 gives 0.5 and 100 gives 1.0.
                activity.vignettePanel.setStrength(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        activity.vignetteSeekbar.setProgress(50);
        // Also set directly because setProgress(50) fires no callback when the bar already reads
        // 50; both lines agree on 0.5.
        activity.vignettePanel.setStrength(0.5f);
    }

    @Override
    public void backToMain() {
        activity.vignettePanel.setVisibility(View.GONE);
        activity.vignetteSeekbarLayout.setVisibility(View.GONE);
        super.backToMain();
    }

    /**
     * Draws the vignette shown into the picture.
     */
    public final class ApplyTask extends AsyncTask<Bitmap, Void, Bitmap> {
        /**
         * Read when the task is constructed, so later moves of the bar do not change a task that
         * is already running.
         */
        private final float strength = activity.vignettePanel.getStrength();

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            // Only the first bitmap passed to execute is rendered.
            return VignetteImageView.createVignetteBitmap(bitmaps[0], strength);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // onPostExecute runs on the main thread, so the new bitmap is set and the views are
            // hidden there.
            activity.setBitmap(result);
            backToMain();
        }
    }
}

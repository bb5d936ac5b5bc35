/*
 * Previews brightness, contrast and saturation through a ColorMatrix on the colour panel, rebuilt
 * from three stored seek bar positions on every change. The shared seek bar is rebound to one of
 * the three values each time an item is chosen. ApplyTask copies the matrix shown when it is made
 * and, off the main thread, draws the picture through it before handing the result to the editor.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.View;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.view.ColorMatrixImageView;

/**
 * The colour tool: brightness, contrast and saturation, each set on the seek bar (0 to 200, 100
 * leaves the picture as it is), shown through a colour matrix until confirmed.
 */
public class ColorFragment extends BaseEditFragment {
    public ApplyTask applyTask;
    // Seek bar positions of brightness, contrast and saturation
    private final int[] values = new int[3];
    /**
     * Index into values of the quantity the seek bar currently edits: 0 brightness, 1 contrast, 2
     * saturation.
     */
    private int type;

    public static ColorFragment newInstance() {
        return new ColorFragment();
    }

    @Override
    protected void addItems() {
        addType(0, R.string.brightness);
        addType(1, R.string.contrast);
        addType(2, R.string.saturation);
    }

    private void addType(final int type, int label) {
        addItem(getString(label), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSeekBar(type);
            }
        });
    }

    @Override
    public void onShow() {
        // Each opening starts from the unchanged picture: all three values at their midpoint and
        // an identity matrix.
        values[0] = values[1] = values[2] = 100;
        activity.colorMatrixPanel.setImageBitmap(activity.bitmap);
        activity.colorMatrixPanel.setColorMatrix(new ColorMatrix());
        activity.colorMatrixPanel.setVisibility(View.VISIBLE);
        activity.adjustBackToType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides only the seek bar, keeping the preview and the values, so another quantity
                // can be chosen.
                activity.adjustSeekbarLayout.setVisibility(View.GONE);
            }
        });
    }

    private void showSeekBar(int type) {
        this.type = type;
        activity.adjustSeekbarLayout.setVisibility(View.VISIBLE);
        // Detaching the listener first keeps setProgress from firing the earlier listener for a
        // value that is merely being shown.
        activity.adjustSeekbar.setOnSeekBarChangeListener(null);
        activity.adjustSeekbar.setProgress(values[type]);
        // The label counts from the midpoint: position 130 shows "30" and position 40 shows "-60".
        activity.adjustProgressText.setText(String.valueOf(values[type] - 100));
        activity.adjustSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                values[ColorFragment.this.type] = progress;
                activity.adjustProgressText.setText(String.valueOf(progress - 100));
                // Brightness goes in as an offset from -100 to 100, contrast and saturation as
                // factors from 0 to 2; contrast at 150 passes 1.5.
                activity.colorMatrixPanel.setColorMatrix(ColorMatrixImageView.createMatrix(
                        values[0] - 100, values[1] / 100f, values[2] / 100f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void backToMain() {
        activity.colorMatrixPanel.setVisibility(View.GONE);
        activity.adjustSeekbarLayout.setVisibility(View.GONE);
        super.backToMain();
    }

    /**
     * Draws the picture through the colour matrix shown and makes that the picture.
     */
    public final class ApplyTask extends AsyncTask<Bitmap, Void, Bitmap> {
        public Matrix imageMatrix;
        /**
         * The ColorMatrix copy constructor takes a snapshot on the thread that builds the task, so
         * the background work never reads the live panel.
         */
        private final ColorMatrix colorMatrix = new ColorMatrix(activity.colorMatrixPanel.getColorMatrix());

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            return ColorMatrixImageView.createColorBitmap(bitmaps[0], colorMatrix);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread once the bitmap is ready, then closes the tool.
            activity.setBitmap(result);
            backToMain();
        }
    }
}

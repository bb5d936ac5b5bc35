/*
 * Previews one of eight 4×5 colour matrices on the colour panel, blended with the identity matrix
 * by the alpha seek bar. Choosing an item or moving the bar both call update, which rebuilds the
 * matrix from the chosen filter and the bar's progress. applyFilter renders the picture through
 * the matrix shown, on the calling thread, and returns to the menu.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.ColorMatrix;
import android.view.View;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.editimage.view.ColorMatrixImageView;

/**
 * The filter tool: a list of colour filters; the chosen one shows over the picture at the
 * strength set on the seek bar (0 to 100 %) until confirmed.
 */
public class FilterListFragment extends BaseEditFragment {
    private static final String[] NAMES = {"None", "Gray", "Sepia", "Invert", "Warm", "Cool", "Vivid", "Fade"};
    /**
     * Each row holds 20 entries of an Android ColorMatrix in row-major order, with four rows of
     * five for red, green, blue and alpha, the fifth column being an added offset. Row i pairs
     * with NAMES[i].
     */
    private static final float[][] FILTERS = {
            {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0},
            {0.213f, 0.715f, 0.072f, 0, 0, 0.213f, 0.715f, 0.072f, 0, 0, 0.213f, 0.715f, 0.072f, 0, 0, 0, 0, 0, 1, 0},
            {0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0},
            {1.1f, 0, 0, 0, 10, 0, 1, 0, 0, 0, 0, 0, 0.85f, 0, 0, 0, 0, 0, 1, 0},
            {0.85f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1.1f, 0, 10, 0, 0, 0, 1, 0},
            {1.6f, -0.5f, -0.1f, 0, 0, -0.2f, 1.4f, -0.2f, 0, 0, -0.1f, -0.5f, 1.6f, 0, 0, 0, 0, 0, 1, 0},
            {0.7f, 0, 0, 0, 40, 0, 0.7f, 0, 0, 40, 0, 0, 0.7f, 0, 40, 0, 0, 0, 1, 0}};
    /**
     * Index into FILTERS and NAMES of the filter shown; onShow resets it to 0.
     */
    private int filter;

    public static FilterListFragment newInstance() {
        return new FilterListFragment();
    }

    @Override
    protected void addItems() {
        for (int i = 0; i < NAMES.length; i++) {
            final int index = i;
            addItem(NAMES[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filter = index;
                    update();
                }
            });
        }
    }

    @Override
    public void onShow() {
        filter = 0;
        activity.colorMatrixPanel.setImageBitmap(activity.bitmap);
        activity.colorMatrixPanel.setVisibility(View.VISIBLE);
        activity.filterSeekbarLayout.setVisibility(View.VISIBLE);
        // Starting at 100 shows the chosen filter at full strength; this call may fire the old
        // listener, which update absorbs.
        activity.filterAlphaSeekbar.setProgress(100);
        activity.filterAlphaSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                update();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Called explicitly because the listener is attached after setProgress, so the preview is
        // built at least once on opening.
        update();
    }

    /**
     * Shows the filter at the seek bar's strength: the matrix between the unchanged one and the
     * filter's, which blends the filtered colours with the picture's.
     */
    private void update() {
        int alpha = activity.filterAlphaSeekbar.getProgress();
        float[] array = new float[20];
        for (int i = 0; i < 20; i++) {
            // Indices 0, 6, 12 and 18 are the diagonal of the 4×5 layout, where the identity holds
            // 1; every other entry, offsets included, is 0.
            float unchanged = i % 6 == 0 ? 1 : 0;
            // Linear interpolation: at 50 % the Gray row's first entry becomes 1 + (0.213 − 1) ×
            // 0.5 = 0.6065, and Invert's red offset becomes 0 + 255 × 0.5 = 127.5.
            array[i] = unchanged + (FILTERS[filter][i] - unchanged) * alpha / 100f;
        }
        activity.colorMatrixPanel.setColorMatrix(new ColorMatrix(array));
        activity.filterAlphaText.setText(String.valueOf(alpha));
    }

    /**
     * Makes the filtered picture shown the picture.
     */
    public void applyFilter() {
        // Uses the matrix the panel currently shows, so the result matches the preview at its
        // present strength.
        activity.setBitmap(ColorMatrixImageView.createColorBitmap(activity.bitmap, activity.colorMatrixPanel.getColorMatrix()));
        backToMain();
    }

    @Override
    public void backToMain() {
        // Hides the preview and the seek bar that onShow opened before the pager returns to the
        // menu.
        activity.colorMatrixPanel.setVisibility(View.GONE);
        activity.filterSeekbarLayout.setVisibility(View.GONE);
        super.backToMain();
    }
}

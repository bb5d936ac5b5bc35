/*
 * Shows the current picture in a background panel, framed by the border panel around the picture's
 * rectangle, and lets a row of colour items change that background. ApplyTask reads the panel's
 * colour when it is created, builds the new bitmap off the main thread through
 * BackgroundView.createBackgroundBitmap, then makes it the editor's picture and returns to the
 * menu.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.view.BackgroundView;

/**
 * The background tool: the picture set in the middle of a square of the colour chosen, which
 * becomes the picture when confirmed.
 */
public class BackgroundFragment extends BaseEditFragment {
    private static final String[] NAMES = {"White", "Black", "Pink", "Blue", "Yellow"};
    /**
     * Parallel to NAMES: item i sets COLORS[i], so both arrays must keep the same length and
     * order.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFF8BBD0, 0xFF90CAF9, 0xFFFFF59D};

    public static BackgroundFragment newInstance() {
        return new BackgroundFragment();
    }

    @Override
    protected void addItems() {
        for (int i = 0; i < NAMES.length; i++) {
            final int color = COLORS[i];
            addItem(NAMES[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changes only the preview; nothing is baked into the picture until ApplyTask
                    // runs.
                    activity.backgroundPanel.setColor(color);
                }
            });
        }
    }

    @Override
    public void onShow() {
        activity.backgroundPanel.setSource(activity.bitmap);
        activity.backgroundPanel.setVisibility(View.VISIBLE);
        // The border is set after the source, around the rectangle BackgroundView.pictureRect
        // gives for the same bitmap.
        activity.borderPanel.setBorder(activity.backgroundPanel, BackgroundView.pictureRect(activity.bitmap));
        activity.borderPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void backToMain() {
        // Both panels opened by onShow are hidden before the base class turns the pager back to
        // the menu.
        activity.backgroundPanel.setVisibility(View.GONE);
        activity.borderPanel.setVisibility(View.GONE);
        super.backToMain();
    }

    /**
     * Sets the picture on the background colour shown.
     */
    public final class ApplyTask extends AsyncTask<Bitmap, Void, Bitmap> {
        /**
         * Read when the task object is built, so later taps on colour items do not change a task
         * already made.
         */
        private final int color = activity.backgroundPanel.getColor();

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            return BackgroundView.createBackgroundBitmap(bitmaps[0], color);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            activity.setBitmap(result);
            backToMain();
        }
    }
}

/*
 * Hands the doodle view the current picture with the main image's view matrix, and lets a row of
 * colour items set the stroke colour. Leaving the tool clears the strokes before the view is
 * hidden.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Color;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.view.DoodleView;

/**
 * The doodle tool: strokes drawn with a finger, in the colour chosen, go into the picture when
 * confirmed.
 */
public class DoodleFragment extends BaseEditFragment {
    private static final String[] NAMES = {"Red", "Green", "Blue", "White", "Black"};
    /**
     * Parallel to NAMES: item i picks COLORS[i].
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK};
    public DoodleView doodleView;

    public static DoodleFragment newInstance() {
        return new DoodleFragment();
    }

    @Override
    protected void addItems() {
        for (int i = 0; i < NAMES.length; i++) {
            final int color = COLORS[i];
            addItem(NAMES[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs onShow to have run, since doodleView is assigned only there.
                    doodleView.setColor(color);
                }
            });
        }
    }

    @Override
    public void onShow() {
        doodleView = activity.doodlePanel;
        doodleView.setImage(activity.bitmap, activity.mainImage.getImageViewMatrix());
        doodleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void backToMain() {
        // Clearing before hiding means strokes left unapplied do not reappear the next time the
        // tool opens.
        doodleView.clear();
        doodleView.setVisibility(View.GONE);
        super.backToMain();
    }
}

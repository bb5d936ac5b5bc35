/*
 * Lets the user paint over the picture with a half-transparent brush. Each of the four colour
 * items sets the brush colour on the activity's PaintView. onShow gives that view the activity's
 * current bitmap, sets alpha 0.5, and shows it with the stroke-width controls. The seek bar
 * listener and the initial width use the same formula, so the brush matches the bar from the first
 * stroke. backToMain hides the view and controls before the base class runs.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.view.PaintView;

/**
 * The paint tool: a half-transparent brush, in the colour chosen and as wide as the seek bar
 * says, painting on a copy of the picture that becomes the picture when confirmed.
 */
public class PaintFragment extends BaseEditFragment {
    /**
     * NAMES and COLORS are parallel arrays: item i gets name i and colour i, so both need the same
     * length and order.
     */
    private static final String[] NAMES = {"Yellow", "Pink", "Green", "White"};
    private static final int[] COLORS = {Color.YELLOW, 0xFFFF4081, Color.GREEN, Color.WHITE};
    public PaintView paintView;

    public static PaintFragment newInstance() {
        return new PaintFragment();
    }

    @Override
    protected void addItems() {
        for (int i = 0; i < NAMES.length; i++) {
            // Copied into a final local so that each listener captures its own colour, not the
            // loop index.
            final int color = COLORS[i];
            addItem(NAMES[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    paintView.setColor(color);
                }
            });
        }
    }

    @Override
    public void onShow() {
        paintView = (PaintView) activity.findViewById(R.id.paint_view);
        paintView.setImage(activity.bitmap);
        paintView.setPaintAlpha(0.5f);
        paintView.setVisibility(View.VISIBLE);
        activity.paintStrokeLayout.setVisibility(View.VISIBLE);
        activity.paintStrokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress counts dp above a 2 dp minimum, scaled to pixels by density: progress
                // 10 on a density-2 screen gives (10 + 2) * 2 = 24 px.
                paintView.setStrokeWidth((progress + 2) * getResources().getDisplayMetrics().density);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Setting a listener does not call it, so the width is applied once here; without this
        // line the brush would keep the view's previous width until the bar moves.
        paintView.setStrokeWidth((activity.paintStrokeSeekBar.getProgress() + 2) * getResources().getDisplayMetrics().density);
    }

    @Override
    public void backToMain() {
        paintView.setVisibility(View.GONE);
        activity.paintStrokeLayout.setVisibility(View.GONE);
        super.backToMain();
    }
}

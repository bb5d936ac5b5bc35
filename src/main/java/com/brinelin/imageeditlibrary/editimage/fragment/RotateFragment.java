package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.view.RotateImageView;

/**
 * The rotate tool: quarter turns left and right, and an angle of -45 to 45 degrees on the seek
 * bar (45 is no angle). The editor takes the turned picture off the panel when confirmed.
 */
public class RotateFragment extends BaseEditFragment {
    public RotateImageView rotatePanel;
    public SeekBar rotateSeekBar;
    // Where the turned picture lies in the panel
    public RectF imageRect;
    public int clockwiseTurns;
    public int counterClockwiseTurns;
    // The picture when the tool opened
    public Bitmap originalBitmap;
    // Set once the rotation is committed
    public boolean isApplied;

    public static RotateFragment newInstance() {
        return new RotateFragment();
    }

    @Override
    protected void addItems() {
        addItem(getString(R.string.rotate_left), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each count stays within 0..3. The net turn is their difference: one right and
                // two left give 90 * (1 - 2) = -90 degrees.
                counterClockwiseTurns = (counterClockwiseTurns + 1) % 4;
                showTurns();
            }
        });
        addItem(getString(R.string.rotate_right), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clockwiseTurns = (clockwiseTurns + 1) % 4;
                showTurns();
            }
        });
    }

    @Override
    public void onShow() {
        rotatePanel = activity.rotatePanel;
        rotateSeekBar = activity.rotateSeekbar;
        // Kept so the picture from before this tool opened is still at hand.
        originalBitmap = activity.bitmap;
        isApplied = false;
        clockwiseTurns = 0;
        counterClockwiseTurns = 0;
        // Handing over the main image's rect makes the panel's picture start where the main image
        // showed it. imageRect must be read after this call.
        rotatePanel.addBit(activity.bitmap, activity.mainImage.getBitmapRect());
        imageRect = rotatePanel.getImageNewRect();
        showTurns();
        rotatePanel.setVisibility(View.VISIBLE);
        // The main image is hidden while the panel is showing. It is made visible again in
        // backToMain.
        activity.mainImage.setVisibility(View.INVISIBLE);
        activity.rotateSeekbarLayout.setVisibility(View.VISIBLE);
        rotateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                rotatePanel.rotateImage(progress - 45);
                activity.rotateDegreeText.setText(String.valueOf(progress - 45));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The listener is set first, so this reset reaches the panel and the angle text: progress
        // 45 is 0 degrees, 0 is -45 and 90 is 45.
        rotateSeekBar.setProgress(45);
    }

    /**
     * The quarter turns show by turning the panel; the picture drawn in it stays unturned.
     */
    private void showTurns() {
        // This rotates the view, not the bitmap. A negative net count turns it counter-clockwise.
        rotatePanel.setRotation(90 * (clockwiseTurns - counterClockwiseTurns));
    }

    @Override
    public void backToMain() {
        rotatePanel.setVisibility(View.GONE);
        // The panel's rotation is reset so the next opening starts unturned.
        rotatePanel.setRotation(0);
        activity.mainImage.setVisibility(View.VISIBLE);
        activity.rotateSeekbarLayout.setVisibility(View.GONE);
        super.backToMain();
    }
}

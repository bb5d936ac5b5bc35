/*
 * A SeekBar from 0 to 100 that listens to its own changes and passes each progress value to an
 * optional OnTemperatureChangeListener.
 */
package com.sytenia.camerahd.function.main.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The food mode's colour temperature slider, 0 (cool) to 100 (warm), 50 neutral.
 */
public class ColorTemperatureSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    public interface OnTemperatureChangeListener {
        void onTemperatureChanged(int temperature);
    }

    private OnTemperatureChangeListener listener;

    public ColorTemperatureSeekBar(Context context) {
        this(context, null);
    }

    public ColorTemperatureSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        // The bar is its own change listener; a listener set later through
        // setOnSeekBarChangeListener replaces this one and stops the temperature callbacks.
        setOnSeekBarChangeListener(this);
    }

    public void setOnTemperatureChangeListener(OnTemperatureChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Forwards changes made from code as well as from touch, since fromUser is not checked.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null) {
            listener.onTemperatureChanged(progress);
        }
    }

    /**
     * Touch start and stop need no action; every value arrives through onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

/*
 * Lists white balance values in a ProValueAdapter strip, registers eight known values in
 * nameIndex, and reports a tapped position to an optional listener.
 */
package com.sytenia.camerahd.function.main.ui.adapter;

import java.util.List;

/**
 * The white balance picker.
 */
public class WhiteBalanceAdapter extends ProValueAdapter {

    public interface OnItemSelectedListener {
        void onWhiteBalanceSelected(int id);
    }

    private OnItemSelectedListener listener;

    public WhiteBalanceAdapter(List<String> values) {
        super(values, "auto", "incandescent", "fluorescent", "warm-fluorescent", "daylight",
                "cloudy-daylight", "twilight", "shade");
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    void onItemSelected(int position) {
        if (listener != null) {
            // Receives the row position in the values list; labels come unchanged from LabelUtil.
            listener.onWhiteBalanceSelected(position);
        }
    }
}

/*
 * Lists focus modes in a ProValueAdapter strip, registers eight known focus-mode values in
 * nameIndex, and hands each tapped position to an optional listener.
 */
package com.sytenia.camerahd.function.main.ui.adapter;

import java.util.List;

/**
 * The focus mode picker.
 */
public class FocusAdapter extends ProValueAdapter {

    public interface OnItemSelectedListener {
        void onFocusModeSelected(int id);
    }

    private OnItemSelectedListener listener;

    public FocusAdapter(List<String> values) {
        super(values, "focus_mode_auto", "focus_mode_infinity", "focus_mode_macro", "focus_mode_locked",
                "focus_mode_fixed", "focus_mode_edof", "focus_mode_continuous_picture", "focus_mode_continuous_video");
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    // Values carry the "focus_mode_" prefix, which the label drops.
    @Override
    String label(String value) {
        // Cuts the first 11 characters, the length of "focus_mode_", so "focus_mode_macro" is
        // looked up as "macro"; every value must be at least that long.
        return super.label(value.substring(11));
    }

    @Override
    void onItemSelected(int position) {
        if (listener != null) {
            // The position indexes the values list, whose order may differ from nameIndex.
            listener.onFocusModeSelected(position);
        }
    }
}

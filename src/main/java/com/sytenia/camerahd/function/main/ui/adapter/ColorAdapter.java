/*
 * Lists colour effects in a ProValueAdapter strip, registers nine known effect values in
 * nameIndex, shows "none" under the "standard" label, and forwards a tapped position to an
 * optional listener.
 */
package com.sytenia.camerahd.function.main.ui.adapter;

import java.util.List;

/**
 * The colour effect picker.
 */
public class ColorAdapter extends ProValueAdapter {

    public interface OnItemSelectedListener {
        void onColorSelected(int id);
    }

    private OnItemSelectedListener listener;

    public ColorAdapter(List<String> values) {
        super(values, "none", "mono", "negative", "solarize", "sepia", "posterize", "whiteboard",
                "blackboard", "aqua");
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    // The value "none" is shown as "standard".
    @Override
    String label(String value) {
        // The swap happens before the LabelUtil lookup, so "none" gets whatever label LabelUtil
        // gives "standard".
        return super.label(value.equals("none") ? "standard" : value);
    }

    @Override
    void onItemSelected(int position) {
        if (listener != null) {
            // Passes the position in the values list, not the nameIndex index; with no listener
            // set a tap only moves the highlight.
            listener.onColorSelected(position);
        }
    }
}

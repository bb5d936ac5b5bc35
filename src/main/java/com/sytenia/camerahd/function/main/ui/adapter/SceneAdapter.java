/*
 * Lists scene modes in a ProValueAdapter strip, registers seventeen known scene values in
 * nameIndex in the order given, and reports a tapped position to an optional listener.
 */
package com.sytenia.camerahd.function.main.ui.adapter;

import java.util.List;

/**
 * The scene mode picker.
 */
public class SceneAdapter extends ProValueAdapter {

    public interface OnItemSelectedListener {
        void onSceneSelected(int id);
    }

    private OnItemSelectedListener listener;

    public SceneAdapter(List<String> values) {
        super(values, "auto", "action", "portrait", "landscape", "night", "night-portrait", "theatre",
                "beach", "snow", "sunset", "steadyphoto", "fireworks", "sports", "party", "candlelight", "barcode", "hdr");
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    void onItemSelected(int position) {
        if (listener != null) {
            // The position counts rows of the values list, which may differ from the nameIndex
            // order.
            listener.onSceneSelected(position);
        }
    }
}

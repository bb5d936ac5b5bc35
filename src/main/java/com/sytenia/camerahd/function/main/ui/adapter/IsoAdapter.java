/*
 * Lists ISO values in a ProValueAdapter strip; no known values are passed, so nameIndex stays
 * empty, and a tapped position goes to an optional listener.
 */
package com.sytenia.camerahd.function.main.ui.adapter;

import java.util.List;

/**
 * The ISO picker: it shows every ISO value the camera offers.
 */
public class IsoAdapter extends ProValueAdapter {

    public interface OnItemSelectedListener {
        void onIsoSelected(int id);
    }

    private OnItemSelectedListener listener;

    public IsoAdapter(List<String> values) {
        super(values);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    void onItemSelected(int position) {
        if (listener != null) {
            // Position within the given values list; nothing is sent while no listener is set.
            listener.onIsoSelected(position);
        }
    }
}

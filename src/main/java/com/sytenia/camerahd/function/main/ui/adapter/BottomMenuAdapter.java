package com.sytenia.camerahd.function.main.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sytenia.camerahd.function.main.util.LabelUtil;

import java.util.List;

/**
 * The "more" menu: one entry per setting state of the camera screen (position 0 settings,
 * 1 HDR, 2 grid, ... 12 night scene), labelled by its state, for example "hdr_on". An entry
 * whose state ends in "_on" shows selected, one ending in "_useless" disabled; a tap on an
 * enabled entry reports its position.
 */
public class BottomMenuAdapter extends RecyclerView.Adapter<ProValueAdapter.Holder> {

    public interface OnItemSelectedListener {
        void onMenuItemSelected(int position);
    }

    private final List<String> states;
    private OnItemSelectedListener listener;

    public BottomMenuAdapter(List<String> states) {
        this.states = states;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return states.size();
    }

    @Override
    public ProValueAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The menu reuses ProValueAdapter's row holder and colours, so it looks like the value
        // pickers.
        return ProValueAdapter.Holder.create(parent);
    }

    @Override
    public void onBindViewHolder(final ProValueAdapter.Holder holder, int position) {
        String state = states.get(position);
        holder.text.setText(LabelUtil.getLabel(state));
        // The suffix alone decides the look: "_on" gives selected and the accent colour.
        holder.text.setSelected(state.endsWith("_on"));
        holder.text.setTextColor(state.endsWith("_on") ? ProValueAdapter.SELECTED_COLOR : ProValueAdapter.TEXT_COLOR);
        // A disabled TextView ignores taps, so "_useless" entries never reach the listener.
        holder.text.setEnabled(!state.endsWith("_useless"));
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time and is passed on as is, even -1 during a
                    // layout change.
                    listener.onMenuItemSelected(holder.getAdapterPosition());
                }
            }
        });
    }
}

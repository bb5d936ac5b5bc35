package com.sytenia.camerahd.function.main.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytenia.camerahd.function.main.util.LabelUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A pro-mode picker strip: one label per camera value of the list it is given (the camera
 * screen fills that list with the values the camera supports and this picker knows); a tap
 * marks the value and reports its position.
 */
public abstract class ProValueAdapter extends RecyclerView.Adapter<ProValueAdapter.Holder> {
    /**
     * Label colour for every value that is not the marked one.
     */
    static final int TEXT_COLOR = Color.WHITE;
    /**
     * Label colour for the marked value.
     */
    static final int SELECTED_COLOR = 0xFF2D8CF0;

    /**
     * The values this picker knows, each with its place in the picker's own order.
     */
    public final Map<String, Integer> nameIndex = new HashMap<>();
    final List<String> values;
    /**
     * -1 matches no position, so until a tap every row binds in TEXT_COLOR.
     */
    int selected = -1;

    /**
     * Each known name gets its index in argument order; a name given twice keeps the later index.
     * Subclasses that pass no names leave nameIndex empty.
     */
    ProValueAdapter(List<String> values, String... known) {
        // The list is kept, not copied, so later changes to it show once the adapter is notified.
        this.values = values;
        for (int i = 0; i < known.length; i++) {
            nameIndex.put(known[i], i);
        }
    }

    /**
     * Reports the tapped position to the picker's listener.
     */
    abstract void onItemSelected(int position);

    String label(String value) {
        return LabelUtil.getLabel(value);
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return Holder.create(parent);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.text.setText(label(values.get(position)));
        // Both the selected state and the colour are set on every bind, because a recycled holder
        // may still carry the previous row's mark.
        holder.text.setSelected(position == selected);
        holder.text.setTextColor(position == selected ? SELECTED_COLOR : TEXT_COLOR);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, since the one passed to this bind can be stale
                // once rows move.
                selected = holder.getAdapterPosition();
                // Rebinds every row so the old mark loses its colour and the new one gains it.
                notifyDataSetChanged();
                // This is called after selected is updated, so the listener sees the new mark.
                onItemSelected(selected);
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }

        /**
         * A centred, padded label, as the pickers and the "more" menu show their entries.
         */
        static Holder create(ViewGroup parent) {
            TextView text = new TextView(parent.getContext());
            text.setGravity(Gravity.CENTER);
            // 10 dp of padding on each side; at density 3 that is 30 px.
            int pad = Math.round(10 * parent.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            return new Holder(text);
        }
    }
}

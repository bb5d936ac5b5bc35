/*
 * The adapter keeps two parallel lists but counts and draws only thumbs; this class stores urls
 * and never reads it. Selection stays local: a tap sets selectedPosition and rebinds every row,
 * and no listener is told.
 */
package com.sytenia.camerahd.function.main.effects;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.sytenia.camerahd.R;

import java.util.ArrayList;

/**
 * A strip of sticker thumbnails, one per sticker address; a tap highlights the sticker.
 */
public class StickerStripAdapter extends RecyclerView.Adapter<OnlineStickerPanel.Holder> {
    ArrayList<String> urls = new ArrayList<>();
    ArrayList<String> thumbs = new ArrayList<>();
    int selectedPosition = -1;

    public void setData(ArrayList<String> urls, ArrayList<String> thumbs) {
        this.urls = urls;
        this.thumbs = thumbs;
        notifyDataSetChanged();
    }

    public void setSelection(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The row count comes from thumbs, so urls may differ in length without affecting the
        // strip.
        return thumbs.size();
    }

    @Override
    public OnlineStickerPanel.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        OnlineStickerPanel.Holder holder = new OnlineStickerPanel.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.online_effect_item_layout, parent, false));
        // These stickers have no download state, so the icon is hidden once when the holder is
        // created and onBindViewHolder never shows it again.
        holder.downloadIcon.setVisibility(View.GONE);
        return holder;
    }

    /**
     * Package-private and not final, so a subclass in this package may load thumbnails another
     * way.
     */
    void bindThumb(OnlineStickerPanel.Holder holder, int position) {
        Glide.with(holder.itemView.getContext()).load(thumbs.get(position)).placeholder(R.drawable.ic_smile).error(R.drawable.ic_smile).into(holder.thumbImage);
    }

    @Override
    public void onBindViewHolder(OnlineStickerPanel.Holder holder, final int position) {
        bindThumb(holder, position);
        // Resource 0 clears a highlight left on a recycled holder.
        holder.imagePanel.setBackgroundResource(position == selectedPosition ? R.drawable.effect_item_selected_bg : 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelection(position);
            }
        });
    }
}

/*
 * Shows online effect names as RecyclerView rows of three kinds. Row 0 opens
 * CamManageStickerActivity. Entries equal to the string "null" are inert placeholders with a fixed
 * image. Every other name shows a thumbnail loaded by Glide, and a click on it builds a
 * StickerItem under EffectPaths.onlineEffectDir() for the listener. A click on row 0 or on a named
 * row stores selectedPosition and rebinds every row to move the highlight. The thumbnail base
 * address is chosen by MainCamUtil.useCnServer and decoded with StringDecoder at bind time.
 */
package com.sytenia.camerahd.function.main.effects;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.packagecheck.StringDecoder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.effects.resource.EffectCatalog;
import com.sytenia.camerahd.function.main.effects.resource.EffectPaths;
import com.sytenia.camerahd.function.main.loading.RotateLoading;
import com.sytenia.camerahd.function.main.ui.CamManageStickerActivity;
import com.sytenia.camerahd.function.main.ui.MainCamActivity;
import com.sytenia.camerahd.function.main.util.MainCamUtil;

import java.io.File;
import java.util.ArrayList;

public final class OnlineEffectAdapter extends RecyclerView.Adapter
{
    /**
     * This may be null; onBindViewHolder then falls back to MainCamActivity.getInstance() and
     * keeps that for later binds and clicks.
     */
    Activity activity;
    /**
     * Index 0 belongs to the manage row and its value is never read. The literal string "null"
     * marks a placeholder.
     */
    ArrayList<String> effectNames;
    OnOnlineEffectSelectedListener listener;
    public int selectedPosition;
    
    public OnlineEffectAdapter(final Activity activity, final ArrayList<String> effectNames) {
        // -1 means nothing is highlighted until a row is clicked or setSelectedPosition is called.
        this.selectedPosition = -1;
        this.activity = activity;
        this.effectNames = effectNames;
    }
    
    @Override
    public final int getItemViewType(final int position) {
        return super.getItemViewType(position);
    }
    
    @Override
    public final int getItemCount() {
        // The count comes straight from effectNames and includes row 0, so the list must be set
        // before rows are requested.
        return this.effectNames.size();
    }
    
    public final void setOnEffectChangeListener(final OnOnlineEffectSelectedListener listener) {
        this.listener = listener;
    }
    
    public final void clearSelection() {
        this.selectedPosition = -1;
        // tell the adapter's observers that the data changed
        notifyDataSetChanged();
    }
    
    /**
     * Highlights a row without calling the listener.
     */
    public final void setSelectedPosition(final int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
    
    /**
     * Keeps the given list by reference and rebinds every row. selectedPosition is left as it was,
     * so it may now point at a different name.
     */
    public final void setData(final ArrayList<String> effectNames) {
        this.effectNames = effectNames;
        notifyDataSetChanged();
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        final View inflate = LayoutInflater.from(this.activity).inflate(R.layout.online_effect_item_layout, viewGroup, false);
        final OnlineEffectViewHolder onlineEffectViewHolder = new OnlineEffectViewHolder(inflate);
        onlineEffectViewHolder.thumbImage = (ImageView)inflate.findViewById(R.id.effect_thumb_image);
        onlineEffectViewHolder.rootLayout = (FrameLayout)inflate.findViewById(R.id.effect_root);
        onlineEffectViewHolder.imagePanel = (FrameLayout)inflate.findViewById(R.id.effect_img_panel);
        onlineEffectViewHolder.downloadIcon = (ImageView)inflate.findViewById(R.id.download_icon);
        onlineEffectViewHolder.progressBar = (RotateLoading)inflate.findViewById(R.id.progress_bar);
        onlineEffectViewHolder.downloadProgress = (TextView)inflate.findViewById(R.id.download_progress);
        onlineEffectViewHolder.redPoint = inflate.findViewById(R.id.red_point);
        onlineEffectViewHolder.primeIcon = (ImageView)inflate.findViewById(R.id.prime_video);
        return onlineEffectViewHolder;
    }
    
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final OnlineEffectViewHolder onlineEffectViewHolder = (OnlineEffectViewHolder)holder;
        if (this.activity == null) {
            this.activity = MainCamActivity.getInstance();
        }
        if (position == 0) {
            onlineEffectViewHolder.thumbImage.setImageResource(R.drawable.ic_sticker_tab_delete);
        }
        else if (this.effectNames.get(position).equals("null")) {
            onlineEffectViewHolder.thumbImage.setImageResource(R.drawable.sticker_world_cup_9);
        }
        else {
            // The address is the decoded base + File.separator + name + ".png", e.g. name "abc"
            // ends in "/abc.png" on Android. Glide caches with DiskCacheStrategy.ALL, shows
            // ic_smile while loading or on error, and first shows a 20% size thumbnail.
            if (MainCamUtil.useCnServer) {
                Glide.with(this.activity).load(StringDecoder.decode("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayUoPDCa3VONzMPzbBllN4rTgjQYcSkPZJEtGcSzSu6TSQ==") + File.separator + this.effectNames.get(position) + ".png").diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().dontAnimate().placeholder(R.drawable.ic_smile).error(R.drawable.ic_smile).thumbnail(0.2f).into(onlineEffectViewHolder.thumbImage);
            }
            else {
                Glide.with(this.activity).load(StringDecoder.decode("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQNLVTjKDWZBQvaaHd8G9DbCEwuYZ0ywfVc=") + File.separator + this.effectNames.get(position) + ".png").diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().dontAnimate().placeholder(R.drawable.ic_smile).error(R.drawable.ic_smile).thumbnail(0.2f).into(onlineEffectViewHolder.thumbImage);
            }
        }
        if (position == this.selectedPosition) {
            onlineEffectViewHolder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        }
        else {
            // Resource 0 clears any highlight left from a recycled holder.
            onlineEffectViewHolder.imagePanel.setBackgroundResource(0);
        }
        // The download views and the badge are hidden and the spinner is stopped on every bind, so
        // a recycled holder never shows another row's state.
        onlineEffectViewHolder.progressBar.setVisibility(View.GONE);
        onlineEffectViewHolder.progressBar.stop();
        onlineEffectViewHolder.downloadIcon.setVisibility(View.GONE);
        onlineEffectViewHolder.redPoint.setVisibility(View.GONE);
        onlineEffectViewHolder.primeIcon.setVisibility(View.GONE);
        if (position == 0) {
            onlineEffectViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    OnlineEffectAdapter.this.selectedPosition = position;
                    OnlineEffectAdapter.this.notifyDataSetChanged();
                    final Intent intent = new Intent(OnlineEffectAdapter.this.activity, CamManageStickerActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run even when activity is not the
                    // top one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    OnlineEffectAdapter.this.activity.startActivity(intent);
                    // Uses activity_in as the enter animation; 0 means no exit animation for this
                    // screen.
                    OnlineEffectAdapter.this.activity.overridePendingTransition(R.anim.activity_in, 0);
                }
            });
        }
        else if (!this.effectNames.get(position).equals("null")) {
            onlineEffectViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    OnlineEffectAdapter.this.selectedPosition = position;
                    OnlineEffectAdapter.this.notifyDataSetChanged();
                    // The sticker directory is onlineEffectDir + separator + name, e.g. "abc"
                    // gives onlineEffectDir()/abc. The name is passed twice, with the type
                    // "effect".
                    final String string = EffectPaths.onlineEffectDir() + File.separator + OnlineEffectAdapter.this.effectNames.get(position);
                    final EffectCatalog.StickerItem stickerItem = new EffectCatalog.StickerItem(OnlineEffectAdapter.this.effectNames.get(position), string, OnlineEffectAdapter.this.effectNames.get(position), "effect");
                    if (OnlineEffectAdapter.this.listener != null) {
                        OnlineEffectAdapter.this.listener.onEffectSelected(stickerItem);
                    }
                }
            });
        }
        else {
            // Placeholders get no click handler. This clears any handler a recycled holder still
            // has, so clicks on a placeholder neither select nor notify.
            onlineEffectViewHolder.rootLayout.setOnClickListener(null);
        }
    }
    
    /**
     * Receives the StickerItem built for a clicked named row; the manage row and placeholders
     * never call it.
     */
    public interface OnOnlineEffectSelectedListener
    {
        void onEffectSelected(EffectCatalog.StickerItem item);
    }
    
    final class OnlineEffectViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView downloadIcon;
        public TextView downloadProgress;
        public FrameLayout imagePanel;
        public ImageView primeIcon;
        public RotateLoading progressBar;
        public View redPoint;
        public FrameLayout rootLayout;
        public ImageView thumbImage;
        
        public OnlineEffectViewHolder(final View view) {
            super(view);
        }
    }
}

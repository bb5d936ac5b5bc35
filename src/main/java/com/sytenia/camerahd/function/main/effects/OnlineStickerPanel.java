/*
 * Each row is bound from stored state: onBindViewHolder reads the entry's preference every time,
 * so setState only has to write the value and call notifyDataSetChanged for the strip to redraw. A
 * tap goes through onItemClick. If the entry is marked downloaded and its folder exists, it is
 * selected. Otherwise, unless a download is already running, a download starts; on success the zip
 * is unpacked, the state is recorded, and onItemClick runs again to select the entry. Subclasses
 * supply key and may replace thumb. setData must give names and urls that line up by position.
 */
package com.sytenia.camerahd.function.main.effects;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.common.packagecheck.StringDecoder;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.effects.resource.EffectCatalog;
import com.sytenia.camerahd.function.main.effects.resource.EffectInstaller;
import com.sytenia.camerahd.function.main.effects.resource.EffectPaths;
import com.sytenia.camerahd.function.main.loading.RotateLoading;

import java.io.File;
import java.util.ArrayList;

/**
 * A strip of online effects of one kind. Each entry is downloaded once as a zip (OkGo, tagged with
 * its position) and unpacked into the online effect folder, where it holds a folder named by its
 * key; the entry's download state is the default preference under that key (null, "downloading",
 * "downloaded"). A tap on a downloaded entry selects it and reports it to the listener.
 */
public abstract class OnlineStickerPanel extends RecyclerView.Adapter<OnlineStickerPanel.Holder> {
    /**
     * Used for inflating rows, Glide loads, the default shared preferences and the download
     * dialog.
     */
    public final Context context;
    /** Shown while a download runs; the camera screen dismisses it when it pauses. */
    public Dialog dialog;
    /** The entries' names (hidden strings) as the setData caller gave them. */
    public String[] items = new String[0];
    /** Downloads running. */
    public int state;
    /**
     * Download addresses, still encoded, matched to items by position; each is decoded only when
     * its download starts.
     */
    ArrayList<String> urls = new ArrayList<>();
    /**
     * -1 means no row is highlighted; onBindViewHolder compares each position against this value.
     */
    int selectedPosition = -1;
    /**
     * May be null; onItemClick then selects the entry without reporting it.
     */
    OnEffectChangeListener listener;

    OnlineStickerPanel(Context context) {
        this.context = context;
    }

    /**
     * The preference key of an entry, also its effect id and the name of its folder.
     */
    abstract String key(int position);

    /**
     * The address of an entry's thumbnail: its name, decoded.
     */
    String thumb(int position) {
        // EffectController overrides this to decode its separate pics list instead of the name.
        return StringDecoder.decode(items[position]);
    }

    public void setData(ArrayList<String> names, ArrayList<String> urls) {
        // The names are copied into a new array, so the row count comes from this call; urls keeps
        // the caller's list itself.
        this.items = names.toArray(new String[0]);
        this.urls = urls;
        notifyDataSetChanged();
    }

    public void setOnEffectChangeListener(OnEffectChangeListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Every row is rebound, since both the previously highlighted row and the new one must
        // redraw.
        notifyDataSetChanged();
    }

    public void clearSelection() {
        setSelectedPosition(-1);
    }

    @Override
    public int getItemCount() {
        // The count comes from items alone, so urls must hold at least as many entries or a
        // download at a late position fails on get.
        return items.length;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.online_effect_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Null means not yet downloaded, which shows the download icon; "downloading" shows the
        // spinner; "downloaded" hides both.
        String state = PreferenceManager.getDefaultSharedPreferences(context).getString(key(position), null);
        Glide.with(context).load(thumb(position)).placeholder(R.drawable.ic_smile).error(R.drawable.ic_smile).into(holder.thumbImage);
        // Resource 0 clears the highlight, which a recycled holder may still carry from another
        // row.
        holder.imagePanel.setBackgroundResource(position == selectedPosition ? R.drawable.effect_item_selected_bg : 0);
        holder.downloadIcon.setVisibility(state == null ? View.VISIBLE : View.GONE);
        if ("downloading".equals(state)) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.start();
        } else {
            // Both hiding and stopping are needed, because a recycled holder may still be spinning
            // from a row that was downloading.
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.stop();
        }
        // The click uses the position captured at bind time, which the next notifyDataSetChanged
        // rebinds.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(position);
            }
        });
    }

    void onItemClick(final int position) {
        final String key = key(position);
        // The folder named by the key inside the online effect folder; for example
        // FrameStickerPanel's entry 2 gives frame_3.
        File dir = new File(EffectPaths.onlineEffectDir(), key);
        String state = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        // Both checks must pass: if the state says downloaded but the folder is gone, the state is
        // not "downloading", so a new download starts.
        if ("downloaded".equals(state) && dir.isDirectory()) {
            setSelectedPosition(position);
            if (listener != null) {
                // Reports the key and the unpacked folder's path for the chosen entry.
                listener.onEffectSelected(new EffectCatalog.StickerItem(key, dir.getPath(), key, "effect"));
            }
        } else if (!"downloading".equals(state)) {
            setState(key, "downloading");
            this.state++;
            dialog = new AlertDialog.Builder(context).setMessage(R.string.sticker_downloading).show();
            // Saved as key + ".zip" (for example frame_3.zip) in the online effect folder, beside
            // the folders the zips unpack into.
            OkGo.<File>get(StringDecoder.decode(urls.get(position))).tag(position).execute(new FileCallback(EffectPaths.onlineEffectDir(), key + ".zip") {
                @Override
                public void onSuccess(Response<File> response) {
                    // Unpacks the zip and deletes it, then records "downloaded" before calling
                    // onItemClick again; that call now passes the state check and selects the
                    // entry if unpacking made the folder named by the key.
                    EffectInstaller.extractZip(response.body().getPath());
                    response.body().delete();
                    finish(key, "downloaded");
                    onItemClick(position);
                }

                @Override
                public void onError(Response<File> response) {
                    // The state returns to null, so the download icon shows again and a later tap
                    // retries.
                    finish(key, null);
                }
            });
        }
    }

    /**
     * The common end of a download: the running count goes down, the dialog closes if it is still
     * showing, and the stored state changes, which rebinds the strip.
     */
    private void finish(String key, String state) {
        this.state--;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        setState(key, state);
    }

    private void setState(String key, String state) {
        // A null state removes the key, so getString gives null again. apply updates the in-memory
        // value before the rebind reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, state).apply();
        notifyDataSetChanged();
    }

    public interface OnEffectChangeListener {
        void onEffectSelected(EffectCatalog.StickerItem item);
    }

    /**
     * StickerStripAdapter also uses this holder, so online_effect_item_layout must contain all
     * four of these views.
     */
    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbImage;
        final FrameLayout imagePanel;
        final ImageView downloadIcon;
        final RotateLoading progressBar;

        Holder(View view) {
            super(view);
            thumbImage = (ImageView) view.findViewById(R.id.effect_thumb_image);
            imagePanel = (FrameLayout) view.findViewById(R.id.effect_img_panel);
            downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
            progressBar = (RotateLoading) view.findViewById(R.id.progress_bar);
        }
    }
}

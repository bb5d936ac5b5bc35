/*
 * Shows a list of effect items as selectable RecyclerView rows: row 0 is a fixed blur entry, and
 * each other row loads a thumbnail from an effects/thumbs path built from its id. A click normally
 * stores selectedPosition, rebinds every row to move the highlight, and reports the item to the
 * listener, or null for row 0. Shared preference flags can divert the click first. When no
 * purchase flag is set, the click may broadcast a request to show the prime view for rows 0 and 1,
 * or it may show a rate dialog, and in both cases the row is not selected. The rate dialog is
 * throttled by a static click counter on RateDialogHelper.
 */
package com.sytenia.camerahd.function.main.effects;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.common.packagecheck.RateDialogHelper;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.effects.resource.EffectCatalog;
import com.sytenia.camerahd.function.main.util.ImageFileSaver;

import java.util.List;

public final class EffectAdapter extends RecyclerView.Adapter
{
    Context context;
    List<EffectCatalog.EffectItem> effects;
    OnEffectSelectedListener listener;
    /**
     * This is the row to highlight, or -1 for none. It is compared with each bound position, so a
     * change needs notifyDataSetChanged before the screen shows it.
     */
    public int selectedPosition;
    
    /**
     * effects may be null, and getItemCount treats that as an empty list.
     */
    public EffectAdapter(final Context context, final List<EffectCatalog.EffectItem> effects) {
        this.selectedPosition = -1;
        this.effects = effects;
        this.context = context;
    }
    
    @Override
    public final int getItemViewType(final int position) {
        return super.getItemViewType(position);
    }
    
    @Override
    public final int getItemCount() {
        int size;
        if (this.effects == null) {
            size = 0;
        }
        else {
            size = this.effects.size();
        }
        return size;
    }
    
    public final void setOnEffectChangeListener(final OnEffectSelectedListener listener) {
        this.listener = listener;
    }
    
    public final void clearSelection() {
        this.selectedPosition = -1;
        // tell the adapter's observers that the data changed
        notifyDataSetChanged();
    }
    
    /**
     * Highlights row 0 only; the listener is not called.
     */
    public final void selectFirstItem() {
        this.selectedPosition = 0;
        notifyDataSetChanged();
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The four views are
        // looked up once here and kept in the holder for every later bind.
        final View inflate = LayoutInflater.from(this.context).inflate(R.layout.effect_item_layout, viewGroup, false);
        final EffectViewHolder effectViewHolder = new EffectViewHolder(inflate);
        effectViewHolder.thumbImage = (ImageView)inflate.findViewById(R.id.effect_thumb_image);
        effectViewHolder.rootLayout = (FrameLayout)inflate.findViewById(R.id.effect_root);
        effectViewHolder.imagePanel = (FrameLayout)inflate.findViewById(R.id.effect_img_panel);
        effectViewHolder.primeIcon = (ImageView)inflate.findViewById(R.id.prime_icon);
        return effectViewHolder;
    }
    
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final EffectViewHolder effectViewHolder = (EffectViewHolder)holder;
        final EffectCatalog.EffectItem effectItem = this.effects.get(position);
        // The badge is hidden when is_remove_ad or is_prime_month is set. Otherwise it is shown
        // only on rows 0 and 1 while is_the_user_show_prime_view is set. Every branch sets the
        // visibility because a recycled holder keeps the state of the last row it showed.
        if (PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("is_remove_ad", false) || PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("is_prime_month", false)) {
            if (effectViewHolder.primeIcon != null) {
                effectViewHolder.primeIcon.setVisibility(View.GONE);
            }
        }
        else if (PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("is_the_user_show_prime_view", false)) {
            if (position == 0 || position == 1) {
                if (effectViewHolder.primeIcon != null) {
                    effectViewHolder.primeIcon.setVisibility(View.VISIBLE);
                }
            }
            else if (effectViewHolder.primeIcon != null) {
                effectViewHolder.primeIcon.setVisibility(View.GONE);
            }
        }
        else if (effectViewHolder.primeIcon != null) {
            effectViewHolder.primeIcon.setVisibility(View.GONE);
        }
        // Row 0 uses a fixed drawable whatever its item's id. For the other rows, an item with id
        // "x" loads "effects/thumbs/x.png".
        if (position == 0) {
            effectViewHolder.thumbImage.setImageResource(R.drawable.ic_sticker_blur);
        }
        else {
            effectViewHolder.thumbImage.setImageBitmap(ImageFileSaver.loadBitmap(this.context, "effects/thumbs/" + effectItem.id + ".png"));
        }
        if (position == this.selectedPosition) {
            effectViewHolder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        }
        else {
            // Resource 0 clears the background, so a recycled holder loses any old highlight.
            effectViewHolder.imagePanel.setBackgroundResource(0);
        }
        // The handler captures the position it was bound with. Each selection calls
        // notifyDataSetChanged, which rebinds the rows and refreshes that captured position.
        effectViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // If either purchase flag is set, all gating is skipped and the click goes
                // straight to selection.
                if (!PreferenceManager.getDefaultSharedPreferences(EffectAdapter.this.context).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(EffectAdapter.this.context).getBoolean("is_prime_month", false)) {
                    if (!PreferenceManager.getDefaultSharedPreferences(EffectAdapter.this.context).getBoolean("is_the_user_show_prime_view", false)) {
                        // prime_is_need_to_show_rate_dialog defaults to true, so the dialog is
                        // considered until that key is stored as false.
                        if (PreferenceManager.getDefaultSharedPreferences(EffectAdapter.this.context).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                            // On the first gated click, the dialog is shown, the flag and the time
                            // are stored, and the method returns so the row is not selected.
                            if (!PreferenceManager.getDefaultSharedPreferences(EffectAdapter.this.context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                                RateDialogHelper.show(EffectAdapter.this.context);
                                PreferenceManager.getDefaultSharedPreferences(EffectAdapter.this.context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                                PreferenceManager.getDefaultSharedPreferences(EffectAdapter.this.context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                return;
                            }
                            // clickCount is static on RateDialogHelper, so it counts clicks across
                            // adapters. On the fifth counted click, the dialog appears only if
                            // more than 600 seconds have passed since the stored time. For
                            // example, 700 s shows the dialog and returns, while 300 s only resets
                            // the count. Either way, counting restarts at 0.
                            if (++RateDialogHelper.clickCount == 5) {
                                if ((System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(EffectAdapter.this.context).getLong("show_prime_rate_dialog_time", 0L)) / 1000L > 600L) {
                                    RateDialogHelper.clickCount = 0;
                                    RateDialogHelper.show(EffectAdapter.this.context);
                                    PreferenceManager.getDefaultSharedPreferences(EffectAdapter.this.context).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                                    PreferenceManager.getDefaultSharedPreferences(EffectAdapter.this.context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                    return;
                                }
                                RateDialogHelper.clickCount = 0;
                            }
                        }
                    }
                    else {
                        // When the prime view flag is set, rows 0 and 1 send a local
                        // show_prime_view broadcast and stay unselected. The other rows go through
                        // the same rate-dialog flow as the branch above.
                        if (position == 0 || position == 1) {
                            LocalBroadcastManager.getInstance(EffectAdapter.this.context).sendBroadcast(new Intent("show_prime_view"));
                            return;
                        }
                        if (PreferenceManager.getDefaultSharedPreferences(EffectAdapter.this.context).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                            if (!PreferenceManager.getDefaultSharedPreferences(EffectAdapter.this.context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                                RateDialogHelper.show(EffectAdapter.this.context);
                                PreferenceManager.getDefaultSharedPreferences(EffectAdapter.this.context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                                PreferenceManager.getDefaultSharedPreferences(EffectAdapter.this.context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                return;
                            }
                            if (++RateDialogHelper.clickCount == 5) {
                                if ((System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(EffectAdapter.this.context).getLong("show_prime_rate_dialog_time", 0L)) / 1000L > 600L) {
                                    RateDialogHelper.clickCount = 0;
                                    RateDialogHelper.show(EffectAdapter.this.context);
                                    PreferenceManager.getDefaultSharedPreferences(EffectAdapter.this.context).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                                    PreferenceManager.getDefaultSharedPreferences(EffectAdapter.this.context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                    return;
                                }
                                RateDialogHelper.clickCount = 0;
                            }
                        }
                    }
                }
                // Selection repaints every row. Row 0 then reports null rather than its list item,
                // and every other row reports its own item.
                EffectAdapter.this.selectedPosition = position;
                EffectAdapter.this.notifyDataSetChanged();
                if (position == 0) {
                    if (EffectAdapter.this.listener != null) {
                        EffectAdapter.this.listener.onEffectSelected(null);
                    }
                }
                else if (EffectAdapter.this.listener != null) {
                    EffectAdapter.this.listener.onEffectSelected(EffectAdapter.this.effects.get(position));
                }
            }
        });
    }
    
    /**
     * Receives the chosen item, or null when row 0 is clicked.
     */
    public interface OnEffectSelectedListener
    {
        void onEffectSelected(EffectCatalog.EffectItem item);
    }
    
    final class EffectViewHolder extends RecyclerView.ViewHolder
    {
        FrameLayout imagePanel;
        ImageView primeIcon;
        FrameLayout rootLayout;
        ImageView thumbImage;
        
        public EffectViewHolder(final View view) {
            super(view);
        }
    }
}

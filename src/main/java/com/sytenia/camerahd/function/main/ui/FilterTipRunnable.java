/*
 * Runnable, posted by FiltersClickListener, that opens the filter panel. It cancels any scheduled
 * controls hide, shows the filter panel, list and tab bar, and hides the sticker, tool, option,
 * effect and color temperature views and the dividers. It then sets the active markers from the
 * filter and sticker flags. While the preference_first_open_filter flag is still true (it defaults
 * to true), it also shows a tip dialog once and then clears the flag. The dialog's positive button
 * is recolored and wired by FilterTipShowListener.
 */
package com.sytenia.camerahd.function.main.ui;

import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.sytenia.camerahd.R;

final class FilterTipRunnable implements Runnable {
    final FiltersClickListener listener;

    FilterTipRunnable(FiltersClickListener filtersClickListener) {
        this.listener = filtersClickListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.listener.activity.cancelControlsHide();
        this.listener.activity.stickerPanel.setVisibility(View.INVISIBLE);
        this.listener.activity.toolPanel.setVisibility(View.INVISIBLE);
        this.listener.activity.optionPanel.setVisibility(View.INVISIBLE);
        this.listener.activity.filterPanel.setVisibility(View.VISIBLE);
        this.listener.activity.filterRecycler.setVisibility(View.VISIBLE);
        this.listener.activity.effectTabBar.setVisibility(View.INVISIBLE);
        this.listener.activity.stickerTabBar.setVisibility(View.INVISIBLE);
        this.listener.activity.colorTempLayout.setVisibility(View.INVISIBLE);
        this.listener.activity.filterTabBar.setVisibility(View.VISIBLE);
        this.listener.activity.findViewById(R.id.sticker_tab_divider).setVisibility(View.GONE);
        this.listener.activity.findViewById(R.id.effect_top_divider).setVisibility(View.GONE);
        this.listener.activity.findViewById(R.id.effect_bottom_divider).setVisibility(View.GONE);
        this.listener.activity.hideControlsPanel();
        // With a filter active, its marker is shown and the sticker marker hidden. With only a
        // sticker active, the sticker marker is hidden too and the filter marker is left as it
        // was.
        if (this.listener.activity.filterActive) {
            this.listener.activity.filterActiveView.setVisibility(View.VISIBLE);
            this.listener.activity.stickerActiveView.setVisibility(View.INVISIBLE);
        } else if (this.listener.activity.stickerActive) {
            this.listener.activity.stickerActiveView.setVisibility(View.INVISIBLE);
        }
        if (PreferenceManager.getDefaultSharedPreferences(this.listener.activity).getBoolean("preference_first_open_filter", true)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.listener.activity);
            builder.setTitle(this.listener.activity.getResources().getString(R.string.filter_favorite_title));
            builder.setMessage(this.listener.activity.getResources().getString(R.string.filter_favorite_msg));
            // The null listener is fine here because FilterTipShowListener attaches its own click
            // listener to this button once the dialog is visible.
            builder.setPositiveButton(this.listener.activity.getResources().getString(R.string.hdr_dialog_positive), null);
            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new FilterTipShowListener(this, dialog));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            // A failure to show is swallowed, and the flag below is cleared anyway, so a tip that
            // failed to appear is not offered again.
            try {
                dialog.show();
            } catch (Exception unused) {
            }
            PreferenceManager.getDefaultSharedPreferences(this.listener.activity).edit().putBoolean("preference_first_open_filter", false).apply();
        }
    }
}

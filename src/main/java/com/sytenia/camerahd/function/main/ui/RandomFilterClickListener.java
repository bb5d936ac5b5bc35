/*
 * Applies a randomly chosen filter when its button is tapped. It logs an analytics event, then
 * picks one of the first 95 filter types. For users with neither the remove-ad nor the monthly
 * prime preference, a filter in the prime set is not applied and a local show_prime_view broadcast
 * is sent instead. Otherwise the filter goes to the renderer, and the activity's filter state,
 * list selection, panels and indicator are updated to match.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.filter.helper.FilterChecks;
import com.sytenia.camerahd.function.main.filter.helper.FilterType;
import com.sytenia.camerahd.function.main.util.SettingsHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

final class RandomFilterClickListener implements View.OnClickListener {
    final MainCamActivity activity;

    RandomFilterClickListener(MainCamActivity activity) {
        this.activity = activity;
    }

    /**
     * The filters that only prime users get, here and in the filter list.
     */
    static boolean isPrimeFilter(FilterType type) {
        String name = FilterChecks.getFilterName(type);
        return name.equals("Nostalgia") || name.equals("Pink") || name.equals("Oslo") || name.equals("Rococo") || name.equals("Rise") || name.equals("Rosy") || name.equals("Romance") || name.equals("Skin Whiten") || name.equals("Sweets") || name.equals("Sakura");
    }

    @Override
    public final void onClick(View view) {
        FilterType type;
        MobclickAgent.onEvent(activity, "main_click_random_filter");
        if (SettingsHelper.isPrimeUser(CameraApplication.appContext)) {
            return;
        }
        // Collage mode is set before the early return below, so it stays set even when the prime
        // broadcast replaces the filter.
        activity.isCollageMode = true;
        // nextInt(95) yields 0 to 94, so FilterType needs at least 95 values or the array index
        // throws.
        type = FilterType.values()[new Random().nextInt(95)];
        if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_remove_ad", false)
                && !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_prime_month", false)) {
            if (isPrimeFilter(type)) {
                Intent intent = new Intent("show_prime_view");
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(activity);
                broadcastManager.sendBroadcast(intent);
                return;
            }
        }
        activity.glRender.setFilterType(type);
        activity.currentFilter = type;
        activity.showMessage(FilterChecks.getFilterName(type));
        // The ordinal doubles as the list position, so the filter list order must match the enum
        // order.
        activity.filterRecycler.smoothScrollToPosition(type.ordinal());
        activity.filterAdapter.setSelectedPosition(type.ordinal());
        activity.filterActive = true;
        activity.beautyPanel.setVisibility(View.VISIBLE);
        activity.auxLayout.setVisibility(View.INVISIBLE);
        activity.filterButton.setImageResource(R.drawable.selector_filter_slt);
        activity.beautyIndicator.setVisibility(View.VISIBLE);
        activity.updateHdrState();
        activity.currentFilterName = null;
        activity.currentFilterType = null;
    }
}

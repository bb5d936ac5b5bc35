package com.sytenia.camerahd.function.main.ui;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterCamShopActivity;
import com.sytenia.camerahd.R;

final class HomeCamS10Activity$4 implements View.OnClickListener {
    final HomeCamS10Activity activity;

    HomeCamS10Activity$4(HomeCamS10Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // No debounce here, so rapid taps can open the store more than once; launch failures are
        // silently ignored.
        try {
            // The flag is written even if the store activity doesn't resolve.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("mix_open_filter_store", true).apply();
            Intent intent = new Intent(activity, FilterCamShopActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_in, 0);
            }
        } catch (Exception e) {
        }
    }
}

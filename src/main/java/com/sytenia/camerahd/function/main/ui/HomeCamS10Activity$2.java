package com.sytenia.camerahd.function.main.ui;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.sytenia.camerahd.R;
import com.image.singleselector.ImgCameraProductionActivity;

final class HomeCamS10Activity$2 implements View.OnClickListener {
    final HomeCamS10Activity activity;

    HomeCamS10Activity$2(HomeCamS10Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Flags are written before launch so the opened screen can read them; the same 500 ms
        // debounce as the other buttons applies.
        if ((System.currentTimeMillis() - HomeCamS10Activity.getLastClickTime(activity)) > 500) {
            // Each apply is a separate edit; both are queued before startActivity runs.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_need_to_show_ad", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_enter_from_homepage", true).apply();

            // Same target as the plain entry, but the extra "from_homepage_edit" flag below tells
            // the two paths apart.
            Intent intent = new Intent(activity, ImgCameraProductionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_in, 0);
            }

            HomeCamS10Activity.setLastClickTime(activity, System.currentTimeMillis());
        }

    }
}

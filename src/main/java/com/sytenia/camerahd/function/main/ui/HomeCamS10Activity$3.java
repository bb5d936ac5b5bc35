package com.sytenia.camerahd.function.main.ui;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.sytenia.camerahd.R;
import com.image.singleselector.ImgCameraProductionActivity;

final class HomeCamS10Activity$3 implements View.OnClickListener {
    final HomeCamS10Activity activity;

    HomeCamS10Activity$3(HomeCamS10Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if ((System.currentTimeMillis() - HomeCamS10Activity.getLastClickTime(activity)) > 500) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_need_to_show_ad", true).apply();
            // Only this entry sets the edit flag; the other homepage entries leave it as it was.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("from_homepage_edit", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_enter_from_homepage", true).apply();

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

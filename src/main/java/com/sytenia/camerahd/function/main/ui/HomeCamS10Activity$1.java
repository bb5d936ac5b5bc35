package com.sytenia.camerahd.function.main.ui;

import android.content.Intent;
import android.view.View;

import com.sytenia.camerahd.R;

final class HomeCamS10Activity$1 implements View.OnClickListener {
    final HomeCamS10Activity activity;

    HomeCamS10Activity$1(HomeCamS10Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Ignore taps that follow the last one within 500 ms
        if ((System.currentTimeMillis() - HomeCamS10Activity.getLastClickTime(activity)) > 500) {
            Intent intent = new Intent(activity, SettingsCamActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Skips the launch instead of crashing when no activity matches the intent.
            if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_in, 0);
            }
            HomeCamS10Activity.setLastClickTime(activity, System.currentTimeMillis());
        }

    }
}

package com.sytenia.camerahd.function.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.sytenia.camerahd.R;

final class HomeCamS10Activity$8 extends BroadcastReceiver {
    final HomeCamS10Activity activity;

    HomeCamS10Activity$8(HomeCamS10Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (action == null) {
            return;
        }
        try {
            // Other actions are ignored.
            if ("mix_finish_homepage_activity".equals(action)) {
                Intent mainIntent = new Intent(activity, MainCamActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (activity.getPackageManager().resolveActivity(mainIntent, 0) != null) {
                    activity.startActivity(mainIntent);
                    activity.overridePendingTransition(R.anim.activity_in, 0);
                    // Set only after a successful launch; if the main screen doesn't resolve, the
                    // flag stays untouched.
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("open_camera_filter", true).apply();
                }
            }
        } catch (Exception e) {
        }
    }
}

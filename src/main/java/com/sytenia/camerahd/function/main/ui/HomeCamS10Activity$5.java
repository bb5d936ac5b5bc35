package com.sytenia.camerahd.function.main.ui;

import android.content.Intent;
import android.view.View;

import com.sytenia.camerahd.R;

final class HomeCamS10Activity$5 implements View.OnClickListener {
    final HomeCamS10Activity activity;

    HomeCamS10Activity$5(HomeCamS10Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Exceptions from the launch are swallowed so the debounce timestamp is still recorded.
        if ((System.currentTimeMillis() - HomeCamS10Activity.getLastClickTime(activity)) > 500) {
            try {
                Intent intent = new Intent(activity, MainCamActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in, 0);
                }
            } catch (Exception e) {
            }
            HomeCamS10Activity.setLastClickTime(activity, System.currentTimeMillis());
        }

    }
}

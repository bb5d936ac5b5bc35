package com.sytenia.camerahd.function.main.ui;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.billing.PrimeCamS10Activity;
import com.base.common.toast.ToastUtil;

final class HomeCamS10Activity$6 implements View.OnClickListener {
    final HomeCamS10Activity activity;

    HomeCamS10Activity$6(HomeCamS10Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Either the remove-ad purchase or the monthly flag counts as prime; both default to false
        // when unset.
        if ((System.currentTimeMillis() - HomeCamS10Activity.getLastClickTime(activity)) > 500) {
            // Prime users only get a notice
            if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_remove_ad", false) || PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_prime_month", false)) {
                ToastUtil.makeText(activity, activity.getResources().getString(R.string.prime_user_toast)).show();
            } else {
                try {
                    Intent intent = new Intent(activity, PrimeCamS10Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.activity_in, 0);
                    }
                } catch (Exception e) {
                }
            }
            // Recorded for both the toast and the launch paths, so either one starts the 500 ms
            // window.
            HomeCamS10Activity.setLastClickTime(activity, System.currentTimeMillis());
        }
    }
}

package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.sytenia.camerahd.R;

/**
 * Back button handler; same logic as SettingsCamActivity.onBackPressed, so the two must be kept in
 * step.
 */
final class SettingsCamActivity$2 implements View.OnClickListener {
    final SettingsCamActivity activity;

    SettingsCamActivity$2(SettingsCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.getFragmentManager().getBackStackEntryCount() == 1) {
            activity.finish();
            activity.overridePendingTransition(0, R.anim.activity_out);
            return;
        }
        activity.getFragmentManager().popBackStack();
        activity.titleView.setText(activity.getResources().getString(R.string.camera_settings));
    }
}

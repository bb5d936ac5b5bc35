/*
 * Click handler that, unless LabelUtil reports the app context as blocked, resets the activity's
 * effects and hides the auxiliary layout, leaving the beauty indicator visible only while a filter
 * or beauty effect is still active.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.sytenia.camerahd.function.main.util.LabelUtil;

final class AuxPanelClickListener implements View.OnClickListener {
    final MainCamActivity activity;

    AuxPanelClickListener(MainCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!LabelUtil.isBlocked(CameraApplication.appContext)) {
            this.activity.resetEffects();
            this.activity.auxLayout.setVisibility(View.INVISIBLE);
            this.activity.beautyIndicator.setVisibility(View.INVISIBLE);
            if (this.activity.filterActive || this.activity.beautyActive) {
                this.activity.beautyIndicator.setVisibility(View.VISIBLE);
            }
        }
    }
}

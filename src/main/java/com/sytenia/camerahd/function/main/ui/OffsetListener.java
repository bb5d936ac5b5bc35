/*
 * Keeps the preview container in step with the GL root view's offset by setting its left margin to
 * the negated offset.
 */
package com.sytenia.camerahd.function.main.ui;

import android.widget.RelativeLayout;

import com.sytenia.camerahd.function.main.glessential.GLRootView;

final class OffsetListener implements GLRootView.OnOffsetListener {
    final MainCamActivity activity;

    OffsetListener(MainCamActivity mainCamActivity) {
        this.activity = mainCamActivity;
    }

    @Override
    public final void onOffsetChanged(int i) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.previewContainer.getLayoutParams();
        // An offset of 40 gives a left margin of -40, moving the container 40 pixels left.
        layoutParams.leftMargin = -i;
        this.activity.previewContainer.setLayoutParams(layoutParams);
    }
}

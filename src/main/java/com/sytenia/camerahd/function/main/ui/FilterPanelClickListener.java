/*
 * Click handler that, unless LabelUtil reports the app context as blocked, resets the filter and
 * hides the beauty panel. It leaves the beauty indicator visible only while a sticker or beauty
 * effect remains active, and then clears collage mode if it is set.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.sytenia.camerahd.function.main.util.LabelUtil;

final class FilterPanelClickListener implements View.OnClickListener {
    final MainCamActivity activity;

    FilterPanelClickListener(MainCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!LabelUtil.isBlocked(CameraApplication.appContext)) {
            this.activity.resetFilter();
            this.activity.beautyPanel.setVisibility(View.INVISIBLE);
            this.activity.beautyIndicator.setVisibility(View.INVISIBLE);
            if (this.activity.stickerActive || this.activity.beautyActive) {
                this.activity.beautyIndicator.setVisibility(View.VISIBLE);
            }
            // Leaving collage mode jumps the filter list near its start and scrolls it to the first
            // item.
            if (this.activity.isCollageMode) {
                this.activity.isCollageMode = false;
                // Jumping to position 6 first means the smooth scroll to 0 starts only six items
                // away.
                this.activity.filterRecycler.scrollToPosition(6);
                this.activity.filterRecycler.smoothScrollToPosition(0);
            }
        }
    }
}

package com.sytenia.camerahd.function.main.ui;

import android.view.View;

/**
 * A button of the collage page: a layout (1x2, 2x1, 2x2, 1x3, 3x1, 3x3) starts that collage; the
 * "none" button (no layout) leaves collage mode.
 */
final class CollageLayoutClickListener implements View.OnClickListener {
    final MainCamActivity activity;
    final String style;

    CollageLayoutClickListener(MainCamActivity activity, String style) {
        this.activity = activity;
        this.style = style;
    }

    @Override
    public final void onClick(View view) {
        // A null style marks the "none" button, which hides the auxiliary controls instead of
        // choosing a layout.
        if (style == null) {
            activity.hideAuxiliaryControls();
        } else {
            activity.setCollageLayout(style);
        }
    }
}

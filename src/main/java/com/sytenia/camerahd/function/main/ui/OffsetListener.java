package com.sytenia.camerahd.function.main.ui;

import android.widget.RelativeLayout;

import com.sytenia.camerahd.function.main.glessential.GLRootView;

final class OffsetListener implements GLRootView.OnOffsetListener {
    final MainCamActivity this$0;

    OffsetListener(MainCamActivity mainCamActivity) {
        this.this$0 = mainCamActivity;
    }

    @Override
    public final void onOffsetChanged(int i) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.this$0.previewContainer.getLayoutParams();
        // The preview is shifted left by the offset; an offset of 40 gives a margin of -40.
        layoutParams.leftMargin = -i;
        this.this$0.previewContainer.setLayoutParams(layoutParams);
    }
}

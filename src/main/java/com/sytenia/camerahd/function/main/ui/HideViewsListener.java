package com.sytenia.camerahd.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class HideViewsListener extends AnimatorListenerAdapter {
    final MainCamActivity this$0;

    public HideViewsListener(MainCamActivity mainCamActivity) {
        this.this$0 = mainCamActivity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if (this.this$0.rootView != null) {
            this.this$0.rootView.setVisibility(View.INVISIBLE);
        }
        // Once the root view is hidden, the HDR wait view is shown and the loading indicator is
        // stopped.
        if (this.this$0.loadingLayout != null) {
            this.this$0.loadingLayout.setVisibility(View.VISIBLE);
        }
        if (this.this$0.rotateLoading != null) {
            this.this$0.rotateLoading.stop();
        }
    }
}

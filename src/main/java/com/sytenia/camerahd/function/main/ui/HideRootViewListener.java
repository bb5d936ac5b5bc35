package com.sytenia.camerahd.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class HideRootViewListener extends AnimatorListenerAdapter {
    final MainCamActivity this$0;

    public HideRootViewListener(MainCamActivity mainCamActivity) {
        this.this$0 = mainCamActivity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Hides the root view only after the animation ends. INVISIBLE (4) keeps its layout space.
        super.onAnimationEnd(animator);
        if (this.this$0.rootView != null) {
            this.this$0.rootView.setVisibility(View.INVISIBLE);
        }
    }
}

/*
 * When the animation ends, hides the activity's root view, shows its loading layout and stops the
 * rotating loader.
 */
package com.sytenia.camerahd.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class HideViewsListener extends AnimatorListenerAdapter {
    final MainCamActivity activity;

    public HideViewsListener(MainCamActivity mainCamActivity) {
        this.activity = mainCamActivity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // Each view is null-checked separately, so a missing view does not stop the others from
        // updating.
        if (this.activity.rootView != null) {
            this.activity.rootView.setVisibility(View.INVISIBLE);
        }
        if (this.activity.loadingLayout != null) {
            this.activity.loadingLayout.setVisibility(View.VISIBLE);
        }
        if (this.activity.rotateLoading != null) {
            this.activity.rotateLoading.stop();
        }
    }
}

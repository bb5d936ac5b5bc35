/*
 * When the animation this listener is attached to ends, sets the activity's root view to
 * INVISIBLE, provided that view exists.
 */
package com.sytenia.camerahd.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class HideRootViewListener extends AnimatorListenerAdapter {
    final MainCamActivity activity;

    public HideRootViewListener(MainCamActivity mainCamActivity) {
        this.activity = mainCamActivity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // INVISIBLE keeps the root view's layout space, unlike GONE.
        if (this.activity.rootView != null) {
            this.activity.rootView.setVisibility(View.INVISIBLE);
        }
    }
}

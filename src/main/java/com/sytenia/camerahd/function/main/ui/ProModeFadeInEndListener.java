/*
 * An animator callback tied to a ProModeButtonClickListener. When the animation stops, it shows
 * the activity's cropOverlayImage, which it reaches through that parent's activity field.
 */
package com.sytenia.camerahd.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ProModeFadeInEndListener extends AnimatorListenerAdapter
{
    final ProModeButtonClickListener parent;
    
    ProModeFadeInEndListener(final ProModeButtonClickListener parent) {
        this.parent = parent;
    }
    
    @Override
    public final void onAnimationEnd(final Animator animator) {
        super.onAnimationEnd(animator);
        // Called only after the animation stops, so the overlay never shows while it is still
        // running. ValueAnimator also calls this after a cancel.
        this.parent.activity.cropOverlayImage.setVisibility(View.VISIBLE);
    }
}

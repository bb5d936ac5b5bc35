/*
 * End callback for the slide-down that PreviewTapFocusListener.onClick starts. When the animation
 * ends, it sets the activity's cropOverlayImage to VISIBLE, reaching the activity through the
 * parent listener.
 */
package com.sytenia.camerahd.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class PreviewClickSlideEndListener extends AnimatorListenerAdapter
{
    final PreviewTapFocusListener parent;
    
    PreviewClickSlideEndListener(final PreviewTapFocusListener parent) {
        this.parent = parent;
    }
    
    @Override
    public final void onAnimationEnd(final Animator animator) {
        super.onAnimationEnd(animator);
        this.parent.activity.cropOverlayImage.setVisibility(View.VISIBLE);
    }
}

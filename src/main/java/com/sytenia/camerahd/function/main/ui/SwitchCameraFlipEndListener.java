/*
 * Ends the switch-camera flip by putting selector_switch_camera back on the activity's backButton,
 * reached through the parent click listener. ValueAnimator also calls onAnimationEnd after a
 * cancel, so the icon is restored either way.
 */
package com.sytenia.camerahd.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.sytenia.camerahd.R;

final class SwitchCameraFlipEndListener extends AnimatorListenerAdapter
{
    final SwitchCameraClickListener parent;
    
    SwitchCameraFlipEndListener(final SwitchCameraClickListener parent) {
        this.parent = parent;
    }
    
    @Override
    public final void onAnimationEnd(final Animator animator) {
        super.onAnimationEnd(animator);
        this.parent.activity.backButton.setImageResource(R.drawable.selector_switch_camera);
    }
}

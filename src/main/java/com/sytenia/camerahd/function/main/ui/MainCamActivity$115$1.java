package com.sytenia.camerahd.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class MainCamActivity$115$1 extends AnimatorListenerAdapter
{
    final MainCamActivity$115 parent;
    
    MainCamActivity$115$1(final MainCamActivity$115 parent) {
        this.parent = parent;
    }
    
    @Override
    public final void onAnimationEnd(final Animator animator) {
        super.onAnimationEnd(animator);
        this.parent.activity.cropOverlayImage.setVisibility(View.VISIBLE);
    }
}

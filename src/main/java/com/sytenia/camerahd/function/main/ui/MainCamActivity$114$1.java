package com.sytenia.camerahd.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.sytenia.camerahd.R;

final class MainCamActivity$114$1 extends AnimatorListenerAdapter
{
    final MainCamActivity$114 parent;
    
    MainCamActivity$114$1(final MainCamActivity$114 parent) {
        this.parent = parent;
    }
    
    @Override
    public final void onAnimationEnd(final Animator animator) {
        super.onAnimationEnd(animator);
        this.parent.activity.backButton.setImageResource(R.drawable.selector_switch_camera);
    }
}

package com.sytenia.camerahd.function.main.ui;

import android.graphics.drawable.AnimationDrawable;

import com.sytenia.camerahd.R;

final class HomeCamS10Activity$7 implements Runnable {
    final HomeCamS10Activity activity;

    HomeCamS10Activity$7(HomeCamS10Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // The drawable must be set before it is read back and cast; the cast fails unless the
            // resource is an animation list.
            HomeCamS10Activity.getPrimeButton(activity).setImageResource(R.drawable.anim_prime_btn);
            HomeCamS10Activity.setPrimeAnimation(activity, (AnimationDrawable) HomeCamS10Activity.getPrimeButton(activity).getDrawable());
            HomeCamS10Activity.getPrimeAnimation(activity).start();
        } catch (Exception e) {
        }
    }
}

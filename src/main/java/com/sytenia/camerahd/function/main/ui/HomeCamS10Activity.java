package com.sytenia.camerahd.function.main.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

public class HomeCamS10Activity extends Activity {
    private long lastClickTime;
    private ImageView primeButton;
    private AnimationDrawable primeAnimation;

    static long getLastClickTime(HomeCamS10Activity activity) {
        return activity.lastClickTime;
    }

    static void setLastClickTime(HomeCamS10Activity activity, long time) {
        activity.lastClickTime = time;
    }

    static ImageView getPrimeButton(HomeCamS10Activity activity) {
        return activity.primeButton;
    }

    static AnimationDrawable getPrimeAnimation(HomeCamS10Activity activity) {
        return activity.primeAnimation;
    }

    static void setPrimeAnimation(HomeCamS10Activity activity, AnimationDrawable animation) {
        activity.primeAnimation = animation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes at once, so nothing from this screen stays on the back stack.
        finish();
    }
}

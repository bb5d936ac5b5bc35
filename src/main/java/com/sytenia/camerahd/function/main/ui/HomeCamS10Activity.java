/*
 * Defines a home screen activity together with static nested click listeners, a runnable and a
 * broadcast receiver that each hold a reference to it and reach its private fields through static
 * accessors. onCreate finishes the activity right after creating it. Most listeners share one
 * lastClickTime to ignore taps within 500 ms of the previous accepted tap. They set flags in
 * default shared preferences, then start their target in a new task only when the package manager
 * resolves it, with a slide-in transition. The runnable starts the prime button animation, and the
 * receiver opens the main camera on a named broadcast.
 */
package com.sytenia.camerahd.function.main.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.base.common.toast.ToastUtil;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterCamShopActivity;
import com.image.singleselector.ImgCameraProductionActivity;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.billing.PrimeCamS10Activity;

public class HomeCamS10Activity extends Activity {
    /**
     * Time in milliseconds of the last accepted tap, shared by every listener that debounces; it
     * starts at 0, so the first tap always gets through.
     */
    private long lastClickTime;
    private ImageView primeButton;
    private AnimationDrawable primeAnimation;

    /**
     * Static accessors let the nested listener classes read and write this activity's private
     * state.
     */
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
        // Closes again straight after creation without setting any content.
        finish();
    }

    static final class SettingsButtonListener implements View.OnClickListener {
        final HomeCamS10Activity activity;

        SettingsButtonListener(HomeCamS10Activity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            // Ignore taps that follow the last one within 500 ms
            if ((System.currentTimeMillis() - HomeCamS10Activity.getLastClickTime(activity)) > 500) {
                Intent intent = new Intent(activity, SettingsCamActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Starting an intent that no installed activity matches would throw, so the launch
                // is skipped when resolveActivity returns null.
                if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in, 0);
                }
                // Recorded even when nothing was launched, so a second tap within 500 ms is still
                // ignored.
                HomeCamS10Activity.setLastClickTime(activity, System.currentTimeMillis());
            }

        }
    }

    static final class GalleryButtonListener implements View.OnClickListener {
        final HomeCamS10Activity activity;

        GalleryButtonListener(HomeCamS10Activity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            // The window is shared with the other buttons: a gallery tap 300 ms after an accepted
            // camera tap gives a difference of 300, which is not over 500, so it is ignored.
            if ((System.currentTimeMillis() - HomeCamS10Activity.getLastClickTime(activity)) > 500) {
                // Both flags are written before the launch check, so they stay set even if no
                // activity resolves.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_need_to_show_ad", true).apply();
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_enter_from_homepage", true).apply();

                Intent intent = new Intent(activity, ImgCameraProductionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in, 0);
                }

                HomeCamS10Activity.setLastClickTime(activity, System.currentTimeMillis());
            }

        }
    }

    static final class EditPhotoButtonListener implements View.OnClickListener {
        final HomeCamS10Activity activity;

        EditPhotoButtonListener(HomeCamS10Activity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            if ((System.currentTimeMillis() - HomeCamS10Activity.getLastClickTime(activity)) > 500) {
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_need_to_show_ad", true).apply();
                // Differs from the gallery listener only by also setting from_homepage_edit; the
                // started activity is the same.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("from_homepage_edit", true).apply();
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_enter_from_homepage", true).apply();

                Intent intent = new Intent(activity, ImgCameraProductionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in, 0);
                }

                HomeCamS10Activity.setLastClickTime(activity, System.currentTimeMillis());
            }

        }
    }

    static final class FilterStoreButtonListener implements View.OnClickListener {
        final HomeCamS10Activity activity;

        FilterStoreButtonListener(HomeCamS10Activity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            // This listener neither checks nor updates lastClickTime, so each repeated tap
            // launches again, and any exception is swallowed without a trace.
            try {
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("mix_open_filter_store", true).apply();
                Intent intent = new Intent(activity, FilterCamShopActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in, 0);
                }
            } catch (Exception e) {
            }
        }
    }

    static final class CameraButtonListener implements View.OnClickListener {
        final HomeCamS10Activity activity;

        CameraButtonListener(HomeCamS10Activity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            if ((System.currentTimeMillis() - HomeCamS10Activity.getLastClickTime(activity)) > 500) {
                try {
                    Intent intent = new Intent(activity, MainCamActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.activity_in, 0);
                    }
                } catch (Exception e) {
                }
                // Placed after the try block so the timestamp updates even when the launch threw.
                HomeCamS10Activity.setLastClickTime(activity, System.currentTimeMillis());
            }

        }
    }

    static final class PrimeButtonListener implements View.OnClickListener {
        final HomeCamS10Activity activity;

        PrimeButtonListener(HomeCamS10Activity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            if ((System.currentTimeMillis() - HomeCamS10Activity.getLastClickTime(activity)) > 500) {
                // Prime users only get a notice
                if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_remove_ad", false) || PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_prime_month", false)) {
                    ToastUtil.makeText(activity, activity.getResources().getString(R.string.prime_user_toast)).show();
                } else {
                    // Reached only when is_remove_ad and is_prime_month are both false, with
                    // missing keys read as false.
                    try {
                        Intent intent = new Intent(activity, PrimeCamS10Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.activity_in, 0);
                        }
                    } catch (Exception e) {
                    }
                }
                HomeCamS10Activity.setLastClickTime(activity, System.currentTimeMillis());
            }
        }
    }

    static final class PrimeButtonAnimationRunnable implements Runnable {
        final HomeCamS10Activity activity;

        PrimeButtonAnimationRunnable(HomeCamS10Activity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            // Any failure, such as a missing button or a drawable that is not an
            // AnimationDrawable, is swallowed and leaves primeAnimation as it was.
            try {
                // Setting the animation resource makes getDrawable return it, and it is cast and
                // stored before start is called on the stored value.
                HomeCamS10Activity.getPrimeButton(activity).setImageResource(R.drawable.anim_prime_btn);
                HomeCamS10Activity.setPrimeAnimation(activity, (AnimationDrawable) HomeCamS10Activity.getPrimeButton(activity).getDrawable());
                HomeCamS10Activity.getPrimeAnimation(activity).start();
            } catch (Exception e) {
            }
        }
    }

    static final class FinishHomepageReceiver extends BroadcastReceiver {
        final HomeCamS10Activity activity;

        FinishHomepageReceiver(HomeCamS10Activity activity) {
            this.activity = activity;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Null intents and null actions are dropped before the action string is compared.
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();
            if (action == null) {
                return;
            }
            try {
                // Only this action string is handled; any other action does nothing.
                if ("mix_finish_homepage_activity".equals(action)) {
                    Intent mainIntent = new Intent(activity, MainCamActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (activity.getPackageManager().resolveActivity(mainIntent, 0) != null) {
                        activity.startActivity(mainIntent);
                        activity.overridePendingTransition(R.anim.activity_in, 0);
                        // open_camera_filter is written only after the main camera activity is
                        // started, so it stays unset when the intent does not resolve.
                        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("open_camera_filter", true).apply();
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}

/*
 * Builds and shows a rating dialog whose layout, title, prompt and icon depend on the running
 * app's package name, with a pulsing hand animation over the star row. A high rating opens the
 * app's store listing, while a low rating fades the dialog into a feedback layout whose two
 * buttons either just close it or also broadcast a "send_email" request. The static
 * suppressCancelLog flag is shared by the close paths: the back key and cancel handlers log an
 * analytics event only while it is false, and every handler resets it to false. After showing, the
 * method resets two stored counters and saves the show time.
 */
package com.base.common.UI.RateStar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.R;
import com.base.common.packagecheck.DebugLog;
import com.base.common.packagecheck.PackageChecks;
import com.base.common.toast.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public final class RateStarDialog {

    /**
     * Read by the back-key and cancel handlers to skip the cancel analytics event; every close
     * handler in show2 sets it back to false, so a true value is cleared by the next close handled
     * here.
     */
    public static boolean suppressCancelLog;

    /**
     * The context supplies the package name for every variant check, and also starts the store
     * intent, inflates the layouts, sends analytics events and opens the default preferences.
     */
    public static void show2(final android.content.Context context) {
        View contentView;
        // This check picks the layout; the title, prompt and icon below are each chosen by their
        // own check on the same package name.
        if (PackageChecks.isMiSelfieS10(context.getPackageName())) {
            contentView = LayoutInflater.from(context).inflate(R.layout.mix_layout_dialog_rate_star, null);
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_rate_star, null);
        }
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(contentView)
                .create();
        // The back key may close the dialog but a tap outside may not, so leaving takes a
        // deliberate action.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background leaves only the inflated layout visible instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView title = (TextView) contentView.findViewById(R.id.title);
        if (PackageChecks.isMiSelfieS10(context.getPackageName())) {
            title.setText("Enjoy MiSelfie S10+?");
        } else if (PackageChecks.isS20Camera(context.getPackageName())) {
            title.setText("Enjoy S20 Camera?");
        } else {
            title.setText("Enjoy S9 Camera?");
        }
        TextView tap = (TextView) contentView.findViewById(R.id.tap);
        if (PackageChecks.isMiSelfieS10(context.getPackageName())) {
            tap.setText("Tap the number of stars you would rate to MiSelfie S10+");
        } else if (PackageChecks.isS20Camera(context.getPackageName())) {
            tap.setText(context.getResources().getString(R.string.rate_dialog_describe));
        } else {
            tap.setText(context.getResources().getString(R.string.rate_dialog_describe));
        }
        final RateStarView rateStarView = (RateStarView) contentView.findViewById(R.id.rate_star_view);

        final ImageView rate_icon = (ImageView) contentView.findViewById(R.id.rate_icon);
        if (PackageChecks.isMiSelfieS10(context.getPackageName())) {
            rate_icon.setImageResource(R.drawable.mix_rate_star_dialog_owl);
        } else if (PackageChecks.isS20Camera(context.getPackageName())) {
            rate_icon.setImageResource(R.drawable.s9_rate_star_dialog_owl);
        } else {
            rate_icon.setImageResource(R.drawable.s9_rate_star_dialog_owl);
        }

        final ImageView rate_hand = (ImageView) contentView.findViewById(R.id.rate_hand);
        AnimatorSet mAnimatorSet = new AnimatorSet();
        // Each scale animator steps from 1.1 up to 1.4 and back down to 1.0, and a repeat count of
        // 1 plays it twice; the set's 1500 ms duration applies to each child, so the hand pulses
        // for about 3000 ms in total with X and Y in step.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rate_hand, "scaleX", 1.1f, 1.2f, 1.3f, 1.4f, 1.3f, 1.2f, 1.1f, 1.0f);
        scaleXAnimator.setRepeatCount(1);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rate_hand, "scaleY", 1.1f, 1.2f, 1.3f, 1.4f, 1.3f, 1.2f, 1.1f, 1.0f);
        scaleYAnimator.setRepeatCount(1);
        mAnimatorSet.setDuration(1500);
        mAnimatorSet.play(scaleXAnimator).with(scaleYAnimator);
        mAnimatorSet.start();
        // Captured for the low-rating path, which fades this first layout out before swapping in
        // the feedback layout.
        final android.view.View finalContentView = contentView;
        rateStarView.setOnRateStarListener(new RateStarView.OnRateStarListener() {
            @Override
            public void onHighRating() {
                String packageName = context.getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK lets the intent start even when the context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=" + packageName));
                // Pinning the Play Store package keeps other apps from claiming the market URI on
                // this first attempt.
                intent.setPackage("com.android.vending");
                // Fall back to the web store page when the Play Store app cannot handle the intent
                if (!IntentLauncher.tryStartActivity(context, intent)) {
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    // Clearing the package lets any app that handles https URLs, such as a
                    // browser, open the web listing.
                    intent.setPackage(null);
                    if (!IntentLauncher.tryStartActivity(context, intent)) {
                        try {
                            // The toast is the last fallback when neither intent starts; its
                            // exceptions are swallowed so the dialog still closes below.
                            ToastUtil.makeText(context, context.getString(R.string.no_google_play_toast)).show();
                        } catch (Exception e) {

                        }
                    }
                }
                dialog.dismiss();
                suppressCancelLog = false;
            }

            @Override
            public void onLowRating() {
                // The feedback layout is inflated on each low rating and later replaces the star
                // layout inside the same dialog instance, so the dismiss calls in its buttons
                // close that one dialog.
                final View contentViewAfterRateStar;
                if (PackageChecks.isMiSelfieS10(context.getPackageName())) {
                    contentViewAfterRateStar = android.view.LayoutInflater.from(context).inflate(R.layout.mix_layout_dialog_after_rate_star, null);
                } else {
                    contentViewAfterRateStar = android.view.LayoutInflater.from(context).inflate(R.layout.layout_dialog_after_rate_star, null);
                }
                TextView title2 = (TextView) contentViewAfterRateStar.findViewById(R.id.title);
                TextView never = (TextView) contentViewAfterRateStar.findViewById(R.id.never);
                TextView entry = (TextView) contentViewAfterRateStar.findViewById(R.id.entra);
                ImageView rate_icon = (ImageView) contentViewAfterRateStar.findViewById(R.id.rate_icon);
                if (PackageChecks.isMiSelfieS10(context.getPackageName())) {
                    rate_icon.setImageResource(R.drawable.mix_rate_star_dialog_owl);
                } else if (PackageChecks.isS20Camera(context.getPackageName())) {
                    rate_icon.setImageResource(R.drawable.s9_rate_star_dialog_owl);
                } else {
                    rate_icon.setImageResource(R.drawable.s9_rate_star_dialog_owl);
                }
                title2.setText(R.string.rate_dialog_tilte_feedback);
                entry.setText(R.string.rate_dialog_send_email);
                never.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        dialog.dismiss();
                        // Both feedback buttons log under one event id, with "never" or "feedback"
                        // as the value telling which was pressed.
                        MobclickAgent.onEvent(context, "rate_click_feedback_para", "never");
                        suppressCancelLog = false;
                    }
                });
                entry.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        // The email request is only broadcast locally; whatever registered for
                        // "send_email" with LocalBroadcastManager does the work, and the dialog
                        // closes either way.
                        LocalBroadcastManager.getInstance(context)
                                .sendBroadcast(new Intent("send_email"));
                        dialog.dismiss();
                        MobclickAgent.onEvent(context, "rate_click_feedback_para", "feedback");
                        suppressCancelLog = false;
                    }
                });
                final View elementView = finalContentView;
                final View newElementView = contentViewAfterRateStar;
                // Fades the star layout out over 200 ms; the swap waits for onAnimationEnd so the
                // old content is gone before the new one appears.
                elementView
                        .animate()
                        .alpha(0)
                        .setDuration(200)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // setContentView replaces the dialog's whole content with the
                                // feedback layout.
                                dialog.setContentView(newElementView);
                                // The zero-duration fade to 0 makes the new layout start
                                // transparent, so the following 200 ms fade to 1 is visible.
                                newElementView.animate()
                                        .alpha(0)
                                        .setDuration(0)
                                        .start();
                                newElementView.animate()
                                        .alpha(1)
                                        .setDuration(200)
                                        .start();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .start();
            }
        });
        dialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(android.content.DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                // Requiring a repeat count of 0 ignores auto-repeats while back is held; returning
                // true consumes the key, so the dialog's own back-key cancel does not run and the
                // cancel listener does not log a second event.
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (!suppressCancelLog) {
                        MobclickAgent.onEvent(context, "popup_click_cancle");
                    }
                    dialog.dismiss();
                    suppressCancelLog = false;
                    return true;
                }
                return false;
            }
        });
        dialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface dialog) {
                // Since onKey consumes back and outside touches are off, this covers cancels made
                // some other way, such as a direct call to cancel().
                if (!suppressCancelLog) {
                    MobclickAgent.onEvent(context, "popup_click_cancle");
                }
                suppressCancelLog = false;
            }
        });
        // Exceptions from show() are swallowed, and the preference writes below run whether or not
        // the dialog appeared.
        try {
            dialog.show();
        } catch (Exception e) {

        }
        long nowTime = System.currentTimeMillis();
        "show  tiem: ".concat(String.valueOf(nowTime));
        DebugLog.log();
        // Resets the values under key_count_save and key_count_click_gallery to 0 and records
        // nowTime in milliseconds under key_show_rate_star_dialog_time; apply() writes
        // asynchronously.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("key_count_save", 0)
                .putInt("key_count_click_gallery", 0)
                .putLong("key_show_rate_star_dialog_time", nowTime).apply();
    }
}

/*
 * Decides whether to show the rate dialog using only default SharedPreferences, so each run picks
 * up the state the last one left. Nothing happens until more than 12 hours have passed since
 * first_record_enter_app_time. After that, if is_the_app_had_show_ad is false, the dialog shows
 * once for first_show_mix_rate_dialog. It then shows again if
 * click_btn_to_rate_back_time_less_10_s is false, or if click_btn_to_rate_back_time is more than
 * 48 hours old. If that flag is true and less than 48 hours have passed, the run shows nothing
 * more.
 */
package com.sytenia.camerahd.function.main.ui;

import android.preference.PreferenceManager;

import com.base.common.packagecheck.RateDialogHelper;

final class RateDialogCheckRunnable
  implements Runnable
{
  final MainCamActivity activity;

  RateDialogCheckRunnable(MainCamActivity paramMainCamActivity)
  {
    this.activity = paramMainCamActivity;
  }
  
  @Override
  public final void run()
  {
    // A missing timestamp reads as 0, so the 12-hour check passes straight away.
    long l = PreferenceManager.getDefaultSharedPreferences(activity).getLong("first_record_enter_app_time", 0L);
    // more than 12 hours since the recorded enter time
    if ((System.currentTimeMillis() - l) / 1000L > 43200L)
    {
      boolean bool = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_the_app_had_show_ad", false);
      // Only when no ad has been shown. Otherwise the else branch restarts the 12-hour wait.
      if (!bool)
      {
        // first_show_mix_rate_dialog is written before the dialog opens, so this block runs at
        // most once while the preference is kept.
        boolean bool3 = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("first_show_mix_rate_dialog", false);
        if (!bool3)
        {
          PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("first_show_mix_rate_dialog", true).apply();
          // The first dialog can be shown here and then again just below in the same run.
          RateDialogHelper.show(activity);
        }
        // When click_btn_to_rate_back_time_less_10_s is false, the run shows the dialog and
        // returns, so the 48-hour check below is never reached.
        boolean bool2 = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("click_btn_to_rate_back_time_less_10_s", false);
        if (!bool2)
        {
          PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("other_show_mix_rate_dialog", true).apply();
          RateDialogHelper.show(activity);
          return;
        }
        // more than 48 hours since returning from the rate page
        if ((System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(activity).getLong("click_btn_to_rate_back_time", System.currentTimeMillis())) / 1000L > 172800L)
        {
          // This branch needs a stored click_btn_to_rate_back_time, because a missing one defaults
          // to now and gives 0 elapsed. A time stored 50 hours ago gives 180000 seconds, which is
          // above 172800.
          PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("other_show_mix_rate_dialog", true).apply();
          RateDialogHelper.show(activity);
          // The flag is reset and the clock restarted, so the next prompt needs a new return from
          // the rate page.
          PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("click_btn_to_rate_back_time_less_10_s", false).apply();
          PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong("click_btn_to_rate_back_time", System.currentTimeMillis()).apply();
          return;
        }
      }
      else
      {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong("first_record_enter_app_time", System.currentTimeMillis()).apply();
        // Clearing click_btn_to_rate_back_time_less_10_s means a later run past both gates, once
        // is_the_app_had_show_ad reads false, takes the show-and-return branch above.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("click_btn_to_rate_back_time_less_10_s", false).apply();
      }
    }
  }
}

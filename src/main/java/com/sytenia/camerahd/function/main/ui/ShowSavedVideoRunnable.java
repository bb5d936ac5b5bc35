/*
 * Opens ShowVideoCamActivity for a finished recording. It passes the elapsed time since
 * recordStartTime and the saved file path, plays the activity_in enter transition, and logs
 * main_click_shortvideo.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.Intent;

import com.sytenia.camerahd.R;
import com.umeng.analytics.MobclickAgent;

final class ShowSavedVideoRunnable
  implements Runnable
{
  final MainCamActivity activity;
  final String savedPath;

  ShowSavedVideoRunnable(MainCamActivity paramMainCamActivity, String paramString)
  {
    this.activity = paramMainCamActivity;
    this.savedPath = paramString;
  }
  
  @Override
  public final void run()
  {
    // recordStartTime is read when the runnable runs, not when it was built, so the duration ends
    // at the moment it executes.
    long l = System.currentTimeMillis() - activity.recordStartTime;
    // video_time is an int extra, because Math.round takes the float overload for a long argument.
    Intent localIntent = new Intent(activity, ShowVideoCamActivity.class);
    // Whole seconds: the long division truncates before the round, so 2999 ms becomes 2.
    localIntent.putExtra("video_time", Math.round(l / 1000L));
    localIntent.putExtra("saved_media_file", savedPath);
    // Activities above an existing instance are cleared.
    localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(localIntent);
    // This is called right after startActivity so the enter animation applies to this transition;
    // 0 means the current screen has no exit animation.
    activity.overridePendingTransition(R.anim.activity_in, 0);
    MobclickAgent.onEvent(activity, "main_click_shortvideo");
  }
}

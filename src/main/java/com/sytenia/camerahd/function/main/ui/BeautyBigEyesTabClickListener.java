/*
 * Handles clicks on the big-eyes tab of MainCamActivity's beauty panel. It writes the activity's
 * tab flags directly, refreshes the tabs, shows pager page 3 and logs an analytics event through
 * MobclickAgent.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class BeautyBigEyesTabClickListener
  implements View.OnClickListener
{
  final MainCamActivity activity;

  BeautyBigEyesTabClickListener(MainCamActivity paramMainCamActivity)
  {
    this.activity = paramMainCamActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // Tab 3. The flags are exclusive; a repeat click is ignored and sends no event.
    if (!activity.bigEyesSelected)
    {
      // isReady is cleared and all the flags are set before refreshBeautyTabs runs, so the refresh
      // sees the new selection.
      activity.isReady = false;
      activity.toneSelected = false;
      activity.faceliftSelected = false;
      activity.bigEyesSelected = true;
      activity.refreshBeautyTabs();
      activity.beautyPager.setCurrentItem(3);
      MobclickAgent.onEvent(activity, "beauty_click_enlarge");
    }
  }
}

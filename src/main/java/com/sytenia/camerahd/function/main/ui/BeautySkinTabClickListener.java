/*
 * Handles a click on the skin beauty tab. It makes isReady the only set flag of the activity's
 * four beauty flags, redraws the tabs, moves the pager to page 0 and logs an analytics event.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class BeautySkinTabClickListener
  implements View.OnClickListener
{
  final MainCamActivity activity;

  BeautySkinTabClickListener(MainCamActivity paramMainCamActivity)
  {
    this.activity = paramMainCamActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // Tab 0. The four flags are exclusive, and clicking the tab that is already selected does
    // nothing, including no analytics event.
    if (!activity.isReady)
    {
      activity.isReady = true;
      activity.toneSelected = false;
      activity.faceliftSelected = false;
      activity.bigEyesSelected = false;
      activity.refreshBeautyTabs();
      // Page 0 is the index that also sets isReady in the page change listener.
      activity.beautyPager.setCurrentItem(0);
      MobclickAgent.onEvent(activity, "beauty_click_skin");
    }
  }
}

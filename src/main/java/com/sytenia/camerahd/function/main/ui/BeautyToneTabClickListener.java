/*
 * Handles a click on the tone beauty tab. It makes toneSelected the only set flag of the four,
 * redraws the tabs, shows pager page 1 and logs a tone analytics event.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class BeautyToneTabClickListener
  implements View.OnClickListener
{
  final MainCamActivity activity;

  BeautyToneTabClickListener(MainCamActivity paramMainCamActivity)
  {
    this.activity = paramMainCamActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // Tab 1. The flags are exclusive; a repeat click is ignored and sends no event.
    if (!activity.toneSelected)
    {
      activity.isReady = false;
      activity.toneSelected = true;
      activity.faceliftSelected = false;
      activity.bigEyesSelected = false;
      activity.refreshBeautyTabs();
      // Page 1 is the index that also sets toneSelected in the page change listener.
      activity.beautyPager.setCurrentItem(1);
      MobclickAgent.onEvent(activity, "beauty_click_tone");
    }
  }
}

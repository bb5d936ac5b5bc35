/*
 * Keeps the activity's four beauty tab flags in step with the beauty pager when the user swipes.
 * Each selected page index sets exactly one of isReady, toneSelected, faceliftSelected and
 * bigEyesSelected, clears the other three, and then calls refreshBeautyTabs so the tabs are
 * redrawn. The skin and tone tab click listeners test and set these same activity fields, so this
 * listener and those handlers share that state.
 */
package com.sytenia.camerahd.function.main.ui;

import android.support.v4.view.ViewPager;

final class BeautyPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final MainCamActivity activity;

  BeautyPageChangeListener(MainCamActivity paramMainCamActivity)
  {
    this.activity = paramMainCamActivity;
  }
  
  @Override
  public final void onPageSelected(int paramInt)
  {
    // This mirrors the tab click handlers so swiping keeps the flags in step. It sends no
    // analytics event, and it does not set the page, which avoids a loop.
    switch (paramInt)
    {
    case 0:
      activity.isReady = true;
      activity.toneSelected = false;
      activity.faceliftSelected = false;
      activity.bigEyesSelected = false;
      activity.refreshBeautyTabs();
      return;
    case 1:
      activity.isReady = false;
      activity.toneSelected = true;
      activity.faceliftSelected = false;
      activity.bigEyesSelected = false;
      activity.refreshBeautyTabs();
      return;
    case 2:
      activity.isReady = false;
      activity.toneSelected = false;
      activity.faceliftSelected = true;
      activity.bigEyesSelected = false;
      activity.refreshBeautyTabs();
      return;
    case 3:
      activity.isReady = false;
      activity.toneSelected = false;
      activity.faceliftSelected = false;
      activity.bigEyesSelected = true;
      activity.refreshBeautyTabs();
      break;
    // Page indexes outside 0 to 3 leave the flags unchanged.
    default:
      break;
    }
  }
  
  /**
   * Scroll progress and scroll state are not needed here; only the final page selection changes
   * the flags.
   */
  @Override
  public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {}
  
  @Override
  public final void onPageScrollStateChanged(int paramInt) {}
}

/*
 * Refreshes the filter list and then lifts the filter auxiliary layout upward and hides the
 * compare mask. How far the layout moves depends on the activity's screen aspectRatio. The zero
 * duration turns each animate call into an instant jump rather than a visible slide.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.sytenia.camerahd.R;
import com.image.singleselector.util.DimenUtil;

final class FilterAuxLayoutLiftRunnable
  implements Runnable
{
  final MainCamActivity activity;

  FilterAuxLayoutLiftRunnable(MainCamActivity paramMainCamActivity)
  {
    this.activity = paramMainCamActivity;
  }
  
  @Override
  public final void run()
  {
    this.activity.filterAdapter.notifyDataSetChanged();
    // Above 2.05 and in (1.9, 2.05] the two branches do the same thing: they lift the layout by
    // 2.7 times the shutter button height. For a 100 px button that is -270 px.
    if (MainCamActivity.aspectRatio > 2.05D)
    {
      this.activity.findViewById(R.id.compare_mask_view).setVisibility(View.GONE);
      // The lift is based on the measured height of takePhotoButton, so it depends on the button
      // having been laid out; a height of 0 gives no lift at all.
      this.activity.findViewById(R.id.filter_auxiliary_layout).animate().translationY(-Math.round(this.activity.takePhotoButton.getHeight() * 2.7F)).setDuration(0L).start();
      return;
    }
    if ((MainCamActivity.aspectRatio > 1.9D) && (MainCamActivity.aspectRatio <= 2.05D))
    {
      this.activity.findViewById(R.id.compare_mask_view).setVisibility(View.GONE);
      this.activity.findViewById(R.id.filter_auxiliary_layout).animate().translationY(-Math.round(this.activity.takePhotoButton.getHeight() * 2.7F)).setDuration(0L).start();
      return;
    }
    // All other ratios use a fixed lift of 180 dp.
    this.activity.findViewById(R.id.compare_mask_view).setVisibility(View.GONE);
    // At this ratio the lift comes from a fixed dp value passed through DimenUtil.dp2px, rather
    // than from the button height.
    this.activity.findViewById(R.id.filter_auxiliary_layout).animate().translationY(-DimenUtil.dp2px(this.activity, 180.0F)).setDuration(0L).start();
  }
}

/*
 * Animator listener that sets a square layout once an animation stops. It centres an item of
 * itemHeight inside a 4:3 slot, pushed down by topOffset only when firstView and secondView leave
 * enough room. Around the item, secondParams fills the gap above it and thirdParams runs below it
 * to the screen bottom. containerHeight, itemHeight and topOffset are fixed at construction, while
 * view and screen heights are read in each callback. The LayoutParams are edited in place.
 */
package com.sytenia.camerahd.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.RelativeLayout;

import com.sytenia.camerahd.function.main.util.ScreenUtil;

final class SquareFromFullScreenLayoutListener
  extends AnimatorListenerAdapter
{
  final MainCamActivity activity;
  final View firstView;
  final View secondView;
  final int containerHeight;
  final int itemHeight;
  /**
   * Added to the item's top margin only in the branch where the fit test passes.
   */
  final int topOffset;
  final RelativeLayout.LayoutParams firstParams;
  final RelativeLayout.LayoutParams secondParams;
  final View thirdView;
  final RelativeLayout.LayoutParams thirdParams;

  /**
   * The LayoutParams are held by reference, so the callbacks change the caller's objects rather
   * than copies.
   */
  SquareFromFullScreenLayoutListener(MainCamActivity paramMainCamActivity, View paramView1, View paramView2, int paramInt1, int paramInt2, int paramInt3, RelativeLayout.LayoutParams paramLayoutParams1, RelativeLayout.LayoutParams paramLayoutParams2, View paramView3, RelativeLayout.LayoutParams paramLayoutParams3)
  {
    this.activity = paramMainCamActivity;
    this.firstView = paramView1;
    this.secondView = paramView2;
    this.containerHeight = paramInt1;
    this.itemHeight = paramInt2;
    this.topOffset = paramInt3;
    this.firstParams = paramLayoutParams1;
    this.secondParams = paramLayoutParams2;
    this.thirdView = paramView3;
    this.thirdParams = paramLayoutParams3;
  }
  
  /**
   * Cancel and end share the same layout logic, so a cancelled animation still leaves the final
   * layout in place.
   */
  @Override
  public final void onAnimationCancel(Animator paramAnimator)
  {
    super.onAnimationCancel(paramAnimator);
    // Integer division truncates here. With itemHeight 90, itemHeight*4/3 is 120, so the centring
    // pad is (120-90)/2 = 15.
    if ((firstView.getHeight() + secondView.getHeight() / 2) * 2 < containerHeight - itemHeight * 4 / 3 - topOffset)
    {
      // topOffset is added only when twice (firstView + half of secondView) fits in the container
      // height left after the 4:3 slot and the offset.
      firstParams.topMargin = (topOffset + (itemHeight * 4 / 3 - itemHeight) / 2);
      firstParams.height = itemHeight;
    }
    else
    {
      firstParams.topMargin = ((itemHeight * 4 / 3 - itemHeight) / 2);
      firstParams.height = itemHeight;
    }
    // secondView spans from the bottom of thirdView down to the top of firstParams. It gets a
    // negative height if thirdView is taller than that top margin.
    secondParams.topMargin = thirdView.getHeight();
    secondParams.height = (firstParams.topMargin - secondParams.topMargin);
    thirdParams.topMargin = (firstParams.topMargin + itemHeight);
    // The last block fills from below the item to the bottom of the screen.
    thirdParams.height = (ScreenUtil.getScreenHeight() - thirdParams.topMargin);
  }
  
  /**
   * The same computation as onAnimationCancel. ValueAnimator calls this after a cancel too, so a
   * cancelled run produces the same layout twice.
   */
  @Override
  public final void onAnimationEnd(Animator paramAnimator)
  {
    super.onAnimationEnd(paramAnimator);
    // Example: containerHeight 800, itemHeight 120, topOffset 40, firstView 300 and secondView
    // 200. Then (300 + 100) * 2 = 800 is not less than 800 - 160 - 40 = 600, so the else branch
    // sets topMargin 20.
    if ((firstView.getHeight() + secondView.getHeight() / 2) * 2 < containerHeight - itemHeight * 4 / 3 - topOffset)
    {
      firstParams.topMargin = (topOffset + (itemHeight * 4 / 3 - itemHeight) / 2);
      firstParams.height = itemHeight;
    }
    else
    {
      firstParams.topMargin = ((itemHeight * 4 / 3 - itemHeight) / 2);
      firstParams.height = itemHeight;
    }
    secondParams.topMargin = thirdView.getHeight();
    // In that example, a thirdView 10 high gives a height of 20 - 10 = 10.
    secondParams.height = (firstParams.topMargin - secondParams.topMargin);
    // The third block starts at 20 + 120 = 140 in the example and takes the rest of the screen
    // height.
    thirdParams.topMargin = (firstParams.topMargin + itemHeight);
    thirdParams.height = (ScreenUtil.getScreenHeight() - thirdParams.topMargin);
  }
}

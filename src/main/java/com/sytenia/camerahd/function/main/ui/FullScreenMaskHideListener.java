/*
 * Listens to a full-screen mask animation and leaves the views in the same final state whether the
 * animation ends or is cancelled. At that point the first two views are removed from layout and
 * the other two get their bar backgrounds back. The four views are captured at construction and
 * kept for the listener's lifetime. The translucent colour is read from the activity's resources
 * on every callback, so the activity must still be able to resolve resources when the animation
 * stops.
 */
package com.sytenia.camerahd.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.sytenia.camerahd.R;

final class FullScreenMaskHideListener
  extends AnimatorListenerAdapter
{
  final MainCamActivity activity;
  final View firstView;
  final View secondView;
  final View thirdView;
  final View fourthView;

  /**
   * Argument order sets each view's role: the first two are hidden, the third gets the resource
   * colour and the fourth the fixed colour.
   */
  FullScreenMaskHideListener(MainCamActivity paramMainCamActivity, View paramView1, View paramView2, View paramView3, View paramView4)
  {
    this.activity = paramMainCamActivity;
    this.firstView = paramView1;
    this.secondView = paramView2;
    this.thirdView = paramView3;
    this.fourthView = paramView4;
  }
  
  /**
   * Cancel repeats the end handling so the views are hidden and the bar colours are restored
   * whether the animation finishes or not.
   */
  @Override
  public final void onAnimationCancel(Animator paramAnimator)
  {
    super.onAnimationCancel(paramAnimator);
    firstView.setVisibility(View.GONE);
    secondView.setVisibility(View.GONE);
    thirdView.setBackgroundColor(activity.getResources().getColor(R.color.translucent_bar_background));
    // This is a literal ARGB int, not a resource, so it does not follow the colour resources.
    fourthView.setBackgroundColor(542724685);
  }
  
  @Override
  public final void onAnimationEnd(Animator paramAnimator)
  {
    super.onAnimationEnd(paramAnimator);
    // GONE is used rather than INVISIBLE, so the hidden views stop taking layout space.
    firstView.setVisibility(View.GONE);
    secondView.setVisibility(View.GONE);
    thirdView.setBackgroundColor(activity.getResources().getColor(R.color.translucent_bar_background));
    fourthView.setBackgroundColor(542724685);
  }
}

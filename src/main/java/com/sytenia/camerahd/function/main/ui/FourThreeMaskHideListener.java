/*
 * Hides a pair of views when the animation it listens to stops, so whatever ran on them ends with
 * both views removed from the layout. The super calls keep the default behaviour of
 * AnimatorListenerAdapter, whose methods are empty, before the views are changed.
 */
package com.sytenia.camerahd.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class FourThreeMaskHideListener
  extends AnimatorListenerAdapter
{
  final MainCamActivity activity;
  /**
   * The two views to hide are fixed at construction.
   */
  final View firstView;
  final View secondView;

  FourThreeMaskHideListener(MainCamActivity paramMainCamActivity, View paramView1, View paramView2)
  {
    this.activity = paramMainCamActivity;
    this.firstView = paramView1;
    this.secondView = paramView2;
  }
  
  /**
   * Both views are hidden (GONE) whether the animation ends or is cancelled, so they never stay
   * visible half-way.
   */
  @Override
  public final void onAnimationCancel(Animator paramAnimator)
  {
    super.onAnimationCancel(paramAnimator);
    firstView.setVisibility(View.GONE);
    secondView.setVisibility(View.GONE);
  }
  
  @Override
  public final void onAnimationEnd(Animator paramAnimator)
  {
    super.onAnimationEnd(paramAnimator);
    // GONE is used rather than INVISIBLE, so the views also give up their layout space.
    firstView.setVisibility(View.GONE);
    secondView.setVisibility(View.GONE);
  }
}

/*
 * Shows a short mode hint over the camera preview. Each run sets the label to the selfie or the
 * auto camera string, depending on whether the renderer uses the front camera, makes the label
 * visible and fades its alpha from 1 to 0. It changes views and starts an animator, so it must run
 * on the UI thread. Every run starts its own one-second fade from full alpha, even if an earlier
 * fade is still going.
 */
package com.sytenia.camerahd.function.main.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import com.sytenia.camerahd.R;

final class CameraModeHintRunnable
  implements Runnable
{
  final MainCamActivity activity;
  /**
   * The label that is rewritten and faded; after a fade that completes, its visibility is left as
   * GONE.
   */
  final TextView textView;

  CameraModeHintRunnable(MainCamActivity paramMainCamActivity, TextView paramTextView)
  {
    this.activity = paramMainCamActivity;
    this.textView = paramTextView;
  }
  
  @Override
  public final void run()
  {
    // When glRender is null the label keeps its old text, but it is still shown and faded.
    if (activity.glRender != null)
    {
      if (activity.glRender.frontCamera) {
        textView.setText(activity.getResources().getString(R.string.camera_selfie));
      } else {
        textView.setText(activity.getResources().getString(R.string.camera_auto));
      }
    }
    textView.setVisibility(View.VISIBLE);
    // The label fades over one second. It becomes GONE only on end; on cancel it stays VISIBLE
    // with whatever alpha it had reached.
    ObjectAnimator localObjectAnimator = ObjectAnimator.ofFloat(textView, "alpha", 1.0F, 0.0F);
    localObjectAnimator.setDuration(1000L);
    localObjectAnimator.addListener(new Animator.AnimatorListener()
    {
      @Override
      public final void onAnimationCancel(Animator paramAnonymousAnimator) {}
      
      @Override
      public final void onAnimationEnd(Animator paramAnonymousAnimator)
      {
        CameraModeHintRunnable.this.textView.setVisibility(View.GONE);
      }
      
      @Override
      public final void onAnimationRepeat(Animator paramAnonymousAnimator) {}
      
      @Override
      public final void onAnimationStart(Animator paramAnonymousAnimator) {}
    });
    localObjectAnimator.start();
  }
}

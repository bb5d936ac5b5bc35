package com.sytenia.camerahd.function.main.ui;

import android.view.View;

final class MainCamActivity$21
  implements Runnable
{
  final MainCamActivity activity;

  MainCamActivity$21(MainCamActivity paramMainCamActivity)
  {
    this.activity = paramMainCamActivity;
  }
  
  @Override
  public final void run()
  {
    // The first run prepares the renderer's frame bitmap, then sets the flag so later runs skip
    // it.
    if (!this.activity.previewStarted)
    {
      this.activity.glRender.prepareFrameBitmap();
      this.activity.previewStarted = true;
    }
    // The container is always shown on the UI thread, whether or not setup ran.
    this.activity.runOnUiThread(new Runnable()
    {
      @Override
      public final void run()
      {
        // disableNoiseReduction runs only while the activity is resumed, and resumeApplied records
        // that it ran.
        if (MainCamActivity$21.this.activity.isResumed) {
          MainCamActivity$21.this.activity.resumeApplied = true;
          MainCamActivity$21.this.activity.disableNoiseReduction();
        }
        MainCamActivity$21.this.activity.cameraContainer.setAlpha(1.0F);
        MainCamActivity$21.this.activity.cameraContainer.setVisibility(View.VISIBLE);
      }
    });
  }
}

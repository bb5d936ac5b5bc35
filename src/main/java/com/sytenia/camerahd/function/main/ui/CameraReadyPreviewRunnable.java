/*
 * Reveals the camera preview once the camera is ready. Only on the first run, guarded by
 * previewStarted, does it prepare the renderer's frame bitmap. It then hands the view work to the
 * UI thread. There it applies the resume step if the activity is resumed and makes cameraContainer
 * fully opaque and visible.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

final class CameraReadyPreviewRunnable
  implements Runnable
{
  final MainCamActivity activity;

  CameraReadyPreviewRunnable(MainCamActivity paramMainCamActivity)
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
      // glRender must be non-null on the first run, because it is used here without a check.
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
        if (CameraReadyPreviewRunnable.this.activity.isResumed) {
          CameraReadyPreviewRunnable.this.activity.resumeApplied = true;
          CameraReadyPreviewRunnable.this.activity.disableNoiseReduction();
        }
        // Alpha is set explicitly as well as visibility, so the container shows at full opacity
        // whatever its alpha was before.
        CameraReadyPreviewRunnable.this.activity.cameraContainer.setAlpha(1.0F);
        CameraReadyPreviewRunnable.this.activity.cameraContainer.setVisibility(View.VISIBLE);
      }
    });
  }
}

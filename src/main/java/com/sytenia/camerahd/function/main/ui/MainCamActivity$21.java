package com.sytenia.camerahd.function.main.ui;

import android.os.Message;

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
    // The first run prepares the renderer, reads its info and settings, posts message 2 to
    // uiHandler, then sets the flag so later runs skip it.
    if (!this.activity.cameraInitialized)
    {
      this.activity.glRender.prepareFrameBitmap();
      this.activity.renderInfo = this.activity.glRender.queryInfo();
      this.activity.renderSettings = this.activity.glRender.buildSettings(this.activity.renderInfo);
      Message localMessage = Message.obtain();
      localMessage.what = 2;
      this.activity.uiHandler.sendMessage(localMessage);
      this.activity.cameraInitialized = true;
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
        MainCamActivity$21.this.activity.cameraContainer.setVisibility(0);
      }
    });
  }
}

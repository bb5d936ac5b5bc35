package com.sytenia.camerahd.function.main.ui;

final class MainCamActivity$69 implements Runnable {
    final MainCamActivity mainActivity;

    MainCamActivity$69(MainCamActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void run() {
        MainCamActivity.isFeatureAvailable();
        mainActivity.cancelTimers();
        mainActivity.resetProgress();
        if (mainActivity.glController != null) {
            mainActivity.glController.stopRecording();
            mainActivity.showMoreButton();
        }
    }
}

package com.sytenia.camerahd.function.main.ui;

/**
 * Asks the UI controller to lay out its views again; posted to the UI thread from the handler.
 */
final class MainCamActivity$94$1 implements Runnable {
    final MainCamActivity$94 handler;

    MainCamActivity$94$1(MainCamActivity$94 handler) {
        this.handler = handler;
    }

    public final void run() {
        this.handler.activity.uiController.layoutUI();
    }
}

/*
 * Runs uiController.layoutUI on the UI thread; ModeSwitchHandler posts it through runOnUiThread
 * for every message 1, before any settings stage is posted.
 */
package com.sytenia.camerahd.function.main.ui;

/**
 * Asks the UI controller to lay out its views again; posted to the UI thread from the handler.
 */
final class ModeSwitchLayoutRunnable implements Runnable {
    final ModeSwitchHandler handler;

    ModeSwitchLayoutRunnable(ModeSwitchHandler handler) {
        this.handler = handler;
    }

    public final void run() {
        this.handler.activity.uiController.layoutUI();
    }
}

package com.sytenia.camerahd.function.main.ui;

/**
 * Runs the pro button's click once the menus and panels that onProClicked closed have gone:
 * MainCamActivity$124 opens pro mode (or closes it when it is showing).
 */
final class ProClickRunnable implements Runnable {
    final MainCamActivity activity;

    ProClickRunnable(MainCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        new MainCamActivity$124(this.activity).onClick(null);
    }
}

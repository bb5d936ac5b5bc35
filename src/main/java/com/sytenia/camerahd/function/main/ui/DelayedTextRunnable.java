package com.sytenia.camerahd.function.main.ui;

/** Shows a message on the camera screen once the short delay it was posted with has passed. */
final class DelayedTextRunnable implements Runnable {
    final MainCamActivity activity;
    final String text;

    DelayedTextRunnable(MainCamActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        // The activity stays referenced until the post runs or is removed.
        this.activity.showMessage(this.text);
    }
}

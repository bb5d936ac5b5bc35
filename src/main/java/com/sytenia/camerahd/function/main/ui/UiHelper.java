package com.sytenia.camerahd.function.main.ui;

/**
 * Keeps the focus marks the preview's CanvasView draws: a ring while continuous focus moves,
 * cleared when focus is cancelled.
 */
public final class UiHelper {
    public final FocusOverlay overlay;
    public boolean focusMoving;

    public UiHelper(MainCamActivity activity) {
        overlay = new FocusOverlay(activity);
    }

    public final void setFocusMoving(boolean moving) {
        focusMoving = moving;
        // Only a start of focus motion touches the overlay. A stop just records the flag, and the
        // marks stay until clearFocus.
        if (moving) {
            overlay.startTapFocus(true);
        }
    }

    public final void clearFocus() {
        overlay.reset();
    }
}

/*
 * Drives the hold-to-compare control: pressing swaps the editing view for a comparison view,
 * releasing puts it back, and the compare icon switches between its pressed and normal drawables.
 * What gets toggled depends on the activity's currentMode. For six modes the activity's
 * compareImage is shown. Mode 5 hides the sticker overlay and mode 7 hides the tag overlay.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.view.MotionEvent;
import android.view.View;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.fragment.StickerFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.TagFragment;

final class CompareTouchListener implements View.OnTouchListener {
    final EditPhotoCamActivity activity;

    CompareTouchListener(EditPhotoCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Actions other than down and up change nothing but are still consumed.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Modes 2, 9, 11, 12, 6 and 13 take the else branch and show compareImage; among
                // the rest only 5 and 7 do anything, and any other mode leaves both the views and
                // the icon untouched.
                if(this.activity.currentMode != 2 && this.activity.currentMode != 9 && this.activity.currentMode != 11 && this.activity.currentMode != 12 && this.activity.currentMode != 6 && this.activity.currentMode != 13) {
                    if(this.activity.currentMode == 5) {
                        StickerFragment stickerFragment = this.activity.stickerFragment;
                        // The overlay layout may be null, in which case only the icon changes.
                        if(stickerFragment.stickerLayout != null) {
                            stickerFragment.stickerLayout.setVisibility(View.GONE);
                        }

                        this.activity.compareIcon.setImageResource(R.drawable.ic_edit_compare_pressed);
                    } else if(this.activity.currentMode == 7) {
                        TagFragment tagFragment = this.activity.tagFragment;
                        if(tagFragment.tagLayout != null) {
                            tagFragment.tagLayout.setVisibility(View.GONE);
                        }

                        this.activity.compareIcon.setImageResource(R.drawable.ic_edit_compare_pressed);
                    }
                } else {
                    this.activity.compareImage.setVisibility(View.VISIBLE);
                    this.activity.compareIcon.setImageResource(R.drawable.ic_edit_compare_pressed);
                }
                break;
            case MotionEvent.ACTION_UP:
                // This test must mirror the down branch exactly, so that every view hidden or
                // shown on press is put back on release.
                if(this.activity.currentMode != 2 && this.activity.currentMode != 9 && this.activity.currentMode != 11 && this.activity.currentMode != 12 && this.activity.currentMode != 6 && this.activity.currentMode != 13) {
                    if(this.activity.currentMode == 5) {
                        StickerFragment stickerFragment = this.activity.stickerFragment;
                        if(stickerFragment.stickerLayout != null) {
                            stickerFragment.stickerLayout.setVisibility(View.VISIBLE);
                        }

                        this.activity.compareIcon.setImageResource(R.drawable.ic_edit_compare);
                        // Mode 5 resets the icon itself and leaves the switch here; mode 7 falls
                        // through to the shared icon reset at the end.
                        break;
                    } else if(this.activity.currentMode == 7) {
                        TagFragment tagFragment = this.activity.tagFragment;
                        if(tagFragment.tagLayout != null) {
                            tagFragment.tagLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Any other mode changed nothing on press, so nothing is restored, not
                        // even the icon.
                        break;
                    }
                } else {
                    this.activity.compareImage.setVisibility(View.GONE);
                }

                this.activity.compareIcon.setImageResource(R.drawable.ic_edit_compare);
                break;
        }

        // Returning true claims the gesture from its ACTION_DOWN, which is what lets this listener
        // go on to receive the matching ACTION_UP.
        return true;
    }
}

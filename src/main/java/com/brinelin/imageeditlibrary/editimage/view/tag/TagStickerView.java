package com.brinelin.imageeditlibrary.editimage.view.tag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.fragment.TagFragment;

/**
 * Tag labels over the editor's picture, kept over it until they are drawn into it on saving.
 * A finger drags a label; with the tag tool open a tap elsewhere asks the tool for a new label.
 */
public class TagStickerView extends FrameLayout {
    private TagFragment controller;
    // Labels kept by the last clear(); later ones go when the tool is left without confirming
    private int kept;
    private Bitmap tagBitmap;

    public TagStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(TagFragment controller) {
        this.controller = controller;
    }

    /**
     * Adds a selected label with its top left corner at x, y.
     */
    public void addTag(String text, float x, float y) {
        // Inflated against this view so its layout parameters apply; it is added below.
        final TextView tag = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_edit_tag, this, false);
        tag.setText(text);
        tag.setX(x);
        tag.setY(y);
        tag.setOnTouchListener(new OnTouchListener() {
            private float lastX, lastY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Touching a label makes it the only selected one.
                    deselect();
                    view.setSelected(true);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Raw screen coordinates, since the label moves under the finger and its own
                    // coordinates would shift as it moves.
                    view.setX(view.getX() + event.getRawX() - lastX);
                    view.setY(view.getY() + event.getRawY() - lastY);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            }
        });
        deselect();
        tag.setSelected(true);
        addView(tag);
    }

    private void deselect() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only while the controller's activity is in mode 7; otherwise false, so touches pass
        // through.
        if (controller == null || controller.activity.currentMode != 7) {
            return false;
        }
        // A label is asked for on lift; returning true on the down event is what brings the lift
        // here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            controller.addTag(event.getX(), event.getY());
        }
        return true;
    }

    /**
     * Keeps the labels there are, none selected.
     */
    public void clear() {
        deselect();
        kept = getChildCount();
    }

    /**
     * Removes the labels added since the last clear().
     */
    public void discard() {
        // Clamped so the removed range stays within the children if labels were removed elsewhere.
        kept = Math.min(kept, getChildCount());
        removeViews(kept, getChildCount() - kept);
    }

    /**
     * Draws the labels, none selected, on a clear layer of the view's size for drawing into the
     * picture.
     */
    public void apply() {
        // Clearing first draws no label selected and counts them all as kept.
        clear();
        // At the view's size, since the labels are placed in view coordinates; draw() paints the
        // children onto it.
        tagBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(tagBitmap));
    }

    public Bitmap getTagBitmap() {
        return tagBitmap;
    }
}

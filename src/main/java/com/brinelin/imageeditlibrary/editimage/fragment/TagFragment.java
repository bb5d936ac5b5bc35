package com.brinelin.imageeditlibrary.editimage.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brinelin.imageeditlibrary.R;

/**
 * The tag tool: a tap on the picture puts a label with the text typed there. Confirmed labels
 * stay over the picture and are drawn into it on saving; leaving without confirming removes the
 * new ones.
 */
public class TagFragment extends BaseEditFragment {
    // The labels' layer, hidden while comparing
    public View tagLayout;
    private EditText input;

    public static TagFragment newInstance() {
        return new TagFragment();
    }

    @Override
    protected void addItems() {
        input = addInput(R.string.tag_hint);
    }

    @Override
    public void onShow() {
        // tagLayout is only set once the tool has been shown.
        tagLayout = activity.tagStickerPanel;
    }

    /**
     * Puts a label at x, y of the tag layer.
     */
    public void addTag(float x, float y) {
        String text = input.getText().toString();
        // An empty field gives the default tag string, so a tap always places a label with text.
        activity.tagStickerPanel.addTag(TextUtils.isEmpty(text) ? getString(R.string.tag) : text, x, y);
    }

    public void hidePanel() {
        hideKeyboard(input);
    }

    @Override
    public void backToMain() {
        hidePanel();
        // Labels not yet confirmed are removed. This runs on every exit through backToMain.
        activity.tagStickerPanel.discard();
        super.backToMain();
    }
}

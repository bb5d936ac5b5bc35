package com.brinelin.imageeditlibrary.editimage.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.brinelin.imageeditlibrary.R;

/**
 * The editor's menu: one item per tool. Opening a tool turns the pager to the tool's page (its
 * number is the edit mode), hides the save, prime and coin buttons and shows the tool bar.
 */
public class MenuFragment extends BaseEditFragment {

    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    @Override
    protected void addItems() {
        // The number is both the pager page and the edit mode; stickers and text share page 5.
        addTool(1, R.string.adjust);
        addTool(2, R.string.fliter);
        addTool(3, R.string.crop);
        addTool(4, R.string.rotate);
        addTool(5, R.string.stickers);
        addTool(5, R.string.text);
        addTool(6, R.string.doodle);
        addTool(7, R.string.tag);
        addTool(8, R.string.border);
        addTool(9, R.string.vignette);
        addTool(10, R.string.edit_background);
        addTool(11, R.string.paint);
        addTool(12, R.string.tilt_shift);
        addTool(13, R.string.shape);
    }

    private void addTool(final int mode, final int label) {
        addItem(getString(label), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTool(mode, label);
            }
        });
    }

    private void openTool(int mode, int label) {
        activity.currentMode = mode;
        // Turns the pager without animation.
        activity.bottomGallery.setCurrentItem(mode, false);
        activity.saveButton.setVisibility(View.GONE);
        // The prime button and coin layout may be null, so each is checked.
        if (activity.primeButton != null) {
            activity.primeButton.setVisibility(View.GONE);
        }
        if (activity.coinLayout != null) {
            activity.coinLayout.setVisibility(View.GONE);
        }
        activity.bottomBtnLayout.setVisibility(View.VISIBLE);
        activity.currentEditName.setText(label);
        // Tells listeners which tool opened, by its label text.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("receiver_btn_click").putExtra("btn_name", getString(label)));
        BaseEditFragment tool = (BaseEditFragment) ((FragmentPagerAdapter) activity.bottomGallery.getAdapter()).getItem(mode);
        // Text shares page 5 with stickers, so it is told apart by its label, and opens the text
        // input instead of onShow.
        if (label == R.string.text) {
            ((StickerFragment) tool).showTextInput();
        } else {
            tool.onShow();
        }
    }

    /**
     * Opens the tag tool; the editor calls it by this name, by reflection, on the
     * "receiver_show_addtagfragment" broadcast.
     */
    private void c() {
        openTool(7, R.string.tag);
    }
}

/*
 * Shows the picture in a CompoundView and, for each look item, asks that view to blend it with the
 * chosen look; the list of items comes from CompoundView.NAMES.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.view.View;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.view.CompoundView;

/**
 * The compound tool: the picture blended with the look chosen, which becomes the picture when
 * confirmed.
 */
public class CompoundFragment extends BaseEditFragment {
    public CompoundView compoundView;
    // Set once the look is committed
    public boolean isApplied;

    public static CompoundFragment newInstance() {
        return new CompoundFragment();
    }

    @Override
    protected void addItems() {
        for (int i = 0; i < CompoundView.NAMES.length; i++) {
            final int look = i;
            addItem(CompoundView.NAMES[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs onShow to have run, because compoundView is assigned only there.
                    compoundView.setLook(look);
                }
            });
        }
    }

    @Override
    public void onShow() {
        // Each opening starts uncommitted.
        isApplied = false;
        compoundView = (CompoundView) activity.findViewById(R.id.compound_panel);
        compoundView.setSource(activity.bitmap);
        compoundView.setVisibility(View.VISIBLE);
    }

    @Override
    public void backToMain() {
        // Hides the view found in the last onShow, so onShow must precede this call.
        compoundView.setVisibility(View.GONE);
        super.backToMain();
    }
}

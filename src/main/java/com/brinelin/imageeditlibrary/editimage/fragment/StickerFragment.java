package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.view.*;

public class StickerFragment extends BaseEditFragment {

    public static StickerFragment newInstance() {
        return new StickerFragment();
    }

    public View stickerLayout;

    public void applySticker() {
    }

    public void hidePanel() {
    }

    public void showTextInput() {
    }
}

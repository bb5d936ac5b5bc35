package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.view.*;

public class TagFragment extends BaseEditFragment {

    public static TagFragment newInstance() {
        return new TagFragment();
    }

    public View tagLayout;

    public void hidePanel() {
    }
}

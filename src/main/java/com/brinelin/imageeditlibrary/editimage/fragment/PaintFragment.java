package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.view.*;

public class PaintFragment extends BaseEditFragment {

    public static PaintFragment newInstance() {
        return new PaintFragment();
    }

    public PaintView paintView;
}

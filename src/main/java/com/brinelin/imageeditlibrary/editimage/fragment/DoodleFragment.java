package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.view.*;

public class DoodleFragment extends BaseEditFragment {

    public static DoodleFragment newInstance() {
        return new DoodleFragment();
    }

    public DoodleView doodleView;
}

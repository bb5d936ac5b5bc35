package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.view.*;

public class CompoundFragment extends BaseEditFragment {

    public static CompoundFragment newInstance() {
        return new CompoundFragment();
    }

    public CompoundView compoundView;
    public boolean isApplied;
}

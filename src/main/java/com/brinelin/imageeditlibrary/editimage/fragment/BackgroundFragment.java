package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.view.*;

public class BackgroundFragment extends BaseEditFragment {

    public static BackgroundFragment newInstance() {
        return new BackgroundFragment();
    }

    public final class ApplyTask extends AsyncTask<Bitmap, Void, Bitmap> {
        public Matrix imageMatrix;

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            return bitmaps[0];
        }
    }
}

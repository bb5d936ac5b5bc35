package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.view.*;

public class FrameFragment extends BaseEditFragment {

    public static FrameFragment newInstance() {
        return new FrameFragment();
    }

    public ApplyTask saveTask;
    public FrameView frameView;

    public final class ApplyTask extends AsyncTask<Bitmap, Void, Bitmap> {
        public Matrix imageMatrix;

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            return bitmaps[0];
        }
    }
}

package com.brinelin.imageeditlibrary.editimage.task;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.brinelin.imageeditlibrary.editimage.EditPhotoCamActivity;

public class BitmapFilterTask extends AsyncTask<Bitmap, Void, Bitmap> {
    public Matrix imageMatrix;
    private final EditPhotoCamActivity activity;

    public BitmapFilterTask(EditPhotoCamActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Bitmap doInBackground(Bitmap... bitmaps) {
        return bitmaps[0];
    }
}

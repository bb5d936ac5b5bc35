/*
 * Lets the user pick a frame picture from the "frames" asset folder, or none, and shows it on the
 * frame view over the current picture. ApplyTask, given the frame canvas as its argument, copies
 * the picture it captured when created, draws that canvas on the copy off the main thread, and
 * makes the result the editor's picture.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.View;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.view.FrameView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The frame tool: frame pictures from the app's assets (frames/), stretched over the picture and
 * drawn into it when confirmed.
 */
public class FrameFragment extends BaseEditFragment {
    private static final String FRAMES = "frames";
    public ApplyTask saveTask;
    public FrameView frameView;

    public static FrameFragment newInstance() {
        return new FrameFragment();
    }

    @Override
    protected void addItems() {
        // Type 0 with a null bitmap means no frame; the same call resets the view in onShow.
        addItem(getString(R.string.no_frame), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameView.setFrame(0, null);
            }
        });
        try {
            // If the folder cannot be listed, only the no-frame item appears.
            String[] names = activity.getAssets().list(FRAMES);
            for (int i = 0; i < names.length; i++) {
                // Types start at 1 so they never clash with the no-frame type 0.
                final int type = i + 1;
                final String name = names[i];
                // The label is the file name without its extension: "wood.png" shows as "wood".
                addItem(name.substring(0, name.lastIndexOf('.')), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The frame is decoded anew on each tap; if the asset cannot be opened,
                        // the view keeps the frame it had.
                        try (InputStream in = activity.getAssets().open(FRAMES + "/" + name)) {
                            frameView.setFrame(type, BitmapFactory.decodeStream(in));
                        } catch (IOException e) {
                        }
                    }
                });
            }
        } catch (IOException e) {
        }
    }

    @Override
    public void onShow() {
        // Frame items use frameView, which is assigned here, so the tool must be shown before they
        // are tapped.
        frameView = activity.framePanel;
        frameView.setPicture(activity.bitmap);
        frameView.setFrame(0, null);
        frameView.setVisibility(View.VISIBLE);
    }

    @Override
    public void backToMain() {
        frameView.setVisibility(View.GONE);
        super.backToMain();
    }

    /**
     * Draws the frame canvas it is given over the picture.
     */
    public final class ApplyTask extends AsyncTask<Bitmap, Void, Bitmap> {
        // The picture's place on screen when confirmed
        public Matrix imageMatrix;
        /**
         * Captured when the task is built, on the thread that builds it, so the background work
         * uses the picture as it was at confirmation.
         */
        private final Bitmap picture = activity.bitmap;

        @Override
        protected Bitmap doInBackground(Bitmap... frames) {
            // The copy is mutable ARGB_8888, because a Canvas can only draw into a mutable bitmap;
            // the captured picture itself is left untouched.
            Bitmap result = picture.copy(Bitmap.Config.ARGB_8888, true);
            // Drawn at the top-left corner with no scaling and no Paint, so the frame canvas is
            // expected to have the picture's pixel size.
            new Canvas(result).drawBitmap(frames[0], 0, 0, null);
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread, where the editor's picture may be replaced and the tool
            // closed.
            activity.setBitmap(result);
            backToMain();
        }
    }
}

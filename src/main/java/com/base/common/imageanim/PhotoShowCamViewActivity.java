/*
 * Shows one image full screen with an opening transition that grows it out of a thumbnail's
 * on-screen rect, and reverses that transition on close. The launching intent supplies the file
 * path, the thumbnail Rect and its ScaleType; onCreate loads the bitmap and reads its size, then a
 * posted runnable fades the background in while animating the view's clip and image matrix from
 * the thumbnail state to full screen. The runnable stores startRect and startMatrix so finish()
 * can animate back to them, and the real finish happens only when the background fade-out ends.
 */
package com.base.common.imageanim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.base.common.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

public class PhotoShowCamViewActivity extends AppCompatActivity {
    private PinchImageView picView;
    private View background;

    /**
     * Holds whichever background fade ran last; finish() refuses to start a new close while it is
     * running.
     */
    private ObjectAnimator fadeAnimator;

    /**
     * Thumbnail clip rect and matrix saved by the opening runnable and reused as the targets of
     * the closing animation.
     */
    private RectF startRect;
    private Matrix startMatrix;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String imageFile = getIntent().getStringExtra("image_file");
        final Rect rect = getIntent().getParcelableExtra("rect");
        final ImageView.ScaleType scaleType = (ImageView.ScaleType) getIntent().getSerializableExtra("scaleType");
        setContentView(R.layout.activity_pic_view);
        picView = (PinchImageView) findViewById(R.id.pic);
        background = findViewById(R.id.background);
        // Disk caching is off, so each open reads the file itself, and dontAnimate avoids a
        // crossfade on top of the custom transition.
        Glide.with(this)
                .load(imageFile)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .into(picView);
        // The image's own size places it in the thumbnail's rect and on the full screen.
        final BitmapFactory.Options imageSize = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without loading pixels.
        imageSize.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile, imageSize);

        // animate from the source rect to full screen
        picView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the code runs after picView has been laid out and getWidth() and
                // getHeight() return real sizes; any exception leaves the image shown without the
                // rest of the transition.
                try {
                    picView.setAlpha(1f);
                    fadeAnimator = ObjectAnimator.ofFloat(background, "alpha", 0f, 1f);
                    fadeAnimator.setDuration(200);
                    fadeAnimator.start();

                    startRect = new RectF(rect);
                    final RectF endRect = new RectF(0, 0, picView.getWidth(), picView.getHeight());
                    // The zero-duration call first places the clip on the thumbnail rect, and the
                    // 200 ms call then opens it to the whole view, matching the 200 ms background
                    // fade.
                    picView.animateClipTo(startRect, 0);
                    picView.animateClipTo(endRect, 200);

                    final RectF startSide = new RectF();
                    // startSide is where the image sits inside the thumbnail under its own scale
                    // type, and endSide is where FIT_CENTER puts it in the full view.
                    PinchImageView.RectMath.applyScaleType(new RectF(rect), imageSize.outWidth, imageSize.outHeight, scaleType, startSide);
                    final RectF endSide = new RectF();
                    PinchImageView.RectMath.applyScaleType(new RectF(0, 0, picView.getWidth(), picView.getHeight()), imageSize.outWidth, imageSize.outHeight,
                            ImageView.ScaleType.FIT_CENTER, endSide);
                    startMatrix = new Matrix();
                    // startMatrix maps the full-screen placement onto the thumbnail placement, so
                    // applying it instantly and then easing to the identity matrix makes the image
                    // travel from the thumbnail to its fit-center position.
                    PinchImageView.RectMath.rectToRect(endSide, startSide, startMatrix);
                    picView.animateMatrixTo(startMatrix, 0);
                    picView.animateMatrixTo(new Matrix(), 200);
                } catch (Exception e) {
                }
            }
        });
        if (picView != null) {
            picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    @Override
    public void finish() {
        // A running fade means the opening or a close is still in progress, so repeated taps or
        // back presses during those 200 ms are ignored.
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            return;
        }
        // Starting from the current alpha keeps a partly faded background from jumping.
        fadeAnimator = ObjectAnimator.ofFloat(background, "alpha", background.getAlpha(), 0f);
        fadeAnimator.setDuration(200);
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Calls the superclass finish directly because this override would start another
                // fade; the zero transition keeps the system window animation from playing over
                // the custom one.
                PhotoShowCamViewActivity.super.finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        fadeAnimator.start();

        if (picView != null) {
            // Clip and matrix run back to the saved thumbnail state over the same 200 ms as the
            // fade.
            picView.animateClipTo(startRect, 200);
            picView.animateMatrixTo(startMatrix, 200);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, so each visible period is reported once.
        MobclickAgent.onPageStart("PhotoShowCamViewActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PhotoShowCamViewActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the drawable's callback and nulling picView releases the view's links to this
        // activity, and finish() then skips its view animation.
        if (picView != null) {
            Drawable d = picView.getDrawable();
            if (d != null) {
                d.setCallback(null);
            }
            picView.setBackground(null);
            picView = null;
        }
    }
}

package com.base.common.imageanim;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that fits its image in the centre, zooms it with two fingers, and can animate a
 * matrix laid over the fitted image and a clip rectangle. A tap counts as a click.
 */
public class PinchImageView extends ImageView {
    /**
     * Laid over the fitted image: pinch zoom and animateMatrixTo change it.
     */
    private final Matrix outerMatrix = new Matrix();
    /**
     * The part of the view that is drawn, in view coordinates; null draws all of it.
     */
    private RectF clipRect;
    /**
     * Each animator is kept so that a new animation can cancel the running one, and two never
     * write the same state.
     */
    private ValueAnimator matrixAnimator;
    private ValueAnimator clipAnimator;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes ImageView draw with the matrix set in updateImageMatrix; the other scale
        // types ignore it.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus keeps the point between the fingers still. Factors
                // multiply, so 1.2 then 1.5 give 1.8.
                outerMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                updateImageMatrix();
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // performClick passes the tap to the click listener and sends its accessibility
                // event.
                return performClick();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. Returning true keeps the rest of the gesture coming to
        // this view after ACTION_DOWN.
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable has a new intrinsic size, so the fitted base matrix is rebuilt.
        updateImageMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so it is redone when the size changes.
        updateImageMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (clipRect != null) {
            // The clip is set before super.onDraw, so only this rectangle of the image is drawn.
            canvas.clipRect(clipRect);
        }
        super.onDraw(canvas);
    }

    /**
     * Animates the outer matrix to the given one (null: none) over duration ms; 0 sets it at once.
     */
    public void animateMatrixTo(Matrix matrix, long duration) {
        // Cancelling first keeps the old animation from writing the matrix after the new one
        // starts.
        if (matrixAnimator != null) {
            matrixAnimator.cancel();
        }
        final float[] from = new float[9];
        // The animation starts from the current outer matrix, including any pinch or half-run
        // animation.
        outerMatrix.getValues(from);
        final float[] to = new float[9];
        Matrix end = new Matrix();
        // Matrix.set(null) resets to identity, so null animates back to no outer transform.
        end.set(matrix);
        end.getValues(to);
        // One array is reused by every frame.
        final float[] values = new float[9];
        matrixAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        matrixAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                for (int i = 0; i < 9; i++) {
                    // All nine entries are blended linearly: halfway from scale 1 to 3 gives 2.
                    // Rotations are blended entry by entry, not by angle.
                    values[i] = from[i] + (to[i] - from[i]) * fraction;
                }
                outerMatrix.setValues(values);
                updateImageMatrix();
            }
        });
        matrixAnimator.start();
    }

    /**
     * Animates the clip rectangle to the given one (null: the whole view) over duration ms.
     */
    public void animateClipTo(RectF rect, long duration) {
        if (clipAnimator != null) {
            clipAnimator.cancel();
        }
        // The whole view stands in for no clip, so null at either end animates from or to the full
        // size, taken at call time.
        RectF whole = new RectF(0, 0, getWidth(), getHeight());
        // Copies keep later changes to clipRect or rect from moving the endpoints.
        final RectF from = clipRect != null ? new RectF(clipRect) : whole;
        final RectF to = rect != null ? new RectF(rect) : whole;
        clipAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        clipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // A new rectangle is built each frame for onDraw to read. When rect is null,
                // clipRect ends as the full rectangle, not null.
                clipRect = new RectF(from.left + (to.left - from.left) * fraction,
                        from.top + (to.top - from.top) * fraction,
                        from.right + (to.right - from.right) * fraction,
                        from.bottom + (to.bottom - from.bottom) * fraction);
                invalidate();
            }
        });
        clipAnimator.start();
    }

    /**
     * Shows the image fitted in the centre with the outer matrix laid over it.
     */
    private void updateImageMatrix() {
        // The matrix starts from identity each time, so the outer matrix is applied exactly once
        // over the fitted base.
        Matrix matrix = new Matrix();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF fitted = new RectF();
            RectMath.applyScaleType(new RectF(0, 0, getWidth(), getHeight()), image.width(), image.height(),
                    ScaleType.FIT_CENTER, fitted);
            // For example, a 200 x 100 image in a 400 x 400 view is scaled by 2 to 400 x 200, with
            // its top at 100.
            RectMath.rectToRect(image, fitted, matrix);
        }
        // postConcat applies the outer matrix after the fit, so pinch and animation work in view
        // coordinates.
        matrix.postConcat(outerMatrix);
        setImageMatrix(matrix);
    }

    public static class RectMath {

        /**
         * Puts in out where an image of srcWidth x srcHeight shows inside container with the given
         * scale type.
         */
        public static void applyScaleType(RectF container, float srcWidth, float srcHeight,
                                          ScaleType scaleType, RectF out) {
            RectF src = new RectF(0, 0, srcWidth, srcHeight);
            float scale = 1f;
            switch (scaleType) {
                case FIT_XY:
                case FIT_START:
                case FIT_CENTER:
                case FIT_END:
                    // FIT_XY, FIT_START, FIT_CENTER, FIT_END follow FILL, START, CENTER, END
                    Matrix matrix = new Matrix();
                    // The ordinal offset relies on enum order: MATRIX is 0 and FIT_XY to FIT_END
                    // are 1 to 4, while FILL, START, CENTER and END are 0 to 3.
                    matrix.setRectToRect(src, container, Matrix.ScaleToFit.values()[scaleType.ordinal() - 1]);
                    matrix.mapRect(out, src);
                    return;
                case MATRIX:
                    // MATRIX keeps the source size, placed at the container's top-left.
                    out.set(container.left, container.top, container.left + srcWidth, container.top + srcHeight);
                    return;
                case CENTER_CROP:
                    // The image covers the container. For example, 200 x 100 into 400 x 400 scales
                    // by 4 to 800 x 400, which sticks out at the sides.
                    scale = Math.max(container.width() / srcWidth, container.height() / srcHeight);
                    break;
                case CENTER_INSIDE:
                    // The image fits inside but is never enlarged: the 1f cap keeps a small image
                    // at its own size.
                    scale = Math.min(1f, Math.min(container.width() / srcWidth, container.height() / srcHeight));
                    break;
            }
            // CENTER, and any other type, keeps scale 1 and only centres the image.
            out.set(0, 0, srcWidth * scale, srcHeight * scale);
            // The result is centred on the container, so it can stick out of the container or
            // start at negative coordinates.
            out.offset(container.centerX() - out.centerX(), container.centerY() - out.centerY());
        }

        /**
         * Puts in out the matrix that maps rectangle from onto rectangle to.
         */
        public static void rectToRect(RectF from, RectF to, Matrix out) {
            // FILL scales x and y separately, so the mapping is exact even when the ratios differ.
            out.setRectToRect(from, to, Matrix.ScaleToFit.FILL);
        }
    }
}

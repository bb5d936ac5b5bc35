/*
 * Draws one draggable icon whose stored position is its centre, and turns touches into either a
 * drag or a click. init loads the icon bitmap, the touch slop, the display size and a starting
 * centre from default shared preferences. onTouchEvent accepts only gestures that begin on the
 * icon, swaps in a pressed image, and moves the centre once the finger passes the slop. On release
 * it either ends the drag or calls the registered listener, and onDraw paints the current bitmap
 * centred on positionX and positionY.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.sytenia.camerahd.R;

public class FloatingCameraButton extends View {

    private Paint paint;
    private Bitmap bitmap;
    /**
     * Half the bitmap height in pixels, used for both axes in the hit box and the drag limits;
     * integer division drops the half pixel, so a height of 81 gives 40.
     */
    private float halfIconSize = 0;
    private float downX;
    private float downY;
    private int touchSlop;
    private int screenWidth;
    private int screenHeight;
    private float positionX;
    private float positionY;
    /**
     * Set once a drag passes the slop and cleared on release, so the release that ends a drag is
     * not also reported as a click.
     */
    private boolean moved = false;
    private OnFloatingClickListener listener;
    private int imageRes;

    Context context;

    public FloatingCameraButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public FloatingCameraButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FloatingCameraButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Distance in pixels a finger may wander from the down point before the gesture counts as
        // a drag rather than a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        imageRes = R.drawable.ic_floating_take_photo;

        bitmap = BitmapFactory.decodeResource(getResources(), imageRes);
        halfIconSize = bitmap.getHeight() / 2;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Display size in pixels sets the upper limits for the dragged icon centre.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();

        // With no saved values, the icon sits flush with the left edge and halfway down the
        // display: halfIconSize 40 and height 1920 give a centre of (40, 960).
        positionX = PreferenceManager.getDefaultSharedPreferences(context).getFloat("float_button_position_x", halfIconSize);
        positionY = PreferenceManager.getDefaultSharedPreferences(context).getFloat("float_button_position_y", screenHeight / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.RED);
        halfIconSize = bitmap.getHeight() / 2;


        // Offsetting by halfIconSize makes positionX and positionY the icon centre rather than its
        // top-left corner.
        canvas.drawBitmap(bitmap, positionX - halfIconSize, positionY - halfIconSize, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A hidden view consumes nothing, so touches pass to views beneath it.
        if (getVisibility() != View.VISIBLE) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Only touches that start on the icon are handled
                if ((downY < (positionY - halfIconSize))
                        || (downY > (positionY + halfIconSize))
                        || (downX < (positionX - halfIconSize))
                        || (downX > (positionX + halfIconSize))) {
                    // Returning false on the down event means this view receives no further events
                    // of that gesture.
                    return false;
                }
                // Shows the pressed variant while the finger is down; the release branch restores
                // the imageRes bitmap.
                bitmap = BitmapFactory.decodeResource(getResources(), getPressedRes());
                break;
            case MotionEvent.ACTION_MOVE:
                float nowx = event.getX();
                float nowy = event.getY();
                // Movement inside the slop leaves the icon still, so small jitter still ends as a
                // click; past it, the centre jumps to the finger instead of keeping the offset
                // from the down point.
                if (Math.abs(nowx - downX) > touchSlop
                        || Math.abs(nowy - downY) > touchSlop) {
                    moved = true;
                    // Each axis updates only while the icon stays fully on the display:
                    // halfIconSize 40 and width 1080 accept x strictly between 40 and 1040, and
                    // outside that the axis keeps its last value.
                    if (nowx > halfIconSize && nowx < (screenWidth - halfIconSize)) {
                        positionX = nowx;
                    }
                    if (nowy > halfIconSize && nowy < (screenHeight - halfIconSize)) {
                        positionY = nowy;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A drag ends without a click
                if (moved) {
                    moved = false;
                } else {
                    listener.onFloatingClick();
                }
                bitmap = BitmapFactory.decodeResource(getResources(), imageRes);
                invalidate();
                return true;
            // Other actions, such as cancel, only trigger a redraw.
            default:
                invalidate();
                return true;
        }
        invalidate();
        return true;
    }

    public void setOnFloatingCBClickListener(OnFloatingClickListener listener) {
        this.listener = listener;
    }

    public void setImageResource(int imageRes) {
        this.imageRes = imageRes;
        bitmap = BitmapFactory.decodeResource(getResources(), imageRes);
        invalidate();
    }

    interface OnFloatingClickListener {
        void onFloatingClick();
    }

    /**
     * Maps each of three known icons to its pressed image; any other resource falls back to
     * ic_take_photo_pressed.
     */
    public int getPressedRes() {
        int pressRedId;
        switch (imageRes) {
            case R.drawable.ic_floating_take_photo:
                pressRedId = R.drawable.ic_floating_take_photo_pressed;
                break;
            case R.drawable.ic_record:
                pressRedId = R.drawable.ic_record_pressed;
                break;
            case R.drawable.ic_record_end:
                pressRedId = R.drawable.ic_record_end_pressed;
                break;
            default:
                pressRedId = R.drawable.ic_take_photo_pressed;
        }
        return pressRedId;
    }

    public float getFloatButtonPositionX() {
        return positionX;
    }

    public float getFloatButtonPositionY() {
        return positionY;
    }
}

/*
 * Draws a horizontal track from min to max with a mark at each section boundary, optional texts
 * under the marks and a thumb at the current value, plus a value bubble while a touch is down.
 * ConfigBuilder writes the bar's fields directly and build clamps the value and redraws. Touches
 * move the value through seekTo and setProgress, which tell the ProgressListener each time. Screen
 * positions come from xOf, the inverse of the mapping seekTo uses.
 */
package com.sytenia.camerahd.function.main.ui.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar split into sections, with a text under each section mark (the value, or what a
 * SectionTextProvider gives) and a bubble over the thumb showing the value while it is dragged.
 * With autoAdjustSectionMark the thumb snaps to the nearest mark when released.
 */
public class BubbleSeekBar extends View {
    /**
     * Receives the value rounded to one decimal, from build, from each touch down or move, and
     * from the snap on release.
     */
    public interface ProgressListener {
        void onProgressChanged(float progress);
    }

    public interface SectionTextProvider {
        /** Texts by section index; sections without one show none. */
        SparseArray<String> getSectionTexts();
    }

    /** Sets several values at once; build() applies them. */
    public final class ConfigBuilder {
        public ConfigBuilder min(float value) {
            min = value;
            return this;
        }

        public ConfigBuilder max(float value) {
            max = value;
            return this;
        }

        public ConfigBuilder progress(float value) {
            progress = value;
            return this;
        }

        /**
         * Makes texts and the bubble show one decimal instead of a whole number; the reported
         * value is rounded to one decimal either way.
         */
        public ConfigBuilder floatType() {
            floatType = true;
            return this;
        }

        /**
         * Number of equal sections, so there are count + 1 marks; the divisions by it in onDraw
         * and in the snap expect it above zero.
         */
        public ConfigBuilder sectionCount(int count) {
            sectionCount = count;
            return this;
        }

        public ConfigBuilder showSectionText() {
            showSectionText = true;
            return this;
        }

        /** 2 puts each text below its section mark, other values only at the two ends. */
        public ConfigBuilder sectionTextPosition(int position) {
            sectionTextPosition = position;
            return this;
        }

        public ConfigBuilder autoAdjustSectionMark() {
            autoAdjustSectionMark = true;
            return this;
        }

        /**
         * Call after setting values; until then nothing is clamped or redrawn. The value is
         * clamped into min to max, so min 0, max 50 and progress 80 give 50.
         */
        public void build() {
            progress = Math.max(min, Math.min(max, progress));
            if (listener != null) {
                listener.onProgressChanged(getProgressFloat());
            }
            requestLayout();
            invalidate();
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    /**
     * The thumb radius also pads each end of the track, so the thumb fits inside the view at min
     * and at max.
     */
    private final float thumbRadius = 8 * density;
    private float min = 0.0f;
    private float max = 100.0f;
    private float progress;
    private boolean floatType;
    private int sectionCount = 10;
    private boolean showSectionText;
    private int sectionTextPosition;
    private boolean autoAdjustSectionMark;
    /**
     * True between a touch down and its release; only then is the bubble drawn.
     */
    private boolean dragging;
    private ProgressListener listener;
    private SectionTextProvider sectionTextProvider;

    public BubbleSeekBar(Context context) {
        super(context);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder();
    }

    public void setOnProgressChangedListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setCustomSectionTextArray(SectionTextProvider provider) {
        sectionTextProvider = provider;
        invalidate();
    }

    /** The value, rounded to one decimal. */
    public float getProgressFloat() {
        // 42.46 becomes round(424.6) / 10 = 42.5.
        return Math.round(progress * 10.0f) / 10.0f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for the bubble above the track and a line of text below it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(80 * density), heightMeasureSpec));
    }

    private float trackLeft() {
        // The track starts one thumb radius in from the padding, so the thumb at min is not
        // clipped.
        return getPaddingLeft() + thumbRadius;
    }

    private float trackWidth() {
        // At least 1, which keeps the division in seekTo defined before layout gives the view a
        // width.
        return Math.max(1.0f, getWidth() - getPaddingRight() - thumbRadius - trackLeft());
    }

    private float xOf(float value) {
        // Maps a value linearly onto the track: with min 0, max 100, trackLeft 20 and trackWidth
        // 200, a value of 25 lands at 70.
        return trackLeft() + (value - min) / (max - min) * trackWidth();
    }

    private String format(float value) {
        // One decimal for the float type, else the nearest whole number: 7.46 shows as 7.5 or as
        // 7.
        return floatType ? String.valueOf(Math.round(value * 10.0f) / 10.0f) : String.valueOf(Math.round(value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float trackY = getHeight() / 2.0f;
        float sectionWidth = trackWidth() / sectionCount;
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(trackLeft(), trackY, trackLeft() + trackWidth(), trackY, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(trackLeft(), trackY, xOf(progress), trackY, paint);
        // With a provider its texts replace the numbers; a section missing from the array gets
        // null and shows no text.
        SparseArray<String> texts = sectionTextProvider != null ? sectionTextProvider.getSectionTexts() : null;
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= sectionCount; i++) {
            float x = trackLeft() + i * sectionWidth;
            canvas.drawCircle(x, trackY, 2 * density, paint);
            String text = texts != null ? texts.get(i) : format(min + i * (max - min) / sectionCount);
            // Position 2 labels every mark; any other value labels only the first and last.
            boolean shown = sectionTextPosition == 2 || i == 0 || i == sectionCount;
            if (showSectionText && shown && text != null) {
                canvas.drawText(text, x, trackY + thumbRadius + 16 * density, paint);
            }
        }
        canvas.drawCircle(xOf(progress), trackY, thumbRadius, paint);
        // Drawn last over the thumb, a white disc and then black text; onDraw sets the colour
        // again at its start, so the black does not carry into the next frame.
        if (dragging) {
            float bubbleY = trackY - thumbRadius - 18 * density;
            canvas.drawCircle(xOf(progress), bubbleY, 14 * density, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(format(progress), xOf(progress), bubbleY + 4 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag once it starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (autoAdjustSectionMark) {
                    // Snaps to the nearest mark: min 0, max 100 and 10 sections give steps of 10,
                    // so 37 rounds to 40.
                    float section = (max - min) / sectionCount;
                    setProgress(min + Math.round((progress - min) / section) * section);
                }
                invalidate();
                return true;
            default:
                return false;
        }
    }

    private void seekTo(float x) {
        // Clamping the share keeps the value within min and max even when the finger leaves the
        // track.
        float share = Math.max(0.0f, Math.min(1.0f, (x - trackLeft()) / trackWidth()));
        setProgress(min + share * (max - min));
    }

    private void setProgress(float value) {
        // Stores without clamping or checking for a change, so callers keep the range and the
        // listener hears every move.
        progress = value;
        if (listener != null) {
            listener.onProgressChanged(getProgressFloat());
        }
        invalidate();
    }
}

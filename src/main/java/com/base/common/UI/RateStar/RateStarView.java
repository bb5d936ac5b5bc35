/*
 * The constructor adds the five stars as the view's only children, and rate reaches them by index.
 * A tap calls rate, which sets each star's selected state for its selector drawable, then calls
 * the listener once.
 */
package com.base.common.UI.RateStar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.R;

/**
 * A row of five stars. Tapping a star lights it and the ones before it, then reports a high
 * rating (four or five stars) or a low one.
 */
public class RateStarView extends LinearLayout {
    private static final int STAR_COUNT = 5;
    private static final int HIGH_RATING = 4;

    public interface OnRateStarListener {
        void onHighRating();

        void onLowRating();
    }

    private OnRateStarListener onRateStarListener;

    public RateStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            // The star's 1-based number for its click: the third star (i = 2) rates 3.
            final int rating = i + 1;
            ImageView star = new ImageView(context);
            star.setImageResource(R.drawable.selector_rate_star);
            star.setContentDescription(String.valueOf(rating));
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    rate(rating);
                }
            });
            // Zero width with weight 1 splits the row equally among the stars.
            addView(star, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnRateStarListener(OnRateStarListener onRateStarListener) {
        this.onRateStarListener = onRateStarListener;
    }

    private void rate(int rating) {
        for (int i = 0; i < STAR_COUNT; i++) {
            // A rating of 3 selects children 0 to 2 and clears 3 and 4.
            getChildAt(i).setSelected(i < rating);
        }
        // Ratings 4 and 5 are high, 1 to 3 are low; the listener must be set before the first tap.
        if (rating >= HIGH_RATING) {
            onRateStarListener.onHighRating();
        } else {
            onRateStarListener.onLowRating();
        }
    }
}

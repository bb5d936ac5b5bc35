/*
 * A text view that always claims to be focused, so marquee scrolling, which a text view runs only
 * while focused, continues even when another view holds focus; the three constructors just pass
 * their arguments to the superclass.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MarqueeTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    // Always reports focus so the marquee keeps scrolling.
    @Override
    public boolean isFocused() {
        return true;
    }
}

/*
 * A ListView that asks for as much height as its rows need, so all rows are measured and laid out
 * rather than only those fitting a bounded height. The shift keeps the value within MeasureSpec's
 * size bits.
 */
package com.sytenia.camerahd.function.main.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class FeedbackListView extends ListView {
    public FeedbackListView(Context context) {
        super(context);
    }

    public FeedbackListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //透過改變heigth來控制ListView顯示的項數
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

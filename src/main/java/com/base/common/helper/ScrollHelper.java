package com.base.common.helper;

import android.support.v7.widget.RecyclerView;

/**
 * Scrolls a list to an item.
 */
public final class ScrollHelper {

    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        // This animates the scroll rather than jumping to the item.
        recyclerView.smoothScrollToPosition(position);
    }
}

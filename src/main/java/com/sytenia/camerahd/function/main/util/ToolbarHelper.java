/*
 * Hands the toolbar's share button to the hosting activity only when that activity listens for
 * clicks.
 */
package com.sytenia.camerahd.function.main.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.sytenia.camerahd.R;

/**
 * 预览页底部工具栏.
 *
 */
public class ToolbarHelper {

    /**
     * 把工具栏的分享按钮交给页面自己的点击处理 (页面实现 View.OnClickListener 时);
     * 其他页面自己设置分享按钮.
     */
    public static void setupLayout(ViewGroup toolbar, Activity activity) {
        // Gets null when the toolbar layout has no share_layout; the check below then leaves the
        // toolbar alone.
        View shareLayout = toolbar.findViewById(R.id.share_layout);
        if (shareLayout != null && activity instanceof View.OnClickListener) {
            shareLayout.setOnClickListener((View.OnClickListener) activity);
        }
    }
}

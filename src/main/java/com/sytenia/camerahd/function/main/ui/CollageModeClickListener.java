/*
 * Click handler that steps the collage gridMode through the cycle 0, 1, 2, 3 and back to 0. Each
 * step logs its own analytics event and swaps the auto-collage button icon. Afterwards the collage
 * composer is reset and its collageMode is passed to the indicator.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.sytenia.camerahd.R;
import com.umeng.analytics.MobclickAgent;

final class CollageModeClickListener implements View.OnClickListener {
    final MainCamActivity activity;

    CollageModeClickListener(MainCamActivity mainCamActivity) {
        this.activity = mainCamActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Example: gridMode 2 becomes 3 with the 2s icon, and 3 wraps to 0 with the manual icon. A
        // value outside 0 to 3 matches no branch and is left unchanged.
        if (this.activity.gridMode == 2) {
            MobclickAgent.onEvent(this.activity, "collage_click_2s");
            this.activity.gridMode = 3;
            this.activity.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_2s);
        } else if (this.activity.gridMode == 3) {
            MobclickAgent.onEvent(this.activity, "collage_click_manual");
            this.activity.gridMode = 0;
            this.activity.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_manual);
        } else if (this.activity.gridMode == 0) {
            MobclickAgent.onEvent(this.activity, "collage_click_125ms");
            this.activity.gridMode = 1;
            this.activity.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_125ms);
        } else if (this.activity.gridMode == 1) {
            MobclickAgent.onEvent(this.activity, "collage_click_500ms");
            this.activity.gridMode = 2;
            this.activity.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_500ms);
        }
        // The composer is reset and the indicator updated on every click, even when no branch
        // matched.
        CollageComposer collageComposer = this.activity.cameraModeSwitch;
        collageComposer.reset();
        collageComposer.indicator.setCollageFlag(collageComposer.collageMode);
    }
}

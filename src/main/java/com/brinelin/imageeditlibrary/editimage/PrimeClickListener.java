/*
 * Opens the premium view by broadcasting a local show_prime_view intent, then logs two analytics
 * events: one tagging the entrance with the value editpage and one counting the top-bar click.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class PrimeClickListener implements View.OnClickListener {
    final EditPhotoCamActivity activity;

    PrimeClickListener(EditPhotoCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent("show_prime_view");
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
        String eventId = "prime_entrance_para";
        String eventValue = "editpage";
        MobclickAgent.onEvent(this.activity, eventId, eventValue);
        MobclickAgent.onEvent(this.activity, "topbar_edit_click_prime");
    }
}

/*
 * Relays a click by broadcasting a local intent with action show_coin_system_view, using the
 * hosting edit activity as the context for LocalBroadcastManager.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

final class CoinClickListener implements View.OnClickListener {
    final EditPhotoCamActivity activity;

    CoinClickListener(EditPhotoCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent("show_coin_system_view");
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
    }
}

package com.brinelin.imageeditlibrary.editimage;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * The coin store, reached from the editor of the build that counts coins: shows the coins the
 * user has (20 when none are stored).
 */
public class CoinStoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView coins = new TextView(this);
        // The 20 is shown when no coin_quantity is stored, and it is not written back. The count
        // is read once, at creation.
        coins.setText(String.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getInt("coin_quantity", 20)));
        setContentView(coins);
    }
}

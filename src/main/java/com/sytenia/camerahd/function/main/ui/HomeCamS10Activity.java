package com.sytenia.camerahd.function.main.ui;

import android.app.Activity;
import android.os.Bundle;

public class HomeCamS10Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes at once, so nothing from this screen stays on the back stack.
        finish();
    }
}

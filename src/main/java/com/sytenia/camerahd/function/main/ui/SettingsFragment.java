package com.sytenia.camerahd.function.main.ui;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.sytenia.camerahd.R;

/**
 * The app's preferences, stored in the default SharedPreferences under the keys the camera reads.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.preferences);
        // The fragment must be created with arguments; a missing flag reads as false, which
        // disables mirroring and leaves review enabled.
        Bundle arguments = getArguments();
        // Mirroring applies to front camera photos only, and collage photos are always reviewed.
        findPreference("preference_f_camera_mirror").setEnabled(arguments.getBoolean("isCameraFacingFront"));
        findPreference("preference_review_pictures").setEnabled(!arguments.getBoolean("isCollageMode"));
    }
}

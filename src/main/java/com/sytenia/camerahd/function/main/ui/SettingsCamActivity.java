/*
 * Hosts the camera settings screen. onCreate copies the front-camera and collage-mode flags from
 * the launching intent into arguments for a SettingsFragment, which is added on the back stack
 * under the tag PREFERENCE_FRAGMENT after a short delay. The system back key and the toolbar back
 * button share one rule: finish when exactly one back-stack entry remains, otherwise pop one entry
 * and restore the title. Resume and pause report the page to the analytics agent, and the window
 * background is dropped 800 ms after each gain of focus.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.util.SettingsHelper;
import com.umeng.analytics.MobclickAgent;

public class SettingsCamActivity extends AppCompatActivity {
    private ImageButton backButton;
    SettingsHelper settingsHelper;
    TextView titleView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings);
        settingsHelper = new SettingsHelper(this);
        Intent intent = getIntent();
        // Both flags default to false when the launching intent lacks the extra.
        boolean cameraFacingFront = intent.getBooleanExtra("isCameraFacingFront", false);
        boolean collageMode = intent.getBooleanExtra("isCollageMode", false);
        // Declared final so the delayed Runnable below can capture it and hand it to the fragment.
        final Bundle arguments = new Bundle();
        arguments.putBoolean("isCameraFacingFront", cameraFacingFront);
        arguments.putBoolean("isCollageMode", collageMode);
        // The fragment is added 200 ms after onCreate unless one was restored from saved state, and
        // the commit allows state loss; an IllegalStateException, for example when the activity is
        // already going away, is swallowed and no fragment is shown.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public final void run() {
                try {
                    // A fragment with this tag already exists after a restore, so adding another
                    // would stack a duplicate settings screen.
                    if (SettingsCamActivity.this.getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT") != null) {
                        return;
                    }
                    SettingsFragment settingsFragment = new SettingsFragment();
                    settingsFragment.setArguments(arguments);
                    // Because the fragment is put on the back stack, a count of one later means
                    // only this base settings screen is showing.
                    SettingsCamActivity.this.getFragmentManager().beginTransaction().add(R.id.prefs_container, settingsFragment, "PREFERENCE_FRAGMENT").addToBackStack(null).commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                }
            }
        }, 200);
        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(new BackButtonListener(this));
    }

    @Override
    public void onBackPressed() {
        // With one entry, popping would leave the container empty, so the activity finishes
        // instead. With zero entries, before the delayed add has run, popBackStack does nothing
        // and only the title is reset.
        if (getFragmentManager().getBackStackEntryCount() == 1) {
            finish();
            // Zero for the enter animation plays no animation on the screen being returned to,
            // while activity_out animates this one leaving.
            overridePendingTransition(0, R.anim.activity_out);
            return;
        }
        getFragmentManager().popBackStack();
        titleView.setText(getResources().getString(R.string.camera_settings));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd and onPause in onPause so each visit is recorded as one page
        // session.
        MobclickAgent.onPageStart("SettingsCamActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SettingsCamActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The 800 ms delay lets the first frames draw before the window background is removed.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    SettingsCamActivity.this.getWindow().setBackgroundDrawable(null);
                }
            }, 800);
        }
    }

    /**
     * Static nested class holding an explicit activity reference. Its onClick repeats the
     * onBackPressed logic, so a change to one needs the same change in the other.
     */
    static final class BackButtonListener implements View.OnClickListener {
        final SettingsCamActivity activity;

        BackButtonListener(SettingsCamActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            if (activity.getFragmentManager().getBackStackEntryCount() == 1) {
                activity.finish();
                activity.overridePendingTransition(0, R.anim.activity_out);
                return;
            }
            activity.getFragmentManager().popBackStack();
            activity.titleView.setText(activity.getResources().getString(R.string.camera_settings));
        }
    }
}

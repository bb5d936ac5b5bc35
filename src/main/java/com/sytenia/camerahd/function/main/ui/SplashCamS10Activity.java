/*
 * Shows a full-screen upsell page that picks a layout by screen shape, records whether it was
 * opened at startup, and offers two exits: a close button to MainCamActivity or a button that
 * opens PrimeCamS10Activity. The startup flag is set in onCreate and read later by the prime
 * button to choose which analytics label to send. onResume skips the page when either of two
 * stored preference flags is already true. The back key is swallowed, so only the buttons or that
 * skip leave the page.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.billing.PrimeCamS10Activity;
import com.sytenia.camerahd.function.main.util.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

public class SplashCamS10Activity extends AppCompatActivity {
   private FrameLayout closeButton;
   private TextView primeButton;
   /**
    * Screen height divided by screen width, set once in onCreate.
    */
   private float aspectRatio;

    /**
     * Also written to the "is_enter_from_startup" preference, so other screens can read the same
     * value.
     */
    boolean enteredFromStartup = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float width = getResources().getDisplayMetrics().widthPixels * 1.0f;
        float height = getResources().getDisplayMetrics().heightPixels * 1.0f;
        // For example, 1080x2220 gives about 2.06 and loads the tall layout, while 1080x1920 gives
        // about 1.78 and loads the default one.
        aspectRatio = height / width;
        if (aspectRatio > 1.9) {
            setContentView(R.layout.activity_splashprime_s8);
        } else {
            setContentView(R.layout.activity_splashprime);
        }

        // A missing "enter_from" extra makes in null, so equals throws, and the catch treats that
        // case as a startup entry.
        try {
            String in = getIntent().getStringExtra("enter_from");
            if (in.equals("enter_from_startup")) {
                enteredFromStartup = true;
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putBoolean("is_enter_from_startup", true).apply();
            } else {
                enteredFromStartup = false;
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putBoolean("is_enter_from_startup", false).apply();
            }
        } catch (Exception e) {
            enteredFromStartup = true;
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("is_enter_from_startup", true).apply();
        }

        ImageView headBackgroundImage = (ImageView) findViewById(R.id.logo_bg);
        LinearLayout.LayoutParams headBackgroundImageParams = (LinearLayout.LayoutParams) headBackgroundImage.getLayoutParams();
        headBackgroundImageParams.width = ScreenUtil.getScreenWidth();
        // The header is kept a little taller than it is wide: a 1080-pixel screen gives a height
        // of 1092.
        headBackgroundImageParams.height = Math.round(ScreenUtil.getScreenWidth() * 1.0111111f);

        closeButton = (FrameLayout) findViewById(R.id.close);
        primeButton = (TextView) findViewById(R.id.try_prime);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               try {
                   Intent intent = new Intent(SplashCamS10Activity.this, MainCamActivity.class);
                   startActivity(intent);
                   // finish removes this page so that pressing back in the main screen does not
                   // return here.
                   finish();
                   overridePendingTransition(R.anim.fast_faded_in, 0);
               } catch (Exception e) {

               }
            }
        });

        primeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The same event id gets a different label depending on how the page was
                    // reached.
                    if(enteredFromStartup) {
                        MobclickAgent.onEvent(SplashCamS10Activity.this, "iab_p", "popup_startup");
                    }else {
                        MobclickAgent.onEvent(SplashCamS10Activity.this, "iab_p", "popup_enter_xc");
                    }
                    // Stored before the prime screen starts so that screen can tell it was opened
                    // from this page.
                    PreferenceManager.getDefaultSharedPreferences(SplashCamS10Activity.this).edit().putBoolean("is_splashprime_to_prime", true).apply();
                    Intent intent = new Intent(SplashCamS10Activity.this, PrimeCamS10Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // resolveActivity returns null when nothing can handle the intent, and then no
                    // screen is started.
                    if (getPackageManager().resolveActivity(intent, 0) != null) {
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }
                } catch (Exception e) {

                }
            }
        });

        // Clears the window background drawable, since the layout fills the screen.
        getWindow().setBackgroundDrawable(null);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("SplashCamS10Activity");
       
        // Runs on every resume, including the first after onCreate, so the page is skipped as soon
        // as either flag is true.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)||PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
            try {
                Intent intent = new Intent(SplashCamS10Activity.this, MainCamActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.fast_faded_in, 0);
            } catch (Exception e) {

            }
            return;
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("SplashCamS10Activity");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the activity is not closed by it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * A dialog-styled screen that offers an upgrade after an ad. A check row toggles a "don't show
 * again" preference that this screen only writes and never reads. The "later" button, the "go VIP"
 * button and the back key each log an analytics event. The event id is chosen from the
 * "other_show_prime_dialog_when_close_ad" flag, which is read fresh on every click, so the
 * first-time and later-time ids differ. All three then close with a fade-out. Only "go VIP" also
 * sends the local "show_prime_view" broadcast before closing.
 */
package com.sytenia.camerahd.function.main.billing;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytenia.camerahd.R;
import com.umeng.analytics.MobclickAgent;

public class PrimeDialogCamS10Activity extends AppCompatActivity
{
    /**
     * This starts false on every launch, whatever the stored preference says, so the first tap
     * always writes true and shows the checked icon.
     */
    private boolean checked;
    private LinearLayout checkLayout;
    private ImageView checkIcon;
    private TextView laterText;
    private TextView goVipText;
    private TextView detailTitleText;
    private TextView detailBodyText;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prime_dialog);
        this.checkLayout = ((LinearLayout)findViewById(R.id.check));
        this.checkIcon = ((ImageView)findViewById(R.id.check_icon));
        this.laterText = ((TextView)findViewById(R.id.later));
        this.goVipText = ((TextView)findViewById(R.id.go_vip));
        this.detailTitleText = ((TextView)findViewById(R.id.detail_title));
        this.detailBodyText = ((TextView)findViewById(R.id.detail_text));
        // All four fonts are in one try. If loading one font throws, the views set before it keep
        // their new font and the rest keep the default typeface.
        try
        {
            this.detailTitleText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf"));
            this.detailBodyText.setTypeface(Typeface.createFromAsset(getAssets(), "google_font/Roboto-Regular.ttf"));
            this.goVipText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf"));
            this.laterText.setTypeface(Typeface.createFromAsset(getAssets(), "google_font/Roboto-Regular.ttf"));
        }catch (Exception e)
        {
        }
        this.checkLayout.setOnClickListener(new View.OnClickListener()
        {
            public final void onClick(View view)
            {
                // Each tap flips the flag, swaps the icon and persists the same value with
                // apply(), which writes asynchronously. For example, two taps store true and then
                // false.
                if (!checked)
                {
                    checked = true;
                    checkIcon.setImageResource(R.drawable.ic_prime_dialog_check);
                    PreferenceManager.getDefaultSharedPreferences(PrimeDialogCamS10Activity.this).edit().putBoolean("is_not_need_show_prime_dialog", true).apply();
                }
                else
                {
                    checked = false;
                    checkIcon.setImageResource(R.drawable.ic_prime_dialog_uncheck);
                    PreferenceManager.getDefaultSharedPreferences(PrimeDialogCamS10Activity.this).edit().putBoolean("is_not_need_show_prime_dialog", false).apply();
                }
            }
        });
        laterText.setOnClickListener(new View.OnClickListener()
        {
            public final void onClick(View view)
            {
                // This flag is only read here and never written. When it is false, the
                // "first_time" event id is used; otherwise the "other_time" id is used.
                if (!PreferenceManager.getDefaultSharedPreferences(PrimeDialogCamS10Activity.this).getBoolean("other_show_prime_dialog_when_close_ad", false)){
                    MobclickAgent.onEvent(PrimeDialogCamS10Activity.this, "new_prime_after_ad_first_time_pop_click_2_p", "later");
                }else{
                    MobclickAgent.onEvent(PrimeDialogCamS10Activity.this, "new_prime_after_ad_other_time_pop_click_2_p", "later");
                }
                finish();
                overridePendingTransition(0, R.anim.activity_alpha_out);
            }
        });
        goVipText.setOnClickListener(new View.OnClickListener()
        {
            public final void onClick(View view)
            {
                // The broadcast is sent before finish() and reaches only receivers registered with
                // LocalBroadcastManager in this process.
                LocalBroadcastManager.getInstance(PrimeDialogCamS10Activity.this).sendBroadcast(new Intent("show_prime_view"));
                if (!PreferenceManager.getDefaultSharedPreferences(PrimeDialogCamS10Activity.this).getBoolean("other_show_prime_dialog_when_close_ad", false)){
                    // "upgrate" is the event label as logged, paired with "later" from the other
                    // button.
                    MobclickAgent.onEvent(PrimeDialogCamS10Activity.this, "new_prime_after_ad_first_time_pop_click_2_p", "upgrate");
                }else{
                    MobclickAgent.onEvent(PrimeDialogCamS10Activity.this, "new_prime_after_ad_other_time_pop_click_2_p", "upgrate");
                }
                finish();
                overridePendingTransition(0, R.anim.activity_alpha_out);
            }
        });
    }

    public void onResume()
    {
        super.onResume();
        // onResume and onPause must stay paired so the analytics session and page timing for this
        // screen start and end together.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("PrimeDialogCamS10Activity");
    }

    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("PrimeDialogCamS10Activity");
    }

    public void onDestroy()
    {
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back behaves like the "later" button: it logs the same "later" label, closes with the
        // same fade and returns true so the key is consumed. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
        	if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("other_show_prime_dialog_when_close_ad", false)){
                MobclickAgent.onEvent(this, "new_prime_after_ad_first_time_pop_click_2_p", "later");
            }else{
                MobclickAgent.onEvent(this, "new_prime_after_ad_other_time_pop_click_2_p", "later");
            }
            finish();
            overridePendingTransition(0, R.anim.activity_alpha_out);
           return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}

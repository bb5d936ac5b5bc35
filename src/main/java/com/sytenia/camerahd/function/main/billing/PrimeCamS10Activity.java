/*
 * Shows a premium-upgrade screen with a three-page image carousel, dot indicators and a caption,
 * two selectable plans, and a buy button that passes the chosen product id and type to a
 * BillingHelper. onCreate picks a layout by screen aspect ratio, builds the carousel pages, wires
 * the listeners and registers a local broadcast receiver that closes the screen; onDestroy undoes
 * both the receiver and the helper. The chosen plan is held in two booleans that onClick toggles
 * and that the buy branch reads. Purchase results come back through onPurchasesUpdated, which
 * stores a flag in the default shared preferences for each recognised product and logs an
 * analytics event.
 */
package com.sytenia.camerahd.function.main.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.sytenia.camerahd.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PrimeCamS10Activity extends AppCompatActivity implements View.OnClickListener, BillingHelper.BillingCallback 
{
    /**
     * Created in onCreate with this activity as both context and callback, so its results arrive
     * in onPurchasesUpdated; released and set to null in onDestroy.
     */
    private BillingHelper billingHelper; 
    private FrameLayout closeButton;
    private FrameLayout primeButton;
    private LinearLayout monthlyLayout;
    private LinearLayout yearLayout;
    private TextView monthlyText1;
    private TextView monthlyText2;
    private TextView monthlyText3;
    private TextView yearText1;
    private TextView yearText2;
    private TextView primeText;

    private ViewPager viewPager;
    ImageView point1;
    ImageView point2;
    ImageView point3;
    ImageView bannerIcon;
    TextView bannerText;

    /**
     * Screen height divided by width; for example 1080 by 2220 pixels gives about 2.06, which is
     * above 1.9 and selects the tall layout.
     */
    private float heightToWidthRatio;
    /**
     * Carousel pages in pager order, so the list index equals the pager position; the adapter
     * hands out these same view instances every time.
     */
    private ArrayList<ImageView> pageImages = new ArrayList();
    /**
     * Together with oneTimeSelected this is the plan choice; it starts on the one-time plan, so
     * the buy button launches a purchase even before any plan is tapped.
     */
    private boolean monthlySelected = false;
    private boolean oneTimeSelected = true;

    /**
     * Finishes this screen with the exit animation when a "receiver_finish" action arrives through
     * LocalBroadcastManager, so any sender in the same process can close it.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver()
    {
        public final void onReceive(Context context, Intent intent)
        {
            if ((intent != null) && (intent.getAction().equals("receiver_finish")))
            {
                PrimeCamS10Activity.this.finish();
                PrimeCamS10Activity.this.overridePendingTransition(0, R.anim.activity_out);
            }
        }
    };

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Multiplying by 1.0F makes the ratio below a float division rather than an integer one.
        float width = 1.0F * getResources().getDisplayMetrics().widthPixels;
        this.heightToWidthRatio = (1.0F * getResources().getDisplayMetrics().heightPixels / width);
        // 长屏（高宽比大于 1.9）使用单独的布局
        if (this.heightToWidthRatio > 1.9f)
            setContentView(R.layout.activity_prime_s8);
        else
        setContentView(R.layout.activity_prime);
        IntentFilter filter = new IntentFilter();
        filter.addAction("receiver_finish");
        // Must stay paired with the unregister call in onDestroy, or the receiver outlives the
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.finishReceiver, filter);
        getWindow().setBackgroundDrawable(null);
        this.billingHelper = new BillingHelper(this, this);
        this.closeButton = ((FrameLayout)findViewById(R.id.close));
        this.primeButton = ((FrameLayout)findViewById(R.id.prime));
        this.point1 = ((ImageView)findViewById(R.id.point1));
        this.point2 = ((ImageView)findViewById(R.id.point2));
        this.point3 = ((ImageView)findViewById(R.id.point3));
        this.bannerIcon = ((ImageView)findViewById(R.id.banner_icon));
        this.bannerText = ((TextView)findViewById(R.id.banner_text));
        this.viewPager = ((ViewPager)findViewById(R.id.viewPager));  
        
        ImageView adImage = new ImageView(this);
        adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        adImage.setImageResource(R.drawable.ic_prime_ad_max);
        ImageView stickerImage = new ImageView(this);
        stickerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        stickerImage.setImageResource(R.drawable.ic_prime_sticker_max);
        ImageView filterImage = new ImageView(this);
        filterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        filterImage.setImageResource(R.drawable.ic_prime_filter_max);
        pageImages.add(adImage);
        pageImages.add(stickerImage);
        pageImages.add(filterImage);
 
        // The listener only fires on later page changes, so the dots and caption for page 0 are
        // set by hand here.
        this.viewPager.setCurrentItem(0);
        this.point1.setImageResource(R.drawable.ic_prime_point_select); 
        this.point2.setImageResource(R.drawable.ic_prime_point_unselect);
        this.point3.setImageResource(R.drawable.ic_prime_point_unselect);
        this.bannerIcon.setImageResource(R.drawable.ic_prime_no_ad);
        this.bannerText.setText("No ads");
        // Each position 0 to 2 selects one dot and sets the banner icon and text for that page;
        // these branches must follow the order of pageImages, and any other position leaves the
        // indicators as they were.
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public final void onPageSelected(int position)
            {
                if (position == 0)
                {
                    point1.setImageResource(R.drawable.ic_prime_point_select);
                    point2.setImageResource(R.drawable.ic_prime_point_unselect);
                    point3.setImageResource(R.drawable.ic_prime_point_unselect);
                    bannerIcon.setImageResource(R.drawable.ic_prime_no_ad);
                    bannerText.setText("No ads");
                    return;
                }
                if (position == 1)
                {
                    point1.setImageResource(R.drawable.ic_prime_point_unselect);
                    point2.setImageResource(R.drawable.ic_prime_point_select);
                    point3.setImageResource(R.drawable.ic_prime_point_unselect);
                    bannerIcon.setImageResource(R.drawable.ic_prime_sticker_store);
                    bannerText.setText("More stickers");
                    return;
                }
                if (position == 2)
                {
                    point1.setImageResource(R.drawable.ic_prime_point_unselect);
                    point2.setImageResource(R.drawable.ic_prime_point_unselect);
                    point3.setImageResource(R.drawable.ic_prime_point_select);
                    bannerIcon.setImageResource(R.drawable.ic_prime_filter_store);
                    bannerText.setText("More filters");
                }
            }

            @Override
            public final void onPageScrollStateChanged(int state)
            {
            }
        });
        // The adapter is attached after the listener, and it reads pageImages, which is already
        // filled above.
        this.viewPager.setAdapter(new PrimeCamS10Activity.ImagePagerAdapter()); 
        this.monthlyLayout = ((LinearLayout)findViewById(R.id.prime_monthly));
        this.yearLayout = ((LinearLayout)findViewById(R.id.prime_year));
        // If a view is missing from whichever layout was chosen, or a font asset fails to load,
        // the exception is swallowed and the rest of this block is skipped, including the
        // detail-text click listener.
        try
        {
            TextView freeText = (TextView)findViewById(R.id.free_text);
            freeText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Poppins-Light.otf"));
            TextView descText1 = (TextView)findViewById(R.id.desc_1);
            descText1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Poppins-Light.otf"));
            TextView descText2 = (TextView)findViewById(R.id.desc_2);
            descText2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Poppins-Light.otf"));
            TextView descText3 = (TextView)findViewById(R.id.desc_3);
            descText3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Poppins-Light.otf"));
            TextView detailText = (TextView)findViewById(R.id.detail_text);
            detailText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Poppins-Regular.otf"));
            detailText.setOnClickListener(new View.OnClickListener()
            {
                public final void onClick(View view)
                {
                    // Opens the detail screen with the extra "is_prime_detail" set to "prime" and
                    // slides it in with the enter animation.
                    Intent intent = new Intent(PrimeCamS10Activity.this, PrimeDetailCamS10Activity.class);
                    intent.putExtra("is_prime_detail", "prime");
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in, 0);
                }
            });
        }catch (Exception e)
        {
        }
        this.monthlyText1 = ((TextView)findViewById(R.id.prime_monthly_text1));
        this.monthlyText2 = ((TextView)findViewById(R.id.prime_monthly_text2));
        this.monthlyText3 = ((TextView)findViewById(R.id.prime_monthly_text3));
        this.yearText1 = ((TextView)findViewById(R.id.prime_year_text1));
        this.yearText2 = ((TextView)findViewById(R.id.prime_year_text2));
        this.primeText = ((TextView)findViewById(R.id.prime_text));
        this.closeButton.setOnClickListener(this);
        this.primeButton.setOnClickListener(this);
        this.monthlyLayout.setOnClickListener(this);
        this.yearLayout.setOnClickListener(this);
    }

 
    public void onResume()
    {
        super.onResume();
        // Paired with the analytics calls in onPause so the time spent on this page is tracked.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("PrimeCamS10Activity");
    }

    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("PrimeCamS10Activity");
    }

    public void onDestroy()
    {
        super.onDestroy();
        // Setting billingHelper to null after release means a second onDestroy call will not
        // release the helper again.
        if (this.finishReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.finishReceiver);
        if (this.billingHelper != null)
        {
            this.billingHelper.release();
            this.billingHelper = null;
        }
    }

    /**
     * Handles every click by view id: close finishes with the exit animation, prime starts a
     * purchase, and the two plan layouts switch the selection.
     */
    public void onClick(View view)
    {
        int i = view.getId();
        if (i == R.id.close)
        {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
        }else if (i == R.id.prime){
                // The monthly choice launches the "yearly" product as a subscription ("subs"), and
                // the one-time choice launches the one-time product as "inapp"; the preference
                // records which kind was pressed and is written before the purchase starts. If
                // neither boolean is true, no purchase starts but the events below are still
                // logged.
                if (this.monthlySelected){
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_user_click_one_time_pay_btn", false).apply();
                    this.billingHelper.launchPurchase("com.galaxyx.vip.yearly", "subs");
                }else if(this.oneTimeSelected){
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_user_click_one_time_pay_btn", true).apply();
                    this.billingHelper.launchPurchase("com.galaxyx.vip.onetimepay", "inapp");
                }
            MobclickAgent.onEvent(this, "prime_click");
            // This is a one-shot flag: after the entry-source event is logged it is cleared, so
            // later taps log only "prime_click".
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_splashprime_to_prime", false)){
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_enter_from_startup", false))
                    MobclickAgent.onEvent(this, "iab_p", "click_buy_startup");
                else
                MobclickAgent.onEvent(this, "iab_p", "click_buy_enter_xc");
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_splashprime_to_prime", false).apply();
            }
        }else if(i == R.id.prime_monthly) {
            // Selecting a plan sets the two booleans opposite to each other, swaps the two layout
            // backgrounds, gives the chosen plan's texts one colour value and the other plan's
            // texts the other, and relabels the buy button.
            this.monthlySelected = true;
            this.oneTimeSelected = false;

            this.yearLayout.setBackgroundResource(R.drawable.ic_prime_year_bg);
            this.monthlyLayout.setBackgroundResource(R.drawable.ic_prime_month_selected_bg);

            this.yearText1.setTextColor(-10066330);
            this.yearText2.setTextColor(-10066330);

            this.monthlyText1.setTextColor(-6463489);
            this.monthlyText2.setTextColor(-6463489);
            this.monthlyText3.setTextColor(-6463489);

            this.primeText.setText("Free to Try");

            MobclickAgent.onEvent(this, "prime_click_monthly");
        }
        else if (i == R.id.prime_year) {
            // Mirror of the monthly branch with the colours swapped back; the label becomes
            // "Purchase" and the one-time event is logged.
            this.monthlySelected = false;
            this.oneTimeSelected = true;

            this.yearLayout.setBackgroundResource(R.drawable.ic_prime_year_selected_bg);
            this.monthlyLayout.setBackgroundResource(R.drawable.ic_prime_month_bg);

            this.yearText1.setTextColor(-6463489);
            this.yearText2.setTextColor(-6463489);

            this.monthlyText1.setTextColor(-10066330);
            this.monthlyText2.setTextColor(-10066330);
            this.monthlyText3.setTextColor(-10066330);

            this.primeText.setText("Purchase");

            MobclickAgent.onEvent(this, "prime_click_one_time_pay");
        }
    }
    
	/**
	 * Consuming Back means the user can leave only through the close button, or the screen closes
	 * when the finish broadcast arrives.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 屏蔽返回键
		    return true;
		}
		// 未被响应，继续传递
		return super.onKeyDown(keyCode, event);
	}

    /**
     * Called back by BillingHelper. A null list is ignored; each purchase is matched against the
     * two product ids, and any other id is skipped. These flags are only ever set to true here and
     * never cleared, and a list holding both products sets both flags.
     */
    @Override
    public final void onPurchasesUpdated(List<Purchase> purchases)
    {
        if (purchases == null)
            return;
        for (int i = 0; i < purchases.size(); i++)
        {
            Purchase purchase = purchases.get(i);
            if (TextUtils.equals(purchase.getSku(), "com.galaxyx.vip.yearly")){
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_prime_month", true).apply();
                MobclickAgent.onEvent(this, "month_success");
            }
            else if (TextUtils.equals(purchase.getSku(), "com.galaxyx.vip.onetimepay")){
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_remove_ad", true).apply();
                MobclickAgent.onEvent(this, "one_time_pay_success");
            }
        }
    }

    /**
     * Serves the prebuilt views from pageImages: instantiateItem adds the view at a position and
     * returns that view as the page key, destroyItem removes the same view, and isViewFromObject
     * therefore compares by identity.
     */
    final class ImagePagerAdapter extends PagerAdapter
    {
        /**
         * Private, so only the enclosing activity creates the adapter, which it does once in
         * onCreate.
         */
        private ImagePagerAdapter()
        {
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            View view = (View)pageImages.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View)pageImages.get(position));
        }

        @Override
        public final boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public final int getCount()
        {
            // The page count follows the list, so adding a page means adding an image in onCreate
            // and a matching branch in onPageSelected.
            return pageImages.size();
        }
    }
}

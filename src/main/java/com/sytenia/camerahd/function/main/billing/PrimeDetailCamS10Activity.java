/*
 * Shows a bundled HTML page in a full-screen WebView. The page is the prime detail page when the
 * intent extra "is_prime_detail" equals "prime", and the privacy page otherwise. The shared
 * WebViewClient shows a spinner while a page loads under the default cache mode and dismisses it
 * on finish or error. On the first error it switches the WebView to cache-first and reloads the
 * failing URL, which also turns the spinner off for every later load. Back walks the WebView
 * history before it closes the screen, and onDestroy detaches and destroys the WebView.
 */
package com.sytenia.camerahd.function.main.billing;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytenia.camerahd.R;
import com.umeng.analytics.MobclickAgent;

public class PrimeDetailCamS10Activity extends AppCompatActivity
{
    private WebView webView;
    private ProgressDialog loadingDialog;
    private String detailType;
    /**
     * The WebView's cache mode doubles as a one-shot flag here: it stays at -1 until the first
     * error and never returns to it.
     */
    private WebViewClient webViewClient =  new WebViewClient()
    {
        public final void onPageFinished(WebView view, String url)
        {
            if ((loadingDialog != null) && (loadingDialog.isShowing()))
            	loadingDialog.dismiss();
        }

        public final void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // -1 is WebSettings.LOAD_DEFAULT. Once onReceivedError has switched to 1, page starts
            // no longer show the dialog.
            if (view.getSettings().getCacheMode() == -1)
            {
                // Built lazily on the first page start and reused for every later one.
                if (loadingDialog == null)
                {
                    loadingDialog = new ProgressDialog(PrimeDetailCamS10Activity.this);
                    loadingDialog.setProgressStyle(0);
                    loadingDialog.setMessage("loading…");
                    loadingDialog.setCancelable(true);
                }
                // Any exception from show() is swallowed, so the page keeps loading without a
                // spinner.
                try
                {
                	loadingDialog.show();
                	return;
                }catch (Exception e)
                {
                }
            }    
        }

        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // 加载失败时改用缓存重新加载
            if (view.getSettings().getCacheMode() == -1)
            {
                // 1 is LOAD_CACHE_ELSE_NETWORK. Because the check above is now false, a second
                // failure does not reload again, so each activity retries at most once.
                view.getSettings().setCacheMode(1);
                view.loadUrl(failingUrl);
            }
            if ((loadingDialog != null) && (loadingDialog.isShowing()))
            	loadingDialog.dismiss();
        }
    };

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.activity_prime_detail);
            // This is null when the extra is absent. TextUtils.equals accepts null, so a missing
            // or other value loads the privacy page.
            detailType = this.getIntent().getStringExtra("is_prime_detail");
            webView = (WebView)this.findViewById(R.id.webview);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setWebViewClient(webViewClient);
            if (TextUtils.equals(detailType, "prime")){
                webView.loadUrl("file:///android_asset/s10_prime_detail.html");
            }else{
                webView.loadUrl("file:///android_asset/x_privacy.html");
            }
            // This clears the window background so that only the layout draws behind the WebView.
            getWindow().setBackgroundDrawable(null);
        }catch (Exception e){
            // Any failure during setup closes the screen rather than leaving it half built;
            // webView may then still be null in onDestroy.
            finish();
        }
    }

    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("PrimeDetailCamS10Activity");
    }

    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("PrimeDetailCamS10Activity");
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first steps through the WebView history. Only with no history left does it finish
        // with the exit animation, and other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView.canGoBack()))
        {
            webView.goBack();
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
        }else{
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    public void onDestroy()
    {
        super.onDestroy();
        try
        {
            // The null check covers a failed onCreate. Any exception here, such as a WebView with
            // no parent, is swallowed.
            if (webView != null)
            {
            	((ViewGroup)webView.getParent()).removeView(webView);
            	webView.removeAllViews();
            	webView.destroy();
            	// Cleared so that no later call reaches the destroyed WebView.
            	webView = null;
            }
        }catch (Exception e)
        {
        }
    }
}

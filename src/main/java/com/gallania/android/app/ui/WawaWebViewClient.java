/*
 * Routes link clicks inside a WebView. A market: link, a URL containing the text "sqlcipher" or a
 * URL accepted by isWawaExternalUrl is handed to another app through an ACTION_VIEW intent started
 * from the WebView's host Activity; every other URL loads in place. When no app can take a market
 * link, the matching Play Store web page is loaded instead. When any other app launch fails, a
 * toast is shown. Most other callbacks defer to the WebViewClient defaults, while onReceivedError
 * stops the load.
 */
package com.gallania.android.app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.gallania.android.app.R;

public class WawaWebViewClient extends WebViewClient {
    private static final String TAG = WawaWebViewClient.class.getName();


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        try {
            // A URL leaves the WebView in three cases: its scheme is exactly "market" (a
            // case-sensitive match, unlike the check in the catch block), the text "sqlcipher"
            // appears anywhere in it, or isWawaExternalUrl accepts its prefix.
            if(uri.getScheme().equals("market") || url.contains("sqlcipher") || isWawaExternalUrl(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                // The WebView's context is cast to Activity before startActivity is called, so
                // this path needs a WebView built from an Activity context.
                Activity hostActivity = ((Activity) view.getContext());
                hostActivity.startActivity(intent);
                // Returning true tells the WebView not to load the URL itself, because another app
                // now handles it.
                return true;
            }
        } catch(ActivityNotFoundException e) {
            if (uri.getScheme().equalsIgnoreCase("market")) {
                view.loadUrl("http://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery());
                return true;
            } else {
                // A failed launch of a non-market URL only shows this toast. It then falls through
                // to return false, so the WebView tries to load the URL itself.
                Toast.makeText(view.getContext(), R.string.webview_error, Toast.LENGTH_SHORT).show();
            }
        }
        // Every other URL, and any non-market link whose app launch failed, is left to the WebView.
        return false;
    }

    protected boolean isWawaExternalUrl(String url) {
        return url.startsWith("http://www.shop.example") || url.startsWith("http://www.loyalty.example") ||
               url.startsWith("https://www.shop.example") || url.startsWith("https://www.loyalty.example");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        new StringBuilder()
                .append("onLoadResource(view: ")
                .append(view)
                .append(" url: ")
                .append(url).append(")");
        super.onLoadResource(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        new StringBuilder()
                .append("shouldInterceptRequest(view: ")
                .append(view)
                .append(" url: ")
                .append(url).append(")");
        // Returns the default response, so the WebView fetches every resource request as usual.
        return super.shouldInterceptRequest(view, url);
    }

    @Deprecated
    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        new StringBuilder()
                .append("onTooManyRedirects(view: ")
                .append(view)
                .append(" cancelMsg: ")
                .append(cancelMsg)
                .append(" continueMsg: ")
                .append(continueMsg).append(")");
        super.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        new StringBuilder()
                .append("onFormResubmission(view: ")
                .append(view)
                .append(" dontResend: ")
                .append(dontResend)
                .append(" resend: ")
                .append(resend).append(")");
        super.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload ) {
        new StringBuilder()
                .append("doUpdateVisitedHistory(view: ")
                .append(view)
                .append(" url: ")
                .append(url)
                .append(" isReload: ")
                .append(isReload).append(")");
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        new StringBuilder()
                .append("onReceivedHttpAuthRequest(view: ")
                .append(view)
                .append(" handler: ")
                .append(handler)
                .append(" host: ")
                .append(host)
                .append(" realm: ")
                .append(realm)
                .append(")");
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // Passes on the base class decision unchanged, so the WebView keeps receiving key events
        // exactly as it would with no override.
        boolean override = super.shouldOverrideKeyEvent(view, event);
        return override;
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        super.onUnhandledKeyEvent(view, event);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        new StringBuilder()
                .append("onScaleChanged(view: ")
                .append(view)
                .append(" oldScale: ")
                .append(oldScale)
                .append(" newScale: ")
                .append(newScale)
                .append(")");
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        new StringBuilder()
                .append("onReceivedLoginRequest(view: ")
                .append(view)
                .append(" realm: ")
                .append(realm)
                .append(" account: ")
                .append(account)
                .append(" args: ")
                .append(args)
                .append(")");
        super.onReceivedLoginRequest(view, realm, account, args);
    }

   @Override
   public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
       new StringBuilder()
               .append("SSL error: ")
               .append(error.getPrimaryError())
               .append(" for url: ")
               .append(error.getUrl());
       // Leaves the SSL error to the default WebViewClient behaviour, which cancels the load.
       super.onReceivedSslError(view, handler, error);
   }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        new StringBuilder()
                .append("Login error: ")
                .append(failingUrl)
                .append(" - ")
                .append(errorCode)
                .append(" - ")
                .append(description);
        // Every reported load error halts the WebView's current load. No retry or alternative page
        // is started here.
        view.stopLoading();
    }
}

/*
 * Wraps the platform web view so every page load passes through keepUrl, which records the address
 * unless it is a script such as the ones executeJs runs. currentUrl therefore names the last real
 * page loaded. The page-finished callback reaches back through the owning activity's main layout
 * to hide its spinner, so the view must be created with an AppcloudActivity as its context.
 */
package com.obvanex.appcloud.core.layout;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.util.AppFlags;

import java.util.Map;

/**
 * The window's web view. It keeps the page URL it was last given and hides the loading spinner
 * once a page has loaded.
 */
public final class BrowserView extends WebView {
    /**
     * Stays null until the first non-script load, and is set only through the two loadUrl
     * overrides.
     */
    public String currentUrl;

    public BrowserView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                ((AppcloudActivity) getContext()).mainLayout.loadingSpinner.setVisibility(GONE);
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        keepUrl(url);
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        keepUrl(url);
        super.loadUrl(url, headers);
    }

    private void keepUrl(String url) {
        // Script URLs start with JS_PREFIX, e.g. "javascript:foo()". They are skipped so that
        // running a script does not overwrite the page address.
        if (!url.startsWith(AppFlags.JS_PREFIX)) {
            currentUrl = url;
        }
    }

    public void refresh() {
        reload();
    }

    /** Runs the script in the page, on the main thread. */
    public void executeJs(final String js) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadUrl(js);
            }
        });
    }
}

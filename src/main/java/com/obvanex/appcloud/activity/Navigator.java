/*
 * A window's navigator and pageLoader are one and the same Navigator. open chooses how to follow a
 * link, and every in-place load ends in loadPage, which hands the browser call to the UI thread.
 */
package com.obvanex.appcloud.activity;

import android.content.Intent;

import com.obvanex.appcloud.util.AppFlags;

import java.util.Map;

/**
 * Opens links and loads pages in the window's browser. A "javascript:" link runs in the
 * browser, target "window" opens a new AppcloudActivity, anything else loads in place.
 */
public final class Navigator {
    private final AppcloudActivity activity;

    Navigator(AppcloudActivity activity) {
        this.activity = activity;
    }

    /**
     * href must not be null; ActionHandler and Window_API only call this with a non-empty one.
     */
    public void open(String href, String target) {
        if (href.startsWith(AppFlags.JS_PREFIX)) {
            activity.browserView.executeJs(href);
        } else if ("window".equals(target)) {
            activity.startActivity(new Intent(activity, AppcloudActivity.class)
                    .putExtra(AppcloudActivity.EXTRA_URL, href));
        } else {
            loadPage(href, null);
        }
    }

    public void load(String url, Map<String, String> headers) {
        loadPage(url, headers);
    }

    public void loadPage(final String url, final Map<String, String> headers) {
        if (url == null) {
            return;
        }
        // Posted so that loads asked for by the page's JavaScript interfaces, which run off the UI
        // thread, still reach the browser on it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (headers == null) {
                    activity.browserView.loadUrl(url);
                } else {
                    activity.browserView.loadUrl(url, headers);
                }
            }
        });
    }
}

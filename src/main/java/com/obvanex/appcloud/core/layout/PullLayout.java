/*
 * Hosts one PullToRefreshWebView, adding it as a full-size child on the first bind. It records
 * each URL it loads so that callers such as NodeContentFragment can skip a page already requested.
 * release stops loading and forgets those URLs, so the next request loads the page again.
 */
package com.obvanex.appcloud.core.layout;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * The pull-to-refresh page of a discover tab. It remembers the pages it has loaded.
 */
public final class PullLayout extends FrameLayout {
    public final PullToRefreshWebView webView;
    public String pageUrl;
    private final Set<String> loadedPages = new HashSet<String>();

    public PullLayout(Context context) {
        super(context);
        webView = new PullToRefreshWebView(context);
    }

    /** The URL when this layout has loaded it, otherwise null. */
    public String getCachedPage(String url) {
        // Example: after requestPage("a"), getCachedPage("a") returns "a" and getCachedPage("b")
        // returns null.
        return loadedPages.contains(url) ? url : null;
    }

    public void requestPage(String url) {
        bindWebView(webView, url);
    }

    public void bindWebView(PullToRefreshWebView view, String url) {
        if (view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        pageUrl = url;
        // A null url only clears pageUrl; nothing is loaded or recorded.
        if (url != null) {
            view.loadUrl(url);
            loadedPages.add(url);
        }
    }

    public void release() {
        webView.stopLoading();
        loadedPages.clear();
    }
}

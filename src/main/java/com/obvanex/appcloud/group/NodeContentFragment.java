/*
 * Loads its page lazily. Each time the adapter marks it visible, it reads url_arg from its
 * arguments, records that as the shown URL in pageData, and makes itself the data center's current
 * fragment. It asks its pull layout for the page only when that URL has not been loaded yet.
 */
package com.obvanex.appcloud.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.layout.PullLayout;

/**
 * A discover tab other than the first: its page in a pull layout, loaded when shown.
 */
public final class NodeContentFragment extends ContentFragment {
    private AppcloudActivity activity;

    public NodeContentFragment() {
    }

    public NodeContentFragment(AppcloudActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
        pullLayout = new PullLayout(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same pull layout is reused each time the view is created, so it is detached from any
        // earlier parent before being returned.
        if (pullLayout.getParent() != null) {
            ((ViewGroup) pullLayout.getParent()).removeView(pullLayout);
        }
        return pullLayout;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            String pageUrl = getArguments().getString("url_arg");
            pageData.currentUrl = pageUrl;
            activity.appUi.dataCenter.setCurFragment(this);
            if (pageUrl != null && pullLayout.getCachedPage(pageUrl) == null) {
                pullLayout.requestPage(pageUrl);
            }
        }
    }
}

/*
 * Each API keeps the window, its layout and its browser as they were when the API was built, so
 * the window must create them first. The three hooks do nothing here; subclasses override the ones
 * they need.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.Intent;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.layout.BrowserView;
import com.obvanex.appcloud.core.layout.MainLayout;

/**
 * A native API that the page reaches under getInterfaceName(). The window forwards its activity
 * results, new styles and its destruction to every API.
 */
public abstract class BaseAPI {
    public final AppcloudActivity mActivity;
    public final MainLayout mLayout;
    public final BrowserView mBrowserDiv;

    public BaseAPI(AppcloudActivity activity) {
        mActivity = activity;
        mLayout = activity.mainLayout;
        mBrowserDiv = activity.browserView;
    }

    public abstract String getInterfaceName();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onGotNewStyle() {
    }

    public void onDestroy(AppcloudActivity activity) {
    }
}

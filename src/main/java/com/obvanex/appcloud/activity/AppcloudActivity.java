/*
 * Builds the window in a fixed order: layout and browser, navigator, controllers, APIs, then
 * AppUi, which applies the shipped style before the first page loads. Touches, the menu key,
 * activity results and destruction are then passed on to the layout, the popup menu and the APIs.
 */
package com.obvanex.appcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obvanex.appcloud.core.appui.ApiManager;
import com.obvanex.appcloud.core.appui.AppUi;
import com.obvanex.appcloud.core.layout.BrowserView;
import com.obvanex.appcloud.core.layout.MainLayout;
import com.obvanex.appcloud.core.layout.PullLayout;

/**
 * A window of the app: a MainLayout whose browser loads the page given as the "url" extra, or
 * the style's main page. The native APIs are registered on the browser by interface name.
 */
public class AppcloudActivity extends FragmentActivity {
    public static final String EXTRA_URL = "url";

    public MainLayout mainLayout;
    public BrowserView browserView;
    public ApiManager apiManager;
    public AppUi appUi;
    public Navigator navigator;
    public Navigator pageLoader;
    public Controllers controllers;
    public Fragment findFragment;
    public PullLayout firstPullLayout, secondPullLayout, thirdPullLayout, currentPullLayout;
    public boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainLayout = new MainLayout(this);
        browserView = mainLayout.browserView;
        setContentView(mainLayout);
        navigator = pageLoader = new Navigator(this);
        controllers = new Controllers(this);
        // ApiManager must come before AppUi, because AppUi takes the page API from it and tells
        // every API of the new style. The gallery API is handed to controllers as the picture
        // viewer only after this line.
        apiManager = new ApiManager(this);
        controllers.picViewer = apiManager.galleryApi;
        appUi = new AppUi(this);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A null url, with no extra and no mainUrl in the style, makes loadPage return without
        // loading anything.
        pageLoader.loadPage(url != null ? url : appUi.dataCenter.mData.mainUrl, null);
    }

    /** Every touch also reaches MainLayout, so a swipe over the page is seen. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The layout's return value is ignored, so the normal dispatch below always runs as well.
        mainLayout.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only when the style built a popup menu; otherwise it goes on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && appUi.popupMenu != null) {
            appUi.popupMenu.togglePopup();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        apiManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Set before the APIs are told, so they already find destroyed true while they clean up.
        destroyed = true;
        apiManager.onDestroy();
        super.onDestroy();
    }
}

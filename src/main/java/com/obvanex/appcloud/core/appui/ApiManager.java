/*
 * Builds one instance of each API for the window and keeps them in a fixed list; style changes,
 * activity results and destruction are fanned out over that list. The constructor needs
 * activity.mainLayout and browserView to be set already, since each API reads them when it is
 * created.
 */
package com.obvanex.appcloud.core.appui;

import android.content.Intent;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.api.BaseAPI;
import com.obvanex.appcloud.core.appui.api.Gallery_API;
import com.obvanex.appcloud.core.appui.api.HeadPic_API;
import com.obvanex.appcloud.core.appui.api.HeaderPanelAPI;
import com.obvanex.appcloud.core.appui.api.Page_API;
import com.obvanex.appcloud.core.appui.api.PlayerPageAPI;
import com.obvanex.appcloud.core.appui.api.SharePanelAPI;
import com.obvanex.appcloud.core.appui.api.Window_API;

import java.util.Arrays;
import java.util.List;

/**
 * Creates the window's native APIs and registers each on the browser under its interface name.
 */
public final class ApiManager {
    public final Page_API pageApi;
    public final Window_API windowApi;
    public final Gallery_API galleryApi;
    public final HeaderPanelAPI headerApi;
    public final SharePanelAPI shareApi;
    public final HeadPic_API headPicApi;
    public final PlayerPageAPI playerPageApi;
    public final List<BaseAPI> apis;
    private final AppcloudActivity activity;

    public ApiManager(AppcloudActivity activity) {
        this.activity = activity;
        pageApi = new Page_API(activity);
        windowApi = new Window_API(activity);
        galleryApi = new Gallery_API(activity);
        headerApi = new HeaderPanelAPI(activity);
        shareApi = new SharePanelAPI(activity);
        headPicApi = new HeadPic_API(activity);
        playerPageApi = new PlayerPageAPI(activity);
        // The list order is the order in which every later callback reaches the APIs.
        apis = Arrays.asList(pageApi, windowApi, galleryApi, headerApi, shareApi, headPicApi, playerPageApi);
        // JavaScript must be on for the page to reach any of the interfaces registered below.
        activity.browserView.getSettings().setJavaScriptEnabled(true);
        for (BaseAPI api : apis) {
            activity.browserView.addJavascriptInterface(api, api.getInterfaceName());
        }
    }

    public void onGotNewStyle() {
        for (BaseAPI api : apis) {
            api.onGotNewStyle();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseAPI api : apis) {
            // Every API sees every result and has to check requestCode itself; no result is
            // consumed.
            api.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        for (BaseAPI api : apis) {
            api.onDestroy(activity);
        }
    }
}

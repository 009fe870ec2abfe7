/*
 * Built by the window after ApiManager. The constructor reads the style asset and applies it at
 * once, throwing IllegalStateException if the asset is missing or is not JSON. applyStyle rewrites
 * the static flags, the header and share panels, the popup menu and the page data held by the page
 * API, skipping each section whose key is absent.
 */
package com.obvanex.appcloud.core.appui;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.api.Page_API;
import com.obvanex.appcloud.core.appui.api.SharePanelAPI;
import com.obvanex.appcloud.core.layout.HeaderLayout;
import com.obvanex.appcloud.core.layout.PopupMenuLayout;
import com.obvanex.appcloud.group.TabContent;
import com.obvanex.appcloud.util.AppFlags;
import com.obvanex.appcloud.util.JsonUtils;
import com.obvanex.appcloud.util.StreamUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Applies a style to the window: the header switches and the discover page's density level, the header bar, the share bar, the popup
 * menu and the page section (main and tab URLs, discover tabs). The shipped style is the asset
 * style.json.
 */
public final class AppUi {
    public static final String STYLE_ASSET = "style.json";

    public final Page_API dataCenter;
    public PopupMenuLayout popupMenu;
    private final AppcloudActivity activity;

    public AppUi(AppcloudActivity activity) {
        this.activity = activity;
        dataCenter = activity.apiManager.pageApi;
        applyStyle(readAsset(STYLE_ASSET));
    }

    public void applyStyle(JSONObject style) {
        // Runs before anything new is built, so the panels of the previous style are already off
        // the screen.
        activity.apiManager.onGotNewStyle();
        // When "flags" is present, every switch is overwritten; a missing key reads as false or 0.
        JSONObject flags = style.optJSONObject("flags");
        if (flags != null) {
            AppFlags.customHeader = flags.optBoolean("customHeader");
            AppFlags.transparentHeader = flags.optBoolean("transparentHeader");
            AppFlags.headerDivider = flags.optBoolean("headerDivider");
            AppFlags.themeVersion = flags.optInt("themeVersion");
            AppFlags.discoverTab = flags.optBoolean("discoverTab");
            com.obvanex.appcloud.common.AppFlags.densityLevel = flags.optInt("densityLevel");
        }
        // The header section is looked up under whatever HeaderLayout.headerType holds, and the
        // share section under the share API's interface name.
        JSONObject header = style.optJSONObject(HeaderLayout.headerType);
        if (header != null) {
            activity.apiManager.headerApi.setStyle(header.optJSONObject("panel"), header.optJSONArray("items"));
        }
        JSONObject share = style.optJSONObject(SharePanelAPI.INTERFACE_NAME);
        if (share != null) {
            activity.apiManager.shareApi.setStyle(share.optJSONObject("panel"), share.optJSONArray("items"));
        }
        // Cleared first, so a style without a menu section leaves the menu key to its default
        // handling.
        popupMenu = null;
        JSONObject menu = style.optJSONObject(PopupMenuLayout.popMenuType);
        if (menu != null) {
            popupMenu = new PopupMenuLayout(activity);
            popupMenu.applyConfig(menu.optJSONObject("panel"));
            popupMenu.buildItems(menu.optJSONArray("items"));
        }
        JSONObject page = style.optJSONObject("page");
        if (page != null) {
            dataCenter.mData.mainUrl = JsonUtils.optString(page, "mainUrl", null);
            dataCenter.mData.tabUrl = JsonUtils.optString(page, "tabUrl", null);
            dataCenter.mHttp = JsonUtils.optString(page, "mHttp", null);
            dataCenter.rHttp = JsonUtils.optString(page, "rHttp", null);
            // The tab list is replaced, not appended to; each tab's title and url read as empty
            // text when missing.
            dataCenter.tabs = new ArrayList<TabContent>();
            JSONArray tabs = JsonUtils.optArray(page, "tabs");
            for (int i = 0; tabs != null && i < tabs.length(); i++) {
                JSONObject tab = tabs.optJSONObject(i);
                dataCenter.tabs.add(new TabContent(tab.optString("title"), tab.optString("url")));
            }
        }
    }

    private JSONObject readAsset(String name) {
        try {
            return new JSONObject(StreamUtils.readText(activity.getAssets().open(name)));
        } catch (Exception e) {
            throw new IllegalStateException("style asset " + name, e);
        }
    }
}

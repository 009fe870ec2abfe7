/*
 * Bottom share bar variant of ToolPanelAPI, exposed as "sharebar". The panel type depends on which
 * call creates it first. setStyle calls setAttribute first and so creates a ShareBarPanel, while a
 * setContent call with no panel creates a ShareToolbarPanel. Either panel is added to the bottom
 * region at once on the calling thread, while items and config are applied on the UI thread.
 * onGotNewStyle drops the reference so the next style builds a new panel.
 */
package com.obvanex.appcloud.core.appui.api;

import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.WebInterface;
import com.obvanex.appcloud.core.layout.MainLayout;
import com.obvanex.appcloud.core.layout.ShareBarPanel;
import com.obvanex.appcloud.core.layout.ShareToolbarPanel;

import org.json.JSONArray;
import org.json.JSONObject;

public class SharePanelAPI extends ToolPanelAPI {
    
    public static final String INTERFACE_NAME = "sharebar";
    
    private static final String TAG = SharePanelAPI.class.getSimpleName();

    public SharePanelAPI(AppcloudActivity activity) {
        super(activity);
    }
    
    public WebInterface getInheritInterface(WebView webview) {
        return null;
    }
    
    public WebInterface getNewInterface(WebView webview) {
        return null;
    }
    
    @Override
    public String getInterfaceName() {
        return INTERFACE_NAME;
    }
    
    @Override
    public void setContent(final JSONArray jsarr_items) {        
        super.setContent(jsarr_items);
        
        // Created and attached right away on the calling thread, not posted as HeaderPanelAPI
        // does.
        if (mToolbarPanel == null) {
            mToolbarPanel = new ShareToolbarPanel(mActivity);
            mLayout.addViewToRegion(MainLayout.bottomTag, -1, mToolbarPanel.panelView);
        }
        
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               // Items are built on whichever panel type already exists.
               mToolbarPanel.buildItems(jsarr_items);
            }
        });
    }
    
    @Override
    public void setAttribute(final JSONObject jsobj_panel) {
        super.setAttribute(jsobj_panel);
        // setStyle reaches this first, so it is the path that normally picks ShareBarPanel.
        if (mToolbarPanel == null) {
            mToolbarPanel = new ShareBarPanel(mActivity);
            mLayout.addViewToRegion(MainLayout.bottomTag, -1, mToolbarPanel.panelView);
        }
        
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToolbarPanel.applyConfig(jsobj_panel);
            }
        });
    }
    
    @Override
    public void setStyle(JSONObject jsobj_panel, JSONArray jsarr_items) {
        setAttribute(jsobj_panel);
        setContent(jsarr_items);
    }
    
    @Override
    public void onGotNewStyle() {
        super.onGotNewStyle();
        // Cleared after the parent's teardown so the next style creates and attaches a new panel.
        mToolbarPanel = null;
    }

}

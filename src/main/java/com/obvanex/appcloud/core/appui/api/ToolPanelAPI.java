/*
 * Subclasses keep their panel in mToolbarPanel. On a new style, before any of its panels is built,
 * the old panelView is detached from whatever parent holds it.
 */
package com.obvanex.appcloud.core.appui.api;

import android.view.ViewGroup;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.layout.BaseLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An API that shows a native panel built from a style: setAttribute configures the panel,
 * setContent builds its items. A new style takes the old panel off the screen.
 */
public abstract class ToolPanelAPI extends BaseAPI {
    public BaseLayout mToolbarPanel;

    public ToolPanelAPI(AppcloudActivity activity) {
        super(activity);
    }

    public abstract void setStyle(JSONObject jsobj_panel, JSONArray jsarr_items);

    public void setContent(JSONArray jsarr_items) {
    }

    public void setAttribute(JSONObject jsobj_panel) {
    }

    @Override
    public void onGotNewStyle() {
        // Nothing happens when there is no panel or panel view, or when the view is not attached.
        if (mToolbarPanel != null && mToolbarPanel.panelView != null
                && mToolbarPanel.panelView.getParent() != null) {
            ((ViewGroup) mToolbarPanel.panelView.getParent()).removeView(mToolbarPanel.panelView);
        }
    }
}

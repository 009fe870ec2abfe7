/*
 * rootView must be set before applyConfig gets a non-null config, since that call paints it; the
 * items are built afterwards by buildItems. The constructor points topView at the middle container
 * and anchorView at the whole main layout.
 */
package com.obvanex.appcloud.core.layout;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.util.JsonUtils;
import com.obvanex.appcloud.util.ScreenUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A native panel built from a style: applyConfig reads the panel's settings, buildItems its
 * items. rootView holds the items and panelView is what goes into a region of the main layout;
 * topView is the middle region, placed against the top region.
 */
public abstract class BaseLayout {

    /**
     * Defaults for a style that leaves a key out: one row, one column, display mode 1,
     * wrap-content height, animation style -1 and enabled.
     */
    public static final class LayoutConfig {
        public int displayMode = 1;
        public int rows = 1;
        public int columns = 1;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int animationStyle = -1;
        public boolean enabled = true;
    }

    public final AppcloudActivity activity;
    public final MainLayout mainLayout;
    public final LayoutConfig layoutConfig = new LayoutConfig();
    public ViewGroup rootView;
    public View panelView;
    public View topView;
    public View anchorView;
    public int displayMode;

    public BaseLayout(AppcloudActivity activity) {
        this.activity = activity;
        mainLayout = activity.mainLayout;
        topView = mainLayout.middleContainer;
        anchorView = mainLayout;
    }

    /** A null config changes nothing. */
    public void applyConfig(JSONObject config) {
        if (config != null) {
            // Each key falls back to the value already held, so a partial config changes only the
            // keys it has.
            layoutConfig.displayMode = JsonUtils.getInt(config, "displayMode", layoutConfig.displayMode);
            layoutConfig.rows = JsonUtils.getInt(config, "rows", layoutConfig.rows);
            layoutConfig.columns = JsonUtils.getInt(config, "columns", layoutConfig.columns);
            if (config.has("height")) {
                // height is given in dip and stored in pixels through ScreenUtils.dipToPx.
                layoutConfig.height = ScreenUtils.dipToPx(config.optInt("height"));
            }
            layoutConfig.animationStyle = JsonUtils.getInt(config, "animationStyle", layoutConfig.animationStyle);
            layoutConfig.enabled = config.optBoolean("enabled", layoutConfig.enabled);
            // Unlike the other keys, the background is set on every call, and without bgcolor it
            // goes back to #FF333333. A malformed colour makes Color.parseColor throw
            // IllegalArgumentException.
            rootView.setBackgroundColor(Color.parseColor(JsonUtils.getString(config, "bgcolor", "#FF333333")));
        }
    }

    public abstract void buildItems(JSONArray items);
}

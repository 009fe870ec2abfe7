/*
 * The page calls open with JSON text, and a missing or empty href does nothing. A missing target
 * reads as empty, which loads the link in place unless it starts with the JavaScript prefix.
 */
package com.obvanex.appcloud.core.appui.api;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.util.JsonUtils;

import org.json.JSONObject;

/**
 * Lets the page open a link ({"href", "target"}) through the window's navigator.
 */
public class Window_API extends BaseAPI {
    public static final String INTERFACE_NAME = "window_api";

    public Window_API(AppcloudActivity activity) {
        super(activity);
    }

    @Override
    public String getInterfaceName() {
        return INTERFACE_NAME;
    }

    public void open(String json) {
        JSONObject link = JsonUtils.parseObject(json);
        String href = JsonUtils.optString(link, "href", "");
        if (href.length() > 0) {
            mActivity.navigator.open(href, JsonUtils.optString(link, "target", ""));
        }
    }
}

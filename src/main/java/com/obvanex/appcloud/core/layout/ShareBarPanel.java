/*
 * Replaces the base layout's views with a single horizontal LinearLayout that serves as both root
 * and panel. It fills that row from a JSON array with ItemViews of zero width and weight 1, so
 * they share the row equally.
 */
package com.obvanex.appcloud.core.layout;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The share bar: a row of equally wide items.
 */
public class ShareBarPanel extends BaseLayout {

    public ShareBarPanel(AppcloudActivity activity) {
        super(activity);
        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        rootView = bar;
        panelView = bar;
    }

    @Override
    public void buildItems(JSONArray items) {
        // A null array keeps the current items. An empty array clears them, and entries that are
        // not objects are skipped.
        if (items != null) {
            rootView.removeAllViews();
            for (int i = 0; i < items.length(); i++) {
                JSONObject itemConfig = JsonUtils.getJSONObject(items, i);
                if (itemConfig != null) {
                    ItemView item = new ItemView(activity);
                    item.setupView();
                    item.applyConfig(itemConfig);
                    item.refresh();
                    rootView.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                }
            }
        }
    }
}

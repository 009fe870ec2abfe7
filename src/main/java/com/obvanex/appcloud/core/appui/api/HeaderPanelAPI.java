/*
 * Header variant of ToolPanelAPI, exposed as "header". It creates a HeaderLayout on demand,
 * attaches its panel to the main layout's top region once, and rebuilds items or applies config on
 * the UI thread. setStyle calls setAttribute before setContent, so the attribute path creates and
 * attaches the panel. onGotNewStyle drops the panel so the next style builds a new one.
 */
package com.obvanex.appcloud.core.appui.api;

import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.WebInterface;
import com.obvanex.appcloud.core.layout.HeaderLayout;
import com.obvanex.appcloud.core.layout.MainLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeaderPanelAPI extends ToolPanelAPI {
	
	private static final String TAG = HeaderPanelAPI.class.getSimpleName();
	private static final String INTERFACE_NAME = "header";

	public HeaderPanelAPI(AppcloudActivity activity) {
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
	public void setStyle(JSONObject jsobj_panel, JSONArray jsarr_items) {
		setAttribute(jsobj_panel);
		setContent(jsarr_items);
	}
	
	@Override
	public void setContent(final JSONArray jsarr_items) {		
		super.setContent(jsarr_items);
		// When reached with no panel, one is created here but not attached; only setAttribute adds
		// it to the top region.
		if (mToolbarPanel == null) {
			mToolbarPanel = new HeaderLayout(mActivity);
		}
		
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mToolbarPanel.buildItems(jsarr_items);				
				// The layout is invalidated after building so the new items are redrawn.
				mLayout.invalidate();
			}
		});
	}
	
	@Override
	public void setAttribute(final JSONObject jsobj_panel) {		
		super.setAttribute(jsobj_panel);
		if (mToolbarPanel == null) {
			mToolbarPanel = new HeaderLayout(mActivity);
			// The attach is posted before applyConfig. When called from a non-UI thread, both
			// runnables run in posting order, so the panel is in place before it is configured.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mLayout.addViewToRegion(MainLayout.topTag, -1, mToolbarPanel.panelView);
				}
			});
		}
		
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mToolbarPanel.applyConfig(jsobj_panel);
			}
		});
	}
	
	@Override
	public void onGotNewStyle() {
		super.onGotNewStyle();
		// The reference is cleared after the parent's teardown, so the next setAttribute creates
		// and attaches a new HeaderLayout.
		mToolbarPanel = null;
	}

}

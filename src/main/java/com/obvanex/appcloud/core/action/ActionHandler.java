/*
 * A tapped item calls handle with its link and target. A null or empty href skips navigation, but
 * the callback, if set, still runs afterwards.
 */
package com.obvanex.appcloud.core.action;

import com.obvanex.appcloud.activity.AppcloudActivity;

/**
 * Runs a tapped item's action: its link through the window's navigator, then the callback.
 */
public final class ActionHandler {

    public interface Callback {
        void onAction();
    }

    private final AppcloudActivity activity;
    private Callback callback;

    public ActionHandler(AppcloudActivity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void handle(String href, String target) {
        if (href != null && href.length() > 0) {
            // May start a new window when target is "window".
            activity.navigator.open(href, target);
        }
        if (callback != null) {
            callback.onAction();
        }
    }
}

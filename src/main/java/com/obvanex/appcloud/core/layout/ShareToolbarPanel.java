/*
 * Adds nothing to ShareBarPanel; it inherits item building and the row layout unchanged.
 */
package com.obvanex.appcloud.core.layout;

import com.obvanex.appcloud.activity.AppcloudActivity;

/**
 * The share bar under the name the share API gives it before it is configured.
 */
public class ShareToolbarPanel extends ShareBarPanel {

    public ShareToolbarPanel(AppcloudActivity activity) {
        super(activity);
    }
}

/*
 * A process-wide singleton created lazily under the class lock. The context argument is not used,
 * and the fields are plain public values with no locking of their own.
 */
package com.obvanex.appcloud.group;

import android.content.Context;
import android.os.Handler;

/**
 * Page state shared by the page API and the discover fragments: the page mode, the main and tab
 * URLs, the URL shown, and the handler of the gallery fragment that takes the scroller data.
 */
public final class PageData {
    private static PageData instance;

    public int mode;
    public String mainUrl;
    public String tabUrl;
    public String currentUrl;
    public Handler handler;

    public static synchronized PageData getInstance(Context context) {
        if (instance == null) {
            instance = new PageData();
        }
        return instance;
    }
}

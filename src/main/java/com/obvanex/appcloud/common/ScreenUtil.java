package com.obvanex.appcloud.common;

import com.obvanex.appcloud.util.ScreenUtils;

/**
 * The same screen helpers as ScreenUtils, under the name the group package uses.
 */
public final class ScreenUtil extends ScreenUtils {

    public static int dpToPx(int dp) {
        return dipToPx(dp);
    }
}

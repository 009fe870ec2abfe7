/*
 * Converts dp to pixels with the system display density, rounding to nearest: 8 dp at density 1.5
 * is (int)(12 + 0.5) = 12.
 */
package com.obvanex.appcloud.util;

import android.content.res.Resources;

public class ScreenUtils {
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    public static int dipToPx(int dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

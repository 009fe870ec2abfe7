/*
 * Plain static fields with no guards, read and written directly by other classes. All start false
 * or 0 except nodeRefreshEnabled, which starts true. JS_PREFIX marks script URLs, which
 * BrowserView does not record as its current page.
 */
package com.obvanex.appcloud.util;

/**
 * App-wide switches read by the header and the page API. The header switches are set from the
 * shipped style; the others change as the discover pager is shown and hidden.
 */
public final class AppFlags {
    public static final String JS_PREFIX = "javascript:";
    public static boolean customHeader;
    public static boolean transparentHeader;
    public static boolean headerDivider;
    public static int themeVersion;
    public static boolean discoverTab;
    public static boolean findMode;
    public static boolean finderShowing;
    public static boolean nodeRefreshEnabled = true;
    public static boolean needRefreshBrowser;
}

/*
 * These are static fields, so every window in the process shares them; AppUi writes densityLevel
 * from a style's flags, and the booleans start out false.
 */
package com.obvanex.appcloud.common;

/**
 * State of the discover page's gallery fragment, its screen density level and the node API path
 * on the app's server.
 */
public final class AppFlags {
    public static String nodeApiPath = "/node?format=json";
    public static int densityLevel;
    public static boolean fragmentVisible;
    public static boolean contentInitialized;
    public static boolean contentCleared;
}

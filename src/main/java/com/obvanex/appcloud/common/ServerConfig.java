/*
 * One instance per process, created by the first getInstance call; it keeps the application
 * context, so the first caller's activity is not held. Each getter reads its system property on
 * every call, so a property set later takes effect.
 */
package com.obvanex.appcloud.common;

import android.content.Context;

import com.obvanex.appcloud.app_imusicapp7270.R;

/**
 * The app's server and app id: the string resources, or the system properties appcloud.server
 * and appcloud.appid where they are set.
 */
public final class ServerConfig {
    private static ServerConfig instance;
    private final Context context;

    private ServerConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ServerConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ServerConfig(context);
        }
        return instance;
    }

    public String getServerUrl() {
        return System.getProperty("appcloud.server", context.getString(R.string.server_url));
    }

    public String getAppId() {
        return System.getProperty("appcloud.appid", context.getString(R.string.app_id));
    }
}

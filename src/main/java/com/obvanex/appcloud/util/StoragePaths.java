/*
 * Resolves named folders under the app's external files directory. The path is returned even when
 * mkdirs reports that nothing was made, which is also its result when the folder already exists.
 */
package com.obvanex.appcloud.util;

import android.content.Context;

import java.io.File;

public final class StoragePaths {
    public static final String TEMP_DIR = "temp";

    /** A folder of the app's external files, made when missing. */
    public static String getDirPath(Context context, String name) {
        File dir = new File(context.getExternalFilesDir(null), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}

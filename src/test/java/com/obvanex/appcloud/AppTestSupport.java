/*
 * Shared start-up and waiting helpers for the Robolectric tests. start publishes a stub server URL
 * under the appcloud.server system property unless a test has already set one, then fully sets up
 * AppMain and drains the main looper. Tests use idle and await to let posted or background work
 * finish, and find to walk a view tree.
 */
package com.obvanex.appcloud;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obvanex.appcloud.app_imusicapp7270.AppMain;

import appserver.AppServer;

import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts AppMain as the launcher does, beside the stub server, and waits on the main looper. */
public final class AppTestSupport {
    /**
     * Created lazily by the first start that finds no preset URL, then reused for the rest of the
     * JVM; nothing here stops it.
     */
    private static AppServer server;

    public static ActivityController<AppMain> start() {
        if (System.getProperty("appcloud.server") == null) {
            try {
                if (server == null) {
                    server = new AppServer(Files.createTempDirectory("appserver").toFile());
                    server.start();
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("appcloud.server", server.url());
        }
        ActivityController<AppMain> controller = Robolectric.buildActivity(AppMain.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work on other threads. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is ten seconds away. The condition is polled every 20 ms, and the looper is
        // idled between polls so that results posted from other threads are delivered.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * Depth-first with the root before its children, so the list follows tree order and includes
     * root itself when it matches.
     */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}

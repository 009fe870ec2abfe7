/*
 * Starts AppMain under Robolectric against a local AppServer on a temporary folder, then prints
 * the server URL, the browser's current page and the whole view tree. The server's URL goes into
 * the appcloud.server system property before AppMain starts. The finally block clears that
 * property and stops the server even when startup fails, so neither carries over into other tests
 * in the same JVM.
 */
package com.obvanex.appcloud;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvanex.appcloud.app_imusicapp7270.AppMain;

import appserver.AppServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: starts AppMain beside the stub server and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class StartAppMain {

    @Test
    public void start() throws Exception {
        AppServer server = new AppServer(Files.createTempDirectory("appserver").toFile());
        // start() binds to a free port and returns the server's base URL, which is published here
        // before AppMain is created.
        System.setProperty("appcloud.server", server.start());
        try {
            AppMain app = AppTestSupport.start().get();
            System.out.println("AppMain started; server " + server.url());
            System.out.println("page: " + app.browserView.currentUrl);
            print(app.mainLayout, "");
        } finally {
            System.clearProperty("appcloud.server");
            server.stop();
        }
    }

    /**
     * Prints one line per view, depth first, with two more spaces of indent for each level. A line
     * holds the class name, then the quoted text for TextViews, then "(hidden)" for any view that
     * is not VISIBLE, so INVISIBLE and GONE look the same. A hidden TextView inside the root
     * prints as, for example, `  TextView "播放中" (hidden)`.
     */
    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

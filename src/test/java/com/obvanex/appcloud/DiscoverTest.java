/*
 * Checks, under Robolectric, how Page_API builds the finder: a tabbed main panel whose pager holds
 * one fragment per tab, each with its own pull layout and web view. The tests open the finder and
 * switch tabs, tracking which pull layout the activity treats as current. They also toggle between
 * finder and browser, and set page modes and tab URLs through static AppFlags. Finally they load a
 * node over HTTP, from the stored copy and from nowhere.
 */
package com.obvanex.appcloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;

import com.obvanex.appcloud.app_imusicapp7270.AppMain;
import com.obvanex.appcloud.core.appui.api.Page_API;
import com.obvanex.appcloud.group.GalleryFragment;
import com.obvanex.appcloud.group.NodeContentFragment;
import com.obvanex.appcloud.group.TabbedGroupFragment;
import com.obvanex.appcloud.util.AppFlags;

import appserver.AppServer;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    /**
     * Opens the finder and brings it to the front, then idles so its fragments are attached;
     * CarouselTest reuses this.
     */
    static Page_API discover(AppMain app) {
        Page_API page = app.apiManager.pageApi;
        page.findToPager();
        page.makeViewToFront();
        AppTestSupport.idle();
        return page;
    }

    private static String loaded(com.obvanex.appcloud.core.layout.PullLayout layout) {
        return shadowOf(layout.webView).getLastLoadedUrl();
    }

    @Test
    public void findPagerShowsTabsAndTabsSwitchPages() {
        AppMain app = AppTestSupport.start().get();
        Page_API page = discover(app);
        TabbedGroupFragment main = page.mMainPanel;
        // The finder sits in the middle container, the main panel is tagged main, and its four
        // tabs map to four pages; page0 is the gallery and starts as the current pull layout.
        assertSame(app.mainLayout.middleMiddleContainer, page.mFinder.getParent());
        assertSame(main, app.getSupportFragmentManager().findFragmentByTag("main"));
        assertEquals(4, main.tabGroup.getChildCount());
        assertEquals("排行", ((RadioButton) main.tabGroup.getChildAt(1)).getText().toString());
        assertTrue(main.pagerAdapter.getCount() == 4);
        GalleryFragment gallery = (GalleryFragment) app.getSupportFragmentManager().findFragmentByTag("page0");
        assertNotNull(gallery);
        assertSame(gallery.pullLayout, app.currentPullLayout);

        // Selecting tab 1 moves the pager and makes page1's pull layout and fragment current; it
        // also loads index.html with the #t1 fragment.
        main.tabGroup.getChildAt(1).performClick();
        AppTestSupport.idle();
        NodeContentFragment second = (NodeContentFragment) app.getSupportFragmentManager().findFragmentByTag("page1");
        assertEquals(1, page.mFinder.contentPager.getCurrentItem());
        assertSame(second.pullLayout, app.currentPullLayout);
        assertSame(second, page.curFragment);
        assertEquals("file:///android_asset/index.html#t1", loaded(second.pullLayout));

        // freshViews flips between the finder and the browser view: each call shows one and hides
        // the other.
        page.freshViews();
        assertEquals(View.GONE, page.mFinder.getVisibility());
        assertEquals(View.VISIBLE, app.browserView.getVisibility());
        page.freshViews();
        assertEquals(View.VISIBLE, page.mFinder.getVisibility());
        assertEquals(View.GONE, app.browserView.getVisibility());

        // Closing the finder hides the main fragment and clears the static finderShowing flag;
        // showFragment brings the fragment back.
        page.closeFindPager();
        AppTestSupport.idle();
        assertEquals(View.GONE, page.mFinder.getVisibility());
        assertTrue(main.isHidden());
        assertFalse(AppFlags.finderShowing);
        page.showFragment();
        AppTestSupport.idle();
        assertFalse(main.isHidden());
    }

    @Test
    public void tabJumpOverTwoReloadsAndRebuildsTabs() {
        AppMain app = AppTestSupport.start().get();
        Page_API page = discover(app);
        TabbedGroupFragment main = page.mMainPanel;
        // Tab 1's text colour is read while tab 0 is selected, so the later comparison shows the
        // tabs were rebuilt after jumping straight from tab 0 to tab 3.
        int whiteText = ((RadioButton) main.tabGroup.getChildAt(1)).getCurrentTextColor();
        main.tabGroup.getChildAt(3).performClick();
        AppTestSupport.idle();
        assertEquals(3, main.currentTab);
        assertEquals(3, page.mFinder.contentPager.getCurrentItem());
        assertTrue(((RadioButton) main.tabGroup.getChildAt(3)).isChecked());
        assertNotEquals("tabs rebuilt on leaving tab 0", whiteText, ((RadioButton) main.tabGroup.getChildAt(1)).getCurrentTextColor());
        assertSame(((NodeContentFragment) app.getSupportFragmentManager().findFragmentByTag("page3")).pullLayout, app.currentPullLayout);
        assertEquals("file:///android_asset/index.html#t3", loaded(app.currentPullLayout));
    }

    @Test
    public void twoTabsSwitch() throws Exception {
        AppMain app = AppTestSupport.start().get();
        // A style with only two tabs, applied before the finder is built, must still give a pager
        // that switches.
        app.appUi.applyStyle(new JSONObject("{\"page\":{\"tabs\":[{\"title\":\"a\"},{\"title\":\"b\"}]}}"));
        Page_API page = discover(app);
        page.mMainPanel.tabGroup.getChildAt(1).performClick();
        AppTestSupport.idle();
        assertEquals(1, page.mFinder.contentPager.getCurrentItem());
    }

    @Test
    public void pageModesAndRefresh() {
        AppMain app = AppTestSupport.start().get();
        Page_API page = app.apiManager.pageApi;
        // setStyle 2 turns findMode on and setStyle 1 turns it off; setTabHttp 2 and 1 pick the
        // #remote and #main tab URLs.
        page.setStyle(2);
        assertTrue(AppFlags.findMode);
        assertEquals(2, page.mData.mode);
        page.setStyle(1);
        assertFalse(AppFlags.findMode);
        page.setTabHttp(2);
        assertEquals("file:///android_asset/index.html#remote", page.mData.tabUrl);
        page.setTabHttp(1);
        assertEquals("file:///android_asset/index.html#main", page.mData.tabUrl);

        // With needRefreshBrowser set, refreshNode clears it and loads the current tab URL, here
        // #main, into the browser.
        AppFlags.needRefreshBrowser = true;
        page.refreshNode();
        AppTestSupport.idle();
        assertFalse(AppFlags.needRefreshBrowser);
        assertEquals("file:///android_asset/index.html#main", app.browserView.currentUrl);

        // In mode 0, with the finder closed and the browser at about:blank, refreshNode shows the
        // main panel again and reloads the plain index.html.
        page.setStyle(0);
        discover(app);
        app.browserView.loadUrl("about:blank");
        page.closeFindPager();
        AppTestSupport.idle();
        page.refreshNode();
        AppTestSupport.idle();
        assertFalse("mode 0 with the finder hidden shows it", page.mMainPanel.isHidden());
        assertEquals("file:///android_asset/index.html", app.browserView.currentUrl);
    }

    @Test
    public void nodeLoadUsesServerThenStoreThenFails() throws Exception {
        AppMain app = AppTestSupport.start().get();
        Page_API page = app.apiManager.pageApi;
        final List<Integer> messages = new ArrayList<Integer>();
        // Records the what code of every message the page sends, instead of letting the page
        // handle it.
        page.mData.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                messages.add(m.what);
            }
        };
        page.scrollerType = true;
        AppServer server = new AppServer(Files.createTempDirectory("node").toFile());
        server.start();
        // A node with two gallery entries, fetched by URL on another thread; the first load sends
        // one message and fills objGalleryArray.
        server.putNode("focus", "{\"gallery_ad\": {\"content\": [{\"url\": \"a\"}, {\"url\": \"b\"}]}}");
        String url = server.url() + "/node?format=json&node=focus";
        page.setNodeString(url, false);
        AppTestSupport.await(() -> messages.size() == 1);
        assertEquals(7, (int) messages.get(0));
        assertEquals(2, page.objGalleryArray.length());

        // With the server stopped and the array cleared, the same URL is served from the stored
        // copy: the array comes back, a second message arrives and no failure is flagged.
        server.stop();
        page.objGalleryArray = null;
        page.setNodeString(url, false);
        AppTestSupport.await(() -> messages.size() == 2);
        assertEquals("the stored node", 2, page.objGalleryArray.length());
        assertFalse(page.mNodeLoadFailed);

        // A URL never fetched before has no stored copy, so the load fails and sends no message.
        page.setNodeString(url + "x", false);
        AppTestSupport.await(() -> page.mNodeLoadFailed);
        assertEquals(2, messages.size());
    }
}

/*
 * Checks, under Robolectric, the gallery carousel on the first discover page. Each test runs its
 * own stub server holding four generated PNGs and a discover node that lists them.
 * DiscoverTest.discover opens the finder, and the test waits until the pager is populated. The
 * tests then advance the main looper's clock to drive the five-second auto-scroll and feed touch
 * events to the pull-refresh view.
 */
package com.obvanex.appcloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import android.support.v4.view.ViewPager;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp7270.AppMain;
import com.obvanex.appcloud.group.GalleryBitmapSource.Position;
import com.obvanex.appcloud.group.GalleryFragment;
import com.obvanex.appcloud.util.ScreenUtils;

import appserver.AppServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CarouselTest {
    private AppServer server;
    private AppMain app;
    private GalleryFragment gallery;

    /** Writes a small PNG of one colour into the server's folder. */
    static String picture(File folder, String name, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(image, "png", new File(folder, name));
        // The returned path is relative to the server; callers prefix it with the base URL.
        return "/files/" + name;
    }

    @Before
    public void discoverWithFourPictures() throws Exception {
        File folder = Files.createTempDirectory("carousel").toFile();
        server = new AppServer(folder);
        String base = server.start();
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            content.append(i == 0 ? "" : ",").append("{\"url\":\"").append(base).append(picture(folder, i + ".png", 0x112233 * (i + 1))).append('"');
            content.append(i == 2 ? "}" : ",\"attachment\":{\"href\":\"http://pages.test/link" + i + "\"}}");
        }
        server.putNode("discover", "{\"gallery_ad\":{\"content\":[" + content + "]}}");
        // Set before start, so AppTestSupport uses this server instead of its shared one.
        System.setProperty("appcloud.server", base);
        app = AppTestSupport.start().get();
        DiscoverTest.discover(app);
        gallery = (GalleryFragment) app.getSupportFragmentManager().findFragmentByTag("page0");
        // The pager and its adapter appear only later, through work off the main thread, so the
        // test polls until both exist.
        AppTestSupport.await(() -> gallery.galleryPager != null && gallery.galleryPager.getPagerAdapter() != null);
        AppTestSupport.idle();
    }

    @After
    public void stopServer() {
        // Clearing the property lets later tests fall back to the shared server.
        System.clearProperty("appcloud.server");
        server.stop();
    }

    /**
     * Advances the looper's clock by the given time, running every delayed task that falls due,
     * such as the auto-scroll ticks.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private android.graphics.Bitmap background() {
        return ((BitmapDrawable) gallery.imageSwitcher.getBackground()).getBitmap();
    }

    @Test
    public void carouselShowsPicturesOpensLinksAndFollowsBackground() {
        assertEquals(4, gallery.galleryPager.getPagerAdapter().getCount());
        // At page 0 the switcher's background is the Left bitmap; after one tick, at page 1, it
        // must be the Middle one.
        assertNotNull(gallery.bitmapSource.backgrounds.get(Position.Left));
        assertSame(gallery.bitmapSource.backgrounds.get(Position.Left), background());

        // Clicking a picture opens its attachment href in a new activity; entry 2 has no
        // attachment, so no activity starts.
        gallery.bitmapSource.imageList.get(1).performClick();
        assertEquals("http://pages.test/link1",
                shadowOf(app).getNextStartedActivity().getStringExtra(AppcloudActivity.EXTRA_URL));
        gallery.bitmapSource.imageList.get(2).performClick();
        assertNull("an entry without a link is skipped", shadowOf(app).getNextStartedActivity());

        idleFor(5000);
        assertEquals(1, gallery.galleryPager.getCurrentPage());
        assertSame(gallery.bitmapSource.backgrounds.get(Position.Middle), background());
    }

    @Test
    public void autoScrollTurnsBackAtTheEndsAndStopsWhenHidden() {
        List<Integer> pages = new ArrayList<Integer>();
        for (int i = 0; i < 8; i++) {
            idleFor(5000);
            pages.add(gallery.galleryPager.getCurrentPage());
        }
        // One page every five seconds, turning back at each end: from 0 it climbs to 3, falls to
        // 0, then climbs again.
        assertEquals(Arrays.asList(1, 2, 3, 2, 1, 0, 1, 2), pages);
        // The pager's private listener is fetched by reflection so scroll states can be reported
        // directly: in ViewPager's constants, 1 is dragging and 0 is idle.
        ViewPager.OnPageChangeListener drag = ReflectionHelpers.getField(gallery.galleryPager, "mOnPageChangeListener");
        drag.onPageScrollStateChanged(1);
        idleFor(20000);
        assertEquals("a drag stops the timer", 2, gallery.galleryPager.getCurrentPage());
        drag.onPageScrollStateChanged(0);
        idleFor(5000);
        assertEquals("idle restarts it", 3, gallery.galleryPager.getCurrentPage());
        // The timer resumed upward, 2 to 3. Hiding the fragment freezes the page at 3, and showing
        // it again steps back to 2 because 3 is the last page.
        gallery.setUserVisibleHint(false);
        idleFor(20000);
        assertEquals(3, gallery.galleryPager.getCurrentPage());
        gallery.setUserVisibleHint(true);
        idleFor(5000);
        assertEquals(2, gallery.galleryPager.getCurrentPage());
    }

    /**
     * A down at y 10, then an up the given distance lower 90 ms later, sent straight to the
     * pull-refresh view.
     */
    private void pull(float distance) {
        long now = SystemClock.uptimeMillis();
        gallery.pullRefreshWebView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        gallery.pullRefreshWebView.onTouchEvent(MotionEvent.obtain(now, now + 90, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
        AppTestSupport.idle();
    }

    @Test
    public void pullExpandsFromTopAndCollapsesFromMaximum() {
        assertSame(gallery.pullLayout, gallery.footLayout.getChildAt(0));
        int full = ScreenUtils.dipToPx(100);
        int alpha = gallery.coverLayout.getBackground().getAlpha();
        // Pulling 70% of 100dp changes nothing. A full pull expands, with cover alpha about 80 and
        // scroll offset at its maximum. An equal upward pull collapses back, with alpha about 100
        // and offset 0.
        pull(full * 0.7f);
        assertEquals("a partial pull does nothing", alpha, gallery.coverLayout.getBackground().getAlpha());
        pull(full);
        assertEquals(80, gallery.coverLayout.getBackground().getAlpha(), 1);
        assertEquals(gallery.groupView.maxScrollOffset, gallery.groupView.scrollOffset);
        pull(-full);
        assertEquals(100, gallery.coverLayout.getBackground().getAlpha(), 1);
        assertEquals(0, gallery.groupView.scrollOffset);

        gallery.clearContentView();
        gallery.initContentView();
        AppTestSupport.idle();
        assertSame("cleared, then attached again", gallery.pullLayout, gallery.footLayout.getChildAt(0));
    }
}

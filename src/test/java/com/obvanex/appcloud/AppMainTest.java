/*
 * Checks, under Robolectric, the main activity and its secondary windows. Each test starts AppMain
 * through AppTestSupport and then reads the activity's public fields directly: bridges on the
 * browser view, loaded URLs, the spinner, the window API, the swipe-to-close rule and MainLayout's
 * named regions. Each asynchronous step is followed by idling the main looper, so posted work such
 * as fragment transactions can be observed.
 */
package com.obvanex.appcloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp7270.AppMain;
import com.obvanex.appcloud.core.layout.MainLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AppMainTest {

    /**
     * Minimal fragment whose whole view is a bare TextView, so a test can check which container
     * its view was placed in.
     */
    public static class PlainFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(getActivity());
        }
    }

    @Test
    public void startShowsMainLayoutRegistersApisAndLoadsMainPage() {
        AppMain app = AppTestSupport.start().get();
        ShadowWebView web = shadowOf(app.browserView);
        // Each name must be registered as a JavaScript interface on the browser view; the name is
        // also the assertion message, so a failure tells which one is missing.
        for (String name : new String[] {"gallery", "headpic", "header", "page_api", "playerpage", "sharebar", "window_api"}) {
            assertNotNull(name, web.getJavascriptInterface(name));
        }
        // The main layout must be the first child of the activity's content frame, and the browser
        // view the first child of its middle container.
        assertSame(app.mainLayout, ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(app.browserView, app.mainLayout.middleMiddleContainer.getChildAt(0));
        assertEquals("file:///android_asset/index.html", web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, app.mainLayout.loadingSpinner.getVisibility());
        // The client's onPageFinished is called directly with the last loaded URL; that callback
        // is what turns the spinner from visible to gone.
        web.getWebViewClient().onPageFinished(app.browserView, web.getLastLoadedUrl());
        assertEquals(View.GONE, app.mainLayout.loadingSpinner.getVisibility());
    }

    @Test
    public void windowApiRunsScriptsAndOpensWindows() {
        ActivityController<AppMain> controller = AppTestSupport.start();
        AppMain app = controller.get();
        // A javascript: href with an empty target runs in the current browser: it becomes the last
        // loaded URL while currentUrl still holds index.html.
        app.apiManager.windowApi.open("{\"href\": \"javascript:f(1)\", \"target\": \"\"}");
        assertEquals("javascript:f(1)", shadowOf(app.browserView).getLastLoadedUrl());
        assertEquals("file:///android_asset/index.html", app.browserView.currentUrl);

        // Target window starts a separate AppcloudActivity instead; building it from the captured
        // intent gives it the same extras, and idling lets its load run.
        app.apiManager.windowApi.open("{\"href\": \"http://pages.test/page\", \"target\": \"window\"}");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AppcloudActivity.class.getName(), started.getComponent().getClassName());
        AppcloudActivity window = Robolectric.buildActivity(AppcloudActivity.class, started).setup().get();
        AppTestSupport.idle();
        assertEquals("http://pages.test/page", shadowOf(window.browserView).getLastLoadedUrl());

        controller.destroy();
        assertTrue(app.destroyed);
    }

    /**
     * Sends down, move and up events to the frame holding mainLayout, from (10, 200) to dx, dy
     * away, and reports whether the activity began finishing.
     */
    private static boolean dragFinishes(AppcloudActivity activity, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        float x = 10, y = 200;
        View frame = (View) activity.mainLayout.getParent();
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        return activity.isFinishing();
    }

    private static AppcloudActivity window() {
        return Robolectric.buildActivity(AppcloudActivity.class).setup().get();
    }

    @Test
    public void rightwardSwipeClosesSecondaryWindowOnly() {
        // The same rightward drag of more than 100dp closes a secondary window but not the main
        // activity.
        int dp = com.obvanex.appcloud.util.ScreenUtils.dipToPx(100);
        assertTrue(dragFinishes(window(), dp + 200, 0));
        assertFalse(dragFinishes(AppTestSupport.start().get(), dp + 200, 0));
    }

    @Test
    public void swipeRuleEdges() {
        int dp = com.obvanex.appcloud.util.ScreenUtils.dipToPx(100);
        // From (10, 200), 300 across with 150 down sits exactly at the twice-as-far limit and
        // still closes; 151 down already breaks it.
        assertFalse("not over 100dp", dragFinishes(window(), dp, 0));
        assertTrue("twice as far across", dragFinishes(window(), 300, 150));
        assertFalse("less than twice", dragFinishes(window(), 300, 151));
        assertFalse("leftward", dragFinishes(window(), -300, 0));
    }

    @Test
    public void regionsTakeAndDropViewsAndFragments() {
        AppMain app = AppTestSupport.start().get();
        MainLayout layout = app.mainLayout;
        TextView below = new TextView(app);
        below.setText("x");
        // Measuring at an exact 320 by 400 forces the layout to give the strip below the browser a
        // non-zero height.
        layout.addViewToRegion(MainLayout.alignBottomOfBrowserTag, -1, below);
        layout.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        assertTrue("strip below the browser gets room", below.getMeasuredHeight() > 0);
        assertSame(layout, layout.rightContainer.getParent());
        View bottom = new View(app), middle = new View(app), under = new View(app), strip = new View(app);
        // Region names are plain strings: the literal BOTTOM reaches bottomContainer, and an
        // unknown name such as nowhere must be accepted without throwing.
        layout.addViewToRegion("BOTTOM", 0, bottom);
        layout.addViewToRegion(MainLayout.middleTag, -1, middle);
        layout.addViewToRegion(MainLayout.alignTopOfBrowserTag, -1, strip);
        layout.addViewToRegion("nowhere", -1, new View(app));
        // addToMiddle with layoutTag puts the view at index 0 of the middle container, ahead of
        // the views added there before it.
        layout.addToMiddle(MainLayout.layoutTag, under, new ViewGroup.LayoutParams(-1, -1));
        assertSame(layout.bottomContainer, bottom.getParent());
        assertSame(layout.middleMiddleContainer, middle.getParent());
        assertSame(layout.middleTopContainer, strip.getParent());
        assertSame(under, layout.middleMiddleContainer.getChildAt(0));
        layout.removeViewFromRegion(MainLayout.bottomTag, bottom);
        layout.removeViewFromRegion(MainLayout.topTag, middle);
        assertNull(bottom.getParent());
        assertSame("wrong region removes nothing", layout.middleMiddleContainer, middle.getParent());

        PlainFragment fragment = new PlainFragment();
        // The idle is needed because fragment transactions commit through the main looper.
        // hasFragment with a null fragment is false even when the tag matches.
        layout.showFragment(MainLayout.middleTag, fragment, "plain");
        AppTestSupport.idle();
        assertTrue(layout.hasFragment(fragment, "plain"));
        assertFalse(layout.hasFragment(null, "plain"));
        assertSame(layout.middleMiddleContainer, fragment.getView().getParent());
        layout.removeFragment(fragment, "plain");
        AppTestSupport.idle();
        assertFalse(layout.hasFragment(fragment, "plain"));
    }
}

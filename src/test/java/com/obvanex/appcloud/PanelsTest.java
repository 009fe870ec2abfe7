/*
 * Robolectric tests that start AppMain through AppTestSupport and then drive its header, share bar
 * and popup menu, either through their API objects or through menu-key events. They check the view
 * tree that results. The header helper applies a panel object and an item array, lets queued
 * main-looper work finish, and hands back the rebuilt root view for the assertions. Several tests
 * set static AppFlags fields, so a flag stays in effect for every header call that follows until
 * the test sets it back.
 */
package com.obvanex.appcloud;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvanex.appcloud.app_imusicapp7270.AppMain;
import com.obvanex.appcloud.app_imusicapp7270.R;
import com.obvanex.appcloud.core.layout.HeaderLayout;
import com.obvanex.appcloud.core.layout.ItemView;
import com.obvanex.appcloud.core.layout.PopupMenuLayout;
import com.obvanex.appcloud.group.GroupView;
import com.obvanex.appcloud.util.AppFlags;
import com.obvanex.appcloud.util.ScreenUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest {

    /**
     * The cast throws ClassCastException if the child at that index is not an ItemView, which is
     * how a test fails when an item was not built as one.
     */
    private static ItemView item(ViewGroup root, int index) {
        return (ItemView) root.getChildAt(index);
    }

    /**
     * Runs AppTestSupport.idle() after setStyle so that any work setStyle queued on the main
     * looper has run before the panel's root view is read.
     */
    private static ViewGroup header(AppMain app, String panel, String items) throws Exception {
        app.apiManager.headerApi.setStyle(new JSONObject(panel), new JSONArray(items));
        AppTestSupport.idle();
        return app.apiManager.headerApi.mToolbarPanel.rootView;
    }

    @Test
    public void headerFromStyleLandsInTopRegionAndTapTogglesChecked() {
        AppMain app = AppTestSupport.start().get();
        HeaderLayout header = (HeaderLayout) app.apiManager.headerApi.mToolbarPanel;
        assertSame(app.mainLayout.topContainer, header.panelView.getParent());
        assertEquals(3, header.rootView.getChildCount());
        ItemView third = item(header.rootView, 2);
        assertEquals(3, third.getId());
        assertEquals("发现", third.getText().toString());
        assertEquals(Color.WHITE, third.getCurrentTextColor());
        third.performClick();
        assertTrue(third.isChecked());
        third.performClick();
        assertFalse(third.isChecked());
    }

    @Test
    public void headerItemRules() throws Exception {
        AppMain app = AppTestSupport.start().get();
        // With the items [a, null, b, c], the null entry is skipped, so c is at position 2 and the
        // child at index 2 is expected to show 发现 instead of c.
        ViewGroup root = header(app, "{}", "[{\"text\":\"a\"}, null, {\"text\":\"b\"}, {\"text\":\"c\"}]");
        assertEquals("position counts only non-null items", "发现", item(root, 2).getText().toString());
        // With an empty panel object, the expected text color is this fixed value and not the
        // white seen in the default header.
        assertEquals(-15592942, item(root, 2).getCurrentTextColor());

        // The items arrive as d (layout 4, id 9), m (layout 1, id 7), e (layout 5) and r (layout
        // 3). The expected order is m, r, d, plus a fourth child. d comes last and carries m's id
        // 7 instead of its own 9.
        root = header(app, "{}", "[{\"text\":\"d\",\"layout\":4,\"viewId\":9}, {\"text\":\"m\",\"viewId\":7,\"layout\":1},"
                + "{\"text\":\"e\",\"layout\":5}, {\"text\":\"r\",\"layout\":3}]");
        assertEquals(4, root.getChildCount());
        assertEquals("m", item(root, 0).getText().toString());
        assertEquals("r", item(root, 1).getText().toString());
        assertEquals("deferred after the others", "d", item(root, 2).getText().toString());
        assertEquals("takes the layout 1 item's id", 7, item(root, 2).getId());
        assertEquals("no layout 2 item", -1, item(root, 3).getId());

        header(app, "{}", "[]");
        // This reuses the root from the previous call, so an empty item array must leave its four
        // children in place and not clear the header.
        assertEquals("empty items keep the header", 4, root.getChildCount());

        // discoverTab stays false for the rest of this test. With it false, an item labelled 我的 is
        // expected to show a single space.
        AppFlags.discoverTab = false;
        root = header(app, "{}", "[{\"text\":\"我的\"}]");
        assertEquals(" ", item(root, 0).getText().toString());

        // An item whose href is MiniMusic gets an animation when it is built while the player is
        // playing, and none when it is built while the player is stopped.
        app.controllers.musicPlayer.setPlaying(true);
        root = header(app, "{}", "[{\"text\":\"x\",\"href\":\"MiniMusic\",\"viewId\":1}]");
        assertNotNull("spins while playing", item(root, 0).getAnimation());
        app.controllers.musicPlayer.setPlaying(false);
        root = header(app, "{}", "[{\"text\":\"x\",\"href\":\"MiniMusic\",\"viewId\":1}]");
        assertNull(item(root, 0).getAnimation());
    }

    @Test
    public void headerDisplayModesPlaceTheMiddleRegion() throws Exception {
        AppMain app = AppTestSupport.start().get();
        RelativeLayout.LayoutParams middle = (RelativeLayout.LayoutParams) app.mainLayout.middleContainer.getLayoutParams();
        assertEquals(R.id.layout_top, middle.getRule(RelativeLayout.BELOW));
        assertEquals(0, AppTestSupport.find(app.mainLayout, GroupView.class).size());

        AppFlags.headerDivider = true;
        // headerDivider is set only around this call, because the divider GroupView is expected to
        // be added while this style is applied. Mode 2 swaps BELOW for ALIGN_TOP, so the middle
        // region overlaps the header.
        header(app, "{\"displayMode\":2}", "[]");
        AppFlags.headerDivider = false;
        assertEquals("divider", 1, AppTestSupport.find(app.mainLayout, GroupView.class).size());
        middle = (RelativeLayout.LayoutParams) app.mainLayout.middleContainer.getLayoutParams();
        assertEquals(0, middle.getRule(RelativeLayout.BELOW));
        assertEquals(R.id.layout_top, middle.getRule(RelativeLayout.ALIGN_TOP));

        // Mode 1 puts the middle region back below the top region and drops ALIGN_TOP.
        header(app, "{\"displayMode\":1}", "[]");
        middle = (RelativeLayout.LayoutParams) app.mainLayout.middleContainer.getLayoutParams();
        assertEquals(R.id.layout_top, middle.getRule(RelativeLayout.BELOW));
        assertEquals(0, middle.getRule(RelativeLayout.ALIGN_TOP));

        // With a transparent header and themeVersion 9, mode 1 gives a header 90dp tall with a
        // fully transparent background. The middle region then uses ALIGN_LEFT instead of BELOW
        // and so starts under the header.
        AppFlags.transparentHeader = true;
        AppFlags.themeVersion = 9;
        ViewGroup root = header(app, "{\"displayMode\":1}", "[{\"text\":\"a\"}]");
        assertEquals(ScreenUtils.dipToPx(90), ((LinearLayout.LayoutParams) root.getLayoutParams()).height);
        assertEquals(0, root.getBackground().getAlpha());
        middle = (RelativeLayout.LayoutParams) app.mainLayout.middleContainer.getLayoutParams();
        assertEquals(0, middle.getRule(RelativeLayout.BELOW));
        assertEquals(R.id.layout_top, middle.getRule(RelativeLayout.ALIGN_LEFT));

        AppFlags.transparentHeader = false;
        // Once the transparent flag is off, the header is expected to take a 25dp top margin.
        root = header(app, "{\"displayMode\":1}", "[]");
        assertEquals(ScreenUtils.dipToPx(25), ((LinearLayout.LayoutParams) root.getLayoutParams()).topMargin);
    }

    @Test
    public void shareBarLandsInBottomRegionOnceAndNewStyleRebuildsIt() throws Exception {
        AppMain app = AppTestSupport.start().get();
        ViewGroup bar = app.apiManager.shareApi.mToolbarPanel.rootView;
        assertSame(app.mainLayout.bottomContainer, bar.getParent());
        assertEquals(2, bar.getChildCount());
        app.appUi.applyStyle(new JSONObject("{\"sharebar\":{\"panel\":{},\"items\":[{\"text\":\"一\"}]}}"));
        AppTestSupport.idle();
        assertEquals(1, app.mainLayout.bottomContainer.getChildCount());
        ViewGroup rebuilt = (ViewGroup) app.mainLayout.bottomContainer.getChildAt(0);
        assertNotSame(bar, rebuilt);
        assertEquals("一", item(rebuilt, 0).getText().toString());

        // Calls setContent after onGotNewStyle and before any attributes are set, and checks that
        // the panel still ends up in the bottom region.
        app.apiManager.shareApi.onGotNewStyle();
        app.apiManager.shareApi.setContent(new JSONArray("[{\"text\":\"二\"}]"));
        AppTestSupport.idle();
        assertSame("content before attributes", app.mainLayout.bottomContainer, app.apiManager.shareApi.mToolbarPanel.panelView.getParent());
    }

    private static void menuKey(AppMain app) {
        // Sends only an ACTION_DOWN for the menu key straight to AppMain.onKeyDown, with no
        // matching key-up.
        app.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    }

    @Test
    public void popupMenuTogglesOnMenuKeyAndClosesOnItemTap() throws Exception {
        AppMain app = AppTestSupport.start().get();
        PopupMenuLayout menu = app.appUi.popupMenu;
        assertEquals(2, menu.menuTable.getChildCount());
        ViewGroup second = (ViewGroup) menu.menuTable.getChildAt(1);
        assertEquals("each item once", "设置", item(second, 0).getText().toString());
        assertEquals("关于", item(second, 1).getText().toString());
        menuKey(app);
        assertTrue(menu.popupWindow.isShowing());
        menuKey(app);
        assertFalse(menu.popupWindow.isShowing());
        menuKey(app);
        item(second, 1).performClick();
        assertFalse(menu.popupWindow.isShowing());

        // The menu is read again from appUi after applyStyle, so the check covers whichever menu
        // object serves after the restyle. A panel with enabled set to false must not open.
        app.appUi.applyStyle(new JSONObject("{\"popmenu\":{\"panel\":{\"enabled\":false},\"items\":[{\"text\":\"x\"}]}}"));
        menuKey(app);
        assertFalse("disabled", app.appUi.popupMenu.popupWindow.isShowing());
    }
}

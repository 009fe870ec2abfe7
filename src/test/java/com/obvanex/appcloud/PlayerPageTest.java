/*
 * Robolectric tests of PlayerPageAPI: how it turns a lyric file into lines of text, and how its
 * page moves through showing, status, playlist and destroy. The lyric helper writes an .lrc text
 * to a temporary file and passes it to onGetLyricFile. It then reads back the text of every
 * TextView inside the lyric ScrollView of the front overlay. The player page must already be
 * shown, because the helper takes the first ScrollView found there.
 */
package com.obvanex.appcloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvanex.appcloud.app_imusicapp7270.AppMain;
import com.obvanex.appcloud.core.appui.api.PlayerPageAPI;
import com.obvanex.appcloud.core.appui.clazz.lyric.LyricInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerPageTest {

    /**
     * Returns the lines in view-tree order, which is the order in which the player laid them out.
     * get(0) throws if the overlay holds no ScrollView.
     */
    private static List<String> lyrics(AppMain app, PlayerPageAPI player, String text) throws Exception {
        File file = File.createTempFile("song", ".lrc");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        player.onGetLyricFile(file, new LyricInfo("Song", "Singer"));
        ScrollView scroll = AppTestSupport.find(app.mainLayout.frontOverlay, ScrollView.class).get(0);
        List<String> lines = new ArrayList<String>();
        for (TextView line : AppTestSupport.find(scroll, TextView.class)) {
            lines.add(line.getText().toString());
        }
        return lines;
    }

    @Test
    public void lyricFileParsing() throws Exception {
        AppMain app = AppTestSupport.start().get();
        PlayerPageAPI player = app.apiManager.playerPageApi;
        player.showPlayerPage();
        AppTestSupport.idle();
        // Tag lines like [ti:Song] and lines with no time are dropped, and the rest are sorted by
        // time: 00:01.0 one, 00:05.50 two, 00:59.99 three. The line "one again" carries the stamps
        // 00:01.00 and 01:00 but is expected only once, after 00:59.99, so only its 01:00 stamp
        // places it.
        assertEquals(Arrays.asList("one", "two", "three", "one again"), lyrics(app, player,
                "[ti:Song]\n[00:05.50]two\n[00:01.00][01:00]one again\nno time here\n[00:01.0]one\n[00:59.99]three"));
        // Each file replaces the lines shown before, so only the two new lines are expected, and
        // an empty file leaves none.
        assertEquals(Arrays.asList("one", "two"), lyrics(app, player, "[00:01.00]one\n[00:02.00]two"));
        assertTrue(lyrics(app, player, "").isEmpty());
    }

    @Test
    public void playerPageShowsItemLyricsStatusAndPlaylist() throws Exception {
        AppMain app = AppTestSupport.start().get();
        // The player is taken from the JavaScript interface registered as playerpage, so the test
        // drives the same object the page script would call.
        PlayerPageAPI player = (PlayerPageAPI) shadowOf(app.browserView).getJavascriptInterface("playerpage");
        // A status set before the page is shown must neither open the page nor start the music
        // player.
        player.setStatus(1);
        assertFalse("nothing before the page is shown", player.isShowing() || app.controllers.musicPlayer.isPlaying());
        player.showPlayerPage();
        AppTestSupport.idle();
        // Showing the page twice must still leave exactly one child in the front overlay.
        player.showPlayerPage();
        AppTestSupport.idle();
        assertTrue(player.isShowing());
        assertEquals(1, app.mainLayout.frontOverlay.getChildCount());

        player.setPlayItem(new LyricInfo("Song", "Singer"));
        player.setStatus(1);
        List<String> texts = new ArrayList<String>();
        for (TextView text : AppTestSupport.find(app.mainLayout.frontOverlay, TextView.class)) {
            texts.add(text.getText().toString());
        }
        assertTrue(texts.toString(), texts.contains("Song - Singer") && texts.contains("播放中"));
        assertTrue(app.controllers.musicPlayer.isPlaying());
        player.setStatus(0);
        assertFalse(app.controllers.musicPlayer.isPlaying());

        // switchToPos(1) is checked through the ViewPager's current item. The playlist is the
        // fourth child of the overlay's root; it starts GONE and lists the current item's title
        // once shown.
        player.switchToPos(1);
        assertEquals(1, AppTestSupport.find(app.mainLayout.frontOverlay, android.support.v4.view.ViewPager.class).get(0).getCurrentItem());
        View playlist = ((android.view.ViewGroup) app.mainLayout.frontOverlay.getChildAt(0)).getChildAt(3);
        assertEquals(View.GONE, playlist.getVisibility());
        player.showOrHidePlaylist();
        assertEquals(View.VISIBLE, playlist.getVisibility());
        assertEquals("Song", ((TextView) ((android.view.ViewGroup) playlist).getChildAt(0)).getText().toString());

        // onDestroy must remove the page from the front overlay and clear the showing state.
        player.onDestroy(app);
        assertEquals(0, app.mainLayout.frontOverlay.getChildCount());
        assertFalse(player.isShowing());
    }
}

/*
 * The constructor builds the whole page and adds it to the front overlay at once, so creating a
 * PlayerPage shows it and destroy takes it down. setStatus also keeps the window's music player
 * state, which destroy resets to not playing.
 */
package com.obvanex.appcloud.core.appui;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.lyric.LyricInfo;
import com.obvanex.appcloud.group.GalleryAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The native player page, shown in the main layout's front overlay: the playing item, the play
 * status, a pager of the item page and the lyric page, and the playlist of the items played.
 */
public final class PlayerPage {
    public static final int STATUS_PLAYING = 1;
    /**
     * Matches a time tag [mm:ss] or [mm:ss.f], where the fraction may have any number of digits;
     * tags such as [ar:name] do not match.
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:\\.(\\d+))?\\]");

    public final LinearLayout pageView;
    public final TextView titleView, statusView, itemView;
    public final LinearLayout lyricView, playlistView;
    public final ViewPager pager;
    private final AppcloudActivity activity;

    public PlayerPage(AppcloudActivity activity) {
        this.activity = activity;
        pageView = new LinearLayout(activity);
        pageView.setOrientation(LinearLayout.VERTICAL);
        pageView.setBackgroundColor(0xFF202020);
        titleView = addText(pageView);
        statusView = addText(pageView);
        itemView = new TextView(activity);
        itemView.setTextColor(Color.WHITE);
        lyricView = new LinearLayout(activity);
        lyricView.setOrientation(LinearLayout.VERTICAL);
        ScrollView lyricScroll = new ScrollView(activity);
        lyricScroll.addView(lyricView);
        pager = new ViewPager(activity);
        pager.setAdapter(new GalleryAdapter(Arrays.asList(itemView, lyricScroll)));
        // A height of 0 with weight 1 gives the pager all the height left over by the text rows
        // and the playlist.
        pageView.addView(pager, new LinearLayout.LayoutParams(-1, 0, 1));
        playlistView = new LinearLayout(activity);
        playlistView.setOrientation(LinearLayout.VERTICAL);
        playlistView.setVisibility(View.GONE);
        pageView.addView(playlistView);
        activity.mainLayout.frontOverlay.addView(pageView, new ViewGroup.LayoutParams(-1, -1));
    }

    private static TextView addText(ViewGroup parent) {
        TextView text = new TextView(parent.getContext());
        text.setTextColor(Color.WHITE);
        parent.addView(text);
        return text;
    }

    public void setPlayItem(LyricInfo info) {
        titleView.setText(info.title);
        itemView.setText(info.title + " - " + info.singer);
        // Each call appends a row, so playing the same item twice lists it twice.
        addText(playlistView).setText(info.title);
    }

    /** Shows the file's timed lines in time order; a line without a time is left out. */
    public void setLyricFile(File file, LyricInfo info) {
        TreeMap<Long, String> lines = new TreeMap<Long, String>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            for (String line; (line = reader.readLine()) != null; ) {
                Matcher tag = TIME_TAG.matcher(line);
                List<Long> times = new ArrayList<Long>();
                int textStart = 0;
                // Only tags that follow one another from the start of the line count, and the
                // first gap ends them. For example, "[00:10]a[00:20]b" keeps just 10000 ms, with
                // the text "a[00:20]b".
                while (tag.find() && tag.start() == textStart) {
                    // The fraction is padded and cut to three digits, that is milliseconds: "5"
                    // gives 500, "12" gives 120 and "1234" gives 123. A tag with no fraction
                    // counts as 0.
                    String fraction = tag.group(3) == null ? "0" : (tag.group(3) + "00").substring(0, 3);
                    // For example, [01:02.5] gives 1×60000 + 2×1000 + 500 = 62500 ms.
                    times.add(Long.parseLong(tag.group(1)) * 60000 + Long.parseLong(tag.group(2)) * 1000
                            + Long.parseLong(fraction));
                    textStart = tag.end();
                }
                for (Long time : times) {
                    // Several tags on one line store the same text at each of their times; a later
                    // line with the same time replaces the earlier one in the map.
                    lines.put(time, line.substring(textStart).trim());
                }
            }
            reader.close();
        } catch (Exception e) {
            // A failure anywhere leaves no lyrics at all, rather than a partial list.
            lines.clear();
        }
        lyricView.removeAllViews();
        for (String line : lines.values()) {
            addText(lyricView).setText(line);
        }
    }

    public void setStatus(int status) {
        // Only STATUS_PLAYING counts as playing; any other value shows the paused label.
        boolean playing = status == STATUS_PLAYING;
        statusView.setText(playing ? "播放中" : "已暂停");
        activity.controllers.musicPlayer.setPlaying(playing);
    }

    public void switchToPos(int position) {
        // Position 0 is the item text and 1 is the lyric page, in the adapter's order.
        pager.setCurrentItem(position);
    }

    public void togglePlaylist() {
        playlistView.setVisibility(playlistView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void destroy() {
        activity.mainLayout.frontOverlay.removeView(pageView);
        activity.controllers.musicPlayer.setPlaying(false);
    }
}

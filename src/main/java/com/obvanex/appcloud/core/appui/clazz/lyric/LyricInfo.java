/*
 * Immutable; the player page shows the title alone and as "title - singer", and lists the title in
 * its playlist.
 */
package com.obvanex.appcloud.core.appui.clazz.lyric;

/**
 * The playing item as the player page shows it.
 */
public final class LyricInfo {
    public final String title;
    public final String singer;

    public LyricInfo(String title, String singer) {
        this.title = title;
        this.singer = singer;
    }
}

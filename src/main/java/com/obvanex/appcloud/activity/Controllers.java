/*
 * Holds the small helpers that the layouts reach through the window, one set per AppcloudActivity.
 * picViewer stays null until the window assigns the gallery API after building ApiManager.
 */
package com.obvanex.appcloud.activity;

import com.obvanex.appcloud.core.appui.api.Gallery_API;

/**
 * What the layouts ask of the window: the music player's state (set by the player page), the
 * picture viewer (the gallery API) and closing the window.
 */
public final class Controllers {
    public final MusicPlayer musicPlayer = new MusicPlayer();
    public final ActivityManager activityManager;
    public Gallery_API picViewer;

    Controllers(AppcloudActivity activity) {
        activityManager = new ActivityManager(activity);
    }

    public static final class MusicPlayer {
        /**
         * Written by the player page's setStatus and reset to false when that page is destroyed.
         */
        private boolean playing;

        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }
    }

    public static final class ActivityManager {
        private final AppcloudActivity activity;

        ActivityManager(AppcloudActivity activity) {
            this.activity = activity;
        }

        public void finishActivity() {
            activity.finish();
        }
    }
}

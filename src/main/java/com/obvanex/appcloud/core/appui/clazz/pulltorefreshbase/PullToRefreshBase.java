/*
 * Only a holder of the pull listener interface.
 */
package com.obvanex.appcloud.core.appui.clazz.pulltorefreshbase;

/**
 * What a pull-to-refresh view tells of a pull.
 */
public final class PullToRefreshBase {

    public interface OnPullListener {
        /** percent: how far the pull went, 1 being a full pull; negative upwards. */
        void onPull(float percent);
    }

    /**
     * Private, so the holder class is never instantiated.
     */
    private PullToRefreshBase() {
    }
}

/*
 * Holds at most one PlayerPage and forwards lyric, play item, status, position and playlist
 * commands to it, ignoring them while none exists. showPlayerPage creates the page on first call.
 * isShowing reports only whether it exists. onDestroy destroys and nulls the page, after which
 * every forward is a no-op again.
 */
package com.obvanex.appcloud.core.appui.api;

import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.PlayerPage;
import com.obvanex.appcloud.core.appui.clazz.WebInterface;
import com.obvanex.appcloud.core.appui.clazz.lyric.LyricInfo;

import java.io.File;

public class PlayerPageAPI extends BaseAPI {

    public static final String INTERFACE_NAME = "playerpage";
    public static final String TAG = "PlayerPageAPI";

    private PlayerPage mPlayerPage;

    public PlayerPageAPI(AppcloudActivity activity) {
        super(activity);
    }


    public WebInterface getInheritInterface(WebView web_view) {
        return null;
    }

    public WebInterface getNewInterface(WebView web_view) {
        return null;
    }

    @Override
    public String getInterfaceName() {
        return INTERFACE_NAME;
    }

    public void showPlayerPage() {
        // Later calls reuse the existing page and change nothing.
        if (mPlayerPage == null) {
            mPlayerPage = new PlayerPage(mActivity);
        }
    }

    public boolean isShowing() {
        // True from the first showPlayerPage until onDestroy, whether or not the page is on
        // screen.
        if (mPlayerPage == null) {
            return false;
        }

        return true;
    }

    /**
     * Runs on the caller's thread, as do setPlayItem and setStatus, unlike the two methods below
     * that post to the UI thread.
     */
    public void onGetLyricFile(File file, LyricInfo info) {
        if (mPlayerPage != null) {
            mPlayerPage.setLyricFile(file, info);
        }
    }

    public void setPlayItem(LyricInfo lyrinfo) {
        if (mPlayerPage != null) {
            mPlayerPage.setPlayItem(lyrinfo);
        }
    }

    public void setStatus(int status) {
        if (mPlayerPage != null) {
            mPlayerPage.setStatus(status);
        }
    }

    @Override
    public void onDestroy(AppcloudActivity activity) {
        super.onDestroy(activity);
        if (mPlayerPage != null) {
            mPlayerPage.destroy();
            mPlayerPage = null;
        }
    }

    public void switchToPos(final int position) {
        if (mPlayerPage != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because onDestroy may null the page
                    // between posting and running.
                    if (mPlayerPage != null) {
                        mPlayerPage.switchToPos(position);
                    }
                }
            });
        }
    }


    public void showOrHidePlaylist() {
        if (mPlayerPage != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPlayerPage != null) {
                        mPlayerPage.togglePlaylist();
                    }
                }
            });
        }
    }

}

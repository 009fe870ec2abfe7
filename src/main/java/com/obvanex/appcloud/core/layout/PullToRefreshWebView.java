/*
 * Measures the vertical distance between a touch's down and up events and hands it to the listener
 * as a fraction of PULL_DISTANCE dp. Every event is still passed on to the normal web view
 * handling.
 */
package com.obvanex.appcloud.core.layout;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.obvanex.appcloud.core.appui.clazz.pulltorefreshbase.PullToRefreshBase;
import com.obvanex.appcloud.util.ScreenUtils;

/**
 * A web view that reports each finished pull, in units of PULL_DISTANCE dp: down while the page
 * is at its top (positive), or up (negative).
 */
public class PullToRefreshWebView extends WebView {
    public static final int PULL_DISTANCE = 100;
    private PullToRefreshBase.OnPullListener onPullListener;
    private float downY;

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public void setOnPullListener(PullToRefreshBase.OnPullListener listener) {
        onPullListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && onPullListener != null) {
            // Example: at density 2, PULL_DISTANCE is 200 px, so a 300 px drag down at the top
            // reports 1.5 and a 100 px drag up reports -0.5. Downward drags away from the top, and
            // taps with no movement, report nothing.
            float pulled = ev.getY() - downY;
            if (pulled < 0 || (pulled > 0 && getScrollY() == 0)) {
                onPullListener.onPull(pulled / ScreenUtils.dipToPx(PULL_DISTANCE));
            }
        }
        return super.onTouchEvent(ev);
    }
}

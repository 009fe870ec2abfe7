/*
 * Extends ViewPager with a tap route and an auto-advancing preview. previewStep moves to the next
 * page, wrapping by the adapter's count, and reposts itself, so once started it repeats every
 * PREVIEW_DELAY ms. playing keeps the step from being posted twice, and pausePreview clears both
 * the flag and the pending step.
 */
package com.obvanex.appcloud.group;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * A pager of pictures. A tap on a page reaches the item click listener. A preview turns the
 * pages one after another, back to the first after the last, until it is paused.
 */
public class GalleryPager extends ViewPager {
    /**
     * Milliseconds between preview steps, and before the first step.
     */
    public static final long PREVIEW_DELAY = 3000L;

    public interface OnItemClickListener {
        void onItemClick(int cur);
    }

    public String[] titles = new String[0];
    private OnItemClickListener onItemClickListener;
    private boolean playing;
    private final Runnable previewStep = new Runnable() {
        @Override
        public void run() {
            // Example: with 4 pages, page 3 goes to (3 + 1) % 4 = 0.
            showPage((getCurrentPage() + 1) % getPagerAdapter().getCount());
            postDelayed(this, PREVIEW_DELAY);
        }
    };

    public GalleryPager(Context context) {
        super(context);
    }

    public int getCurrentPage() {
        return getCurrentItem();
    }

    public PagerAdapter getPagerAdapter() {
        return getAdapter();
    }

    public void showPage(int page) {
        setCurrentItem(page);
    }

    public void setGalleryAdapter(GalleryAdapter adapter) {
        setAdapter(adapter);
    }

    public void setStartPage(int page) {
        setCurrentItem(page);
    }

    public void setPageChangeListener(OnPageChangeListener listener) {
        setOnPageChangeListener(listener);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    void onPageClick(int page) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(page);
        }
    }

    public void startPreview() {
        // Needs an adapter with at least one page. Calling it while already playing does nothing,
        // so steps never double up.
        if (!playing && getPagerAdapter() != null && getPagerAdapter().getCount() > 0) {
            playing = true;
            postDelayed(previewStep, PREVIEW_DELAY);
        }
    }

    public void pausePreview() {
        playing = false;
        removeCallbacks(previewStep);
    }

    public boolean getisPlaying() {
        return playing;
    }

    public String getViewPicTitle() {
        int page = getCurrentPage();
        // Pages beyond the titles array, e.g. page 5 with three titles, give an empty title.
        return page < titles.length ? titles[page] : "";
    }
}

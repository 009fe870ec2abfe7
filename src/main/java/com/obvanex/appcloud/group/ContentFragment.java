/*
 * Base of the discover pages. It holds, as public fields, whatever a page type needs, from the
 * pull layout to the gallery pieces, so the adapter and the page API can reach them directly.
 * Subclasses override the two hooks, and onDestroyView calls clearContentView after the
 * framework's own teardown.
 */
package com.obvanex.appcloud.group;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageSwitcher;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.layout.PullLayout;

/**
 * A page of the discover pager. initContentView runs once its view exists; clearContentView
 * when the view goes.
 */
public abstract class ContentFragment extends Fragment {
    public PageData pageData;
    public MessageHandler scrollHandler;
    public GalleryBitmapSource bitmapSource;
    public PullLayout pullLayout;
    public GalleryPager galleryPager;
    public ImageSwitcher imageSwitcher;
    public String tag;
    public String scrollUrl;

    public ContentFragment() {
    }

    /**
     * The byte argument is ignored; this builds the same empty fragment as the no-argument
     * constructor.
     */
    protected ContentFragment(byte kind) {
    }

    public void initContentView() {
    }

    public void clearContentView() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearContentView();
    }

    /**
     * The page's handler on the main thread. The activity it is given may still be null, so it
     * keeps none.
     */
    public static class MessageHandler extends Handler {

        public MessageHandler(AppcloudActivity activity) {
            super(Looper.getMainLooper());
        }
    }
}

/*
 * applyStyle replaces the gallery: it drops the old views, puts one ZoomImageView per picture into
 * a new pager in the middle region, and loads the bitmaps in the background. viewSinglePic lays
 * one picture over the front overlay and sets the picViewer's flag and index; removeSingleView
 * undoes both. destroy removes the views and then releases the pager.
 */
package com.obvanex.appcloud.core.appui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.b.a.b.d_2;
import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.ZoomImageView;
import com.obvanex.appcloud.core.layout.MainLayout;
import com.obvanex.appcloud.group.GalleryAdapter;
import com.obvanex.appcloud.group.GalleryPager;
import com.obvanex.appcloud.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The picture gallery of the gallery API: the style's pictures ({"pictures": [{url, title}]})
 * in a pager over the browser, and a single picture shown alone over everything.
 */
public final class GalleryManager {
    public GalleryPager galleryView;
    private final AppcloudActivity activity;
    private JSONArray pictures = new JSONArray();
    private ZoomImageView singleView;

    public GalleryManager(AppcloudActivity activity) {
        this.activity = activity;
    }

    public void applyStyle(String json) {
        removeViews();
        JSONArray given = JsonUtils.optArray(JsonUtils.parseObject(json), "pictures");
        // A style with no "pictures" key gives an empty array, and so an empty pager rather than
        // null.
        pictures = given != null ? given : new JSONArray();
        final List<ZoomImageView> views = new ArrayList<ZoomImageView>();
        final String[] urls = new String[pictures.length()];
        String[] titles = new String[pictures.length()];
        // urls, titles and views share indexes: picture i has urls[i], titles[i] and views.get(i).
        for (int i = 0; i < pictures.length(); i++) {
            urls[i] = JsonUtils.optString(pictures.optJSONObject(i), "url", null);
            titles[i] = JsonUtils.optString(pictures.optJSONObject(i), "title", "");
            views.add(new ZoomImageView(activity));
        }
        galleryView = new GalleryPager(activity);
        galleryView.titles = titles;
        galleryView.setGalleryAdapter(new GalleryAdapter(views));
        activity.mainLayout.addViewToRegion(MainLayout.middleTag, -1, galleryView);
        // Views are only touched from the main looper; the thread below just walks the URLs in
        // index order and posts each bitmap to its view.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < urls.length; i++) {
                    final Bitmap bitmap = d_2.a().load(urls[i]);
                    final ZoomImageView view = views.get(i);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
    }

    public JSONObject getPictures() {
        JSONObject result = new JSONObject();
        try {
            result.put("pictures", pictures);
        } catch (Exception e) {
            // a fixed key and an array never fail
        }
        return result;
    }

    public void preview() {
        if (galleryView != null) {
            galleryView.startPreview();
        }
    }

    public void viewSinglePic(int index) {
        // Out-of-range indexes are ignored: with 4 pictures, 4 and -1 do nothing, while 0 to 3 go
        // on.
        if (galleryView == null || index < 0 || index >= pictures.length()) {
            return;
        }
        galleryView.pausePreview();
        galleryView.showPage(index);
        // Any earlier single picture is removed first, so at most one lies over the overlay; this
        // also clears the flag, which is set again below.
        removeSingleView();
        singleView = new ZoomImageView(activity);
        singleView.setBackgroundColor(0xFF000000);
        singleView.setImageBitmap(d_2.a().a(JsonUtils.optString(pictures.optJSONObject(index), "url", null)));
        // -1 by -1 is MATCH_PARENT in both directions, so the black view covers the whole overlay.
        activity.mainLayout.frontOverlay.addView(singleView, new ViewGroup.LayoutParams(-1, -1));
        activity.controllers.picViewer.setViewSinglePicFlag(true);
        activity.controllers.picViewer.setViewPicIndex(index);
    }

    public JSONObject getCurrentPicture() {
        // optJSONObject gives null when the current page has no matching picture.
        return galleryView == null ? null : pictures.optJSONObject(galleryView.getCurrentPage());
    }

    private void removeSingleView() {
        if (singleView != null) {
            activity.mainLayout.frontOverlay.removeView(singleView);
            singleView = null;
        }
        // Cleared even when no single view was shown.
        activity.controllers.picViewer.setViewSinglePicFlag(false);
    }

    public void removeViews() {
        removeSingleView();
        if (galleryView != null) {
            activity.mainLayout.removeViewFromRegion(MainLayout.middleTag, galleryView);
        }
    }

    public void release() {
        if (galleryView != null) {
            galleryView.pausePreview();
            galleryView = null;
        }
    }

    public void destroy() {
        // removeViews needs galleryView, so it must run before release drops the reference.
        removeViews();
        release();
    }
}

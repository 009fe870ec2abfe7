/*
 * Shows a looping image carousel above a pull-to-refresh web page, and drives both through one
 * message handler, scrollHandler. Lifecycle and visibility callbacks, the pager listeners and the
 * pull listener only post message codes, so the handler does the work in the order the messages
 * were posted. msgReload parses the gallery JSON into URLs and links and hands the URLs to
 * bitmapSource. The loaded images come back through setZoomImages, and the backgrounds are applied
 * by code 525 and by PageChangeListener. Auto-scroll reposts itself every five seconds until
 * msgStopScroll, hiding the fragment or onDestroy removes the pending step.
 */
package com.obvanex.appcloud.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp7270.R;
import com.obvanex.appcloud.common.AppFlags;
import com.obvanex.appcloud.core.appui.clazz.ZoomImageView;
import com.obvanex.appcloud.core.appui.clazz.pulltorefreshbase.PullToRefreshBase;
import com.obvanex.appcloud.core.layout.PullLayout;
import com.obvanex.appcloud.core.layout.PullToRefreshWebView;
import com.obvanex.appcloud.util.ScreenUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮播主类
 */

public final class GalleryFragment extends ContentFragment implements ViewSwitcher.ViewFactory {
    /**
     * On becoming visible, this records the page as current, shows it from the pull layout's cache
     * or requests it, and starts auto-scroll only when there are at least two images. On hiding,
     * it cancels the pending auto-scroll step. pageUrl itself is stored in pageData.currentUrl
     * because onResume compares the two by reference.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {//fragment visible
            AppFlags.fragmentVisible = true;
            pageData.currentUrl = pageUrl;
            activity.appUi.dataCenter.setCurFragment(this);
            if (pageUrl != null) {
                // A cache miss makes the pull layout fetch the page; a hit is shown through the
                // activity's page loader.
                if (pullLayout.getCachedPage(pageUrl) == null) {
                    pullLayout.requestPage(pageUrl);
                } else {
                    activity.pageLoader.loadPage(pageUrl, null);
                }
            }
            if (bitmapSource.imageList.size() > 1) {
                scheduleNextScroll();
            }
        } else {//fragment hidden
            scrollHandler.sendEmptyMessage(msgStopScroll);
        }
    }

    /**
     * This field is static, so the URLs parsed by msgReload are shared by every instance. Index i
     * of galleryUrls and of galleryLinks come from the same JSON entry.
     */
    public static String[] galleryUrls;
    public String[] galleryLinks;
    private String pageUrl;
    public GroupView groupView;
    private AppcloudActivity activity;
    /**
     * Set by msgInitView; onResume refreshes the node only after this is true.
     */
    public boolean contentLoaded;
    private Object lock = new Object();
    private boolean isReady, isPaused;

    public PullToRefreshWebView pullRefreshWebView;

    private int currentPosition = 0;
    public Context context;
    public GalleryAdapter imageAdapter;
    public ImageView imageView;
    protected View rootView;
    FrameLayout.LayoutParams topLayoutParams;
    FrameLayout.LayoutParams coverLayoutParams;
    public RelativeLayout footLayout;
    public LinearLayout headerLayout;
    public LinearLayout coverLayout;
    public LinearLayout headLayout;
    LinearLayout.LayoutParams headLayoutParams;
    /**
     * Direction of the auto-scroll bounce: false moves to higher pages, true moves back toward
     * page 0.
     */
    public boolean reverse;

    /**
     * These are constant variables, which lets the handler use them as case labels.
     */
    protected final int msgAutoScroll = 0x01;
    protected final int msgStopScroll = 0x02;
    protected final int msgResumeScroll = 0x03;
    protected final int msgSetPosition = 0x04;
    protected final int msgInitView = 0x06;
    protected final int msgReload = 0x07;
    /**
     * The handler also uses the literals 5 and 525, and new message codes must not collide with
     * them.
     */
    protected final int msgClear = 89;

    /**
     * Delay in milliseconds between auto-scroll steps, and before auto-scroll restarts after a
     * drag.
     */
    protected final long autoScrollDelay = 5000L;

    public GalleryFragment() {
    }

    /**
     * Builds the handler, then stores the activity and creates the bitmap source and pull layout
     * that the handler cases use.
     */
    public GalleryFragment(AppcloudActivity context) {
        super((byte) 0);
        this.context = context;
        scrollHandler = new ContentFragment.MessageHandler(activity) {

            @Override
            public void handleMessage(Message m) {
                switch (m.what) {
                    // The carousel bounces between its ends instead of wrapping. With 3 pages
                    // starting at 0, going forward gives 1 and then 2, where 2 >= 3 - 1 sets
                    // reverse. Going backward gives 1 and then 0, which clears reverse, so the
                    // order is 0,1,2,1,0,1.
                    case msgAutoScroll:
                        if (reverse) {
                            currentPosition = galleryPager.getCurrentPage() - 1;
                            if (currentPosition < 0) currentPosition = 0;
                            if (currentPosition == 0) {
                                reverse = false;
                            }
                        } else {
                            currentPosition = galleryPager.getCurrentPage() + 1;
                            if (currentPosition >= galleryPager.getPagerAdapter().getCount() - 1) {
                                reverse = true;
                            }
                        }
                        galleryPager.showPage(currentPosition);
                        // Removing any pending step before posting leaves exactly one auto-scroll
                        // step queued after this case, so repeated runs do not speed the carousel
                        // up.
                        if (hasMessages(msgAutoScroll)) {
                            removeMessages(msgAutoScroll);
                        }
                        sendEmptyMessageDelayed(msgAutoScroll, autoScrollDelay);
                        break;
                    // Restarts the cycle after the full delay without moving the page now.
                    case msgResumeScroll:
                        sendEmptyMessageDelayed(msgAutoScroll, autoScrollDelay);
                        break;
                    // Only records the position, which case 525 and setZoomImages read; the
                    // auto-scroll case overwrites it from the pager's current page.
                    case msgSetPosition:
                        currentPosition = m.arg1;
                        break;
                    case msgStopScroll:
                        if (hasMessages(msgAutoScroll)) {
                            removeMessages(msgAutoScroll);
                        }
                        break;
                    // Posted by refreshBackground. It queues the next auto-scroll step and sets
                    // the switcher background for the current position: 0 uses Left, 1 uses
                    // Middle, and every higher position uses Right.
                    case 525:
                        scheduleNextScroll();
                        if (currentPosition == 0) {
                            imageSwitcher.setBackground(new BitmapDrawable(bitmapSource.backgrounds.get(GalleryBitmapSource.Position.Left)));
                        } else if (currentPosition == 1) {
                            imageSwitcher.setBackground(new BitmapDrawable(bitmapSource.backgrounds.get(GalleryBitmapSource.Position.Middle)));
                        } else {
                            imageSwitcher.setBackground(new BitmapDrawable(bitmapSource.backgrounds.get(GalleryBitmapSource.Position.Right)));
                        }
                        break;
                    // Posted by the pull listener with the pull percent truncated to int, so a
                    // pull of 0.7 arrives as 0 and changes nothing. A positive pull at scroll
                    // offset 0 expands the group view, and a negative pull at the maximum offset
                    // collapses it; the cover alpha, out of 255, changes with it.
                    case 5:
                        if (groupView.scrollOffset == 0 && m.arg1 > 0) {
                            groupView.expand();
                            coverLayout.getBackground().setAlpha(80);
                        } else if (groupView.scrollOffset == groupView.maxScrollOffset && m.arg1 < 0) {
                            groupView.collapse();
                            coverLayout.getBackground().setAlpha(100);
                        }
                        break;
                    // Binds the pull layout's web view to pageUrl, puts the pull layout in the
                    // footer and forwards pull progress to case 5. footLayout is assigned only in
                    // onCreateView, so this case needs the view to exist first.
                    case msgInitView://初始化界面
                        groupView.setRatio(1.0F);
                        contentLoaded = true;
                        AppFlags.contentInitialized = true;
                        pullRefreshWebView = pullLayout.webView;
                        pullLayout.pageUrl = pageUrl;
                        pullLayout.bindWebView(pullLayout.webView, pageUrl);
                        footLayout.addView(pullLayout);
                        Log.v("DevLog", "------------------------------->G1:" + pullLayout);
                        pullRefreshWebView.setOnPullListener(new PullToRefreshBase.OnPullListener() {

                            @Override
                            public void onPull(float percent) {
                                Message m=new Message();
                                m.arg1=(int)percent;
                                m.what=5;
                                scrollHandler.sendMessage(m);
                            }

                        });
                        break;
                    case msgReload:
                        // The pager is created on the first reload and kept afterwards, so later
                        // reloads only refresh the URLs and links.
                        if (galleryPager == null) {
                            headLayout.removeAllViews();
                            galleryPager = new GalleryPager(context);
                            headLayout.addView(galleryPager);
                        }
                        JSONArray objGalleryArray = activity.appUi.dataCenter.objGalleryArray;
                        galleryUrls = new String[objGalleryArray.length()];
                        galleryLinks = new String[objGalleryArray.length()];
                        // Each entry needs a url string and an attachment field that itself holds
                        // JSON text with an href. An entry that fails to parse is logged and
                        // leaves its slots null, or only its link slot if the url was already
                        // read. The click listener skips null links.
                        for (int i = 0; i < objGalleryArray.length(); i++) {
                            try {
                                JSONObject entry = objGalleryArray.getJSONObject(i);
                                galleryUrls[i] = entry.getString("url");
                                JSONObject attachment = new JSONObject(entry.getString("attachment"));
                                galleryLinks[i] = attachment.getString("href");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Every slot is passed to the bitmap source, null ones included.
                        bitmapSource.loadImages(galleryUrls);
                        break;
                    case msgClear:
                        // Release runs only when footLayout exists and holds child views.
                        if (footLayout != null && footLayout.getChildCount() != 0) {
                            footLayout.removeAllViews();
                            // The pull layout is released only after it has been detached from the
                            // footer.
                            pullLayout.release();
                            AppFlags.contentCleared = true;
                        }
                        break;
                }

            }

        };
        activity = context;
        tag = "first";
        bitmapSource = new GalleryBitmapSource(this);
        pullLayout = new PullLayout(context);
    }

    /**
     * Queues one auto-scroll step after the delay; steps already queued are left in place.
     */
    public void scheduleNextScroll() {
        scrollHandler.sendEmptyMessageDelayed(msgAutoScroll, autoScrollDelay);
    }

    /**
     * The ImageSwitcher calls this once setFactory runs in onCreateView. Each call makes a new
     * centered ImageView on a light grey background, and imageView keeps the last one made.
     */
    @Override
    public View makeView() {
        imageView = new ImageView(this.context);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setBackgroundColor(0xFFCCCCCC);
        return imageView;

    }

    /**
     * Nothing happens before msgReload has created the pager. The adapter and start page are set
     * only when the pager has no adapter yet, so later calls keep the existing pages. The
     * page-change and click listeners are replaced on every call.
     */
    public void setZoomImages(List<ZoomImageView> imageViews) {
        if (galleryPager != null) {
            if (galleryPager.getPagerAdapter() == null) {
                imageAdapter = new GalleryAdapter(imageViews);
                galleryPager.setGalleryAdapter(imageAdapter);
                galleryPager.setStartPage(currentPosition);
            }
            galleryPager.setPageChangeListener(new PageChangeListener(imageSwitcher, bitmapSource));
            galleryPager.setOnItemClickListener(new GalleryPager.OnItemClickListener() {
                @Override
                public void onItemClick(int cur) {
                    Log.v("DevLog", "------------------------recevice:" + cur);
                    // Opens the tapped page's link in a window, but only when that entry's href
                    // was parsed.
                    if (galleryLinks != null && galleryLinks[cur] != null) {
                        activity.navigator.open(galleryLinks[cur], "window");
                    }
                }
            });
        }
    }

    // 立即刷新背景图并继续自动轮播
    public void refreshBackground() {
        // With no delay, code 525 runs on the handler after any messages already queued.
        Message message = new Message();
        message.what = 525;
        scrollHandler.sendMessageDelayed(message, 0L);
    }

    /**
     * Setup is posted rather than run directly, so it follows any message already queued.
     */
    @Override
    public void initContentView() {
        scrollHandler.sendEmptyMessage(msgInitView);
    }

    @Override
    public void clearContentView() {
        // Clearing also goes through the handler, so it runs after any pending init or reload.
        scrollHandler.sendEmptyMessage(msgClear);
    }

    /**
     * Keeps auto-scroll and the background in step with the pager. A drag stops the auto-scroll,
     * returning to idle restarts it after the delay, and selecting a page swaps the switcher
     * background.
     */
    public final class PageChangeListener implements ViewPager.OnPageChangeListener {
        boolean scrolling = false;
        private int currentPage = 0;
        private ImageSwitcher switcher;
        private GalleryBitmapSource adapter;


        public PageChangeListener(ImageSwitcher switcher, GalleryBitmapSource adapter) {
            this.switcher = switcher;
            this.adapter = adapter;
            currentPage = galleryPager.getCurrentPage();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 0 and 1 are ViewPager's idle and dragging states; the settling state, 2, is ignored.
            switch (state) {
                case 0:
                    scrollHandler.sendEmptyMessageDelayed(msgAutoScroll, autoScrollDelay);
                    break;
                case 1:
                    scrollHandler.sendEmptyMessage(msgStopScroll);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            currentPage = position;

            // Only pages 0 to 2 get a background here, so selecting a higher page keeps the
            // previous one. Case 525 instead uses Right for any position above 1.
            if (currentPage == 0) {
                switcher.setBackground(toDrawable(adapter.backgrounds.get(GalleryBitmapSource.Position.Left)));
            } else if (currentPage == 1) {
                switcher.setBackground(toDrawable(adapter.backgrounds.get(GalleryBitmapSource.Position.Middle)));
            } else if (currentPage == 2) {
                switcher.setBackground(toDrawable(adapter.backgrounds.get(GalleryBitmapSource.Position.Right)));
            }

        }

        private Drawable toDrawable(Bitmap source) {
            return new BitmapDrawable(source);
        }
    }

    /**
     * Needs arguments holding url_arg, and optionally scroller, as
     * TabbedGroupFragment.createFragments supplies; getArguments returns null otherwise and this
     * throws. Handing scrollHandler to pageData lets code that holds pageData post messages to
     * this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle _args = getArguments();
        pageUrl = _args.getString("url_arg");
        scrollUrl = _args.getString("scroller");
        activity.appUi.dataCenter.scrollerType = true;
        pageData.handler = scrollHandler;//用于更新滚动图片
        Log.v("DevLog", "------------------------first on create");
        if (scrollUrl != null) {
            activity.appUi.dataCenter.setNodeString(scrollUrl, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageUrl != null && contentLoaded) {
            // Reference comparison: this is true only while pageData still holds the same String
            // object that setUserVisibleHint stored.
            if (pageData.currentUrl == pageUrl) {
                AppFlags.fragmentVisible = true;
                activity.appUi.dataCenter.refreshNode();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v("DevLog", "________________fragment out");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v("DevLog", "________________fragment Des");
        // rootView is reused by onCreateView, so it is detached here to be added to a new parent later.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending message, including a queued auto-scroll step, so none runs after
        // destruction.
        scrollHandler.removeCallbacksAndMessages(null);
        Log.v("DevLog", "________________fragment all Des");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v("DevLog", "---------------------------------creat first frag view:");
        // The view tree is built once and reused when the view is recreated; onDestroyView
        // detaches it so it can be returned here again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.group_fragment, container, false);
            headerLayout = (LinearLayout) rootView.findViewById(R.id.gallery_height);
            imageSwitcher = (ImageSwitcher) rootView.findViewById(R.id.gallery_background);
            imageSwitcher.setFactory(this);
            coverLayout = (LinearLayout) rootView.findViewById(R.id.gallery_cover);
            // The cover is black at alpha 70 of 255; pull handling later changes the alpha to 80
            // or 100.
            coverLayout.setBackgroundColor(0xFF000000);
            coverLayout.getBackground().setAlpha(70);
            Log.v("DevLog", "----------------------------->>>>>" + coverLayout.isShown());
            groupView = (GroupView) rootView.findViewById(R.id.vertu);
            topLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            headLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A level above 30 gives an 85dp top margin, with a 130dp header for 31 or 32 and a
            // 145dp header for 33. A level below 10 gives a 100dp margin, with 145dp for 4 and
            // 130dp for 3. Other levels leave the margin at 0 or the header at WRAP_CONTENT.
            if (AppFlags.densityLevel > 30) {
                topLayoutParams.topMargin = ScreenUtils.dipToPx(85);
                if (AppFlags.densityLevel == 32 || AppFlags.densityLevel == 31) {
                    headLayoutParams.height = ScreenUtils.dipToPx(130);
                } else if (AppFlags.densityLevel == 33) {
                    headLayoutParams.height = ScreenUtils.dipToPx(145);
                }
            } else if (AppFlags.densityLevel < 10) {
                topLayoutParams.topMargin = ScreenUtils.dipToPx(100);
                if (AppFlags.densityLevel == 4) {
                    headLayoutParams.height = ScreenUtils.dipToPx(145);
                } else if (AppFlags.densityLevel == 3) {
                    headLayoutParams.height = ScreenUtils.dipToPx(130);
                }
            }
            // The cover and header span the top margin plus the gallery height; for level 33 that
            // is px(85) + px(145). For a level from 10 to 30 the sum is 0 + WRAP_CONTENT (-2), so
            // the height stays WRAP_CONTENT.
            coverLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topLayoutParams.topMargin + headLayoutParams.height);
            groupView.setLayoutParams(topLayoutParams);
            coverLayout.setLayoutParams(coverLayoutParams);
            headerLayout.setLayoutParams(coverLayoutParams);
            headLayout = (LinearLayout) rootView.findViewById(R.id.vertu_head);
            footLayout = (RelativeLayout) rootView.findViewById(R.id.vertu_foot);
            headLayout.setLayoutParams(headLayoutParams);
        }
        return rootView;
    }

}
